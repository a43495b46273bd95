/*
 * Drives one upload task at a time as a chain of messages on this handler's looper thread. Code 2
 * validates a new task and then posts 4, 5 and 6 in turn, running ConvertWork, GetTaskIdWork and
 * SplitWork and ending with onInitComplete. Code 10 reloads a prepared task from UploadFileDao and
 * posts 7 to upload; 8 then asks the server to verify and either finishes or loops back to 7. Each
 * step reads the shared task field, and isHandling stays set from an accepted 2 or 10 until the
 * chain ends. Codes 11, 12 and 14 finish, destroy or stop.
 */
package com.huawei.hms.mlsdk.aft.work;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hms.mlsdk.aft.AftErrorsMessage;
import com.huawei.hms.mlsdk.aft.cloud.MLRemoteAftListener;
import com.huawei.hms.mlsdk.aft.cloud.MLRemoteAftSetting;
import com.huawei.hms.mlsdk.aft.cloud.bo.LongAftBlockUploadResult;
import com.huawei.hms.mlsdk.aft.cloud.bo.LongAftUploadRequest;
import com.huawei.hms.mlsdk.aft.cloud.bo.LongAftUploadResponse;
import com.huawei.hms.mlsdk.aft.cloud.bo.LongAftUploadResult;
import com.huawei.hms.mlsdk.aft.cloud.bo.LongContent;

import java.io.File;
import java.util.List;

public class WorkHandler extends Handler {

    public MLRemoteAftListener listener;

    /**
     * The task the current chain works on; each step hands this same object to its work as
     * localStore, and codes 10 and 12 replace it with a new config built from the task key.
     */
    public AftTaskConfig task;

    /**
     * Cleared only by code 14; once it is false, handleMessage ignores every later message.
     */
    public boolean isRunning = true;

    /**
     * True from the moment code 2 or 10 accepts a task until the chain stops through success,
     * error or pause; while it is set, new start or resume requests are refused with 11107.
     */
    public boolean isHandling = false;

    public UploadCallback callback;

    /**
     * Path handed to callback.uploadFileSuccess when step 8 verifies the whole upload.
     */
    public String uploadFile = "";

    public void setListener(MLRemoteAftListener listener) {
        this.listener = listener;
    }

    /**
     * Saves a TaskInfo for the file with updateTime two days ahead: 1000 * 60 * 60 * 24 * 2 =
     * 172,800,000 ms are added to the current time.
     */
    public void saveTaskInfo(String filePath) {
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.setFileUri(filePath);
        taskInfo.setUpdateTime(System.currentTimeMillis() + (1000L * 60 * 60 * 24 * 2));
        UploadFileDao.saveUploadFile(taskInfo);
    }

    /**
     * Only marks the current task finished and leaves it unpaused; nothing happens when taskNum
     * names a different task. taskNum must not be null whenever a task is present.
     */
    public void cancelTask(String taskNum) {
        if (task != null && taskNum.equals(task.getTaskKey())) {
            task.setFinished(true);
        }
    }

