/*
 * Callback handed the session whenever the session manager starts one.
 */
package com.huawei.agconnect.apms;

import com.huawei.agconnect.apms.util.Session;

public interface SessionListener {
    void addNewSession(Session session);
}
