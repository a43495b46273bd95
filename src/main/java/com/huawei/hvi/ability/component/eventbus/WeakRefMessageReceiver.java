package com.huawei.hvi.ability.component.eventbus;

import androidx.annotation.NonNull;

import com.huawei.hvi.ability.component.log.Logger;

import java.lang.ref.WeakReference;

/**
 * 以弱引用持有目标对象的消息接收器，目标对象被回收后自动注销。
 */
public abstract class WeakRefMessageReceiver<T> implements IEventMessageReceiver, AutoUnRegisterReceiver {
    public static final String TAG = "WeakRefMessageReceiver";

    /**
     * Only a weak reference is kept, so this receiver never keeps the target alive. Once the
     * target is collected, get() returns null.
     */
    public final WeakReference<T> weakReference;

    /**
     * 构造WeakRefMessageReceiver，使用弱引用保存目标$T对象，需要保证构造的时候，$T 传递为非空
     * <p>
     * 注意：当 {@link #onEventMessageReceiveIfExist(EventMessage, Object)} 方法将被调用时，保证($T所持有的引用不为null。
     * 因为当$T弱引用为Null时，将会自动完成注销操作。对象忽略消息处理。
     * <p>
     * 如果，注销回调无法满足您的注销时机要求，可以重写{@link #shouldUnRegister()},获得相关注销回调。
     * 在此回调中，可以返回$T 其他可以表示需要注销的状态。如，Activity的生命周期状态等。
     *
     */
    public WeakRefMessageReceiver(@NonNull T target) {
        final T tar = target;
        weakReference = new WeakReference<T>(tar);
        Logger.d(TAG, "create weakReference:" + weakReference + "|" + target);
    }

    /**
     * Declared final so subclasses cannot skip the null check. onEventMessageReceiveIfExist is
     * only ever called with a non-null target.
     */
    @Override
    public final void onEventMessageReceive(EventMessage msg) {
        // Reading the reference once into a local keeps the target reachable from the null check
        // through the callback.
        final T view = weakReference.get();
        if (view != null) {
            onEventMessageReceiveIfExist(msg, view);
        } else {
            Logger.w(TAG, "onEventMessageReceive view has recycled!");
        }
    }

    /**
     * BaseSubscriber calls this before each matching delivery and unregisters the subscriber when
     * it returns true. An override that never returns true leaves the subscriber registered, and
     * messages are just skipped.
     */
    @Override
    public boolean shouldUnRegister() {
        Logger.d(TAG, "check weakReference" + weakReference + "|" + weakReference.get());
        return weakReference.get() == null;
    }

    /**
     * Call back if event come, to process the action with its data {@link EventMessage}.
     * <p>
     * 子类实现此方法，以处理消息体。
     *
     * @param msg the event of EventMessage
     * @param view a view 为弱引用构建时的 STRONG 引用对象。在此方法中，all return is non-null.
     */
    public abstract void onEventMessageReceiveIfExist(EventMessage msg, @NonNull T view);

}
