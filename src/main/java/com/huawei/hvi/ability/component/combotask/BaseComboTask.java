/*
 * Runs a group of sub-tasks either all at once or one after another, and reports the whole group
 * through onFinish. start asks the subclass for its sub-tasks, stores the non-null ones in the hub
 * context list and registers one condition per task name, then starts them. Every sub-task reports
 * back through the shared subTaskListener. In serial mode that listener starts the next task in
 * list order, and each finish matches the task's condition. onExecute hands the context list to
 * onFinish, while a serial failure calls onFinish directly.
 */
package com.huawei.hvi.ability.component.combotask;

import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.ArrayUtils;
import com.huawei.hvi.ability.util.concurrent.ConditionTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 组合任务基础类，用来封装一组子任务的组织与运行
 *
 */
public abstract class BaseComboTask extends ConditionTask<List<BaseSubTask>> {
    /**
     * Handed to every sub-task when it starts, so all finish events of this combo arrive at
     * ComboSubTaskListener.
     */
    public BaseSubTaskListener subTaskListener = new ComboSubTaskListener();

    /**
     * 返回日志的TAG
     * @return 日志的TAG
     */
    public abstract String getTag();

    /**
     * 初始化时调用，用于初始化子任务列表
     * @return 子任务列表
     */
    public abstract List<BaseSubTask> initSubTasks();

    /**
     * 完成事件回调方法，所有子任务完成或有子任务失败时该方法被回调
     * @param subTasks 子任务列表
     */
    public abstract void onFinish(List<BaseSubTask> subTasks);

    /**
     * 启动之前调用，用于检查启动条件
     * @return true:允许启动；false：不允许
     */
    public boolean willStart() {
        return true;
    }

    /**
     * 获得子任务运行模式
     * @return 任务模式：串行、并行
     */
    public TaskMode getTaskMode() {
        // Concurrent is the default; subclasses override this to return Serial for one-by-one
        // runs.
        return TaskMode.Concurrent;
    }

    /**
     * 启动任务
     * @return true:任务成功启动；false：启动失败
     */
    public boolean start() {
        List<BaseSubTask> subTasks = initSubTasks();

        // An empty list fails here, before anything is added or registered.
        if (ArrayUtils.isEmpty(subTasks)) {
            Logger.w(getTag(), "initSubTasks is empty");
            return false;
        }

        // Sub-tasks are added and their conditions registered before willStart runs, so a rejected
        // start still leaves them in the context.
        addSubTasks(subTasks);

        if (!willStart()) {
            Logger.w(getTag(), "start is rejected by return false from 'willStart()'");
            return false;
        }

        return startSubTasks();
    }

    /**
     * 使运行中的任务取消
     */
    @Override
    public void cancel() {
        Logger.i(getTag(), "cancel");
        super.cancel();

        // The parent is cancelled first, then every sub-task in the context. This includes ones
        // that already finished or, in serial mode, were never started.
        cancelSubTasks();
    }

    /**
     * 初始化任务上下文的子类集成接口，如无重写，则默认为List
     * @return 任务上下文
     */
    @Override
    public List<BaseSubTask> onInstantiateContext() {
        return new ArrayList<>();
    }

    /**
     * 所有子任务完成时调用，回调onFinish
     * @param subTasks 子任务列表
     */
    @Override
    public void onExecute(List<BaseSubTask> subTasks) {
        Logger.i(getTag(), "all subTasks are finished");
        onFinish(subTasks);
    }

    /**
     * 向组合任务中添加子任务
     * @param subTasks 子任务列表
     */
    private void addSubTasks(List<BaseSubTask> subTasks) {
        for (BaseSubTask subTask : subTasks) {
            if (subTask != null) {
                addSubTask(subTask);
            }
        }
    }

    /**
     * 向组合任务中添加子任务
     * @param subTask 子任务
     */
    private void addSubTask(BaseSubTask subTask) {
        Logger.i(getTag(), "addSubTask: " + subTask.getTaskName());
        // The task name is the condition key, so each added sub-task adds one condition that the
        // listener must later match.
        getHubContext().add(subTask);
        registerCondition(subTask.getTaskName());
    }

