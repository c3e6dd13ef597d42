// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk.api.init), an ad service not served
// here: the app's settings for PAGSdk.init (its app id) and the global app icon and user data.
package com.bytedance.sdk.openadsdk.api.init;

public final class PAGConfig {
    private static int appIconId;
    private static String userData;

    private final String appId;

    private PAGConfig(String appId) {
        this.appId = appId;
    }

    String getAppId() {
        return appId;
    }

    public static void setAppIconId(int id) {
        appIconId = id;
    }

    public static void setUserData(String data) {
        userData = data;
    }

    public static final class Builder {
        private String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public PAGConfig build() {
            return new PAGConfig(appId);
        }
    }
}
