/*
 * Checks how an ad SlotView behaves. Before any ad it shows its own gasket image. Each displayed
 * ad gets a child control chosen by type: a control is reused for the same type and replaced for a
 * new one. The slot passes its child's display callbacks on to the app as its own. The file also
 * covers stopPlay, a video gasket and a video child, and the placeholder of an empty full-screen
 * slot. The setup resets the assist, writes the three PNGs and registers the Slots, Images and
 * Texts interceptors before it shows the 800 by 600 slot, so every later display can build its
 * child.
 */
package com.allezo.component_widget.slot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.allezo.component_widget.AppPart;
import com.allezo.component_widget.R;
import com.allezo.component_widget.img.ImageContent;
import com.allezo.component_widget.img.ImageControl;
import com.allezo.component_widget.txt.TextContent;
import com.allezo.component_widget.txt.TextControl;
import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.FullScreenSlotView;
import com.allezo.component_widget.vdo.TextureVideoView;
import com.allezo.component_widget.vdo.VideoContent;
import com.allezo.component_widget.vdo.VideoListener;
import com.allezo.component_widget.vdo.VideoViewCompat;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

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
        // The callback is set after the slot is shown. The gasket drawn during show therefore adds
        // nothing to the heard list, and each test starts from an empty one.
        slot.setDisplayCallback(callbacks);
    }

    @Test
    public void adSlotShowsGasketThenAChildPerAdTypeAndResendsItsCallbacks() {
        // With no ad shown yet, the gasket covers the whole 800 by 600 frame and the image logo
        // view is in the tree.
        assertEquals("[g.png@800x600]", assist.shown.toString());
        assertTrue(slot.findViewById(R.id.logo_view_image) != null);

        slot.display(new AppPart.DisplayData(1, "img", new ImageContent("a.png", null), 10000), 0);
        BasicSlotView first = slot.getCurrentContentView();
        assertTrue(first instanceof ImageControl);
        // The logo view is taken out of the tree once an ad is showing, so a lookup finds nothing,
        // rather than finding a hidden view.
        assertNull(slot.findViewById(R.id.logo_view_image));
        slot.display(new AppPart.DisplayData(2, "img", new ImageContent("b.png", null), 10000), 0);
        // A second "img" ad reuses the ImageControl already built; only the content changes.
        assertSame(first, slot.getCurrentContentView());
        TextContent text = new TextContent();
        text.text = "news";
        slot.display(new AppPart.DisplayData(3, "txt", text, 10000), 0);
        assertTrue(slot.getCurrentContentView() instanceof TextControl);
        // Switching to "txt" removes the ImageControl, so the slot keeps exactly one child.
        assertEquals(1, slot.getChildCount());

        // Each new display first ends the one before it, so end:1 comes before start:2. Display 3
        // has no end because it is still showing. Each "ing" entry carries the id and the offset,
        // which is 0 here.
        assertEquals("[start:1, ing:1:0, end:1, start:2, ing:2:0, end:2, start:3, ing:3:0]", callbacks.heard.toString());
        // Every callback names the SlotView as its source, never the inner control, so the app
        // only ever sees the slot it set the callback on.
        for (BasicSlotView source : callbacks.sources) {
            assertSame(slot, source);
        }
    }

    @Test
    public void reattachedAdSlotResendsItsChildsCallbacks() {
        slot.display(new AppPart.DisplayData(1, "img", new ImageContent("a.png", null), 10000), 0);
        ViewGroup template = (ViewGroup) slot.getParent();
        template.removeView(slot);
        // Removing and re-adding the view runs the slot's detach and attach paths.
        template.addView(slot);
        // A detach drops the app's callback, so the app sets it again.
        slot.setDisplayCallback(callbacks);
        callbacks.heard.clear();
        slot.display(new AppPart.DisplayData(2, "img", new ImageContent("b.png", null), 10000), 0);
        // The child still reports end:1 for the display from before the detach, so the forwarding
        // survives a reattach once the callback is set again.
        assertEquals("[end:1, start:2, ing:2:0]", callbacks.heard.toString());
    }

    @Test
    public void stopPlayEndsTheDisplayAndBringsBackTheSlotsOwnContent() {
        slot.display(new AppPart.DisplayData(1, "img", new ImageContent("a.png", null), 10000), 0);
        callbacks.heard.clear();
        slot.stopPlay();
        // stopPlay reports idle before it ends the current display.
        assertEquals("[idle, end:1]", callbacks.heard.toString());
        assertNull(slot.getCurrentContentView());
        View gasket = slot.findViewById(R.id.logo_view_image);
        // The gasket comes back visible in place of the removed child.
        assertTrue(gasket != null && gasket.getVisibility() == View.VISIBLE);
    }

    @Test
    public void adSlotPlaysGasketVideoThenAVideoChildThatTellsItsListenerAndReplays() throws Exception {
        // Each video file only has to exist for these checks, so a single byte is written.
        AppPart.write(folder.getRoot(), "g.mp4", new byte[]{1});
        AppPart.write(folder.getRoot(), "v.mp4", new byte[]{1});
        ComponentManager.getInstance().addWidgetGenerateInterceptor(new AppPart.Videos());
        // This second setSlotData switches the gasket to the VDO kind, so the gasket is now a
        // video view instead of an image.
        slot.setSlotData(new AppPart.SlotData(1, "slot",
                new SlotContent(0, 0, true, "g.mp4", null, SlotContent.BackgroundLogoType.VDO, null), 0, 0, 800, 600));
        VideoViewCompat gasket = slot.findViewById(R.id.logo_view_video);
        MediaPlayer gasketPlayer = AppPart.surface((TextureVideoView) gasket.getChildAt(0));
        AppPart.waitFor(gasket::isPlaying);
        // The gasket video plays with a left volume of 0, meaning it is muted.
        assertEquals(0f, shadowOf(gasketPlayer).getLeftVolume(), 0f);

        List<String> heard = new ArrayList<>();
        slot.setVideoListener(new VideoListener() {
            public void onStart() { heard.add("start"); }
            public void onCompletion() { heard.add("completion"); }
        });
        AppPart.DisplayData data = new AppPart.DisplayData(1, "VDO", new VideoContent("v.mp4", null, null, null, false), 60000);
        slot.display(data, 0);
        // Displaying an ad removes the gasket video view from the tree, just as it removes the
        // image gasket.
        assertNull(slot.findViewById(R.id.logo_view_video));
        VideoViewCompat video = (VideoViewCompat) slot.getCurrentContentView().getChildAt(0);
        MediaPlayer mediaPlayer = AppPart.surface((TextureVideoView) video.getChildAt(0));
        ShadowMediaPlayer player = shadowOf(mediaPlayer);
        AppPart.waitFor(video::isPlaying);
        // The last VideoContent argument is false here and the player does not loop. In
        // VideoControlTest, true gives a looping player.
        assertFalse(mediaPlayer.isLooping());
        player.invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        // The rendering-start info is what makes the listener hear onStart, and the report can
        // arrive after the call returns, so the list is polled.
        AppPart.waitFor(() -> heard.contains("start"));
        player.invokeCompletionListener();
        assertEquals("[start, completion]", heard.toString());
        // Since the video does not loop, completion leaves it stopped.
        assertFalse(video.isPlaying());
        slot.display(data, 0);
        AppPart.opened((TextureVideoView) video.getChildAt(0));
        // Displaying the same data again replays the finished video inside the existing
        // VideoViewCompat; no new child is built.
        AppPart.waitFor(video::isPlaying);
    }

    @Test
    public void fullScreenSlotWithoutContentShowsTheAdPlaceholder() {
        // A FullScreenSlotView built with no content shows the ad logo on the ad background
        // colour.
        FullScreenSlotView full = new FullScreenSlotView(slot.getContext(), 1, 1920, 1080);
        ImageView logo = full.findViewById(R.id.logo_view_def);
        assertEquals(R.mipmap.component_logo_ad, shadowOf(logo.getDrawable()).getCreatedFromResId());
        assertEquals(full.getResources().getColor(R.color.ad_bg), ((ColorDrawable) full.getBackground()).getColor());
    }
}
