package com.huawei.hvi.ability.util.deliver;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hvi.ability.util.StringUtils;

/**
 * 用于安全传递Object对象Bundle数据
 *
 */
public class SafeDeliverUtils {

    /**
     * 取出实际数据
     * put的时候是通过 ObjectContainer的push方法,所以get的时候,对应的取值一次性 所以其实是从容器销毁
     *
     * @param type 返回类
     * @param intent mIntent
     * @return null,表示没数据,value是null也属于没数据
     */
    public static <T> T getObject(Class<T> type, String extraKey, Intent intent) {
        if (intent != null && !StringUtils.isBlank(extraKey) && type != null) {
            // A missing extra yields NO_ID, which matches no stored entry, so null is returned.
            long savedId = intent.getLongExtra(extraKey, ObjectContainer.NO_ID);
            // One-shot: the entry is removed, so reading the same intent a second time gives null.
            return ObjectContainer.get(savedId, type);
        }
        return null;
    }

    /**
     * Put Serializable
     *
     * @param key bundle key
     * @param mBundle target bundle
     * @param object object to pass
     */
    public static void putSerializable(String key, Bundle mBundle, Object object) {
        if (mBundle != null && !StringUtils.isBlank(key)) {
            // Only the id goes into the bundle. The object stays in this process's static map, so
            // the receiver must run in the same process to get it back.
            long id = ObjectContainer.push(object);
            mBundle.putLong(key, id);
        }
    }

    /**
     * pass the Object through the container
     *
     * @param key ins parames key
     * @param mIntent target intent
     * @param object object to pass
     */
    public static void putExtra(String key, Intent mIntent, Object object) {
        if (mIntent != null && !StringUtils.isBlank(key)) {
            long id = ObjectContainer.push(object);
            mIntent.putExtra(key, id);
        }
    }

}
