/*
 * Registers the prepared audio with the service to obtain a server task id. work() builds a start
 * request from the local copy's length and SHA-256 hash, the audio length and encoding and sample
 * rate from ConvertWork, and the setting's language and option flags, then sends it through
 * RemoteClient. The return code is mapped to listener errors, and each error clears the task. On
 * success the task id, block size and secret key are stored in the shared AftTaskConfig for
 * SplitWork and UploadWork, and the stored TaskInfo is updated.
 */
package com.huawei.hms.mlsdk.aft.work;

import android.text.TextUtils;

import com.huawei.hms.mlsdk.aft.AftErrorsMessage;
import com.huawei.hms.mlsdk.aft.cloud.bo.AudioConfig;
import com.huawei.hms.mlsdk.aft.cloud.bo.LongAftStartRequest;
import com.huawei.hms.mlsdk.aft.cloud.bo.LongAftStartResponse;
import com.huawei.hms.mlsdk.aft.cloud.bo.LongAftStartResult;

import java.io.File;

public class GetTaskIdWork extends BaseWork {

    private static final String TAG = "GetTaskIdWork";

    /**
     * The local copy at localStore.getFilePath(), set again on each run of work().
     */
    public File audioFile;

    /**
     * SHA-256 of the whole local copy. It is sent in the request and saved into the task record.
     */
    public String contentHash;

