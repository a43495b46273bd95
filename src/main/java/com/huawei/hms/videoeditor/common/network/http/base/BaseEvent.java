/*
 * Event whose server path is the given interface name, with HTTP/2 on by default.
 */
package com.huawei.hms.videoeditor.common.network.http.base;

import com.huawei.hvi.ability.component.http.accessor.InnerEvent;

public class BaseEvent extends InnerEvent {
    public BaseEvent(String interfaceName) {
        setInterfaceName(interfaceName);
        setHttpV2(true);
    }
}
