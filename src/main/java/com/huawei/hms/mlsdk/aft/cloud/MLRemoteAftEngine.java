/*
 * Singleton engine for audio transcription tasks. Short recognition and long-task result queries
 * go to a RemoteAftRecognizer, long recognition starts one WorkThread per generated task ID and
 * drives it through handler messages, and language lists are fetched over HTTP and handed back on
 * the main thread. workThreadMap keeps every started worker, changeThreadMap keeps those still
 * uploading, and currentMaxTaskNum counts free upload slots under the engine lock. init must run
 * first: until then shortRecognize returns null and getLongAftResult does nothing. Calls that name
 * an unknown task ID are ignored without notice.
 */
package com.huawei.hms.mlsdk.aft.cloud;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hms.mlkit.common.ha.HianalyticsLog;
import com.huawei.hms.mlkit.common.ha.HianalyticsLogProvider;
import com.huawei.hms.mlsdk.aft.AftErrorsMessage;
import com.huawei.hms.mlsdk.aft.cloud.bo.AftLanguageResponse;
import com.huawei.hms.mlsdk.aft.cloud.bo.LongContent;
import com.huawei.hms.mlsdk.aft.work.AftHttpClient;
import com.huawei.hms.mlsdk.aft.work.AftTaskDatabase;
import com.huawei.hms.mlsdk.aft.work.CommonUtils;
import com.huawei.hms.mlsdk.aft.work.FileUtils;
import com.huawei.hms.mlsdk.aft.work.LogUtils;
import com.huawei.hms.mlsdk.aft.work.RemoteAftRecognizer;
import com.huawei.hms.mlsdk.aft.work.StringBuilderUtil;
import com.huawei.hms.mlsdk.aft.work.WorkHandler;
import com.huawei.hms.mlsdk.aft.work.WorkThread;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.videoeditor.apk.support.EventDataFormatter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MLRemoteAftEngine {
    /**
     * Caps the number of tasks uploading at once and is the value close() restores to
     * currentMaxTaskNum.
     */
    public static final int MAXIMUM_TASK = 10;

    public static final String TAG = "MLRemoteAftEngine";

    /**
     * Created lazily by getInstance and shared by all callers.
     */
    public static MLRemoteAftEngine instance;

    /**
     * The application context taken from MLApplication and used for the analytics log in
     * longRecognize.
     */
    public Context context;

    public LanguageCallback mLanguageCallback;

    /**
     * Free upload slots, starting at 10. startWork takes one, and uploadFileSuccess or destroyTask
     * gives one back; close resets it. Every change is made while holding the engine's monitor.
     */
    public int currentMaxTaskNum = MAXIMUM_TASK;

    /**
     * Gets task errors; each use is null-checked, so errors are dropped when no listener is set.
     */
    public MLRemoteAftListener listener;

    /**
     * Created by init; null before that, which turns the delegating methods into no-ops.
     */
    public RemoteAftRecognizer asyncTask;

    /**
     * Every long-recognition worker keyed by task ID; entries are removed only by close.
     */
    public Map<String, WorkThread> workThreadMap = new ConcurrentHashMap<>();

    /**
     * Only the workers whose upload has not finished; its size drives the admission check in
     * startWork.
     */
    public Map<String, WorkThread> changeThreadMap = new ConcurrentHashMap<>();

    /**
     * Bound to the main looper so language callbacks run on the UI thread, whatever thread the
     * HTTP response arrives on.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper());

    public MLRemoteAftEngine() {
        context = MLApplication.getInstance().getAppContext();
    }

    /**
     * Locking on the class makes concurrent first callers share one instance.
     */
    public static MLRemoteAftEngine getInstance() {
        synchronized (MLRemoteAftEngine.class) {
            if (instance == null) {
                instance = new MLRemoteAftEngine();
            }
            return instance;
        }
    }

    /**
     * Each call replaces mLanguageCallback, but each response is delivered to the callback that was
     * passed with its own request.
     */
    private void getLanguages(LanguageCallback callback, String mRequestUrl) {
        this.mLanguageCallback = callback;
        List<String> mlResult = new ArrayList<>();
        // Start time for the elapsed-time log written after a successful result.
        long start = System.currentTimeMillis();
        OkHttpClient okHttpClient = AftHttpClient.getInstance().getClient();
        // Every outcome, success or failure, is routed through onResult/onError, which post to
        // mHandler.
        AftHttpClient.getInstance().sendRequest(okHttpClient, mRequestUrl, new Callback() {
            public void onFailure(Call call, IOException e) {
                StringBuilderUtil.logIoException(e, StringBuilderUtil.startBuilder("language list unavailable:"), MLRemoteAftEngine.TAG);
                // Transport failures become error 11108 with the exception message appended.
                MLRemoteAftEngine.this.onError(callback, 11108, StringBuilderUtil.startBuilder("language list unavailable:").append(e.getMessage()).toString());
            }

            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once into a string and reused for parsing, validation and
                // logging.
                String body = response.body().string();
                EventDataFormatter eventDataFormatter = new EventDataFormatter();
                // A null parse result means the body could not be mapped, reported as 11108.
                AftLanguageResponse mlLanguageResponse = eventDataFormatter.parse(body, AftLanguageResponse.class);
                if (mlLanguageResponse == null) {
                    MLRemoteAftEngine.this.onError(callback, 11108, AftErrorsMessage.getErrorMessage(11108));
                    return;
                }
                String retCode = mlLanguageResponse.getRetCode();
                // A null or empty retCode is treated as a connection failure.
                if (TextUtils.isEmpty(retCode)) {
                    LogUtils.logError(MLRemoteAftEngine.TAG, StringBuilderUtil.startBuilder("connect failed:").append(mlLanguageResponse.getRetMsg()).toString());
                    MLRemoteAftEngine.this.onError(callback, 11108, AftErrorsMessage.getErrorMessage(11108));
                    return;
                }
                // Only "0" is success; the language codes are then read from the raw JSON at
                // result.languages.
                if (retCode.equals("0")) {
                    LogUtils.logNoOp(MLRemoteAftEngine.TAG, "language list response=" + body);
                    // An invalid body is reported as ERR_INTERNAL, with the raw body in the
                    // message.
                    if (!AftHttpClient.getInstance().isJsonValid(body)) {
                        LogUtils.logError(MLRemoteAftEngine.TAG, "language list parse error.[" + body + "]");
                        MLRemoteAftEngine.this.onError(callback, AftErrorsMessage.ERR_INTERNAL, "language list parse error.[" + body + "]");
                        return;
                    }
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(body);
                    } catch (JSONException e) {
                        LogUtils.logError("JsonUtil", "parseJson failed.JSONException");
                        jsonObject = null;
                    }
                    try {
                        JSONObject result = jsonObject.getJSONObject("result");
                        JSONArray languages = CommonUtils.getJsonArray(result, "languages");
                        // A missing or empty array is reported as an error, so onResult never
                        // receives an empty list.
                        if (languages == null || languages.length() == 0) {
                            LogUtils.logError(MLRemoteAftEngine.TAG, "Response json not contain languages");
                            MLRemoteAftEngine.this.onError(callback, AftErrorsMessage.ERR_INTERNAL, "Response json not contain languages");
                            return;
                        }
                        // Elements keep server order, e.g. ["zh","en"] yields the list [zh, en].
                        for (int index = 0; index < languages.length(); index++) {
                            mlResult.add(languages.getString(index));
                        }
                        MLRemoteAftEngine.this.onResult(callback, mlResult);
                        long end = System.currentTimeMillis();
                        LogUtils.logNoOp(MLRemoteAftEngine.TAG, new StringBuilder().append("request support languages time is : ").append(end - start).toString());
                        return;
                    } catch (JSONException e) {
                        LogUtils.logError(MLRemoteAftEngine.TAG, "JSONException", e);
                        MLRemoteAftEngine.this.onError(callback, AftErrorsMessage.ERR_INTERNAL, StringBuilderUtil.startBuilder("JSONException").append(e.getMessage()).toString());
                        return;
                    }
                }
                // retCode "001001" is reported as ERR_AUTHORIZE_FAILED.
                if (retCode.equals("001001")) {
                    LogUtils.logError(MLRemoteAftEngine.TAG, "Abnormal network connection.");
                    MLRemoteAftEngine.this.onError(callback, AftErrorsMessage.ERR_AUTHORIZE_FAILED, AftErrorsMessage.getErrorMessage(AftErrorsMessage.ERR_AUTHORIZE_FAILED));
                    return;
                }
                // Any other code becomes 11108 carrying the server's retMsg.
                LogUtils.logError(MLRemoteAftEngine.TAG, StringBuilderUtil.startBuilder("connect failed:").append(mlLanguageResponse.getRetMsg()).toString());
                MLRemoteAftEngine.this.onError(callback, 11108, mlLanguageResponse.getRetMsg());
            }
        });
    }

    /**
     * Does nothing if no language callback was passed with the request.
     */
    private void onError(LanguageCallback callback, int errorCode, String errorMsg) {
        // Posting to mHandler moves delivery onto the main thread.
        this.mHandler.post(new Runnable() {
            public void run() {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Same main-thread posting as onError; the list is passed on as built.
     */
    private void onResult(LanguageCallback callback, final List<String> result) {
        this.mHandler.post(new Runnable() {
            public void run() {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * Admits one long-recognition task. It registers a new worker, wires its listener and upload
     * callback, takes an upload slot, then queues the LongContent. Refusal is reported with error
     * 11107.
     */
    private void startWork(String taskId, LongContent longContent) {
        // Refreshes the recognizer's listener in case it changed after init.
        if (asyncTask != null) {
            asyncTask.setListener(listener);
        }
        // A duplicate task ID is refused with only a log entry; the listener is not told.
        if (workThreadMap == null || workThreadMap.containsKey(taskId)) {
            LogUtils.logError(TAG, "engine error");
            return;
        }
        // Both conditions must hold. Example: with 3 tasks uploading and currentMaxTaskNum at 7,
        // 10 - 3 = 7 <= 7 passes; at 6 the task is refused with 11107.
        if (changeThreadMap.size() < MAXIMUM_TASK
                && MAXIMUM_TASK - changeThreadMap.size() <= currentMaxTaskNum) {
            // The worker is started and placed in both maps before its handler is configured.
            WorkThread workThread = new WorkThread();
            workThread.start();
            workThreadMap.put(taskId, workThread);
            changeThreadMap.put(taskId, workThread);
            if (workThread.getHandler() != null) {
                workThread.getHandler().setListener(listener);
                workThread.getHandler().setUploadFile(taskId);
                // When an upload ends, one slot is returned and the matching worker leaves
                // changeThreadMap.
                workThread.getHandler().setCallback(new WorkHandler.UploadCallback() {
                    @Override
                    public void uploadFileSuccess(String taskId) {
                        // Same monitor that startWork, destroyTask and close use for
                        // currentMaxTaskNum.
                        synchronized (MLRemoteAftEngine.this) {
                            currentMaxTaskNum++;
                        }
                        if (changeThreadMap != null) {
                            for (Map.Entry<String, WorkThread> entry : changeThreadMap.entrySet()) {
                                if (entry != null && entry.getValue() != null && entry.getValue().getHandler() != null) {
                                    // Matches by the upload file set to the task ID via
                                    // setUploadFile above; removing during iteration is allowed by
                                    // ConcurrentHashMap's weakly consistent iterators.
                                    if (entry.getValue().getHandler().getUploadFile().equals(taskId)) {
                                        changeThreadMap.remove(entry.getKey());
                                    }
                                }
                            }
                        }
                        LogUtils.logInfo(MLRemoteAftEngine.TAG, StringBuilderUtil.startBuilder("current maximum number of tasks :").append(currentMaxTaskNum).toString());
                    }
                });
                // The slot is taken only after the worker is wired, within this branch.
                synchronized (this) {
                    currentMaxTaskNum--;
                }
                // Task info is saved before the message carrying the LongContent (what = 2) is
                // queued.
                workThread.getHandler().saveTaskInfo(taskId);
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = longContent;
                workThread.getHandler().sendMessage(msg);
                return;
            }
            return;
        }
        LogUtils.logError(TAG, "engine too busy");
        if (listener != null) {
            listener.onError(taskId, 11107, AftErrorsMessage.getErrorMessage(11107));
        }
    }

    /**
     * Releases AftTaskDatabase and sends message 14 to each worker, then clears workThreadMap.
     * It also clears changeThreadMap and returns every upload slot.
     */
    public void close() {
        AftTaskDatabase.release();
        // A template message; each send uses Message.obtain(msg), because one Message instance
        // cannot be queued twice.
        Message msg = Message.obtain();
        msg.what = 14;
        Map<String, WorkThread> threadMap = workThreadMap;
        if (threadMap != null) {
            for (WorkThread workThread : threadMap.values()) {
                if (workThread != null && workThread.getHandler() != null) {
                    workThread.getHandler().sendMessage(Message.obtain(msg));
                }
            }
            for (Map.Entry<String, WorkThread> entry : threadMap.entrySet()) {
                if (!(entry == null || entry.getValue() == null || entry.getValue().getHandler() == null)) {
                    entry.getValue().getHandler().sendMessage(Message.obtain(msg));
                    threadMap.remove(entry.getKey());
                }
            }
        }
        // Clearing and resetting under the lock keeps slot count and upload map consistent.
        synchronized (this) {
            changeThreadMap.clear();
            currentMaxTaskNum = MAXIMUM_TASK;
        }
    }

    public void destroyTask(String taskId) {
        // A null ID is reported as ERR_ILLEGAL_PARAMETER with an empty task ID, the same pattern
        // the other public methods use.
        if (taskId == null) {
            if (listener != null) {
                listener.onError("", AftErrorsMessage.ERR_ILLEGAL_PARAMETER, AftErrorsMessage.getErrorMessage(AftErrorsMessage.ERR_ILLEGAL_PARAMETER));
            }
            return;
        }
        Message msg = Message.obtain();
        msg.what = 12;
        msg.obj = taskId;
        if (workThreadMap != null && workThreadMap.get(taskId) != null && workThreadMap.get(taskId).getHandler() != null) {
            // stopTask is called on the handler directly before message 12 is queued.
            workThreadMap.get(taskId).getHandler().stopTask(taskId);
            workThreadMap.get(taskId).getHandler().sendMessage(msg);
            synchronized (this) {
                // A slot is returned only if the task was still uploading, so destroying a
                // finished task does not inflate the count.
                if (changeThreadMap.remove(taskId) != null) {
                    currentMaxTaskNum++;
                }
            }
        }
    }

    public void getLongAftLanguages(LanguageCallback callback) {
        getLanguages(callback, "/v1/asr/languages?serviceInterface=AFT_LONG");
    }

    /**
     * Delegates to the recognizer; without init nothing happens.
     */
    public void getLongAftResult(String taskId) {
        if (taskId == null) {
            if (listener != null) {
                listener.onError("", AftErrorsMessage.ERR_ILLEGAL_PARAMETER, AftErrorsMessage.getErrorMessage(AftErrorsMessage.ERR_ILLEGAL_PARAMETER));
            }
        } else if (asyncTask != null) {
            asyncTask.getLongAftResult(taskId);
        }
    }

    public void getShortAftLanguages(LanguageCallback callback) {
        getLanguages(callback, "/v1/asr/languages?serviceInterface=AFT_SHORT");
    }

    /**
     * Null arguments give an error and null; otherwise the value comes from AftTaskDatabase.
     */
    public Object getTaskMetadata(String taskId, String key) {
        if (taskId == null || key == null) {
            if (listener != null) {
                listener.onError("", AftErrorsMessage.ERR_ILLEGAL_PARAMETER, AftErrorsMessage.getErrorMessage(AftErrorsMessage.ERR_ILLEGAL_PARAMETER));
            }
            return null;
        }
        return AftTaskDatabase.getMetadata(taskId, key);
    }

    /**
     * Must run before recognition: creates the recognizer and initializes the task database.
     */
    public void init(Context context) {
        asyncTask = new RemoteAftRecognizer(context);
        AftTaskDatabase.init(context);
    }

    /**
     * Returns the new task ID at once, even when startWork refuses the task; the refusal reaches
     * the listener as 11107.
     */
    public String longRecognize(Uri uri, MLRemoteAftSetting aftSetting) {
        if (uri == null || aftSetting == null) {
            if (listener != null) {
                listener.onError("", AftErrorsMessage.ERR_ILLEGAL_PARAMETER, AftErrorsMessage.getErrorMessage(AftErrorsMessage.ERR_ILLEGAL_PARAMETER));
            }
            return null;
        }
        // The analytics timer spans only task submission, not the recognition itself.
        HianalyticsLogProvider.getInstance().initTimer("MLKitAFT");
        HianalyticsLogProvider provider = HianalyticsLogProvider.getInstance();
        HianalyticsLog log = provider.logBegin(context, MLApplication.getInstance().toBundle()).setModuleName("MLKitAFT").setApiName("MLKitAFT").setApkVersion("2.2.0.300");
        String taskId = FileUtils.generateTaskId();
        String strUri = uri.toString();
        startWork(taskId, new LongContent(strUri, taskId, aftSetting));
        provider.logEnd(log);
        HianalyticsLogProvider.getInstance().reportAndCancelTimer("MLKitAFT");
        return taskId;
    }

    /**
     * Calls cancelTask on the worker's handler directly; unknown IDs are ignored.
     */
    public void pauseTask(String taskId) {
        if (taskId == null) {
            if (listener != null) {
                listener.onError("", AftErrorsMessage.ERR_ILLEGAL_PARAMETER, AftErrorsMessage.getErrorMessage(AftErrorsMessage.ERR_ILLEGAL_PARAMETER));
            }
        } else if (workThreadMap != null && workThreadMap.get(taskId) != null && workThreadMap.get(taskId).getHandler() != null) {
            workThreadMap.get(taskId).getHandler().cancelTask(taskId);
        }
    }

    /**
     * Pushes the listener to the recognizer and every existing worker; workers started later get
     * it in startWork.
     */
    public void setAftListener(MLRemoteAftListener callback) {
        listener = callback;
        if (asyncTask != null) {
            asyncTask.setListener(callback);
        }
        if (workThreadMap != null) {
            for (Map.Entry<String, WorkThread> entry : workThreadMap.entrySet()) {
                if (!(entry == null || entry.getValue() == null || entry.getValue().getHandler() == null)) {
                    entry.getValue().getHandler().setListener(callback);
                }
            }
        }
    }

    /**
     * Delegates to the recognizer and returns its result, or null before init.
     */
    public String shortRecognize(Uri uri, MLRemoteAftSetting mLRemoteAftSetting) {
        if (uri == null || mLRemoteAftSetting == null) {
            if (listener != null) {
                listener.onError("", AftErrorsMessage.ERR_ILLEGAL_PARAMETER, AftErrorsMessage.getErrorMessage(AftErrorsMessage.ERR_ILLEGAL_PARAMETER));
            }
            return null;
        }
        if (asyncTask != null) {
            return asyncTask.recognizeShort(uri, mLRemoteAftSetting);
        }
        return null;
    }

    /**
     * Queues message 10 with the task ID on that task's worker.
     */
    public void startTask(String taskId) {
        if (taskId == null) {
            if (listener != null) {
                listener.onError("", AftErrorsMessage.ERR_ILLEGAL_PARAMETER, AftErrorsMessage.getErrorMessage(AftErrorsMessage.ERR_ILLEGAL_PARAMETER));
            }
            return;
        }
        Message msg = Message.obtain();
        msg.what = 10;
        msg.obj = taskId;
        if (workThreadMap != null && workThreadMap.get(taskId) != null && workThreadMap.get(taskId).getHandler() != null) {
            workThreadMap.get(taskId).getHandler().sendMessage(msg);
        }
    }

    /**
     * Invoked on the main thread, since onError/onResult post through mHandler.
     */
    public interface LanguageCallback {
        void onError(int errorCode, String errorMsg);

        void onResult(List<String> result);
    }
}
