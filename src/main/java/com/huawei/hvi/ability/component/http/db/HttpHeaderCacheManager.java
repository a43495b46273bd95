/*
 * Reads and writes HttpHeaderCache rows in their own database, named by HttpHeaderCacheDbConfig.
 * Writes go through the inherited insertOrUpdate. Reads look up a row by cache key and return one
 * of its header fields. They return null when the key is null, when no row matches or when the DAO
 * could not be obtained.
 */
package com.huawei.hvi.ability.component.http.db;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import com.huawei.hvi.ability.component.db.manager.base.BaseDBManager;
import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.ArrayUtils;

import java.util.List;

/**
 * 缓存管理类
 */
public class HttpHeaderCacheManager extends BaseDBManager<HttpHeaderCache> {
    public static final String TAG = "HttpHeaderCacheManager";

    public static final String HTTP_HEADER_CACHE_DAO = "HttpHeaderCacheDao";

    public HttpHeaderCacheDao httpHeaderCacheDao = null;

    /**
     * HttpHeaderCacheManager构造函数
     */
    public HttpHeaderCacheManager() {
        super(HttpHeaderCache.class, HttpHeaderCacheDbConfig.getInstance().getDatabaseName());
        // daoSession comes from BaseDBManager and may be null; then httpHeaderCacheDao stays null
        // and every lookup returns null.
        if (daoSession != null) {
            httpHeaderCacheDao = (HttpHeaderCacheDao) daoSession.getDao(HTTP_HEADER_CACHE_DAO);
        }
    }

    /**
     * 插入
     *
     * @param bean data
     * @param key  key
     */
    public void insertOrUpdata(HttpHeaderCache bean, String key) {
        // Forwards unchanged to the inherited insertOrUpdate.
        insertOrUpdate(bean, key);
    }

    private HttpHeaderCache queryAllHttpHeaderCacheData(String key) {
        HttpHeaderCache value;
        if (httpHeaderCacheDao == null) {
            Logger.w(TAG, "httpHeaderCacheDao is null");
            return null;
        }

        if (key != null) {
            WhereCondition queryCondition = HttpHeaderCacheDao.Properties.CACHE_KEY.eq(key);
            QueryBuilder<HttpHeaderCache> queryBuilder = httpHeaderCacheDao.queryBuilder();
            queryBuilder.where(queryCondition);
            List<HttpHeaderCache> values = queryBuilder.list();

            // CACHE_KEY is the primary key, so at most one row matches and the first one is taken.
            if (!ArrayUtils.isEmpty(values)) {
                value = values.get(0);
            } else {
                value = null;
            }
        } else {
            value = null;
        }

        return value;
    }

    /**
     * Returns null only when no row is found; a row saved without this value gives an empty
     * string, because readEntity maps NULL columns to empty strings.
     */
    public String getLastModify(String key) {
        HttpHeaderCache value = queryAllHttpHeaderCacheData(key);
        if (null != value) {
            return value.getLastModify();
        }
        return null;
    }

    public String getExpires(String key) {
        HttpHeaderCache value = queryAllHttpHeaderCacheData(key);
        if (null != value) {
            return value.getExpires();
        }
        return null;
    }
}
