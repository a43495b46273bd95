package com.huawei.hvi.ability.component.proxy;

/**
 * Per-method thread of a hybrid proxy: the main thread, the hybrid worker, or (worker) the
 * proxy's own worker.
 */
public enum InvokeHybridPolicy {
    main,
    single,
    worker
}
