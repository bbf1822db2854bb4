/*
 * Checks the product screens against the StubServer catalogue: the recommended list on
 * MainActivity's second tab, the detail screen with its apply button, and the two-per-row "more"
 * list. Product ids reach the screens through the "id" extra of the started intents. The server
 * counts click reports per id, and the apply test reads that count back. List counts are data rows
 * plus the XListView's header and footer entries.
 */
package com.ly.shoujishandai;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ly.shoujishandai.activity.LoginActivity;
import com.ly.shoujishandai.activity.MainActivity;
import com.ly.shoujishandai.activity.SecondDetailActivity;
import com.ly.shoujishandai.activity.SecondMoreActivity;
import com.ly.shoujishandai.activity.WebActivity;
import com.ly.shoujishandai.utils.SPUtils;
import com.ly.shoujishandai.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

/** Products: list, detail with apply, and the "more" grid. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest extends AppTestSupport {

    @Test
    public void loanTabListsRecommendedProducts() {
        MainActivity main = start(MainActivity.class);
        RadioGroup group = main.findViewById(R.id.rg_menu_main);
        group.check(group.getChildAt(1).getId());
        idleFor(100);
        // Index 1 is taken to be the fragment added when this tab was selected, after the one
        // shown at start.
        Fragment second = main.getSupportFragmentManager().getFragments().get(1);
        XListView list = second.getView().findViewById(R.id.xlistview);
        // Four recommended products, one per row.
        waitFor(() -> list.getAdapter().getCount() == 4 + 2);
        View first = rowOf(list, 1);
        assertEquals("闪电贷", text(first, R.id.first_tv));
        assertEquals("最快当天放款", text(first, R.id.second_tv));
        assertEquals("3-12个月", text(first, R.id.thrid_tv_four));
        assertEquals("安心花", text(rowOf(list, 2), R.id.first_tv));
        assertEquals("1-3年", text(rowOf(list, 2), R.id.thrid_tv_four));
        assertEquals("14天", text(rowOf(list, 3), R.id.thrid_tv_four));
        reloadByPulling(second, list);
        second.getView().findViewById(R.id.more).performClick();
        assertEquals(SecondMoreActivity.class.getName(), waitForStarted(main));
        // The apply area of the second data row opens the detail with that product's id, 103.
        rowOf(list, 2).findViewById(R.id.all).performClick();
        Intent detail = nextStarted(main);
        assertEquals(SecondDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(103, detail.getIntExtra("id", 0));
    }

    private SecondDetailActivity detail(int id) {
        SecondDetailActivity detail = start(SecondDetailActivity.class,
                new Intent(context(), SecondDetailActivity.class).putExtra("id", id));
        // A filled list_fourth_one is taken as the sign that the detail reply has been bound, so
        // callers can read any field right away.
        waitFor(() -> !text(detail.getWindow().getDecorView(), R.id.list_fourth_one).isEmpty());
        return detail;
    }

    @Test
    public void detailShowsEveryField() {
        View screen = detail(102).getWindow().getDecorView();
        assertEquals("速借宝", text(screen, R.id.name_second_detail));
        assertEquals("速借宝·极速版", text(screen, R.id.name_second_detail_two));
        assertEquals("1237人已申请", text(screen, R.id.num_second_detail));
        assertEquals("2000-10000元", text(screen, R.id.first_two));
        assertEquals("7-30天", text(screen, R.id.thrid_two));
        assertEquals("每月10日", text(screen, R.id.fourth_two));
        assertEquals("产品2：手机申请，极速到账。", text(screen, R.id.list_first_one));
        assertEquals("还款方式：等额本息", text(screen, R.id.list_second_one));
        assertEquals("审核方式：自动审核", text(screen, R.id.list_second_four));
        assertEquals("1天", text(screen, R.id.second_two));
        assertEquals("注册-填写资料-审核-放款", text(screen, R.id.list_thrid_one));
    }

    @Test
    public void applyNeedsLoginThenReportsAndOpensTheProduct() {
        // No userName is stored yet, so applying sends the user to log in.
        SecondDetailActivity loggedOut = detail(104);
        loggedOut.findViewById(R.id.apply).performClick();
        assertEquals(LoginActivity.class.getName(), waitForStarted(loggedOut));
        // Storing only userName is enough for the apply check here; isLogin stays unset.
        SPUtils.put(context(), "userName", "用户0001");
        SecondDetailActivity detail = detail(104);
        detail.findViewById(R.id.apply).performClick();
        Intent web = nextStarted(detail);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The web screen gets the product's own page and name, and a click report goes to the
        // server. The wait ends once the server has counted exactly one for id 104.
        assertEquals("http://admin.loanapp.example/page/product.do?id=104", web.getStringExtra("url"));
        assertEquals("月光钱包", web.getStringExtra("title"));
        waitFor(() -> server.clicks(104) == 1);
    }

    @Test
    public void moreShowsAllProductsTwoARow() {
        SecondMoreActivity more = start(SecondMoreActivity.class);
        XListView list = more.findViewById(R.id.xlistview);
        // Four rows of two cards, with only the first card in row 4, so the list holds seven
        // products.
        waitFor(() -> list.getAdapter().getCount() == 4 + 2);
        View last = rowOf(list, 4);
        assertEquals("周转金", text(last, R.id.first_name));
        assertEquals(View.GONE, last.findViewById(R.id.second_card).getVisibility());
        assertEquals("速借宝", text(rowOf(list, 1), R.id.second_name));
        last.findViewById(R.id.first_card).performClick();
        assertEquals(107, nextStarted(more).getIntExtra("id", 0));
        reloadByPulling(more, list);
        // After a normal pull, the next list request is made to get a non-success code. The
        // following pull must still end its refresh despite that failure.
        server.failNext("/api/bussiness/doBussinessList.do");
        pullUntilTheRefreshEnds(list);

        // Each tap swaps the layout icon; two taps show both resources in turn, starting with
        // change.
        ImageView change = more.findViewById(R.id.change);
        change.performClick();
        assertEquals(R.mipmap.change, Shadows.shadowOf(change.getDrawable()).getCreatedFromResId());
        change.performClick();
        assertEquals(R.mipmap.change_one, Shadows.shadowOf(change.getDrawable()).getCreatedFromResId());
    }
}
