/*
 * Drives the message center, the red dot, push-notification clicks, the settings pages, cache
 * clearing and the feedback screen through Robolectric, against the backend object that
 * AppTestBase holds. Each test creates messages over HTTP with message(). It then reaches a screen
 * by starting the splash, following it to the main screen and, through drawer(), clicking a drawer
 * item. The backend's message and feedback lists are shared state, so they are emptied, read and
 * written only under the backend's lock. The message RecyclerView is laid out at a fixed size so
 * that its rows exist to be read and clicked.
 */
package com.cydelix.ztb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cydelix.ztb.base.BaseWebViewActivity;
import com.cydelix.ztb.common.activity.SplashActivity;
import com.cydelix.ztb.ui.activity.index.MainActivity;
import com.cydelix.ztb.ui.activity.index.MsgCenterActivity;
import com.cydelix.ztb.ui.activity.index.SettingActivity;
import com.cydelix.ztb.ui.activity.user.FeedBackActivity;
import com.cydelix.ztb.ui.activity.user.LoginOrRegisterActivity;
import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.ui.TitleBar;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/** Messages, settings and pages, feedback and the hotline. */
public class MessageSettingJobsTest extends AppTestBase {

    /**
     * Every test starts with no messages, so the red-dot and tab assertions see only the messages
     * that this test creates.
     */
    @Before
    public void noMessages() {
        // Locked, like every other access to backend state in these tests.
        synchronized (backend) {
            backend.msgs.clear();
        }
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void redDotShowsForANewerMessageAndClearsOnceTheNewestIsRead() throws Exception {
        // A government message scoped to a province. The main screen must show the dot because
        // nothing has been read yet.
        message("1", "渣土运输新规", "province", "广东省");
        MainActivity main = main();
        assertTrue(dotShown(main));
        MsgCenterActivity center = drawer(main, R.id.id_msg_center, MsgCenterActivity.class);
        // Opening the newest row marks the messages read, so the dot on the main screen, which is
        // still running, goes away.
        click(row(center, 0));
        assertFalse(dotShown(main));
        // the next start finds nothing newer; a newer system message brings the dot back
        assertFalse(dotShown(main()));
        // This message is created after the read one, so a fresh main screen must show the dot
        // again.
        message("2", "版本更新");
        assertTrue(dotShown(main()));
    }

    @Test
    public void governmentAndSystemMessagesOpenTheirPages() throws Exception {
        // Two city notices of the same type. Only the notice whose city matches the located city
        // is expected in the list.
        message("1", "余泥渣土排放管理通知", "city", "广州市");
        message("1", "深圳市余泥渣土通告", "city", "深圳市");
        String sys = message("2", "渣土宝上线");
        MsgCenterActivity center = drawer(main(), R.id.id_msg_center, MsgCenterActivity.class);
        // the government tab lists the located city's notices only
        assertEquals(Collections.singletonList("余泥渣土排放管理通知"), titles(center));
        // message() stores the title plus 摘要 as the sub_title, and the row shows that text.
        assertTrue(texts(row(center, 0)).contains("余泥渣土排放管理通知摘要"));

        ((RadioButton) center.findViewById(R.id.radio_system_msg)).setChecked(true);
        // Run after the tab switch so that the system tab's rows are the ones read.
        settle();
        assertEquals(Collections.singletonList("渣土宝上线"), titles(center));
        click(row(center, 0));
        BaseWebViewActivity page = follow(center, BaseWebViewActivity.class);
        // The page is the message-detail endpoint with the id appended; for example, id 7 gives
        // API_MSG_DETAIL + "id=7". Fetching it must return the content that message() wrapped in
        // <p>.
        assertEquals(DamaiApi.API_MSG_DETAIL + "id=" + sys, loadedUrl(page));
        assertEquals("渣土宝上线", title(page));
        assertTrue(get(loadedUrl(page)).contains("渣土宝上线正文"));
    }

    @Test
    public void pushMessageOpensThePageWhenRunningAndTheSplashOnAColdStart() throws Exception {
        // With the main screen up, the push is expected to start the detail page directly.
        String id = message("2", "系统维护公告");
        main();
        Application app = RuntimeEnvironment.getApplication();
        push(app, "系统维护公告", id);
        BaseWebViewActivity page = start(BaseWebViewActivity.class, shadowOf(app).getNextStartedActivity());
        assertEquals(DamaiApi.API_MSG_DETAIL + "id=" + id, loadedUrl(page));
        assertEquals("系统维护公告", title(page));
        assertTrue(get(loadedUrl(page)).contains("系统维护公告正文"));

        // cold start: the app's process is not running
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        // With no running processes, the same push must go to the splash. The splash then opens
        // the detail page and afterwards the main screen.
        push(app, "系统维护公告", id);
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        SplashActivity started = start(SplashActivity.class, splash);
        page = follow(started, BaseWebViewActivity.class);
        assertEquals(DamaiApi.API_MSG_DETAIL + "id=" + id, loadedUrl(page));
        assertEquals("系统维护公告", title(page));
        follow(started, MainActivity.class);
    }

    @Test
    public void clearCacheShowsItsSizeThenEmptiesIt() throws Exception {
        // The cache lives on external storage, so storage must report as mounted before the
        // setting screen sizes the cache.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File cached = new File(Environment.getExternalStorageDirectory(), "ztb/dataCache/img1");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 1536 bytes is 1.5 × 1024, so the row must read 1.5K.
            out.write(new byte[1536]);
        }
        SettingActivity setting = drawer(main(), R.id.tv_setting, SettingActivity.class);
        View clear = setting.findViewById(R.id.civ_clear_buffer);
        assertTrue(texts(clear).contains("1.5K"));
        click(clear);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否清空缓存?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The success toast is awaited before the row text and the file are checked.
        waitUntil(() -> "清除成功".equals(lastToast()));
        assertTrue(texts(clear).contains("空空如也"));
        assertFalse(cached.exists());
        // an emptied cache asks nothing more
        click(clear);
        // getLatestDialog still returns the earlier, dismissed dialog, so "not showing" means no
        // new prompt appeared.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void settingRowsOpenTheServedPages() throws Exception {
        SettingActivity setting = drawer(main(), R.id.tv_setting, SettingActivity.class);
        // The four arrays are parallel by index: row i must open urls[i] with titles[i] in the
        // bar, and the served page's h3 must be heads[i]. The last head differs from its bar
        // title.
        int[] rows = {R.id.civ_about_us, R.id.civ_normal_question, R.id.civ_user_protocol, R.id.civ_privacy};
        String[] urls = {DamaiApi.API_ABOUT_US, DamaiApi.API_QUESTION, DamaiApi.API_USER_AGREEMENT, DamaiApi.API_USER_PRIVACY};
        String[] titles = {"关于我们", "常见问题", "用户协议", "隐私政策"};
        String[] heads = {"关于我们", "常见问题", "用户协议", "隐私协议"};
        for (int i = 0; i < rows.length; i++) {
            click(setting, rows[i]);
            BaseWebViewActivity page = follow(setting, BaseWebViewActivity.class);
            assertEquals(urls[i], loadedUrl(page));
            assertEquals(titles[i], title(page));
            assertTrue(get(urls[i]).contains("<h3>" + heads[i] + "</h3>"));
        }
    }

