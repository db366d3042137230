package com.cydelix.ztb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cydelix.ztb.manager.UserManager;
import com.cydelix.ztb.ui.activity.home.SearchActivity;
import com.cydelix.ztb.ui.activity.index.MainActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Base of the app's tests: the backend stand-in runs in-process for each test class, the JVM's HTTP
 * proxy points the app's own addresses at it, and the AMap location stand-in reports a fix in
 * 广州市天河区. Helpers drive screens as a user would and let the requests settle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {
    public static final String LOCATION = "23.124731,113.361575";
    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        System.setProperty("amap.location", LOCATION);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** The app's singletons outlive a test's Application: forget the old one's state. */
    @After
    public void resetSingletons() throws Exception {
        Field prefs = UserManager.class.getDeclaredField("mUserInfo");
        prefs.setAccessible(true);
        prefs.set(UserManager.getInstance(), null);
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Runs the main looper until no request is under way and nothing is left to deliver. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (quiet < 3) {
            shadowOf(Looper.getMainLooper()).idle();
            Dispatcher d = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
            quiet = d.runningCallsCount() + d.queuedCallsCount() == 0 ? quiet + 1 : 0;
            if (System.currentTimeMillis() > end) fail("requests did not settle");
            sleep(10);
        }
    }

    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("condition not met in time");
            sleep(10);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent());
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** Opens the activity that `from` started last, as Android would, and checks its class. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return start(expected, next);
    }

    /** From the app's main screen, its search bar: the search screen. */
    protected static SearchActivity openSearch() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.ll_search);
        return follow(main, SearchActivity.class);
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void click(View view) {
        assertNotNull(view);
        view.performClick();
        settle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the last toast shown (Toaster puts it in its own view). */
    protected static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        if (toast.getView() != null) {
            TextView text = toast.getView().findViewById(android.R.id.message);
            if (text != null) return text.getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Posts a form to the backend through the proxy, as the app does; returns its "data". */
    protected static JSONObject call(String method, String... keyValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) form.add(keyValues[i], keyValues[i + 1]);
        Request request = new Request.Builder().url("http://api.backend.example/api.php?&method=" + method)
                .post(form.build()).build();
        try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute()) {
            JSONObject body = new JSONObject(response.body().string());
            assertEquals(body.toString(), "1", body.getString("state"));
            return body.optJSONObject("data");
        }
    }

    /**
     * Publishes an info at the backend as `user` (approved at once), in 广州市天河区 near the located
     * position, valid from now for 30 days; keyValues add or replace fields. Returns the info id.
     */
    protected static String publish(JSONObject user, String method, String... keyValues) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        String[] common = {"uid", user.getString("uid"), "token", user.getString("token"), "city_id", "020",
                "district_id", "440106", "address", "广东省广州市天河区天河路1号", "lng", "113.3650", "lat", "23.1260",
                "st", String.valueOf(now), "et", String.valueOf(now + 30 * 86400), "price", "20", "price_unit", "2"};
        backend.autoApprove = true;
        try {
            return call(method, cat(common, keyValues)).getString("info_id");
        } finally {
            backend.autoApprove = false;
        }
    }

    protected static String[] cat(String[] a, String... b) {
        String[] all = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    /** Registers a user at the backend and stores it the way the app's login does. */
    protected static JSONObject loginAs(String phone, String password) throws Exception {
        JSONObject user = register(phone, password);
        UserManager.getInstance().setUserInfo(user);
        return user;
    }

    /** Registers a user at the backend with the SMS code it logged; the app stays logged out. */
    protected static JSONObject register(String phone, String password) throws Exception {
        String taskId = call("user.sendSmsCode", "phone", phone, "task", "reg").getString("task_id");
        return call("user.reg", "phone", phone, "password", password, "task_id", taskId, "code", backend.smsCode(phone));
    }
}
