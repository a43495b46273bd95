/*
 * Holds the single TContent parsed by TContentDetailConverter, which fills it through setContent.
 * The field is also public, so it can be read or written directly.
 */
package com.huawei.videoeditor.materials.template.inner.resp.contentdetail;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.videoeditor.materials.template.inner.bean.TContent;

public class TContentDetailResp extends BaseCloudResp {
    public TContent content;

    public TContent getContent() {
        return content;
    }

    public void setContent(TContent content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "TContentDetailResp{" + "content=" + content + '}';
    }
}
