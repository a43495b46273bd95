/*
 * Robolectric tests of the template tab, run against the StubServer, which is started once for the
 * class. Each test enters through templateTab, which marks consent as agreed, opens MainActivity,
 * selects tab 0 and settles. It then polls for texts the stub serves, because answers reach the
 * screen from background work. Screens.server talks to the stub directly, either to change data
 * behind the app's back (a download, an upload) or to read it back for comparison. Screens that
 * the app asks to start are opened from their recorded start intents with openStarted. The menu
 * helper taps items in the detail screen's popup.
 */
package com.huawei.hms.ml.mediacreative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.ml.mediacreative.model.VideoModuleSearchActivity;
import com.huawei.hms.ml.mediacreative.model.activity.TemplateDetailActivity;
import com.huawei.hms.ml.mediacreative.model.fragment.main.TemplateFragment;
import com.huawei.hms.videoeditor.common.store.sp.SPManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The template catalogue, guide, search and template detail, against the stand-in server's two templates
 * ("Seaside trip" in column Travel, "Photo relay" in column Relay).
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateScreensTest {
    @BeforeClass
    public static void startServer() {
        // Started before any test, so the catalogue requests made by MainActivity have a server to
        // answer them.
        StubServer.ensureStarted();
    }

    private static MainActivity templateTab() {
        Screens.agreed();
        MainActivity main = Screens.open(MainActivity.class, null);
        // Tab 0 is the template tab; settling after the select lets its fragment load.
        main.tabLayout.getTabAt(0).select();
        Screens.settle();
        return main;
    }

    @Test
    public void catalogueShowsColumnsAndTheirTemplates() {
        MainActivity main = templateTab();
        assertTrue(Screens.waitForText(main, "Seaside trip"));
        assertTrue(Screens.texts(main).containsAll(java.util.Arrays.asList("Travel", "Relay", "Two photos by the sea")));

        // The second column pages in its own grid.
        View relay = Screens.findText(main.getWindow().getDecorView(), "Relay");
        // findText returns the clickable ancestor of the "Relay" label, so the click reaches the
        // column's tab rather than the bare TextView.
        relay.performClick();
        assertTrue(Screens.waitForText(main, "Photo relay"));
    }

    @Test
    public void pullingTheColumnDownReloadsIt() throws Exception {
        MainActivity main = templateTab();
        assertTrue(Screens.waitForText(main, "Seaside trip"));
        // The title's clickable ancestor is taken first, and its parent is used as the grid item
        // that holds the tv_use counter.
        View item = (View) Screens.findText(main.getWindow().getDecorView(), "Seaside trip").getParent();
        TextView used = item.findViewById(R.id.tv_use);
        // All non-digits are stripped, so a count label such as "Usage 7" gives 7.
        int count = Integer.parseInt(used.getText().toString().replaceAll("\\D", ""));
        // Meanwhile someone downloads the template.
        Screens.server("POST", "/v1/mlkit/videostudio/template/1001", "type=1&operateType=0&resourceType=0");

        // Pull the column's list down (its refresh layout holds the grid).
        View refresh = item;
        // Climbs parents from the item until it reaches refresh_layout, the view that receives the
        // drag.
        while (refresh.getId() != R.id.refresh_layout) {
            refresh = (View) refresh.getParent();
        }
        long start = SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f;
        // A downward drag at mid-width: down at y 10, then nine moves from 60 to 460 in 50-px
        // steps, then up at 460 after 500 ms.
        refresh.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 60; y <= 460; y += 50) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(start, start + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(start, start + 500, MotionEvent.ACTION_UP, x, 460, 0));
        // The expected text is the usage string, a space, then count + 1 (for example 7 becomes "…
        // 8"), which only appears after the list was refetched.
        assertTrue(Screens.waitForText(main, main.getString(R.string.usage) + " " + (count + 1)));
    }

    @Test
    public void guideReplacesTheCatalogue() {
        MainActivity main = templateTab();
        // mFragments entry 0 is the TemplateFragment; its currIndex is 0 for the catalogue and 1
        // for the guide.
        TemplateFragment template = (TemplateFragment) main.mFragments.get(0);
        main.findViewById(R.id.tv_title_guide).performClick();
        Screens.settle(3);
        assertEquals(1, template.currIndex);
        assertTrue(template.fragments.get(1).isVisible());
        // The texts are joined and searched as a substring, so the guide text need not be one
        // view's whole text.
        assertTrue(String.join("\n", Screens.texts(main)).contains(main.getString(R.string.template_guide_text)));
        main.findViewById(R.id.tv_title_template).performClick();
        Screens.settle(3);
        assertEquals(0, template.currIndex);
    }

    @Test
    public void searchFindsTemplateAndKeepsHistory() {
        MainActivity main = templateTab();
        // Tapping the search box opens the search screen.
        main.findViewById(R.id.tv_search).performClick();
        Screens.settle(3);
        // openStarted takes the latest start intent for the search class that MainActivity
        // recorded and opens that screen.
        Activity search = Screens.openStarted(main, VideoModuleSearchActivity.class);

        EditText box = search.findViewById(R.id.search_src_text);
        box.setText("sea");
        // onEditorAction with IME_ACTION_SEARCH stands in for the keyboard's search key.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Screens.waitForText(search, "Seaside trip"));
        // The query must also be stored in the HW_Template_Search_History preferences under
        // Template_History.
        assertTrue(SPManager.get("HW_Template_Search_History").getString("Template_History", "").contains("sea"));
    }

    @Test
    public void detailOpensFromTheGridAndLikes() {
        MainActivity main = templateTab();
        assertTrue(Screens.waitForText(main, "Seaside trip"));
        Screens.findText(main.getWindow().getDecorView(), "Seaside trip").performClick();
        Screens.settle(3);
        // The detail screen is opened from the intent the grid tap recorded.
        TemplateDetailActivity detail = Screens.openStarted(main, TemplateDetailActivity.class);
        assertTrue(Screens.waitForText(detail, "Seaside trip"));
        // The seed's 4-second template.
        assertTrue(detail.mUserInfoTv.getText().toString(), detail.mUserInfoTv.getText().toString().startsWith("时长 00:04 "));

        RecyclerView pages = detail.findViewById(R.id.recycler_view);
        assertTrue(pages.getAdapter().getItemCount() >= 1);
        String before = detail.tvLikeNumber.getText().toString();
        // Only a change in the like count text is checked, not its direction or size.
        detail.findViewById(R.id.rl_like).performClick();
        Screens.settle();
        assertTrue(!before.equals(detail.tvLikeNumber.getText().toString()));
    }

    @Test
    public void recommendAndDeleteBehindThePassphrase() throws Exception {
        // A template someone uploaded to the Travel column.
        String uploaded = Screens.server("POST", "/v1/mlkit/videostudio/template", "name=Spare+clip"
            + "&description=Spare&categoryId=101&templateType=0&duration=4&segments=1&author=Ed&aspectRatio=9*16");
        // Keeps the digits that follow "id": in the JSON body, quoted or not; for example
        // {"id":"1002",…} gives 1002. If there is no match, replaceAll returns the body unchanged.
        String id = uploaded.replaceAll("(?s).*\"id\":\"?(\\d+).*", "$1");
        MainActivity main = templateTab();
        // categoryId 101 is the Travel column, so the upload shows there beside "Seaside trip".
        assertTrue(Screens.waitForText(main, "Spare clip"));
        Screens.findText(main.getWindow().getDecorView(), "Spare clip").performClick();
        Screens.settle(3);
        TemplateDetailActivity detail = Screens.openStarted(main, TemplateDetailActivity.class);

        // Recommend puts it first in its column.
        menu(detail, R.string.menu_recommend);
        assertTrue(Screens.waitForText(detail, "Spare clip") && detail.getString(R.string.recommendsuccess)
            .equals(ShadowToast.getTextOfLatestToast()));
        // The column is read straight from the stub to check the order a fresh client would see.
        String column = Screens.server("GET", "/v1/mlkit/videostudio/categories/101/templates?offset=0&count=20", null);
        assertTrue(column.indexOf("Spare clip") < column.indexOf("Seaside trip"));

        // Delete asks for the passphrase; a wrong one keeps the template.
        menu(detail, R.string.menu_delete);
        // The passphrase gate is the latest dialog the delete menu item showed.
        Dialog gate = ShadowDialog.getLatestDialog();
        ((EditText) gate.findViewById(R.id.home_clip_rename_dialog_name)).setText("delete it");
        gate.findViewById(R.id.home_clip_rename_dialog_ok).performClick();
        Screens.settle();
        // A wrong passphrase must give the noallowed toast and leave the template on the server.
        assertEquals(detail.getString(R.string.noallowed), ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.server("GET", "/v1/mlkit/videostudio/template/" + id, null).contains("Spare clip"));
    }

    /** Opens the detail screen's "more" menu and taps the item. */
    private static void menu(TemplateDetailActivity detail, int title) {
        // The more button opens a PopupWindow; the application shadow gives the latest one, and
        // its content view is searched for the item's title.
        detail.mMoreFv.performClick();
        PopupWindow popup = shadowOf(detail.getApplication()).getLatestPopupWindow();
        Screens.findText(popup.getContentView(), detail.getString(title)).performClick();
        Screens.settle(3);
    }
}
