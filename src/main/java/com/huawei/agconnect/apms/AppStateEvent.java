/*
 * Event object passed to foreground and background callbacks, carrying its source.
 */
package com.huawei.agconnect.apms;

import java.util.EventObject;

public class AppStateEvent extends EventObject {
    public AppStateEvent(Object obj) {
        super(obj);
    }
}