    @Test
    public void feedbackIsStoredAndAnEmptyTextIsRefused() throws Exception {
        // The user is logged in so that the stored feedback row can be tied to this user's uid.
        JSONObject user = loginAs("13900001801", "secret1");
        FeedBackActivity feedback = drawer(main(), R.id.tv_feedback, FeedBackActivity.class);
        // A first submit with empty text must only show a toast and leave the screen open.
        click(feedback, R.id.id_feedback_submit);
        assertEquals("请输入您宝贵的建议", lastToast());
        ((EditText) feedback.findViewById(R.id.id_feedback_content)).setText("希望增加夜间消纳点筛选");
        click(feedback, R.id.id_feedback_submit);
        assertEquals("感谢您的宝贵意见", lastToast());
        // A successful submit closes the screen.
        assertTrue(feedback.isFinishing());
        synchronized (backend) {
            // The newest stored feedback is the last row of the list.
            BackendServer.Row row = backend.feedbacks.get(backend.feedbacks.size() - 1);
            assertEquals("希望增加夜间消纳点筛选", row.get("content"));
            assertEquals(user.getString("uid"), row.get("uid"));
        }
    }

    @Test
    public void hotlineIsCalledAfterConfirmation() {
        FeedBackActivity feedback = drawer(main(), R.id.tv_feedback, FeedBackActivity.class);
        click(feedback, R.id.tv_tell_phone);
        // The hotline prompt is the support-library dialog, unlike the cache prompt, so it is cast
        // to that class.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("拨打：000-0000000", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming must start an ACTION_CALL intent for the tel: URI of the number shown in the
        // prompt.
        Intent call = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:000-0000000", call.getDataString());
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void onlyTheNewestRowOfEachTabMarksItsMessagesRead() throws Exception {
        // Two government messages with no scope, then one system message. The list shows the
        // newest first, so 新通知 is row 0.
        message("1", "旧通知");
        message("1", "新通知");
        message("2", "系统通知");
        MainActivity main = main();
        MsgCenterActivity center = drawer(main, R.id.id_msg_center, MsgCenterActivity.class);
        assertEquals(java.util.Arrays.asList("新通知", "旧通知"), titles(center));
        // Opening the older row leaves the dot shown.
        click(row(center, 1));
        assertTrue(dotShown(main));
        // Opening the newest government row is not enough while the system tab's newest message is
        // still unread.
        click(row(center, 0));
        assertTrue("the system message is still unread", dotShown(main));
        ((RadioButton) center.findViewById(R.id.radio_system_msg)).setChecked(true);
        settle();
        click(row(center, 0));
        assertFalse(dotShown(main));
    }

    @Test
    public void messagesOfOtherRegionsRaiseNoDotAndPushesWithoutAnIdAreIgnored() throws Exception {
        // A city other than the located one must not raise the dot.
        message("1", "深圳市通告", "city", "深圳市");
        MainActivity main = main();
        assertFalse(dotShown(main));
        Application app = RuntimeEnvironment.getApplication();
        // A push with no msg_id extra must start no activity at all.
        push(app, "广告", null);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void feedbackNeedsAValidLogin() throws Exception {
        // Started directly, with no user logged in. Submitting must send the user to the login
        // screen instead of posting.
        FeedBackActivity feedback = start(FeedBackActivity.class);
        ((EditText) feedback.findViewById(R.id.id_feedback_content)).setText("建议一");
        click(feedback, R.id.id_feedback_submit);
        assertEquals(LoginOrRegisterActivity.class.getName(),
                shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());

        JSONObject user = register("13900001802", "secret1");
        // A registered user whose token the backend no longer accepts. The submit must be refused
        // with a re-login toast, and the screen must stay open.
        user.put("token", "stale");
        com.cydelix.ztb.manager.UserManager.getInstance().setUserInfo(user);
        click(feedback, R.id.id_feedback_submit);
        assertEquals("登录已失效，请重新登录", lastToast());
        assertFalse(feedback.isFinishing());
        synchronized (backend) {
            // No stored row may carry this text, whatever its user.
            for (BackendServer.Row row : backend.feedbacks) assertFalse(row.get("content").equals("建议一"));
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Writes a message through the backend's admin route (the back office); returns its id. */
    private static String message(String type, String title, String... scope) throws Exception {
        // sub_title and content are derived from the title, so tests can look for title+摘要 on rows
        // and title+正文 in pages.
        FormBody.Builder form = new FormBody.Builder().add("do", "message").add("type", type).add("title", title)
                .add("sub_title", title + "摘要").add("content", "<p>" + title + "正文</p>");
        // scope is read as key/value pairs; for example, "city", "广州市" adds city=广州市. An odd count
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < scope.length; i += 2) form.add(scope[i], scope[i + 1]);
        String body = fetch(new Request.Builder().url("http://api.backend.example/admin").post(form.build()).build());
        // The admin route answers JSON whose data.id is the new message's id.
        return new JSONObject(body).getJSONObject("data").getString("id");
    }

    private static String get(String url) throws Exception {
        return fetch(new Request.Builder().url(url).build());
    }

    private static String fetch(Request request) throws Exception {
        // Runs synchronously on the client that OkHttpUtils holds. try-with-resources closes the
        // response after its body is read.
        try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** The umeng push service hands the app a clicked notification. */
    private static void push(Context context, String title, String msgId) {
        UMessage message = new UMessage();
        message.title = title;
        // msg_id is put only when one is given, so null exercises the no-id path.
        if (msgId != null) message.extra.put("msg_id", msgId);
        PushAgent.getInstance(context).getNotificationClickHandler().dealWithCustomAction(context, message);
        settle();
    }

    private static MainActivity main() {
        // Each call starts a new splash and follows it to a new main screen, so anything computed
        // at start, such as the dot, is computed again.
        return follow(start(SplashActivity.class), MainActivity.class);
    }

    private static <T extends Activity> T drawer(MainActivity main, int item, Class<T> screen) {
        // Clicks a drawer item on main and returns the screen it started, typed as screen.
        click(main, item);
        return follow(main, screen);
    }

    private static boolean dotShown(MainActivity main) {
        boolean bar = main.findViewById(R.id.tv_red_dot_msg).getVisibility() == View.VISIBLE;
        // The bar dot and the drawer dot must agree; a mismatch fails the test here instead of
        // returning a value.
        assertEquals(bar, main.findViewById(R.id.tv_red_dot_msg_drawer).getVisibility() == View.VISIBLE);
        return bar;
    }

    private static String loadedUrl(BaseWebViewActivity page) {
        // The URL last passed to the WebView's load, read from its shadow.
        return shadowOf((WebView) page.findViewById(R.id.id_base_webiew)).getLastLoadedUrl();
    }

    private static String title(BaseWebViewActivity page) {
        return ((TitleBar) page.findViewById(R.id.title_bar)).getTitle();
    }

    private static RecyclerView list(MsgCenterActivity center) {
        RecyclerView list = find(center.findViewById(R.id.drv_my_msg), RecyclerView.class);
        // Measures and lays out the list at exactly 720×1200 so that its view holders exist;
        // without a layout, findViewHolderForAdapterPosition finds nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        return list;
    }

    private static View row(MsgCenterActivity center, int position) {
        // Only rows that fit into the 1200-pixel height get holders. A position beyond them yields
        // null, and a NullPointerException here.
        return list(center).findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> titles(MsgCenterActivity center) {
        RecyclerView list = list(center);
        List<String> out = new ArrayList<>();
        // Each row() call lays the list out again, and all items must fit on screen for every
        // position to have a holder.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            out.add(((TextView) row(center, i).findViewById(R.id.tv_msg_title)).getText().toString());
        return out;
    }

    private static <T> T find(View view, Class<T> cls) {
        // Depth-first pre-order: the view itself, then its children in order. The first match
        // wins, and null is returned if there is none.
        if (cls.isInstance(view)) return cls.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) return found;
            }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Collects each TextView's text under view in pre-order, including view itself.
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }
}
