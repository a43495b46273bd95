/*
 * Fans a task-end event out to a list of notifiers and skips null entries. The list is
 * copy-on-write, so it can be iterated while another thread adds to it.
 */
package com.huawei.hvi.ability.component.asynctask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CompositeTaskEventNotify implements TaskEventNotify {

    public List<TaskEventNotify> notifiers = new CopyOnWriteArrayList<>();

    public CompositeTaskEventNotify(TaskEventNotify... notifiers) {
        addNotifiers(notifiers);
    }

    public void addNotify(TaskEventNotify notify) {
        // Inserts at the front, so notifiers added later run before those passed to the
        // constructor.
        notifiers.add(0, notify);
    }

    @Override
    public void taskEnded(IAsyncTask task) {
        for (TaskEventNotify notify : this.notifiers) {
            if (notify != null) {
                notify.taskEnded(task);
            }
        }
    }

    private void addNotifiers(TaskEventNotify... notifiers) {
        for (TaskEventNotify notify : notifiers) {
            this.notifiers.add(notify);
        }
    }
}
