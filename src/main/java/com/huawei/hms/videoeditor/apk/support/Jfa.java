package com.huawei.hms.videoeditor.apk.support;

import java.io.IOException;

/**
 * A single REST call (Retrofit's Call) as the landmark analyzer names its members.
 */
public interface Jfa<T> {
    lga<T> execute() throws IOException;

    void cancel();

    boolean isCanceled();

    boolean isExecuted();
}
