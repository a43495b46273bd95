package com.huawei.hvi.ability.component.http.transport.beans;

import com.huawei.hvi.ability.util.CharsetUtils;

import java.util.concurrent.TimeUnit;

/**
 * http全局配置
 *
 */
public class HttpConfig {
    /**
     * One attempt by default. No range check is made here or in setRetryTimes, so zero or negative
     * values are stored as given.
     */
    public static final int DEF_RETRY_TIMES = 1;

    /**
     * getContentType joins the MIME type and charset with this separator. For example,
     * "application/json" and "UTF-8" give "application/json; charset=UTF-8".
     */
    public static final String APPEND_TAG = "; charset=";

    public static final String DEF_MIME_TYPE = "text/xml";

    /**
     * Fifteen seconds in milliseconds, which is 15000. It fits an int, so the cast loses nothing.
     */
    public static final int DEF_TIMEOUT = (int) TimeUnit.SECONDS.toMillis(15);

    /**
     * 默认请求数据类型(application/json、application/x-www-data-urlencoded、text/xml...)
     */
    public String mimeType = DEF_MIME_TYPE;

    /**
     * 默认跟字符编码
     */
    public String charsetName;

    /**
     * 请求重试次数, 默认为1次
     */
    public int retryTimes = DEF_RETRY_TIMES;

    /**
     * 连接超时设置
     *
     * @see URLConnection#setConnectTimeout(int)
     * @deprecated 使用 {@link #callTimeout}代替
     */
    @Deprecated
    public int connectTimeout;

    /**
     * 数据传输超时设置, 适用于读取和写入<br>
     * 对于 GET 和 HEAD 请求，设定读数据的超时时间，其他的请求则是设置写数据的超时时间.<br>
     *
     * @see URLConnection#setReadTimeout(int)
     * @deprecated 使用 {@link #callTimeout}代替
     */
    @Deprecated
    public int readTimeout;

    /**
     * 多路/备份连接超时, 顺序执行{@link #retryTimes}重连
     *
     * @see URLConnection#setConnectTimeout(int)
     * @deprecated 使用 {@link #multiCallTimeout}代替
     */
    @Deprecated
    public int[] multiConnectTimeout;

    /**
     * 多路/备份数据传输超时, 顺序执行{@link #retryTimes}重连
     *
     * @see URLConnection#setReadTimeout(int)
     * @deprecated 使用 {@link #multiCallTimeout}代替
     */
    @Deprecated
    public int[] multiReadTimeout;

    /** 整个请求超时设置 */
    public int callTimeout;

    /** 多路/备份的整个请求超时设置, 顺序执行{@link #retryTimes}重连<br> */
    public int[] multiCallTimeout;

    /** 是否产品自己配置证书，默认为使用android/java系统证书 */
    public boolean isUseSelfCer;

    /** 是否使用 aegis 证书 */
    public boolean aegisCertificate;

    /**
     * 初始化
     */
    public HttpConfig() {
        //统一调整超时时间
        connectTimeout = DEF_TIMEOUT;
        // The deprecated timeouts get the same 15000 as callTimeout, so code that still reads them
        // sees a matching value. The multi* arrays are not set and stay null.
        readTimeout = DEF_TIMEOUT;
        callTimeout = DEF_TIMEOUT;
        // This is the default charset that getContentType appends. A later setCharsetName replaces
        // it.
        charsetName = CharsetUtils.getFormatedCharsetName("UTF-8");
    }

    /**
     * 获取重试次数
     *
     * @return 重试次数
     */
    public int getRetryTimes() {
        return retryTimes;
    }

