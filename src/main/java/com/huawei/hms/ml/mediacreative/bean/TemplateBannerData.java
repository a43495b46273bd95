/*
 * Wraps one material content item as a banner model, so a banner can carry it and return it
 * through getContent.
 */
package com.huawei.hms.ml.mediacreative.bean;

import com.huawei.hms.ml.mediacreative.model.view.banner.core.HiBannerMo;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;

public class TemplateBannerData extends HiBannerMo {
    public MaterialsCutContent cutContent;

    public TemplateBannerData(MaterialsCutContent cutContent){
        this.cutContent = cutContent;
    }

    public MaterialsCutContent getContent() {
        return cutContent;
    }
}
