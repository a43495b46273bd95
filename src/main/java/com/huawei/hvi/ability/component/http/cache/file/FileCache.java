package com.huawei.hvi.ability.component.http.cache.file;

import java.io.File;

/**
 * Maps cache keys to files in one directory.
 */
public interface FileCache {
    /**
     * The file for the key; it may not exist yet.
     */
    File get(String key);

    /**
     * Deletes the cached files and gives the number of bytes freed.
     */
    long clear();
}
