/*
 * Drives the generate module's export, share, publish and template screens end to end on the
 * EngineHostBase host. Each test builds a timeline in the editor, starts LauchActivity with the
 * START intent and a start_mode, takes the intent it records, and builds that activity itself.
 * idleUntil then advances the paused choreographer and background work while waiting on a
 * condition. exported builds a one-picture project and runs an export to its done screen. signIn
 * walks a signed-out account through both sign-in taps, and sharedRelay checks a shared relay link
 * against what the server stored. Tests that talk to the server call StubServer.ensureStarted
 * first and read its state back through Screens.server.
 */
package com.huawei.hms.videoeditor.generate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.hms.ml.mediacreative.FakeMediaStore;
import com.huawei.hms.ml.mediacreative.Screens;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.videoeditor.generate.account.AccountManager;
import com.huawei.hms.videoeditor.generate.api.GenerateApplication;
import com.huawei.hms.videoeditor.generate.community.CommunityGenerateActivity;
import com.huawei.hms.videoeditor.generate.template.activity.TemplateGenerateActivity;
import com.huawei.hms.videoeditor.generate.template.activity.TemplatePickPictureActivity;
import com.huawei.hms.videoeditor.generate.template.activity.TemplateSolitaireActivity;
import com.huawei.hms.videoeditor.generate.utils.ShareUtil;
import com.huawei.hms.videoeditor.sdk.EngineHostBase;
import com.huawei.hms.videoeditor.sdk.TestMedia;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.Mp4Media;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.videoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import java.io.File;

/**
 * Export through the START intent (start_mode 1), sharing the export, publishing it to the community
 * (sign-in gate, stand-in server) and sharing its link, the template upload gate, cover pick and relay settings,
 * on the engine test host (stand-in surfaces, codecs and muxer).
 */
@RunWith(RobolectricTestRunner.class)
public class ExportScreensTest extends EngineHostBase {
    /** An editor whose timeline holds one 4 s still picture, as the editor screens leave it. */
    private void editorWithOnePicture() throws Exception {
        HuaweiVideoEditor editor = startEditor();
        HVEVideoLane lane = editor.getTimeLine().appendVideoLane();
        // A null return would mean the picture never reached the timeline, so the test stops here
        // rather than failing later at export.
        assertNotNull(lane.appendImageAsset(TestMedia.png(dir, "still.png", 64, 48, 0x3366CC)));
    }

    /** Opens the export screen the way the editor does: the START intent with start_mode 1. */
    private ExportActivity openExport(Intent extras) {
        // With the choreographer paused, frames advance only while the test idles, which lets
        // idleUntil control how far the screens progress.
        ShadowChoreographer.setPaused(true);
        Intent start = new Intent(GenerateApplication.START_ACTION).setPackage(activity.getPackageName())
            .putExtras(extras).putExtra(GenerateApplication.START_MODE, 1);
        // Robolectric records the activity LauchActivity starts instead of launching it. The
        // recorded intent is checked and then used to build ExportActivity by hand.
        LauchActivity lauch = Robolectric.buildActivity(LauchActivity.class, start).setup().get();
        Intent next = shadowOf(lauch).getNextStartedActivity();
        // start_mode 1 must route to the export screen.
        assertEquals(ExportActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ExportActivity.class, next).setup().get();
    }

    /**
     * Reads the current destination of the export navigation graph, which tells the settings
     * screen (export_setting) apart from the done screen (export_done).
     */
    private static int destination(ExportActivity export) {
        NavHostFragment host = (NavHostFragment) export.getSupportFragmentManager()
            .findFragmentById(R.id.nav_host_fragment_export);
        return host.getNavController().getCurrentDestination().getId();
    }

    private ExportActivity exported() throws Exception {
        editorWithOnePicture();
        return exported(new Intent());
    }

