/*
 * Checks VideoControl. A slot video plays muted behind its cover, the cover hides once rendering
 * starts, and listeners hear rendering and completion. Removing the control stops playback. With
 * sync play on, display offsets turn into seeks, subject to rules about the end of the clip and
 * the time between seeks, and a new display keeps using the same player. Destroying the texture
 * while the file is being opened releases the player and reports no error.
 */
package com.allezo.component_widget.vdo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.allezo.component_widget.AppPart;
import com.allezo.component_widget.v2.ComponentManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoControlTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void videoSlotPlaysMutedBehindItsCoverAndTellsRenderingAndCompletion() throws Exception {
        AppPart.reset(folder.getRoot());
        AppPart.write(folder.getRoot(), "v.mp4", new byte[]{1});
        AppPart.png(folder.getRoot(), "c.png");
        ComponentManager.getInstance().addWidgetGenerateInterceptor(new AppPart.Videos());
        // The last VideoContent argument is true here, and the player is expected to loop. c.png
        // is the cover.
        VideoControl control = (VideoControl) AppPart.show(AppPart.activity(), new AppPart.SlotData(1, "video",
                new VideoContent("v.mp4", null, "c.png", null, true), 0, 0, 640, 360)).findSlotViewById(1);
        List<String> heard = new ArrayList<>();
        control.setOnVideoViewListener(new VideoViewCompat.OnVideoViewListener() {
            public void onVideoRenderingStart() { heard.add("rendering"); }
            public void onVideoThumbnailReady() { heard.add("thumbnail"); }
        });
        control.setOnCompletionListener(mp -> heard.add("completion"));
        VideoViewCompat compat = (VideoViewCompat) control.getChildAt(0);
        // The texture view is child 0 and the cover image is child 1, stacked on top of it.
        ImageView cover = (ImageView) compat.getChildAt(1);
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertTrue(cover.getDrawable() != null);

        MediaPlayer mediaPlayer = AppPart.surface((TextureVideoView) compat.getChildAt(0));
        ShadowMediaPlayer player = shadowOf(mediaPlayer);
        AppPart.waitFor(compat::isPlaying);
        assertTrue(player.getSourceUri().getPath().endsWith("/v.mp4"));
        // The slot video plays muted, with a left volume of 0.
        assertEquals(0f, player.getLeftVolume(), 0f);
        assertTrue(mediaPlayer.isLooping());
        player.invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        // The cover becomes INVISIBLE rather than GONE once the first frame renders.
        AppPart.waitFor(() -> cover.getVisibility() == View.INVISIBLE);
        player.invokeCompletionListener();
        // The thumbnail callback never fires in this sequence; only rendering and completion reach
        // the listeners.
        assertEquals("[rendering, completion]", heard.toString());
        ((ViewGroup) control.getParent()).removeView(control);
        // Removing the control from its parent stops the video.
        assertFalse(compat.isPlaying());
    }

    @Test
    public void syncPlaySkipsSeeksNearTheEndAndSeeksStayApart() throws Exception {
        AppPart.reset(folder.getRoot());
        AppPart.write(folder.getRoot(), "v.mp4", new byte[]{1});
        AppPart.write(folder.getRoot(), "w.mp4", new byte[]{1});
        ComponentManager.getInstance().addWidgetGenerateInterceptor(new AppPart.Videos());
        ComponentManager.getInstance().setSyncPlay(true);
        // Both flags are set before the slot is shown, so display offsets drive seeks from the
        // first display on.
        ComponentManager.getInstance().setVideoRealTimeSync(true);
        VideoControl control = (VideoControl) AppPart.show(AppPart.activity(), new AppPart.SlotData(1, "VDO",
                new VideoContent("missing.mp4", null, null, null, false), 0, 0, 640, 360)).findSlotViewById(1);
        AppPart.DisplayData data = new AppPart.DisplayData(1, "VDO", new VideoContent("v.mp4", null, null, null, false), 60000);
        control.display(data, 0);
        VideoViewCompat compat = (VideoViewCompat) control.getChildAt(0);
        MediaPlayer player = AppPart.surface((TextureVideoView) compat.getChildAt(0));
        AppPart.waitFor(compat::isPlaying);
        int start = player.getCurrentPosition();

        seek(control, data, 58000);
        // An offset of 58000 in a 60000 ms clip is not sought; the position stays within a second
        // of where it was.
        assertTrue(player.getCurrentPosition() < start + 1000);
        seek(control, data, 30000);
        assertEquals(30000, player.getCurrentPosition());
        seek(control, data, 30400);
        seek(control, data, 45000);
        // Right after the seek to 30000, neither 30400 nor 45000 moves the player.
        assertEquals(30000, player.getCurrentPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        seek(control, data, 45000);
        // After one second on the main looper, the same 45000 offset is sought, so seeks need time
        // between them.
        assertEquals(45000, player.getCurrentPosition());

        AppPart.DisplayData next = new AppPart.DisplayData(2, "VDO", new VideoContent("w.mp4", null, null, null, false), 60000);
        control.display(next, 0);
        AppPart.opened((TextureVideoView) compat.getChildAt(0));
        AppPart.waitFor(compat::isPlaying);
        seek(control, next, 20000);
        // The player fetched for v.mp4 reports the seek within w.mp4, so the new display keeps the
        // same MediaPlayer.
        assertEquals(20000, player.getCurrentPosition());
    }

    @Test
    public void aTextureGoneWhileThePoolOpensTheFileReleasesThePlayerWithoutAnError() throws Exception {
        AppPart.reset(folder.getRoot());
        AppPart.write(folder.getRoot(), "v.mp4", new byte[]{1});
        ComponentManager.getInstance().addWidgetGenerateInterceptor(new AppPart.Videos());
        VideoControl control = (VideoControl) AppPart.show(AppPart.activity(), new AppPart.SlotData(1, "video",
                new VideoContent("v.mp4", null, null, null, false), 0, 0, 640, 360)).findSlotViewById(1);
        VideoViewCompat compat = (VideoViewCompat) control.getChildAt(0);
        List<Integer> errors = new ArrayList<>();
        compat.setOnErrorListener((mp, what, extra) -> errors.add(what));
        CountDownLatch opening = new CountDownLatch(1);
        // The provider holds the file open for 300 ms, and the latch shows that opening has begun
        // before the texture is destroyed.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            opening.countDown();
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        TextureVideoView view = (TextureVideoView) compat.getChildAt(0);
        AppPart.handSurface(view);
        assertTrue(opening.await(5, TimeUnit.SECONDS));
        view.getSurfaceTextureListener().onSurfaceTextureDestroyed(new SurfaceTexture(false));
        Thread.sleep(500);
        assertNull(view.getMediaPlayer());
        // After the wait the view holds no player, and the error listener heard nothing.
        assertEquals("[]", errors.toString());
    }

    private static void seek(VideoControl control, AppPart.DisplayData data, int offset) {
        control.display(data, offset);
        // Idling runs the work posted to the main looper, so the seek has been applied before the
        // position is read.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
