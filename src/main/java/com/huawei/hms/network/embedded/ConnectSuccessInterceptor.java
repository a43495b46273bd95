/*
 * Final interceptor for a connect-only call. It saves the chain's exchange on the ConnectCall and
 * answers with a synthetic 200 HTTP/1.1 response, without sending the request onward.
 */
package com.huawei.hms.network.embedded;

import okhttp3.MediaType;

import java.io.IOException;

public class ConnectSuccessInterceptor implements Interceptor {

    public final ConnectCall connectCall;

    public ConnectSuccessInterceptor(ConnectCall connectCall) {
        this.connectCall = connectCall;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // The exchange must be saved here because this interceptor never calls proceed, so the
        // chain ends at this point.
        ConnectCall.setExchange(this.connectCall, ((RealInterceptorChain) chain).exchange());
        return new Response.Builder().request(ConnectCall.getOriginalRequest(this.connectCall)).code(200).protocol(Protocol.HTTP_1_1).message("connect success").body(ResponseBody.create(MediaType.parse("text/plain; charset=UTF-8"), "connect success")).build();
    }
}
