/*
 * Request event for a name search over templates: the constructor passes the fixed search path to
 * BaseEvent, and the caller fills in the search text and the page window.
 */
package com.huawei.videoeditor.materials.template.inner.resp.contentname;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

/**
 * Searches templates by name: GET /v1/mlkit/videostudio/templates/search?name=&offset=&count=.
 */
public class TSearchContentListEvent extends BaseEvent {
    /**
     * Null until set; toString quotes it as it is.
     */
    public String name;

    /**
     * Offset and count both stay 0 unless set, and this class does no range checks on either.
     */
    public int offset;

    public int count;

    public TSearchContentListEvent() {
        super("/v1/mlkit/videostudio/templates/search");
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return "TSearchContentListEvent{" + "name='" + name + '\'' + ", offset=" + offset + ", count=" + count
            + ", dataFrom=" + getDataFrom() + '}';
    }
}
