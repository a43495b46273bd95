package com.huawei.hvi.ability.component.http.transport.beans;

/**
 * http 请求参数
 *
 */
public class HttpParameter extends NameValuePair {

    /**
     * Defaults to true, so ParamBuncher URL-encodes the value unless setEncoding(false) is called.
     * A plain NameValuePair is always encoded.
     */
    public boolean encoding = true;

    /**
     * 空构造器
     */
    public HttpParameter() {
        super();
    }

    /**
     * 初始化
     *
     * @param name  参数名
     * @param value 参数值
     */
    public HttpParameter(String name, String value) {
        super(name, value);
    }

    /**
     * @return boolean
     */
    public boolean isEncoding() {
        return encoding;
    }

    /**
     * 是否需要编码
     *
     * @param encoding true:编码，false:不编码
     */
    public void setEncoding(boolean encoding) {
        this.encoding = encoding;
    }
}
