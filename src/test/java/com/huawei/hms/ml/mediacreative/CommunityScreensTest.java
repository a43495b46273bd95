package com.huawei.hms.ml.mediacreative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.google.android.material.tabs.TabLayout;
import com.huawei.hms.ml.mediacreative.model.CommentsConmmonFragment;
import com.huawei.hms.ml.mediacreative.model.CommunityBrowseDetailActivity;
import com.huawei.hms.ml.mediacreative.model.CommunityRecommendedDetailActivity;
import com.huawei.hms.ml.mediacreative.model.CommunityTemplateActivity;
import com.huawei.hms.ml.mediacreative.model.InformFragment;
import com.huawei.hms.ml.mediacreative.model.ShareConmonFragment;
import com.huawei.hms.ml.mediacreative.model.activity.TemplateEditActivity;
import com.huawei.hms.ml.mediacreative.model.fragment.community.CommunityDetailFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.community.CommunityRecommendedDetailsFragment;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.videoeditor.generate.account.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.huawei.videoeditor.materials.community.response.CommunityVideo;

import stubserver.BusinessRoutes;
import stubserver.StubServer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The community feed, watching a video, videos of one template, a shared link, and the otherwise unstarted
 * CommunityRecommendedDetailActivity, against the stand-in server's two videos (2001 "Sunset walk" by Ann in
 * category Daily, made with template 1001; 2002 "Relay round one" by Bob in category Templates).
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityScreensTest {
    @BeforeClass
    public static void startServer() {
        StubServer.ensureStarted();
    }

    /**
     * Calls Screens.agreed, opens MainActivity with no intent, selects tab index 2, the community
     * tab, and settles so the feed can load.
     */
    private static MainActivity communityTab() {
        Screens.agreed();
        MainActivity main = Screens.open(MainActivity.class, null);
        main.tabLayout.getTabAt(2).select();
        Screens.settle();
        return main;
    }

    @Test
    public void feedShowsRecommendedAndCategories() {
        MainActivity main = communityTab();
        // The author handle appears only once the recommended feed has loaded from the server.
        assertTrue(Screens.waitForText(main, "@Ann"));
        assertTrue(Screens.texts(main).contains("Made with the seaside template"));

        TabLayout tabs = main.findViewById(R.id.tab_layout_community);
        // Tab 1 of the community tab layout lists categories. Clicking Daily then shows its
        // videos, among them 2001.
        tabs.getTabAt(1).select();
        Screens.settle();
        assertTrue(Screens.waitForText(main, "Daily"));
        Screens.findText(main.getWindow().getDecorView(), "Daily").performClick();
        assertTrue(Screens.waitForText(main, "Sunset walk"));
    }

    @Test
    public void watchAVideoAndLikeIt() {
        MainActivity main = communityTab();
        main.<TabLayout>findViewById(R.id.tab_layout_community).getTabAt(1).select();
        assertTrue(Screens.waitForText(main, "Daily"));
        Screens.findText(main.getWindow().getDecorView(), "Daily").performClick();
        assertTrue(Screens.waitForText(main, "Sunset walk"));
        Screens.findText(main.getWindow().getDecorView(), "Sunset walk").performClick();
        // Settles longer before openStarted looks for the detail screen the click started.
        Screens.settle(3);

        CommunityBrowseDetailActivity detail = Screens.openStarted(main, CommunityBrowseDetailActivity.class);
        assertTrue(Screens.waitForText(detail, "@Ann"));
        android.widget.TextView likes = detail.findViewById(R.id.num_like_community_detail);
        // The count before the click is kept as text; the test requires only that it changes, not
        // by how much.
        String before = likes.getText().toString();
        detail.findViewById(R.id.iv_like_community_detail).performClick();
        Screens.settle();
        assertNotEquals(before, likes.getText().toString());
    }

    @Test
    public void relayVideoOffersToJoinTheRelay() {
        // 2002 is round one of the two-round relay template 1002, played by Bob.
        CommunityBrowseDetailActivity detail = Screens.open(CommunityBrowseDetailActivity.class,
            new Intent(Intent.ACTION_VIEW, Uri.parse("openapp.hbjjmobile://community?videoId=2002")));
        assertTrue(Screens.waitForText(detail, "@Bob"));
        // Both the relay label and the round count must appear; the count line is the
        // community_relay_text string followed by 1/2).
        assertTrue(Screens.waitForText(detail, detail.getString(R.string.community_relay)));
        assertTrue(Screens.texts(detail).contains(detail.getString(R.string.community_relay_text) + "1/2)"));
    }

    @Test
    public void aCommentWithoutTextIsListed() throws IOException {
        // Posts a comment with an empty message straight to the server as user-3 before the page
        // opens, so the sheet has a comment without text to list.
        Screens.server("POST", BusinessRoutes.API + "message/create",
            "objectType=1&objectId=2002&message=&osType=Android&userId=user-3");
        CommunityBrowseDetailActivity detail = Screens.open(CommunityBrowseDetailActivity.class,
            new Intent(Intent.ACTION_VIEW, Uri.parse("openapp.hbjjmobile://community?videoId=2002")));
        assertTrue(Screens.waitForText(detail, "@Bob"));
        detail.communityDetailFragment.ivDiscuss.performClick();
        Screens.settle();
        View sheetView = detail.communityDetailFragment.commentsConmmonFragment.getDialog().getWindow().getDecorView();
        // At least one row in the comment list shows that the empty comment did not stop the list
        // from filling.
        assertTrue(((android.widget.ExpandableListView) sheetView.findViewById(R.id.elv_conmments)).getChildCount() > 0);
    }

    @Test
    public void relayVideoWithoutItsConfigPlaysAsAPlainVideo() {
        // A relay video whose relay config is missing, opened from a list in the app.
        CommunityVideo relay = new CommunityVideo();
        relay.setId(2002);
        relay.setDescription("Relay round one");
        relay.setTemplateId("1001");
        // Video type 2 marks this CommunityVideo as a relay, and it is passed by hand with no
        // relay config attached.
        relay.setVideoType(2);
        relay.setVideoUrl(BusinessRoutes.FILE_BASE + "media/preview.mp4");
        CommunityBrowseDetailActivity detail = Screens.open(CommunityBrowseDetailActivity.class,
            new Intent().putParcelableArrayListExtra("CommunityContent", new ArrayList<>(Arrays.asList(relay))));
        assertTrue(Screens.waitForText(detail, "Relay round one"));
        CommunityDetailFragment page = detail.communityDetailFragment;
        // Polls up to 80 single settle rounds until the page has loaded the template resource
        // data, then settles once more so the button state follows it.
        for (int i = 0; i < 80 && page.templateOrgResourceData == null; i++) {
            Screens.settle(1);
        }
        Screens.settle();
        assertNotNull(page.templateOrgResourceData);
        // With the template data loaded but no relay config, the use-template button stays
        // disabled.
        assertFalse(page.applyCommunityDetail.isEnabled());
    }

    /** The account is process-wide: every test starts and ends signed out. */
    @Before
    @After
    public void signedOut() {
        // Clears the stored account, drops the auth service and signs out through the account kit,
        // so neither an account nor a service instance carries over between tests.
        AccountManager.getInstance().clearAccountInfo();
        AccountManager.getInstance().authService = null;
        AccountAuthManager.getService(Screens.context(), AccountManager.AUTH_PARAMS).signOut();
    }

    /** Opens video 2001 from its link and returns its page. */
    private static CommunityDetailFragment open2001() {
        CommunityBrowseDetailActivity detail = Screens.open(CommunityBrowseDetailActivity.class,
            new Intent(Intent.ACTION_VIEW, Uri.parse("openapp.hbjjmobile://community?videoId=2001")));
        assertTrue(Screens.waitForText(detail, "@Ann"));
        return detail.communityDetailFragment;
    }

    /** Waits (up to about 8 s) until the danmaku runs the text across the video. */
    private static boolean danmakuShows(CommunityDetailFragment page, String text) {
        // Up to 80 single settle rounds; returns true as soon as the text is among the barrage
        // view's texts, and false if it never appears.
        for (int i = 0; i < 80; i++) {
            if (Screens.texts(page.barrageView).contains(text)) {
                return true;
            }
            Screens.settle(1);
        }
        return false;
    }

    /** Sends what is typed with the keyboard's action key. */
    private static void send(CommentsConmmonFragment sheet, String text) {
        sheet.etInput.setText(text);
        // Masking the IME options down to the action id fires the same editor action the
        // keyboard's action key would send.
        sheet.etInput.onEditorAction(sheet.etInput.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        Screens.settle();
    }

    @Test
    public void commentsNeedSignInAndRunAsDanmaku() throws IOException {
        CommunityDetailFragment page = open2001();
        Activity detail = page.requireActivity();
        // 2001 already holds Bob's comment, which the barrage runs before anything is sent.
        assertTrue(danmakuShows(page, "Lovely colours"));

        page.ivDiscuss.performClick();
        Screens.settle();
        CommentsConmmonFragment sheet = page.commentsConmmonFragment;
        View sheetView = sheet.getDialog().getWindow().getDecorView();
        // Before sending, the sheet lists exactly one comment, Bob's.
        assertTrue(Screens.texts(sheetView).containsAll(Arrays.asList("1条评论", "Bob", "Lovely colours")));
        // Deleting a comment is behind the passphrase gate: its button stays hidden.
        assertEquals(View.GONE, sheet.elvComments.getChildAt(0).findViewById(R.id.normal_more_community_detail)
            .getVisibility());

        // Signed out, sending first tries a silent sign-in (no account yet), then opens the sign-in screen;
        // the comment is posted once it returns an account.
        send(sheet, "Nice light");
        // The first send only tries the silent sign-in, so no sign-in screen has been started yet.
        assertNull(shadowOf(detail).getNextStartedActivityForResult());
        send(sheet, "Nice light");
        // The second send starts the sign-in screen for a result with the account kit's sign-in
        // action.
        ShadowActivity.IntentForResult signIn = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(AccountAuthManager.SIGN_IN_ACTION, signIn.intent.getAction());
        // Nothing has reached the server while no account has been returned.
        assertFalse(comments("1", "2001").contains("Nice light"));
        AuthAccount account = new AuthAccount();
        account.displayName = "Eve";
        account.unionId = "user-7";
        // Returning RESULT_OK with an AuthAccount under ACCOUNT_EXTRA completes sign-in as user-7,
        // and the pending comment is then posted.
        shadowOf(detail).receiveResult(signIn.intent, Activity.RESULT_OK,
            new Intent().putExtra(AccountAuthManager.ACCOUNT_EXTRA, account));
        Screens.settle();
        // The server's record carries the message, the platform and the signed-in union id, in
        // that field order.
        assertTrue(comments("1", "2001").contains("\"message\":\"Nice light\",\"osType\":\"Android\",\"userId\":\"user-7\""));
        // The count, the author name and the text all update in the sheet, and the new comment
        // also enters the danmaku.
        assertTrue(Screens.texts(sheetView).containsAll(Arrays.asList("2条评论", "Eve", "Nice light")));
        assertTrue(danmakuShows(page, "Nice light"));

        // Bob's comment unfolds its reply; tapping the comment answers Bob.
        Screens.findText(sheetView, "展开1条回复").performClick();
        Screens.settle();
        assertTrue(Screens.texts(sheetView).containsAll(Arrays.asList("Ann", "Thank you")));
        // Clicking this row sets the reply target, so the next send is posted as a reply
        // (objectType 2) rather than as a comment on the video.
        sheet.elvComments.performItemClick(sheet.elvComments.getChildAt(1), 1, 1);
        send(sheet, "Glad you like it");
        // Replies are queried on object 3001, the comment being answered.
        assertTrue(comments("2", "3001").contains("Glad you like it"));
        // Selects child 1 of group 1, expanding that group if needed, so the reply rows including
        // the new one are on screen before the texts are read.
        sheet.elvComments.setSelectedChild(1, 1, true);
        Screens.settle();
        assertTrue(Screens.texts(sheetView).contains("Glad you like it"));

        // The danmaku switch clears the comments from the video.
        sheet.ivDismiss.performClick();
        // The sheet is dismissed before the danmaku switch is toggled; twenty settle rounds let
        // the barrage remove its running views.
        page.ivBarrageChoice.performClick();
        Screens.settle(20);
        assertEquals(0, page.barrageView.getChildCount());
    }

    @Test
    public void aCommentAfterClosingTheRepliesGoesToTheVideo() throws IOException {
        // A comment on 2002 with one reply (2001's comments are counted by the test above).
        Screens.server("POST", BusinessRoutes.API + "message/create",
            "objectType=1&objectId=2002&message=Which+lens%3F&osType=Android&userId=user-3");
        // In the server's JSON the id comes before objectType; the question mark is escaped
        // because the message itself contains one.
        Matcher asked = Pattern.compile("\"id\":(\\d+),\"objectType\":\"1\",\"objectId\":\"2002\",\"message\":\"Which lens\\?\"")
            .matcher(comments("1", "2002"));
        assertTrue(asked.find());
        // A reply by user-2 to that comment, so the comment has exactly one reply to unfold.
        Screens.server("POST", BusinessRoutes.API + "message/create",
            "objectType=2&objectId=" + asked.group(1) + "&message=A+wide+one&osType=Android&userId=user-2");
        AuthAccount account = new AuthAccount();
        account.displayName = "Eve";
        account.unionId = "user-7";
        // Hands an account to AccountManager before the page opens, so the send below posts
        // without a sign-in screen.
        AccountManager.getInstance().getSignInIntent(new Intent().putExtra(AccountAuthManager.ACCOUNT_EXTRA, account));
        CommunityBrowseDetailActivity detail = Screens.open(CommunityBrowseDetailActivity.class,
            new Intent(Intent.ACTION_VIEW, Uri.parse("openapp.hbjjmobile://community?videoId=2002")));
        assertTrue(Screens.waitForText(detail, "@Bob"));
        CommunityDetailFragment page = detail.communityDetailFragment;
        page.ivDiscuss.performClick();
        Screens.settle();
        CommentsConmmonFragment sheet = page.commentsConmmonFragment;
        View sheetView = sheet.getDialog().getWindow().getDecorView();

        // The reply is unfolded and folded again; what is sent next is a comment on the video.
        Screens.findText(sheetView, "展开1条回复").performClick();
        Screens.settle();
        Screens.findText(sheetView, "收起").performClick();
        Screens.settle();
        send(sheet, "Back to the video");
        // Queried as objectType 1 on 2002: the text went to the video, not as a reply to the
        // folded comment.
        assertTrue(comments("1", "2002").contains("Back to the video"));
    }

    @Test
    public void shareSaveReportAndUseTheTemplate() {
        CommunityDetailFragment page = open2001();
        Activity detail = page.requireActivity();
        // Delete and blacklist are behind the passphrase gate: the menu stays hidden.
        assertEquals(View.GONE, page.mMoreFv.getVisibility());

        // Save downloads the video into PetalClip; sharing to WeLink, which is not installed, offers it in the
        // app market.
        page.ivShare.performClick();
        Screens.settle();
        ShareConmonFragment share = shareSheet(page);
        share.mShareWeLink.performClick();
        assertEquals(detail.getString(R.string.share_hint_not_install_welink), ShadowToast.getTextOfLatestToast());
        // The market intent is addressed by package name.
        assertEquals("com.huawei.appmarket", shadowOf(detail).getNextStartedActivity().getPackage());
        share.tvDown.performClick();
        // Thirty settle rounds give the download time to finish before the folder is listed.
        Screens.settle(30);
        File saved = new File(Environment.getExternalStorageDirectory(), "PetalClip");
        // Exactly one file in PetalClip, whose name must start with the fixed prefix checked next.
        assertEquals(1, saved.list().length);
        assertTrue(saved.listFiles()[0].getName().startsWith("VIDEO_0102001_"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(detail.getString(R.string.video_download_success)));

        // Report: a reason must be picked before submitting.
        page.ivShare.performClick();
        Screens.settle();
        shareSheet(page).tvInform.performClick();
        Screens.settle();
        InformFragment inform = (InformFragment) ((CommunityBrowseDetailActivity) detail).getSupportFragmentManager()
            .findFragmentByTag("InformFragment");
        View submit = inform.getDialog().findViewById(R.id.inform_submit);
        // Submit starts disabled; picking the second reason enables it, and submitting shows the
        // inform_done toast.
        assertFalse(submit.isEnabled());
        inform.getDialog().findViewById(R.id.inform_reason2).performClick();
        submit.performClick();
        Screens.settle();
        assertEquals(detail.getString(R.string.inform_done), ShadowToast.getTextOfLatestToast());

        // Use template opens the editor with template 1001.
        assertTrue(page.applyCommunityDetail.isEnabled());
        page.applyCommunityDetail.performClick();
        // Use template starts TemplateEditActivity for a result, carrying the template id and a
        // non-empty project value.
        Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(TemplateEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("1001", edit.getStringExtra("templateId"));
        assertTrue(edit.getStringExtra("dataProjectValue").length() > 0);
    }

    private static ShareConmonFragment shareSheet(CommunityDetailFragment page) {
        // The share sheet is a child fragment of the page, so it is searched in the page's child
        // manager; the test fails if no sheet is found.
        for (androidx.fragment.app.Fragment f : page.getChildFragmentManager().getFragments()) {
            if (f instanceof ShareConmonFragment) {
                return (ShareConmonFragment) f;
            }
        }
        throw new AssertionError("no share sheet");
    }

    /** The comments (objectType 1) or replies (2) the server holds on an object. */
    private static String comments(String type, String objectId) throws IOException {
        // Returns the raw response body, which callers match with contains or a regex.
        return Screens.server("POST", BusinessRoutes.API + "message/query",
            "objectType=" + type + "&objectId=" + objectId + "&offset=0&count=0");
    }

    @Test
    public void videosMadeWithTheTemplate() {
        CommunityBrowseDetailActivity detail = Screens.open(CommunityBrowseDetailActivity.class,
            new Intent(Intent.ACTION_VIEW, Uri.parse("openapp.hbjjmobile://community?videoId=2001")));
        assertTrue(Screens.waitForText(detail, "@Ann"));
        // The make-with-template link starts CommunityTemplateActivity, which must list 2001 among
        // the template's videos.
        detail.findViewById(R.id.tv_make_template_community_detail).performClick();
        Screens.settle(3);
        CommunityTemplateActivity template = Screens.openStarted(detail, CommunityTemplateActivity.class);
        assertTrue(Screens.waitForText(template, "Sunset walk"));
    }

    @Test
    public void sharedLinkOpensTheVideo() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("openapp.hbjjmobile://community?videoId=2001"));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        // Exactly one activity must answer a browsable community link, namely
        // CommunityBrowseDetailActivity.
        List<ResolveInfo> targets = Screens.context().getPackageManager().queryIntentActivities(link, 0);
        assertEquals(1, targets.size());
        assertEquals(CommunityBrowseDetailActivity.class.getName(), targets.get(0).activityInfo.name);

        CommunityBrowseDetailActivity detail = Screens.open(CommunityBrowseDetailActivity.class, link);
        assertTrue(Screens.waitForText(detail, "@Ann"));
        assertTrue(Screens.texts(detail).contains("Made with the seaside template"));
    }

    @Test
    public void linkWithoutAVideoSaysSoAndCloses() {
        CommunityBrowseDetailActivity detail = Screens.open(CommunityBrowseDetailActivity.class,
            new Intent(Intent.ACTION_VIEW, Uri.parse("openapp.hbjjmobile://community")));
        // Without a videoId the screen shows the no-template error and is already finishing once
        // it opens.
        assertEquals(detail.getString(R.string.community_error_no_template), ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void recommendedDetailActivityShowsTheGivenVideo() {
        // Nothing in the app starts this screen; it takes the video the way the other detail screens pass it.
        CommunityVideo video = new CommunityVideo();
        video.setId(2001);
        video.setName("Sunset walk");
        video.setDescription("Made with the seaside template");
        // The author map uses the keys countName and countUnionId; the page shows countName.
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

    @Test
    public void recommendedDetailOpenedFromALinkShowsTheVideo() {
        CommunityRecommendedDetailActivity detail = Screens.open(CommunityRecommendedDetailActivity.class,
            new Intent(Intent.ACTION_VIEW, Uri.parse("openapp.hbjjmobile://community?videoId=2001")));
        assertTrue(Screens.waitForText(detail, "Made with the seaside template"));
        assertTrue(Screens.texts(detail).contains("Ann"));
        // Unlike a link without a videoId, a link carrying one keeps the screen open.
        assertFalse(detail.isFinishing());
    }

    @Test
    public void recommendedDetailPageShowsTheVideoAndItsLikes() {
        // The page fragment is started by nothing either; it is put into the recommended detail screen.
        CommunityVideo video = new CommunityVideo();
        video.setId(2001);
        video.setName("Sunset walk");
        video.setDescription("Made with the seaside template");
        video.setTemplateId("1001");
        video.setVideoType(1);
        video.setEvaluate(4);
        video.setVideoUrl(BusinessRoutes.FILE_BASE + "media/preview.mp4");
        CommunityRecommendedDetailActivity detail = Screens.open(CommunityRecommendedDetailActivity.class,
            new Intent().putExtra("CommunityContent", video));
        // commitNow adds the fragment over the activity's content synchronously, before the
        // settle.
        detail.getSupportFragmentManager().beginTransaction()
            .add(android.R.id.content, CommunityRecommendedDetailsFragment.newInstance(video)).commitNow();
        Screens.settle();
        assertTrue(Screens.texts(detail).contains("Made with the seaside template"));
        android.widget.TextView likes = detail.findViewById(R.id.num_like_community_recommend_detail);
        // The like count shows the evaluate value 4 that was passed in.
        assertEquals("4", likes.getText().toString());
    }

    @Test
    public void recommendedDetailWithoutAVideoOrRelayTemplateSaysSoAndCloses() {
        // With neither a video nor a relay template, the screen toasts community_error_no_template
        // and finishes.
        CommunityRecommendedDetailActivity empty = Screens.open(CommunityRecommendedDetailActivity.class,
            new Intent().putExtra("position", 0));
        Screens.settle();
        assertEquals(empty.getString(R.string.community_error_no_template), ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());

        // A relay video whose template config is missing.
        CommunityVideo relay = new CommunityVideo();
        relay.setId(2002);
        relay.setTemplateId("1001");
        relay.setVideoType(2);
        CommunityRecommendedDetailActivity noConfig = Screens.open(CommunityRecommendedDetailActivity.class,
            new Intent().putExtra("CommunityContent", relay));
        Screens.settle();
        // A relay video (type 2) without its template config gets the second error string and also
        // finishes.
        assertEquals(noConfig.getString(R.string.community_error_no_template2), ShadowToast.getTextOfLatestToast());
        assertTrue(noConfig.isFinishing());
    }
}
