/*
 * Maps cache keys to files inside one directory and empties that directory. A NameGenerator turns
 * each key into a file name, SHA256NameGenerator by default, so get only builds a path and never
 * touches the disk. clear deletes the plain files directly under the directory and reports how
 * many bytes were freed.
 */
package com.huawei.hvi.ability.component.http.cache.file;

import com.huawei.hvi.ability.component.http.cache.file.naming.NameGenerator;
import com.huawei.hvi.ability.component.http.cache.file.naming.SHA256NameGenerator;
import com.huawei.hvi.ability.component.log.Logger;

import java.io.File;

/**
 * 基础文件缓存
 */
public abstract class BaseFileCache implements FileCache {
    public File cacheDir;

    public NameGenerator fileNameGenerator;

    /**
     * 默认映射生成器
     *
     * @param cacheDir cacheDir
     */
    public BaseFileCache(File cacheDir) {
        this(cacheDir, new SHA256NameGenerator());
    }

    /**
     * 缓存构造
     *
     * @param cacheDir           cacheDir
     * @param fileNameGenerator fileNameGenerator
     */
    public BaseFileCache(File cacheDir, NameGenerator fileNameGenerator) {
        this.cacheDir = cacheDir;
        this.fileNameGenerator = fileNameGenerator;
    }

    @Override
    public File get(String key) {
        String fileName = fileNameGenerator.generate(key);
        // Only a path is built here; the file need not exist.
        return new File(cacheDir, fileName);
    }

    /**
     * 清除缓存
     *
     * @return 缓存大小
     */
    @Override
    public long clear() {
        long total = 0;
        // listFiles returns null when the directory is missing or unreadable, and in that case the
        // method returns 0.
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Subdirectories are skipped, not entered.
                if (f.isFile()) {
                    // The size is read before deleting, because length() of a deleted file is 0.
                    long size = f.length();
                    if (!f.delete()) {
                        Logger.e("HttpCache", "clear f delete fail");
                        // A file that could not be deleted adds nothing to the total.
                        size = 0L;
                    }
                    total += size;
                }
            }
        }
        return total;
    }

    public File getCacheDir() {
        return cacheDir;
    }
}
