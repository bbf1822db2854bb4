/*
 * Checks three things the screens depend on: how request fields are signed, how typed values are
 * stored and read back, and how the pull-to-refresh list reports its gestures. The list tests host
 * an XListView of three plain rows in a bare Activity and count the listener's calls to see which
 * gestures reach it.
 */
package com.ly.shoujishandai;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.ly.shoujishandai.utils.SPUtils;
import com.ly.shoujishandai.utils.Utils;
import com.ly.shoujishandai.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The rules that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest extends AppTestSupport {

    @Test
    public void signIsTheMd5OfTheSortedFields() {
        // The assertion fixes md5 to the lowercase 32-digit hex form for a known input, so the
        // sign check below compares like with like.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Utils.md5("123456"));
        // A TreeMap iterates in String order: "appId" < "phone" < "platFormType" ('a' before 'p',
        // then 'h' before 'l'). So the expected sign is md5 of the pairs in that order, written
        // key=value and joined by '&'.
        Map<String, String> map = new TreeMap<>();
        map.put("phone", "13800000000");
        map.put("appId", "YOUR_APP_ID");
        map.put("platFormType", "3");
        assertEquals(Utils.md5("appId=YOUR_APP_ID&phone=13800000000&platFormType=3"), Utils.setSign(map));
    }

    @Test
    public void storedValuesKeepTheirTypeAndDefaults() {
        // Before any put, each read returns the default it was given, in the default's own type.
        assertEquals("none", SPUtils.get(context(), "userName", "none"));
        assertEquals(true, SPUtils.get(context(), "isFirst", true));
        assertEquals(7, (int) SPUtils.get(context(), "sex", 7));
        SPUtils.put(context(), "userName", "用户0001");
        SPUtils.put(context(), "isFirst", false);
        SPUtils.put(context(), "sex", 1);
        SPUtils.put(context(), "rate", 1.5f);
        // 1234567890123 is beyond int range, so this value only reads back if it is kept as a
        // long.
        SPUtils.put(context(), "time", 1234567890123L);
        assertEquals("用户0001", SPUtils.get(context(), "userName", ""));
        assertEquals(false, SPUtils.get(context(), "isFirst", true));
        assertEquals(1, (int) SPUtils.get(context(), "sex", 0));
        // A delta of 0 is enough because 1.5 is exact in binary floating point.
        assertEquals(1.5f, SPUtils.get(context(), "rate", 0f), 0f);
        assertEquals(1234567890123L, (long) SPUtils.get(context(), "time", 0L));
    }

    /** Counts the list's calls. */
    private static class Calls implements XListView.IXListViewListener {
        int refresh;
        int loadMore;

        @Override
        public void onRefresh() {
            refresh++;
        }

        @Override
        public void onLoadMore() {
            loadMore++;
        }
    }

    /**
     * Builds the test list: three rows plus the header and footer that XListView adds, so the
     * adapter holds 5 positions. The short idle lets the first layout pass run before any drag.
     */
    private static XListView list(Calls calls) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XListView list = new XListView(activity);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            rows.add("row " + i);
        }
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        activity.setContentView(list);
        idleFor(10);
        list.setXListViewListener(calls);
        return list;
    }

    @Test
    public void pullingPastTheHeaderRefreshes() {
        Calls calls = new Calls();
        XListView list = list(calls);
        // Position 0 is the list's own pull header, ahead of the data rows.
        assertEquals(1, list.getHeaderViewsCount());
        assertNotNull("its own header comes first", rowOf(list, 0).findViewById(R.id.xlistview_header_content));
        list.setPullRefreshEnable(true);
        // A 60 px pull stays short of the refresh threshold and a 300 px pull passes it.
        // stopRefresh clears the refreshing state before pull refresh is switched off.
        drag(list, 60);
        assertEquals("a short pull does nothing", 0, calls.refresh);
        drag(list, 300);
        assertEquals(1, calls.refresh);
        list.stopRefresh();
        list.setPullRefreshEnable(false);
        drag(list, 300);
        assertEquals("refresh off", 1, calls.refresh);
    }

    @Test
    public void pullingUpOrTappingTheFooterLoadsMore() {
        Calls calls = new Calls();
        XListView list = list(calls);
        // The footer is the last position (3 rows + header + footer = 5, so index 4). While
        // loading is off, neither tapping it nor pulling up calls onLoadMore.
        int footer = list.getAdapter().getCount() - 1;
        rowOf(list, footer).performClick();
        drag(list, -300);
        assertEquals("load off", 0, calls.loadMore);
        list.setPullLoadEnable(true);
        rowOf(list, footer).performClick();
        assertEquals(1, calls.loadMore);
        // stopLoadMore ends the load started by the tap, so the upward drag can fire a second
        // load.
        list.stopLoadMore();
        drag(list, -300);
        assertEquals(2, calls.loadMore);
    }
}
