/*
 * Keeps the logged-in user's profile in the "userinfo" preferences file and reports whether a user
 * is logged in, which is true exactly when the stored token is non-empty. attachContext must run
 * before any other call, since reading, writing and clearing the file all use the stored context.
 * setUserInfo writes the whole login profile in one synchronous commit, the single-field setters
 * apply asynchronously, and logout wipes the whole file.
 */
package com.cydelix.ztb.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cydelix.ztb.utils.JSONUtils;
import com.cydelix.ztb.utils.SharedPreferUtil;
import com.cydelix.ztb.utils.UIHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManager {

    private SharedPreferences mUserInfo;
    /**
     * Created eagerly at class load; the context it needs arrives later through attachContext.
     */
    private static UserManager mInstance = new UserManager();
    private Context mContext;

    public static UserManager getInstance() {
        return mInstance;
    }

    public void attachContext(Context context) {
        mContext = context;
    }

    public boolean isLogin() {
        return isLogin(false);
    }

    /**
     * 根据是否有token值判断是否登录
     */
    public boolean isLogin(boolean isShowLoginView) {
        // Any empty token counts as logged out, including after logout has cleared the file.
        boolean isLogin = !TextUtils.isEmpty(getToken());
        if (!isLogin && isShowLoginView) {
            // Clears leftover profile fields before opening the login screen, so no profile data
            // outlives a missing token.
            logout(false);
            UIHelper.showLoginOrRegisterActivity(mContext, 0);
        }
        return isLogin;
    }

    public void setUserImage(String user_img) {
        getUserInfo().edit().putString("user_img", user_img).apply();
    }

    public void setNickname(String nickname) {
        getUserInfo().edit().putString("nickname", nickname).apply();
    }

    public void setPayPwd() {
        // Stores 1 as an int under is_pay_pwd; no getter in this class reads it back.
        getUserInfo().edit().putInt("is_pay_pwd", 1).apply();
    }

    public void setInviteCode(String invite_code) {
        getUserInfo().edit().putString("invite_code", invite_code).apply();
    }


    public void setPhone(String phone) {
        getUserInfo().edit().putString("phone", phone).apply();
    }

    public String getUid() {
        return getUserInfo().getString("uid", "");
    }

    public String getToken() {
        return getUserInfo().getString("token", "");
    }

    public String getNickname() {
        return getUserInfo().getString("nickname", "");
    }

    public String getPhone() {
        return getUserInfo().getString("phone", "");
    }

    public String getCompany() {
        return getUserInfo().getString("company", "");
    }

    public int getUserType() {
        // Stored as a string and defaults to 1 when absent; a non-numeric value makes
        // Integer.valueOf throw NumberFormatException.
        return Integer.valueOf(getUserInfo().getString("type", "1"));
    }

    public String getUserImage() {
        return getUserInfo().getString("user_img", "");
    }

    public String getInviteCode() {
        return getUserInfo().getString("invite_code", "");
    }

    public SharedPreferences getUserInfo() {
        // Loaded on first use and then cached, so the context attached at that moment decides
        // which preferences object is kept.
        if (mUserInfo == null)
            mUserInfo = SharedPreferUtil.getSharedPreferences(mContext, "userinfo");
        return mUserInfo;
    }


    public void setUserInfo(JSONObject data) throws JSONException {
        String uid = JSONUtils.getString(data, "uid");
        String token = JSONUtils.getString(data, "token");
        String phone = JSONUtils.getString(data, "phone");
        String nickname = JSONUtils.getString(data, "nickname");
        String user_img = JSONUtils.getString(data, "user_img");
        String company = JSONUtils.getString(data, "company");
        String type = JSONUtils.getString(data, "type");
        // A missing or empty type falls back to "1", matching getUserType's default.
        if (TextUtils.isEmpty(type)) {
            type = "1";
        }
        // commit writes synchronously, so the token is stored before the caller continues; keys
        // not in this write, such as invite_code, keep their values.
        SharedPreferUtil.getSharedPreferences(mContext, "userinfo").edit()
                .putString("uid", uid)
                .putString("token", token)
                .putString("phone", phone)
                .putString("nickname", nickname)
                .putString("user_img", user_img)
                .putString("type", type)
                .putString("company", company)
                .commit();
    }


    //    登出时清除sp中的相关字段
    public void logout(boolean isShowLogin) {
        // Removes every key in the file, including invite_code and is_pay_pwd.
        SharedPreferUtil.getSharedPreferences(mContext, "userinfo").edit().clear().commit();
    }


}
