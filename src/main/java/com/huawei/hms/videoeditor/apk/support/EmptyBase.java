/*
 * A concrete class with no state and a constructor that does nothing.
 */
package com.huawei.hms.videoeditor.apk.support;

public class EmptyBase {
    public EmptyBase() {
    }
}
