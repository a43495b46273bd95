/*
 * Passes library request callbacks on to a listener supplied by the caller: doCompleted and
 * doError send each outcome to onComplete or onError. preparePooledAccessor wires each event to
 * the message converter that subclasses pick in getConverter. A response counts as success only
 * when its own isResponseSuccess says so, and a null or failed response becomes an error with a
 * numeric code. If no listener was given, outcomes are logged and dropped. It also offers a check
 * of the app's network permissions.
 */
package com.huawei.hms.videoeditor.common.network.http.base;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hvi.ability.component.http.accessor.BaseInnerRequest;
import com.huawei.hvi.ability.component.http.accessor.ErrorCode;
import com.huawei.hvi.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hvi.ability.component.http.accessor.IMessageConverter;
import com.huawei.hvi.ability.component.http.accessor.InnerEvent;
import com.huawei.hvi.ability.component.http.accessor.InnerResponse;
import com.huawei.hvi.ability.component.http.accessor.PooledAccessor;
import com.huawei.hvi.ability.component.http.accessor.sender.CommonMessageSender;
import com.huawei.hvi.ability.component.http.transport.HttpRequest;
import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.MathUtils;

/**
 *所有请求事件继承该基类（封装了请求回调的实现）。
 */
public abstract class BaseRequest<Event extends InnerEvent, Response extends InnerResponse>
        extends BaseInnerRequest<Event, Response> {
    public static final String TAG = "BaseRequest";
    /**
     * Code reported for a null response, and passed as the fallback when parsing a response's
     * result code.
     */
    public static final int ERROR_UNKNOW = -2;
    /**
     * May be null; both dispatch helpers check it before each call.
     */
    public HttpCallBackListener<Event, Response> mOuterListener;

    public BaseRequest(HttpCallBackListener<Event, Response> listener) {
        mOuterListener = listener;
    }

    private void doCompletedWithResponse(Event event, Response resp) {
        if (mOuterListener == null) {
            Logger.w(getLogTag(), "doCompletedWithResponse,outListener is null");
            return;
        }
        Logger.i(getLogTag(), "doCompletedWithResponse success");
        mOuterListener.onComplete(event, resp);
    }

    private void doErrWithResponse(Event event, int errCode, String errMsg) {
        if (mOuterListener == null) {
            Logger.w(getLogTag(), "doErrWithResponse,outListener is null");
            return;
        }
        Logger.i(getLogTag(), "doErrWithResponse,errorCode is :" + errCode);
        mOuterListener.onError(event, errCode, errMsg);
    }

    @Override
    public void doError(Event innerEvent, int error) {
        // Library error codes are turned into text by ErrorCode before they reach the listener.
        doErrWithResponse(innerEvent, error, ErrorCode.getErrMsg(error));
    }

    @Override
    public void doCompleted(Event innerEvent, Response innerResponse) {
        if (innerResponse == null) {
            doErrWithResponse(innerEvent, ERROR_UNKNOW, "innerResponse is null");
        } else if (innerResponse.isResponseSuccess()) {
            doCompletedWithResponse(innerEvent, innerResponse);
        } else {
            // The string result code is parsed back to an int; for a BaseCloudResp with retCode
            // 100000 this gives onError(event, 100000, retMsg).
            doErrWithResponse(innerEvent, MathUtils.parseInt(innerResponse.getResponseResultCode(), ERROR_UNKNOW),
                innerResponse.getResponseResultMsg());
        }
    }

    @Override
    public PooledAccessor<Event, Response> preparePooledAccessor(
        InnerHttpCallback innerHttpCallback, Event event) {
        // The event decides whether its callback runs on the main thread, and a new
        // CommonMessageSender wraps the converter picked for this particular event.
        innerHttpCallback.setCallbackRunMainThread(event.isCallbackOnMainThread());
        return new PooledAccessor<Event, Response>(event, new CommonMessageSender<>(getConverter(event)),
            innerHttpCallback);
    }

    /***
     * 获取请求转换成HTTPRequest类的转换器
     *
     * @param event 每个请求事件的实体类
     */
    public abstract IMessageConverter<Event, Response, HttpRequest, String> getConverter(Event event);

    /**
     * Returns true only if none of INTERNET, ACCESS_NETWORK_STATE and CHANGE_NETWORK_STATE is
     * reported as PERMISSION_DENIED for the application context; each result is logged first.
     */
    public boolean checkNetWorkPermission(){
        int permissionInternet = ContextCompat.checkSelfPermission(HVEEditorLibraryApplication.getContext(), "android.permission.INTERNET");
        SmartLog.i(TAG, "App's INTERNET permission is " + permissionInternet);
        int permissionAccessInternet = ContextCompat.checkSelfPermission(HVEEditorLibraryApplication.getContext(), "android.permission.ACCESS_NETWORK_STATE");
        SmartLog.i(TAG, "App's ACCESS_NETWORK_STATE permission is " + permissionAccessInternet);
        int permissionChangeInternet = ContextCompat.checkSelfPermission(HVEEditorLibraryApplication.getContext(), "android.permission.CHANGE_NETWORK_STATE");
        SmartLog.i(TAG, "App's CHANGE_NETWORK_STATE permission is " + permissionChangeInternet);

        return permissionInternet != PackageManager.PERMISSION_DENIED && permissionChangeInternet != PackageManager.PERMISSION_DENIED && permissionAccessInternet != PackageManager.PERMISSION_DENIED;
    }
}
