/*
 * Runs submitted Runnables on an executor as named tasks. Each live task is kept in a concurrent
 * map under an id unique within the group until it ends or is cancelled. submit wraps the runnable
 * through createTask, which picks a free id with IdAllocator and stores the task before handing it
 * to the executor; taskEndedNotify removes it when it finishes. Task end, cancel-all and the
 * task's own cancel swap its AtomicLong id to -1 and act only if they got a non-negative id back,
 * so a task is not both removed as ended and cancelled. After shutdown or close clears the open
 * flag, submit refuses new work.
 */
package com.huawei.hvi.ability.component.asynctask;

import com.huawei.hvi.ability.component.log.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class AsyncTaskGroupImpl implements InternalTaskGroup {

    public String groupName;

    public long groupId;

    public AsyncTaskFactory factory;

    public ExecutorService executor;

    public AsyncTaskServiceInternal owner;

    /**
     * Cleared by shutdown or close; submit checks it before accepting work.
     */
    public AtomicBoolean open = new AtomicBoolean(true);

    /**
     * Added to every task's notifier by createTask. It runs on the executor thread when the task's
     * run finishes.
     */
    public TaskEventNotify taskEndedNotify = new TaskEventNotify() {
        @Override
        public void taskEnded(IAsyncTask task) {
            if (task == null) {
                return;
            }

            if (!(task instanceof ManagedAsyncTask)) {
                return;
            }
            ManagedAsyncTask mtask = (ManagedAsyncTask) task;
            // Swapping in -1 claims the removal. If a cancel already swapped the id, the result is
            // -1 and the map entry is left to the canceller.
            long taskId = mtask.getTaskIdRef().getAndSet(-1);
            if (taskId >= 0) {
                removeTask(taskId);
                Logger.d("AsyncTaskGroup"
                        , getGroupName(AsyncTaskGroupImpl.this) + " remove taskId:" + taskId + " taskname:" + task.name());
            } else {
                Logger.d("AsyncTaskGroup"
                        , getGroupName(AsyncTaskGroupImpl.this) + " remove taskId:" + taskId + " taskname:" + task.name() + " had canceled by other thread.");
            }
        }
    };

    /**
     * Zero or below means no limit. A positive N makes submit refuse work once N tasks are held;
     * for example, with 3 set and 3 live tasks, submit returns null.
     */
    public volatile long maxTaskNum = -1;

    /**
     * Holds each task from creation until it ends or is cancelled, including tasks already
     * running.
     */
    public final Map<Long, ManagedAsyncTask> tasks = new ConcurrentHashMap<>(10);

    public AtomicLong taskIdGenerator = new AtomicLong(0);

    public AsyncTaskGroupImpl(long groupId, String groupName, ExecutorService executor, AsyncTaskServiceInternal owner, AsyncTaskFactory factory) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.executor = executor;
        this.owner = owner;
        this.factory = factory;
    }

    @Override
    public void cancelTask(long taskId, boolean mayInterruptIfRunning) {
        cancelTaskInternal(taskId, mayInterruptIfRunning);
    }

    /**
     * Called from taskEndedNotify after the id has been claimed. A missing entry is only logged.
     */
    public void removeTask(long taskId) {
        ManagedAsyncTask asyncTask = tasks.remove(taskId);
        if (asyncTask == null) {
            Logger.d("AsyncTaskGroup", groupName + " remove async task:" + taskId + " can not find it!");
        } else {
            Logger.d("AsyncTaskGroup", groupName + " remove async task:" + taskId + " succeed.");
        }
    }

    @Override
    public void shutdown() {
        // Unlike close, this does not remove the group from its owner, whose own shutdown clears
        // its map after calling here. Running tasks are cancelled without interruption.
        if (open.get()) {
            this.open.set(false);
            cancelAllTasks(false);
        }
    }

    @Override
    public String name() {
        return this.groupName;
    }

    @Override
    public IAsyncTask submit(Runnable runnable) {
        return submit(runnable, "anonymous");
    }

    @Override
    public IAsyncTask submit(Runnable runnable, String taskName) {
        return submit(runnable, taskName, null);
    }

    @Override
    public IAsyncTask submit(Runnable runnable, TaskEventNotify notify) {
        return submit(runnable, "anonymous", notify);
    }

    /**
     * Returns null only when the group is closed or full. Otherwise the task is returned even if
     * the executor rejected it, in which case it is taken out of the map again. The map entry
     * exists before executor.submit, so a task that finishes at once still finds itself there to
     * remove.
     */
    @Override
    public IAsyncTask submit(Runnable runnable, String taskName, TaskEventNotify notify) {
        if (!open.get()) {
            Logger.e("AsyncTaskGroup", groupName + " submit frobidden, because of task group closed.");
            return null;
        }

        if (maxTaskNum > 0 && maxTaskNum <= tasks.size()) {
            Logger.e("AsyncTaskGroup", "groupName + submit forbidden because of task group maxlimit.");
            return null;
        }

        ManagedAsyncTask asyncTask = createTask(runnable, taskName, notify);

        // Read before submission so the logs show the id the task was given, even if its end later
        // swaps the field to -1.
        long taskId = asyncTask.getTaskIdRef().get();

        boolean success = false;
        Future future = null;
        try {
            future = executor.submit(asyncTask);
            asyncTask.setFuture(future);
            success = future != null;
        } catch (RejectedExecutionException e) {
            Logger.e("AsyncTaskGroup", groupName + " submit " + taskName + " taskid:" + taskId + "  rejected!" + e);
        } finally {
            if (future != null) {
                Logger.d("AsyncTaskGroup", groupName + " submit " + taskName + " taskid:" + taskId + " task succeed.");
            } else {
                Logger.e("AsyncTaskGroup", groupName + " submit " + taskName + " taskid:" + taskId + " task failed!");
            }
        }

        // A rejected or future-less task never runs, so without this removal it would stay in the
        // map and count toward maxTaskNum.
        if (!success) {
            tasks.remove(asyncTask.getTaskIdRef().get());
        }
        return asyncTask;
    }

    /**
     * Stops new submissions and cancels every held task with the given interrupt flag. It then
     * asks the owner service to drop this group, so a later createTaskGroup with the same name
     * builds a new group.
     */
    @Override
    public void close(boolean mayInterruptIfRunning) {
        if (open.get()) {
            open.set(false);

            cancelAllTasks(mayInterruptIfRunning);
            owner.removeTaskGroup(groupId);
        }
    }

    @Override
    public boolean isClosed() {
        return !open.get();
    }

    @Override
    public int getAsyncTaskNum() {
        return tasks.size();
    }

    @Override
    public void setMaxAsyncTaskNum(int maxTaskNum) {
        this.maxTaskNum = maxTaskNum;
    }

    @Override
    public void setExecutor(ExecutorService executor) {
        // Affects only later submits; tasks already handed to the previous executor stay there.
        this.executor = executor;
    }

    @Override
    public void getDetailInfo(StringBuilder builder) {
        builder.append("groupid:").append(groupId)
                .append(" groupname:").append(groupName)
                .append(" tasknum:").append(tasks.size()).append('\n');

        for (Map.Entry<Long, ManagedAsyncTask> entry : tasks.entrySet()) {
            entry.getValue().getDetailInfo(builder);
        }
    }

    /**
     * Draws from this group's counter and skips ids still held in tasks, so ids restart at 0 only
     * after reaching Long.MAX_VALUE.
     */
    private long nextTaskId() {
        return IdAllocator.nextAvailableId(taskIdGenerator, Long.MAX_VALUE, new Predicate<Long>() {
            @Override
            public boolean test(Long id) {
                return !getTasks(AsyncTaskGroupImpl.this).containsKey(id);
            }
        });
    }

    /**
     * Reached directly through cancelTask, or from AsyncTaskImpl.cancel after that method has
     * already swapped the task's id to -1; the lookup uses the id passed in. A task without a
     * future stays in the map.
     */
    private void cancelTaskInternal(long taskId, boolean mayInterruptIfRunning) {
        ManagedAsyncTask task = tasks.get(taskId);
        if (task == null) {
            return;
        }

        task.setTaskId(-1);
        Future future = task.getFuture();
        if (future != null) {
            future.cancel(mayInterruptIfRunning);
            tasks.remove(taskId);
            Logger.d("AsyncTaskGroup", groupId + " cancel async task:" + taskId + " succeed.");
        } else {
            Logger.e("AsyncTaskGroup", groupId + " cancel async task:" + taskId + " can not get future, proc failed!");
        }
    }

    /**
     * Tasks whose id is already -1 have ended or been cancelled, so they are skipped. The map is
     * then emptied in one step, whether or not each future was found.
     */
    private void cancelAllTasks(boolean mayInterruptIfRunning) {
        for (Map.Entry<Long, ManagedAsyncTask> entry : tasks.entrySet()) {
            long taskId = entry.getKey();
            ManagedAsyncTask asyncTask = entry.getValue();

            long tid = asyncTask.getTaskIdRef().getAndSet(-1);
            if (tid >= 0) {
                Future future = asyncTask.getFuture();
                if (future != null) {
                    Logger.d("AsyncTaskGroup", groupName + " cancelAllTask for taskid:" + taskId);
                    future.cancel(mayInterruptIfRunning);
                } else {
                    Logger.e("AsyncTaskGroup", groupName + " cancelAllTask failed, can not get future for taskid:" + taskId);
                }
            }
        }
        tasks.clear();
        Logger.d("AsyncTaskGroup", groupName + "cancelAllTask finished!");
    }


    /**
     * addNotify puts the caller's notify in front of taskEndedNotify, so it runs before the group
     * removes the task. The task is created with id -1 and gets a real id only once it is stored
     * in the map.
     */
    private ManagedAsyncTask createTask(Runnable runnable, String taskName, TaskEventNotify notify) {
        CompositeTaskEventNotify taskNotify = new CompositeTaskEventNotify(taskEndedNotify);

        if (notify != null) {
            taskNotify.addNotify(notify);
        }

        ManagedAsyncTask asyncTask = factory.createTask(runnable, -1, taskName, this);
        // If another thread stored a task under the same id in the meantime, its task is kept
        // and a new id is tried.
        for (; ; ) {
            long taskId = nextTaskId();
            asyncTask.setTaskId(taskId);
            ManagedAsyncTask preTask = tasks.putIfAbsent(taskId, asyncTask);
            if (preTask == null) {
                break;
            }
        }
        asyncTask.setNotify(taskNotify);
        return asyncTask;
    }

    /**
     * Static accessors let the anonymous inner classes read this group's fields.
     */
    public static String getGroupName(AsyncTaskGroupImpl asyncTaskGroupImpl) {
        return asyncTaskGroupImpl.groupName;
    }

    public static Map getTasks(AsyncTaskGroupImpl asyncTaskGroupImpl) {
        return asyncTaskGroupImpl.tasks;
    }
}
