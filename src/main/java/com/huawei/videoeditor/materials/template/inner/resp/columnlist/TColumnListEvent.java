/*
 * Builds the request path from a category id, so 5 gives "/v1/mlkit/videostudio/categories/5".
 */
package com.huawei.videoeditor.materials.template.inner.resp.columnlist;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

public class TColumnListEvent extends BaseEvent {
    public TColumnListEvent(int categoryId) {
        super("/v1/mlkit/videostudio/categories" + "/" + categoryId);
    }
}
