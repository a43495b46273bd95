package com.huawei.hms.ml.mediacreative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.ml.mediacreative.model.VideoModuleSearchActivity;
import com.huawei.hms.ml.mediacreative.model.activity.TemplateDetailActivity;
import com.huawei.hms.ml.mediacreative.model.fragment.main.TemplateFragment;
import com.huawei.hms.videoeditor.common.store.sp.SPManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * A3 template catalogue, A4 guide, A5 search, A6 template detail, against the stand-in server's two templates
 * ("Seaside trip" in column Travel, "Photo relay" in column Relay).
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateScreensTest {
    @BeforeClass
    public static void startServer() {
        StubServer.ensureStarted();
    }

    private static MainActivity templateTab() {
        Screens.agreed();
        MainActivity main = Screens.open(MainActivity.class, null);
        main.tabLayout.getTabAt(0).select();
        Screens.settle();
        return main;
    }

    @Test
    public void a3CatalogueShowsColumnsAndTheirTemplates() {
        MainActivity main = templateTab();
        assertTrue(Screens.waitForText(main, "Seaside trip"));
        assertTrue(Screens.texts(main).containsAll(java.util.Arrays.asList("Travel", "Relay", "Two photos by the sea")));

        // The second column pages in its own grid.
        View relay = Screens.findText(main.getWindow().getDecorView(), "Relay");
        relay.performClick();
        assertTrue(Screens.waitForText(main, "Photo relay"));
    }

    @Test
    public void a4GuideReplacesTheCatalogue() {
        MainActivity main = templateTab();
        TemplateFragment template = (TemplateFragment) main.mFragments.get(0);
        main.findViewById(R.id.tv_title_guide).performClick();
        Screens.settle(3);
        assertEquals(1, template.currIndex);
        assertTrue(template.fragments.get(1).isVisible());
        assertTrue(String.join("\n", Screens.texts(main)).contains(main.getString(R.string.template_guide_text)));
        main.findViewById(R.id.tv_title_template).performClick();
        Screens.settle(3);
        assertEquals(0, template.currIndex);
    }

    @Test
    public void a5SearchFindsTemplateAndKeepsHistory() {
        MainActivity main = templateTab();
        // Tapping the search box opens the search screen.
        main.findViewById(R.id.tv_search).performClick();
        Screens.settle(3);
        Activity search = Screens.openStarted(main, VideoModuleSearchActivity.class);

        EditText box = search.findViewById(R.id.search_src_text);
        box.setText("sea");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Screens.waitForText(search, "Seaside trip"));
        assertTrue(SPManager.get("HW_Template_Search_History").getString("Template_History", "").contains("sea"));
    }

    @Test
    public void a6DetailOpensFromTheGridAndLikes() {
        MainActivity main = templateTab();
        assertTrue(Screens.waitForText(main, "Seaside trip"));
        Screens.findText(main.getWindow().getDecorView(), "Seaside trip").performClick();
        Screens.settle(3);
        TemplateDetailActivity detail = Screens.openStarted(main, TemplateDetailActivity.class);
        assertTrue(Screens.waitForText(detail, "Seaside trip"));

        RecyclerView pages = detail.findViewById(R.id.recycler_view);
        assertTrue(pages.getAdapter().getItemCount() >= 1);
        String before = detail.tvLikeNumber.getText().toString();
        detail.findViewById(R.id.rl_like).performClick();
        Screens.settle();
        assertTrue(!before.equals(detail.tvLikeNumber.getText().toString()));
    }
}
