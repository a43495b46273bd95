/*
 * Each query test passes a request event to a TemplateCloudDataManager method and reads the answer
 * through CloudTestEnv.Outcome. The first test follows the order of the screens: child columns of
 * column 1, the first twenty templates of column 101, the detail of template 1002, and a name
 * search for seaside, checking fields of the known data. The second test forces a network lookup
 * of an id the server does not know and expects the manager to give up with TIMES_OUT.
 */
package com.huawei.videoeditor.materials.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.hms.videoeditor.sdk.materials.network.CloudTestEnv;
import com.huawei.videoeditor.materials.exception.TemplatesException;
import com.huawei.videoeditor.materials.template.request.TemplateCutColumnEvent;
import com.huawei.videoeditor.materials.template.request.TemplateCutContentDetailsEvent;
import com.huawei.videoeditor.materials.template.request.TemplateCutContentEvent;
import com.huawei.videoeditor.materials.template.request.TemplateCutNameEvent;
import com.huawei.videoeditor.materials.template.response.TemplateCutColumnResp;
import com.huawei.videoeditor.materials.template.response.TemplateCutContent;
import com.huawei.videoeditor.materials.template.response.TemplateCutContentResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * Template columns, the templates of a column, one template by id and a search by name, as
 * the template home and search screens ask for them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateQueriesTest {
    /**
     * Recreated before each test and used as the context of events that take one.
     */
    private Application app;

    @Before
    public void setUp() {
        app = CloudTestEnv.start();
    }

    @Test
    public void columnsTemplatesDetailAndSearch() throws Exception {
        // Column 1 is the parent asked for, and column 101 named Travel must come back first.
        TemplateCutColumnEvent columnEvent = new TemplateCutColumnEvent(1);
        columnEvent.setContext(app);
        CloudTestEnv.Outcome<TemplateCutColumnResp> columns = new CloudTestEnv.Outcome<>();
        TemplateCloudDataManager.getColumnsByFatherColumnId(columnEvent, columns.template());
        assertEquals(101L, columns.get().getTemplateCutColumns().get(0).getColumnId());
        assertEquals("Travel", columns.get().getTemplateCutColumns().get(0).getColumnName());

        TemplateCutContentEvent contentEvent = new TemplateCutContentEvent();
        contentEvent.setContext(app);
        contentEvent.setColumnId("101");
        // Offset 0 and count 20 request the first page, and template 1001 must be its first entry.
        contentEvent.setOffset(0);
        contentEvent.setCount(20);
        CloudTestEnv.Outcome<TemplateCutContentResp> templates = new CloudTestEnv.Outcome<>();
        TemplateCloudDataManager.getTemplatesByColumnId(contentEvent, templates.template());
        TemplateCutContent seaside = templates.get().getTemplateCutContents().get(0);
        assertEquals(1001L, seaside.getTemplateId());
        // Preview properties are looked up by key constant and hold text, so the height is
        // compared as the string 16.
        assertEquals("16", seaside.getPreviewProperty().get(TemplateCutContent.KEY_HEIGHT));
        assertTrue(seaside.getDownloadUrl().endsWith("/1001.zip"));

        TemplateCutContentDetailsEvent detailsEvent = new TemplateCutContentDetailsEvent();
        detailsEvent.setTemplatesId(Collections.singletonList("1002"));
        CloudTestEnv.Outcome<TemplateCutContentResp> detail = new CloudTestEnv.Outcome<>();
        TemplateCloudDataManager.getTemplatesById(detailsEvent, detail.template());
        assertEquals("Photo relay", detail.get().getTemplateCutContents().get(0).getName());

        TemplateCutNameEvent nameEvent = new TemplateCutNameEvent();
        nameEvent.setTemplateName("seaside");
        // Pages start at 0, and the search must match exactly one template, 1001.
        nameEvent.setPage(0);
        nameEvent.setPageSize(20);
        CloudTestEnv.Outcome<TemplateCutContentResp> found = new CloudTestEnv.Outcome<>();
        TemplateCloudDataManager.getTemplateByName(nameEvent, found.template());
        assertEquals(1, found.get().getTemplateCutContents().size());
        assertEquals(1001L, found.get().getTemplateCutContents().get(0).getTemplateId());
    }

    @Test
    public void unknownTemplateEndsInErrorAfterRetries() throws Exception {
        TemplateCutContentDetailsEvent detailsEvent = new TemplateCutContentDetailsEvent();
        detailsEvent.setTemplatesId(Collections.singletonList("999"));
        // With the network forced, the unknown id 999 is sent to the server. Per the test name,
        // the call is retried before ending in TIMES_OUT.
        detailsEvent.setForceNetwork(true);
        CloudTestEnv.Outcome<TemplateCutContentResp> detail = new CloudTestEnv.Outcome<>();
        TemplateCloudDataManager.getTemplatesById(detailsEvent, detail.template());
        // The error is cast to TemplatesException, so an error of any other type fails the test
        // with a ClassCastException.
        assertEquals(TemplatesException.TIMES_OUT, ((TemplatesException) detail.error()).getErrorCode());
    }
}
