package com.huawei.hvi.ability.component.http.accessor;

/**
 * Told about the result of a login started for a request.
 */
public interface LoginCallbackInterface {
    void onLoginSuccess();

    void onLoginFailed(int errCode);
}