    /**
     * 设置重试次数
     *
     * @param retryTimes 重试次数
     */
    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    /**
     * 获取连接超时时间
     *
     * @return 连接超时时间
     * @deprecated 使用 {@link #getCallTimeout}代替
     */
    @Deprecated
    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * 设置连接超时时间
     *
     * @param connectTimeout 连接超时时间
     * @deprecated 使用 {@link #setCallTimeout}代替
     */
    @Deprecated
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * 获取数据传输超时/SO_TIMEOUT 时间
     *
     * @return 数据传输超时/SO_TIMEOUT 时间
     * @deprecated 使用 {@link #getCallTimeout}代替
     */
    @Deprecated
    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * 设置数据传输/SO_TIMEOUT 超时时间
     *
     * @param readTimeout 数据传输/SO_TIMEOUT 超时时间
     * @deprecated 使用 {@link #setCallTimeout}代替
     */
    @Deprecated
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /**
     * 获取多路/备份连接超时时间
     *
     * @return 连接超时时间
     * @deprecated 使用 {@link #getMultiCallTimeout}代替
     */
    @Deprecated
    public int[] getMultiConnectTimeout() {
        return multiConnectTimeout;
    }

    /**
     * 设置多路/备份连接超时时间
     *
     * @param multiConnectTimeout 连接超时时间
     * @deprecated 使用 {@link #setMultiCallTimeout}代替
     */
    @Deprecated
    public void setMultiConnectTimeout(int[] multiConnectTimeout) {
        // The array is stored by reference, not copied, so later changes to the caller's array are
        // seen here.
        this.multiConnectTimeout = multiConnectTimeout;
    }

    /**
     * 获取多路/备份数据传输超时/SO_TIMEOUT 时间
     *
     * @return 多路/备份数据传输超时/SO_TIMEOUT 时间
     * @deprecated 使用 {@link #getMultiCallTimeout}代替
     */
    @Deprecated
    public int[] getMultiReadTimeout() {
        return multiReadTimeout;
    }

    /**
     * 设置多路/备份数据传输/SO_TIMEOUT 超时时间
     *
     * @param multiReadTimeout 数据传输/SO_TIMEOUT 超时时间
     * @deprecated 使用 {@link #setMultiCallTimeout}代替
     */
    @Deprecated
    public void setMultiReadTimeout(int[] multiReadTimeout) {
        this.multiReadTimeout = multiReadTimeout;
    }

    /**
     * 获取字符集
     *
     * @return 字符集编码
     */
    public String getCharsetName() {
        return charsetName;
    }

    /**
     * 设置字符集
     *
     * @param charsetName 字符集编码
     */
    public void setCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }

    /**
     * 获取 MIME TYPE
     *
     * @return MIME TYPE
     */
    public String getMimeType() {
        return mimeType;
    }

    /**
     * 设置 MIME TYPE
     *
     * @param mimeType MIME TYPE
     */
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * 获取 MIME TYPE 和字符集
     *
     * @return MIME TYPE和字符集
     */
    public String getContentType() {
        // Plain concatenation with no null check. A null mimeType or charsetName appears as the
        // text "null" in the header value.
        return mimeType + APPEND_TAG + charsetName;
    }

    /**
     * @return isUseSelfCer
     */
    public boolean isUseSelfCer() {
        return isUseSelfCer;
    }

    /**
     * @param isUseSelfCer 要设置的 isUseSelfCer
     */
    public void setUseSelfCer(boolean isUseSelfCer) {
        this.isUseSelfCer = isUseSelfCer;
    }

    /**
     * @return boolean
     */
    public boolean isAegisCertificate() {
        return aegisCertificate;
    }

    /**
     * @param aegisCertificate 要设置的 aegisCertificate
     */
    public void setAegisCertificate(boolean aegisCertificate) {
        this.aegisCertificate = aegisCertificate;
    }

    /**
     * @return int
     */
    public int getCallTimeout() {
        return callTimeout;
    }

    /**
     * @param callTimeout 要设置的 callTimeout
     */
    public void setCallTimeout(int callTimeout) {
        this.callTimeout = callTimeout;
    }

    /**
     * @return int数组
     */
    public int[] getMultiCallTimeout() {
        return multiCallTimeout;
    }

    /**
     * @param multiCallTimeout 要设置的 multiCallTimeout
     */
    public void setMultiCallTimeout(int[] multiCallTimeout) {
        // Stored by reference like the other multi* arrays, so the caller's later edits to the
        // array show through.
        this.multiCallTimeout = multiCallTimeout;
    }
}
