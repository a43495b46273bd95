package com.huawei.hvi.ability.component.proxy;

/**
 * On which thread a proxied call runs: the caller's (normal), the main thread (main, or hookInMain
 * which also waits for void methods), one named worker (single), or a named worker with per-method
 * exceptions (hybrid).
 */
public enum InvokePolicy {
    normal,
    main,
    hookInMain,
    single,
    hybrid
}
