/*
 * Turns a JSON array reply into a TCategoryListResp holding one TTemplateType per element. It also
 * describes the request that fetches the list: a GET to the business host looked up through
 * GrsUtils, with a body that carries the event's id list only when there is one.
 */
package com.huawei.videoeditor.materials.template.inner.resp.categoryList;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.google.gson.JsonArray;
import com.huawei.hms.videoeditor.common.grs.GrsUtils;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudConverter;
import com.huawei.hvi.ability.component.http.transport.constants.HttpMethod;
import com.huawei.hvi.ability.util.ArrayUtils;
import com.huawei.hvi.ability.util.GsonUtils;
import com.huawei.hvi.ability.util.HwJsonObject;
import com.huawei.videoeditor.materials.template.inner.bean.TTemplateType;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that provides category lists
 */
public class TCategoryListConverter extends BaseCloudConverter<TCategoryListEvent, TCategoryListResp> {
    public static final String TAG = "TCategoryListConverter";
    @Override
    public TCategoryListResp convert(Object resp) {
        // The response must already be a parsed JsonArray; any other type makes this cast throw
        // ClassCastException.
        JsonArray jsonArray = (JsonArray) resp;
        TCategoryListResp tColumnListResp = new TCategoryListResp();
        List<TTemplateType> tCategoryList = new ArrayList<>();
        // Elements are parsed one by one in order, so list index matches array index; an empty
        // array gives an empty, non-null list.
        for(int i = 0;i < jsonArray.size();i++){
            TTemplateType tCategory = GsonUtils.fromJson(jsonArray.get(i),TTemplateType.class);
            tCategoryList.add(tCategory);
        }
        tColumnListResp.setCategoryList(tCategoryList);
        return tColumnListResp;
    }

    @Override
    public String getDomain() {
        return GrsUtils.getBusinessUrl(HVEEditorLibraryApplication.getContext());
    }

    @Override
    public HwJsonObject getDataBody(TCategoryListEvent iEvent) {
        HwJsonObject eventObject = new HwJsonObject();
        // An empty id list leaves the body as an empty object instead of sending an empty array.
        if (ArrayUtils.isNotEmpty(iEvent.getIdList())) {
            eventObject.put("idList", iEvent.getIdList());
        }
        return eventObject;
    }

    @Override
    public TCategoryListEvent addParameter(TCategoryListEvent iEvent) {
        return null;
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }
}
