/*
 * Sends each block recorded by SplitWork to the service. doWork() loads the task's blocks, uses up
 * one retry round when a retry is active and marks the task record state 2. For each block it
 * encrypts the file with the task's secret key, requests upload metadata, uploads the encrypted
 * file to the given URL with the given headers, and confirms the block. A failure at any stage is
 * reported to the listener and the loop moves on to the next block. A pause stops the loop at the
 * start of the next block.
 */
package com.huawei.hms.mlsdk.aft.work;

import android.text.TextUtils;

import com.huawei.hms.mlsdk.aft.AftErrorsMessage;
import com.huawei.hms.mlsdk.aft.cloud.MLRemoteAftListener;
import com.huawei.hms.mlsdk.aft.cloud.bo.LongAftBlockRequest;
import com.huawei.hms.mlsdk.aft.cloud.bo.LongAftBlockUploadMeta;
import com.huawei.hms.mlsdk.aft.cloud.bo.LongAftBlockUploadMetaResponse;
import com.huawei.hms.mlsdk.aft.cloud.bo.LongAftBlockUploadRequest;
import com.huawei.hms.mlsdk.aft.cloud.bo.LongAftBlockUploadResponse;
import com.huawei.hms.mlsdk.aft.cloud.bo.MetaInfo;
import com.huawei.hms.videoeditor.apk.support.EventDataFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class UploadWork extends BaseWork {
    /**
     * The block rows for this task key, reloaded on every call.
     */
    public List<SplitBlock> splitFiles;

    @Override
    public int doWork() {
        LogUtils.logInfo("UploadWork", "work: ");
        // 暂停上传
        if (localStore.isPaused()) {
            return 0;
        }
        splitFiles = SplitBlockDao.queryBlocksByTaskNum(localStore.getTaskKey());
        // 重试后次数 减一
        if (localStore.isRetry()) {
            int retryCount = localStore.getRetryCount();
            retryCount--;
            localStore.setRetryCount(retryCount);
            if (retryCount == 0) {
                localStore.setRetry(false);
                MLRemoteAftListener listener = this.listener;
                if (listener != null) {
                    listener.onError(this.localStore.getTaskKey(), 11113, AftErrorsMessage.getErrorMessage(11113));
                }
                return -1;
            }
        }

        // A null or empty block list returns 0 without touching the task record.
        if (splitFiles != null && !splitFiles.isEmpty()) {
            // 更新任务状态并保存
            task = UploadFileDao.queryByTaskNum(this.localStore.getTaskKey());
            if (null != task) {
                task.setState(2);
                UploadFileDao.saveUploadFile(task);
            }

            for (SplitBlock block : splitFiles) {
                LogUtils.logNoOp("UploadWork", "handleSpiltFiles isPause: " + this.localStore.isPaused());
                // This is checked only between blocks, so a block already in progress finishes
                // first.
                if (this.localStore.isPaused()) {
                    if (this.listener != null) {
                        this.listener.onEvent(this.localStore.getTaskKey(), 2, "");
                    }
                    return -1;
                }

                long start = System.currentTimeMillis();
                // Any earlier encrypted file is removed before it is rewritten.
                FileUtils.deleteIfExists(new File(block.getEncryptPath()));
                boolean isSuccess = encryptFile(block.getBlockPath(), block.getEncryptPath(), localStore.getSecretKey());
                long end = System.currentTimeMillis();
                LogUtils.logInfo("UploadWork", " encryptFile spendTime:" + (end - start));


                // An encryption failure skips only this block, and its row keeps whatever status
                // it had.
                if (!isSuccess) {
                    LogUtils.logError("UploadWork", "ascEncryptFile failed: ");
                    continue;
                }


                File blockFile = new File(block.getEncryptPath());

                LongAftBlockRequest longAftBlockRequest = new LongAftBlockRequest();
                longAftBlockRequest.setTaskId(this.localStore.getServerTaskId());
                longAftBlockRequest.setBlockNo(block.getBlockNo());
                longAftBlockRequest.setBlockLength(blockFile.length());
                // The length and hash describe the encrypted file, including its 16-byte IV
                // prefix.
                longAftBlockRequest.setBlockHash(HashUtils.computeHash(blockFile, HashUtils.HashAlgorithm.SHA256));


                LongAftBlockUploadMetaResponse response = RemoteClient.getInstance().getUploadUrl(longAftBlockRequest);

                if (!checkGetUrlResponse(response)) {
                    continue;
                }
                LongAftBlockUploadMeta blockUploadMeta = response.getResult();
                if (blockUploadMeta != null) {
                    // Status "1" skips the upload and goes straight to confirming the block. Any
                    // other status uploads it first.
                    if (!"1".equals(blockUploadMeta.getStatus())) {
                        EventDataFormatter formatter = new EventDataFormatter();
                        MetaInfo metaInfo = formatter.parse(blockUploadMeta.getMeta(), MetaInfo.class);

                        // The server block id is saved with status 0 before the upload, so the row
                        // keeps the id even when the upload fails.
                        block.setBlockId(blockUploadMeta.getBlockId());
                        block.setStatus(0);
                        SplitBlockDao.upsertBlock(block);

                        int res;
                        // "PUT" passes true to uploadFile, and any other method passes false.
                        if ("PUT".equals(metaInfo.getMethod())) {
                            res = RemoteClient.getInstance().uploadFile(true, metaInfo.getUrl(), metaInfo.getHeaders(), block.getEncryptPath());
                        } else {
                            res = RemoteClient.getInstance().uploadFile(false, metaInfo.getUrl(), metaInfo.getHeaders(), block.getEncryptPath());
                        }

                        // Only 200 counts as success. A 401 maps to the authorize-failed code, and
                        // any other status is reported as 11108 with the status number as its
                        // message.
                        if (res != 200) {
                            // 上传文件失败
                            LogUtils.logError("UploadWork", "uploadSplitFile failed ");
                            if (this.listener != null) {
                                if (res == 401) {
                                    this.listener.onError(this.localStore.getTaskKey(), AftErrorsMessage.ERR_AUTHORIZE_FAILED, AftErrorsMessage.getErrorMessage(AftErrorsMessage.ERR_AUTHORIZE_FAILED));
                                } else {
                                    this.listener.onError(this.localStore.getTaskKey(), 11108, String.valueOf(res));
                                }
                            }
                            continue;
                        }
                    }
                } else {
                    // A response that passes the code checks but has no metadata is reported as
                    // 11113.
                    if (this.listener != null) {
                        this.listener.onError(this.localStore.getTaskKey(), 11113, AftErrorsMessage.getErrorMessage(11113));
                    }

                    continue;
                }

                LongAftBlockUploadRequest blockUploadRequest = new LongAftBlockUploadRequest();
                blockUploadRequest.setBlockId(block.getBlockId());
                blockUploadRequest.setBlockNo(block.getBlockNo());
                blockUploadRequest.setTaskId(this.localStore.getServerTaskId());
                LongAftBlockUploadResponse blockUploadResponse = RemoteClient.getInstance().endBlockUpload(blockUploadRequest);
                // A failed confirmation leaves the row at status 0.
                if (!checkUploadResponse(blockUploadResponse)) {
                    continue;
                }
                if (this.listener != null) {
                    // Progress is blockNo * 100 divided by the total. Block 2 of 4 gives 50.0, and
                    // block 1 of 3 gives about 33.3. Because block numbers start at 1, the last
                    // block reports 100.
                    this.listener.onUploadProgress(this.localStore.getTaskKey(), (double) (block.getBlockNo() * 100) / this.localStore.getTotalBlocks(), null);
                }

                LogUtils.logInfo("UploadWork", "getBlockNo:" + block.getBlockNo() + " getBlockCount:" + this.localStore.getTotalBlocks());
                // Status 1 marks the block as confirmed.
                block.setStatus(1);
                SplitBlockDao.upsertBlock(block);

                // A pause here reports event 2 but does not leave the loop. If more blocks remain,
                // the check at the top reports event 2 again and returns -1.
                if (this.localStore.isPaused()) {
                    if (this.listener != null) {
                        this.listener.onEvent(this.localStore.getTaskKey(), 2, "");
                    }
                }
            }
        }
        // The result is 0 even when some blocks failed, because per-block failures reach the
        // caller only through the listener.
        return 0;
    }

    /**
     * Reads the whole block into memory and encrypts it with AES-CBC, using a random 16-byte IV
     * and the secret key decoded from hex. It writes the IV first and then the ciphertext, so the
     * output is 16 bytes longer than the ciphertext. It returns false only when an IOException is
     * thrown.
     */
    private static boolean encryptFile(String srcPath, String destPath, String key) {
        FileOutputStream outputStream = null;
        try {
            File srcFile = new File(srcPath);
            outputStream = FileUtils.openOutputStream(new File(destPath), false);
            byte[] content = FileUtils.readFileToByteArray(srcFile);
            // 先写入 16 字节随机 IV，再写入密文
            byte[] iv = CommonUtils.generateRandomBytes(16);
            byte[] encrypted = CommonUtils.aesCbcEncrypt(content, CommonUtils.hexToBytes(key), iv);
            outputStream.write(iv);
            outputStream.write(encrypted);
        } catch (IOException e) {
            LogUtils.logError("SignUtils", "e:" + e.getMessage());
            return false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    LogUtils.logError("SignUtils", "e:" + e.getMessage());
                }
            }
        }
        return true;
    }

    /**
     * Applies the same return-code mapping as GetTaskIdWork to the metadata response, but does not
     * clear the task. It returns true for any other code, including null.
     */
    private boolean checkGetUrlResponse(LongAftBlockUploadMetaResponse response) {

        if (response == null) {
            LogUtils.logError("UploadWork", "checkResponse error: response result is null");
            if (this.listener != null) {
                this.listener.onError(this.localStore.getTaskKey(), 11108, AftErrorsMessage.getErrorMessage(11108));
            }
            return false;
        } else if ("-1".equals(response.getRetCode())) {
            LogUtils.logError("UploadWork", "checkResponse error: header invalidate ");
            if (this.listener != null) {
                this.listener.onError(this.localStore.getTaskKey(), AftErrorsMessage.ERR_ILLEGAL_PARAMETER, AftErrorsMessage.getErrorMessage(AftErrorsMessage.ERR_ILLEGAL_PARAMETER));
            }
            return false;
        } else if (response.getRetCode() != null && response.getRetCode().length() == 3) {
            LogUtils.logError("UploadWork", "checkResponse error: net connect failed ");
            if (this.listener != null) {
                if ("401".equals(response.getRetCode())) {
                    this.listener.onError(this.localStore.getTaskKey(), AftErrorsMessage.ERR_AUTHORIZE_FAILED, AftErrorsMessage.getErrorMessage(AftErrorsMessage.ERR_AUTHORIZE_FAILED));
                } else {
                    this.listener.onError(this.localStore.getTaskKey(), 11108, response.getRetMsg());
                }
            }
            return false;
        } else if (response.getRetCode() != null && response.getRetCode().length() == 4) {
            LogUtils.logError("UploadWork", "checkGetUrlResponse ERR_SERVICE_UNAVAILABLE retCode: " + response.getRetCode() + " Msg: " + response.getRetMsg());
            if (this.listener != null) {
                if (TextUtils.equals("3022", response.getRetCode())
                        || TextUtils.equals("4005", response.getRetCode())) {
                    this.listener.onError(this.localStore.getTaskKey(), 11122, response.getRetMsg());
                } else if (TextUtils.equals("4006", response.getRetCode())) {
                    this.listener.onError(this.localStore.getTaskKey(), 11123, response.getRetMsg());
                } else if (TextUtils.equals("4007", response.getRetCode())) {
                    this.listener.onError(this.localStore.getTaskKey(), 11124, response.getRetMsg());
                } else {
                    this.listener.onError(this.localStore.getTaskKey(), 11113, response.getRetMsg());
                }
            }
            return false;
        } else {
            LogUtils.logInfo("UploadWork", "checkGetUrlResponse retCode: " + response.getRetCode());
        }
        return true;
    }

    /**
     * Applies the same return-code mapping to the block confirmation response, returning false and
     * notifying the listener on each failing case.
     */
    private boolean checkUploadResponse(LongAftBlockUploadResponse response) {
        if (response == null) {
            LogUtils.logError("UploadWork", "checkResponse error: response result is null");
            if (this.listener != null) {
                this.listener.onError(this.localStore.getTaskKey(), 11108, AftErrorsMessage.getErrorMessage(11108));
            }
            return false;
        } else if ("-1".equals(response.getRetCode())) {
            LogUtils.logError("UploadWork", "checkResponse error: header invalidate ");
            if (this.listener != null) {
                this.listener.onError(this.localStore.getTaskKey(), AftErrorsMessage.ERR_ILLEGAL_PARAMETER, AftErrorsMessage.getErrorMessage(AftErrorsMessage.ERR_ILLEGAL_PARAMETER));
            }
            return false;
        } else if (response.getRetCode() != null && response.getRetCode().length() == 3) {
            LogUtils.logError("UploadWork", "checkResponse error: net connect failed ");
            if (this.listener != null) {
                if ("401".equals(response.getRetCode())) {
                    this.listener.onError(this.localStore.getTaskKey(), AftErrorsMessage.ERR_AUTHORIZE_FAILED, AftErrorsMessage.getErrorMessage(AftErrorsMessage.ERR_AUTHORIZE_FAILED));
                } else {
                    this.listener.onError(this.localStore.getTaskKey(), 11108, response.getRetMsg());
                }
            }
            return false;
        } else if (response.getRetCode() != null && response.getRetCode().length() == 4) {
            LogUtils.logError("UploadWork", "checkResponse error: connect service failed retCode: " + response.getRetCode() + " Msg: " + response.getRetMsg());
            if (this.listener != null) {
                if (TextUtils.equals("3022", response.getRetCode())
                        || TextUtils.equals("4005", response.getRetCode())) {
                    this.listener.onError(this.localStore.getTaskKey(), 11122, response.getRetMsg());
                } else if (TextUtils.equals("4006", response.getRetCode())) {
                    this.listener.onError(this.localStore.getTaskKey(), 11123, response.getRetMsg());
                } else if (TextUtils.equals("4007", response.getRetCode())) {
                    this.listener.onError(this.localStore.getTaskKey(), 11124, response.getRetMsg());
                } else {
                    this.listener.onError(this.localStore.getTaskKey(), 11113, response.getRetMsg());
                }
            }
            return false;
        } else {
            LogUtils.logInfo("UploadWork", "long block upload response code is : " + response.getRetCode());
        }

        return true;
    }
}
