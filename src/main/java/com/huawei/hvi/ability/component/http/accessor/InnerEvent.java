/*
 * Base class for request events that carry per-request settings next to the request data. Every
 * constructor chains into the three-argument one, which gives the event a random UUID as its ID,
 * marks it HTTP v2 and puts an IdentifierTag entry in moreMsg. Caching, login, statistics and
 * callback-thread flags are plain fields with accessors. Domain name, server type and HTTP code
 * live in the moreMsg map and are read back with type checks and fallbacks.
 */
package com.huawei.hvi.ability.component.http.accessor;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.huawei.hvi.ability.component.http.accessor.constants.InterfaceEnum;
import com.huawei.hvi.ability.component.http.transport.beans.HttpConfig;
import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.CastUtils;
import com.huawei.hvi.ability.util.StringUtils;
import com.huawei.hvi.ability.util.analyze.DelayAnalyzer;

import java.util.HashMap;
import java.util.UUID;

/**
 * 内部请求事件基类
 */
public abstract class InnerEvent implements ValidatedBean {
    public static final String CUSTOMDATA = "CUSTOMDATA";

    /**
     * 默认登录码
     */
    public static final int HTTP_LOGIN_CODE_DEFAULT = -1;

    /**
     * 不需要登录
     */
    public static final int HTTP_NOT_NEED_LOGIN = 0;

    /**
     * 响应码
     */
    public static final int HTTP_CODE_400 = 400;
    public static final int HTTP_CODE_SLB_FLOW_CONTROL = 503;

    // 通用接口错误码
    public static final int HTTP_GW_CONTENT_ERROR_CODE = 110101;
    public static final int HTTP_GW_USER_ERROR_CODE = 110201;

    /**
     * 需要正常登录
     */
    public static final int HTTP_NEED_LOGIN_NORMAL = 1;

    /**
     * 主动登录的错误码
     */
    public static final int HTTP_NEED_LOGIN_USER = 2;

    public static final String TAG = "InnerEvent";

    @Expose(serialize = false)
    public final InterfaceEnum interfaceEnum;

    @Expose(serialize = false)
    public final String eventID;

    @Expose(serialize = false)
    public final boolean isHttps;

    @Expose(serialize = false)
    public boolean needCache;

    @Expose(serialize = false)
    public boolean needEncryptCache;

    @Expose(serialize = false)
    public int dataFrom = 1002;

    /**
     * Starts at HTTP_LOGIN_CODE_DEFAULT, -1, which differs from each of the login values 0, 1 and
     * 2.
     */
    @Expose(serialize = false)
    public int loginCode = HTTP_LOGIN_CODE_DEFAULT;

    @Expose(serialize = false)
    public boolean needRetryAfterLogin = true;

    @Expose(serialize = false)
    public boolean invokeStat = true;

    /**
     * Starts as false, but every constructor path calls setHttpV2(true), so a new event reports
     * true until it is changed.
     */
    @Expose(serialize = false)
    public boolean isHttpV2 = false;

    @Expose(serialize = false)
    public boolean isCallbackOnMainThread = true;

    @Expose(serialize = false)
    public String lastModify;

    /**
     * Field initializers run before the constructor body, so this is null when the constructor's
     * addMoreMsg call creates it.
     */
    @Expose(serialize = false)
    public HashMap<String, Object> moreMsg;

    /**
     * Kept apart from the "Domain" entry in moreMsg: setDomain and setDomainName write to
     * different places, and getDomain and getDomainName read them independently.
     */
    @Expose(serialize = false)
    public String domain;

    @Expose(serialize = false)
    public String interfaceName;

    @Expose(serialize = false)
    public HttpConfig httpConfig;

    @Expose(serialize = false)
    public DelayAnalyzer delayAnalyzer;

    @Expose(serialize = false)
    public String specialPoolGroup;

    public InnerEvent() {
        this(null);
    }

    /**
     * interfaceEnum may be null, as with the no-argument constructor; getInterfaceName then falls
     * back to an empty string unless a name was set.
     */
    public InnerEvent(InterfaceEnum interfaceEnum) {
        this(interfaceEnum, false);
    }

    public InnerEvent(InterfaceEnum interfaceEnum, boolean isHttps) {
        this.interfaceEnum = interfaceEnum;
        // Random per instance, so the ID identifies this event rather than its interface.
        eventID = UUID.randomUUID().toString();
        this.isHttps = isHttps;
        setHttpV2(true);
        // Every event starts with this moreMsg entry; a later addMoreMsg with the same key
        // replaces it.
        addMoreMsg("IdentifierTag", "Default-HttpInterceptTag");
    }

    public boolean isNeedRetryAfterLogin() {
        return needRetryAfterLogin;
    }

    public void setNeedRetryAfterLogin(boolean needRetryAfterLogin) {
        this.needRetryAfterLogin = needRetryAfterLogin;
    }