    public void setUploadFile(String uploadFile) {
        this.uploadFile = uploadFile;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!isRunning) {
            return;
        }
        switch (msg.what) {
            // create a new task
            case 2: {
                // For this code msg.obj must be a LongContent.
                LongContent content = (LongContent) msg.obj;
                String fileUri = content.getUri();
                String uploadKey = content.getTaskId();
                MLRemoteAftSetting setting = content.getSetting();
                // Only one chain may run at a time; the busy flag is claimed here, before
                // validation, so each early exit below has to clear it again.
                if (isHandling) {
                    if (listener != null) {
                        listener.onError(uploadKey, 11107, AftErrorsMessage.getErrorMessage(11107));
                    }
                    break;
                } else {
                    isHandling = true;
                }

                // Only "zh" and "en-US" are accepted; any other language code, null included,
                // reports 11102.
                if (!"zh".equals(setting.getLanguageCode()) && !"en-US"
                    .equals(setting.getLanguageCode())) {
                    if (listener != null) {
                        listener.onError(uploadKey, 11102, AftErrorsMessage.getErrorMessage(11102));
                    }
                    isHandling = false;
                    break;
                }
                task = new AftTaskConfig(fileUri, uploadKey, setting);
                task.setFinished(false);
                // Steps advance through the message queue rather than by direct calls, so a code
                // such as 11 or 14 posted in the meantime is handled between two steps.
                Message m = Message.obtain();
                m.what = 4;
                sendMessage(m);
                break;
            }
            case 4: {
                ConvertWork work = new ConvertWork();
                work.listener = listener;
                work.localStore = this.task;
                int code = work.doWork();
                // The chain goes on only when the step returns 0 and the config is not flagged
                // encrypted; otherwise clearTask removes the task's data and the handler becomes
                // free again.
                if (code == 0 && !task.isEncrypted()) {
                    Message m = Message.obtain();
                    m.what = 5;
                    sendMessage(m);
                } else {
                    work.clearTask(task.getTaskKey());
                    isHandling = false;
                }
                break;
            }
            case 5: {
                GetTaskIdWork work = new GetTaskIdWork();
                work.listener = listener;
                work.localStore = this.task;
                int code = work.doWork();
                if (code == 0 && !task.isEncrypted()) {
                    Message m = Message.obtain();
                    m.what = 6;
                    sendMessage(m);
                } else {
                    // Unlike step 4, a failure here frees the handler without calling clearTask.
                    isHandling = false;
                }
                break;
            }
            case 6: {
                SplitWork work = new SplitWork();
                work.listener = listener;
                work.localStore = this.task;
                int code = work.doWork();
                // Both branches free the handler because initialisation ends here; uploading
                // starts only when a separate code 10 message resumes the task.
                if (code == 0 && !task.isEncrypted()) {
                    if (listener != null) {
                        listener.onInitComplete(task.getTaskKey(), "");
                    }
                    isHandling = false;
                } else {
                    isHandling = false;
                }
                break;
            }
            case 7: {
                UploadWork work = new UploadWork();
                work.listener = listener;
                work.localStore = this.task;
                int code = work.doWork();
                // A pause set by stopTask during the upload stops the chain before the server
                // check in step 8.
                if (code == 0 && !task.isPaused()) {
                    Message m = Message.obtain();
                    m.what = 8;
                    this.sendMessage(m);
                } else {
                    isHandling = false;
                }
                break;
            }
            case 12: {
                // Destroy works from the key alone: a new config marked finished and paused
                // replaces the current one. Then the task's folder under the app files directory,
                // its UploadFileDao record and all of its split blocks are deleted, and event 3 is
                // reported.
                String uploadKey = String.valueOf(msg.obj);
                this.task = new AftTaskConfig(uploadKey);
                task.setFinished(true);
                task.setPaused(true);
                BaseWork work = new DestroyWork();
                work.listener = this.listener;
                work.localStore = this.task;
                LogUtils.logInfo("DestroyWork", "work: ");
                FileUtils.deleteFile(new File(work.context.getFilesDir().getAbsolutePath() + File.separator
                    + work.localStore.getTaskKey()));
                UploadFileDao.deleteByTaskNum(work.localStore.getTaskKey());
                SplitBlockDao.deleteBlocksByTaskNum(work.localStore.getTaskKey());
                isHandling = false;
                if (listener != null) {
                    listener.onEvent(uploadKey, 3, "");
                }
                break;
            }
            // resume an existing task from the database and start uploading
            case 10: {
                String uploadKey = (String) msg.obj;
                if (isHandling) {
                    if (listener != null) {
                        listener.onError(uploadKey, 11107, AftErrorsMessage.getErrorMessage(11107));
                    }
                    break;
                }
                isHandling = true;
                // The config is rebuilt from the key, so the stored TaskInfo, not in-memory state,
                // decides whether the task may resume.
                this.task = new AftTaskConfig(uploadKey);
                task.setFinished(false);
                task.setState(4);
                BaseWork work = new FinishWork();
                work.listener = this.listener;
                work.localStore = this.task;
                LogUtils.logInfo("EndAllWork", "work: ");
                int code = -1;
                if (work.localStore.isPaused()) {
                    code = 0;
                } else {
                    work.prepare();
                    // The stored state decides the outcome: null gives 11110, a state below 1
                    // gives 11112, 1 or 2 loads the record, and 3 or above gives 11114 because the
                    // task was already uploaded.
                    TaskInfo taskInfo = UploadFileDao.queryByTaskNum(work.localStore.getTaskKey());
                    if (taskInfo == null) {
                        LogUtils.logError("EndAllWork", "taskInfoDb null: ");
                        if (work.listener != null) {
                            work.listener.onError(work.localStore.getTaskKey(), 11110,
                                AftErrorsMessage.getErrorMessage(11110));
                        }
                    } else if (taskInfo.getState() < 1) {
                        LogUtils.logInfo("EndAllWork", "ERR_NOT_PREPARED ");
                        if (work.listener != null) {
                            work.listener.onError(work.localStore.getTaskKey(), 11112,
                                AftErrorsMessage.getErrorMessage(11112));
                        }
                    } else if (taskInfo.getState() != 2 && taskInfo.getState() != 1) {
                        if (taskInfo.getState() >= 3) {
                            LogUtils.logInfo("EndAllWork", "ERR_TASK_UPLOADED ");
                            if (work.listener != null) {
                                work.listener.onError(work.localStore.getTaskKey(), 11114,
                                    AftErrorsMessage.getErrorMessage(11114));
                            }
                        } else {
                            LogUtils.logInfo("EndAllWork",
                                StringBuilderUtil.startBuilder("taskInfoDb status is :  ").append(taskInfo.getState())
                                    .toString());
                        }
                    } else {
                        // Copies the stored server task id, secret key, block count, task path and
                        // expiry into the config, for UploadWork and for the endUpload request in
                        // step 8.
                        work.localStore.setServerTaskId(taskInfo.getFilePath());
                        work.localStore.setSecretKey(taskInfo.getUploadUrl());
                        work.localStore.setTotalBlocks(taskInfo.getChunkCount());
                        work.localStore.setTaskPath(taskInfo.getTaskPath());
                        work.localStore.setExpireTime(taskInfo.getUpdateTime());
                        code = 0;
                    }
                }
                // Each failure above leaves code at -1, so only a loaded task that is not paused
                // moves on to uploading.
                if (code == 0 && !task.isPaused()) {
                    Message m = Message.obtain();
                    m.what = 7;
                    this.sendMessage(m);
                } else {
                    isHandling = false;
                }
                break;
            }
            // check the upload result of the whole task
            case 8: {
                BaseWork work = new EndAllWork();
                work.listener = listener;
                work.localStore = task;
                LogUtils.logInfo("EndAllWork", "work: ");
                int code;
                // A paused task skips the server call and ends the chain without reporting success.
                if (work.localStore.isPaused()) {
                    code = -1;
                } else {
                    // endUpload asks the server to verify the task named by the config's server
                    // task id.
                    LongAftUploadRequest request = new LongAftUploadRequest();
                    request.setTaskId(work.localStore.getServerTaskId());
                    LongAftUploadResponse response = RemoteClient.getInstance().endUpload(request);
                    if (response == null) {
                        LogUtils.logError("EndAllWork", "checkResponse error: response is null");
                        if (work.listener != null) {
                            work.listener.onError(work.localStore.getTaskKey(), 11108,
                                AftErrorsMessage.getErrorMessage(11108));
                        }
                        code = -1;
                    } else if ("-1".equals(response.getRetCode())) {
                        LogUtils.logError("EndAllWork", "checkResponse error: header invalidate ");
                        if (work.listener != null) {
                            work.listener.onError(work.localStore.getTaskKey(), AftErrorsMessage.ERR_ILLEGAL_PARAMETER,
                                AftErrorsMessage.getErrorMessage(AftErrorsMessage.ERR_ILLEGAL_PARAMETER));
                        }
                        code = -1;
                    } else if (response.getRetCode() != null && response.getRetCode().length() == 3) {
                        LogUtils.logError("EndAllWork", "checkResponse error: net connect failed ");
                        if (work.listener != null) {
                            if ("401".equals(response.getRetCode())) {
                                work.listener.onError(work.localStore.getTaskKey(), AftErrorsMessage.ERR_AUTHORIZE_FAILED,
                                    AftErrorsMessage.getErrorMessage(AftErrorsMessage.ERR_AUTHORIZE_FAILED));
                            } else {
                                work.listener.onError(work.localStore.getTaskKey(), 11108, response.getRetMsg());
                            }
                        }
                        code = -1;
                    } else if (response.getRetCode() == null || response.getRetCode().length() != 4) {
                        LogUtils.logInfo("EndAllWork",
                            StringBuilderUtil.startBuilder("long upload response code is : ")
                                .append(response.getRetCode()).toString());
                        code = 0;
                    } else {
                        LogUtils.logError("EndAllWork",
                            StringBuilderUtil.startBuilder("checkResponse error: connect service failed retCode: ")
                                .append(response.getRetCode()).append(" Msg: ").append(response.getRetMsg())
                                .toString());
                        if (work.listener != null) {
                            // 3022 and 4005 both map to 11122, 4006 maps to 11123, 4007 to 11124,
                            // and any other four-character code to 11113, each with the server's
                            // message.
                            if (!TextUtils.equals("3022", response.getRetCode())
                                && !TextUtils.equals("4005", response.getRetCode())) {
                                if (TextUtils.equals("4006", response.getRetCode())) {
                                    work.listener.onError(work.localStore.getTaskKey(), 11123,
                                        response.getRetMsg());
                                } else if (TextUtils.equals("4007", response.getRetCode())) {
                                    work.listener.onError(work.localStore.getTaskKey(), 11124,
                                        response.getRetMsg());
                                } else {
                                    work.listener.onError(work.localStore.getTaskKey(), 11113,
                                        response.getRetMsg());
                                }
                            } else {
                                work.listener.onError(work.localStore.getTaskKey(), 11122, response.getRetMsg());
                            }
                        }
                        code = -1;
                    }
                    if (code == 0) {
                        LongAftUploadResult result = response.getResult();
                        if (result == null) {
                            if (work.listener != null) {
                                work.listener.onError(work.localStore.getTaskKey(), 11113,
                                    AftErrorsMessage.getErrorMessage(11113));
                            }
                            code = -1;
                        } else {
                            boolean verifyResult = result.getVerifyResult();
                            LogUtils.logInfo("EndAllWork", "getVerifyResult result: " + verifyResult);
                            // Verified: the stored task is moved to state 3, which makes a later
                            // resume fail with 11114, and its split blocks and local folder are
                            // deleted.
                            if (verifyResult) {
                                work.task = UploadFileDao.queryByTaskNum(work.localStore.getTaskKey());
                                if (work.task != null) {
                                    work.task.setState(3);
                                    UploadFileDao.saveUploadFile(work.task);
                                }
                                SplitBlockDao.deleteBlocksByTaskNum(work.localStore.getTaskKey());
                                FileUtils.deleteFile(new File(work.context.getFilesDir().getAbsolutePath()
                                    + File.separator + work.localStore.getTaskKey()));
                                code = 0;
                            } else {
                                List<LongAftBlockUploadResult> blockResults = result.getBlockResults();
                                if (blockResults != null && !blockResults.isEmpty()) {
                                    // mark the failed blocks for uploading again
                                    for (LongAftBlockUploadResult blockResult : blockResults) {
                                        // Setting status to 0 puts each failed block back among
                                        // the rows that queryBlocksByTaskNum returns.
                                        SplitBlock block = SplitBlockDao.queryBlockById(blockResult.getBlockId());
                                        if (block != null) {
                                            block.setStatus(0);
                                            SplitBlockDao.upsertBlock(block);
                                        }
                                    }
                                    work.localStore.setNeedRetry(true);
                                    // -2 means retry: below, code 7 is posted again unless the
                                    // task was paused.
                                    code = -2;
                                } else {
                                    LogUtils.logError("EndAllWork", "blockResults null or empty ");
                                    if (work.listener != null) {
                                        work.listener.onError(work.localStore.getTaskKey(), 11113,
                                            AftErrorsMessage.getErrorMessage(11113));
                                    }
                                    code = -1;
                                }
                            }
                        }
                    }
                }
                // Success notifies the optional callback with uploadFile and reports event 1;
                // every other outcome, a paused retry included, only frees the handler.
                if (code == -2 && !task.isPaused()) {
                    Message m = Message.obtain();
                    m.what = 7;
                    this.sendMessage(m);
                } else if (code == 0) {
                    if (callback != null) {
                        callback.uploadFileSuccess(uploadFile);
                    }
                    if (listener != null) {
                        listener.onEvent(task.getTaskKey(), 1, "");
                    }
                    isHandling = false;
                } else {
                    isHandling = false;
                }
                break;
            }
            // Marks the current task finished without pausing it; does nothing when no task
            // exists.
            case 11:
                if (this.task != null) {
                    this.task.setFinished(true);
                }
                break;
            case 14:
                // Looper.myLooper() is this handler's looper because handleMessage runs on it;
                // quit discards pending messages, and isRunning makes any message still delivered
                // return at once.
                this.isRunning = false;
                Looper.myLooper().quit();
                break;
            default:
                break;
        }
    }

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    public String getUploadFile() {
        return this.uploadFile;
    }

    /**
     * Marks the matching task finished and paused; the paused flag is what steps 7, 8 and 10 check
     * to stop the chain.
     */
    public void stopTask(String taskId) {
        if (task != null && taskId.equals(task.getTaskKey())) {
            task.setFinished(true);
            task.setPaused(true);
        }
    }

    /**
     * Receives the uploadFile path once the server has verified a whole upload.
     */
    public interface UploadCallback {
        void uploadFileSuccess(String path);
    }
}
