/*
 * Exercises the Mine tab of MainActivity and the screens its rows open, against the StubServer
 * backend. When asked, the open helper seeds login keys into shared preferences, then starts a
 * fresh MainActivity and selects the fourth bottom tab. It keeps that activity and the tab's
 * XListView in the fields that header and tapRow read. List positions address the rows: 1 is the
 * profile header and 2 to 5 are the menu rows. open(false) removes nothing, so a test that needs
 * both states must check the logged-out one first.
 */
package com.ly.shoujishandai;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.ly.shoujishandai.activity.AboutUsActivity;
import com.ly.shoujishandai.activity.FeedBackActivity;
import com.ly.shoujishandai.activity.LoginActivity;
import com.ly.shoujishandai.activity.MainActivity;
import com.ly.shoujishandai.activity.NewHelpActivity;
import com.ly.shoujishandai.activity.PersonalSettingActivity;
import com.ly.shoujishandai.activity.ProductIntroduceActivity;
import com.ly.shoujishandai.utils.SPUtils;
import com.ly.shoujishandai.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Mine tab: profile, help, cache, feedback, about us. */
@RunWith(RobolectricTestRunner.class)
public class MineTest extends AppTestSupport {
    /**
     * Both fields are replaced on every open call, so they always refer to the most recently
     * opened MainActivity and its tab.
     */
    private MainActivity main;
    private XListView list;

    private void open(boolean loggedIn) {
        if (loggedIn) {
            SPUtils.put(context(), "isLogin", true);
            SPUtils.put(context(), "userName", "用户0001");
            SPUtils.put(context(), "uuid", "10001");
            SPUtils.put(context(), "phone", "13800000001");
        }
        main = start(MainActivity.class);
        RadioGroup group = main.findViewById(R.id.rg_menu_main);
        group.check(group.getChildAt(3).getId());
        idleFor(100);
        // Index 1 is taken to be the fragment added when this tab was selected, after the one
        // shown at start; ProductsTest reads its tab the same way.
        Fragment mine = main.getSupportFragmentManager().getFragments().get(1);
        list = mine.getView().findViewById(R.id.xlistview);
    }

    /**
     * Position 1 is the profile header row, so the ids looked up here are its name and ID lines.
     */
    private String header(int id) {
        return text(rowOf(list, 1), id);
    }

    /** Taps the menu row with that name and returns the screen it opens. */
    private String tapRow(String name) {
        // Only positions 2 to 5 are searched. A name not found there fails with that name as the
        // message.
        for (int position = 2; position < 6; position++) {
            View row = rowOf(list, position);
            if (text(row, R.id.name).equals(name)) {
                row.findViewById(R.id.ll).performClick();
                idleFor(10);
                Intent next = nextStarted(main);
                // Null when the tap opened no activity, as for the clear-cache row, which shows a
                // dialog instead.
                return next == null ? null : next.getComponent().getClassName();
            }
        }
        throw new AssertionError(name);
    }

    private static String loaded(Activity activity) {
        // The URL last loaded into the screen's WebView, read through its Robolectric shadow.
        return Shadows.shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void headerShowsTheUserOrAsksToLogIn() {
        // The logged-out state comes first because the later open(true) leaves its login keys
        // behind.
        open(false);
        assertEquals("登录/注册", header(R.id.name));
        assertEquals("登录后享受更多特权", header(R.id.id));
        rowOf(list, 1).performClick();
        assertEquals(LoginActivity.class.getName(), waitForStarted(main));
        open(true);
        assertEquals("用户0001", header(R.id.name));
        assertEquals("ID:10001", header(R.id.id));
        rowOf(list, 1).performClick();
        assertEquals(PersonalSettingActivity.class.getName(), waitForStarted(main));
    }

    @Test
    public void personalSettingChangesShowOnTheTabAtOnce() {
        open(true);
        // The MainActivity from open(true) stays alive behind this screen. The header check below
        // therefore shows whether the tab takes up the new name without being reopened.
        PersonalSettingActivity setting = start(PersonalSettingActivity.class);
        ((EditText) setting.findViewById(R.id.et_name)).setText("新名字");
        setting.findViewById(R.id.save).performClick();
        assertEquals("新名字", SPUtils.get(context(), "userName", ""));
        assertEquals("新名字", header(R.id.name));

        setting.findViewById(R.id.my_icon).performClick();
        // Tapping the avatar starts an image picker for a result. The result is fed back through
        // the shadow with a content URI, and the screen stores that URI as given under headImg.
        Intent pick = Shadows.shadowOf(setting).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Shadows.shadowOf(setting).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/1")));
        assertEquals("content://media/external/images/1", SPUtils.get(context(), "headImg", ""));
    }

    @Test
    public void helpAndAboutUsShowTheirSignedPages() throws Exception {
        open(false);
        assertEquals(NewHelpActivity.class.getName(), tapRow("新手帮助"));
        String help = loaded(start(NewHelpActivity.class));
        // The server checks the sign in this query and answers a bad one with a 1001 error instead
        // of the page. Finding the page's own text therefore proves the sign matched.
        assertTrue(help, help.startsWith("http://admin.service.example/api/contactUs/doHelp.do?"));
        assertTrue("the server accepts its sign", get(help).contains("新手帮助"));

        assertEquals(AboutUsActivity.class.getName(), tapRow("关于我们"));
        AboutUsActivity about = start(AboutUsActivity.class);
        assertEquals("手机闪贷", text(about.getWindow().getDecorView(), R.id.name));
        assertEquals("版本号：1.0.0", text(about.getWindow().getDecorView(), R.id.version));
        about.findViewById(R.id.introduce).performClick();
        assertEquals(ProductIntroduceActivity.class.getName(), waitForStarted(about));
        String introduce = loaded(start(ProductIntroduceActivity.class));
        assertTrue(introduce, introduce.startsWith("http://server.example/api/contactUs/doIntroduce.do?"));
        assertTrue("the server accepts its sign", get(introduce).contains("产品介绍"));
    }

    @Test
    public void clearCacheAsksThenEmptiesIt() throws Exception {
        open(false);
        // The file sits inside a subdirectory, so the final checks cover removing nested
        // directories as well as files: the cache directory must end up with no entries at all.
        File cached = new File(context().getCacheDir(), "dir/page.html");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        // This row opens no screen (null). It shows the confirmation dialog instead, whose
        // positive button does the clearing.
        assertEquals(null, tapRow("清除缓存"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认要清除缓存吗？", text(dialog.getWindow().getDecorView(), android.support.v7.appcompat.R.id.alertTitle));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10);
        assertFalse(cached.exists());
        assertEquals(0, context().getCacheDir().list().length);
        assertEquals("清除成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackNeedsLoginAndTextThenReachesTheServer() {
        open(false);
        assertEquals(LoginActivity.class.getName(), tapRow("意见反馈"));
        open(true);
        assertEquals(FeedBackActivity.class.getName(), tapRow("意见反馈"));
        FeedBackActivity feedback = start(FeedBackActivity.class);
        feedback.findViewById(R.id.submit).performClick();
        // An empty submit is refused on the device with a toast, before any request is made.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_content)).setText("希望额度更高");
        feedback.findViewById(R.id.submit).performClick();
        // Waits for the toast carrying the server's reply. The server stores each entry as phone,
        // colon and content, with the phone taken from the key that open(true) set.
        waitForToast("感谢您的反馈");
        assertTrue(feedback.isFinishing());
        assertTrue(server.feedback().contains("13800000001: 希望额度更高"));
    }
}
