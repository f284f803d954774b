package com.allezo.component_widget.slot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.allezo.component_widget.AppPart;
import com.allezo.component_widget.R;
import com.allezo.component_widget.img.ImageContent;
import com.allezo.component_widget.img.ImageControl;
import com.allezo.component_widget.txt.TextContent;
import com.allezo.component_widget.txt.TextControl;
import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.ComponentManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlotViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppPart.LocalAssist assist;
    private SlotView slot;
    private final AppPart.Callbacks callbacks = new AppPart.Callbacks();

    @Before
    public void showAdSlotWithGaskedImage() throws Exception {
        assist = AppPart.reset(folder.getRoot());
        AppPart.png(folder.getRoot(), "g.png");
        AppPart.png(folder.getRoot(), "a.png");
        AppPart.png(folder.getRoot(), "b.png");
        ComponentManager manager = ComponentManager.getInstance();
        manager.addWidgetGenerateInterceptor(new AppPart.Slots());
        manager.addWidgetGenerateInterceptor(new AppPart.Images());
        manager.addWidgetGenerateInterceptor(new AppPart.Texts());
        SlotContent content = new SlotContent(0, 0, false, "g.png", null, SlotContent.BackgroundLogoType.IMG, new TextContent());
        slot = (SlotView) AppPart.show(AppPart.activity(),
                new AppPart.SlotData(1, "slot", content, 0, 0, 800, 600)).findSlotViewById(1);
        slot.setDisplayCallback(callbacks);
    }

    @Test
    public void adSlotShowsGasketThenAChildPerAdTypeAndResendsItsCallbacks() {
        assertEquals("[g.png@800x600]", assist.shown.toString());
        assertTrue(slot.findViewById(R.id.logo_view_image) != null);

        slot.display(new AppPart.DisplayData(1, "img", new ImageContent("a.png", null), 10000), 0);
        BasicSlotView first = slot.getCurrentContentView();
        assertTrue(first instanceof ImageControl);
        assertNull(slot.findViewById(R.id.logo_view_image));
        slot.display(new AppPart.DisplayData(2, "img", new ImageContent("b.png", null), 10000), 0);
        assertSame(first, slot.getCurrentContentView());
        TextContent text = new TextContent();
        text.text = "news";
        slot.display(new AppPart.DisplayData(3, "txt", text, 10000), 0);
        assertTrue(slot.getCurrentContentView() instanceof TextControl);
        assertEquals(1, slot.getChildCount());

        assertEquals("[start:1, ing:1:0, end:1, start:2, ing:2:0, end:2, start:3, ing:3:0]", callbacks.heard.toString());
        for (BasicSlotView source : callbacks.sources) {
            assertSame(slot, source);
        }
    }

    @Test
    public void stopPlayEndsTheDisplayAndBringsBackTheSlotsOwnContent() {
        slot.display(new AppPart.DisplayData(1, "img", new ImageContent("a.png", null), 10000), 0);
        callbacks.heard.clear();
        slot.stopPlay();
        assertEquals("[idle, end:1]", callbacks.heard.toString());
        assertNull(slot.getCurrentContentView());
        View gasket = slot.findViewById(R.id.logo_view_image);
        assertTrue(gasket != null && gasket.getVisibility() == View.VISIBLE);
    }
}
