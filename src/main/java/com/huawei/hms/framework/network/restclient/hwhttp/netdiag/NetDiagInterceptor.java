/*
 * Brackets each request passing through the plugin chain with a network diagnosis monitor, keyed
 * by this instance's random UUID. Monitoring starts before the chain proceeds. The finally block
 * always stops it, reporting failure only when proceed threw an IOException.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.netdiag;

import com.huawei.hms.framework.netdiag.NetDiagnosisManager;
import com.huawei.hms.framework.network.restclient.hwhttp.Interceptor;
import com.huawei.hms.framework.network.restclient.hwhttp.Response;
import com.huawei.hms.framework.network.restclient.hwhttp.plugin.PluginInterceptor;

import java.io.IOException;
import java.util.UUID;

public class NetDiagInterceptor implements PluginInterceptor {

    public String uuid = "unset";

    public NetDiagInterceptor() {
        // Every interceptor instance gets its own UUID, so each one's monitor calls share a single
        // key.
        this.uuid = UUID.randomUUID().toString();
    }

    @Override
    public String pluginName() {
        return getClass().getSimpleName();
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // Other exceptions, which are not caught, leave this true, so they are reported as
        // success.
        boolean isSuccess = true;
        try {
            NetDiagnosisManager.getInstance().startNetDiagnosisMonitor(uuid, System.currentTimeMillis());
            return chain.proceed(chain.request());
        } catch (IOException ioe) {
            isSuccess = false;
            throw ioe;
        } finally {
            NetDiagnosisManager.getInstance().stopNetDiagnosisMonitor(uuid, isSuccess);
        }
    }
}
