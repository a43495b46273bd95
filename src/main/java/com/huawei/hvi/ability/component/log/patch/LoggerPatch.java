/*
 * Deletes old rotated log files in the background. clean hands the work to a thread pool and
 * returns at once; cleanWorkspaces then handles each path pattern in turn. For each pattern ending
 * in "{0}.%g.log", cleanWorkspace takes the file-name part before that suffix as a prefix and
 * scans the pattern's parent folder. cleanFile deletes matching files there but keeps those whose
 * names begin with the prefix followed by "0.".
 */
package com.huawei.hvi.ability.component.log.patch;

import android.util.Log;

import com.huawei.hvi.ability.util.ArrayUtils;
import com.huawei.hvi.ability.util.FileUtils;
import com.huawei.hvi.ability.util.StringUtils;
import com.huawei.hvi.ability.util.concurrent.ThreadPoolUtil;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Log patch class, used to clean up old log files
 */
public final class LoggerPatch {
    public static final String TAG = "LoggerPatch";
    /**
     * Matched literally against workspace strings; nothing here substitutes the placeholders.
     */
    public static final String WORKSPACE_SUFFIX = "{0}.%g.log";
    public static final String WORK_NAME_PREFIX_IDX = "0.";

    /**
     * Clean up old log files
     *
     * @param workspaces log file path patterns whose old files require to clean
     */
    public static void clean(final String... workspaces) {
        // Runs asynchronously, so callers cannot tell when or whether the deletion has finished.
        ThreadPoolUtil.submit(new Runnable() {
            @Override
            public void run() {
                cleanWorkspaces(workspaces);
            }
        });
    }

    public static void cleanWorkspaces(final String... workspaces) {
        if (ArrayUtils.isEmpty(workspaces)) {
            return;
        }
        for (String workspace : workspaces) {
            Log.d(TAG, "clean workspace: " + workspace);
            cleanWorkspace(workspace);
            Log.d(TAG, "clean finish");
        }
    }

    public static String parseWorkNamePrefix(String workspace) {
        if (StringUtils.isNotEmpty(workspace)) {
            // index > 0 requires a non-empty prefix, e.g. "app{0}.%g.log" gives "app", while
            // "{0}.%g.log" gives null.
            int index = workspace.indexOf(WORKSPACE_SUFFIX);
            if (index > 0 && index < workspace.length()) {
                return workspace.substring(0, index);
            }
        }
        return null;
    }

    public static void cleanWorkspace(String workspace) {
        if (StringUtils.isEmpty(workspace)) {
            return;
        }
        if (!workspace.endsWith(WORKSPACE_SUFFIX)) {
            Log.d(TAG, "workspace suffix error: " + workspace);
            return;
        }
        File file = new File(workspace);
        // Parsing the name, not the full path, keeps directory parts out of the prefix.
        String workNamePrefix = parseWorkNamePrefix(file.getName());
        if (StringUtils.isEmpty(workNamePrefix)) {
            Log.d(TAG, "workNamePrefix is empty");
            return;
        }
        File workPath = file.getParentFile();
        if (!FileUtils.isFolderExists(workPath.getPath())) {
            Log.d(TAG, "workPath is not exists");
            return;
        }
        File[] data = workPath.listFiles();
        if (ArrayUtils.isEmpty(data)) {
            Log.d(TAG, "workPath subFiles is empty");
            return;
        }
        for (File subFile : data) {
            cleanFile(subFile, workNamePrefix);
        }
    }

    public static void cleanFile(File file, String workNamePrefix) {
        // For prefix "app" this is "app0.", the name start of files that are kept.
        String currentLogFileName = workNamePrefix + WORK_NAME_PREFIX_IDX;
        // Keeps files starting with the prefix plus "0.", e.g. "app0.", and files whose name does
        // not follow the workspace pattern (prefix, index digits, then a dot). Other log files of
        // this workspace are deleted.
        if (file == null || file.isDirectory() ||
                file.getName().startsWith(currentLogFileName)) {
            return;
        }
        // Pattern.quote keeps regex characters in the prefix literal; for "app", "app3.log" and
        // "app12.log.1" are deleted, while "app.log" and "appX.log" are kept.
        if (!file.getName().matches(Pattern.quote(workNamePrefix) + "\\d+\\..+")) {
            return;
        }
        Log.d(TAG, "clean " + file.getName());
        FileUtils.deleteFile(file);
    }
}
