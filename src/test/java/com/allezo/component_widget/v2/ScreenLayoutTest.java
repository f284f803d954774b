/*
 * Checks that a TemplateView lays out one slot view per SlotData at its frame inside a ScreenView.
 * A type with no interceptor gets a gray TextView labelled with the type name. Null slots and
 * slots with an empty type are skipped. Pausing and starting the screen stops and restarts video.
 * The template is built with generateTemplateView and added with the template's own layout params
 * before the screen becomes the content view.
 */
package com.allezo.component_widget.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.allezo.component_widget.AppPart;
import com.allezo.component_widget.img.ImageContent;
import com.allezo.component_widget.img.ImageControl;
import com.allezo.component_widget.txt.TextContent;
import com.allezo.component_widget.txt.TextControl;
import com.allezo.component_widget.vdo.TextureVideoView;
import com.allezo.component_widget.vdo.VideoContent;
import com.allezo.component_widget.vdo.VideoViewCompat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenLayoutTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void templateLaysOutOneSlotViewPerSlotDataAtItsFrame() {
        AppPart.reset(folder.getRoot());
        ComponentManager.getInstance().addWidgetGenerateInterceptor(new AppPart.Images());
        ComponentManager.getInstance().addWidgetGenerateInterceptor(new AppPart.Texts());
        TextContent text = new TextContent();
        text.text = "hello";
        // The first two types have registered interceptors. "clock3d" has none and null content,
        // so it exercises the unsupported path.
        AppPart.TemplateData template = new AppPart.TemplateData(
                new AppPart.SlotData(1, "IMG", new ImageContent("a.png", null), 0, 0, 960, 540),
                new AppPart.SlotData(2, "txt", text, 0, 540, 1920, 100),
                new AppPart.SlotData(3, "clock3d", null, 960, 0, 960, 540));

        Activity activity = AppPart.activity();
        ScreenView screen = new ScreenView(activity, 1);
        TemplateView templateView = TemplateView.generateTemplateView(activity, template);
        screen.addTemplateView(templateView, template.frameLayoutParams());
        activity.setContentView(screen);

        assertSame(templateView, screen.getCurrentTemplateView());
        assertEquals(3, templateView.getChildCount());
        BasicSlotView image = templateView.findSlotViewById(1);
        assertTrue(image instanceof ImageControl);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) image.getLayoutParams();
        assertEquals(960, lp.width);
        // The frame's width and height become the layout params' width and height.
        assertEquals(540, lp.height);
        BasicSlotView textSlot = templateView.findSlotViewById(2);
        assertTrue(textSlot instanceof TextControl);
        lp = (FrameLayout.LayoutParams) textSlot.getLayoutParams();
        assertEquals(540, lp.topMargin);
        // The slot's y becomes topMargin and its x becomes leftMargin, so the 540 offset places
        // the text row below the image.
        assertEquals(1920, lp.width);

        View unsupported = templateView.getChildAt(2);
        assertTrue(unsupported instanceof TextView);
        assertEquals("clock3d", ((TextView) unsupported).getText().toString());
        assertEquals(Color.GRAY, ((ColorDrawable) unsupported.getBackground()).getColor());
        lp = (FrameLayout.LayoutParams) unsupported.getLayoutParams();
        assertEquals(960, lp.leftMargin);
        // The gray label sits at its frame, 960 px from the left, but it is not a slot view, so a
        // lookup by id 3 finds nothing.
        assertNull(templateView.findSlotViewById(3));
    }

    @Test
    public void screenPausedAndStartedAgainPlaysItsVideoAgain() throws Exception {
        AppPart.reset(folder.getRoot());
        AppPart.write(folder.getRoot(), "v.mp4", new byte[]{1});
        ComponentManager.getInstance().addWidgetGenerateInterceptor(new AppPart.Videos());
        TemplateView template = AppPart.show(AppPart.activity(), new AppPart.SlotData(1, "VDO",
                new VideoContent("v.mp4", null, null, null, false), 0, 0, 640, 360));
        // AppPart.show places the template two levels below a ScreenView.
        ScreenView screen = (ScreenView) template.getParent().getParent();
        VideoViewCompat compat = (VideoViewCompat) template.findSlotViewById(1).getChildAt(0);
        AppPart.surface((TextureVideoView) compat.getChildAt(0));
        AppPart.waitFor(compat::isPlaying);

        screen.onPause();
        assertFalse(compat.isPlaying());
        screen.onStart();
        // onStart resumes playback at once, so the check needs no polling.
        assertTrue(compat.isPlaying());
    }

    @Test
    public void templateSkipsNullAndUntypedSlotsAndBuildsTheRest() {
        AppPart.reset(folder.getRoot());
        ComponentManager.getInstance().addWidgetGenerateInterceptor(new AppPart.Texts());
        Activity activity = AppPart.activity();
        TemplateView template = TemplateView.generateTemplateView(activity, new AppPart.TemplateData(null,
                new AppPart.SlotData(2, "", new TextContent(), 0, 0, 10, 10),
                new AppPart.SlotData(3, "txt", new TextContent(), 0, 0, 10, 10)));
        // The null slot and the slot with an empty type are skipped, leaving only the "txt" slot.
        assertEquals(1, template.getChildCount());
        assertTrue(template.findSlotViewById(3) instanceof TextControl);
        assertNull(template.findSlotViewById(-1));
        // A template with no slots gives a null list, not an empty one.
        assertNull(TemplateView.generateTemplateView(activity, new AppPart.TemplateData()).getSlotViewList());
    }
}
