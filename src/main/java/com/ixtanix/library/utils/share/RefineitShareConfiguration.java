package com.ixtanix.library.utils.share;

import android.content.Context;

/**
 * 分享/第三方登录配置: the app ids of the platforms, built with Builder. A platform whose id is
 * empty is not configured.
 */
public class RefineitShareConfiguration {

    private String qqAppId;
    private String weChatAppId;
    private String sinaAppKey;

    private RefineitShareConfiguration(Builder builder) {
        qqAppId = builder.qqAppId;
        weChatAppId = builder.weChatAppId;
        sinaAppKey = builder.sinaAppKey;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public String getWeChatAppId() {
        return weChatAppId;
    }

    public String getSinaAppKey() {
        return sinaAppKey;
    }

    public static class Builder {
        private String qqAppId;
        private String weChatAppId;
        private String sinaAppKey;

        public Builder(Context context) {
        }

        /**
         * The redirect address is not needed by the QQ SDK calls made here.
         */
        public Builder configQQ(String appId, String redirectUrl) {
            qqAppId = appId;
            return this;
        }

        /**
         * The secret stays on the server, which trades the sign-in code for the user.
         */
        public Builder configWeChat(String appId, String appSecret) {
            weChatAppId = appId;
            return this;
        }

        public Builder configSina(String appKey, String appSecret) {
            sinaAppKey = appKey;
            return this;
        }

        public RefineitShareConfiguration build() {
            return new RefineitShareConfiguration(this);
        }
    }
}
