/*
 * Passes objects between components by swapping each one for a long id. push stores the object in
 * a process-wide map and returns the id, and get removes it, so the map yields each id at most
 * once. Given an activity, the removed holder moves into a ViewModel tied to that activity, so
 * repeat gets there still find it until the ViewModel is cleared. With savedInFile or a listener,
 * a found object is written as JSON to a file cache on a pool thread, and a miss is served by
 * reading that file back. A weak push keeps only a WeakReference, so the object can be collected
 * before it is fetched.
 */
package com.huawei.hvi.ability.util.deliver;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.huawei.hvi.ability.component.http.cache.CacheFactory;
import com.huawei.hvi.ability.component.http.cache.CacheLoader;
import com.huawei.hvi.ability.component.http.cache.CachePreserver;
import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.GsonUtils;
import com.huawei.hvi.ability.util.concurrent.ThreadPoolUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 对象容器，用于有跨进程数据传递风险地方的数据继续传递
 *
 */
public class ObjectContainer {

    /**
     * generateId increments before returning, starting from 1, so ids begin at 2 and 0 is not
     * issued; SafeDeliverUtils passes this as the getLongExtra default, so a missing extra looks
     * up an id that is never in the map.
     */
    public static final long NO_ID = 0L;

    public static final String TAG = "ObjectContainer";

    /**
     * Concurrent map because push and the plain get can run on different threads; entries leave
     * only through get, remove or the activity-scoped get.
     */
    public static final ConcurrentHashMap<Long, ObjectHolder> OBJECTS_MAP = new ConcurrentHashMap<>();

    public static final AtomicLong CURRENT_ID = new AtomicLong(1L);

    /**
     * 文件缓存标记
     */
    public static final Set<Long> FILE_CACHE_EXIST = Collections.synchronizedSet(new HashSet<Long>());

    /**
     * 直接push进容器，不处理内存泄漏问题
     *
     * @param data data
     * @return savedId
     */
    public static long push(Object data) {
        long savedId = generateId();
        // Drops any file-cache mark for the new id, so a later saveToFile for this id writes
        // instead of skipping.
        FILE_CACHE_EXIST.remove(savedId);
        // A strong holder keeps the object alive until a get or remove takes it out of the map.
        OBJECTS_MAP.put(savedId, new ObjectHolder(data, false));
        Logger.i(TAG, "push by id: " + savedId + ", Total Length: " + OBJECTS_MAP.size());
        return savedId;
    }

    /**
     * push进用弱引用保存的容器
     *
     * @param data data
     * @return savedId
     */
    public static long pushWeak(Object data) {
        long savedId = generateId();
        FILE_CACHE_EXIST.remove(savedId);
        // Only a weak reference is held, so if the object is collected first, get finds the holder
        // but returns null.
        OBJECTS_MAP.put(savedId, new ObjectHolder(data, true));
        Logger.i(TAG, "pushWeak by id: " + savedId + " Total Length: " + OBJECTS_MAP.size());
        return savedId;
    }

    /**
     * 注意,，只get一次，get完后container已经从map里面移除
     * return null,表示没数据，并不代表传入的数据实际值是null
     * 过度用法 有风险需要注意传入死对象的问题
     *
     * @param id   savedId
     * @param <T>  需要取的data类型
     * @param type data class
     * @return null 或者data
     */
    @Nullable
    public static <T> T get(long id, @NonNull Class<T> type) {
        // Uses remove rather than get, which makes the read one-shot: a second call with the same
        // id logs a warning and returns null.
        ObjectHolder holder = OBJECTS_MAP.remove(id);
        if (holder != null) {
            Logger.i(TAG, "container found for savedId: " + id);
            return holder.get(type);
        } else {
            Logger.w(TAG, "container not found for savedId: " + id);
            return null;
        }
    }

    /**
     * 注意,，只get一次，get完后container已经从map里面移除
     * return null,表示没数据，并不代表传入的数据实际值是null
     * 过度用法 有风险需要注意传入死对象的问题
     *
     * @param id       savedId
     * @param type     data class
     * @param listener listener
     * @param <T>      需要取的data类型
     */
    public static <T> void get(final long id, @NonNull final Class<T> type, @NonNull final LoadListener<T> listener) {
        // On a hit, onLoad runs at once on the calling thread. On a miss, it runs on a pool thread
        // with the file-cache result, which is null when nothing was saved.
        final T result = get(id, type);
        if (result != null) {
            listener.onLoad(result);
        } else {
            ThreadPoolUtil.submit(new Runnable() {
                @Override
                public void run() {
                    T result = getFromFile(id, type);
                    listener.onLoad(result);
                }
            });
        }
    }

