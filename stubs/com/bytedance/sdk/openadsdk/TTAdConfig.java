// Stand-in for the CSJ (Pangle) SDK's TTAdConfig: the app id handed to TTAdSdk.init; the name is not kept.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    private String appId;

    public String getAppId() { return appId; }

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) { config.appId = appId; return this; }
        public Builder appName(String appName) { return this; }
        public TTAdConfig build() { return config; }
    }
}
