/*
 * Base for one unit of work inside a combo task. start records the listener and calls doStart, and
 * the subclass later reports its outcome through doFinish, which stores the code and key-value
 * data and notifies the listener.
 */
package com.huawei.hvi.ability.component.combotask;

import java.util.HashMap;
import java.util.Map;

/**
 * 子任务基础类，新增子任务时需要继承于本类，并且结果通过doFinish方法回调
 *
 */
public abstract class BaseSubTask {
    // 默认的成功返回码
    public static final int RESULT_CODE_SUCCESS = 0;

    // 默认的未知结果
    public static final int RESULT_CODE_UNKNOWN = Integer.MIN_VALUE;

    // 运行结果结果码
    public int resultCode = RESULT_CODE_UNKNOWN;

    // 结果回填的KV
    public Map<String, String> resultInfo = new HashMap<>();

    // 通知监听器
    public BaseSubTaskListener listener;

    /**
     * 获得任务名称，这是本任务的唯一标识
     * @return 任务名称
     */
    public abstract String getTaskName();

    /**
     * 启动方法
     * @param listener 通知监听器
     */
    public void start(final BaseSubTaskListener listener) {
        // The listener must be stored before doStart, since a subclass may call doFinish
        // synchronously inside doStart.
        this.listener = listener;
        doStart();
    }

    /**
     * 各子任务需要重写的具体启动方法
     */
    public abstract void doStart();

    /**
     * cancel方法，可以在此处做异常时的资源释放等操作，无特殊要求可以空实现
     */
    public abstract void cancel();

    /**
     * 运行结束时需要回调的方法，父任务感知的结束方式
     * @param resultCode 返回码
     * @param resultInfo KV数据，父任务可以通过getResultInfo方法获得
     */
    public void doFinish(final int resultCode, final Map<String, String> resultInfo) {
        this.resultCode = resultCode;
        this.resultInfo = resultInfo;

        // Without a prior start the listener is null, so the result is only stored and no one is
        // notified.
        if (listener != null) {
            listener.onFinish(this);
        }
    }

    /**
     * 获得当前任务的结果码
     * @return 结果码
     */
    public int getResultCode() {
        return resultCode;
    }

    /**
     * 获得回填的KV信息
     * @return KV数据
     */
    public Map<String, String> getResultInfo() {
        return resultInfo;
    }

    /**
     * 判断当前任务是否执行成功，此方法在任务执行完成后方可调用
     * @return 成功时返回true
     */
    public boolean isSuccess() {
        // Any code other than 0 counts as failure, including RESULT_CODE_UNKNOWN, which is held
        // until doFinish runs.
        return resultCode == RESULT_CODE_SUCCESS;
    }
}
