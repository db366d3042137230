/*
 * Single contract every third-party login provider implements: start login, report through
 * listener.
 */
package com.ixtanix.library.utils.share.model;

/**
 * 第三方登录
 */
public interface ILoginManager {
    void login(PlatformActionListener listener);
}