    /**
     * 刷新事件，默认直接回调成功
     *
     * @param innerEventRefreshCallback 回调
     */
    public void refresh(IInnerEventRefreshCallback innerEventRefreshCallback) {
        // Reports success at once on the calling thread without doing any work; the callback is
        // used directly, so passing null throws NullPointerException.
        Logger.i(TAG, "refresh");
        innerEventRefreshCallback.refreshSuccess();
    }

    public InterfaceEnum getInterfaceEnum() {
        return interfaceEnum;
    }

    public String getEventID() {
        return eventID;
    }

    public boolean isHttps() {
        return isHttps;
    }

    public int getDataFrom() {
        return dataFrom;
    }

    public boolean isNeedCache() {
        return needCache;
    }

    public void setNeedCache(boolean needCache) {
        this.needCache = needCache;
    }

    public boolean isNeedEncryptCache() {
        return needEncryptCache;
    }

    public void setNeedEncryptCache(boolean needEncryptCache) {
        this.needEncryptCache = needEncryptCache;
    }

    public void setDataFrom(int dataFrom) {
        this.dataFrom = dataFrom;
    }

    @Override
    public String toString() {
        return "[InnerEvent]interfaceEnum: " + interfaceEnum;
    }

    public int getLoginCode() {
        return loginCode;
    }

    public String getDomainName() {
        // Only a String value counts; a missing key or any other type yields an empty string.
        Object domainName = getMoreMsg("Domain");
        if (domainName instanceof String) {
            return (String) domainName;
        } else {
            return "";
        }
    }

    public int getSrvType() {
        // Only an Integer counts, so a Long 2L stored under "ServerType" still yields the default
        // 1, as does a missing entry.
        Object type = getMoreMsg("ServerType");
        if (type instanceof Integer) {
            return (Integer) type;
        } else {
            return 1;
        }
    }

    public void setDomainName(String domainName) {
        // Blank names are ignored, so an earlier domain name survives a call with an empty or
        // whitespace-only string.
        if (StringUtils.isNotBlank(domainName)) {
            addMoreMsg("Domain", domainName);
        }
    }

    /**
     * 设置详细Http返回码
     *
     * @param httpCode Http返回码
     */
    public void setHttpCode(String httpCode) {
        // Blank codes are ignored in the same way, leaving any earlier "HttpCode" entry in place.
        if (StringUtils.isNotBlank(httpCode)) {
            addMoreMsg("HttpCode", httpCode);
        }
    }

    /**
     * 获取详细Http返回码
     *
     * @return Http返回码
     */
    public String getHttpCode() {
        final Object httpCode = getMoreMsg("HttpCode");
        return CastUtils.castToString(httpCode);
    }

    public void setLoginCode(int loginCode) {
        this.loginCode = loginCode;
    }

    public String getLastModify() {
        return lastModify;
    }

    public void setLastModify(String lastModify) {
        this.lastModify = lastModify;
    }

    /**
     * 添加自定义属性
     *
     * @param key   名称
     * @param value 属性值
     */
    public void addMoreMsg(String key, Object value) {
        if (moreMsg == null) {
            moreMsg = new HashMap<>();
        }
        // HashMap.put replaces any earlier value stored under the same key.
        moreMsg.put(key, value);
    }

    /**
     * 获取自定义属性
     *
     * @param key key
     * @return 获取自定义属性值
     */
    @Nullable
    public Object getMoreMsg(String key) {
        // Gives null both for a missing key and for a key stored with a null value.
        return moreMsg == null ? null : moreMsg.get(key);
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getInterfaceName() {
        // A non-empty explicit name takes precedence over the enum's URI.
        if (StringUtils.isNotEmpty(interfaceName)) {
            return interfaceName;
        } else {
            return getInterfaceEnum() == null ? "" : getInterfaceEnum().getUri();
        }
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public HttpConfig getHttpConfig() {
        return httpConfig;
    }

    public void setHttpConfig(HttpConfig httpConfig) {
        this.httpConfig = httpConfig;
    }

    public boolean isHttpV2() {
        return isHttpV2;
    }

    public void setHttpV2(boolean httpV2) {
        isHttpV2 = httpV2;
    }

    public boolean isInvokeStat() {
        return invokeStat;
    }

    public void setInvokeStat(boolean invokeStat) {
        this.invokeStat = invokeStat;
    }

    public DelayAnalyzer getDelayAnalyzer() {
        return delayAnalyzer;
    }

    public void setDelayAnalyzer(DelayAnalyzer delayAnalyzer) {
        this.delayAnalyzer = delayAnalyzer;
    }

    public String getSpecialPoolGroup() {
        return specialPoolGroup;
    }

    public void setSpecialPoolGroup(String specialPoolGroup) {
        this.specialPoolGroup = specialPoolGroup;
    }

    public boolean isCallbackOnMainThread() {
        return isCallbackOnMainThread;
    }

    public void setCallbackOnMainThread(boolean callbackOnMainThread) {
        isCallbackOnMainThread = callbackOnMainThread;
    }
}
