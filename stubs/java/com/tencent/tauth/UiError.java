/*
 * Stand-in for the Tencent QQ open SDK's error value (com.tencent.tauth.UiError); the stand-in
 * SDK never fails, so it carries nothing.
 */
package com.tencent.tauth;

public class UiError {
}
