/*
 * Runs template operations of TemplateOperationDataManager and TemplateCloudDataManager end to end
 * under Robolectric, each test with a fresh CloudTestEnv.start environment and results read
 * through CloudTestEnv.Outcome. The first test depends on server state carried between its calls:
 * an upload must appear in column 101, and a manual recommendation and a delete then change what
 * that column lists. Small helpers build events for listing, counting, feedback and comments, and
 * write temporary files into the cache directory. Another helper fetches what the server recorded
 * for feedback and crash uploads, so the sent content can be checked.
 */
package com.huawei.videoeditor.materials.template.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.hms.videoeditor.sdk.materials.network.CloudTestEnv;
import com.huawei.videoeditor.materials.rest.RestClient;
import com.huawei.videoeditor.materials.rest.RestClientManager;
import com.huawei.videoeditor.materials.template.TemplateCloudDataManager;
import com.huawei.videoeditor.materials.template.operation.request.CrashLogEvent;
import com.huawei.videoeditor.materials.template.operation.request.TemplateDeleteEvent;
import com.huawei.videoeditor.materials.template.operation.request.TemplateFeedbackEvent;
import com.huawei.videoeditor.materials.template.operation.request.TemplateRecommendEvent;
import com.huawei.videoeditor.materials.template.operation.request.TemplateUploadEvent;
import com.huawei.videoeditor.materials.template.operation.request.TemplateUploadLikeEvent;
import com.huawei.videoeditor.materials.template.operation.request.VisionCommentDeleteEvent;
import com.huawei.videoeditor.materials.template.operation.request.VisionCommentEvent;
import com.huawei.videoeditor.materials.template.operation.request.VisionCommentsQueryEvent;
import com.huawei.videoeditor.materials.template.operation.response.CrashLogUploadResp;
import com.huawei.videoeditor.materials.template.operation.response.TemplateBaseResp;
import com.huawei.videoeditor.materials.template.operation.response.TemplateOperationResp;
import com.huawei.videoeditor.materials.template.operation.response.TemplateUploadResp;
import com.huawei.videoeditor.materials.template.operation.response.TemplateUploadStateResp;
import com.huawei.videoeditor.materials.template.operation.response.VisionCommentResp;
import com.huawei.videoeditor.materials.template.request.TemplateCutContentEvent;
import com.huawei.videoeditor.materials.template.request.TemplateTypeEvent;
import com.huawei.videoeditor.materials.template.response.TemplateCutContent;
import com.huawei.videoeditor.materials.template.response.TemplateCutContentResp;
import com.huawei.videoeditor.materials.template.response.TemplateTypeResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Template operations against the stand-in: upload then list, like and download counts,
 * manual recommend, delete, template types, the upload switch, feedback, crash logs and comments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateOperationsTest {
    /**
     * Recreated before each test. The helpers use it as the event context and for the cache
     * directory.
     */
    private Application app;

    @Before
    public void setUp() {
        app = CloudTestEnv.start();
    }

    @Test
    public void uploadedTemplateIsListedCountedRecommendedAndDeleted() throws Exception {
        TemplateUploadEvent upload = new TemplateUploadEvent();
        upload.setName("Harbour lights");
        upload.setDescription("uploaded");
        upload.setCategoryId(101);
        upload.setDuration(3000);
        upload.setSegments(1);
        upload.setAuthor("tester");
        // The aspect ratio is sent as text with an asterisk between width and height.
        upload.setAspectRatio("16*9");
        // The template, cover and preview files hold only short text. The upload is judged by the
        // id and download URL the server returns.
        upload.setTemplatePath(file("harbour.zip", "PK"));
        upload.setCoverPath(file("harbour.jpg", "cover"));
        upload.setPreviewPath(file("harbour.mp4", "video"));
        CloudTestEnv.Outcome<TemplateUploadResp> uploaded = new CloudTestEnv.Outcome<>();
        TemplateOperationDataManager.uploadTemplate(upload, uploaded.operation());
        // The server assigns the id, and the download URL it returns must end in that id followed
        // by .zip.
        String id = uploaded.get().getTemplateUploadList().get(0).getId();
        assertTrue(uploaded.get().getTemplateUploadList().get(0).getDownloadUrl().endsWith(id + ".zip"));

        // The upload adds a second template to column 101 and is listed after the existing one.
        List<TemplateCutContent> listed = column101();
        assertEquals(2, listed.size());
        assertEquals("Harbour lights", listed.get(1).getName());

        // Traced in order for the same template: type 0 with operate type 0 gives evaluate 1, then
        // operate type 1 gives 0, then type 1 with operate type 0 gives 1. The calls are
        // sequential, so reordering them changes the expected values.
        assertEquals("1", count(id, "0", "0").getData().getEvaluate());
        assertEquals("0", count(id, "0", "1").getData().getEvaluate());
        assertEquals("1", count(id, "1", "0").getData().getEvaluate());

        TemplateRecommendEvent recommend = new TemplateRecommendEvent();
        recommend.setContext(app);
        recommend.setId(Long.parseLong(id));
        // The expiry is set one minute ahead so the recommendation is still active when the column
        // is listed again.
        recommend.setExpireTime(System.currentTimeMillis() + 60_000);
        recommend.setSeq(1);
        CloudTestEnv.Outcome<TemplateBaseResp> recommended = new CloudTestEnv.Outcome<>();
        TemplateOperationDataManager.manualTemplateRecommend(recommend, recommended.operation());
        assertEquals(0, recommended.get().getRetCode());
        // With sequence 1 the recommended upload must now be the first entry of column 101.
        assertEquals(Long.parseLong(id), column101().get(0).getTemplateId());

        TemplateDeleteEvent delete = new TemplateDeleteEvent();
        delete.setContext(app);
        delete.setTemplateId(id);
        CloudTestEnv.Outcome<TemplateBaseResp> deleted = new CloudTestEnv.Outcome<>();
        TemplateOperationDataManager.deleteTemplate(delete, deleted.operation());
        assertEquals(0, deleted.get().getRetCode());
        // After the delete only the original template remains in the column.
        assertEquals(1, column101().size());

        CloudTestEnv.Outcome<TemplateTypeResp> types = new CloudTestEnv.Outcome<>();
        // The type event is sent without a context, and the second type in the list must be Relay.
        TemplateOperationDataManager.getTemplateTypeList(new TemplateTypeEvent(), types.template());
        assertEquals("Relay", types.get().getTemplateTypes().get(1).getTypeName());
    }

    @Test
    public void switchFeedbackAndCrashLogReachTheServer() throws Exception {
        CloudTestEnv.Outcome<TemplateBaseResp> set = new CloudTestEnv.Outcome<>();
        // State 0 is written first, so the read below has a known value to return.
        TemplateOperationDataManager.setUploadState(app, 0, set.operation());
        assertEquals(0, set.get().getRetCode());
        CloudTestEnv.Outcome<TemplateUploadStateResp> state = new CloudTestEnv.Outcome<>();
        TemplateOperationDataManager.getUploadState(app, state.operation());
        // The state is read as a field of the response rather than through a getter.
        assertEquals(0, state.get().state);

        TemplateFeedbackEvent.UserInfo user = new TemplateFeedbackEvent.UserInfo();
        user.setName("tester");
        user.setId(7);
        TemplateFeedbackEvent text = feedback("slow start", user);
        CloudTestEnv.Outcome<TemplateBaseResp> sent = new CloudTestEnv.Outcome<>();
        TemplateOperationDataManager.uploadFeedback(text, sent.operation());
        assertEquals(0, sent.get().getRetCode());
        TemplateFeedbackEvent withPicture = feedback("blank screen", user);
        // Only this second feedback carries a picture, so the recorded text must contain
        // picture:screen.jpg from it.
        withPicture.setPicturePath(Collections.singletonList(file("screen.jpg", "picture")));
        CloudTestEnv.Outcome<TemplateBaseResp> sentWithPicture = new CloudTestEnv.Outcome<>();
        TemplateOperationDataManager.uploadFeedback(withPicture, sentWithPicture.operation());
        assertEquals(0, sentWithPicture.get().getRetCode());
        String received = serverList("feedback");
        // The user info shows up with escaped quotes, meaning it is sent as JSON text inside
        // another JSON string.
        assertTrue(received, received.contains("slow start") && received.contains("\\\"name\\\":\\\"tester\\\""));
        assertTrue(received, received.contains("picture:screen.jpg"));

        CrashLogEvent crash = new CrashLogEvent();
        crash.setTerminalType("Android");
        crash.setDeviceId("device-1");
        crash.setAppVersion("1.0");
        crash.setSdkVersion("1.0");
        crash.setOsType("test");
        crash.setOsVersion("15");
        // One crash file is attached, and the server records it by field and file name as
        // crashFile:crash-1.log.
        crash.setCrashFilePath(Collections.singletonList(file("crash-1.log", "stack")));
        CloudTestEnv.Outcome<CrashLogUploadResp> crashed = new CloudTestEnv.Outcome<>();
        TemplateOperationDataManager.crashLog(crash, crashed.operation());
        assertEquals(0, crashed.get().getRetCode());
        assertTrue(serverList("crash").contains("crashFile:crash-1.log"));
    }

    @Test
    public void commentsAreCreatedQueriedRepliedAndDeleted() throws Exception {
        HashMap<String, String> author = new HashMap<>();
        // The author map is read back under the same countName key.
        author.put("countName", "Cleo");
        // Type 1 comments on object 2001, while type 2 replies to an existing comment, using that
        // comment's visionId as the object id.
        comment("1", "2001", "First light", author);
        VisionCommentResp.CommentData mine = comments("1", "2001").get(0);
        assertEquals("First light", mine.getMessage());
        assertEquals("Cleo", mine.getAuthor().get("countName"));
        // A new comment starts with no replies, and the reply below must raise this count to 1.
        assertEquals(0, mine.getMessageCount());

        comment("2", mine.getVisionId(), "Agreed", author);
        assertEquals(1, comments("1", "2001").get(0).getMessageCount());
        assertEquals("Agreed", comments("2", mine.getVisionId()).get(0).getMessage());

        VisionCommentDeleteEvent delete = new VisionCommentDeleteEvent();
        delete.setContext(app);
        // The comment id comes back as text but is sent as a long in the delete request.
        delete.setCommentId(Long.parseLong(mine.getVisionId()));
        CloudTestEnv.Outcome<TemplateBaseResp> deleted = new CloudTestEnv.Outcome<>();
        TemplateOperationDataManager.deleteVisionComments(delete, deleted.operation());
        assertEquals(0, deleted.get().getRetCode());
        // After the delete the comment is gone from object 2001, and its replies are gone as well.
        assertFalse(comments("1", "2001").stream().anyMatch(c -> c.getVisionId().equals(mine.getVisionId())));
        assertTrue(comments("2", mine.getVisionId()).isEmpty());
    }

    @Test
    public void restClientWithoutABaseUrlGoesToTheBusinessServerOverTls() {
        // With an empty base URL the client must fall back to the business server's HTTPS address
        // on port 8443.
        RestClient client = RestClientManager.getInstance().getSimpleRestClient(app, "");
        assertEquals("https://editor-api.example:8443/", client.retrofit.baseUrl().toString());
    }

    /**
     * forceNetwork is set on every listing because the column changes between calls within one
     * test.
     */
    private List<TemplateCutContent> column101() throws InterruptedException {
        TemplateCutContentEvent event = new TemplateCutContentEvent();
        event.setContext(app);
        event.setColumnId("101");
        event.setCount(20);
        event.setForceNetwork(true);
        CloudTestEnv.Outcome<TemplateCutContentResp> list = new CloudTestEnv.Outcome<>();
        TemplateCloudDataManager.getTemplatesByColumnId(event, list.template());
        return list.get().getTemplateCutContents();
    }

    /**
     * Sends one count update for the template and returns the response, whose data holds the
     * resulting evaluate value as text.
     */
    private TemplateOperationResp count(String id, String type, String operateType) throws InterruptedException {
        TemplateUploadLikeEvent event = new TemplateUploadLikeEvent();
        event.setContext(app);
        event.setTemplateId(Long.parseLong(id));
        event.setType(type);
        event.setOperateType(operateType);
        CloudTestEnv.Outcome<TemplateOperationResp> outcome = new CloudTestEnv.Outcome<>();
        TemplateOperationDataManager.updateLikeCount(event, outcome.operation());
        return outcome.get();
    }

    /**
     * Builds type 1 feedback with fixed contact and client id. Picture paths are left for the
     * caller to add.
     */
    private TemplateFeedbackEvent feedback(String description, TemplateFeedbackEvent.UserInfo user) {
        TemplateFeedbackEvent event = new TemplateFeedbackEvent();
        event.setContext(app);
        event.setType(1);
        event.setDescription(description);
        event.setContactDetail("tester@example.com");
        event.setClientId("robolectric");
        event.setUserInfo(user);
        return event;
    }

    /**
     * Uploads one comment and asserts retCode 0, so later queries can rely on the comment
     * existing.
     */
    private void comment(String type, String objectId, String message, HashMap<String, String> author)
        throws InterruptedException {
        VisionCommentEvent event = new VisionCommentEvent();
        event.setContext(app);
        event.setType(type);
        event.setId(objectId);
        event.setMessage(message);
        event.setOsType("Android");
        event.setAuthor(author);
        event.setUserId("user-3");
        CloudTestEnv.Outcome<TemplateBaseResp> outcome = new CloudTestEnv.Outcome<>();
        TemplateOperationDataManager.uploadVisionComments(event, outcome.operation());
        assertEquals(0, outcome.get().getRetCode());
    }

    /**
     * Queries up to 20 comments of the given type for an object, using message type 0 and the same
     * user id as the comments.
     */
    private List<VisionCommentResp.CommentData> comments(String type, String objectId) throws InterruptedException {
        VisionCommentsQueryEvent event = new VisionCommentsQueryEvent();
        event.setContext(app);
        event.setType(type);
        event.setVisionId(objectId);
        event.setCount(20);
        event.setMessageType("0");
        event.setUserId("user-3");
        CloudTestEnv.Outcome<VisionCommentResp> outcome = new CloudTestEnv.Outcome<>();
        TemplateOperationDataManager.queryVisionComments(event, outcome.operation());
        return outcome.get().getData();
    }

    /**
     * Writes the text to a file of that name in the cache directory, replacing any earlier
     * content, and returns its path.
     */
    private String file(String name, String content) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    /**
     * Reads, over plain HTTP and by direct URL without the app's REST client, everything the
     * server recorded for the given kind, such as feedback or crash.
     */
    private static String serverList(String kind) throws Exception {
        try (InputStream in = new URL("http://editor-api.example:8080/v1/mlkit/videostudio/" + kind).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
