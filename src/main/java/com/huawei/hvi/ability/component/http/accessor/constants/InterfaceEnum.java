package com.huawei.hvi.ability.component.http.accessor.constants;

/**
 * A server interface an event is sent to; getUri gives its path.
 */
public interface InterfaceEnum {
    String getUri();
}
