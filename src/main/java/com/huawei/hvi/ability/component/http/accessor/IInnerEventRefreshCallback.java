package com.huawei.hvi.ability.component.http.accessor;

/**
 * Told whether an event refresh succeeded.
 */
public interface IInnerEventRefreshCallback {
    void refreshSuccess();

    void refreshFailed();
}