    /**
     * 启动所有子任务
     * @return 启动成功返回true
     */
    private boolean startSubTasks() {
        Logger.d(getTag(), "startSubTasks");

        List<BaseSubTask> subTasks = getHubContext();
        // This list is empty when every entry returned by initSubTasks was null.
        if (ArrayUtils.isEmpty(subTasks)) {
            Logger.w(getTag(), "subTasks is empty");
            return false;
        }

        if (getTaskMode() == TaskMode.Concurrent) {
            Logger.i(getTag(), "concurrent start");
            for (BaseSubTask subTask : subTasks) {
                subTask.start(subTaskListener);
            }
        } else {
            Logger.i(getTag(), "serial start");
            // Serial mode starts only the first task; the listener starts each following one when
            // its predecessor succeeds.
            BaseSubTask subTask = ArrayUtils.getListElement(subTasks, 0);
            subTask.start(subTaskListener);
        }

        return true;
    }

    /**
     * 取消所有子任务
     */
    private void cancelSubTasks() {
        Logger.i(getTag(), "cancelSubTasks");
        List<BaseSubTask> subTasks = getHubContext();

        for (BaseSubTask subTask : subTasks) {
            subTask.cancel();
        }
    }

    /**
     * 获得任务失败时的默认返回码
     * @param subTasks 子任务列表
     * @return 首个失败子任务的返回码
     */
    public int getDefaultResultCode(List<BaseSubTask> subTasks) {
        // Returns the first non-successful code in list order. A task that never called doFinish
        // still holds RESULT_CODE_UNKNOWN and counts as failed, so codes [0, MIN_VALUE, 5] yield
        // MIN_VALUE. With no failures, or an empty list, the result is RESULT_CODE_SUCCESS.
        for (BaseSubTask subTask : subTasks) {
            if (!subTask.isSuccess()) {
                return subTask.getResultCode();
            }
        }

        return BaseSubTask.RESULT_CODE_SUCCESS;
    }

    /**
     * 获得回填的结果KV，子类可复写方法自定义合并过程
     * @param subTasks 子任务列表
     * @return 所有子任务回填的KV合集
     */
    public Map<String, String> getResultInfo(List<BaseSubTask> subTasks) {
        Map<String, String> resultInfo = new HashMap<>();
        if (ArrayUtils.isNotEmpty(subTasks)) {
            // Only successful tasks contribute, merged in list order, so a key repeated by a later
            // task overwrites the earlier value: {k=a} then {k=b} gives {k=b}.
            for (BaseSubTask subTask : subTasks) {
                if (subTask.isSuccess() && ArrayUtils.isNotEmpty(subTask.getResultInfo())) {
                    resultInfo.putAll(subTask.getResultInfo());
                }
            }
        }

        return resultInfo;
    }

    /**
     * 子任务通知监听器
     */
    private class ComboSubTaskListener implements BaseSubTaskListener {
        @Override
        public void onFinish(final BaseSubTask subTask) {
            Logger.i(getTag(), "subTask[" + subTask.getTaskName() + "] onFinish, success: " + subTask.isSuccess());

            // In concurrent mode this block is skipped and the finish only matches the condition.
            if (getTaskMode() == TaskMode.Serial) {
                List<BaseSubTask> subTasks = getHubContext();
                if (!subTask.isSuccess()) {
                    Logger.w(getTag(), "break run next serial task");
                    // A failure ends the serial chain: the remaining tasks are never started and
                    // the combo reports at once with the list as it stands. Returning here also
                    // skips matchCondition for this task.
                    BaseComboTask.super.cancel();        // 仅调用父类cancel，不取消子任务
                    BaseComboTask.this.onFinish(subTasks);
                    return;
                } else {
                    // For tasks A, B, C, A succeeding gives index 0 + 1 = 1, so B starts. When C
                    // succeeds the index is 3, which is not below the size 3, so nothing more
                    // starts.
                    int nextIdx = subTasks.indexOf(subTask) + 1;    // 查询下一个子任务
                    if (nextIdx < subTasks.size()) {
                        BaseSubTask nextSubTask = subTasks.get(nextIdx);
                        Logger.i(getTag(), "start next serial task: " + nextSubTask.getTaskName());
                        nextSubTask.start(subTaskListener);
                    }
                }
            }

            matchCondition(subTask.getTaskName());
        }
    }

    /**
     * 子任务运行模式
     */
    protected enum TaskMode {
        Serial, Concurrent          // 串行|并行
    }
}
