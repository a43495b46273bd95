package com.huawei.videoeditor.materials.community.request;

import android.content.Context;

/**
 * Ask for the counts (likes, downloads, plays) of one resource; type is the resource type.
 */
public class CommunityDataEvent {
    public Context context;

    public long id;

    public int type;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "CommunityDataEvent{" + "id=" + id + ", type=" + type + '}';
    }
}
