package com.huawei.hvi.ability.component.http.accessor;

/**
 * Marks a bean that is serialised to JSON and checked before use.
 */
public interface ValidatedBean {
}
