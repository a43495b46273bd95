/*
 * Concrete provider with no behavior of its own; its constructor is private, so instances come
 * only from Builder.build.
 */
package com.huawei.videoeditor.materials.rest;

import android.content.Context;

@SuppressWarnings("unused")
public class SimpleRestClientProvider extends AbstractRestClientProvider {

    private SimpleRestClientProvider(Context context) {
        super(context);
    }

    public static class Builder {
        /**
         * Each call returns a new provider instance.
         */
        public static SimpleRestClientProvider build(Context context) {
            return new SimpleRestClientProvider(context);
        }
    }
}
