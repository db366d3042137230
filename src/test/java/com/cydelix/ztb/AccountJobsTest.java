/*
 * Drives the account screens as a user would, using AppTestBase's helpers: start opens an
 * activity, click taps and waits for requests to settle, and follow opens whatever a screen
 * launched last. Results are checked three ways: the main screen's drawer header, the UserManager
 * singleton's login state and token, and copies of the backend's user rows read through user().
 * The first group of tests walks the successful paths for login, register, third-party login,
 * password reset and change, phone binding, logout and session expiry; the second checks each
 * screen's field order, error toasts, mode switches and offline behaviour.
 */
package com.cydelix.ztb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydelix.ztb.base.BaseWebViewActivity;
import com.cydelix.ztb.common.activity.BindPhoneActivity;
import com.cydelix.ztb.common.activity.ForgetPwdActivity;
import com.cydelix.ztb.manager.UserManager;
import com.cydelix.ztb.ui.activity.index.MainActivity;
import com.cydelix.ztb.ui.activity.index.SettingActivity;
import com.cydelix.ztb.ui.activity.user.LoginOrRegisterActivity;
import com.cydelix.ztb.ui.activity.user.UserDetailActivity;
import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.ui.CustomClearEdittext;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Account jobs: login, register, third-party login, passwords, phone, logout, forced logout. */
public class AccountJobsTest extends AppTestBase {

    /** Types into one of the screen's clearable fields. */
    private static void fill(Activity a, int id, String text) {
        ((CustomClearEdittext) a.findViewById(id)).setText(text);
    }

