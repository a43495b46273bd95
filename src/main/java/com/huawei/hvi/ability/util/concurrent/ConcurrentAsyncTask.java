package com.huawei.hvi.ability.util.concurrent;

import androidx.annotation.MainThread;

/**
 * 异步任务模型类，具体执行委托给内部的{@link CallbackAsyncTask}.<br>
 * 开发者直接扩展此类来声明Task即可.<br>
 */
public abstract class ConcurrentAsyncTask<Params, Progress, Result> {

    /**
     * All work is delegated here. While null, the submit variants do nothing but return this, and
     * cancel and isCancelled report false.
     */
    public CallbackAsyncTask<Params, Progress, Result> innerTask;

    /**
     * Hands the work to a CallbackAsyncTask that calls back into this task's methods.
     */
    public ConcurrentAsyncTask() {
        innerTask = new CallbackAsyncTask<>(new CallbackAsyncTask.TaskCallback<Params, Progress, Result>() {
            @Override
            public void preExecute() {
                onPreExecute();
            }

            @Override
            public Result execute(Params... params) {
                return onExecute(params);
            }

            @Override
            public void callbackResult(Result result) {
                onCallbackResult(result);
            }

            @Override
            public void progressUpdate(Progress... values) {
                onProgressUpdate(values);
            }

            @Override
            public void postExecute(Result result) {
                onPostExecute(result);
            }
        });
    }

    /**
     * 客户端请求执行该Task
     *
     * @param params
     *            开发者输入参数
     *
     * @return task对象本身
     */
    @MainThread
    public final ConcurrentAsyncTask<Params, Progress, Result> submit(Params... params) {
        if (innerTask != null) {
            // Scheduling is done by innerTask; this class only forwards params.
            innerTask.submit(params);
        }
        return this;
    }

    /**
     * 客户端请求在指定group中执行该Task
     *
     * @param groupName
     *            task所属group
     * @param params
     *            开发者输入参数
     *
     * @return task对象本身
     */
    @MainThread
    public final ConcurrentAsyncTask<Params, Progress, Result> submitWithGroup(String groupName, Params... params) {
        if (innerTask != null) {
            // groupName is passed through unchanged; grouping is decided by innerTask.
            innerTask.submitWithGroup(groupName, params);
        }
        return this;
    }

    /**
     * 紧急提交任务
     *
     * @param params
     *            开发者输入参数
     *
     * @return task对象本身
     */
    @MainThread
    public final ConcurrentAsyncTask<Params, Progress, Result> emergencySubmit(Params... params) {
        if (innerTask != null) {
            // Differences between normal, emergency and background submission live in innerTask.
            innerTask.emergencySubmit(params);
        }
        return this;
    }

    /**
     * 客户端请求执行该Task, 并在后台标记该task
     *
     * @param params
     *            开发者输入参数
     *
     * @return task对象本身
     */
    @MainThread
    public final ConcurrentAsyncTask<Params, Progress, Result> backgroundSubmit(Params... params) {
        if (innerTask != null) {
            innerTask.backgroundSubmit(params);
        }
        return this;
    }

    /**
     * 开始执行时回调
     */
    @MainThread
    public void onPreExecute() {
    }

    /**
     * 开发者异步执行代码区域
     *
     * @param params
     *            传入的参数
     * @return 异步执行结果
     */
    public abstract Result onExecute(Params... params);

    /**
     * 执行结束时回调
     *
     * @param result
     *            执行结果
     */
    @MainThread
    public void onPostExecute(Result result) {
    }

    /**
     * 进度更新时回调
     *
     * @param progresses
     *            用于更新进度条的param
     */
    @MainThread
    public void onProgressUpdate(Progress... progresses) {
    }

    /**
     * Task发布回调结果时回调
     *
     * @param result
     *            回调结果
     */
    @MainThread
    public void onCallbackResult(Result result) {
    }

    /**
     * 调用此方法通知设置的进度
     *
     * @param publicParams 更新结果
     */
    public final void publishProgress(Progress... publicParams) {
        // Meant to be called from onExecute; values reach onProgressUpdate through innerTask.
        if (innerTask != null) {
            innerTask.notifyProgress(publicParams);
        }
    }

    /**
     * 调用此方法发布执行结果
     *
     * @param result 执行结果，用于结果聚合的回调
     */
    public final void publishCallbackResult(Result result) {
        if (innerTask != null) {
            // Forwards to innerTask, which delivers the value to onCallbackResult.
            innerTask.publishCallbackResult(result);
        }
    }

    /**
     * 将Task废弃
     *
     * @param mayInterruptIfRunning
     *            是否中断正在执行的任务
     *
     * @return 是否成功废弃
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        // Without innerTask there is nothing to cancel, so false.
        return innerTask == null ? false : innerTask.cancel(mayInterruptIfRunning);
    }

    /**
     * 当{@link #cancel(boolean)}调用后，此任务是否被废弃过
     *
     * @return true 如果被废弃，否则为false
     */
    public final boolean isCancelled() {
        return innerTask == null ? false : innerTask.isCancelled();
    }

}
