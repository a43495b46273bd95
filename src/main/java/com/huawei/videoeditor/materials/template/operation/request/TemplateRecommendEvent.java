/*
 * Plain request holder for pinning a template among the recommendations: the Context, the template
 * id, an expiry time and a position.
 */
package com.huawei.videoeditor.materials.template.operation.request;

import android.content.Context;

/**
 * Manually recommend a template until expireTime (ms), at position seq.
 */
public class TemplateRecommendEvent {
    public Context context;

    public long id;

    /**
     * A long, as millisecond times need. It is 0 until set, and nothing here compares it with the
     * current time.
     */
    public long expireTime;

    /**
     * Position in the recommendation list; its range is not checked here.
     */
    public int seq;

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

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    @Override
    public String toString() {
        return "TemplateRecommendEvent{" + "id=" + id + ", expireTime=" + expireTime + ", seq=" + seq + '}';
    }
}
