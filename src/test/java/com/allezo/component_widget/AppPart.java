/*
 * Supplies the host side of the component library for Robolectric tests. reset puts a LocalAssist
 * over a test folder onto the shared ComponentManager and sets its display, video and sync
 * settings back to known values; show then lays slot data out in one template on a screen inside
 * an activity. LocalAssist resolves every url as a file name under that folder and records its
 * displays, downloads and valid data in public lists that tests read afterwards. waitFor and
 * holding poll a condition under a five-second wall-clock limit. For video, surface runs
 * handSurface and then opened, playing the device's part in that order.
 */
package com.allezo.component_widget;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.allezo.component_widget.html.HtmlContent;
import com.allezo.component_widget.html.HtmlWidgetGenerateInterceptor;
import com.allezo.component_widget.img.ImageContent;
import com.allezo.component_widget.img.ImageGenerateInterceptor;
import com.allezo.component_widget.qr_cast.QrCastWidgetGenerateInterceptor;
import com.allezo.component_widget.qr_cast.ThrowingScreenContent;
import com.allezo.component_widget.slot.SlotContent;
import com.allezo.component_widget.slot.SlotGenerateInterceptor;
import com.allezo.component_widget.time.TimeContent;
import com.allezo.component_widget.time.TimeWidgetGenerateInterceptor;
import com.allezo.component_widget.txt.TextContent;
import com.allezo.component_widget.txt.TextGenerateInterceptor;
import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.IAssist;
import com.allezo.component_widget.v2.IContent;
import com.allezo.component_widget.v2.IDisplayData;
import com.allezo.component_widget.v2.ISlotData;
import com.allezo.component_widget.v2.ITemplateData;
import com.allezo.component_widget.v2.OnResourceReadyListener;
import com.allezo.component_widget.v2.ScreenView;
import com.allezo.component_widget.v2.Temp;
import com.allezo.component_widget.v2.TemplateView;
import com.allezo.component_widget.vdo.TextureVideoView;
import com.allezo.component_widget.vdo.VideoContent;
import com.allezo.component_widget.vdo.VideoGenerateInterceptor;
import com.allezo.component_widget.web.WebContent;
import com.allezo.component_widget.web.WebWidgetGenerateInterceptor;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What an app supplies to the library in the tests: an IAssist over a local folder, slot, template
 * and display data, and a display callback that writes down what it hears.
 */
public class AppPart {

    /**
     * setup() takes the activity through create, start and resume, so views set as its content are
     * attached to a window.
     */
    public static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Sets a fresh assist over dir and clears what earlier tests left on ComponentManager. */
    public static LocalAssist reset(File dir) {
        // ComponentManager is a single shared instance, so interceptors and settings from an
        // earlier test are still there unless each one is set again here.
        ComponentManager manager = ComponentManager.getInstance();
        // This also removes interceptors, so tests must add theirs after calling reset; any added
        // before it are lost.
        manager.cleanWidgetGenerateInterceptors();
        manager.setDisplayType(ComponentManager.DisplayType.XY);
        manager.setVideoType(ComponentManager.VideoType.TEXTURE);
        manager.setSyncPlay(false);
        manager.setVideoRealTimeSync(false);
        LocalAssist assist = new LocalAssist(dir);
        manager.setAssist(assist);
        return assist;
    }

    /** Lays the slots out in one template on a screen, shown in the activity. */
    public static TemplateView show(Activity activity, ISlotData... slots) {
        // The template fills the whole screen, since -1 is MATCH_PARENT for both width and height.
        ScreenView screen = new ScreenView(activity, 1);
        TemplateView template = TemplateView.generateTemplateView(activity, new TemplateData(slots));
        screen.addTemplateView(template, new FrameLayout.LayoutParams(-1, -1));
        activity.setContentView(screen);
        return template;
    }

