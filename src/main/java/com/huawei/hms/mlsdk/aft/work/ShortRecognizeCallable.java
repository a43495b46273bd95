/*
 * Background job for short-audio transcription. It validates the source, converts it into a
 * per-task directory, reads the converted file into memory, and sends it with an AudioConfig built
 * from the audio probe and the MLRemoteAftSetting. Rejections are thrown as ErrorCodeException
 * with fixed texts that ShortRecognizeFailureCallback matches exactly, so those strings must stay
 * in step. The directory named by localFileName is removed on conversion failure and again before
 * the network call.
 */
package com.huawei.hms.mlsdk.aft.work;

import android.content.ContentResolver;
import android.net.Uri;

import com.huawei.hms.mlsdk.aft.cloud.MLRemoteAftSetting;
import com.huawei.hms.mlsdk.aft.cloud.bo.AudioConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.Callable;

public class ShortRecognizeCallable<T> implements Callable<T> {
    public final String localFileName;

    public final MLRemoteAftSetting setting;

    public final Uri uri;

    public final RemoteAftRecognizer recognizer;

    public ShortRecognizeCallable(RemoteAftRecognizer recognizer, Uri uri, String localFileName,
                                  MLRemoteAftSetting setting) {
        this.recognizer = recognizer;
        this.uri = uri;
        this.localFileName = localFileName;
        this.setting = setting;
    }

    @Override
    public T call() throws Exception {
        String path = null;
        // A missing scheme or the file scheme is treated as a local path and checked with File.
        // Any other scheme, such as content, leaves path null and is sized through
        // CommonUtils.getUriFileSize, where -1 means the source is missing.
        String scheme = uri.getScheme();
        if (scheme == null) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
            LogUtils.logNoOp("AsyncTask", "path: " + path);
        } else {
            LogUtils.logInfo("AsyncTask", "asyncShortRecognize scheme: " + scheme);
        }

        long uriFileSize = -1;
        // 如果是文件
        if (path != null) {
            File uriFile = new File(path);
            if (!uriFile.exists()) {
                throw new ErrorCodeException("file not exist", 2);
            }
            uriFileSize = uriFile.length();
        } else {
            uriFileSize = CommonUtils.getUriFileSize(RemoteAftRecognizer.getContext(recognizer), uri.toString());
            if (uriFileSize == -1) {
                throw new ErrorCodeException("file not exist", 2);
            }
        }
        // The limit is 8 * 1024 * 1024 = 8,388,608 bytes; a source of exactly that size is
        // accepted.
        if (uriFileSize > 8 * 1024 * 1024) {
            throw new ErrorCodeException("short file too large", 2);
        }
        String[] audioInfo = FileUtils.getAudioInfo(RemoteAftRecognizer.getContext(recognizer), uri);
        AudioConfig audioConfig = new AudioConfig();
        long duration = 0;
        try {
            // Only a four-element probe is used: index 0 equal to "-1" signals failure, index 1 is
            // the duration, 2 the sample rate and 3 the encoding. Any other length leaves duration
            // at 0, so the 60-second check passes.
            if (audioInfo.length == 4) {
                if ("-1".equals(audioInfo[0])) {
                    // This ErrorCodeException is not a NumberFormatException, so it escapes the
                    // catch below.
                    throw new ErrorCodeException("convert failed", 2);
                } else {
                    audioConfig.setEncoding(audioInfo[3]);
                    audioConfig.setSampleRate(Integer.parseInt(audioInfo[2]));
                    // 返回为us,向上取整转换为秒
                    duration = Long.parseLong(audioInfo[1]);
                    // Example: 2,500,000 us becomes 3 s. 60,000,001 us becomes 61 s and is
                    // rejected below, while exactly 60,000,000 us passes.
                    if (duration % 1000000 == 0) {
                        duration = duration / 1000000;
                    } else {
                        duration = duration / 1000000 + 1;
                    }
                }
            }
        } catch (NumberFormatException e) {
            LogUtils.logError("AsyncTask", StringBuilderUtil.startBuilder("asyncShortRecognize Error:")
                    .append(e.getMessage()).toString());
        }
        // 时长超过60秒
        if (duration > 60) {
            throw new ErrorCodeException("audio duration too long", 2);
        }

        // 录音文件保存路径
        String dirStr = RemoteAftRecognizer.getContext(recognizer).getFilesDir().getAbsolutePath() + File.separator
                + localFileName;
        // The working directory is named after localFileName, which is the task id.
        // BaseWork.clearTask removes the same path.
        int dirStatus = FileUtils.checkFileStatus(dirStr);
        // 根据URI对源文件名编码
        String encodedFileName = FileUtils.getEncodedFileName(uri.getEncodedPath());
        // 指定保存文件
        String filePath = dirStr + File.separator + encodedFileName;
        // 转换文件
        boolean convertResult = FileUtils.convertFile(uri.toString(), filePath);
        // Conversion runs even when the directory status is nonzero. Either failure deletes the
        // whole task directory and is reported as convert failed.
        if (dirStatus != 0 || !convertResult) {
            File dir = new File(dirStr);
            FileUtils.deleteFile(dir);
            throw new ErrorCodeException("convert failed", 2);
        }

        audioConfig.setLanguageCode(setting.getLanguageCode());
        audioConfig.setEnablePunctuation(setting.isPunctuationEnabled());
        audioConfig.setEnableWordTimeOffset(setting.isWordTimeOffsetEnabled());
        audioConfig.setEnableSentenceTimeOffset(setting.isSentenceTimeOffsetEnabled());
        byte[] bytesFile = null;
        File file = new File(filePath);
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // The buffer is sized from the converted file and filled by one read. If opening or
            // reading fails, the error is only logged and bytesFile is passed on as it stands.
            bytesFile = new byte[(int) file.length()];
            if (fis.read(bytesFile) == -1) {
                bytesFile = new byte[0];
            }
        } catch (FileNotFoundException e) {
            LogUtils.logError("FileUtils", "e:" + e.getMessage());
        } catch (IOException e) {
            LogUtils.logError("FileUtils", "e:" + e.getMessage());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ie) {
                    StringBuilderUtil.logIoException(ie, StringBuilderUtil.startBuilder("e:"), "FileUtils");
                }
            }
        }
        FileUtils.deleteFile(new File(dirStr));

        return (T) RemoteClient.getInstance().shortRecognize(bytesFile, audioConfig);
    }
}
