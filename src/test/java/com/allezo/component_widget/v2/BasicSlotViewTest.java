/*
 * Checks the base slot with an "img" slot of 400 by 200. If its file is missing, the slot shows
 * the image placeholder on the pic_bg colour and asks the assist to download the file.
 * refreshSlotContent swaps the image in once the file exists. The file also checks the start, ing
 * and end callbacks for various offsets, a display whose file is missing, and a null display
 * falling back to the slot's own content.
 */
package com.allezo.component_widget.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.allezo.component_widget.AppPart;
import com.allezo.component_widget.R;
import com.allezo.component_widget.img.ImageContent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BasicSlotViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The helper does not reset the assist, so each caller resets it first.
     */
    private BasicSlotView showImageSlot(String url) {
        ComponentManager.getInstance().addWidgetGenerateInterceptor(new AppPart.Images());
        return AppPart.show(AppPart.activity(), new AppPart.SlotData(1, "img",
                new ImageContent(url, null), 0, 0, 400, 200)).findSlotViewById(1);
    }

    @Test
    public void missingFileShowsPlaceholderAndAsksForItsDownloadUntilRefreshed() throws Exception {
        AppPart.LocalAssist assist = AppPart.reset(folder.getRoot());
        BasicSlotView slot = showImageSlot("own.png");
        ImageView logo = slot.findViewById(R.id.logo_view_def);
        assertEquals(R.mipmap.component_logo_image, shadowOf(logo.getDrawable()).getCreatedFromResId());
        assertEquals(slot.getResources().getColor(R.color.pic_bg), ((ColorDrawable) slot.getBackground()).getColor());
        assertEquals(Arrays.asList("own.png"), assist.slotDownloads);
        // The assist records one slot download and nothing shown while the file is absent.
        assertTrue(assist.shown.isEmpty());

        AppPart.png(folder.getRoot(), "own.png");
        slot.refreshSlotContent();
        assertNull(slot.findViewById(R.id.logo_view_def));
        assertEquals("[own.png@400x200]", assist.shown.toString());
    }

    @Test
    public void displayTellsStartAndIngRestartsAtSmallOffsetsAndFallsBackOnNull() throws Exception {
        AppPart.LocalAssist assist = AppPart.reset(folder.getRoot());
        AppPart.png(folder.getRoot(), "own.png");
        AppPart.png(folder.getRoot(), "a.png");
        BasicSlotView slot = showImageSlot("own.png");
        AppPart.Callbacks callbacks = new AppPart.Callbacks();
        slot.setDisplayCallback(callbacks);
        IDisplayData data = new AppPart.DisplayData(1, "img", new ImageContent("a.png", null), 10000);

        slot.display(data, 0);
        slot.display(data, 500);
        slot.display(data, 5000);
        // The first display gives start and ing at 0. Offset 500 ends display 1 and starts it
        // again, while offset 5000 only adds an ing with that offset.
        assertEquals("[start:1, ing:1:0, end:1, start:1, ing:1:500, ing:1:5000]", callbacks.heard.toString());
        // Across all three displays the data is checked as valid only once.
        assertEquals(Arrays.asList(data), assist.valid);

        slot.display(new AppPart.DisplayData(2, "img", new ImageContent("b.png", null), 10000), 0);
        assertEquals(Arrays.asList("b.png"), assist.displayDownloads);
        // While b.png is missing, the assist is asked to download it for the display, and no
        // callback is added; the count stays at 6.
        assertEquals(6, callbacks.heard.size());

        slot.display(null, 0);
        // A null display brings back the slot's own image, and a.png was drawn only once across
        // the three displays of the same data.
        assertEquals("[own.png@400x200, a.png@400x200, own.png@400x200]", assist.shown.toString());
        slot.display(data, 0);
        // The seventh entry is a fresh start:1, so after the fallback the same data counts as a
        // new display.
        assertEquals("start:1", callbacks.heard.get(6));
    }
}
