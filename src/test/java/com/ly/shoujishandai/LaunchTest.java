/*
 * Drives the splash screen and the guide under Robolectric against the StubServer backend, and
 * checks where each launch routes and what it stores in shared preferences. Routing rests on three
 * stored flags: isFirst, isLogin, and isOnline, which the splash sets from the version the server
 * reports. The launch helper removes only the ip and isOnline keys. Flags such as isFirst and
 * isLogin that a test sets therefore carry over between its launches, which lets one test walk
 * through several routings in turn.
 */
package com.ly.shoujishandai;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ly.shoujishandai.activity.AnotherActivity;
import com.ly.shoujishandai.activity.GuideActivity;
import com.ly.shoujishandai.activity.LoginActivity;
import com.ly.shoujishandai.activity.MainActivity;
import com.ly.shoujishandai.activity.WelcomeActivity;
import com.ly.shoujishandai.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Splash and guide. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestSupport {

    /**
     * Removes the two keys the splash writes, so the wait below ends only when this launch has
     * stored them again. It then checks the routing delay: after 1000 ms nothing has started.
     * Another 2100 ms reaches 3100 ms, past the three-second mark, and the intent started then is
     * returned, or null if none.
     */
    private Intent launch() {
        prefs().edit().remove("ip").remove("isOnline").commit();
        WelcomeActivity welcome = start(WelcomeActivity.class);
        waitFor(() -> prefs().contains("ip") && prefs().contains("isOnline"));
        idleFor(1000);
        assertNull("routes only after three seconds", nextStarted(welcome));
        idleFor(2100);
        return nextStarted(welcome);
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void firstLaunchStoresIpAndPlaceAndOpensTheGuide() {
        Intent next = launch();
        assertEquals(GuideActivity.class.getName(), target(next));
        // The ip is whatever address the server saw the request come from, here the loopback
        // address.
        assertEquals("127.0.0.1", SPUtils.get(context(), "ip", ""));
        assertEquals("本机", SPUtils.get(context(), "place", ""));
    }

    @Test
    public void laterLaunchRoutesByOnlineAndLogin() {
        // Turning isFirst off skips the guide. Version 1.0.0 is one of the cases that the version
        // test expects to leave isOnline false, so routing falls to the login flag.
        SPUtils.put(context(), "isFirst", false);
        server.setAppVersion("1.0.0");
        assertEquals("never logged in", LoginActivity.class.getName(), target(launch()));
        SPUtils.put(context(), "isLogin", true);
        // Still offline but now logged in, so the offline home screen opens.
        assertEquals(AnotherActivity.class.getName(), target(launch()));
        // A version above 1.0.0 makes isOnline true, and online routing wins over the login flag.
        server.setAppVersion("1.0.0.1");
        assertEquals(MainActivity.class.getName(), target(launch()));
    }

    @Test
    public void versionCompareDecidesOnline() {
        String[][] cases = {{"1.1.0", "true"}, {"1.0.0.2", "true"}, {"1.0.0", "false"}, {"1.1", "true"}, {"0.9", "false"}};
        for (String[] c : cases) {
            // Clearing every key removes the previous case's isOnline, so the wait ends only once
            // this start has written its own.
            prefs().edit().clear().commit();
            server.setAppVersion(c[0]);
            start(WelcomeActivity.class);
            waitFor(() -> prefs().contains("isOnline"));
            assertEquals(c[0], Boolean.parseBoolean(c[1]), prefs().getBoolean("isOnline", false));
        }
    }

    @Test
    public void guideStartsTheAppFromItsLastPage() {
        // Set so that the start button leads to the online home screen.
        SPUtils.put(context(), "isOnline", true);
        GuideActivity guide = start(GuideActivity.class);
        // The read's default is true, so false shows that the guide wrote the key itself on
        // opening.
        assertFalse(SPUtils.get(context(), "isFirst", true));
        ViewPager pager = guide.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // Jumps to the third and last page without animation; the idle lets its fragment attach.
        pager.setCurrentItem(2, false);
        idleFor(100);
        Fragment last = null;
        for (Fragment page : guide.getSupportFragmentManager().getFragments()) {
            // Each attached page carries its index as a string argument, and only the page at "2"
            // shows the start button. If no attached page has "2", last stays null and the click
            // below fails.
            boolean isLast = page.getArguments().getString("position").equals("2");
            assertEquals(isLast ? View.VISIBLE : View.GONE, page.getView().findViewById(R.id.start).getVisibility());
            last = isLast ? page : last;
        }
        last.getView().findViewById(R.id.start).performClick();
        assertEquals(MainActivity.class.getName(), target(nextStarted(guide)));
        assertTrue(guide.isFinishing());
    }
}
