/*
 * Holds one row of cached HTTP header data: the key it is stored under plus its lastModify and
 * expires values, all kept as raw strings.
 */
package com.huawei.hvi.ability.component.http.db;

import com.huawei.hvi.ability.component.json.JsonBean;

/**
 * db实体类
 */
public class HttpHeaderCache extends JsonBean {
    /**
     * Primary key of the HTTP_HEADER_CACHE table as mapped by HttpHeaderCacheDao; a null key makes
     * hasKey return false.
     */
    public String cacheKey;
    public String lastModify;
    public String expires;

    public HttpHeaderCache() {
    }

    public HttpHeaderCache(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public HttpHeaderCache(String cacheKey, String lastModify, String expires) {
        this.cacheKey = cacheKey;
        this.lastModify = lastModify;
        this.expires = expires;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public String getLastModify() {
        return lastModify;
    }

    public void setLastModify(String lastModify) {
        this.lastModify = lastModify;
    }

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }
}
