/*
 * Sends a HianalyticsEvent through the BaseRequest machinery, with results going to the listener
 * passed to the constructor. downloadUrlReqAsync checks network permission before sending, and
 * getConverter gives each send a HianalyticsConverter that builds the body and parses the reply.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.hianalytics;

import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hvi.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hvi.ability.component.http.accessor.IMessageConverter;
import com.huawei.hvi.ability.component.http.transport.HttpRequest;

/**
 * Hianalytics reports requests
 *
 */
public class HianalyticsReq extends BaseRequest<HianalyticsEvent, HianalyticsResp> {
    public static final String TAG = "HianalyticsReq";

    public HianalyticsReq(HttpCallBackListener<HianalyticsEvent, HianalyticsResp> listener) {
        super(listener);
    }

    /**
     * Sends the event if network access is permitted.
     *
     * @return 0 when sent, 9 when network permission is missing
     */
    public int downloadUrlReqAsync(final HianalyticsEvent event) {
        // Without permission it returns 9 before send is reached, so no request is made.
        if (!checkNetWorkPermission()) {
            return 9;
        }
        send(event);
        return 0;
    }

    @Override
    public IMessageConverter<HianalyticsEvent, HianalyticsResp, HttpRequest, String> getConverter(HianalyticsEvent event) {
        // A new converter is made per call; it has no fields, so nothing is shared between
        // requests.
        return new HianalyticsConverter();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }
}
