/*
 * Builds an ijk.cde configuration object from a Context, an app id and a settings object that
 * fluent setter calls fill in. The constructor keeps the application context instead of the one
 * passed in and starts a fresh settings object. setOptions, setCollectUrl and setChannel write
 * into that settings object, and setAppId stores the id. build has to come after the setters it
 * depends on: it wraps the current settings in a new cde, then hands the stored context and app id
 * to the objects returned by ijk.abc.abc() and ijk.bcd.abc().
 */
package com.huawei.hms.analytics;

import android.content.Context;

import java.util.Map;

public class ConfBuilderHolder {

    public static class ConfBuilder {
        public Context appContext;

        public String appId;

        public com.huawei.hianalytics.abc.efg.cde.abc.cde settings;

        /**
         * A null context leaves appContext null, which makes every later build return null.
         */
        public ConfBuilder(Context context) {
            if (context != null) {
                this.appContext = context.getApplicationContext();
            }
            this.settings = new com.huawei.hianalytics.abc.efg.cde.abc.cde();
        }

        public com.huawei.hianalytics.abc.ijk.cde build(String tag) {
            // Without a context, build returns null before anything is created or handed on, and
            // settings are left untouched.
            if (this.appContext == null) {
                com.huawei.hianalytics.abc.efg.efg.abc.def("HiAnalyticsConf",
                        "analyticsConf create(): context is null,create failed!");
                return null;
            }
            com.huawei.hianalytics.abc.efg.efg.abc.bcd("HiAnalyticsConf", "Builder.create() is execute.");
            com.huawei.hianalytics.abc.ijk.cde analyticsConf = new com.huawei.hianalytics.abc.ijk.cde(tag);
            // The boolean is set on the builder's own settings before they are wrapped, so it
            // stays set for any later build from this builder.
            this.settings.abc(true);
            analyticsConf.abc(new com.huawei.hianalytics.abc.efg.cde.abc.cde(this.settings));
            com.huawei.hianalytics.abc.ijk.abc.abc().abc(this.appContext);
            com.huawei.hianalytics.abc.ijk.bcd.abc().abc(this.appContext);
            // appId is passed on as it is, which is null if setAppId was never called.
            com.huawei.hianalytics.abc.ijk.abc.abc().abc(this.appId);
            return analyticsConf;
        }


        public ConfBuilder setOptions(Map<String, String> options) {
            // A null map is ignored, and earlier options stay in place.
            if (options != null) {
                this.settings.abc(options);
            }
            return this;
        }

        public ConfBuilder setCollectUrl(String collectURL) {
            com.huawei.hianalytics.abc.efg.efg.abc.bcd("HiAnalyticsConf",
                    "Builder.setCollectURL(String collectURL) is execute.");
            this.settings.bcd(collectURL);
            return this;
        }

        public ConfBuilder setChannel(String channel) {
            com.huawei.hianalytics.abc.efg.efg.abc.bcd("HiAnalyticsConf",
                    "Builder.setChannel(String channel) is execute.");
            this.settings.abc(channel);
            return this;
        }

        public ConfBuilder setAppId(String appId) {
            com.huawei.hianalytics.abc.efg.efg.abc.bcd("HiAnalyticsConf", "Builder.setAppID is execute");
            this.appId = appId;
            return this;
        }

    }


}
