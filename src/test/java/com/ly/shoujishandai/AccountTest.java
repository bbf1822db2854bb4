/*
 * Robolectric tests that drive the login and register activities through their views against the
 * server object from AppTestSupport. They check toasts, stored preferences and which activity each
 * flow starts. register and signUp create accounts through the SMS flow, and login fills and
 * submits the login form. Several tests clear the preferences between steps so that a later login
 * starts logged out.
 */
package com.ly.shoujishandai;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ly.shoujishandai.activity.AnotherActivity;
import com.ly.shoujishandai.activity.LoginActivity;
import com.ly.shoujishandai.activity.MainActivity;
import com.ly.shoujishandai.activity.RegisterActivity;
import com.ly.shoujishandai.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Login, register and forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestSupport {

    /**
     * Sets the text directly, without key events. The cast fails if the id does not belong to an
     * EditText.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * code is passed as the "code" extra; the tests use 1 for sign-up and 2 for the
     * forgotten-password form. The helper waits for the sent toast, then types the SMS code the
     * server returns for this phone and mode.
     */
    private RegisterActivity register(int code, String phone) {
        Intent intent = new Intent(context(), RegisterActivity.class).putExtra("code", code);
        RegisterActivity activity = start(RegisterActivity.class, intent);
        type(activity, R.id.et_phone, phone);
        activity.findViewById(R.id.getsms).performClick();
        waitForToast("验证码已发送");
        type(activity, R.id.et_sms, server.smsCode(phone, "" + code));
        return activity;
    }

    private void signUp(String phone, String password) {
        RegisterActivity activity = register(1, phone);
        type(activity, R.id.et_password, password);
        activity.findViewById(R.id.toregister).performClick();
        // Sign-up passes only if the activity then starts MainActivity.
        assertEquals(MainActivity.class.getName(), waitForStarted(activity));
    }

    private LoginActivity login(String phone, String password) {
        LoginActivity activity = start(LoginActivity.class);
        type(activity, R.id.et_phone, phone);
        type(activity, R.id.et_password, password);
        activity.findViewById(R.id.login).performClick();
        // Returns without waiting, so callers assert a toast or use waitForStarted themselves.
        return activity;
    }

    @Test
    public void loginChecksItsFieldsAndShowsTheAppName() {
        LoginActivity activity = login("", "");
        // The app-name label is checked before the toasts; it is set on start even though both
        // fields are empty.
        assertEquals("手机闪贷 1.0.0", text(activity.getWindow().getDecorView(), R.id.appname));
        // With an empty phone, the phone toast comes first. With a phone but no password, the
        // password toast follows.
        waitForToast("请输入手机号");
        login("13800000000", "");
        waitForToast("请输入密码");
    }

    @Test
    public void registerLogsInAndRoutesByVersion() {
        // With the server reporting version 1.1, the sign-up must still land on MainActivity.
        server.setAppVersion("1.1");
        signUp("13800000001", "secret1");
        // Registering also logs in: the login flag, the phone, the user name and the online flag
        // are all stored.
        assertTrue(SPUtils.get(context(), "isLogin", false));
        assertEquals("13800000001", SPUtils.get(context(), "phone", ""));
        assertEquals("用户0001", SPUtils.get(context(), "userName", ""));
        assertTrue(SPUtils.get(context(), "isOnline", false));
    }

    @Test
    public void loginStoresTheUserAndRoutesByVersion() {
        signUp("13800000002", "secret2");
        // Clearing preferences forgets the sign-up's login, so the next login starts from nothing.
        prefs().edit().clear().commit();
        login("13800000002", "wrong99");
        waitForToast("手机号或密码错误");
        // Routing follows the server's version: 1.0.0 opens AnotherActivity here, 1.1.0 opens
        // MainActivity, and 0.9 opens AnotherActivity again after isOnline is removed.
        server.setAppVersion("1.0.0");
        LoginActivity right = login("13800000002", "secret2");
        assertEquals(AnotherActivity.class.getName(), waitForStarted(right));
        assertEquals("用户0002", SPUtils.get(context(), "userName", ""));
        assertTrue(SPUtils.get(context(), "isLogin", false));
        server.setAppVersion("1.1.0");
        LoginActivity online = login("13800000002", "secret2");
        assertEquals(MainActivity.class.getName(), waitForStarted(online));
        prefs().edit().remove("isOnline").commit();
        server.setAppVersion("0.9");
        assertEquals(AnotherActivity.class.getName(), waitForStarted(login("13800000002", "secret2")));
    }

    @Test
    public void forgottenPasswordSetsANewOne() {
        signUp("13800000003", "oldpass");
        // Mode 2 reuses RegisterActivity for an existing phone, and its title shows the
        // forgotten-password form.
        RegisterActivity activity = register(2, "13800000003");
        assertEquals("忘记密码", text(activity.getWindow().getDecorView(), R.id.title));
        type(activity, R.id.et_password, "newpass");
        activity.findViewById(R.id.toregister).performClick();
        // Success here shows a toast rather than starting an activity.
        waitForToast("密码修改成功");
        // After clearing preferences, the new password must log in and store the phone again.
        prefs().edit().clear().commit();
        LoginActivity login = login("13800000003", "newpass");
        assertEquals(MainActivity.class.getName(), waitForStarted(login));
        assertEquals("13800000003", SPUtils.get(context(), "phone", ""));
    }

    @Test
    public void registerFormChecks() {
        RegisterActivity activity = start(RegisterActivity.class);
        // Each row holds a phone, an SMS code, a password and the expected toast. Every row but
        // the first keeps an 11-digit phone so only one field is wrong. The password rows test
        // length limits: 5 characters is too short and 19 too long.
        String[][] cases = {
                {"1380000", "1234", "secret", "请输入正确的手机号！"},
                {"13800000004", "12a", "secret", "请正确填写验证码！"},
                {"13800000004", "1234", "short", "您的密码输入过短！"},
                {"13800000004", "1234", "a-password-of-19-ch", "您的密码输入过长！"}};
        // The same activity is reused, so each row overwrites all three fields before submitting.
        for (String[] c : cases) {
            type(activity, R.id.et_phone, c[0]);
            type(activity, R.id.et_sms, c[1]);
            type(activity, R.id.et_password, c[2]);
            activity.findViewById(R.id.toregister).performClick();
            waitForToast(c[3]);
        }
        // Ten digits starting with 2 must be refused by the SMS button itself.
        type(activity, R.id.et_phone, "2380000000");
        activity.findViewById(R.id.getsms).performClick();
        waitForToast("请输入正确的手机号！");
    }

    @Test
    public void smsButtonCountsDown() throws Exception {
        RegisterActivity activity = register(1, "13800000005");
        TextView getsms = activity.findViewById(R.id.getsms);
        // After the 1.5 s sleep, the button text must read as a countdown in the 50s, in the form
        // 5x S.
        Thread.sleep(1500);
        waitFor(() -> getsms.getText().toString().matches("5[0-9] S"));
    }

    @Test
    public void grantedPhonePermissionReadsTheDeviceId() {
        TelephonyManager phone = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        // The shadowed TelephonyManager reports this id, but the activity must not read it before
        // permission is granted.
        Shadows.shadowOf(phone).setDeviceId("866000000000001");
        RegisterActivity activity = start(RegisterActivity.class);
        // Without the permission at start, the activity's IMEI field stays null.
        assertEquals(null, field(activity, "IMEI"));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The permission is granted in the shadow first, so that when the callback is called
        // directly with request code 101 and a granted result, the device id can be read.
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("866000000000001", field(activity, "IMEI"));
    }
}
