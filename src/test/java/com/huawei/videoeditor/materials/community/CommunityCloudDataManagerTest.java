/*
 * Drives CommunityCloudDataManager, and TemplateOperationDataManager for likes, against the
 * environment returned by CloudTestEnv.start(). The assertions expect that environment to provide
 * videos 2001 and 2002, template ids 1001 and 1002, category 109 and an update config. Each call
 * takes a request event and the callback from a CloudTestEnv.Outcome, through community() or
 * operation(), and get() returns the response delivered to that callback. The publish test chains
 * its calls on one uploaded id: list by user, like, read counts, black-list, then delete twice.
 * The helpers set the context on each event and require lists with exactly one element.
 */
package com.huawei.videoeditor.materials.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.huawei.hms.videoeditor.sdk.materials.network.CloudTestEnv;
import com.huawei.videoeditor.materials.community.request.CommunityDataEvent;
import com.huawei.videoeditor.materials.community.request.CommunityRecommendEvent;
import com.huawei.videoeditor.materials.community.request.CommunityShareH5Event;
import com.huawei.videoeditor.materials.community.request.CommunityUploadVideoEvent;
import com.huawei.videoeditor.materials.community.request.CommunityVideoBlackListEvent;
import com.huawei.videoeditor.materials.community.request.CommunityVideoCategoryEvent;
import com.huawei.videoeditor.materials.community.request.CommunityVideoEvent;
import com.huawei.videoeditor.materials.community.request.CommunityVideoUserIdEvent;
import com.huawei.videoeditor.materials.community.response.CommunityBaseResp;
import com.huawei.videoeditor.materials.community.response.CommunityDataResp;
import com.huawei.videoeditor.materials.community.response.CommunityUploadVideoResp;
import com.huawei.videoeditor.materials.community.response.CommunityVideo;
import com.huawei.videoeditor.materials.community.response.CommunityVideoResp;
import com.huawei.videoeditor.materials.template.operation.TemplateOperationDataManager;
import com.huawei.videoeditor.materials.template.operation.request.TemplateUploadLikeEvent;
import com.huawei.videoeditor.materials.template.operation.response.TemplateOperationResp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Community videos by id, template, category, recommendation and user; publishing, counts,
 * black list and deleting; the update check and the share link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommunityCloudDataManagerTest {
    private Application app;

    @Before
    public void setUp() {
        // A fresh environment and Application are set up before each test.
        app = CloudTestEnv.start();
    }

    @Test
    public void listsByIdTemplateCategoryRecommendationAndUser() throws Exception {
        CommunityVideoEvent byId = new CommunityVideoEvent();
        byId.setVideoId(2001);
        byId.setCount(10);
        CommunityVideo sunset = single(query(byId));
        assertEquals("Sunset walk", sunset.getName());
        // Author and preview properties are string maps, so even the width is compared as the
        // string "9".
        assertEquals("Ann", sunset.getAuthor().get("countName"));
        assertEquals("9", sunset.getPreviewProperty().get("width"));

        CommunityVideoEvent byTemplate = new CommunityVideoEvent();
        byTemplate.setTemplateId("1002");
        byTemplate.setCount(10);
        // The template id is given as a string and must match only video 2002.
        assertEquals(2002, single(query(byTemplate)).getId());

        CommunityVideoEvent ofType = new CommunityVideoEvent();
        ofType.setCount(10);
        // Filtering on video type 2 leaves only 2002.
        ofType.setVideoType(Collections.singletonList(2));
        assertEquals(2002, single(query(ofType)).getId());

        CommunityVideoCategoryEvent byCategory = new CommunityVideoCategoryEvent();
        byCategory.setCategoryId(109);
        byCategory.setCount(10);
        CloudTestEnv.Outcome<CommunityVideoResp> category = new CloudTestEnv.Outcome<>();
        CommunityCloudDataManager.queryCommunityVideoByCategory(byCategory, category.community());
        // Only the first entry of the category result is checked, not the count.
        assertEquals(2001, category.get().getCommunityVideos().get(0).getId());

        CommunityRecommendEvent recommended = new CommunityRecommendEvent();
        recommended.setCount(10);
        CloudTestEnv.Outcome<CommunityVideoResp> recommend = new CloudTestEnv.Outcome<>();
        CommunityCloudDataManager.queryCommunityRecommend(recommended, recommend.community());
        assertEquals(2001, single(recommend.get().getCommunityVideos()).getId());

        assertEquals(2002, single(byUser("user-2")).getId());
    }

    @Test
    public void publishedVideoIsListedCountedBlockedAndDeleted() throws Exception {
        CommunityUploadVideoEvent upload = new CommunityUploadVideoEvent();
        upload.setName("Evening tide");
        upload.setDescription("published");
        upload.setCategoryId(109);
        upload.setTemplateId("1001");
        HashMap<String, String> author = new HashMap<>();
        author.put("countName", "Dora");
        upload.setAuthor(author);
        // byUser later looks the upload up by this author id.
        upload.setAuthorId("user-9");
        upload.setVideoType(1);
        upload.setConfig("");
        upload.setAspectRatio("9*16");
        // Video and cover are lists of local file paths made by file().
        upload.setVideo(Collections.singletonList(file("tide.mp4")));
        upload.setCover(Collections.singletonList(file("tide.jpg")));
        CloudTestEnv.Outcome<CommunityUploadVideoResp> published = new CloudTestEnv.Outcome<>();
        CommunityCloudDataManager.uploadCommunityVideo(upload, published.community());
        // The returned id is used for the rest of the chain. The video URL must end with the id
        // plus ".mp4", so an id of 3005 gives a URL ending in "3005.mp4".
        long id = published.get().getId();
        assertTrue(published.get().getVideoUrl().endsWith(id + ".mp4"));

        CommunityVideo mine = single(byUser("user-9"));
        assertEquals(id, mine.getId());
        assertEquals("Dora", mine.getAuthor().get("countName"));

        TemplateUploadLikeEvent like = new TemplateUploadLikeEvent();
        like.setContext(app);
        // The like is sent with the community video's id in the template-id field. Its response
        // gives the evaluate count as the string "1", while the community counts below give it as
        // the int 1.
        like.setTemplateId(id);
        like.setType("0");
        like.setOperateType("0");
        like.setResourceType(1);
        CloudTestEnv.Outcome<TemplateOperationResp> liked = new CloudTestEnv.Outcome<>();
        TemplateOperationDataManager.updateLikeCount(like, liked.operation());
        assertEquals("1", liked.get().getData().getEvaluate());
        CommunityDataEvent counts = new CommunityDataEvent();
        counts.setContext(app);
        counts.setId(id);
        counts.setType(1);
        CloudTestEnv.Outcome<CommunityDataResp> data = new CloudTestEnv.Outcome<>();
        CommunityCloudDataManager.getCommunityData(counts, data.community());
        assertEquals(1, data.get().getData().getEvaluate());

        CommunityVideoBlackListEvent block = new CommunityVideoBlackListEvent();
        block.setContext(app);
        block.setVideoIds(Collections.singletonList(id));
        CloudTestEnv.Outcome<CommunityBaseResp> blocked = new CloudTestEnv.Outcome<>();
        CommunityCloudDataManager.addCommunityBlackList(block, blocked.community());
        assertEquals(0, blocked.get().getRetCode());
        // Once black-listed, the video no longer appears in the uploader's own listing.
        assertTrue(byUser("user-9").isEmpty());

        CloudTestEnv.Outcome<CommunityBaseResp> deleted = new CloudTestEnv.Outcome<>();
        CommunityCloudDataManager.deleteCommunityVideo(app, String.valueOf(id), deleted.community());
        assertEquals(0, deleted.get().getRetCode());
        CloudTestEnv.Outcome<CommunityBaseResp> again = new CloudTestEnv.Outcome<>();
        CommunityCloudDataManager.deleteCommunityVideo(app, String.valueOf(id), again.community());
        // Deleting an id that is already deleted must give a non-zero return code.
        assertFalse(again.get().getRetCode() == 0);
    }

    @Test
    public void updateCheckAndShareLink() throws Exception {
        CloudTestEnv.Outcome<String> info = new CloudTestEnv.Outcome<>();
        CommunityCloudDataManager.getServerApkInfo(app, "https://editor-api.example:8443/videoeditor/pkg/config.ini",
            info.community());
        // The update info comes back as JSON text, and versionCode is read from it.
        assertEquals(10000200, new JSONObject(info.get()).getInt("versionCode"));

        CommunityVideoEvent byId = new CommunityVideoEvent();
        byId.setVideoId(2001);
        byId.setCount(10);
        CommunityShareH5Event share = new CommunityShareH5Event();
        share.setCommunityVideo(single(query(byId)));
        String url = share.getShareUrl();
        assertTrue(url, url.startsWith("https://editor-api.example:8443/videoeditor/?param="));
        // The param query value is a JSON object; getQueryParameter decodes it before it is
        // parsed.
        JSONObject param = new JSONObject(Uri.parse(url).getQueryParameter("param"));
        assertEquals("Sunset walk", param.getString("title"));
        assertEquals("openapp.hbjjmobile://community?videoId=2001", param.getString("deepLink"));
    }

    private List<CommunityVideo> query(CommunityVideoEvent event) throws InterruptedException {
        // The context is set here, so callers only fill in the filter fields.
        event.setContext(app);
        CloudTestEnv.Outcome<CommunityVideoResp> outcome = new CloudTestEnv.Outcome<>();
        CommunityCloudDataManager.queryCommunityVideo(event, outcome.community());
        return outcome.get().getCommunityVideos();
    }

    private List<CommunityVideo> byUser(String user) throws InterruptedException {
        CommunityVideoUserIdEvent event = new CommunityVideoUserIdEvent();
        event.setContext(app);
        event.setUserId(user);
        event.setCount(10);
        // forceNetwork is set on every byUser call, including the one after black-listing whose
        // result must be empty.
        event.setForceNetwork(true);
        CloudTestEnv.Outcome<CommunityVideoResp> outcome = new CloudTestEnv.Outcome<>();
        CommunityCloudDataManager.queryCommunityVideoByUserId(event, outcome.community());
        return outcome.get().getCommunityVideos();
    }

    private static CommunityVideo single(List<CommunityVideo> videos) {
        // Fails the test unless exactly one video came back.
        assertEquals(1, videos.size());
        return videos.get(0);
    }

    private String file(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        // Writes three bytes and returns the path for use as an upload source.
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        return file.getPath();
    }
}
