/*
 * Keeps every live task group in a concurrent map keyed by a generated id. It returns an existing
 * group when one with the same name, ignoring case, is already held. Groups call removeTaskGroup
 * when they close, and shutdown stops all groups and empties the map.
 */
package com.huawei.hvi.ability.component.asynctask;

import com.huawei.hvi.ability.component.log.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class AsyncTaskServiceImpl implements AsyncTaskServiceInternal {

    public AsyncTaskFactory factory;

    public final Map<Long, InternalTaskGroup> groups = new ConcurrentHashMap<>(1024);

    public AtomicLong groupIdGenerator = new AtomicLong(0);

    public AsyncTaskServiceImpl(AsyncTaskFactory factory) {
        this.factory = factory;
    }

    /**
     * Synchronized so two callers asking for the same name cannot both miss it in findGroupByName
     * and create two groups.
     */
    @Override
    public synchronized IAsyncTaskGroup createTaskGroup(String groupName) {
        InternalTaskGroup group = findGroupByName(groupName);
        if (group != null) {
            Logger.i("AsyncTaskService", "createTaskGroup " + groupName + " had exist, use it.");
            return group;
        }

        // If the id is already taken, the earlier group is kept and another id is tried.
        for (; ; ) {
            long groupId = nextGroupId();
            group = factory.createGroup(groupId, groupName, this);
            InternalTaskGroup preGroup = groups.putIfAbsent(groupId, group);
            if (preGroup == null) {
                Logger.d("AsyncTaskService", "createTaskGroup " + groupName + " groupId:" + groupId + " succeed!");
                return group;
            } else {
                Logger.d("AsyncTaskService", "createTaskGroup groupId:" + groupId + " is taken, try another.");
            }
        }
    }

    @Override
    public void shutdown() {
        // A group's shutdown does not call back into removeTaskGroup, so the map is cleared here
        // afterwards.
        for (Map.Entry<Long, InternalTaskGroup> entry : groups.entrySet()) {
            entry.getValue().shutdown();
        }
        groups.clear();
    }

    @Override
    public void removeTaskGroup(long groupId) {
        // Called from a group's close. A group already dropped by shutdown is only logged.
        IAsyncTaskGroup group = groups.remove(groupId);
        if (group == null) {
            Logger.e("AsyncTaskService", "removeTaskGroup groupid " + groupId + " is not exist.");
        } else {
            Logger.i("AsyncTaskService", "removeTaskGroup groupid " + groupId + " succeed.");
        }
    }

    @Override
    public void getDetailInfo(StringBuilder builder) {
        builder.append("AsyncTaskGroup number:").append(groups.size());
        for (Map.Entry<Long, InternalTaskGroup> entry : groups.entrySet()) {
            entry.getValue().getDetailInfo(builder);
        }
    }

    /**
     * Same scheme as task ids: a shared counter that skips ids still in the map.
     */
    private long nextGroupId() {
        return IdAllocator.nextAvailableId(groupIdGenerator, Long.MAX_VALUE, new Predicate<Long>() {
            @Override
            public boolean test(Long id) {
                return !getGroups(AsyncTaskServiceImpl.this).containsKey(id);
            }
        });
    }

    /**
     * Linear scan, so "Video" and "video" resolve to the same group. groupName must be non-null
     * whenever any group exists, because equalsIgnoreCase is called on it.
     */
    private InternalTaskGroup findGroupByName(String groupName) {
        for (Map.Entry<Long, InternalTaskGroup> entry : groups.entrySet()) {
            if (groupName.equalsIgnoreCase(entry.getValue().name())) {
                return entry.getValue();
            }
        }
        return null;
    }

    public static Map getGroups(AsyncTaskServiceImpl asyncTaskServiceImpl) {
        return asyncTaskServiceImpl.groups;
    }
}
