package com.ixtanix.library.utils.share.model;

import java.util.HashMap;

/**
 * 第三方登录结果. QQ reports "openid" and "access_token", Weibo "uid" and "access_token", WeChat
 * "code" (all Strings).
 */
public interface PlatformActionListener {
    void onComplete(HashMap<String, Object> hashMap);

    void onError(String errorInfo);

    void onCancel();
}
