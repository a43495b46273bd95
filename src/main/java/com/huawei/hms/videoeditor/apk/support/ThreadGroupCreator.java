package com.huawei.hms.videoeditor.apk.support;

import java.security.PrivilegedAction;

/**
 * Creates a thread group directly under the root thread group.
 */
public final class ThreadGroupCreator implements PrivilegedAction<ThreadGroup> {
    /**
     * Privileged action, so it can be run through the access controller.
     */
    @Override
    public ThreadGroup run() {
        ThreadGroup c;
        ThreadGroup p;
        // Walks up until a group has no parent, which is the root group.
        for (c = Thread.currentThread().getThreadGroup();
             (p = c.getParent()) != null;
             c = p) {
        }
        // The new group is a child of the root, not of the caller's group.
        return new ThreadGroup(c, "InnocuousForkJoinWorkerThreadGroup");
    }
}
