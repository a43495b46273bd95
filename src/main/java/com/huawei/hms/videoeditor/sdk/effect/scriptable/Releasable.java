package com.huawei.hms.videoeditor.sdk.effect.scriptable;

/**
 *   <p>An interface class for all types that can be cleaned up after rendering with non-trivial
 *   operations</p>
 *
 *   @see EntityManager
 *
 */
public interface Releasable {
    /**
     * Clears the internal type state and whatever resources can be cleared.
     */
    void release();
}
