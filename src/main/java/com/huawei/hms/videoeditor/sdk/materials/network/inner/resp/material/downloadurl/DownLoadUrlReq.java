/*
 * Sends a download-url request and reports each reply to the callback passed to the constructor.
 * downloadUrlReqAsync starts the call. For each event, getConverter makes a new
 * DownLoadUrlConverter that builds the body and parses the reply into a DownLoadUrlResp.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.downloadurl;

import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hvi.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hvi.ability.component.http.accessor.IMessageConverter;
import com.huawei.hvi.ability.component.http.transport.HttpRequest;

/**
 * Gets the url request interface
 */
public class DownLoadUrlReq extends BaseRequest<DownLoadUrlEvent, DownLoadUrlResp> {

    public static final String TAG = "DownLoadUrlReq";

    /**
     * Creates the request
     *
     * @param chlCallback The listener returns the result
     */
    public DownLoadUrlReq(HttpCallBackListener<DownLoadUrlEvent, DownLoadUrlResp> chlCallback) {
        super(chlCallback);
    }

    public int downloadUrlReqAsync(DownLoadUrlEvent proEvent) {
        // send runs only when checkNetWorkPermission() is true, and 0 is then returned; otherwise
        // the method returns 9 and sends nothing.
        if (checkNetWorkPermission()) {
            send(proEvent);
            return 0;
        }
        return 9;
    }

    @Override
    public IMessageConverter<DownLoadUrlEvent, DownLoadUrlResp, HttpRequest, String> getConverter(DownLoadUrlEvent proEvent) {

        IMessageConverter<DownLoadUrlEvent, DownLoadUrlResp, HttpRequest, String> msgConverter = new DownLoadUrlConverter();

        return msgConverter;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }
}
