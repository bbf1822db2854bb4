/*
 * Opens the main screen's third bottom tab and drives its three inner pages against the stub
 * server. These are two card lists and a news list with a sliding banner header. Each tap must
 * start the web page with the item's url and title, and must also send one click report, which the
 * server counts by item id. The news checks rebuild each row's age text with the same calendar
 * rule the list uses. The banner check covers its timed advance, the hold while it is touched, and
 * its background thread being restarted on pause/resume.
 */
package com.ly.shoujishandai;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ly.shoujishandai.activity.MainActivity;
import com.ly.shoujishandai.activity.WebActivity;
import com.ly.shoujishandai.fragment.ThridFirstFragment;
import com.ly.shoujishandai.fragment.ThridSecondFragment;
import com.ly.shoujishandai.fragment.ThridThridFragment;
import com.ly.shoujishandai.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Discover tab: two card lists and the news page with its banner. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest extends AppTestSupport {
    /**
     * The controller is kept so the banner test can pause, resume, stop and destroy the activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /**
     * Starts a fresh MainActivity on each call, selects the third radio button, then turns the
     * inner pager to page 0, 1 or 2 for the requested type. The pages are child fragments of the
     * tab fragments, so the search looks through each tab's child manager and fails if none
     * matches.
     */
    private <T extends Fragment> T page(Class<T> type) {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        RadioGroup group = main.findViewById(R.id.rg_menu_main);
        group.check(group.getChildAt(2).getId());
        idleFor(100);
        ViewPager pager = main.findViewById(R.id.viewpager);
        pager.setCurrentItem(type == ThridFirstFragment.class ? 0 : type == ThridSecondFragment.class ? 1 : 2, false);
        idleFor(100);
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Fragment fragment : tab.getChildFragmentManager().getFragments()) {
                if (type.isInstance(fragment)) {
                    return type.cast(fragment);
                }
            }
        }
        throw new AssertionError(type + " not shown");
    }

    /**
     * The position is passed as both the position and the id. The click report is sent
     * asynchronously, so the check waits until the server has counted exactly one click for the
     * id.
     */
    private void tapRow(XListView list, int position, String url, String title, int id) {
        list.performItemClick(rowOf(list, position), position, position);
        Intent web = nextStarted(main);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(url, web.getStringExtra("url"));
        assertEquals(title, web.getStringExtra("title"));
        waitFor(() -> server.clicks(id) == 1);
    }

    @Test
    public void discoverTabHasThreePages() {
        page(ThridFirstFragment.class);
        TabLayout tabs = main.findViewById(R.id.tablayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("热门卡片", tabs.getTabAt(0).getText().toString());
        assertEquals("资讯", tabs.getTabAt(2).getText().toString());
    }

    @Test
    public void cardListsOpenAndReportTheTappedCard() {
        ThridFirstFragment first = page(ThridFirstFragment.class);
        XListView list = first.getView().findViewById(R.id.list_thrid_first);
        // 3 + 2 means three cards plus the pull header and the footer, so the cards sit at
        // positions 1 to 3.
        waitFor(() -> list.getAdapter().getCount() == 3 + 2);
        assertEquals("招商银行白金卡", text(rowOf(list, 1), R.id.first_tv));
        assertEquals("首年免年费", text(rowOf(list, 1), R.id.second_tv));
        tapRow(list, 2, "http://admin.loanapp.example/page/card.do?id=281", "浦发银行白金卡", 281);
        // Clears the fragment's data and waits for a pull to restore the same count.
        reloadByPulling(first, list);

        ThridSecondFragment second = page(ThridSecondFragment.class);
        XListView list2 = second.getView().findViewById(R.id.list_thrid_second);
        waitFor(() -> list2.getAdapter().getCount() == 3 + 2);
        tapRow(list2, 1, "http://admin.loanapp.example/page/card.do?id=290", "招商银行金卡", 290);
    }

    /** The news row's time, by the first field (year down to minute) where now is later. */
    private static String relative(long time, String date) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
        String full = new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
        for (int i = 0; i < fields.length; i++) {
            int gap = now.get(fields[i]) - then.get(fields[i]);
            if (gap > 0) {
                switch (i) {
                    case 0: return date;
                    case 1: return full;
                    case 2: return gap == 1 ? "昨天" + new SimpleDateFormat("HH:mm").format(new Date(time)) : full;
                    case 3: return gap + "小时前";
                    default: return gap + "分钟前";
                }
            }
        }
        return "刚刚";
    }

    @Test
    public void newsRowsShowTheirAgeAndOpenTheirPage() throws Exception {
        // Staying out of the last ten seconds of a minute keeps row creation and the checks below
        // from straddling a minute change.
        while (Calendar.getInstance().get(Calendar.SECOND) > 50) {
            Thread.sleep(200);
        }
        ThridThridFragment news = page(ThridThridFragment.class);
        XListView list = news.getView().findViewById(R.id.listview_thrid_thrid);
        // Six news rows plus three added views. The banner header is at position 1, so the news
        // rows are at positions 2 to 7.
        waitFor(() -> list.getAdapter().getCount() == 6 + 3);
        long now = System.currentTimeMillis();
        // Ages are in minutes: now, 5 minutes, 90 minutes, a day and a half hour, three days, and
        // 400 days. Only the first and last give the same text at any time of day, so they are
        // pinned below.
        long[] ages = {0, 5, 90, 60 * 24 + 30, 60 * 24 * 3, 60 * 24 * 400};
        for (int i = 0; i < ages.length; i++) {
            long time = now - ages[i] * 60000L;
            String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
            assertEquals(relative(time, date), text(rowOf(list, 2 + i), R.id.thrid_tv));
        }
        assertEquals("刚刚", text(rowOf(list, 2), R.id.thrid_tv));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(now - 400L * 24 * 3600000)),
                text(rowOf(list, 7), R.id.thrid_tv));
        // The row's tappable area is R.id.all, not the whole row.
        rowOf(list, 3).findViewById(R.id.all).performClick();
        assertEquals("http://admin.loanapp.example/page/news.do?id=302", nextStarted(main).getStringExtra("url"));
        waitFor(() -> server.clicks(302) == 1);
    }

    @Test
    public void bannerMovesOnByItselfStopsWhileTouchedAndOpensItsSlide() throws Exception {
        ThridThridFragment news = page(ThridThridFragment.class);
        XListView list = news.getView().findViewById(R.id.listview_thrid_thrid);
        View header = rowOf(list, 1);
        ViewPager banner = header.findViewById(R.id.thrid_thrid_viewpager);
        // 18 pages for 3 slides (dots). The start at 9 is a multiple of 3, so the first slide
        // shows.
        waitFor(() -> banner.getAdapter().getCount() == 18);
        assertEquals(3, ((LinearLayout) header.findViewById(R.id.thrid_thrid_ll_dot)).getChildCount());
        assertEquals(9, banner.getCurrentItem());
        // A touch-down holds the timed advance. The real sleep lets the advancing thread's period
        // pass, and the idle then runs anything it posted.
        news.onTouch(banner, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(3500);
        idleFor(500);
        assertEquals("held while touched", 9, banner.getCurrentItem());
        news.onTouch(banner, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Page 10 is slide 10 mod 3 = 1, so the second dot is selected. The computeScroll frames
        // finish the slide animation so the child positions settle.
        waitFor(() -> banner.getCurrentItem() == 10);
        for (int frame = 0; frame < 10; frame++) {
            idleFor(100);
            banner.computeScroll();
        }
        assertEquals("极速放款", text(header, R.id.thrid_thrid_title));
        assertTrue(((LinearLayout) header.findViewById(R.id.thrid_thrid_ll_dot)).getChildAt(1).isSelected());

        View current = null;
        // The visible page is the child whose left edge lines up with the pager's scroll offset.
        for (int i = 0; i < banner.getChildCount(); i++) {
            View child = banner.getChildAt(i);
            if (child.getLeft() - banner.getScrollX() == 0) {
                current = child;
            }
        }
        current.performClick();
        Intent web = nextStarted(main);
        assertEquals("http://admin.loanapp.example/page/slide.do?id=402", web.getStringExtra("url"));
        waitFor(() -> server.clicks(402) == 1);

        // Pausing must end the advancing thread. The join waits up to 4 s for it.
        Thread old = field(news, "myThread");
        controller.pause().resume();
        old.join(4000);
        assertFalse("a pause ends the old thread", old.isAlive());
        // The images are emptied first, so the final wait shows that the reload reply still fills
        // the list after the activity is destroyed.
        java.util.List<?> images = field(news, "thridThridImages");
        images.clear();
        drag(list, 400);
        controller.pause().stop().destroy();
        waitFor(() -> !images.isEmpty());
        idleFor(100);
    }
}
