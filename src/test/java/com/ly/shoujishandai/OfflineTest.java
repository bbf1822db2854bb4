/*
 * Covers AnotherActivity, the screen used when the app is not online, and the screens it opens.
 * The tests cover its bottom tabs, the video list inside the first tab, the paged more-videos
 * list, recreation of the screen, and the five menu rows. The shown helper selects a bottom tab
 * and returns the fragment now visible in the tab container, and the tests then search that
 * fragment for lists and buttons. List counts are compared as data rows plus 2 for the XListView's
 * header and footer entries, and position 1 is the first data row.
 */
package com.ly.shoujishandai;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ly.shoujishandai.activity.AnotherActivity;
import com.ly.shoujishandai.activity.AnotherFifthActivity;
import com.ly.shoujishandai.activity.AnotherFirstActivity;
import com.ly.shoujishandai.activity.AnotherFourthActivity;
import com.ly.shoujishandai.activity.AnotherSecondActivity;
import com.ly.shoujishandai.activity.AnotherThridActivity;
import com.ly.shoujishandai.activity.MoreVideoActivity;
import com.ly.shoujishandai.activity.WebActivity;
import com.ly.shoujishandai.fragment.AnotherFirstFragment;
import com.ly.shoujishandai.fragment.AnotherFirstTwoFragment;
import com.ly.shoujishandai.fragment.AnotherSecondFragment;
import com.ly.shoujishandai.fragment.FourthFragment;
import com.ly.shoujishandai.fragment.SecondMoreFragment;
import com.ly.shoujishandai.fragment.ThridFirstFragment;
import com.ly.shoujishandai.fragment.ThridSecondFragment;
import com.ly.shoujishandai.fragment.ThridThridFragment;
import com.ly.shoujishandai.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The not-online mode: news and video tabs, more videos, the five menu rows. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest extends AppTestSupport {

    /**
     * Relies on unselected tabs staying added but hidden, so the first fragment in the ll_another
     * container that is not hidden is taken as the selected tab. Fragments in any other container,
     * such as nested pages, are skipped by the id check.
     */
    private static Fragment shown(AnotherActivity another, int index) {
        RadioGroup group = another.findViewById(R.id.rg_menu_another);
        group.check(group.getChildAt(index).getId());
        idleFor(100);
        for (Fragment fragment : another.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden() && fragment.getId() == R.id.ll_another) {
                return fragment;
            }
        }
        throw new AssertionError("no tab shown");
    }

    @Test
    public void bottomTabsSwitchAndBackQuits() {
        AnotherActivity another = start(AnotherActivity.class);
        TabLayout tabs = another.findViewById(R.id.tablayout);
        assertEquals("热点", tabs.getTabAt(0).getText().toString());
        assertEquals("视频", tabs.getTabAt(1).getText().toString());
        assertTrue(shown(another, 1) instanceof AnotherSecondFragment);
        assertTrue(shown(another, 2) instanceof FourthFragment);
        // Back opens a confirmation dialog. Here its negative button is the one that quits, so the
        // activity must be finishing afterwards.
        another.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(10);
        assertTrue(another.isFinishing());
    }

    @Test
    public void videosShowTwoCardsACategoryAndOpenTheirPages() throws Exception {
        AnotherActivity another = start(AnotherActivity.class);
        ((ViewPager) another.findViewById(R.id.vieapager)).setCurrentItem(1, false);
        idleFor(100);
        AnotherFirstTwoFragment videos = null;
        for (Fragment fragment : shown(another, 0).getChildFragmentManager().getFragments()) {
            videos = fragment instanceof AnotherFirstTwoFragment ? (AnotherFirstTwoFragment) fragment : videos;
        }
        XListView list = videos.getView().findViewById(R.id.xlistview);
        // One row per video category, each row showing two cards, matching the two videos per
        // category that the server's index route returns.
        waitFor(() -> list.getAdapter().getCount() == 2 + 2);
        View row = rowOf(list, 1);
        assertEquals("财经", text(row, R.id.title));
        assertEquals("finance视频1", text(row, R.id.first_title));
        assertEquals(View.VISIBLE, row.findViewById(R.id.frist_left).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.second_left).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.second_right).getVisibility());
        assertEquals("播放：1013", text(row, R.id.second_number));
        row.findViewById(R.id.ll_second).performClick();
        Intent web = nextStarted(another);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra("url");
        // The card's link is wrapped in the redirect route and percent-encoded. %26 keeps its
        // &from=app inside the url parameter instead of splitting it into a parameter of the
        // redirect itself.
        assertEquals("http://admin.example/verifypage/redirectUrl.do?url=http%3A%2F%2Fadmin.videoapp.example%2Fpage%2Fvideo.do%3Fid%3Dfinance2%26from%3Dapp&videoId=finance002", url);
        // The server's redirect route answers 302 with the decoded url as Location, and its /page/
        // route echoes the path and parsed parameters. from=app therefore appears only if the
        // inner link arrived intact.
        assertTrue("the link arrives whole", get(url).contains("from=app"));
        // The row view captured before the pull is tapped after it, so its more button must still
        // carry the category's key and title.
        reloadByPulling(videos, list);
        row.findViewById(R.id.more).performClick();
        Intent more = nextStarted(another);
        assertEquals(MoreVideoActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("finance", more.getStringExtra("more"));
        assertEquals("财经", more.getStringExtra("title"));
    }

    @Test
    public void moreVideosPageByTwentyUntilAShortPage() {
        Intent intent = new Intent(context(), MoreVideoActivity.class).putExtra("more", "finance").putExtra("title", "财经");
        MoreVideoActivity more = start(MoreVideoActivity.class, intent);
        assertEquals("财经", text(more.getWindow().getDecorView(), R.id.title));
        XListView list = more.findViewById(R.id.xlistview);
        // Ten rows of two cards hold the first page of twenty videos.
        waitFor(() -> list.getAdapter().getCount() == 10 + 2);
        // After ten data rows, position 11 is the footer; tapping it asks for page two.
        rowOf(list, 11).performClick();
        // Growing to 13 rows with only one card in row 13 means 25 videos in all. Page two thus
        // brought 5, fewer than twenty, and the footer hint at position 14 is hidden since no
        // further page is expected.
        waitFor(() -> list.getAdapter().getCount() == 13 + 2);
        assertEquals(View.GONE, rowOf(list, 14).findViewById(R.id.xlistview_footer_hint_textview).getVisibility());
        assertEquals(View.GONE, rowOf(list, 13).findViewById(R.id.rl_second).getVisibility());
        // A 400-pixel drag pulls to refresh, which returns the list to page one's ten rows.
        drag(list, 400);
        waitFor(() -> list.getAdapter().getCount() == 10 + 2);
        // Adapter positions count the header entry, so 2 is the second data row and 1 the first.
        // The view made for one row is rebound into the other and back, to check that a reused
        // view takes the new item's right-hand labels.
        View row = list.getAdapter().getView(2, rowOf(list, 1), list);
        assertEquals("recycled row drops the last label", "", text(row, R.id.right_first));
        row = list.getAdapter().getView(1, row, list);
        assertEquals("", text(row, R.id.right_second));
        row.findViewById(R.id.rl_second).performClick();
        // The second card of the first data row opens the second finance video, the same item that
        // the category row's second card opened.
        assertEquals("http://admin.app.example/verifypage/redirectUrl.do?url=http%3A%2F%2Fadmin.videoapp.example%2Fpage%2Fvideo.do%3Fid%3Dfinance2%26from%3Dapp&videoId=finance002",
                nextStarted(more).getStringExtra("url"));
    }

    @Test
    public void newsAndVideoPagesShowAfterTheScreenIsRecreated() {
        // setup runs create, start and resume; recreate then tears the activity down and rebuilds
        // it as on a configuration change, restoring its fragments.
        ActivityController<AnotherActivity> controller = Robolectric.buildActivity(AnotherActivity.class).setup();
        controller.recreate();
        // Only fragments of the first tab's type are checked, and each must have both inner pages
        // built again. If none is present after recreation, the loop checks nothing.
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AnotherFirstFragment) {
                assertEquals(2, ((ViewPager) fragment.getView().findViewById(R.id.vieapager)).getChildCount());
            }
        }
    }

    @Test
    public void fiveRowsOpenTheirPages() {
        AnotherActivity another = start(AnotherActivity.class);
        // The fragment shown for tab index 1 holds the five rows. The four arrays below run
        // parallel to rows, in the same order.
        View menu = shown(another, 1).getView();
        int[] rows = {R.id.first, R.id.second, R.id.thrid, R.id.fourth, R.id.fifth};
        Class<?>[] screens = {AnotherFirstActivity.class, AnotherSecondActivity.class, AnotherThridActivity.class,
                AnotherFourthActivity.class, AnotherFifthActivity.class};
        // Some screens reuse fragments from elsewhere; for example, the fifth shows the same video
        // list fragment as the first tab.
        Class<?>[] pages = {ThridFirstFragment.class, ThridSecondFragment.class, SecondMoreFragment.class,
                ThridThridFragment.class, AnotherFirstTwoFragment.class};
        String[] titles = {"办卡推荐", "精选好卡", "热门产品", "热点资讯", "精彩视频"};
        for (int i = 0; i < rows.length; i++) {
            menu.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), waitForStarted(another));
            // Each screen is built from its class alone, without the extras of the intent that was
            // started.
            android.support.v7.app.AppCompatActivity screen = start(screens[i].asSubclass(android.support.v7.app.AppCompatActivity.class));
            assertEquals(titles[i], text(screen.getWindow().getDecorView(), R.id.title));
            Fragment page = screen.getSupportFragmentManager().findFragmentById(R.id.fl_content);
            assertEquals(pages[i], page.getClass());
            XListView content = findList(page.getView());
            // More than 2 means at least one data row has arrived beyond the header and footer
            // entries.
            waitFor(() -> content.getAdapter().getCount() > 2);
        }
    }

    /**
     * Searches depth-first in child order and returns the first XListView at or under view, or
     * null if there is none. A null here would make the wait in fiveRowsOpenTheirPages throw a
     * NullPointerException.
     */
    private static XListView findList(View view) {
        if (view instanceof XListView) {
            return (XListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                XListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
