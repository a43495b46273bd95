/*
 * Builds the JSON body of a column-list request from a ColumnListEvent's id list and parses the
 * reply into a ColumnListResp, for ColumnListReq's getConverter. Unlike the GsonUtils converters
 * beside it, parsing goes through JsonUtils.getColumnListFromJson on the reply's string form.
 * getDomain takes the base URL from GrsUtils.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.columnlist;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.common.grs.GrsUtils;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudConverter;
import com.huawei.hms.videoeditor.sdk.materials.network.utils.JsonUtils;
import com.huawei.hvi.ability.util.ArrayUtils;
import com.huawei.hvi.ability.util.HwJsonObject;

import org.json.JSONException;

/**
 * Obtain the column list converter
 */
public class ColumnListConverter extends BaseCloudConverter<ColumnListEvent, ColumnListResp> {
    public static final String TAG = "CutColumnListConverter";

    @Override
    public ColumnListResp convert(Object resp) {
        ColumnListResp columnListResp = null;
        // A JSONException is printed and swallowed, so in that case the result is null rather than
        // an empty response.
        try {
            columnListResp = JsonUtils.getColumnListFromJson(resp.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return columnListResp;
    }

    @Override
    public String getDomain() {
        return GrsUtils.getBusinessUrl(HVEEditorLibraryApplication.getContext());
    }

    @Override
    public HwJsonObject getDataBody(ColumnListEvent proEvent) {
        HwJsonObject columnListBody = new HwJsonObject();
        // When the id list is empty, the idList key is absent and the body stays {}.
        if (ArrayUtils.isNotEmpty(proEvent.getIdList())) {
            columnListBody.put("idList", proEvent.getIdList());
        }
        return columnListBody;
    }

    @Override
    public ColumnListEvent addParameter(ColumnListEvent proEvent) {
        return null;
    }
}
