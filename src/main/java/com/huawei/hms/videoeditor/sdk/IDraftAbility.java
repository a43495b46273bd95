package com.huawei.hms.videoeditor.sdk;

/**
 * Interface to load and convert draft
 *
 * @param <T> Draft class
 */
public interface IDraftAbility<T> {
    /**
     * Load from draft
     *
     * @param inDraft draft
     */
    void loadFromDraft(T inDraft);

    /**
     * Convert to draft
     *
     * @return Converted draft
     */
    T convertToDraft();
}
