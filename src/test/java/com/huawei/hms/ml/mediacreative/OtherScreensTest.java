/*
 * Robolectric tests that open screens directly with Screens.open and drive them with clicks, then
 * check result intents, toasts, selection state and listener callbacks. The two picker tests share
 * the MediaPickManager singleton and the FakeMediaStore. Each one first destroys the manager's
 * selection and installs the store, and only then adds its single image. The reply test builds one
 * child row of the expandable comment adapter by hand and records every listener call in a list.
 * The last test only asks the package manager whether an activity is declared.
 */
package com.huawei.hms.ml.mediacreative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.ml.mediacreative.adapter.ConmmentsELAdapter;
import com.huawei.hms.ml.mediacreative.model.ModulePickPictureActivity;
import com.huawei.hms.ml.mediacreative.model.VideoTestPlayActivity;
import com.huawei.hms.ml.mediacreative.model.utils.MediaPickManager;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.videoeditor.materials.template.operation.response.VisionCommentResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The screens nothing in the app starts: ModulePickPictureActivity (cover picker), VideoTestPlayActivity,
 * and the ML kit's BridgeActivity entry; and the comment list's reply rows.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    @Test
    public void modulePickPictureReturnsThePickedPictureAsCover() throws Exception {
        // Pickers closed by earlier tests were never destroyed here (a phone does), so their selection is dropped.
        MediaPickManager.getInstance().destroy();
        // The store is installed before the image is added, because the grid is expected to list
        // exactly this one picture (see the child-count check below).
        FakeMediaStore.install();
        File picture = new File(Screens.context().getCacheDir(), "cover.png");
        // Only the file's existence and path matter here; the returned COVER_PATH is compared with
        // this path.
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        FakeMediaStore.addImage(picture.getPath(), 32, 48);
        ModulePickPictureActivity pick = Screens.open(ModulePickPictureActivity.class, null);
        // Tapping add with nothing picked must show the toast and leave the screen open.
        pick.findViewById(R.id.tv_add).performClick();
        assertEquals("请先选择一张图片", ShadowToast.getTextOfLatestToast());
        assertFalse(pick.isFinishing());
        RecyclerView grid = pick.findViewById(R.id.choice_recyclerview);
        assertEquals(1, grid.getChildCount());
        // Tapping the mask of the only cell picks the picture.
        grid.getChildAt(0).findViewById(R.id.mask_view_pick_suggestion).performClick();
        // A tap within 150 ms of the last one on the same button is dropped, as on a phone.
        Screens.settle(2);
        pick.findViewById(R.id.tv_add).performClick();
        // A second tap on add finishes the screen with RESULT_OK and the picked file's path under
        // COVER_PATH.
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertEquals(picture.getPath(), shadowOf(pick).getResultIntent().getStringExtra("COVER_PATH"));
    }

    @Test
    public void modulePickPictureUnpicksThePictureTheCallerChose() throws Exception {
        // Same reset as the previous test, so no selection left by another picker leaks in.
        MediaPickManager.getInstance().destroy();
        FakeMediaStore.install();
        File picture = new File(Screens.context().getCacheDir(), "cover.png");
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        FakeMediaStore.addImage(picture.getPath(), 32, 48);
        MediaData chosen = new MediaData();
        chosen.setPath(picture.getPath());
        chosen.setIndex(1);
        // The caller's choice arrives as a one-element select_result list whose path matches the
        // gallery image, so that cell starts selected.
        ModulePickPictureActivity pick = Screens.open(ModulePickPictureActivity.class, new Intent()
            .putParcelableArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(chosen))));
        RecyclerView grid = pick.findViewById(R.id.choice_recyclerview);
        assertTrue(grid.getChildAt(0).findViewById(R.id.tv_index_pick_suggestion).isSelected());
        // Tapping an already-selected cell unpicks it, which clears its index badge's selected
        // state.
        grid.getChildAt(0).findViewById(R.id.mask_view_pick_suggestion).performClick();
        Screens.settle();
        assertFalse(grid.getChildAt(0).findViewById(R.id.tv_index_pick_suggestion).isSelected());
    }

    @Test
    public void videoTestPlayShowsItsPlayer() {
        // Opened with no extras; the test only checks that the layout holds the VideoView.
        VideoTestPlayActivity play = Screens.open(VideoTestPlayActivity.class, null);
        VideoView video = play.findViewById(R.id.video_test);
        assertNotNull(video);
    }

    @Test
    public void likingAReplyNamesItsCommentAndTheReply() {
        VisionCommentResp.ReplyData reply = new VisionCommentResp.ReplyData();
        reply.setCreateTime("0");
        // Group 0 has no replies and group 1 has two (the same object twice), so the only valid
        // reply row here is group 1, child 0.
        VisionCommentResp.CommentData plain = new VisionCommentResp.CommentData();
        plain.setMessageInfoList(new ArrayList<>());
        VisionCommentResp.CommentData answered = new VisionCommentResp.CommentData();
        answered.setMessageInfoList(Arrays.asList(reply, reply));
        ConmmentsELAdapter adapter = new ConmmentsELAdapter(Screens.context(), Arrays.asList(plain, answered));
        List<String> liked = new ArrayList<>();
        adapter.setOnClickItemLister(new ConmmentsELAdapter.OnClickItemLister() {
            public void onLoadingMoreClickLister(int position) { }
            public void onLikeClickLister(int position) { liked.add("comment " + position); }
            public void onReplyLikeClickLister(int group, int child) { liked.add("reply " + group + "/" + child); }
            public void onMoreClickLister(int position) { }
            public void onCloseClickLister(int position) { }
            public void onDelete(int position) { }
        });
        // No convertView is passed, and a bare FrameLayout serves as parent. Tapping iv_like on
        // the reply row must call onReplyLikeClickLister alone, so the list holds exactly "reply
        // 1/0" and no comment entry.
        adapter.getChildView(1, 0, false, null, new FrameLayout(Screens.context())).findViewById(R.id.iv_like).performClick();
        assertEquals(Collections.singletonList("reply 1/0"), liked);
    }

    @Test
    public void bridgeActivityIsDeclared() throws PackageManager.NameNotFoundException {
        // getActivityInfo throws NameNotFoundException when the component is not declared, so a
        // missing declaration fails the test by exception before the assertion runs.
        ActivityInfo info = Screens.context().getPackageManager().getActivityInfo(new ComponentName(Screens.context(),
            "com.huawei.hms.mlsdk.internal.client.adapter.activity.BridgeActivity"), 0);
        assertNotNull(info);
    }
}
