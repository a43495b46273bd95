package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;

import java.io.File;

/**
 * Video disk cache under its short name; d(url) gives the URL to play.
 */
public class Zl extends ProxyCacheServer {
    protected Zl(a builder) {
        super(builder);
    }

    public String d(String url) {
        return getProxyUrl(url);
    }

    /**
     * Builder under its short name: a(directory), a(maximum size), a(file naming), a() builds.
     */
    public static class a extends ProxyCacheServer.Builder {
        public a(Context context) {
            super(context);
        }

        public a a(File directory) {
            setCacheDirectory(directory);
            return this;
        }

        public a a(long bytes) {
            setMaxCacheSize(bytes);
            return this;
        }

        public a a(FileNameGenerator generator) {
            setFileNameGenerator(generator);
            return this;
        }

        public Zl a() {
            return new Zl(this);
        }
    }
}