    /**
     * 注意,，只get一次，get完后container已经从map里面移除
     * return null,表示没数据，并不代表传入的数据实际值是null
     * 过度用法 有风险需要注意传入死对象的问题
     *
     * @param id          savedId
     * @param type        data class
     * @param <T>         data类型
     * @param savedInFile 在文件里面进行保存
     * @return data
     */
    @Nullable
    public static <T> T get(long id, @NonNull Class<T> type, boolean savedInFile) {
        // Example: with id 5 and savedInFile true, the first call finds the object, queues a file
        // write and returns it. A second call misses the map and returns an object rebuilt from
        // the saved JSON, a new instance rather than the original.
        final T result = get(id, type);
        if (result != null) {
            if (savedInFile) {
                saveToFile(id, result);
            }
            return result;
        } else if (savedInFile) {
            return getFromFile(id, type);
        } else {
            return null;
        }
    }

    /**
     * 注意,，只get一次，get完后container已经从map里面移除
     * return null,表示没数据，并不代表传入的数据实际值是null
     * 过度用法 有风险需要注意传入死对象的问题
     *
     * @param id          savedId
     * @param type        data class
     * @param activity    activity instance相关
     * @param <T>         data类型
     * @param savedInFile 在文件里面进行保存
     * @return 返回对应data class的解析结果
     */
    @Nullable
    public static <T> T get(long id, @NonNull Class<T> type, FragmentActivity activity, boolean savedInFile) {
        // Same flow as the overload above, except the first lookup goes through the
        // activity-scoped get, so a ViewModel hit is also saved to file when savedInFile is true.
        final T result = get(id, type, activity);
        if (result != null) {
            if (savedInFile) {
                saveToFile(id, result);
            }
            return result;
        } else if (savedInFile) {
            return getFromFile(id, type);
        } else {
            return null;
        }
    }

    /**
     * 注意,，只get一次，get完后container已经从map里面移除
     * return null,表示没数据，并不代表传入的数据实际值是null
     * 过度用法 有风险需要注意传入死对象的问题
     *
     * @param id       savedId
     * @param type     data class
     * @param activity activity instance相关
     * @param listener listener
     * @param <T>      需要取的data类型
     */
    public static <T> void get(final long id, @NonNull final Class<T> type, FragmentActivity activity,
        @NonNull final LoadListener<T> listener) {
        // Unlike the flagged overloads, a hit is always queued for saving to file before the
        // listener runs.
        final T result = get(id, type, activity);
        if (result != null) {
            saveToFile(id, result);
            listener.onLoad(result);
        } else {
            ThreadPoolUtil.submit(new Runnable() {
                @Override
                public void run() {
                    T result = getFromFile(id, type);
                    listener.onLoad(result);
                }
            });
        }
    }

    /**
     * 注意,，只get一次，get完后container已经从map里面移除
     * return null,表示没数据，并不代表传入的数据实际值是null
     * 跟Activity生命周期和ViewModel一致的对象
     * 过度用法 有风险需要注意传入死对象的问题
     *
     * @param savedId  savedId
     * @param valueCls data class
     * @param activity activity instance相关
     * @param <T>      data类型
     * @return null 或者data
     */
    @MainThread
    @Nullable
    public static <T> T get(final long savedId, @NonNull final Class<T> valueCls, final FragmentActivity activity) {
        // With no activity there is no ViewModel to hold the entry, so this falls back to the
        // one-shot map lookup.
        if (activity == null) {
            return get(savedId, valueCls);
        }
        // Taking the holder out of the global map and storing it in the ViewModel keeps later
        // lookups inside this activity working. Example: the first get for id 7 moves the holder;
        // a second get misses the map and gets the same holder from vmMap.
        ObjectHolder holder = OBJECTS_MAP.remove(savedId);
        // ViewModelProviders returns the same RecyclerViewModel for this activity across
        // configuration changes, which is what lets the entry outlive the first read.
        RecyclerViewModel recyclerViewModel = ViewModelProviders.of(activity).get(RecyclerViewModel.class);
        if (holder != null) {
            Logger.i(TAG, "container found from  OBJECTS_MAP");
            recyclerViewModel.push(savedId, holder);
        } else {
            Logger.i(TAG, "container found from  RecyclerViewModel");
            holder = recyclerViewModel.get(savedId);
        }

        if (holder != null) {
            Logger.i(TAG, "container found for savedId: " + savedId);
            return holder.get(valueCls);
        } else {
            Logger.w(TAG, "container not found for savedId: " + savedId);
        }
        return null;
    }

