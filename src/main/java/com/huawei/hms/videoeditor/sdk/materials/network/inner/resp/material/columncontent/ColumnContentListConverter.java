/*
 * Turns a ColumnContentListEvent into the JSON body of a column-content request and turns the
 * reply into a ColumnContentListResp, for use by ColumnContentListReq through its getConverter.
 * getDataBody writes only the fields that are set, getDomain supplies the base URL from GrsUtils
 * with the application context, and convert parses the reply with GsonUtils.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.columncontent;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.common.grs.GrsUtils;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudConverter;
import com.huawei.hvi.ability.util.GsonUtils;
import com.huawei.hvi.ability.util.HwJsonObject;
import com.huawei.hvi.ability.util.StringUtils;

/**
 * Gets the column content list converter
 */
public class ColumnContentListConverter extends BaseCloudConverter<ColumnContentListEvent, ColumnContentListResp> {
    public static final String TAG = "CutColumnContentListConverter";

    @Override
    public ColumnContentListResp convert(Object resp) {
        ColumnContentListResp contentListResp = GsonUtils.fromJson(resp, ColumnContentListResp.class);
        // If parsing yields null, an empty response is returned instead, so convert never hands
        // back null.
        if (contentListResp == null) {
            contentListResp = new ColumnContentListResp();
        }
        return contentListResp;
    }

    @Override
    public String getDomain() {
        return GrsUtils.getBusinessUrl(HVEEditorLibraryApplication.getContext());
    }

    @Override
    public HwJsonObject getDataBody(ColumnContentListEvent proEvent) {
        HwJsonObject columnListBody = new HwJsonObject();
        if (StringUtils.isNotEmpty(proEvent.getColumnId())) {
            columnListBody.put("columnId", proEvent.getColumnId());
        }
        // A zero offset, a zero count or an empty column id is left out of the body; for example
        // column id "a", offset 0 and count 20 give {"columnId":"a","count":20}.
        if (proEvent.getOffset() != 0) {
            columnListBody.put("offset", proEvent.getOffset());
        }
        if (proEvent.getCount() != 0) {
            columnListBody.put("count", proEvent.getCount());
        }
        return columnListBody;
    }

    @Override
    public ColumnContentListEvent addParameter(ColumnContentListEvent proEvent) {
        return null;
    }
}
