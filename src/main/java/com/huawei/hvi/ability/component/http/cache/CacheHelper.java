package com.huawei.hvi.ability.component.http.cache;

import com.huawei.hvi.ability.component.encrypt.SHA256Encrypter;
import com.huawei.hvi.ability.component.http.accessor.InnerEvent;
import com.huawei.hvi.ability.util.GsonUtils;

/**
 * Computes the cache key of a request event.
 */
public final class CacheHelper {
    private static final CacheHelper INSTANCE = new CacheHelper();

    private CacheHelper() {
    }

    public static CacheHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The key covers the event class, domain, interface and the event's serialised fields. Control
     * fields such as dataFrom are not serialised, so a cache read and a network fetch of the same
     * query share one key.
     */
    public String getCacheKey(InnerEvent event) {
        if (event == null) {
            return "";
        }
        String source = event.getClass().getName() + '|' + event.getDomain() + '|' + event.getInterfaceName() + '|'
            + GsonUtils.toJson(event);
        return SHA256Encrypter.getInstance().encrypt(source);
    }
}
