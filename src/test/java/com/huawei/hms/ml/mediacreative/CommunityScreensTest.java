package com.huawei.hms.ml.mediacreative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.material.tabs.TabLayout;
import com.huawei.hms.ml.mediacreative.model.CommunityBrowseDetailActivity;
import com.huawei.hms.ml.mediacreative.model.CommunityRecommendedDetailActivity;
import com.huawei.hms.ml.mediacreative.model.CommunityTemplateActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.huawei.videoeditor.materials.community.response.CommunityVideo;

import stubserver.BusinessRoutes;
import stubserver.StubServer;

import java.util.HashMap;

import java.util.List;

/**
 * A14 community feed, A15 watching a video, A16 videos of one template, A17 a shared link, and A24's
 * CommunityRecommendedDetailActivity, against the stand-in server's two videos (2001 "Sunset walk" by Ann in
 * category Daily, made with template 1001; 2002 "Relay round one" by Bob in category Templates).
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityScreensTest {
    @BeforeClass
    public static void startServer() {
        StubServer.ensureStarted();
    }

    private static MainActivity communityTab() {
        Screens.agreed();
        MainActivity main = Screens.open(MainActivity.class, null);
        main.tabLayout.getTabAt(2).select();
        Screens.settle();
        return main;
    }

    @Test
    public void a14FeedShowsRecommendedAndCategories() {
        MainActivity main = communityTab();
        assertTrue(Screens.waitForText(main, "@Ann"));
        assertTrue(Screens.texts(main).contains("Made with the seaside template"));

        TabLayout tabs = main.findViewById(R.id.tab_layout_community);
        tabs.getTabAt(1).select();
        Screens.settle();
        assertTrue(Screens.waitForText(main, "Daily"));
        Screens.findText(main.getWindow().getDecorView(), "Daily").performClick();
        assertTrue(Screens.waitForText(main, "Sunset walk"));
    }

    @Test
    public void a15WatchAVideoAndLikeIt() {
        MainActivity main = communityTab();
        main.<TabLayout>findViewById(R.id.tab_layout_community).getTabAt(1).select();
        assertTrue(Screens.waitForText(main, "Daily"));
        Screens.findText(main.getWindow().getDecorView(), "Daily").performClick();
        assertTrue(Screens.waitForText(main, "Sunset walk"));
        Screens.findText(main.getWindow().getDecorView(), "Sunset walk").performClick();
        Screens.settle(3);

        CommunityBrowseDetailActivity detail = Screens.openStarted(main, CommunityBrowseDetailActivity.class);
        assertTrue(Screens.waitForText(detail, "@Ann"));
        android.widget.TextView likes = detail.findViewById(R.id.num_like_community_detail);
        String before = likes.getText().toString();
        detail.findViewById(R.id.iv_like_community_detail).performClick();
        Screens.settle();
        assertNotEquals(before, likes.getText().toString());
    }

    @Test
    public void a15RelayVideoOffersToJoinTheRelay() {
        // 2002 is round one of the two-round relay template 1002, played by Bob.
        CommunityBrowseDetailActivity detail = Screens.open(CommunityBrowseDetailActivity.class,
            new Intent(Intent.ACTION_VIEW, Uri.parse("openapp.hbjjmobile://community?videoId=2002")));
        assertTrue(Screens.waitForText(detail, "@Bob"));
        assertTrue(Screens.waitForText(detail, detail.getString(R.string.community_relay)));
        assertTrue(Screens.texts(detail).contains(detail.getString(R.string.community_relay_text) + "1/2)"));
    }

    @Test
    public void a16VideosMadeWithTheTemplate() {
        CommunityBrowseDetailActivity detail = Screens.open(CommunityBrowseDetailActivity.class,
            new Intent(Intent.ACTION_VIEW, Uri.parse("openapp.hbjjmobile://community?videoId=2001")));
        assertTrue(Screens.waitForText(detail, "@Ann"));
        detail.findViewById(R.id.tv_make_template_community_detail).performClick();
        Screens.settle(3);
        CommunityTemplateActivity template = Screens.openStarted(detail, CommunityTemplateActivity.class);
        assertTrue(Screens.waitForText(template, "Sunset walk"));
    }

    @Test
    public void a17SharedLinkOpensTheVideo() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("openapp.hbjjmobile://community?videoId=2001"));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> targets = Screens.context().getPackageManager().queryIntentActivities(link, 0);
        assertEquals(1, targets.size());
        assertEquals(CommunityBrowseDetailActivity.class.getName(), targets.get(0).activityInfo.name);

        CommunityBrowseDetailActivity detail = Screens.open(CommunityBrowseDetailActivity.class, link);
        assertTrue(Screens.waitForText(detail, "@Ann"));
        assertTrue(Screens.texts(detail).contains("Made with the seaside template"));
    }

    @Test
    public void a24RecommendedDetailActivityShowsTheGivenVideo() {
        // Nothing in the app starts this screen; it takes the video the way the other detail screens pass it.
        CommunityVideo video = new CommunityVideo();
        video.setId(2001);
        video.setName("Sunset walk");
        video.setDescription("Made with the seaside template");
        HashMap<String, String> author = new HashMap<>();
        author.put("countName", "Ann");
        author.put("countUnionId", "user-1");
        video.setAuthor(author);
        video.setTemplateId("1001");
        video.setVideoType(1);
        video.setEvaluate(4);
        video.setCoverUrl(BusinessRoutes.FILE_BASE + "media/cover.jpg");
        Bundle extras = new Bundle();
        extras.putParcelable("CommunityContent", video);
        CommunityRecommendedDetailActivity detail = Screens.open(CommunityRecommendedDetailActivity.class,
            new Intent().putExtras(extras).putExtra("position", 0));
        assertTrue(Screens.waitForText(detail, "Made with the seaside template"));
        assertTrue(Screens.texts(detail).contains("Ann"));
    }
}
