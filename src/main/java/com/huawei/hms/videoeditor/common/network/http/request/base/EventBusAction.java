/*
 * String keys for the terms signing and terms status code event actions.
 */
package com.huawei.hms.videoeditor.common.network.http.request.base;

public class EventBusAction {
    public static final String TERMS_SIGN = "terms_sign";

    public static final String TERMS_STATUS_CODE = "terms_error_code";
}
