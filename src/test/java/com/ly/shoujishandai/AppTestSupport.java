package com.ly.shoujishandai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;

/**
 * What the tests share: the stub server, and waiting for replies that come back on the main
 * looper.
 */
public abstract class AppTestSupport {
    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start();
        server.setAppVersion("1.0.0.1");
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static android.content.SharedPreferences prefs() {
        return context().getSharedPreferences("share_data", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(context(), type));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** The next activity that the app started, skipping permission requests; or null. */
    protected static Intent nextStarted(Activity activity) {
        Intent intent;
        do {
            intent = Shadows.shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** Waits for the app to start an activity and returns its class name. */
    protected static String waitForStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted(activity)) != null);
        return next[0].getComponent().getClassName();
    }

    /** The text of a TextView under the view. */
    protected static String text(View view, int id) {
        return ((android.widget.TextView) view.findViewById(id)).getText().toString();
    }

    /** The body of a page that the stub server serves. */
    protected static String get(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** A private field of the app's, for what no view shows. */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The view of a list's row, header or footer at the position. */
    protected static View rowOf(android.widget.ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Empties a screen's list, pulls it down, and waits for the reload to fill it again. */
    protected static void reloadByPulling(Object screen, com.ly.shoujishandai.view.XListView list) {
        int count = list.getAdapter().getCount();
        java.util.List<?> data = field(screen, "mData");
        data.clear();
        ((android.widget.BaseAdapter) field(screen, "mAdapter")).notifyDataSetChanged();
        drag(list, 400);
        waitFor(() -> list.getAdapter().getCount() == count);
    }

    /** Pulls a list down and waits until its refresh has ended, whatever the reply. */
    protected static void pullUntilTheRefreshEnds(com.ly.shoujishandai.view.XListView list) {
        drag(list, 400);
        waitFor(() -> "下拉刷新".equals(text(rowOf(list, 0), R.id.xlistview_header_hint_textview)));
    }

    /** Drags a view by dy pixels in a few steps and lets go. */
    protected static void drag(View view, float dy) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = 10, y = 200;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
