package com.huawei.hms.framework.network.download.internal.transporter;

import com.huawei.hms.framework.network.util.ContextUtil;

/**
 * Network type of the download manager's context (see the common NetworkUtil for the values).
 */
public class NetworkUtil {
    public static int getNetworkType() {
        return com.huawei.hms.framework.common.NetworkUtil.getNetworkType(ContextUtil.getContext());
    }
}