    private ExportActivity exported(Intent extras) throws Exception {
        new File(android.os.Environment.getExternalStorageDirectory(), "DCIM").mkdirs(); // as on a phone
        // Install the media store before the export starts so the finished file is registered with
        // it.
        FakeMediaStore.install(); // whose scanner adds the export to the gallery
        ExportActivity export = openExport(extras);
        assertEquals(R.id.export_setting, destination(export));
        export.findViewById(R.id.export).performClick();
        // Clicking export starts encoding. The test then idles for up to 60 s until navigation
        // reaches the done screen.
        assertTrue("export did not finish", idleUntil(() -> destination(export) == R.id.export_done, 60000));
        // The share list fills in after the done screen appears. Tests click entries in it, so
        // wait for at least one row.
        assertTrue(idleUntil(() -> export.findViewById(R.id.share_recycler_view) != null
            && ((ViewGroup) export.findViewById(R.id.share_recycler_view)).getChildCount() > 0, 3000));
        return export;
    }

    @Test
    public void exportEndsOnTheDoneScreenWithTheFile() throws Exception {
        ExportActivity export = exported();
        // getPreviewVideoPath gives the file the last export wrote.
        File out = new File(ExportActivity.getPreviewVideoPath());
        assertTrue(out.getPath(), out.isFile() && out.length() > 0);
        assertEquals(getString(R.string.export_done_daochu), ((TextView) export.findViewById(R.id.tv_flag)).getText().toString());
    }

    @Test
    public void backDuringAnExportDeletesOnlyThePartialFile() throws Exception {
        // A first export finishes, so a complete file exists that a cancelled second export must
        // not touch.
        exported();
        File finished = new File(ExportActivity.getPreviewVideoPath());
        ExportActivity export = openExport(new Intent());
        // The running export writes to a file named from ExportActivity.getTime() under the
        // external PetalClip folder. That is the only file the back press should remove.
        File partial = new File(android.os.Environment.getExternalStorageDirectory(),
            "PetalClip/" + ExportActivity.getTime() + ".mp4");
        export.findViewById(R.id.export).performClick();
        // Wait until bytes have been written, so back is pressed mid-export and not before it
        // starts.
        assertTrue(idleUntil(() -> partial.length() > 0, 20000));
        export.onBackPressed();
        // A condition that is never true just idles for 300 ms, giving the cancellation time to
        // delete the file.
        idleUntil(() -> false, 300);
        assertTrue(export.isFinishing());
        assertTrue(finished.isFile() && finished.length() > 0);
        assertFalse(partial.exists());
    }

