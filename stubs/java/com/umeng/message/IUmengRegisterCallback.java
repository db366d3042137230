/*
 * Stand-in for the umeng push SDK (not served by any registry here): the answer to a push registration.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}
