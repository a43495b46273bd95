/*
 * Holds the HTTP header names a request can carry: auth token, device language and country,
 * gray-release flag, app and SDK identifiers and versions, trace and request IDs, forwarded client
 * IP, certificate fingerprint, country code, package name and ML Kit version. The class is final
 * and holds only string constants, so callers read the names directly.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.base;

/**
 * 请求Header参数
 *
 */
public final class RequestParamsIn {
    /**
     * 鉴权 AccessToken
     */
    public static final String X_AUTHORIZATION = "Authorization";
    /**
     * 设备语言
     */
    public static final String X_LANGUAGE = "X-Language";
    /**
     * 设备国家
     */
    public static final String X_COUNTRY = "x-country";
    /**
     * 灰度请求标识
     */
    public static final String X_IS_GRAY = "x-is-gray";
    /**
     * appid
     */
    public static final String X_APPID = "x-appId";
    /**
     * 应用版本号
     */
    public static final String X_APPVER = "x-appVer";

    /**
     * SDKVersion
     */
    public static final String X_SDKVERSION = "X-SDKVersion";

    /**
     * 透传traceId
     */
    public static final String X_TRACED = "x-traceId";

    /**
     * X真实IP地址
     */
    public static final String X_FORWARDED_FOR = "X-Forwarded-For";

    /**
     * 请求的唯一标识
     */
    public static final String X_REQUEST_ID = "X-Request-ID";

    /**
     * Header name for the HMS application ID. It is all upper case, unlike several names here, and
     * HTTP matches header names regardless of case.
     */
    public static final String HMS_APPLICATION_ID = "HMS-APPLICATION-ID";

    /**
     * SHA证书指纹
     */
    public static final String CERTFINGERPRINT = "CertFingerprint";

    /**
     * csgw国家码
     */
    public static final String X_COUNTRY_CODE = "X-Country-Code";

    /**
     * 包名
     */
    public static final String X_PACKAGE_NAME = "X-Package-Name";

    /**
     * 版本号
     */
    public static final String X_MLKIT_VERSION = "X-Mlkit-Version";
}
