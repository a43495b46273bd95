package com.huawei.hms.framework.network.restclient.hwhttp.plugin;

import com.huawei.hms.framework.network.restclient.hwhttp.Interceptor;

/**
 * An interceptor a plug-in adds; only these may be added to the global client later.
 */
public interface PluginInterceptor extends Interceptor {
    String pluginName();
}
