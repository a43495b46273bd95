/*
 * Maps a task hash code to a result index in a SparseArray, read under a static lock shared by all
 * instances; getIndex returns -1 when no index is recorded.
 */
package com.huawei.hms.mlsdk.idcache;

import android.util.SparseArray;

public class SparseIdCache {
    public static int counter = 0;

    public static final Object LOCK = new Object();

    public SparseArray<Integer> pendingIds = new SparseArray<>();

    public SparseArray<Integer> resultIndex = new SparseArray<>();

    public int getIndex(int taskHashCode) {
        synchronized (LOCK) {
            if (resultIndex.get(taskHashCode) != null) {
                return resultIndex.get(taskHashCode);
            }
            return -1;
        }
    }
}
