/*
 * Each check gates the next through a local flag. avaiStorageRet becomes 0 only when the source
 * size is known and fits the limits. fileProp becomes true only when the audio properties pass.
 * convertRet becomes true only when the copy succeeds. A failed check reports its code to the
 * listener when one is set, deletes the task's upload record and leaves the later stages to fall
 * through, so work() returns -1. Earlier tasks for the same source URI are removed first, and the
 * new task folder is named after the task key.
 */
package com.huawei.hms.mlsdk.aft.work;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.StatFs;
import android.text.TextUtils;

import com.huawei.hms.mlsdk.aft.AftErrorsMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;

/**
 * Copies the source audio into a per-task folder under the app files dir. Before that it checks
 * size, free storage and audio properties. On success it saves a TaskInfo keyed by the task key.
 */
public class ConvertWork extends BaseWork {

    private static final String TAG = "ConvertWork";

    /**
     * The copy's destination inside the task folder. On success this also becomes the config's
     * file path, which GetTaskIdWork and SplitWork read.
     */
    public String outputPath;

    /**
     * This is non-null only when the URI has no scheme or the file scheme. Whether it is null
     * decides between the direct-file branches and the URI branches below.
     */
    public String inputPath = null;

    @Override
    public int work() {
        LogUtils.logInfo(TAG, "work: ");
        // A finished task skips every check and returns 0, the same value as success.
        if (localStore.isFinished()) {
            return 0;
        }
        int ret = -1;
        clearAllTasks();
        // 清除同一源URI的历史任务。
        List<TaskInfo> list = UploadFileDao.queryByUri(localStore.getSourceUri());
        // Each earlier task for this URI loses its folder, its upload record and its block
        // records. All three are keyed by the old task key, which is held in getFileUri() because
        // the record save at the end of work() stores the task key there.
        if (!list.isEmpty()) {
            for (TaskInfo item : list) {
                File realFilePath = new File(context.getFilesDir().getAbsolutePath() + File.separator
                    + item.getFileUri());
                FileUtils.deleteFile(realFilePath);
                UploadFileDao.deleteByTaskNum(item.getFileUri());
                SplitBlockDao.deleteBlocksByTaskNum(item.getFileUri());
            }
        }
        // The folder path is the app files dir, then a separator, then the task key. For task key
        // "k1" that is <filesDir>/k1.
        String eventPath = context.getFilesDir().getAbsolutePath() + File.separator + localStore.getTaskKey();
        localStore.setOutputDir(eventPath);
        // A non-zero status ends the step with 11112 before the source is read.
        if (FileUtils.checkFileStatus(eventPath) != 0) {
            if (listener != null) {
                listener.onError(localStore.getTaskKey(), 11112, AftErrorsMessage.getErrorMessage(11112));
            }
            UploadFileDao.deleteByTaskNum(localStore.getTaskKey());
            return ret;
        }

        // A URI with no scheme or with the file scheme gives a direct path. Content and other
        // schemes leave inputPath null, so size, name and copy then go through the URI.
        Uri uri = Uri.parse(localStore.getSourceUri());
        String scheme = uri.getScheme();
        if (scheme == null) {
            inputPath = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            inputPath = uri.getPath();
            LogUtils.logInfo(TAG, "path: " + inputPath);
        } else {
            LogUtils.logInfo(TAG, "scheme: " + inputPath);
        }

        int avaiStorageRet = -1;
        long totalSize = 0;
        // For a direct path the size comes from File.length(). Otherwise it comes from
        // getUriFileSize, where -1 means the size could not be read. Both failures report 11105
        // and leave avaiStorageRet at -1.
        if (inputPath != null && !FileUtils.isValidPath(inputPath)) {
            File inputFile = new File(inputPath);
            if (!inputFile.exists()) {
                if (listener != null) {
                    listener.onError(localStore.getTaskKey(), 11105, AftErrorsMessage.getErrorMessage(11105));
                }
                UploadFileDao.deleteByTaskNum(localStore.getTaskKey());
            } else {
                totalSize = inputFile.length();
                avaiStorageRet = 0;
            }
        } else {
            totalSize = CommonUtils.getUriFileSize(context, localStore.getSourceUri());
            if (totalSize == -1) {
                if (listener != null) {
                    listener.onError(localStore.getTaskKey(), 11105, AftErrorsMessage.getErrorMessage(11105));
                }
                UploadFileDao.deleteByTaskNum(localStore.getTaskKey());
            } else {
                avaiStorageRet = 0;
            }
        }

        if (avaiStorageRet == 0) {
            long bytes = 0;
            File path = context.getFilesDir();
            StatFs stat = new StatFs(path.getPath());
            bytes = stat.getAvailableBytes();
            LogUtils.logNoOp(TAG, " avail storage:" + bytes / 1024 / 1024 + "MB");
            // Free space must be at least three times the source size, e.g. a 200 MB file needs
            // 600 MB free on the volume holding the app files dir. This check runs before the
            // size limit, so a large file on a full device reports 11115, not 11103.
            if (bytes < totalSize * 3) {
                avaiStorageRet = -1;
                if (listener != null) {
                    listener.onError(localStore.getTaskKey(), 11115, AftErrorsMessage.getErrorMessage(11115));
                }
                UploadFileDao.deleteByTaskNum(localStore.getTaskKey());
            } else if (totalSize > 629145600L) { // 文件最大大小是600MB
                avaiStorageRet = -1;
                if (listener != null) {
                    listener.onError(localStore.getTaskKey(), 11103, AftErrorsMessage.getErrorMessage(11103));
                }
                UploadFileDao.deleteByTaskNum(localStore.getTaskKey());
            }
        }

        // 获取文件属性
        boolean fileProp = false;
        if (avaiStorageRet == 0) {
            // Index 0 is checked for "-1", index 1 is parsed as a long length, index 2 as the
            // sample rate and index 3 is taken as the encoding.
            String[] data = FileUtils.getAudioInfo(context, uri);
            long audioLength = 0L;
            try {
                // An array of any other length skips parsing and still counts as success. Encoding
                // and sample rate are then left unset, and the audio length check sees 0.
                if ((data.length == 4)) {
                    if ("-1".equals(data[0])) {
                        fileProp = false;
                    } else {
                        localStore.setEncoding(data[3]);
                        localStore.setSampleRate(Integer.parseInt(data[2]));
                        long t = Long.parseLong(data[1]);
                        // The length is divided by 1,000,000 and rounded up. For example,
                        // 3,000,000 gives 3 and 3,000,001 gives 4.
                        if (t % 1000000 == 0) {
                            audioLength = t / 1000000;
                        } else {
                            audioLength = t / 1000000 + 1;
                        }
                        localStore.setAudioLength(audioLength);
                        fileProp = true;
                    }
                } else {
                    fileProp = true;
                }
                // The limit applies after rounding, so 18000 passes and 18001 fails with 11104.
                // Because fileProp turns false, the check below then reports 11101 as well.
                if (audioLength > 18000L) {
                    LogUtils.logError(TAG, " Audio length too long ");
                    if (listener != null) {
                        listener.onError(localStore.getTaskKey(), 11104, AftErrorsMessage.getErrorMessage(11104));
                    }
                    fileProp = false;
                    UploadFileDao.deleteByTaskNum(localStore.getTaskKey());
                }
            } catch (NumberFormatException e) {
                LogUtils.logError(TAG, "asyncShortRecognize Error:" + e.getMessage());
                fileProp = false;
            }
            if (!fileProp) {
                LogUtils.logError(TAG, "getFileProp failed fileProp: " + fileProp);
                if (listener != null) {
                    listener.onError(localStore.getTaskKey(), 11101, AftErrorsMessage.getErrorMessage(11101));
                }
                UploadFileDao.deleteByTaskNum(localStore.getTaskKey());
            }
        }

        // 如果原始URI对应的是文件，则直接复制文件，如果是媒体库，则先拷贝在复制。
        boolean convertRet = false;
        String fileExtension = null;
        if (fileProp) {
            // A direct path keeps its file name and adds "." plus the encoding only when
            // extensionOf finds no extension. For a URI, the name comes from the sanitized encoded
            // URI path. Its extension comes from the media-store path when one is found, and
            // otherwise from the encoding.
            if (inputPath != null) {
                fileExtension = FileUtils.extensionOf(inputPath);
                if (fileExtension != null) {
                    outputPath = localStore.getOutputDir() + File.separator + FileUtils.getFileName(inputPath);
                } else {
                    outputPath = localStore.getOutputDir() + File.separator + FileUtils.getFileName(inputPath)
                        + "." + localStore.getEncoding();
                }
            } else {
                String text = getFilePathFromUri(context, localStore.getSourceUri());
                if (text != null) {
                    fileExtension = FileUtils.extensionOf(text);
                }
                if (fileExtension != null) {
                    outputPath = localStore.getOutputDir() + File.separator + FileUtils
                        .sanitizeName(FileUtils.getFileName(uri.getEncodedPath())) + "." + fileExtension;
                } else {
                    outputPath = localStore.getOutputDir() + File.separator + FileUtils
                        .sanitizeName(FileUtils.getFileName(uri.getEncodedPath())) + "."
                        + localStore.getEncoding();
                }
            }
            // Direct paths are copied by copyFileToLocal, and other URIs go through
            // FileUtils.convertFile.
            if (inputPath != null) {
                convertRet = copyFileToLocal(inputPath, outputPath);
            } else {
                convertRet = FileUtils.convertFile(localStore.getSourceUri(), outputPath);
            }
            if (convertRet) {
                localStore.setFilePath(outputPath);
                ret = 0;
            } else {
                LogUtils.logError(TAG, "copyUriFileToLocal failed copyRet: " + convertRet);
                ret = -1;
                if (listener != null) {
                    listener.onError(localStore.getTaskKey(), 11112, AftErrorsMessage.getErrorMessage(11112));
                }
            }
        } else {
            ret = -1;
        }
        // Only a successful copy reaches the record save. The failure branches above have already
        // called the listener when one is set.
        if (ret != 0) {
            return ret;
        }
        // The new record stores the source URI as its task path and the task key as its file URI.
        // Later queryByUri and queryByTaskNum lookups depend on that file URI. It also stores the
        // audio length as its file size and the current time as its expire time.
        task = new TaskInfo();
        task.setTaskPath(localStore.getSourceUri());
        task.setFileUri(localStore.getTaskKey());
        task.setFileSize(localStore.getAudioLength());
        task.setExpireTime(System.currentTimeMillis());
        UploadFileDao.saveUploadFile(task);
        return ret;
    }

