package com.huawei.hvi.ability.component.http.accessor;

import com.huawei.hvi.ability.component.http.accessor.sender.CommonMessageSender;
import com.huawei.hvi.ability.component.http.flowcontrol.FlowControlManager;
import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.MathUtils;
import com.huawei.hvi.ability.util.StringUtils;
import com.huawei.hvi.ability.util.concurrent.ThreadPoolUtil;

/**
 * Runs one request on a pool thread and hands the result to the callback. Interfaces under flow
 * control are refused before sending; a reply that calls for flow control (HTTP 503 or result code
 * 10) puts its interface under it.
 *
 * @param <E> event type
 * @param <R> response type
 */
public class PooledAccessor<E extends InnerEvent, R extends InnerResponse> implements Runnable {
    private static final String TAG = "PooledAccessor";

    private final E event;

    private final CommonMessageSender<E, R> sender;

    private final HttpCallBackListener<E, R> callback;

    public PooledAccessor(E event, CommonMessageSender<E, R> sender, HttpCallBackListener<E, R> callback) {
        this.event = event;
        this.sender = sender;
        this.callback = callback;
    }

    /**
     * Queues the request on the event's own pool group, or the normal pool.
     */
    public void startup() {
        String group = event.getSpecialPoolGroup();
        if (StringUtils.isNotEmpty(group)) {
            ThreadPoolUtil.submitWithGroup(group, this);
        } else {
            ThreadPoolUtil.submit(this);
        }
    }

    @Override
    public void run() {
        boolean fromCache = event.getDataFrom() == CommonMessageSender.DATA_FROM_CACHE;
        if (!fromCache && FlowControlManager.getInstance().iFlowControlInterface(event)) {
            Logger.w(TAG, "interface is under flow control: " + event.getInterfaceName());
            notifyError(ErrorCode.FLOW_CONTROL, ErrorCode.getErrMsg(ErrorCode.FLOW_CONTROL));
            return;
        }
        R response;
        try {
            response = sender.send(event);
        } catch (CommonMessageSender.SendException e) {
            checkFlowControl(e.getErrorCode());
            notifyError(e.getErrorCode(), e.getMessage());
            return;
        } catch (RuntimeException e) {
            Logger.e(TAG, "request failed", e);
            notifyError(ErrorCode.UNKNOWN, e.getMessage());
            return;
        }
        if (response != null && !response.isResponseSuccess()) {
            checkFlowControl(MathUtils.parseInt(response.getResponseResultCode(), ErrorCode.UNKNOWN));
        }
        if (callback != null) {
            callback.onComplete(event, response);
        }
    }

    private void checkFlowControl(int errorCode) {
        FlowControlManager manager = FlowControlManager.getInstance();
        if (manager.isNeedFlowControl(event, errorCode)) {
            manager.doOnFlowControl(event.getInterfaceName());
        }
    }

    private void notifyError(int errorCode, String errorMsg) {
        if (callback != null) {
            callback.onError(event, errorCode, errorMsg);
        }
    }
}
