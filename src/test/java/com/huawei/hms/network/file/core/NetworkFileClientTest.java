/*
 * Starts the stub server with an /upload-test route that records each request body and answers
 * with the method, body length and Content-Type. A client built by HttpClientManager first GETs
 * the route and checks that echo. UploadProcessor then sends a 1,228,800-byte range of a
 * 1,638,400-byte random file, and the test checks the progress steps, the bodies received and the
 * final response.
 */
package com.huawei.hms.network.file.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.huawei.hms.framework.network.restclient.hwhttp.okhttp.OkHttpClientGlobal;
import com.huawei.hms.network.file.api.GlobalRequestConfig;
import com.huawei.hms.network.file.b.UploadTask;
import com.huawei.hms.network.file.b.UploadProcessor;
import com.huawei.hms.network.file.core.a.Task;
import com.huawei.hms.network.file.upload.api.BodyRequest;
import com.huawei.hms.network.file.upload.api.FileEntity;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import stubserver.StubServer;

/**
 * The network kit's HTTP client, as the file manager builds it, fetches from the stand-in
 * server, and the file upload sends a file range in 1 MB chunks with progress.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkFileClientTest {
    @Test
    public void clientFetchesAndUploadSendsTheFileRange() throws Exception {
        StubServer server = StubServer.ensureStarted();
        // connections pooled before this sandbox's server was (re)started are dead
        OkHttpClientGlobal.getClient().connectionPool().evictAll();
        // Synchronized because the server's handler thread adds to it while the test thread reads
        // it.
        List<byte[]> received = Collections.synchronizedList(new ArrayList<>());
        server.route("/upload-test", exchange -> {
            byte[] body = StubServer.readBody(exchange);
            received.add(body);
            StubServer.send(exchange, 200, "text/plain", exchange.getRequestMethod() + " " + body.length + " "
                + exchange.getRequestHeaders().getFirst("Content-Type"));
        });
        Application context = RuntimeEnvironment.getApplication();
        HttpClientManager.init(context, null);
        GlobalRequestConfig config = new GlobalRequestConfig();
        // Connect and read limits of 5 s and 20 s, used by both the GET client and the uploader.
        config.connectTimeoutMillis = 5000;
        config.readTimeoutMillis = 20000;

        Request get = new Request.Builder().url("https://api.example:8443/upload-test").build();
        try (Response<ResponseBody> response = HttpClientManager.createClient(config).newSubmit(get).execute()) {
            assertEquals(200, response.getCode());
            // The GET carries no body and no Content-Type, so the echo reads GET 0 null.
            assertEquals("GET 0 null", new String(response.getBody().bytes(), "UTF-8"));
        }

        // 1600 KB of random bytes from fixed seed 7, so the content is the same on every run.
        byte[] content = new byte[1600 * 1024];
        new Random(7).nextBytes(content);
        File file = new File(context.getCacheDir(), "upload.bin");
        Files.write(file.toPath(), content);
        BodyRequest upload = new BodyRequest(11L, "http://api.example:8080/upload-test",
            Collections.singletonMap("Content-Type", "application/x-test"), null,
            Collections.singletonList(new FileEntity(file, 1000, 1200 * 1024)));
        UploadTask task = new UploadTask(upload);
        List<Long> progress = new ArrayList<>();
        UploadProcessor uploader = new UploadProcessor(config);
        // Records the finished size at each report: 1,048,576 after the first mebibyte, then
        // 1,228,800 at the end.
        uploader.setProgressListener((Task<?> done) -> progress.add(done.getFinishedSize()));
        com.huawei.hms.network.file.core.a.TaskResult<?> result = uploader.process(task);
        assertEquals(TaskResultCode.SUCCESS, result.getCode());
        assertEquals(Arrays.asList(1024L * 1024, 1200L * 1024), progress);
        // The first body received is the GET's empty one, so the upload arrives as a single
        // request, the second entry, and must equal the file slice.
        assertEquals(2, received.size());
        assertArrayEquals(Arrays.copyOfRange(content, 1000, 1000 + 1200 * 1024), received.get(1));
        // The response is closed by try-with-resources; its echo shows a POST of 1,228,800 bytes
        // carrying the header set on the BodyRequest.
        try (Response<ResponseBody> answer = (Response<ResponseBody>) result.getResponse()) {
            assertEquals("POST 1228800 application/x-test", new String(answer.getBody().bytes(), "UTF-8"));
        }
    }
}
