/*
 * Tests CarouselView by moving the main looper's clock with idle and reading one shared heard
 * list. Both FolderAssist and the carousel listener write into that list, so assertions also check
 * the order of assist calls against play events. Before each test, setup writes a.png, c.png and a
 * one-byte v.mp4, shows a 640x360 carousel, runs pending work and clears heard. onDownloaded keeps
 * the runnables the carousel passes with a download, so a test can write the file and run them
 * itself.
 */
package com.allezo.component_widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.allezo.component_widget.vdo.TextureVideoView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CarouselViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> heard = new ArrayList<>();
    /**
     * Filled in the order the carousel asks for downloads; the empty-playlist test runs the first
     * one after writing the missing file.
     */
    private final List<Runnable> onDownloaded = new ArrayList<>();
    private CarouselView carousel;

    /** The app's carousel assist: an ad is downloaded when its file is in the folder. */
    class FolderAssist implements IAssist {
        /**
         * An ad counts as downloaded only when its url names a file that exists in the folder;
         * "later.png" is never written, so ads using it always ask for a download.
         */
        public boolean alreadyDownloadCompleted(AD ad) { return url2File(ad.getUrl()).exists(); }
        public File url2File(String url) { return new File(folder.getRoot(), url); }
        public void onDownloadStart(AD ad) { heard.add("download:" + ad.getADId()); }
        public void onDownloadStart(AD ad, Runnable runOnMainTask) {
            heard.add("download:" + (ad == null ? null : ad.getADId()));
            onDownloaded.add(runOnMainTask);
        }
        public void display(File file, int width, int height, ImageView imageView) {
            heard.add("display:" + file.getName());
            imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        }
        public void prepare(File file, int width, int height) { heard.add("prepare:" + file.getName()); }
        /**
         * Every load returns a blue ColorDrawable, which the first test checks for on the video
         * thumbnail.
         */
        public Drawable load(File file, int width, int height) { return new ColorDrawable(Color.BLUE); }
    }

    /**
     * Each ad is 640x360 in slot 1 with its plan starting at 0. The cover is always c.png, and the
     * web content is an address ending in the ad's id.
     */
    static class Ad implements AD {
        final long id;
        final ContentType type;
        final String url;
        final long duration;
        final long planEnd;

        Ad(long id, ContentType type, String url, long duration, long planEnd) {
            this.id = id;
            this.type = type;
            this.url = url;
            this.duration = duration;
            this.planEnd = planEnd;
        }

        public long getADId() { return id; }
        public int slotId() { return 1; }
        public Type getAdType() { return Type.NORMAL; }
        public ContentType getContentType() { return type; }
        public String getTrackUrl() { return null; }
        public int width() { return 640; }
        public int height() { return 360; }
        public long getDurationMillis() { return duration; }
        public long getPlanStartMillis() { return 0; }
        public long getPlanEndMillis() { return planEnd; }
        public String getUrl() { return url; }
        public String getCoverUrl() { return "c.png"; }
        public String getWebContent() { return "https://example.org/" + id; }
    }

    /**
     * With its plan ending at Long.MAX_VALUE, an ad made here never expires; passing a plan end of
     * 1000 instead gives an ad whose plan is already over.
     */
    static Ad ad(long id, AD.ContentType type, String url, long duration) {
        return new Ad(id, type, url, duration, Long.MAX_VALUE);
    }

    @Before
    public void showCarousel() throws Exception {
        // reset also clears ComponentManager settings and interceptors left by tests in other
        // classes, although the carousel uses its own FolderAssist.
        AppPart.reset(folder.getRoot());
        AppPart.png(folder.getRoot(), "a.png");
        AppPart.png(folder.getRoot(), "c.png");
        // One byte is enough, because playback goes through the media info that AppPart.surface
        // supplies; the file only has to exist.
        AppPart.write(folder.getRoot(), "v.mp4", new byte[]{1});
        Activity activity = AppPart.activity();
        carousel = new CarouselView(activity);
        carousel.setAssist(new FolderAssist());
        carousel.addOnCarouselListener(new ICarouselView.OnCarouselListener() {
            public void onCarouselIdle(CarouselView view) { heard.add("idle"); }
            public void onAdPlayStart(CarouselView view, List<AD> playList, AD ad) { heard.add("start:" + ad.getADId()); }
            public void onAdPlayEnd(CarouselView view, List<AD> playList, AD ad) { heard.add("end:" + ad.getADId()); }
        });
        activity.setContentView(carousel, new FrameLayout.LayoutParams(640, 360));
        // Pending attach work is run, and its events are cleared, so each test's assertions see
        // only what its own steps caused.
        idle(0);
        heard.clear();
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private View shownChild() {
        // Child 1 is the container of ad views, and its last (topmost) child is the one on show.
        // Child 0 is the fallback view checked in the empty-playlist test.
        FrameLayout container = (FrameLayout) carousel.getChildAt(1);
        return container.getChildAt(container.getChildCount() - 1);
    }

    @Test
    public void carouselPlaysImageVideoAndWebAdsEachForItsDurationAndSkipsAdsOutsideTheirPlan() {
        // Ad 2's plan ended at 1000 ms and ad 4's file is missing, so only ads 1, 3 and 5 play.
        // The cycle takes 5000 + 3000 + 2000 = 10000 ms and then returns to ad 1.
        carousel.setPlayList(Arrays.asList(
                ad(1, AD.ContentType.IMG, "a.png", 5000),
                new Ad(2, AD.ContentType.IMG, "a.png", 5000, 1000),
                ad(3, AD.ContentType.VDO, "v.mp4", 3000),
                ad(4, AD.ContentType.IMG, "later.png", 5000),
                ad(5, AD.ContentType.WEB, "a.png", 2000)));
        idle(0);
        assertTrue(shownChild() instanceof ImageView);
        // Ad 1's 5000 ms are run in two steps; the video ad shows only once the full duration has
        // passed.
        idle(4000);
        idle(1000);
        VideoViewCompat video = (VideoViewCompat) shownChild();
        ImageView thumbnail = (ImageView) video.getChildAt(1);
        assertTrue(thumbnail.getDrawable() instanceof ColorDrawable);
        // The video cannot start until the host hands it a surface, so its 3000 ms are counted
        // only after this.
        AppPart.surface((TextureVideoView) video.getChildAt(0));
        AppPart.waitFor(video::isPlaying);
        idle(3000);
        // A web ad loads its web content, not its url.
        assertEquals("https://example.org/5", shadowOf((WebView) shownChild()).getLastLoadedUrl());
        idle(2000);
        assertTrue(shownChild() instanceof ImageView);
        // Ad 4 is asked for while ad 3 plays and is skipped with a download each time. Each
        // prepare comes before the current ad ends and names the next ad's file or cover; for
        // example, c.png is the cover of video ad 3.
        assertEquals("[display:a.png, start:1, prepare:c.png, end:1, start:3, download:4, prepare:c.png, download:4, "
                + "end:3, start:5, prepare:a.png, end:5, display:a.png, start:1]", heard.toString());
    }

    @Test
    public void carouselWithNothingToPlayShowsFallbackAndPlaysOnceTheDownloadCompletes() throws Exception {
        // Ad 1 has expired and ad 2's file is missing, so nothing can play: only a download is
        // asked for, the listener hears idle, and the fallback shows.
        carousel.setPlayList(Arrays.asList(
                new Ad(1, AD.ContentType.IMG, "a.png", 5000, 1000),
                ad(2, AD.ContentType.IMG, "b.png", 5000)));
        assertEquals(Color.parseColor("#FF928C"), ((ColorDrawable) carousel.getBackground()).getColor());
        assertEquals(View.VISIBLE, carousel.getChildAt(0).getVisibility());
        assertEquals("[download:2, idle]", heard.toString());

        AppPart.png(folder.getRoot(), "b.png");
        // The runnable given with the download is run only after b.png exists, so the carousel
        // finds ad 2 playable once the main looper runs.
        onDownloaded.get(0).run();
        idle(0);
        assertEquals(View.INVISIBLE, carousel.getChildAt(0).getVisibility());
        assertEquals("[download:2, idle, display:b.png, start:2]", heard.toString());
    }

    @Test
    public void pausedCarouselHoldsItsVideoAdUntilResumed() {
        AD first = ad(1, AD.ContentType.VDO, "v.mp4", 3000);
        AD second = ad(2, AD.ContentType.IMG, "a.png", 1000);
        carousel.setPlayList(Arrays.asList(first, second));
        idle(0);
        VideoViewCompat video = (VideoViewCompat) shownChild();
        AppPart.surface((TextureVideoView) video.getChildAt(0));
        AppPart.waitFor(video::isPlaying);
        carousel.pause();
        assertFalse(video.isPlaying());
        // 5000 ms is longer than the 3000 ms video ad, yet while paused the carousel keeps the
        // first ad as its tag.
        idle(5000);
        assertSame(first, carousel.getTag());
        carousel.resume();
        assertTrue(video.isPlaying());
        // After resume, the video ad still gets its full 3000 ms before the second ad takes over.
        idle(3000);
        assertSame(second, carousel.getTag());
    }

    @Test
    public void aPlayListSetTwiceBeforeItsFirstTickRunsPlaysInOneCycle() {
        carousel.setPlayList(Arrays.asList(ad(1, AD.ContentType.IMG, "a.png", 5000)));
        AD second = ad(2, AD.ContentType.IMG, "a.png", 5000);
        // The second list replaces the first before any tick has run, so ad 1 never starts; only
        // ads 2 and 3 show up in heard.
        carousel.setPlayList(Arrays.asList(second, ad(3, AD.ContentType.IMG, "a.png", 5000)));
        idle(0);
        assertSame(second, carousel.getTag());
        idle(5000);
        assertEquals("[display:a.png, start:2, prepare:a.png, end:2, display:a.png, start:3]", heard.toString());
    }

    @Test
    public void reattachedCarouselPlaysANewListOnItsVideoChild() {
        carousel.setPlayList(Arrays.asList(ad(1, AD.ContentType.VDO, "v.mp4", 3000)));
        idle(0);
        VideoViewCompat video = (VideoViewCompat) shownChild();
        TextureVideoView player = (TextureVideoView) video.getChildAt(0);
        AppPart.surface(player);
        AppPart.waitFor(video::isPlaying);
        ViewGroup parent = (ViewGroup) carousel.getParent();
        parent.removeView(carousel);
        // The host's part: a device destroys the texture of a detached view.
        player.getSurfaceTextureListener().onSurfaceTextureDestroyed(new SurfaceTexture(false));
        parent.addView(carousel);
        AD second = ad(2, AD.ContentType.VDO, "v.mp4", 3000);
        carousel.setPlayList(Arrays.asList(second));
        idle(0);
        assertSame(second, carousel.getTag());
        // The new list plays on the same VideoViewCompat child rather than on a new one, and it
        // needs a fresh surface handed to the same player.
        assertSame(video, shownChild());
        AppPart.surface(player);
        AppPart.waitFor(video::isPlaying);
    }

    @Test
    public void nextValidAdIsSearchedInARingAfterTheCurrentOne() {
        // nextIndex returns the index after the current one, wrapping to 0 after the last: 2 in a
        // list of 3 gives 0, -1 gives 0, and an empty list gives -1.
        assertEquals(-1, CarouselView.nextIndex(0, new ArrayList<>()));
        assertEquals(1, CarouselView.nextIndex(0, Arrays.asList(1, 2, 3)));
        assertEquals(0, CarouselView.nextIndex(2, Arrays.asList(1, 2, 3)));
        assertEquals(0, CarouselView.nextIndex(-1, Arrays.asList(1, 2, 3)));

        AD first = ad(0, AD.ContentType.IMG, "a.png", 1000);
        AD second = ad(1, AD.ContentType.IMG, "a.png", 1000);
        carousel.appendPlayList(Arrays.asList(first, second,
                ad(2, AD.ContentType.IMG, "later.png", 1000),
                new Ad(3, AD.ContentType.IMG, "a.png", 1000, 1000)));
        // Searching after index 1 skips ad 2 (missing file, so a download is asked) and ad 3 (plan
        // ended at 1000), then wraps to index 0.
        assertSame(first, carousel.findNextValid(1));
        assertSame(second, carousel.findNextValid(0));
        assertSame(first, carousel.findNextValid(3));
        // Only one download is recorded: appending does not ask for one, and the search after 0
        // stops at index 1 before reaching ad 2.
        assertEquals("[download:2]", heard.toString());
    }
}