    /** Writes a small real PNG image. */
    public static File png(File dir, String name) throws IOException {
        // An 8x8 red ARGB_8888 bitmap compressed as PNG is small but real, so
        // BitmapFactory.decodeFile in the assists can decode it into a drawable.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static File write(File dir, String name, byte[] bytes) throws IOException {
        File file = new File(dir, name);
        // Creating the parent folders lets names with a subfolder, such as "promo/index.html", be
        // written; folders that already exist are left alone.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /**
     * Lets the main looper run, 10 ms of its clock a step, until the condition holds; work on the
     * library's pools goes on meanwhile.
     */
    public static void waitFor(BooleanSupplier condition) {
        // The limit is real time, not looper time. A condition that never comes true fails the
        // test after about five seconds with "timed out".
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Each pass moves the main looper's clock 10 ms and runs what falls due, then sleeps
            // 10 ms of real time so the pool threads can progress. For example, 30 passes advance
            // the looper about 300 ms.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The host's part of video playback: media info for every file, and a SurfaceTexture handed to
     * the player view once the library has taken the file's uri, as a device hands it after layout.
     * Returns the player once the library has opened the file on it.
     */
    public static MediaPlayer surface(TextureVideoView view) {
        // Every data source gets media info of 60000 ms duration and 0 preparation delay, so any
        // existing file, even a one-byte one, can be prepared and played by ShadowMediaPlayer.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        handSurface(view);
        return opened(view);
    }

    public static void handSurface(TextureVideoView view) {
        // holding does not run the main looper, so only another thread, or work already done, can
        // set mUri here. The surface is handed only after that, at a size of 640x360.
        holding(() -> ReflectionHelpers.getField(view, "mUri") != null);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 640, 360);
    }

    /**
     * Waits, with the main looper held, until the library's pool thread has asked the player to
     * prepare, so the prepared callback finds the view in its preparing state.
     */
    public static MediaPlayer opened(TextureVideoView view) {
        // The main looper stays held while polling, so the prepared callback posted to it cannot
        // run before the state has been seen. Idle the looper afterwards, as waitFor does, to let
        // playback start.
        holding(() -> ReflectionHelpers.<Integer>getField(view, "mCurrentState") == 1);
        return view.getMediaPlayer();
    }

    /**
     * Unlike waitFor, this loop only sleeps 5 ms between checks and never idles the main looper.
     * It is limited to the same five seconds.
     */
    private static void holding(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A url is treated as a file name under dir; for example, "a.png" maps to dir/a.png. Calls the
     * library makes are appended to the public lists in the order they arrive.
     */
    public static class LocalAssist implements IAssist {
        final File dir;
        /**
         * Downloads are only recorded; no file is written, so the file stays missing until the
         * test writes it itself.
         */
        public final List<String> slotDownloads = new ArrayList<>();
        public final List<String> displayDownloads = new ArrayList<>();
        public final List<String> shown = new ArrayList<>();
        public final List<IDisplayData> valid = new ArrayList<>();
        /**
         * This stays null until a test sets it, and getMaterialScaleSize hands it back unchanged
         * whatever level, file or size it is asked about.
         */
        public Point scaleSize;

        LocalAssist(File dir) {
            this.dir = dir;
        }

        @Override
        public File url2File(String url) {
            // A null url maps to a null file; any other url is resolved under dir.
            return url == null ? null : new File(dir, url);
        }

        @Override
        public Uri file2Uri(File file) {
            return Uri.fromFile(file);
        }

        @Override
        public long currentNetTimeMillis() {
            return System.currentTimeMillis();
        }

        @Override
        public Point getMaterialScaleSize(int level, File sourceUrl, int width, int height) {
            return scaleSize;
        }

        @Override
        public void display(File file, int width, int height, ImageView iv) {
            // Entries look like "a.png@960x540", which lets tests check the size the library asked
            // for. The file is decoded on the calling thread.
            shown.add(file.getName() + "@" + width + "x" + height);
            iv.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        }

        @Override
        public void display(String url, int width, int height, ImageView iv) {
            display(url2File(url), width, height, iv);
        }

        @Override
        public void prepare(File file, int width, int height, OnResourceReadyListener listener) {
            // The listener is answered at once, on the caller's thread, with an opaque colour
            // drawable, whatever the file.
            listener.onResourceReady(new ColorDrawable(0xFF112233));
        }

        @Override
        public void preload(String path, int width, int height) {
        }

        @Override
        public int parseColor(String color) {
            // Color.parseColor throws IllegalArgumentException for a colour string it does not
            // know.
            return Color.parseColor(color);
        }

        @Override
        public File imageBase642File(String base64, int width, int height, int screenId) {
            // Base64 images are never turned into files here; every call returns null.
            return null;
        }

        @Override
        public void downloadSlot(Temp temp, String url) {
            slotDownloads.add(url);
        }

        @Override
        public void downloadDisplayData(IDisplayData data, String url) {
            displayDownloads.add(url);
        }

        @Override
        public void onDisplayDataValid(IDisplayData data) {
            valid.add(data);
        }

        @Override
        public boolean isValidFile(File file, String fileMd5, String des) {
            // A file counts as valid only by existing; the md5 and the description are not
            // checked.
            return file != null && file.exists();
        }

        @Override
        public PendingIntent alarmBroadcast(Context context, int id, long triggerAtTime, Intent intent) {
            return null;
        }
    }

    /**
     * Every slot reports screen 1 and template 7, the same ids TemplateData reports.
     */
    public static class SlotData implements ISlotData {
        final int slotId, left, top, width, height;
        final String type;
        final IContent content;

        public SlotData(int slotId, String type, IContent content, int left, int top, int width, int height) {
            this.slotId = slotId;
            this.type = type;
            this.content = content;
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }

        public int getScreenId() { return 1; }
        public int getTemplateId() { return 7; }
        public int getSlotId() { return slotId; }
        public String getType() { return type; }
        public IContent getSlotContent() { return content; }
        public int width() { return width; }
        public int height() { return height; }
        public int left() { return left; }
        public int top() { return top; }
    }

    public static class TemplateData implements ITemplateData {
        final List<ISlotData> slots;

        public TemplateData(ISlotData... slots) {
            // Arrays.asList gives a fixed-size list backed by the array, so adding or removing
            // slots later throws.
            this.slots = Arrays.asList(slots);
        }

        public int getScreenId() { return 1; }
        public int getTemplateId() { return 7; }
        public List<ISlotData> getSlotDataList() { return slots; }
        public boolean hasNextTemplate() { return false; }
        public int width() { return 1920; }
        public int height() { return 1080; }
        public int left() { return 0; }
        public int top() { return 0; }
    }

    /**
     * The plan runs from 0 to Long.MAX_VALUE, so the data is always within its plan. Display start
     * and end updates are dropped and their getters stay at 0, and the trace id is "trace-"
     * followed by the id.
     */
    public static class DisplayData implements IDisplayData {
        final int id;
        final String adType;
        final IContent content;
        final long durationMillis;

        public DisplayData(int id, String adType, IContent content, long durationMillis) {
            this.id = id;
            this.adType = adType;
            this.content = content;
            this.durationMillis = durationMillis;
        }

        public void updateDisplayStartTimeMillis(long millis) { }
        public void updateDisplayEndTimeMillis(long millis) { }
        public long getDisplayStartTimeMillis() { return 0; }
        public long getDisplayEndTimeMillis() { return 0; }
        public String getAdType() { return adType; }
        public int getId() { return id; }
        public int getScreenId() { return 1; }
        public int getTemplateId() { return 7; }
        public int getSlotId() { return 1; }
        public String getTrackUrl() { return null; }
        public long getDurationMillis() { return durationMillis; }
        public long getPlanStartMillis() { return 0; }
        public long getPlanEndMillis() { return Long.MAX_VALUE; }
        public Level level() { return Level.NORAML; }
        public String getTraceId() { return "trace-" + id; }
        /**
         * The cast is unchecked; asking for another content type fails with ClassCastException
         * only where the caller uses the result.
         */
        @SuppressWarnings("unchecked")
        public <Content extends IContent> Content getDisplayContent() { return (Content) content; }
        public int getLimitType() { return STRATEGY_TYPE_UNLIMITED; }
        public int getLimitCount() { return 0; }
        public Map<Integer, List<Integer>> getStrategies() { return null; }
        public int hashCodeBySlot() { return id; }
        public int sort() { return 0; }
    }

    /** Writes each callback as "start:id", "ing:id:offset", "end:id" or "idle", with its source. */
    public static class Callbacks implements BasicSlotView.DisplayCallback {
        public final List<String> heard = new ArrayList<>();
        public final List<BasicSlotView> sources = new ArrayList<>();

        public void onDisplayStart(BasicSlotView slotView, IDisplayData data) {
            sources.add(slotView);
            heard.add("start:" + data.getId());
        }

        public void onDisplayIng(BasicSlotView slotView, IDisplayData data, int offset) {
            sources.add(slotView);
            heard.add("ing:" + data.getId() + ":" + offset);
        }

        public void onDisplayEnd(BasicSlotView slotView, IDisplayData data) {
            sources.add(slotView);
            heard.add("end:" + data.getId());
        }

        public void onIdle(BasicSlotView slotView) {
            sources.add(slotView);
            heard.add("idle");
        }
    }

    // The app's interceptors: each hands back the content object it is given.

    public static class Images extends ImageGenerateInterceptor {
        /**
         * Each interceptor casts its argument, so content of any other type throws
         * ClassCastException.
         */
        public ImageContent onInterceptorContent(Object object) { return (ImageContent) object; }
    }

    public static class Texts extends TextGenerateInterceptor {
        public TextContent onInterceptorContent(Object object) { return (TextContent) object; }
    }

    public static class Videos extends VideoGenerateInterceptor {
        public VideoContent onInterceptorContent(Object object) { return (VideoContent) object; }
    }

    public static class Slots extends SlotGenerateInterceptor {
        public SlotContent onInterceptorContent(Object object) { return (SlotContent) object; }
    }

    public static class Htmls extends HtmlWidgetGenerateInterceptor {
        public HtmlContent onInterceptorContent(Object object) { return (HtmlContent) object; }
    }

    public static class Sweeps extends QrCastWidgetGenerateInterceptor {
        public ThrowingScreenContent onInterceptorContent(Object object) { return (ThrowingScreenContent) object; }
    }

    public static class Times extends TimeWidgetGenerateInterceptor {
        public TimeContent onInterceptorContent(Object object) { return (TimeContent) object; }
    }

    public static class Webs extends WebWidgetGenerateInterceptor {
        public WebContent onInterceptorContent(Object object) { return (WebContent) object; }
    }
}
