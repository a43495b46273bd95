/*
 * Carries out one HTTP request through HttpURLConnection. execute opens the connection (through
 * the client's proxy when one is set), applies TLS settings and timeouts, and writes the headers
 * and body. It then builds a Response whose headers are copied and whose body stream disconnects
 * the connection when closed. The connection sits in a volatile field so cancel from another
 * thread can disconnect it, and canceled is checked both before and after opening. On IOException
 * the error is recorded and the connection dropped.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.urlconnection;

import com.huawei.hms.framework.network.restclient.Headers;
import com.huawei.hms.framework.network.restclient.hianalytics.EditableRequestFinishedInfo;
import com.huawei.hms.framework.network.restclient.hianalytics.RequestFinishedInfo;
import com.huawei.hms.framework.network.restclient.hwhttp.ClientConfiguration;
import com.huawei.hms.framework.network.restclient.hwhttp.HttpClient;
import com.huawei.hms.framework.network.restclient.hwhttp.Request;
import com.huawei.hms.framework.network.restclient.hwhttp.RequestTask;
import com.huawei.hms.framework.network.restclient.hwhttp.Response;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * One attempt through HttpURLConnection with the client's TLS settings and the request's
 * timeouts.
 */
public class URLConnectionRequestTask implements RequestTask {
    public final HttpClient client;

    public final EditableRequestFinishedInfo finishedInfo = new EditableRequestFinishedInfo();

    public volatile HttpURLConnection connection;

    public volatile boolean canceled;

    public URLConnectionRequestTask(HttpClient client) {
        this.client = client;
    }

    @Override
    public Response execute(Request request) throws IOException {
        // An already-canceled task fails before opening anything, and finishedInfo gets neither a
        // url nor an exception.
        if (canceled) {
            throw new IOException("Canceled");
        }
        finishedInfo.setUrl(request.getUrl().getUrl());
        ClientConfiguration config = request.getClientConfiguration() != null
            ? request.getClientConfiguration() : client.getClientConfiguration();
        HttpURLConnection conn = (HttpURLConnection) (client.getProxy() == null
            ? request.getUrl().getURL().openConnection() : request.getUrl().getURL().openConnection(client.getProxy()));
        // Published before the second canceled check, so a concurrent cancel either disconnects
        // this connection or has already set the flag read next.
        connection = conn;
        if (canceled) {
            conn.disconnect();
            throw new IOException("Canceled");
        }
        if (conn instanceof HttpsURLConnection) {
            if (client.getSslSocketFactory() != null) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(client.getSslSocketFactory());
            }
            if (client.getHostnameVerifier() != null) {
                ((HttpsURLConnection) conn).setHostnameVerifier(client.getHostnameVerifier());
            }
        }
        try {
            conn.setConnectTimeout(config.getConnectTimeout());
            conn.setReadTimeout(config.getReadTimeout());
            // setRequestMethod throws ProtocolException for methods HttpURLConnection does not
            // support, such as PATCH. That is an IOException, so it lands in the catch below.
            conn.setRequestMethod(request.getMethod());
            Headers headers = request.getHeaders();
            for (int i = 0; i < headers.size(); i++) {
                conn.addRequestProperty(headers.name(i), headers.value(i));
            }
            long sent = System.currentTimeMillis();
            if (request.getBody() != null) {
                conn.setDoOutput(true);
                // setRequestProperty overwrites, so the body's Content-Type replaces any
                // Content-Type that addRequestProperty added above.
                if (request.getBody().getContentType() != null) {
                    conn.setRequestProperty("Content-Type", request.getBody().getContentType());
                }
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(request.getBody().getBody());
                }
                // Only requests with a body set a request byte count.
                finishedInfo.getMetrics().setRequestByteCount(request.getBody().contentLength());
            }
            // getResponseCode sends the request if writing a body has not already done so, and
            // blocks until the status line arrives.
            int code = conn.getResponseCode();
            Headers.Builder responseHeaders = new Headers.Builder();
            for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
                // HttpURLConnection lists the status line under a null key; skipping it copies
                // only real headers.
                if (entry.getKey() == null) {
                    continue;
                }
                for (String value : entry.getValue()) {
                    responseHeaders.addLenient(entry.getKey(), value);
                }
            }
            // Codes of 400 and above read from the error stream, which is null when the server
            // sent no body.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            final HttpURLConnection owner = conn;
            // Closing the body also disconnects, so the reader of the response must close it to
            // release the connection.
            InputStream body = in == null ? null : new FilterInputStream(in) {
                @Override
                public void close() throws IOException {
                    super.close();
                    owner.disconnect();
                }
            };
            String contentType = conn.getContentType();
            // Headers, length and type are read before returning. contentLength is -1 when the
            // server sent none, and a missing content type becomes an empty string.
            return new Response.Builder().code(code)
                .message(conn.getResponseMessage())
                .headers(responseHeaders.build())
                .url(conn.getURL())
                .sentRequestAtMillis(sent)
                .receivedResponseAtMillis(System.currentTimeMillis())
                .body(new ResponseBody.Builder().inputStream(body)
                    .contentLength(conn.getContentLengthLong())
                    .contentType(contentType == null ? "" : contentType)
                    .charSet(charset(contentType))
                    .build())
                .build();
        } catch (IOException e) {
            finishedInfo.setException(e);
            conn.disconnect();
            throw e;
        }
    }

    /**
     * Extracts the charset parameter; for example, text/html; charset="UTF-8"; x=1 gives UTF-8
     * after cutting at ';' and stripping quotes. A missing or unsupported name returns null,
     * because Charset.forName's errors are IllegalArgumentExceptions.
     */
    private static Charset charset(String contentType) {
        if (contentType == null) {
            return null;
        }
        int index = contentType.toLowerCase(java.util.Locale.ROOT).indexOf("charset=");
        if (index < 0) {
            return null;
        }
        try {
            String value = contentType.substring(index + 8);
            int end = value.indexOf(';');
            return Charset.forName((end < 0 ? value : value.substring(0, end)).replace("\"", "").trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public void cancel() {
        // Disconnecting from another thread makes a connect or read blocked in execute fail with
        // an IOException.
        canceled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public RequestFinishedInfo getRequestFinishedInfo() {
        return finishedInfo;
    }
}
