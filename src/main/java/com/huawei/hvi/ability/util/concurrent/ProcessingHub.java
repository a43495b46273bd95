package com.huawei.hvi.ability.util.concurrent;

import com.huawei.hvi.ability.component.log.Logger;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An aggregation of async tasks whose processing context is shared among the tasks.
 */
public abstract class ProcessingHub<ContextType> {
    public static final String TAG = "ProcessingHub";

    public final ConcurrentLinkedQueue<TaskWrapper> taskWrappers = new ConcurrentLinkedQueue<TaskWrapper>();

    /**
     * Condition set for this hub: each submitted task registers its id as a condition, and
     * onExecute runs once the conditions are matched through taskFinished.
     */
    public final ConditionTask<ContextType> conditionTask = new ConditionTask<ContextType>() {
        @Override
        public ContextType onInstantiateContext() {
            return ProcessingHub.this.onInstantiateContext();
        }

        @Override
        public void onExecute(ContextType context) {
            // Passes the context held by conditionTask, not the argument, so onProcess gets the
            // same instance the tasks read through getHubContext.
            ProcessingHub.this.onProcess(conditionTask.getHubContext());
        }
    };

    /**
     * Submit a task, and the task should get the same processing context from hub
     *
     * @param task task instance to execute
     * @param taskParams params for this task
     * @return this
     */
    public ProcessingHub submitTask(final AsyncTaskBaseForHub<ContextType> task, Object... taskParams) {
        final TaskWrapper<ContextType> wrapper = TaskWrapper.wrap(task, taskParams);
        taskWrappers.add(wrapper);

        // Registered at submit time, before start, with the same String.valueOf(taskId) key that
        // taskFinished matches later.
        conditionTask.registerCondition(String.valueOf(task.taskId));
        return this;
    }

    public void start() {
        // Each queued task is taken off the list and submitted once, so a later start only runs
        // tasks submitted since.
        TaskWrapper wrapper;
        while ((wrapper = taskWrappers.poll()) != null) {
            Logger.i(TAG, "start to execute task:" + wrapper.hub.taskId);

            // submit with custom taskParams(maybe null)
            wrapper.hub.submit(wrapper.args);
        }
    }

    private void taskFinished(final int taskId) {
        conditionTask.matchCondition(String.valueOf(taskId));
    }

    /**
     * A common method to instantiate the HubContext shared by the tasks.
     *
     * @return HubContext Instance
     */
    public abstract ContextType onInstantiateContext();

    /**
     * After all the submitted tasks have finished, the handler will be invoked
     */
    public abstract void onProcess(ContextType context);

    private static class TaskWrapper<ContextType> {
        public AsyncTaskBaseForHub<ContextType> hub;
        public Object[] args;

        public static <ContextType> TaskWrapper<ContextType> wrap(final AsyncTaskBaseForHub<ContextType> hub,
                Object... args) {
            TaskWrapper<ContextType> wrapper = new TaskWrapper<ContextType>();
            wrapper.hub = hub;
            wrapper.args = args;
            return wrapper;
        }
    }

    public abstract static class AsyncTaskBaseForHub<ContextType> extends AsyncTaskBase<Object, Object, Object> {
        public final ProcessingHub<ContextType> taskHub;
        public final int taskId;

        /**
         * Shared by every hub, so task ids are unique across all hubs in the process and start at
         * 1.
         */
        public static final AtomicInteger TASK_INDEX = new AtomicInteger(1);

        public AsyncTaskBaseForHub(ProcessingHub<ContextType> hub) {
            this.taskHub = hub;
            this.taskId = TASK_INDEX.getAndIncrement();
        }

        public ContextType getHubContext() {
            return taskHub.conditionTask.getHubContext();
        }

        /**
         * Marks this task as finished in its hub
         */
        public void notifyTaskFinish() {
            // The hub learns of completion only through this call, so the task itself must make
            // it.
            Logger.i(TAG, "Task finished:" + taskId);

            taskHub.taskFinished(taskId);
        }
    }
}