    // 从媒体库查询URI对应的文件路径
    private static String getFilePathFromUri(Context context, String uriString) {
        String filePath = null;
        if (TextUtils.isEmpty(uriString)) {
            LogUtils.logError("UriFileInfoUtils", "uri is empty");
        } else if (context == null) {
            LogUtils.logError("UriFileInfoUtils", "context is null");
        } else {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(Uri.parse(uriString), null, null, null, null);
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex("_data");
                    if (cursor.moveToFirst() && columnIndex >= 0) {
                        filePath = cursor.getString(columnIndex);
                    }
                }
            } finally {
                AftTaskDatabase.close(cursor);
            }
        }
        return filePath;
    }

    // 将本地文件复制到目标路径
    private static boolean copyFileToLocal(String srcPath, String destPath) {
        if (FileUtils.isValidPath(destPath)) {
            return false;
        }
        File destFile = new File(destPath);
        if (destFile.exists() && !destFile.delete()) {
            return false;
        }
        try {
            if (!destFile.createNewFile()) {
                return false;
            }
        } catch (IOException e) {
            LogUtils.logError("FileUtils", "e:" + e.getMessage());
        }
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(srcPath).getChannel();
            outChannel = FileUtils.openOutputStream(destFile, false).getChannel();
            long transferred = inChannel.transferTo(0L, inChannel.size(), outChannel);
            if (transferred <= 0L) {
                LogUtils.logWarn("FileUtils", "copyFileToLocal transferTo size is :" + transferred);
            }
        } catch (FileNotFoundException e) {
            LogUtils.logError("FileUtils", "e:" + e.getMessage());
            closeChannel(inChannel);
            closeChannel(outChannel);
            return false;
        } catch (IOException e) {
            LogUtils.logError("FileUtils", "e:" + e.getMessage());
            closeChannel(inChannel);
            closeChannel(outChannel);
            return false;
        }
        // On the success path both channels are closed here, and a failure to close is only
        // logged, so the result stays true.
        try {
            inChannel.close();
            outChannel.close();
        } catch (IOException e) {
            LogUtils.logError("FileUtils", "e:" + e.getMessage());
        }
        return true;
    }

    /**
     * Tolerates null because the error paths call it before either channel may have been opened.
     */
    private static void closeChannel(FileChannel channel) {
        if (channel == null) {
            return;
        }
        try {
            channel.close();
        } catch (IOException e) {
            LogUtils.logError("FileUtils", "e:" + e.getMessage());
        }
    }
}
