/*
 * Exercises the Mine tab and the screens it opens against a local stub HTTP server. Works are
 * seeded with post, and Screens.server reads the server's state back for the checks. Sign-in is
 * simulated by handing the screen an AuthAccount result, and signedOut resets the process-wide
 * AccountManager before every test. Other tests drive settings and the update download, feedback
 * with recorded speech, the media picker over FakeMediaStore, and a crash on a worker thread whose
 * log the upload timer sends. Screens.settle follows each action so that posted and background
 * work finishes before the checks.
 */
package com.huawei.hms.ml.mediacreative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.ml.mediacreative.model.PrivacyStatementActivity;
import com.huawei.hms.ml.mediacreative.model.SettingActivity;
import com.huawei.hms.ml.mediacreative.model.ShareQrCodeActivity;
import com.huawei.hms.ml.mediacreative.model.SuggestionActivity;
import com.huawei.hms.ml.mediacreative.model.SuggestionHistoryActivity;
import com.huawei.hms.ml.mediacreative.model.SuggestionPickActivity;
import com.huawei.hms.ml.mediacreative.model.bean.PackageUpdate;
import com.huawei.hms.ml.mediacreative.model.fragment.main.MineFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.media.PickSuggestionPictureFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.media.PickSuggestionVideoFragment;
import com.huawei.hms.ml.mediacreative.model.utils.MediaPickManager;
import com.huawei.hms.ml.mediacreative.model.view.dialog.UpdateAppDialog;
import com.huawei.hms.ml.mediacreative.utils.SharedPreferencesUtils;
import com.huawei.hms.mlplugin.asr.MLAsrCaptureActivity;
import com.huawei.hms.mlplugin.asr.MLAsrCaptureActivityTest;
import com.huawei.hms.mlsdk.aft.work.RemoteClient;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.videoeditor.generate.account.AccountManager;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Mine (stand-in sign-in, my works, delete a work), settings, feedback, the crash log and its upload.
 */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {
    /**
     * Path prefix of the server API: post prepends it to every form it sends, and the
     * Screens.server reads prepend it explicitly.
     */
    private static final String API = "/v1/mlkit/videostudio";

    @BeforeClass
    public static void startServer() {
        StubServer.ensureStarted();
    }

    @Before
    public void signedOut() {
        // The account manager is a process-wide singleton; start every test signed out.
        AccountManager.getInstance().setUnionId(null);
        AccountManager.getInstance().authService = null;
        Screens.agreed();
    }

    /** The result a sign-in screen returns for the given account. */
    private static Intent signInResult(String name, String unionId) {
        // openId is derived from the union id, so "user-9" gives "open-user-9", and the account
        // travels in the extra under AccountAuthManager.ACCOUNT_EXTRA.
        AuthAccount account = new AuthAccount();
        account.displayName = name;
        account.unionId = unionId;
        account.openId = "open-" + unionId;
        return new Intent().putExtra(AccountAuthManager.ACCOUNT_EXTRA, account);
    }

    @Test
    public void signInShowsMyWorksAndDeletesOne() throws IOException {
        // Three works of a fresh user, published before (so the other tests' videos stay untouched).
        for (String name : new String[] {"Cara%27s+first", "Cara%27s+clip", "Cara%27s+newest"}) {
            // The names are form-encoded, with %27 an apostrophe and + a space, so the server
            // stores Cara's first, Cara's clip and Cara's newest in that order. The author JSON
            // goes through URLEncoder so its braces, quotes and colons survive the form.
            post("/video", "name=" + name + "&description=Evening&categoryId=109&templateId=&userId=user-9"
                + "&config=&aspectRatio=9*16&videoType=1&author="
                + URLEncoder.encode("{\"countName\":\"Cara\",\"countUnionId\":\"user-9\"}", "UTF-8"));
        }

        ActivityController<MainActivity> controller = Screens.controller(MainActivity.class);
        MainActivity main = controller.get();
        // Tab 3 is the Mine page, which shows the sign-in panel while no one is signed in.
        main.tabLayout.getTabAt(3).select();
        Screens.settle();
        MineFragment mine = (MineFragment) main.mFragments.get(3);
        assertEquals(View.VISIBLE, mine.mNoLogin.getVisibility());

        // The first tap tries a silent sign-in (there is no account yet); the second opens the sign-in screen.
        mine.mLoginBtn.performClick();
        Screens.settle();
        mine.mLoginBtn.performClick();
        Screens.settle();
        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AccountAuthManager.SIGN_IN_ACTION, signIn.intent.getAction());
        // Returning RESULT_OK with Cara's account is what signs the user in, after which the
        // display name appears among the screen's texts.
        shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_OK, signInResult("Cara", "user-9"));
        Screens.settle();
        assertTrue(AccountManager.getInstance().isLogin());
        assertTrue(Screens.texts(main).contains("Cara"));

        // Coming back to the screen lists all the works of the signed-in user, newest first.
        controller.pause().resume();
        // Pausing and resuming the main screen makes Mine load the user's works from the server,
        // with the last work posted listed first.
        Screens.settle();
        assertEquals(3, mine.mVideosList.size());
        assertEquals("Cara's newest", mine.mVideosList.get(0).getName());
        assertEquals(View.VISIBLE, mine.mineWorks.getVisibility());
        assertEquals("(3)", mine.mWorkNum.getText().toString());
        // Coming back again lists them once, not twice.
        controller.pause().resume();
        Screens.settle();
        // The count stays at 3 after a second resume, so a reload must replace the list rather
        // than append to it.
        assertEquals(3, mine.mVideosList.size());

        // A long press deletes the work on the server.
        mine.mWorkRv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // Together with the measure call above, this gives the list a size of 720 by 800 and lays
        // it out, so the first work has a child view to long-press.
        mine.mWorkRv.layout(0, 0, 720, 800);
        mine.mWorkRv.getChildAt(0).findViewById(R.id.works_item_image).performLongClick();
        Screens.settle();
        assertEquals(2, mine.mVideosList.size());
        // Afterwards the server's list for user-9 lacks Cara's newest but still holds Cara's
        // first, so only the pressed item was deleted.
        String left = Screens.server("GET", API + "/video/user/user-9", null);
        assertFalse(left.contains("Cara's newest"));
        assertTrue(left.contains("Cara's first"));
    }

    @Test
    public void aStoredSignInListsItsWorksOnTheLoginTapAndAfterARestart() throws IOException {
        // One work for user-7, so both counts below are 1.
        post("/video", "name=Eve%27s+walk&description=Evening&categoryId=109&templateId=&userId=user-7"
            + "&config=&aspectRatio=9*16&videoType=1&author="
            + URLEncoder.encode("{\"countName\":\"Eve\",\"countUnionId\":\"user-7\"}", "UTF-8"));
        MainActivity main = Screens.open(MainActivity.class, null);
        main.tabLayout.getTabAt(3).select();
        Screens.settle();
        MineFragment mine = (MineFragment) main.mFragments.get(3);

        // The account is signed in while the screen still offers sign-in: a tap lists that account's works.
        AccountManager.getInstance().getSignInIntent(signInResult("Eve", "user-7"));
        mine.mLoginBtn.performClick();
        Screens.settle();
        assertEquals(1, mine.mVideosList.size());

        // A new start of the app, still signed in, lists them too.
        MainActivity again = Screens.open(MainActivity.class, null);
        again.tabLayout.getTabAt(3).select();
        Screens.settle();
        MineFragment mineAgain = (MineFragment) again.mFragments.get(3);
        // The new Mine page reaches the single work without a tap on its sign-in button.
        assertEquals(1, mineAgain.mVideosList.size());
        assertEquals(View.VISIBLE, mineAgain.mineWorks.getVisibility());
    }

    @Test
    public void settingsShowsVersionChecksUpdateAndLogsOut() {
        // Signing Dan in first makes the log-out entry visible, which the last part of the test
        // relies on.
        AccountManager.getInstance().getSignInIntent(signInResult("Dan", "user-8"));
        SettingActivity settings = Screens.open(SettingActivity.class, null);
        // The message argument prints every text on the screen when the version string is missing.
        assertTrue(Screens.texts(settings).toString(), Screens.texts(settings).contains("1.0.0.200.060"));

        // The stand-in offers the installed version: no update, no dialog.
        settings.findViewById(R.id.version_layout_setting).performClick();
        Screens.settle();
        // has_new reads 0 after the check because the offered release is not newer than the
        // installed one.
        assertEquals(0, SharedPreferencesUtils.getInstance().getUpdateResult(settings, "has_new"));

        // An older installed version sees the update dialog with the release note.
        PackageInfo installed = shadowOf(settings.getPackageManager())
            .getInternalMutablePackageInfo(settings.getPackageName());
        // Lowering the versionCode in the package manager's mutable record makes the same tap see
        // the server's release as newer.
        installed.versionCode = 10000100;
        settings.findViewById(R.id.version_layout_setting).performClick();
        Screens.settle();
        Dialog update = ShadowDialog.getLatestDialog();
        assertNotNull(update);
        assertTrue(update.isShowing());
        // The dialog's details text carries the release note the server sends with the release.
        assertTrue(((TextView) update.findViewById(R.id.tv_hint_details)).getText().toString().contains("First release"));
        update.findViewById(R.id.btn_cancel).performClick();
        assertFalse(update.isShowing());

        settings.findViewById(R.id.about_layout_setting).performClick();
        Screens.started(settings, PrivacyStatementActivity.class);

        // Logging out ends the session and closes the screen.
        assertEquals(View.VISIBLE, settings.quitAccount.getVisibility());
        settings.quitAccount.performClick();
        Screens.settle();
        assertFalse(AccountManager.getInstance().isLogin());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void anOlderAppOffersTheUpdateDownloadsItAndStartsItsInstall() throws Exception {
        // The installed app is older than the release the server offers: its start asks to update.
        shadowOf(Screens.context().getPackageManager())
            .getInternalMutablePackageInfo(Screens.context().getPackageName()).versionCode = 10000100;
        // The download lands at this file, named by PackageUpdate's static fields, and the finally
        // block deletes it so no package is left behind for later tests.
        File apk = new File(PackageUpdate.destFileDir, PackageUpdate.destFileName);
        // MainActivity opens only after the version is lowered, because its start is what raises
        // the update dialog found below.
        MainActivity main = Screens.open(MainActivity.class, null);
        try {
            // Of all the dialogs shown, the update dialog is picked out by its type, and the test
            // fails with AssertionError if none was shown.
            Dialog update = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UpdateAppDialog)
                .findFirst().orElseThrow(AssertionError::new);
            update.findViewById(R.id.btn_affirm).performClick();
            Intent install = null;
            // Each of up to 100 settle rounds drains every activity started so far and keeps the
            // last ACTION_VIEW intent, so other started screens are skipped.
            for (int i = 0; i < 100 && install == null; i++) {
                Screens.settle(1);
                for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
                    install = Intent.ACTION_VIEW.equals(next.getAction()) ? next : install;
                }
            }
            assertNotNull(install);
            // The install intent must name the package-archive MIME type and grant read access to
            // its content URI, which belongs to the app's own provider authority.
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            assertEquals("com.huawei.hms.ml.mediacreative.provider", install.getData().getAuthority());
            // The URI names the downloaded package.
            assertTrue(apk.length() > 0);
            // Querying that URI must report the downloaded file's name and exact byte size, which
            // ties the URI to the file on disk.
            try (Cursor row = main.getContentResolver().query(install.getData(), null, null, null, null)) {
                assertTrue(row.moveToFirst());
                assertEquals(apk.getName(), row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
                assertEquals(apk.length(), row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
            }
        } finally {
            apk.delete();
        }
    }

    @Test
    public void shareQrCodeOpensFromMine() {
        MainActivity main = Screens.open(MainActivity.class, null);
        main.tabLayout.getTabAt(3).select();
        Screens.settle(3);
        main.findViewById(R.id.share_app_layout).performClick();
        Screens.openStarted(main, ShareQrCodeActivity.class);
    }

    @Test
    public void feedbackWithVoiceInputReachesTheServerAndHistory() throws Exception {
        // As in a fresh app process: the ML SDK takes its app id and key from the app's services config.
        MLApplication.initialize(Screens.context()).setApiKey(null);
        // RemoteClient.instance is a static field, and clearing it drops any client an earlier
        // test left in it.
        RemoteClient.instance = null;
        MainActivity main = Screens.open(MainActivity.class, null);
        main.tabLayout.getTabAt(3).select();
        Screens.settle(3);
        main.findViewById(R.id.xinsheng_layout).performClick();
        SuggestionActivity feedback = Screens.openStarted(main, SuggestionActivity.class);
        feedback.findViewById(R.id.type1_problem_suggestion).performClick();
        EditText description = feedback.findViewById(R.id.text_problem_description_suggestion);
        // The text ends with a space, and the check below expects the heard words right after it
        // with exactly one space between them.
        description.setText("The export button ");

        // Voice input: with the microphone permission the recogniser screen opens and listens; the words
        // it hears are appended.
        shadowOf(feedback.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // setSource is static, so every AudioRecord in the process reads this spoken phrase until
        // clearSource below.
        ShadowAudioRecord.setSource(MLAsrCaptureActivityTest.microphone(MLAsrCaptureActivityTest.speech(
            "one two three four")));
        feedback.findViewById(R.id.iv_recording).performClick();
        ShadowActivity.IntentForResult asr = shadowOf(feedback).getNextStartedActivityForResult();
        // The recogniser is built from the very intent the feedback screen asked to start, so it
        // gets the same extras; Robolectric does not start it by itself.
        MLAsrCaptureActivity capture = Robolectric.buildActivity(MLAsrCaptureActivity.class, asr.intent).setup().get();
        // Up to 300 settle rounds give the recogniser time to hear the whole phrase and finish,
        // and the assertion after them fails with "still listening" otherwise.
        for (int i = 0; i < 300 && !capture.isFinishing(); i++) {
            Screens.settle(1);
        }
        ShadowAudioRecord.clearSource();
        assertTrue("still listening", capture.isFinishing());
        // The recogniser's own result code and result intent are handed back, just as the system
        // would deliver them on its return.
        shadowOf(feedback).receiveResult(asr.intent, shadowOf(capture).getResultCode(),
            shadowOf(capture).getResultIntent());
        // Lower-casing makes the check ignore letter case in both the typed and the heard text.
        assertEquals("the export button one two three four",
            description.getText().toString().toLowerCase(Locale.ENGLISH));

        feedback.<EditText>findViewById(R.id.text_contact_suggestion).setText("dan@example.org");
        feedback.commitSuggestion.performClick();
        // Up to 50 settle rounds wait for the screen to finish after the submit tap.
        for (int i = 0; i < 50 && !feedback.isFinishing(); i++) {
            Screens.settle(1);
        }
        assertTrue(feedback.isFinishing());
        // The server's feedback list contains the heard words, so the description was sent with
        // the speech appended.
        assertTrue(Screens.server("GET", API + "/feedback", null).contains("one two three four"));

        SuggestionHistoryActivity history = Screens.open(SuggestionHistoryActivity.class, null);
        // waitForText allows time for the history to load, and the message lists the screen's
        // texts if the check fails.
        assertTrue(Screens.texts(history).toString(), Screens.waitForText(history, "The export button one two three four"));
    }

    @Test
    public void feedbackKeepsTheAddTileAfterALeftPickAndCutsLongSpeech() {
        SuggestionActivity feedback = Screens.open(SuggestionActivity.class, null);
        feedback.findViewById(R.id.type1_problem_suggestion).performClick();
        EditText description = feedback.findViewById(R.id.text_problem_description_suggestion);
        description.setText("Too short");

        // Leaving the picker without a pick keeps the add tile, and the short text without media stays refused.
        feedback.recyclerView.getChildAt(0).findViewById(R.id.content_layout_suggestion_item).performClick();
        // The first tile of the media grid is the add tile, and tapping it asks the picker screen
        // for a result.
        ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
        // A cancelled pick with no data must leave the grid with only its add tile.
        shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, feedback.mSelectAdapter.getItemCount());
        feedback.commitSuggestion.performClick();
        Screens.settle();
        // A 9-character description with no media is refused with the suggestion_commit_text4
        // toast, and the screen stays open.
        assertEquals(feedback.getString(R.string.suggestion_commit_text4), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        // Heard words past the 500-character limit are cut to it.
        shadowOf(feedback.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        feedback.findViewById(R.id.iv_recording).performClick();
        ShadowActivity.IntentForResult asr = shadowOf(feedback).getNextStartedActivityForResult();
        // 100 copies of "word" joined by single spaces make 4 × 100 + 99 = 499 characters. Added
        // to the 9 already typed they pass 500, so the field must end at exactly 500.
        shadowOf(feedback).receiveResult(asr.intent, 0,
            new Intent().putExtra("result", String.join(" ", Collections.nCopies(100, "word"))));
        assertEquals(500, description.length());
    }

    @Test
    public void pickerUnpicksAPictureChosenBefore() throws IOException {
        // destroy is called on the shared MediaPickManager so that no picks from earlier tests are
        // carried in.
        MediaPickManager.getInstance().destroy();
        // install empties both media lists, so the grids show only what this test adds.
        FakeMediaStore.install();
        File picture = new File(Screens.context().getCacheDir(), "shot.png");
        // Three bytes give the picture a size of 3 in the store's row, and the cache-directory
        // path lies inside the root the store's query keeps.
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        FakeMediaStore.addImage(picture.getPath(), 32, 48);
        MediaData chosen = new MediaData();
        chosen.setPath(picture.getPath());
        // The picture arrives as an earlier pick with index 1 in the select_result list, so its
        // grid cell starts selected.
        chosen.setIndex(1);
        SuggestionPickActivity pick = Screens.open(SuggestionPickActivity.class, new Intent()
            .putParcelableArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(chosen))));
        pick.findViewById(R.id.text2_suggestion_pick_photos).performClick();
        Screens.settle();
        // Fragment index 1 is the picture grid and index 0 the video grid, as the casts in the
        // next test show.
        RecyclerView grid = pick.fragments.get(1).requireView().findViewById(R.id.choice_recyclerview);
        View cell = grid.getChildAt(0);
        assertTrue(cell.findViewById(R.id.tv_index_pick_suggestion).isSelected());

        // Tapping the cell's mask toggles the pick off, and OK then returns an empty select_result
        // list.
        cell.findViewById(R.id.mask_view_pick_suggestion).performClick();
        Screens.settle();
        assertFalse(grid.getChildAt(0).findViewById(R.id.tv_index_pick_suggestion).isSelected());
        pick.findViewById(R.id.ok_suggestion_pick_photos).performClick();
        assertTrue(shadowOf(pick).getResultIntent().getParcelableArrayListExtra("select_result").isEmpty());
    }

    @Test
    public void pickerGridsAreNoLongerToldOfPicksOnceGone() throws IOException {
        MediaPickManager.getInstance().destroy();
        FakeMediaStore.install();
        File clip = new File(Screens.context().getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[] {1, 2, 3});
        // The same file is listed both as an image and as a video, so each grid has a cell it
        // could be told about.
        FakeMediaStore.addImage(clip.getPath(), 32, 48);
        FakeMediaStore.addVideo(clip.getPath(), 32, 48, 1000);
        SuggestionPickActivity pick = Screens.open(SuggestionPickActivity.class, null);
        pick.findViewById(R.id.text2_suggestion_pick_photos).performClick();
        Screens.settle();
        List<Integer> told = new ArrayList<>();
        // Records the start position of every item-change notice that either adapter sends.
        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                told.add(positionStart);
            }
        };
        ((PickSuggestionVideoFragment) pick.fragments.get(0)).mMediaAdapter.registerAdapterDataObserver(observer);
        ((PickSuggestionPictureFragment) pick.fragments.get(1)).mMediaAdapter.registerAdapterDataObserver(observer);
        // commitNow removes each grid synchronously, so both are gone before the pick below.
        for (Fragment grid : pick.fragments) {
            pick.getSupportFragmentManager().beginTransaction().remove(grid).commitNow();
        }
        MediaData item = new MediaData();
        item.setPath(clip.getPath());
        // A pick made after the grids are gone must reach neither adapter, and the failure message
        // shows any positions that were notified.
        MediaPickManager.getInstance().addSelectItemAndSetIndex(item);
        assertTrue(told.toString(), told.isEmpty());
    }

    @Test
    public void aCrashOfTheStartedAppLeavesALogThatTheTimerUploads() throws Exception {
        MainActivity main = Screens.open(MainActivity.class, null);
        // The exception is left uncaught on a thread named h21-worker, and join waits until that
        // thread has died so the report exists before the search below.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("h21 worker gave up");
        }, "h21-worker");
        worker.start();
        worker.join();

        // The crash log lies in the folder the upload reads.
        File log = null;
        // Reports lie in a crash folder next to the external files directory, and this crash's
        // report is the one whose thread name and reason lines match.
        for (File file : new File(main.getExternalFilesDir("").getParentFile(), "crash").listFiles()) {
            String report = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            if (report.contains("Thread Name:h21-worker")
                && report.contains("Reason:java.lang.IllegalStateException: h21 worker gave up")) {
                log = file;
            }
        }
        assertNotNull(log);

        // The upload timer MainActivity started sends it and deletes it.
        for (int i = 0; i < 100 && log.exists(); i++) {
            // Waits up to 100 × 100 ms, about 10 seconds, for the upload timer to delete the log.
            Thread.sleep(100);
        }
        assertFalse(log.exists());
        // The server's crash list names the uploaded file.
        assertTrue(Screens.server("GET", API + "/crash", null).contains(log.getName()));
    }

    /**
     * Posts an already-encoded form to the stub server under API and fails the test unless the
     * reply is 200.
     */
    private static void post(String path, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(StubServer.httpBase() + API + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Closing the output stream before reading the response code completes the request body.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
    }
}
