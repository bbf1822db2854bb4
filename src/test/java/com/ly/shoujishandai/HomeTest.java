/*
 * Checks the main screen and its home tab against the stub server, starting logged in or out
 * through the stored "isLogin" and "phone" values. Each test waits for the loan index reply to
 * fill the header's top amount. The tests then cover tab switching, the amount slider and days
 * popup, signed apply and history URLs that the server accepts, the login redirect, contact links
 * that copy or call, pull reloads, and the quit dialog.
 */
package com.ly.shoujishandai;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ly.shoujishandai.activity.LoginActivity;
import com.ly.shoujishandai.activity.MainActivity;
import com.ly.shoujishandai.activity.WebActivity;
import com.ly.shoujishandai.fragment.FirstFragment;
import com.ly.shoujishandai.fragment.SecondFragment;
import com.ly.shoujishandai.utils.SPUtils;
import com.ly.shoujishandai.view.XListView;
import com.ly.shoujishandai.view.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Main screen and its home tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestSupport {
    private MainActivity main;
    private XListView list;
    private View header;

    /**
     * Writes the login state before the activity starts so the screen reads it on creation.
     * Position 0 is the pull header and position 1 is the loan index header.
     */
    private void open(boolean loggedIn) {
        SPUtils.put(context(), "isLogin", loggedIn);
        SPUtils.put(context(), "phone", loggedIn ? "13900000000" : "");
        main = start(MainActivity.class);
        list = main.findViewById(R.id.listview_first);
        header = rowOf(list, 1);
        waitFor(() -> "¥50000元".equals(text(R.id.header_number_top)));
    }

    private String text(int id) {
        return text(header, id);
    }

    @Test
    public void tabsSwitchFragments() {
        open(true);
        RadioGroup group = main.findViewById(R.id.rg_menu_main);
        // Switching tabs hides the home fragment rather than removing it, so both stay in the
        // manager at indexes 0 and 1.
        group.check(group.getChildAt(1).getId());
        idleFor(100);
        Fragment first = main.getSupportFragmentManager().getFragments().get(0);
        Fragment second = main.getSupportFragmentManager().getFragments().get(1);
        assertTrue(first instanceof FirstFragment && first.isHidden());
        assertTrue(second instanceof SecondFragment && !second.isHidden());
    }

    @Test
    public void homeShowsTheLoanIndex() {
        open(true);
        assertEquals("最高可借", text(R.id.header_title_top));
        assertEquals("1000元", text(R.id.min_loan));
        assertEquals("10000元", text(R.id.max_loan));
        assertEquals("借款金额", text(R.id.tv_jine));
        assertEquals("7天", text(R.id.loan_day));
        assertEquals("马上申请", text(R.id.apply_now));
        // Seven positions in all, counting the pull header at 0 and the index header at 1.
        assertEquals(3 + 4, list.getAdapter().getCount());
        assertEquals("极速审核", text(rowOf(list, 3), R.id.name));
    }

    @Test
    public void sliderSetsAmountAndAsksItsDays() {
        open(true);
        SeekBar seekBar = header.findViewById(R.id.seekbar);
        // 5500 fits a straight line between the 1000 and 10000 ends: 1000 + 50 × 9000 / 100 =
        // 5500.
        seekBar.setProgress(50);
        assertEquals("5500元", text(R.id.tv_number));
        FirstFragment home = (FirstFragment) main.getSupportFragmentManager().getFragments().get(0);
        // setProgress does not end a touch, so the callback is called directly. It asks the server
        // for the days, and the reply changes them to 14.
        home.onStopTrackingTouch(seekBar);
        waitFor(() -> "14天".equals(text(R.id.loan_day)));
    }

    @Test
    public void daysPopupWheelChoosesTheDays() {
        open(true);
        // The tap shows the days popup, held in the private field pw, and hides the arrow image
        // while the popup is open.
        header.findViewById(R.id.rl_loan_day).performClick();
        assertEquals(View.GONE, header.findViewById(R.id.image_load_day).getVisibility());
        FirstFragment home = (FirstFragment) main.getSupportFragmentManager().getFragments().get(0);
        PopupWindow popup = field(home, "pw");
        assertTrue(popup.isShowing());
        WheelView wheel = popup.getContentView().findViewById(R.id.wheelview);
        // A 60 px upward drag moves the wheel one step, and the header shows 14 days right away.
        // Confirming closes the popup, keeps the value and brings the arrow back.
        drag(wheel, -60);
        assertEquals("14天", text(R.id.loan_day));
        popup.getContentView().findViewById(R.id.tv_day_number).performClick();
        assertFalse(popup.isShowing());
        assertEquals("14天", text(R.id.loan_day));
        assertEquals(View.VISIBLE, header.findViewById(R.id.image_load_day).getVisibility());
    }

    @Test
    public void applyOpensTheSignedApplyPage() throws Exception {
        open(true);
        header.findViewById(R.id.apply_now).performClick();
        Intent web = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra("url");
        // The signed fields follow the phone, with the sign last. The stub server returns a page
        // only when the sign checks out.
        assertTrue(url, url.startsWith("http://admin.loanapp.example/page/apply.do?phone=13900000000&"));
        assertTrue(url, url.contains("loanDay=7&loanMoney=1000&sign="));
        assertTrue("the server accepts its sign", get(url).contains("<html>"));
        main.findViewById(R.id.orderdetails).performClick();
        String history = Shadows.shadowOf(main).getNextStartedActivity().getStringExtra("url");
        assertTrue(history, history.startsWith("http://admin.loanapp.example/page/history.do?phone=13900000000&"));
        assertTrue("the server accepts its sign", get(history).contains("<html>"));
    }

    @Test
    public void applyAsksForLoginWhenLoggedOut() {
        open(false);
        header.findViewById(R.id.apply_now).performClick();
        // When logged out, both the apply button and order details lead to the login screen
        // instead.
        assertEquals(LoginActivity.class.getName(), waitForStarted(main));
        main.findViewById(R.id.orderdetails).performClick();
        assertEquals(LoginActivity.class.getName(), waitForStarted(main));
    }

    /**
     * Returns the clickable span that covers the first character of the value inside the tip's
     * text.
     */
    private ClickableSpan span(TextView tip, String value) {
        Spanned text = (Spanned) tip.getText();
        int at = text.toString().indexOf(value);
        return text.getSpans(at, at + 1, ClickableSpan.class)[0];
    }

    @Test
    public void contactLineCopiesAndCalls() {
        open(true);
        // The contact tip is in the second-to-last position, just before the footer.
        TextView tip = rowOf(list, list.getAdapter().getCount() - 2).findViewById(R.id.something_tip);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        span(tip, "service@loan.example").onClick(tip);
        assertEquals("已复制邮箱到剪切板", ShadowToast.getTextOfLatestToast());
        assertEquals("service@loan.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        span(tip, "800123456").onClick(tip);
        assertEquals("800123456", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The hotline number asks first. Confirming requests CALL_PHONE, and the grant is fed back
        // by hand with request code 9. Other started intents are skipped until the ACTION_CALL
        // one.
        span(tip, "4001234567").onClick(tip);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否拨打客服热线：", text(dialog.getWindow().getDecorView(), android.support.v7.appcompat.R.id.alertTitle));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10);
        assertEquals(Manifest.permission.CALL_PHONE,
                Shadows.shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        main.onRequestPermissionsResult(9, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = Shadows.shadowOf(main).getNextStartedActivity();
        while (!Intent.ACTION_CALL.equals(call.getAction())) {
            call = Shadows.shadowOf(main).getNextStartedActivity();
        }
        assertEquals("tel:4001234567", call.getDataString());
    }

    @Test
    public void pullingReloadsOrAsksForLogin() {
        open(true);
        ((TextView) header.findViewById(R.id.header_number_top)).setText("");
        drag(list, 400);
        waitFor(() -> "¥50000元".equals(text(R.id.header_number_top)));
        // The next index request fails, and the wait checks that the refresh still ends and the
        // header hint returns.
        server.failNext("/api/loan/getLoanIndex.do");
        pullUntilTheRefreshEnds(list);
        SPUtils.put(context(), "isLogin", false);
        // When logged out, a pull opens the login screen instead of reloading.
        open(false);
        drag(list, 400);
        assertEquals(LoginActivity.class.getName(), waitForStarted(main));
    }

    @Test
    public void backAsksAndQuits() {
        open(true);
        // Back only shows the dialog, and in it the negative button is the one that finishes the
        // activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(main.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(10);
        assertTrue(main.isFinishing());
    }
}