    /** The view under root showing exactly this text (title-bar actions have no id). */
    private static View byText(View root, String text) {
        // Depth-first pre-order search; the first match wins, so with two views showing the same
        // text the one earlier in the tree is returned.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Recursion descends into nested groups, and a null child result moves on to the
                // next sibling.
                View v = byText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    /** The main screen with the login screen opened from the drawer header (nobody logged in). */
    private static LoginOrRegisterActivity openLogin(MainActivity main) {
        // Tapping the header only opens the login screen while logged out, so callers must not
        // have logged in first.
        click(main, R.id.rl_user_info_header);
        return follow(main, LoginOrRegisterActivity.class);
    }

    private static void assertHeader(MainActivity main, String name, String phone) {
        // A logged-in header shows the user block and hides the login/register block; assertHeader
        // checks both and the shown name and phone.
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_header_user_info).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.id_header_login_register).getVisibility());
        assertEquals(name, text(main, R.id.id_header_name));
        assertEquals("手机号: " + phone, text(main, R.id.id_header_phone));
    }

    /** A copy of the backend's user whose key holds value, or null. */
    private static BackendServer.Row user(String key, String value) {
        // The backend handles requests on other threads, so its user list is read under its own
        // lock.
        synchronized (backend) {
            for (BackendServer.Row r : backend.users)
                if (value.equals(r.get(key))) {
                    // Returns a copy so callers read it without holding the lock; changing the
                    // copy does not touch the backend.
                    BackendServer.Row copy = new BackendServer.Row();
                    copy.putAll(r);
                    return copy;
                }
        }
        return null;
    }

    @Test
    public void loginWithPhoneAndPasswordShowsTheUserInTheDrawer() throws Exception {
        JSONObject u = register("13811110001", "secret1");
        MainActivity main = start(MainActivity.class);
        LoginOrRegisterActivity login = openLogin(main);
        fill(login, R.id.id_l_r_phone, "13811110001");
        fill(login, R.id.id_l_r_pwd, "secret1");
        click(login, R.id.id_l_r_submit);
        // A successful login closes the login screen, which is how every success path here is
        // detected.
        assertTrue(login.isFinishing());
        assertHeader(main, "新用户13811110001", "13811110001");
        assertEquals("普通用户", text(main, R.id.id_header_identity));
        // The stored token must be the one the backend issued at registration, proving the app
        // kept the login reply.
        assertEquals(u.getString("token"), UserManager.getInstance().getToken());
    }

    @Test
    public void registerWithTheSmsCodeTheBackendLogged() throws Exception {
        MainActivity main = start(MainActivity.class);
        LoginOrRegisterActivity login = openLogin(main);
        // The title bar's register action has no id, so it is found by its text.
        click(byText(login.findViewById(R.id.title_bar), "注册"));
        LoginOrRegisterActivity reg = follow(login, LoginOrRegisterActivity.class);
        fill(reg, R.id.id_l_r_phone, "13811110002");
        click(reg, R.id.id_reg_get_identify_code);
        // The code button is disabled right after a successful send, before the countdown ends.
        assertFalse(reg.findViewById(R.id.id_reg_get_identify_code).isEnabled());
        fill(reg, R.id.id_l_r_pwd, "secret2");
        String code = backend.smsCode("13811110002");
        // Picks a code that surely differs from the logged one: if the backend logged 000000 the
        // test types 111111, otherwise 000000.
        fill(reg, R.id.id_l_r_code, code.equals("000000") ? "111111" : "000000");
        click(reg, R.id.id_l_r_submit);
        assertEquals("验证码错误或已过期", lastToast());
        assertFalse(reg.isFinishing());
        // Retrying with the logged code on the same screen must succeed after the failed attempt.
        fill(reg, R.id.id_l_r_code, code);
        click(reg, R.id.id_l_r_submit);
        assertTrue(reg.isFinishing());
        // Finishing registration closes both the register screen and the login screen beneath it.
        assertTrue(login.isFinishing());
        assertHeader(main, "新用户13811110002", "13811110002");
        assertEquals("1", user("phone", "13811110002").g("type"));
        // The token is read from the backend's row, since registration happened through the UI and
        // no reply was captured here.
        assertEquals(user("phone", "13811110002").g("token"), UserManager.getInstance().getToken());
    }

    @Test
    public void wechatAndQqLoginMakeOneOpenAccountEach() throws Exception {
        MainActivity main = start(MainActivity.class);
        LoginOrRegisterActivity login = openLogin(main);
        // The WeChat login completes within the click, so the screen is already finishing when the
        // click returns.
        click(login, R.id.iv_login_weixin);
        assertTrue(login.isFinishing());
        // The test expects an account keyed by the WeChat app id, which shows the login code came
        // from the configured app id.
        BackendServer.Row wx = user("open2", "wx_code_" + main.getString(R.string.appid_wechat));
        assertNotNull(wx);
        // Third-party accounts have no phone, so the header shows the placeholder text instead.
        assertHeader(main, "微信用户" + wx.g("id"), "未填写");
        assertEquals(wx.g("token"), UserManager.getInstance().getToken());

        click(main, R.id.tv_setting);
        // Logging out between the two logins lets the drawer header open the login screen again.
        click(follow(main, SettingActivity.class), R.id.btn_setting_logout);
        login = openLogin(main);
        click(login, R.id.iv_login_qq);
        assertTrue(login.isFinishing());
        // A separate account must exist for QQ, keyed by the QQ app id, so each provider makes its
        // own account.
        BackendServer.Row qq = user("open3", "qq_openid_" + main.getString(R.string.appid_qq));
        assertNotNull(qq);
        assertHeader(main, "QQ用户" + qq.g("id"), "未填写");
        assertEquals(qq.g("token"), UserManager.getInstance().getToken());
    }

    @Test
    public void resetAForgottenPasswordThenLogInWithIt() throws Exception {
        register("13811110004", "oldpass");
        MainActivity main = start(MainActivity.class);
        LoginOrRegisterActivity login = openLogin(main);
        click(login, R.id.id_l_r_forget_pwd);
        ForgetPwdActivity forget = follow(login, ForgetPwdActivity.class);
        fill(forget, R.id.id_l_r_phone, "13811110004");
        click(forget, R.id.id_reg_get_identify_code);
        fill(forget, R.id.id_l_r_code, backend.smsCode("13811110004"));
        fill(forget, R.id.id_l_r_pwd, "newpass4");
        // The two new passwords differ on purpose to trigger the mismatch check before the server
        // is asked.
        fill(forget, R.id.id_l_r_pwd_again, "newpass5");
        click(forget, R.id.id_l_r_submit);
        assertEquals("两次输入的密码不一致", lastToast());
        fill(forget, R.id.id_l_r_pwd_again, "newpass4");
        click(forget, R.id.id_l_r_submit);
        assertEquals("重置成功", lastToast());
        assertTrue(forget.isFinishing());
        // The login screen stays open under the reset screen, so the same instance is filled
        // again.
        fill(login, R.id.id_l_r_phone, "13811110004");
        fill(login, R.id.id_l_r_pwd, "newpass4");
        click(login, R.id.id_l_r_submit);
        assertTrue(login.isFinishing());
        assertHeader(main, "新用户13811110004", "13811110004");
    }

    @Test
    public void changeThePasswordFromTheUserCentre() throws Exception {
        // loginAs registers and stores the user directly, skipping the login screen.
        loginAs("13811110005", "oldpass");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tv_user_center);
        UserDetailActivity detail = follow(main, UserDetailActivity.class);
        click(detail, R.id.civ_change_password);
        ForgetPwdActivity change = follow(detail, ForgetPwdActivity.class);
        fill(change, R.id.id_l_r_phone, "13811110005");
        // In change mode the password field takes the old password and the repeat field takes the
        // new one.
        fill(change, R.id.id_l_r_pwd, "oldpass");
        fill(change, R.id.id_l_r_pwd_again, "newpass5");
        click(change, R.id.id_l_r_submit);
        assertEquals("修改密码成功", lastToast());
        assertTrue(change.isFinishing());
        // call fails the test unless the backend answers state 1, so a successful login here
        // proves the new password took effect.
        assertEquals("13811110005", call("user.login", "phone", "13811110005", "password", "newpass5").getString("phone"));
    }

    @Test
    public void bindANewPhoneNumber() throws Exception {
        JSONObject u = loginAs("13811110006", "secret6");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tv_user_center);
        UserDetailActivity detail = follow(main, UserDetailActivity.class);
        click(detail, R.id.civ_bind_phone);
        BindPhoneActivity bind = follow(detail, BindPhoneActivity.class);
        // Opened from the user centre, the bind screen shows the password field.
        assertEquals(View.VISIBLE, bind.findViewById(R.id.id_l_r_pwd_container).getVisibility());
        fill(bind, R.id.id_l_r_phone, "13811110066");
        click(bind, R.id.id_reg_get_identify_code);
        fill(bind, R.id.id_l_r_code, backend.smsCode("13811110066"));
        fill(bind, R.id.id_l_r_pwd, "newpass6");
        click(bind, R.id.id_l_r_submit);
        assertTrue(bind.isFinishing());
        assertEquals("手机号: 13811110066", text(main, R.id.id_header_phone));
        assertEquals("13811110066", UserManager.getInstance().getPhone());
        // The backend row found by the user's id must now hold the new phone, not just the app's
        // stored copy.
        assertEquals("13811110066", user("id", u.getString("uid")).g("phone"));
        // Logging in with the new phone and password proves binding also set that password.
        call("user.login", "phone", "13811110066", "password", "newpass6");
    }

    @Test
    public void logOutFromTheSettings() throws Exception {
        loginAs("13811110007", "secret7");
        MainActivity main = start(MainActivity.class);
        assertHeader(main, "新用户13811110007", "13811110007");
        click(main, R.id.tv_setting);
        SettingActivity setting = follow(main, SettingActivity.class);
        click(setting, R.id.btn_setting_logout);
        // Logout closes the settings screen and flips the header back to the login/register block.
        assertTrue(setting.isFinishing());
        assertEquals(View.GONE, main.findViewById(R.id.id_header_user_info).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_header_login_register).getVisibility());
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void anExpiredSessionLogsOutAndOpensTheLogin() throws Exception {
        JSONObject u = loginAs("13811110008", "secret8");
        MainActivity main = start(MainActivity.class);
        synchronized (backend) { // the server ends the session
            // Replacing the stored token makes the next request carrying the app's old token fail
            // as an expired session.
            for (BackendServer.Row r : backend.users) if (r.g("id").equals(u.getString("uid"))) r.put("token", "expired");
        }
        click(main, R.id.tv_user_center);
        follow(main, UserDetailActivity.class);
        assertEquals("登录已失效，请重新登录", lastToast());
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_header_login_register).getVisibility());
        // The login screen opened after expiry is in mode 0, the login mode, as opposed to mode 1
        // used for registration below.
        assertEquals(0, follow(main, LoginOrRegisterActivity.class).getIntent().getIntExtra("type", -1));
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void loginChecksEachFieldThenTheServersAnswer() throws Exception {
        register("13811110011", "secret11");
        LoginOrRegisterActivity login = openLogin(start(MainActivity.class));
        // With every field empty the first check to fail is the phone, showing fields are checked
        // in screen order.
        click(login, R.id.id_l_r_submit);
        assertEquals("请输入手机号", lastToast());
        fill(login, R.id.id_l_r_phone, "13811110012");
        click(login, R.id.id_l_r_submit);
        assertEquals("请输入密码", lastToast());
        fill(login, R.id.id_l_r_pwd, "secret11");
        click(login, R.id.id_l_r_submit);
        // An unregistered phone is reported before any password check, so the wrong account is
        // named rather than a wrong password.
        assertEquals("该手机号未注册", lastToast());
        fill(login, R.id.id_l_r_phone, "13811110011");
        fill(login, R.id.id_l_r_pwd, "wrong11");
        click(login, R.id.id_l_r_submit);
        assertEquals("密码错误", lastToast());
        // None of the failures closes the screen or logs anyone in.
        assertFalse(login.isFinishing());
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void registerChecksFieldsInOrderRestoresTheCodeButtonAndRefusesAKnownPhone() throws Exception {
        register("13811110013", "secret13");
        // Mode 1 opens the screen straight in register mode.
        LoginOrRegisterActivity reg = start(LoginOrRegisterActivity.class, loginIntent(1));
        View codeButton = reg.findViewById(R.id.id_reg_get_identify_code);
        click(codeButton);
        assertEquals("请输入手机号", lastToast());
        // A seven-digit number fails the format check, which runs before any code is sent.
        fill(reg, R.id.id_l_r_phone, "1381111");
        click(codeButton);
        assertEquals("请输入正确的手机号", lastToast());
        // After a rejected send the button is enabled again and its label is back to the initial
        // text.
        assertTrue(codeButton.isEnabled());
        assertEquals("获取验证码", text(reg, R.id.id_reg_repeat_code));
        fill(reg, R.id.id_l_r_phone, "13811110013");
        click(reg, R.id.id_l_r_submit);
        assertEquals("请输入密码", lastToast());
        fill(reg, R.id.id_l_r_pwd, "secret13");
        click(reg, R.id.id_l_r_submit);
        assertEquals("请输入验证码", lastToast());
        click(codeButton);
        // A real code is fetched so the only remaining fault is the already-registered phone.
        fill(reg, R.id.id_l_r_code, backend.smsCode("13811110013"));
        click(reg, R.id.id_l_r_submit);
        assertEquals("该手机号已注册", lastToast());
        assertFalse(reg.isFinishing());
    }

    @Test
    public void theModesShowTheirOwnParts() throws Exception {
        LoginOrRegisterActivity login = start(LoginOrRegisterActivity.class, loginIntent(0));
        View third = login.findViewById(R.id.id_l_r_third_login);
        assertEquals(View.VISIBLE, third.getVisibility());
        // Switching to enterprise login hides third-party login, and switching back shows it
        // again.
        click(login, R.id.tv_change_user); // 企业用户登录: no third-party login
        assertEquals("个人用户登录", text(login, R.id.tv_change_user));
        assertEquals(View.GONE, third.getVisibility());
        click(login, R.id.tv_change_user);
        assertEquals(View.VISIBLE, third.getVisibility());

        LoginOrRegisterActivity reg = start(LoginOrRegisterActivity.class, loginIntent(1));
        // Register mode hides third-party login and the forgot-password link and relabels the
        // submit button.
        assertEquals(View.GONE, reg.findViewById(R.id.id_l_r_third_login).getVisibility());
        assertEquals(View.GONE, reg.findViewById(R.id.id_l_r_forget_pwd).getVisibility());
        assertEquals("注册新账号", text(reg, R.id.id_l_r_submit));
        TextView protocol = reg.findViewById(R.id.id_l_r_protocol);
        Spanned spanned = (Spanned) protocol.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // Exactly two links are expected, in agreement-then-privacy order, matching the pages
        // array below.
        assertEquals(2, links.length);
        String[] pages = {DamaiApi.API_USER_AGREEMENT, DamaiApi.API_USER_PRIVACY};
        for (int i = 0; i < 2; i++) {
            assertEquals(i == 0 ? "用户协议" : "隐私政策",
                    spanned.subSequence(spanned.getSpanStart(links[i]), spanned.getSpanEnd(links[i])).toString());
            // Calling the span's onClick directly stands in for a tap; each started intent is
            // consumed before the next link is checked.
            links[i].onClick(protocol);
            Intent page = shadowOf(reg).getNextStartedActivity();
            assertEquals(BaseWebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(pages[i], page.getStringExtra("intent_url"));
        }
    }

    @Test
    public void passwordScreensReportWrongInputAndOnlyA308LogsOut() throws Exception {
        register("13811110014", "secret14");
        // Mode 1 is the forgot-password form, which needs an SMS code; mode 2 below is the change
        // form, which hides the code field.
        ForgetPwdActivity forget = start(ForgetPwdActivity.class, typeIntent(ForgetPwdActivity.class, 1));
        fill(forget, R.id.id_l_r_phone, "13811110015");
        click(forget, R.id.id_reg_get_identify_code);
        // Sending a code to an unknown phone is refused at the code button, before submit.
        assertEquals("该手机号未注册", lastToast());
        fill(forget, R.id.id_l_r_phone, "13811110014");
        click(forget, R.id.id_l_r_submit);
        assertEquals("请输入验证码", lastToast());

        loginAs("13811110016", "secret16");
        ForgetPwdActivity change = start(ForgetPwdActivity.class, typeIntent(ForgetPwdActivity.class, 2));
        assertEquals(View.GONE, change.findViewById(R.id.id_l_r_code_container).getVisibility());
        fill(change, R.id.id_l_r_phone, "13811110016");
        fill(change, R.id.id_l_r_pwd, "secret16");
        click(change, R.id.id_l_r_submit);
        // With the repeat field empty the change form asks for the new password before contacting
        // the server.
        assertEquals("请输入新密码", lastToast());
        fill(change, R.id.id_l_r_pwd, "wrong16");
        fill(change, R.id.id_l_r_pwd_again, "newpass16");
        click(change, R.id.id_l_r_submit);
        // A wrong original password is reported as a toast and leaves the screen open.
        assertEquals("原密码错误", lastToast());
        assertFalse(change.isFinishing());
        // This rejection must not log the user out.
        assertTrue(UserManager.getInstance().isLogin());
    }

    @Test
    public void bindPhoneNeedsThePasswordAndRefusesAPhoneInUse() throws Exception {
        register("13811110017", "secret17");
        JSONObject u = loginAs("13811110018", "secret18");
        // Mode 2 opens the bind form directly for the logged-in user.
        BindPhoneActivity bind = start(BindPhoneActivity.class, typeIntent(BindPhoneActivity.class, 2));
        fill(bind, R.id.id_l_r_phone, "13811110017");
        // Without a code the form stops at the code check, so the password check comes second.
        click(bind, R.id.id_l_r_submit);
        assertEquals("请输入验证码", lastToast());
        click(bind, R.id.id_reg_get_identify_code);
        fill(bind, R.id.id_l_r_code, backend.smsCode("13811110017"));
        click(bind, R.id.id_l_r_submit);
        assertEquals("请输入密码", lastToast());
        fill(bind, R.id.id_l_r_pwd, "secret18");
        click(bind, R.id.id_l_r_submit);
        // The phone belongs to the other registered user, so the server refuses the bind.
        assertEquals("该手机号已被绑定", lastToast());
        assertFalse(bind.isFinishing());
        // The refused bind leaves the backend's phone for this user unchanged.
        assertEquals("13811110018", user("id", u.getString("uid")).g("phone"));
    }

    @Test
    public void offlineTheLoginToastsAndTheThirdPartyLoginDoesNothing() throws Exception {
        LoginOrRegisterActivity login = start(LoginOrRegisterActivity.class, loginIntent(0));
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the app see no connection before the login is
        // submitted.
        shadowOf(cm).setActiveNetworkInfo(null);
        fill(login, R.id.id_l_r_phone, "13811110019");
        fill(login, R.id.id_l_r_pwd, "secret19");
        click(login, R.id.id_l_r_submit);
        assertEquals("网络不可用，请检查网络设置", lastToast());
        // Toast count and user count are taken just before the WeChat tap so the next asserts
        // prove the tap showed nothing and created no account.
        int users, toasts = ShadowToast.shownToastCount();
        synchronized (backend) { users = backend.users.size(); }
        click(login, R.id.iv_login_weixin); // no message, no request
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertFalse(login.isFinishing());
        synchronized (backend) { assertEquals(users, backend.users.size()); }
    }

    private static Intent loginIntent(int type) {
        return typeIntent(LoginOrRegisterActivity.class, type);
    }

    /**
     * Builds an explicit intent for cls carrying the mode in the "type" extra, read by each screen
     * to choose its form.
     */
    private static Intent typeIntent(Class<?> cls, int type) {
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("type", type);
    }
}