    /**
    * 计算文件的sha256值并提交AFT接口，获取taskId
    *
    * @return 0成功或任务已完成, -1失败
    */
    @Override
    public int work() {
        LogUtils.logInfo(TAG, "work: ");
        if (localStore.isFinished()) {
            return 0;
        }
        this.audioFile = new File(localStore.getFilePath());
        LongAftStartRequest longAftStartRequest = new LongAftStartRequest();
        longAftStartRequest.setContentLength(audioFile.length());
        longAftStartRequest.setAudioLength(localStore.getAudioLength());
        // 文件的sha256值作为contentHash。
        this.contentHash = HashUtils.computeHash(audioFile, HashUtils.HashAlgorithm.SHA256);
        longAftStartRequest.setContentHash(contentHash);
        AudioConfig audioConfig = new AudioConfig();
        audioConfig.setEncoding(localStore.getEncoding());
        audioConfig.setSampleRate(localStore.getSampleRate());
        audioConfig.setLanguageCode(localStore.getSetting().getLanguageCode());
        // 开启任一时间偏移选项时都开启词级时间偏移
        if (localStore.getSetting().isWordTimeOffsetEnabled() || localStore.getSetting().isTimeOffsetEnabled()) {
            audioConfig.setEnableWordTimeOffset(true);
        } else {
            audioConfig.setEnableWordTimeOffset(localStore.getSetting().isWordTimeOffsetEnabled());
        }
        audioConfig.setEnableSentenceTimeOffset(localStore.getSetting().isSentenceTimeOffsetEnabled());
        audioConfig.setEnablePunctuation(localStore.getSetting().isPunctuationEnabled());
        longAftStartRequest.setConfig(audioConfig);
        LongAftStartResponse responseBody = RemoteClient.getInstance().getTaskId(longAftStartRequest);
        // The checks run in order. A null response gives 11108. "-1" gives the illegal-parameter
        // code. Any 3-character code gives the authorize-failed code for "401" and 11108 with the
        // server message otherwise. Any 4-character code maps 3022 and 4005 to 11122, 4006 to
        // 11123, 4007 to 11124 and the rest to 11113. Any other code, including null, passes on to
        // the result check.
        if (responseBody == null) {
            if (listener != null) {
                listener.onError(localStore.getTaskKey(), 11108, AftErrorsMessage.getErrorMessage(11108));
            }
            LogUtils.logError(TAG, "checkResponse error: response is null");
            clearTask(localStore.getTaskKey());
            return -1;
        } else if ("-1".equals(responseBody.getRetCode())) {
            LogUtils.logError(TAG, "checkResponse error: header invalidate ");
            if (listener != null) {
                listener.onError(localStore.getTaskKey(), AftErrorsMessage.ERR_ILLEGAL_PARAMETER, AftErrorsMessage.getErrorMessage(AftErrorsMessage.ERR_ILLEGAL_PARAMETER));
            }
            clearTask(localStore.getTaskKey());
            return -1;
        } else if (responseBody.getRetCode() != null && responseBody.getRetCode().length() == 3) {
            LogUtils.logError(TAG, "checkResponse error: net connect failed ");
            if (listener != null) {
                if ("401".equals(responseBody.getRetCode())) {
                    listener.onError(localStore.getTaskKey(), AftErrorsMessage.ERR_AUTHORIZE_FAILED, AftErrorsMessage.getErrorMessage(AftErrorsMessage.ERR_AUTHORIZE_FAILED));
                } else {
                    listener.onError(localStore.getTaskKey(), 11108, responseBody.getRetMsg());
                }
            }
            clearTask(localStore.getTaskKey());
            return -1;
        } else if (responseBody.getRetCode() != null && responseBody.getRetCode().length() == 4) {
            // 错误码返回4位时，是服务上报的错误码。
            LogUtils.logError(TAG, "checkResponse error: connect service failed" + " retCode: "
                + responseBody.getRetCode() + " Msg: " + responseBody.getRetMsg());
            if (listener != null) {
                if (TextUtils.equals("3022", responseBody.getRetCode())
                    || TextUtils.equals("4005", responseBody.getRetCode())) {
                    listener.onError(localStore.getTaskKey(), 11122, responseBody.getRetMsg());
                } else if (TextUtils.equals("4006", responseBody.getRetCode())) {
                    listener.onError(localStore.getTaskKey(), 11123, responseBody.getRetMsg());
                } else if (TextUtils.equals("4007", responseBody.getRetCode())) {
                    listener.onError(localStore.getTaskKey(), 11124, responseBody.getRetMsg());
                } else {
                    listener.onError(localStore.getTaskKey(), 11113, responseBody.getRetMsg());
                }
            }
            clearTask(localStore.getTaskKey());
            return -1;
        }
        LogUtils.logInfo(TAG, "long start response code is : " + responseBody.getRetCode());
        LongAftStartResult result = responseBody.getResult();
        // A code that passes but has no result body still fails, reported as 11113.
        if (result == null) {
            if (listener != null) {
                listener.onError(localStore.getTaskKey(), 11113, AftErrorsMessage.getErrorMessage(11113));
            }
            clearTask(localStore.getTaskKey());
            return -1;
        }
        // 设置本地缓存内容。
        localStore.setServerTaskId(result.getTaskId());
        // The server's block size replaces the 30 MB default, so SplitWork cuts the file by the
        // server's size.
        localStore.setBlockSize(result.getBlockSize());
        localStore.setSecretKey(result.getSecretKey());
        // The record ConvertWork saved under the task key is updated here. If that record is gone,
        // only the in-memory config carries the new values.
        task = UploadFileDao.queryByTaskNum(localStore.getTaskKey());
        if (task != null) {
            // 更新本地的待上传文件记录
            task.setCreateTime(audioFile.length());
            task.setFilePath(result.getTaskId());
            task.setFileName(contentHash);
            task.setUploadUrl(result.getSecretKey());
            task.setDoneBlocks(result.getBlockSize());
            task.setToken(localStore.getEncoding());
            task.setBlockSize(localStore.getSampleRate());
            // The server expire time is multiplied by 1000 and added to the current milliseconds,
            // so 3600 gives now plus 3,600,000.
            task.setUpdateTime(System.currentTimeMillis() + (result.getExpireTime() * 1000L));
            UploadFileDao.saveUploadFile(task);
        }
        return 0;
    }
}
