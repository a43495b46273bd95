/*
 * Parses a JSON array reply into a TColumnListResp holding one TCategory per element. It defines
 * the request as a GET to the business host from GrsUtils with an empty JSON body. Its shape
 * matches TCategoryListConverter, but it yields TCategory rather than TTemplateType entries.
 */
package com.huawei.videoeditor.materials.template.inner.resp.columnlist;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.google.gson.JsonArray;
import com.huawei.hms.videoeditor.common.grs.GrsUtils;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudConverter;
import com.huawei.hvi.ability.component.http.transport.constants.HttpMethod;
import com.huawei.hvi.ability.util.GsonUtils;
import com.huawei.hvi.ability.util.HwJsonObject;
import com.huawei.videoeditor.materials.template.inner.bean.TCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that provides column lists
 */
public class TColumnListConverter extends BaseCloudConverter<TColumnListEvent, TColumnListResp> {
    public static final String TAG = "TColumnListConverter";
    @Override
    public TColumnListResp convert(Object resp) {
        // The reply must be a JsonArray; anything else makes the cast throw.
        JsonArray jsonArray = (JsonArray) resp;
        TColumnListResp tColumnListResp = new TColumnListResp();
        List<TCategory> tCategoryList = new ArrayList<>();
        // Order is kept, and an empty array yields an empty list rather than null.
        for(int i = 0;i < jsonArray.size();i++){
            TCategory tCategory = GsonUtils.fromJson(jsonArray.get(i),TCategory.class);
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
    public HwJsonObject getDataBody(TColumnListEvent iEvent) {
        // A new empty object is returned each time, so the request carries no fields.
        return new HwJsonObject();
    }

    @Override
    public TColumnListEvent addParameter(TColumnListEvent iEvent) {
        return null;
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }
}
