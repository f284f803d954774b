/*
 * Checks under Robolectric how the document interceptor fills slots. A file the reader accepts is
 * opened and shown by its name, and another file leaves the reader empty. When the interceptor has
 * no activity, the slot gets no view. Each test resets AppPart to a fresh temporary folder, then
 * shows the same two slots through showDocuments.
 */
package com.allezo.component_widget.wps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.allezo.component_widget.AppPart;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.FileContent;
import com.allezo.component_widget.v2.TemplateView;
import com.tencent.smtt.sdk.TbsReaderView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WpsControlTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Lets a test choose the activity the interceptor hands out, null included, while its context
     * comes from the activity the template is shown on. Content is cast straight to FileContent.
     */
    static class Documents extends WpsGenerateInterceptor {
        final Activity activity;

        Documents(Activity shownOn, Activity activity) {
            super(shownOn.getApplicationContext());
            this.activity = activity;
        }

        protected Activity getActivity() { return activity; }

        public FileContent onInterceptorContent(Object object) { return (FileContent) object; }
    }

    private TemplateView showDocuments(Activity shownOn, Activity givenTo) {
        ComponentManager.getInstance().addWidgetGenerateInterceptor(new Documents(shownOn, givenTo));
        return AppPart.show(shownOn,
                new AppPart.SlotData(1, "WORD", new FileContent("report.docx", null), 0, 0, 800, 600),
                new AppPart.SlotData(2, "PDF", new FileContent("notes.txt", null), 800, 0, 800, 600));
    }

    @Test
    public void documentSlotOpensSupportedFilesInTheReaderOnly() throws Exception {
        AppPart.reset(folder.getRoot());
        // Both files exist with one byte each. Slot 2 is typed PDF but names a .txt file, which
        // the reader's accepted formats leave out.
        AppPart.write(folder.getRoot(), "report.docx", new byte[]{1});
        AppPart.write(folder.getRoot(), "notes.txt", new byte[]{1});
        Activity activity = AppPart.activity();
        TemplateView template = showDocuments(activity, activity);

        TbsReaderView reader = (TbsReaderView) template.findSlotViewById(1).getChildAt(0);
        assertEquals("report.docx", ((TextView) reader.getChildAt(0)).getText().toString());
        TbsReaderView refused = (TbsReaderView) template.findSlotViewById(2).getChildAt(0);
        assertEquals(0, refused.getChildCount());
    }

    @Test
    public void documentInterceptorWithoutActivityGivesNoSlotView() {
        AppPart.reset(folder.getRoot());
        // With a null activity, slot 1 has no view, and the template's first child is a TextView
        // instead.
        TemplateView template = showDocuments(AppPart.activity(), null);
        assertNull(template.findSlotViewById(1));
        assertTrue(template.getChildAt(0) instanceof TextView);
    }
}
