/*
 * Reply type for hianalytics reports, adding nothing to BaseCloudResp.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.hianalytics;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;

public class HianalyticsResp extends BaseCloudResp {
}
