/*
 * Builds cloud JSON requests on top of BaseConverter and unwraps their replies. convertEvent first
 * gets the URL and method from the parent, then adds a fixed set of headers, a body of common app
 * and device info plus the subclass's data, and optional cache settings. convertResp reads the
 * reply envelope, hands its data element to convert, and copies the envelope's code and message
 * onto the result so BaseRequest can judge success. Headers and the common body are rebuilt on
 * each call from global configuration and device state.
 */
package com.huawei.hms.videoeditor.common.network.http.request.base;

import android.content.Context;
import android.os.Build;

import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.common.agc.HVEApplicationSetting;
import com.huawei.hms.videoeditor.common.network.http.base.BaseConverter;
import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;
import com.huawei.hms.videoeditor.common.network.http.config.RequestConfigManager;
import com.huawei.hms.videoeditor.common.utils.DeviceUtils;
import com.huawei.hms.videoeditor.sdk.materials.network.utils.CountryResolver;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hvi.ability.component.exception.ParameterException;
import com.huawei.hvi.ability.component.http.cache.CacheHelper;
import com.huawei.hvi.ability.component.http.transport.HttpRequest;
import com.huawei.hvi.ability.component.http.transport.constants.HttpMethod;
import com.huawei.hvi.ability.component.http.transport.entity.StringEntity;
import com.huawei.hvi.ability.util.GsonUtils;
import com.huawei.hvi.ability.util.HwJsonObject;
import com.huawei.hvi.ability.util.LanguageUtils;
import com.huawei.hvi.ability.util.PackageUtils;
import com.huawei.hvi.ability.util.StringUtils;

import java.io.IOException;
import java.util.UUID;

public abstract class BaseCloudConverter<E extends BaseEvent, R extends BaseCloudResp> extends BaseConverter<E, R> {
    @Override
    public HttpRequest convertEvent(E iEvent) throws IOException, ParameterException {
        // Throws IOException when no URL can be built, so outerRequest is never null below.
        HttpRequest outerRequest = super.convertEvent(iEvent);
        setHttpHeader(outerRequest);

        HwJsonObject bodyJsonObj = getCommonBody();
        // Only POST requests get a body, and only then is getDataBody called; the body has the
        // keys appInfo, deviceInfo and data.
        if (outerRequest.getMethod().equals(HttpMethod.POST)) {
            HwJsonObject dataJsonObj = getDataBody(iEvent);
            bodyJsonObj.put("data", dataJsonObj);

            outerRequest.setRequestEntity(new StringEntity(bodyJsonObj.toString(), "UTF-8"));
        }
        // CacheHelper derives the cache key from the event, and encryption of the cached copy
        // follows the event's own flag.
        if (iEvent.isNeedCache()) {
            String jsonString = CacheHelper.getInstance().getCacheKey(iEvent);

            outerRequest.setCacheKey(jsonString);
            outerRequest.setNeedCache(true);
            outerRequest.setNeedEncryptCache(iEvent.isNeedEncryptCache());
        }
        return outerRequest;
    }

    private void setHttpHeader(HttpRequest outerRequest) {
        Context applicationContext = HVEApplication.getInstance().getAppContext();
        HVEApplicationSetting setting;
        // Prefers the settings already held by HVEApplication and reads them from resources only
        // when none are set; the package name header comes from them.
        if(HVEApplication.getInstance().getAppSetting() != null){
            setting = HVEApplication.getInstance().getAppSetting();
        }else{
            setting = HVEApplicationSetting.fromResource(applicationContext);
        }
        // A new random ID for each request, sent as X-Request-ID.
        UUID sequenceId = UUID.randomUUID();
        outerRequest.addHeader("x-appId",
                RequestConfigManager.getParameterConfig().getAppId());
        outerRequest.addHeader("x-appVer", String.valueOf(PackageUtils.getVersionCode()));
        // Two country headers are sent: this one from the parameter configuration, and
        // X-Country-Code below from CountryResolver.
        outerRequest.addHeader("x-country", RequestConfigManager.getParameterConfig().getCountryCode());

        outerRequest.addHeader("Content-Type", "application/json; charset=UTF-8");
        outerRequest.addHeader("HMS-APPLICATION-ID", "YOUR_HMS_APPLICATION_ID");
        outerRequest.addHeader("X-Mlkit-Version", "1.0.0.200.060");
        outerRequest.addHeader("X-Package-Name", setting.getPackageName());
        outerRequest.addHeader("X-Request-ID", String.valueOf(sequenceId));
        outerRequest.addHeader("X-Country-Code", new CountryResolver(applicationContext, false).getCountryCode());

        outerRequest.addHeader("Authorization", "Bearer" + " " + HVEApplication.getInstance().getApiKey());
        outerRequest.addHeader("X-Language", LanguageUtils.getWholeI18N());
        outerRequest.addHeader("X-SDKVersion", "1.0.0.200.060");
    }

    /**
     * 公共请求体
     */
    public HwJsonObject getCommonBody() {
        HwJsonObject jsonObject = new HwJsonObject();
        AppInfo appInfo = new AppInfo();
        appInfo.setI18n(LanguageUtils.getWholeI18N());
        SmartLog.i("BaseCloudConverter", "LanguageUtils.getWholeI18N value is : " + LanguageUtils.getWholeI18N());
        appInfo.setPackageName(PackageUtils.getPackageName());
        jsonObject.put("appInfo", appInfo);

        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceBrand(Build.BRAND);
        deviceInfo.setDeviceVendor(Build.MANUFACTURER);

        deviceInfo.setCertificateHash(RequestConfigManager.getParameterConfig().getCertificateHash());

        deviceInfo.setRomVer(DeviceUtils.getRomVersion());
        deviceInfo.setDeviceIdType(DeviceUtils.getDeviceIdType());
        // An empty model string is replaced by the literal UNKNOW.
        deviceInfo.setTerminalType(StringUtils.isNotEmpty(Build.MODEL) ? Build.MODEL : "UNKNOW");
        deviceInfo.setDeviceId(DeviceUtils.getDeviceId());

        jsonObject.put("deviceInfo", deviceInfo);
        return jsonObject;
    }

    /**
     * Does no checks here; success is judged later from retCode in BaseRequest.doCompleted.
     */
    @Override
    public void checkResp(E event, R response) {
    }

    @Override
    public R convertResp(String resp) throws IOException {
        BaseCloudResp baseResp = GsonUtils.fromJson(resp, BaseCloudResp.class);
        // A null envelope gives a null result, which BaseRequest.doCompleted reports as error
        // ERROR_UNKNOW.
        if (baseResp == null) {
            return null;
        }
        R cloudRESTResp = this.convert(baseResp.getData());
        // Code and message come only from the envelope, so a reply with retCode 0 makes the
        // converted response succeed.
        if (cloudRESTResp != null) {
            cloudRESTResp.setRetCode(baseResp.getRetCode());
            cloudRESTResp.setRetMsg(baseResp.getRetMsg());
        }
        return cloudRESTResp;
    }

    public abstract E addParameter(E event);

    /**
     * Supplies the payload placed under the data key; called only for POST requests.
     */
    public abstract HwJsonObject getDataBody(E event);
}
