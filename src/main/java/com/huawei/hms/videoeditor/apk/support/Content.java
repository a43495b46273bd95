package com.huawei.hms.videoeditor.apk.support;

import java.util.List;

/**
 * Element of a shape group; learns the contents drawn before and after it.
 */
public interface Content {
    String getName();

    void setContents(List<Content> contentsBefore, List<Content> contentsAfter);
}