    /**
     * Removes only the global map entry; ViewModel copies and file-cache content for the id are
     * left as they are.
     */
    public static void remove(long id) {
        OBJECTS_MAP.remove(id);
    }

    public static long generateId() {
        return CURRENT_ID.incrementAndGet();
    }

    /**
     * Returns at once when the id is already marked; otherwise the mark is set on the pool thread,
     * and the value is then written as JSON to the file that the file cache maps to
     * getFileKey(savedId).
     */
    public static void saveToFile(final long savedId, final Object value) {
        if (!FILE_CACHE_EXIST.contains(savedId)) {
            ThreadPoolUtil.submit(new Runnable() {
                @Override
                public void run() {
                    FILE_CACHE_EXIST.add(savedId);
                    File file = CacheFactory.getInstance().getFileCache().get(getFileKey(savedId));
                    new CachePreserver(GsonUtils.toJson(value), file, true).run();
                }
            });
        } else {
            Logger.i(TAG, "file cache exits");
        }
    }

    /**
     * Reads the string stored under the same key that saveToFile uses; no stored string or an
     * IOException gives null, and otherwise the JSON is parsed into valueCls.
     */
    public static <T> T getFromFile(long savedId, Class<T> valueCls) {
        Logger.i(TAG, "getFromFile: " + savedId);
        try {
            String valueString = CacheLoader.getString(getFileKey(savedId), true);
            if (valueString != null) {
                return GsonUtils.fromJson(valueString, valueCls);
            }
        } catch (IOException e) {
            Logger.e(TAG, "getFromFile failed", e);
            return null;
        }
        return null;
    }

    /**
     * Key is the tag followed by the id, e.g. id 12 gives "ObjectContainer12", so a save and a
     * load for one id meet on the same file.
     */
    public static String getFileKey(long savedId) {
        return TAG + savedId;
    }

    private static final class ObjectHolder {

        public final Object value;

        public final boolean isWeak;

        private ObjectHolder(@NonNull Object object, boolean isWeak) {
            // The value field holds either the object or a WeakReference to it, and isWeak records
            // which, so get knows whether to dereference.
            this.value = isWeak ? new WeakReference<>(object) : object;
            this.isWeak = isWeak;
        }

        @Nullable
        public <T> T get(@Nullable Class<T> cls) {
            if (value == null) {
                return null;
            }
            Object result;
            if (isWeak && value instanceof WeakReference) {
                // A collected referent yields null here.
                result = ((WeakReference) value).get();
            } else {
                result = value;
            }
            // A null class skips the type check. On a mismatch the call logs and returns null; a
            // collected weak object also takes that branch, because isInstance(null) is false, and
            // logs its class as null.
            if (cls == null || cls.isInstance(result)) {
                //noinspection unchecked
                return (T) result;
            } else {
                Logger.w(TAG, "unExpected Error, expected class: " + cls + " ,real class: " + (result == null
                    ? null
                    : result.getClass()));
                return null;
            }
        }
    }

    /**
     * 与Activity的ViewModel生命周期一致的对象保存容器
     */
    public static class RecyclerViewModel extends ViewModel {

        /**
         * A plain HashMap, used only from methods annotated to run on the main thread.
         */
        public final HashMap<Long, ObjectHolder> vmMap = new HashMap<>();

        @MainThread
        public ObjectHolder get(long savedId) {
            ObjectHolder value = vmMap.get(savedId);
            Logger.i(TAG, "get from vmMap: " + (value != null));
            return value;
        }

        @MainThread
        public void push(long savedId, ObjectHolder holder) {
            vmMap.put(savedId, holder);
        }

        /**
         * Called when the activity's ViewModel store is cleared, which happens on finish and not
         * on rotation; every parked holder is dropped then.
         */
        @Override
        public void onCleared() {
            vmMap.clear();
        }
    }

    /**
     * Callback for the listener overloads of get; data is null when neither the map nor the file
     * cache has the id.
     */
    public interface LoadListener<T> {

        @WorkerThread
        void onLoad(@Nullable T data);
    }
}
