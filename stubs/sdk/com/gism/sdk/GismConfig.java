// Stand-in for the Gism (UC / Alibaba ad tracking) SDK: its init settings, built with newBuilder.
package com.gism.sdk;

import android.app.Application;

/**
 * Copies a Builder's values into final fields; newBuilder ignores its Application argument, and
 * unset values print as null.
 */
public class GismConfig {
    private final String appID;
    private final String appName;
    private final String appChannel;

    private GismConfig(Builder builder) {
        appID = builder.appID;
        appName = builder.appName;
        appChannel = builder.appChannel;
    }

    public static Builder newBuilder(Application application) {
        return new Builder();
    }

    @Override
    public String toString() {
        return appID + ":" + appName + ":" + appChannel;
    }

    public static class Builder {
        private String appID;
        private String appName;
        private String appChannel;

        private Builder() {
        }

        public Builder appID(String appID) {
            this.appID = appID;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder appChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public GismConfig build() {
            return new GismConfig(this);
        }
    }
}