    @Test
    public void draggingThePlayedExportShowsItsTimeInAnyTimeZone() throws Exception {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // A half-hour offset zone, so any formatting of the position that applied the local zone
        // would show a different time than 01:15.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            ExportActivity export = exported();
            android.widget.SeekBar bar = export.findViewById(R.id.export_seek_bar);
            // The listener is called directly with fromUser true, as a drag would call it. 75000
            // ms is 75 s, that is 1 min 15 s, shown as "01:15".
            shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 75000, true);
            assertEquals("01:15", ((TextView) export.findViewById(R.id.export_video_time)).getText().toString());
        } finally {
            // The default zone is global to the JVM, so it is restored even if an assertion fails.
            java.util.TimeZone.setDefault(zone);
        }
    }

    @Test
    public void shareFallsBackToTheAppMarketAndSharesThroughFileProvider() throws Exception {
        ExportActivity export = exported();
        // No WeChat here: the share entry opens its page in the app market.
        Screens.findText(export.findViewById(R.id.share_recycler_view), getString(R.string.share_to_weixin_friends))
            .performClick();
        // Without the share target installed, the entry opens a VIEW intent on the store page for
        // ShareUtil.WEI_XIN_PACKAGE, aimed at the ShareUtil.HUAWEI__MARKET package.
        Intent market = shadowOf(export).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=" + ShareUtil.WEI_XIN_PACKAGE), market.getData());
        assertEquals(ShareUtil.HUAWEI__MARKET, market.getPackage());

        // With WeChat installed a picture goes to its share screen through a chooser, as a FileProvider URI.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = ShareUtil.WEI_XIN_PACKAGE;
        // Registering the package makes the package manager report the app as installed, which
        // switches ShareUtil to the send path.
        shadowOf(export.getPackageManager()).installPackage(weChat);
        File picture = new File(export.getFilesDir(), "shared.png");
        // The file only has to exist so that a content URI can be made for it.
        java.nio.file.Files.write(picture.toPath(), new byte[] {1, 2, 3});
        ShareUtil.shareToWeChat(export, picture.getPath(), "image/*");
        Intent chooser = shadowOf(export).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(ShareUtil.WEI_XIN_PACKAGE, send.getComponent().getPackageName());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI under ShareUtil.AUTHORITY shows the file is shared through the
        // FileProvider rather than as a plain path.
        assertEquals("content", stream.getScheme());
        assertEquals(ShareUtil.AUTHORITY, stream.getAuthority());
    }

    @Test
    public void shareToWeChatSendsTheExportedFile() throws Exception {
        ExportActivity export = exported();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = ShareUtil.WEI_XIN_PACKAGE;
        shadowOf(export.getPackageManager()).installPackage(weChat);
        Screens.findText(export.findViewById(R.id.share_recycler_view), getString(R.string.share_to_weixin_friends))
            .performClick();

        Intent send = shadowOf(export).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(ShareUtil.WEI_XIN_PACKAGE, send.getComponent().getPackageName());
        assertEquals("video/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is the media store row the scanner created for the export, the first and only
        // row in a fresh store, hence id 1.
        assertEquals(Uri.parse("content://media/external/video/media/1"), stream);
        // Querying the DATA column maps that row back to the file path, proving it is the exported
        // file.
        try (Cursor row = export.getContentResolver().query(stream, new String[] {MediaStore.MediaColumns.DATA},
            null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(ExportActivity.getPreviewVideoPath(), row.getString(0));
        }
    }

    @Test
    public void uploadAsTemplateAsksForThePassphrase() throws Exception {
        ExportActivity export = exported();
        Screens.findText(export.findViewById(R.id.share_recycler_view), getString(R.string.export_upload)).performClick();
        // The upload entry opens a passphrase dialog before anything else happens.
        Dialog gate = ShadowDialog.getLatestDialog();
        assertNotNull(gate);
        ((EditText) gate.findViewById(R.id.home_clip_rename_dialog_name)).setText("wrong");
        gate.findViewById(R.id.home_clip_rename_dialog_ok).performClick();
        // A wrong passphrase starts no activity and only shows the toast asserted next.
        assertEquals(null, shadowOf(export).getNextStartedActivity());
        assertEquals("不允许使用", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void templateScreenFromTheEditorPicksACoverAndSetsUpARelay() throws Exception {
        // Starts the server the template and community screens call, if it is not already running.
        StubServer.ensureStarted();
        FakeMediaStore.install();
        String cover = TestMedia.png(dir, "cover.png", 32, 48, 0xCC6633);
        // This is the only picture in the media store, so the picker grid below should show
        // exactly one row.
        FakeMediaStore.addImage(cover, 32, 48);
        HVEVideoLane lane = startEditor().getTimeLine().appendVideoLane();
        lane.appendImageAsset(TestMedia.png(dir, "a.png", 64, 48, 0x3366CC));
        lane.appendImageAsset(TestMedia.png(dir, "b.png", 64, 48, 0x33CC66));
        editor.saveProject();
        // The module's start_mode 2 opens the template screen without the export screen's passphrase.
        Intent start = new Intent(GenerateApplication.START_ACTION).setPackage(activity.getPackageName())
            .putExtra(GenerateApplication.START_MODE, 2).putExtra(GenerateApplication.VIDEO_PATH, cover);
        // start_mode 2 routes to the template screen, and VIDEO_PATH is passed along in the intent
        // it starts.
        Intent next = shadowOf(Robolectric.buildActivity(LauchActivity.class, start).setup().get()).getNextStartedActivity();
        TemplateGenerateActivity generate = Robolectric.buildActivity(TemplateGenerateActivity.class, next).setup().get();

        // Cover: the gallery screen lists the phone's pictures and hands back the one tapped.
        generate.findViewById(R.id.iv_choose).performClick();
        // The picker is started for a result. The test builds it by hand and later passes its
        // result back with receiveResult.
        ShadowActivity.IntentForResult pick = shadowOf(generate).getNextStartedActivityForResult();
        TemplatePickPictureActivity picker = Robolectric.buildActivity(TemplatePickPictureActivity.class, pick.intent)
            .setup().get();
        ViewGroup grid = picker.findViewById(R.id.choice_recyclerview);
        assertTrue(idleUntil(() -> grid.getChildCount() == 1, 5000));
        // Tapping the row's mask selects the picture, and tv_add confirms the pick and sets the
        // picker's result.
        grid.getChildAt(0).findViewById(R.id.mask_view_pick_suggestion).performClick();
        picker.findViewById(R.id.tv_add).performClick();
        // Hands the picker's result code and intent to the template screen, as the platform would
        // when the picker finishes.
        shadowOf(generate).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(cover, generate.coverPath);

        // Relay: two people take the two pictures; the relay screen gets one tag per person and both pictures.
        generate.findViewById(R.id.tv_att_relay).performClick();
        // Picking the "2" tag sets two participants for the relay.
        Screens.findText(generate.findViewById(R.id.fl_module_num), "2").performClick();
        ((EditText) generate.findViewById(R.id.et_module_name)).setText("Pass it on");
        ((EditText) generate.findViewById(R.id.et_module_describe)).setText("Two shots");
        generate.findViewById(R.id.card_add).performClick();
        Intent relay = shadowOf(generate).getNextStartedActivityForResult().intent;
        // The relay_data extra must carry the chosen cover path.
        assertTrue(relay.getStringExtra("relay_data").contains(cover));
        TemplateSolitaireActivity solitaire = Robolectric.buildActivity(TemplateSolitaireActivity.class, relay).setup().get();
        // Idle so the relay screen fills its lists before they are counted.
        idleUntil(() -> false, 300);
        // Two participants give two tags, and the two timeline pictures give two rows.
        assertEquals(2, ((ViewGroup) solitaire.findViewById(R.id.fl_module_num)).getChildCount());
        assertEquals(2, ((ViewGroup) solitaire.findViewById(R.id.rv_solitaire)).getChildCount());
    }

    @Test
    public void aiTemplateIsPackedAndUploadedFromTheTemplateScreen() throws Exception {
        StubServer.ensureStarted();
        String cover = TestMedia.png(dir, "cover.png", 32, 48, 0xCC6633);
        startEditor().getTimeLine().appendVideoLane().appendImageAsset(TestMedia.png(dir, "a.png", 64, 48, 0x3366CC));
        // A sound trimmed at its end goes into the package as its trimmed copy.
        HVEAudioLane sounds = editor.getTimeLine().appendAudioLane();
        // The sound is 3000 ms long.
        sounds.appendAudioAsset(TestMedia.video(dir, "tune.mp4", 64, 48, 3000, true), 0);
        // Trimming 1000 ms off the end leaves about 2000 ms. The check on the packed copy allows
        // 1500–2500 ms for codec rounding.
        assertTrue(sounds.cutAsset(0, 1000, HVELane.HVETrimType.TRIM_OUT));
        editor.saveProject();
        Intent start = new Intent(GenerateApplication.START_ACTION).setPackage(activity.getPackageName())
            .putExtra(GenerateApplication.START_MODE, 2).putExtra(GenerateApplication.VIDEO_PATH, cover);
        Intent next = shadowOf(Robolectric.buildActivity(LauchActivity.class, start).setup().get()).getNextStartedActivity();
        TemplateGenerateActivity generate = Robolectric.buildActivity(TemplateGenerateActivity.class, next).setup().get();

        // The AI tab packs an AI face template and uploads it from this screen, once it has a cover.
        generate.findViewById(R.id.tv_att_ai).performClick();
        ((EditText) generate.findViewById(R.id.et_module_name)).setText("Smile");
        ((EditText) generate.findViewById(R.id.et_module_describe)).setText("One face");
        ViewGroup types = generate.findViewById(R.id.fl_module_type);
        // The type tags load in the background, so wait for at least one before tapping the first.
        assertTrue(idleUntil(() -> types.getChildCount() > 0, 10000));
        types.getChildAt(0).performClick();
        generate.findViewById(R.id.card_add).performClick();
        // Without a cover, the add button shows this toast and the screen stays open.
        assertTrue(idleUntil(() -> "未找到封面，请重试".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10000));
        idleUntil(() -> false, 300);
        assertFalse(generate.isFinishing());

        generate.findViewById(R.id.iv_choose).performClick();
        // The cover comes back directly as a COVER_PATH result, without running the picker screen.
        shadowOf(generate).receiveResult(shadowOf(generate).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
            new Intent().putExtra("COVER_PATH", cover));
        generate.findViewById(R.id.card_add).performClick();
        // The screen finishes once packing and upload are done, so finishing is the success
        // signal.
        assertTrue(idleUntil(generate::isFinishing, 20000));
        // The package is assembled under ROOT_PATH + "temp/" + the project id.
        File packed = new File(android.os.Environment.getExternalStorageDirectory(), TemplateGenerateActivity.ROOT_PATH
            + "temp/" + editor.getProjectId());
        assertTrue(new File(packed, "ai_face/ai_face.json").isFile());
        String project = new String(java.nio.file.Files.readAllBytes(
            new File(packed, editor.getProjectId() + "/" + editor.getProjectId() + ".json").toPath()));
        // The project JSON names the sound by its path inside the package, AUDIO_PATH plus the
        // file name, not by its original location.
        assertTrue(project, project.contains("\"" + TemplateGenerateActivity.AUDIO_PATH + "tune.mp4\""));
        // The packed copy is the trimmed sound: about 2000 ms, not the full 3000 ms.
        long kept = Mp4Media.movieDurationMs(new File(packed, TemplateGenerateActivity.AUDIO_PATH + "tune.mp4").getPath());
        assertTrue("kept " + kept, kept > 1500 && kept < 2500);
    }

    @Test
    public void relayWithoutACoverAsksForOne() throws Exception {
        StubServer.ensureStarted();
        HVEVideoLane lane = startEditor().getTimeLine().appendVideoLane();
        lane.appendImageAsset(TestMedia.png(dir, "a.png", 64, 48, 0x3366CC));
        lane.appendImageAsset(TestMedia.png(dir, "b.png", 64, 48, 0x33CC66));
        editor.saveProject();
        Intent start = new Intent(GenerateApplication.START_ACTION).setPackage(activity.getPackageName())
            .putExtra(GenerateApplication.START_MODE, 2);
        Intent next = shadowOf(Robolectric.buildActivity(LauchActivity.class, start).setup().get()).getNextStartedActivity();
        TemplateGenerateActivity generate = Robolectric.buildActivity(TemplateGenerateActivity.class, next).setup().get();
        generate.findViewById(R.id.tv_att_relay).performClick();
        Screens.findText(generate.findViewById(R.id.fl_module_num), "2").performClick();
        ((EditText) generate.findViewById(R.id.et_module_name)).setText("Pass it on");
        ((EditText) generate.findViewById(R.id.et_module_describe)).setText("Two shots");
        generate.findViewById(R.id.card_add).performClick();
        TemplateSolitaireActivity solitaire = Robolectric.buildActivity(TemplateSolitaireActivity.class,
            shadowOf(generate).getNextStartedActivityForResult().intent).setup().get();

        solitaire.findViewById(R.id.card_add).performClick();
        // The relay screen's add button shows the same missing-cover toast and stays open.
        assertTrue(idleUntil(() -> "未找到封面，请重试".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10000));
        idleUntil(() -> false, 300);
        assertFalse(solitaire.isFinishing());
    }

    @Test
    public void publishAsksToSignInThenUploadsTheVideo() throws Exception {
        StubServer.ensureStarted();
        ExportActivity export = exported();
        // Publishing requires sign-in. The helper taps the publish entry twice and supplies the
        // account.
        signIn(export, () -> Screens.findText(export.findViewById(R.id.share_recycler_view),
            getString(R.string.export_publish)).performClick());

        Intent next = shadowOf(export).getNextStartedActivity();
        assertEquals(CommunityGenerateActivity.class.getName(), next.getComponent().getClassName());
        // The publish screen receives the signed-in account's union id.
        assertEquals("user-7", next.getStringExtra("user_unionId"));
        CommunityGenerateActivity publish = Robolectric.buildActivity(CommunityGenerateActivity.class, next).setup().get();
        // Give the publish screen time to finish its first loading before it is filled in.
        idleUntil(() -> false, 1500);
        ((EditText) publish.findViewById(R.id.et_module_name)).setText("Eve's export");
        // The cover is picked from the gallery screen.
        publish.findViewById(R.id.iv_choose).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(TemplatePickPictureActivity.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(publish).receiveResult(pick.intent, Activity.RESULT_OK,
            new Intent().putExtra("COVER_PATH", new File(dir, "still.png").getPath()));
        publish.findViewById(R.id.card_add).performClick();
        // The failure message includes the last toast and the cover path to show why publishing
        // did not finish.
        assertTrue("not published: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " cover " + publish.mCoverPath, idleUntil(publish::isFinishing, 20000));
        // The server's list of this user's videos must now include the title entered above.
        assertTrue(Screens.server("GET", "/v1/mlkit/videostudio/video/user/user-7", null).contains("Eve's export"));
    }

    @Test
    public void relayExportIsPublishedThenItsLinkShared() throws Exception {
        StubServer.ensureStarted();
        ShadowBuild.setManufacturer("HUAWEI");
        PackageInfo weLink = new PackageInfo();
        weLink.packageName = ShareUtil.WELINK_PACKAGE;
        shadowOf(activity.getPackageManager()).installPackage(weLink);
        editorWithOnePicture();
        // A relay template's export, as the template screen starts it.
        ExportActivity export = exported(new Intent().putExtra(GenerateApplication.EXPORT_TYPE_TAG, 102)
            .putExtra(GenerateApplication.NAME, "Relay day").putExtra(GenerateApplication.DESCRIPTION, "Join in")
            .putExtra(GenerateApplication.TEMPLATE_ID, "7")
            .putExtra(GenerateApplication.COVER_URL, stubserver.BusinessRoutes.FILE_BASE + "media/cover.jpg")
            .putStringArrayListExtra(GenerateApplication.MATERIAL_DATA,
                new java.util.ArrayList<>(java.util.List.of(new File(dir, "still.png").getPath())))
            .putExtra(GenerateApplication.TEMPLATE_RESOURCE, "{\"relaysProperty\":{\"order\":1,\"maxNum\":2}}"));
        // Signed in, the relay button publishes the materials and the relay, then shares the relay's link.
        signIn(export, () -> export.findViewById(R.id.play).performClick());
        // The id of the relay video this first publish created, used for comparison below.
        long first = sharedRelay(export);

        // The WeLink entry offers the relay too: its publish screen fetches the template cover, publishes and shares.
        Screens.findText(export.findViewById(R.id.share_recycler_view), getString(R.string.share_to_welink))
            .performClick();
        // The dialog's relay option opens the community publish screen for the same relay.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_replay_relay).performClick();
        CommunityGenerateActivity publish = Robolectric.buildActivity(CommunityGenerateActivity.class,
            shadowOf(export).getNextStartedActivity()).setup().get();
        // The add button is enabled only once the screen has fetched the template cover.
        assertTrue(idleUntil(() -> publish.findViewById(R.id.card_add).isEnabled(), 10000));
        ((EditText) publish.findViewById(R.id.et_module_name)).setText("Relay day");
        publish.findViewById(R.id.card_add).performClick();
        // A larger id shows that this second publish created a new relay video rather than reusing
        // the first.
        assertTrue(sharedRelay(publish) > first);
    }

    /**
     * Checks that the activity shares, to WeLink, a link naming the newest relay video (type 2) the server keeps of
     * Eve: its id and where it plays from. Returns that id.
     */
    private static long sharedRelay(Activity from) throws Exception {
        // peek does not consume the recorded intent, so the wait can poll it until a chooser
        // appears. get then consumes it.
        assertTrue(idleUntil(() -> Intent.ACTION_CHOOSER.equals(shadowOf(from).peekNextStartedActivity().getAction()), 20000));
        Intent send = shadowOf(from).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(ShareUtil.WELINK_PACKAGE, send.getPackage());
        JsonObject relay = null;
        for (JsonElement video : JsonParser.parseString(Screens.server("GET", "/v1/mlkit/videostudio/video/user/user-7", null))
            .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("contentList")) {
            // The relay == null guard keeps only the first type-2 entry in the server's list.
            if (relay == null && video.getAsJsonObject().get("videoType").getAsInt() == 2) {
                relay = video.getAsJsonObject();
            }
        }
        // The relay's config lists the signed-in display name as its only player.
        assertTrue(relay.get("config").getAsString().contains("\"players\":[\"Eve\"]"));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is the relay description, a space, then the link, whose query carries an
        // encoded param.
        assertTrue(text, text.startsWith("Join in https://editor-api.example:8443/videoeditor/?param="));
        // The value after "param=" (6 characters) is URL-decoded, then checked for the relay's id
        // and its video URL as previewUrl.
        String param = Uri.decode(text.substring(text.indexOf("param=") + 6));
        assertTrue(param, param.contains("videoId=" + relay.get("id").getAsLong() + "\"")
            && param.contains("\"previewUrl\":\"" + relay.get("videoUrl").getAsString() + "\""));
        return relay.get("id").getAsLong();
    }

    /** Signed out, the first tap only tries a silent sign-in and the second opens the sign-in screen, where Eve signs in. */
    private void signIn(ExportActivity export, Runnable tap) throws Exception {
        // Reset every layer of account state so both taps start signed out. Clearing authService
        // makes the next tap create a fresh service.
        AccountAuthManager.getService(activity, null).cancelAuthorization();
        AccountManager.getInstance().clearAccountInfo();
        AccountManager.getInstance().authService = null;
        tap.run();
        // Idle long enough for the silent sign-in attempt from the first tap to finish without an
        // account.
        idleUntil(() -> false, 1200);
        tap.run();
        // The second tap starts the sign-in screen for a result with SIGN_IN_ACTION.
        ShadowActivity.IntentForResult signIn = shadowOf(export).getNextStartedActivityForResult();
        assertEquals(AccountAuthManager.SIGN_IN_ACTION, signIn.intent.getAction());
        AuthAccount account = new AuthAccount();
        account.displayName = "Eve";
        account.unionId = "user-7";
        // Deliver the signed-in account as the sign-in screen would. The tapped action then goes
        // on as a signed-in user.
        shadowOf(export).receiveResult(signIn.intent, Activity.RESULT_OK,
            new Intent().putExtra(AccountAuthManager.ACCOUNT_EXTRA, account));
    }

    private String getString(int id) {
        // Resolves strings through the base class's activity, so labels match what the screens
        // show.
        return activity.getString(id);
    }
}
