/*
 * Wraps an IVideo player and a cover ImageView in one layout, and keeps the cover on top until the
 * video actually renders. setData shows and loads the cover, then sets the URI, which clears the
 * prepared flag. When the player reports prepared, a pool task applies looping and volume and
 * starts playback. Meanwhile a timed wait hides the cover at the first rendered frame, or after
 * 2000 ms if no frame arrives first. Player callbacks go through static listener classes that
 * reach this view through a reference that may come back null, and each one checks for that before
 * acting.
 */
package com.allezo.component_widget.vdo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.allezo.component_log.Log;
import com.allezo.component_utils.SoftCls;
import com.allezo.component_utils.SoftRunnable;
import com.allezo.component_widget.R;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.OnResourceReadyListener;
import com.allezo.component_widget.v2.ViewFactory;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoViewCompat extends RelativeLayout implements IVideo {
    /**
     * Cleared to null by release's pool task and by detach, so every use checks for null.
     */
    private IVideo video;
    private Uri mUri;
    private ComponentManager.VideoType videoType;
    private ImageView imageView;
    /**
     * Defaults to looping; VideoControl overrides it through setCycle with its own flag when it
     * creates the view.
     */
    private boolean isLooping = true;
    private float leftVolume, rightVolume;
    /**
     * Set in onPrepared and cleared in setUri, and seekTo does nothing while it is false. It is
     * atomic because it is written from player callbacks and read by seekTo.
     */
    private AtomicBoolean isPrepared = new AtomicBoolean(false);
    /**
     * Stamped in setData; diff then holds the milliseconds from that stamp until the start task
     * runs.
     */
    private long lastSetTimeMillis;
    private long diff;

    public static final String TAG = VideoViewCompat.class.getSimpleName();

    private OnVideoViewListener onVideoViewListener;

    public VideoViewCompat(Context context) {
        this(context, ComponentManager.VideoType.TEXTURE);
    }

    public VideoViewCompat(Context context, ComponentManager.VideoType type) {
        super(context);
        videoType = type;
        init();
    }

    private void init() {
        Context ctx = getContext();
        // ViewFactory picks the player for videoType. The internal listeners are installed here.
        // The public completion setter only stores a callback for them to forward to, while the
        // error setter replaces the logging listener outright.
        video = ViewFactory.generateVideo(ctx, videoType);
        video.setOnErrorListener(new StaticOnErrorListener(this));
        video.setOnPreparedListener(new StaticOnPreparedListener(this));
        video.setOnCompletionListener(new StaticOnCompletionListener(this));
        addView(video.view(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView = new ImageView(ctx);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Added after the player, so the cover is drawn above it.
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    static class OnResourceReady extends SoftCls<VideoViewCompat> implements OnResourceReadyListener {
        public OnResourceReady(VideoViewCompat reference) {
            super(reference);
        }

        @Override
        public void onResourceReady(Drawable resource) {
            if (softReference == null) return;
            VideoViewCompat reference = softReference.get();
            if (reference == null) return;
            if (reference.imageView == null) return;
            // Sets the drawable only while the cover is still visible, so a cover that loads after
            // rendering has started does not reappear over the video. The thumbnail callback fires
            // either way, even for a null drawable.
            if (resource != null && reference.imageView.getVisibility() == VISIBLE) {
                reference.imageView.setImageDrawable(resource);
            }
            if (reference.onVideoViewListener != null) {
                reference.onVideoViewListener.onVideoThumbnailReady();
            }
        }
    }

    public void setData(Uri uri, File thumbnailPath, int width, int height) {
        lastSetTimeMillis = System.currentTimeMillis();
        // The cover counts only if its file exists and is non-empty. It is brought to front and
        // shown before the async load, so it covers the player while the new source prepares.
        if (isValidFile(thumbnailPath)) {
            imageView.bringToFront();
            imageView.setVisibility(VISIBLE);
            ComponentManager.getInstance().getAssist().prepare(thumbnailPath, width, height, new OnResourceReady(this));
        } else {
            Log.w(uri.toString() + ",视频第一帧不存在");
        }
        setUri(uri);
    }

    @Deprecated
    public void setUri(Uri uri) {
        mUri = uri;
        // Cleared so seekTo is ignored until the new source is prepared, and no earlier seek
        // target holds back seeks in the new source.
        isPrepared.set(false);
        setTag(R.id.tag_video_seek, null);
        if (video != null) video.setUri(uri);
    }

    @Override
    public View view() {
        return this;
    }

    /**
     * Prepared handling is internal (see StaticOnPreparedListener), so an outside prepared
     * listener is ignored.
     */
    @Deprecated
    @Override
    public void setOnPreparedListener(IMediaPlayerCompat.OnPreparedListener onPreparedListener) {
    }

    @Override
    public void pause() {
        if (video != null) video.pause();
    }

    @Override
    public void start() {
        if (video != null) video.start();
    }

    @Override
    public void stop() {
        if (video != null) video.stop();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only drops the references and does not stop the player, so owners such as VideoControl
        // stop it first.
        imageView = null;
        video = null;
    }

    static class ReleaseTask extends SoftRunnable<VideoViewCompat> {
        public ReleaseTask(VideoViewCompat reference) {
            super(reference);
        }

        @Override
        protected void onRun(@NonNull VideoViewCompat reference) {
            if (reference.video != null) {
                reference.video.release();
                reference.video = null;
            }
        }
    }

    @Override
    public void release() {
        // The player is released on the pool thread, while the cover is removed at once on the
        // caller's thread.
        ComponentManager.getInstance().pool.execute(new ReleaseTask(this));
        if (imageView != null) {
            removeView(imageView);
            imageView = null;
        }
    }

    @Override
    public boolean isPlaying() {
        return video != null && video.isPlaying();
    }

    @Override
    public int getCurrentPosition() {
        return video != null ? video.getCurrentPosition() : 0;
    }

    public void setCycle(boolean cycle) {
        isLooping = cycle;
    }

    public void setMute(boolean isMute) {
        leftVolume = rightVolume = isMute ? 0F : 1F;
    }

    @Override
    public void seekTo(int msec) {
        if (isPrepared.get() && video != null) {
            int currentPosition = video.getCurrentPosition();
            // Seeks only when the target is at least 500 ms from the current position and canSeek
            // allows it. The target is then kept in a view tag, which setUri clears.
            if (Math.abs(msec - currentPosition) >= 500 && canSeek(currentPosition)) {
                video.seekTo(msec);
                setTag(R.id.tag_video_seek, msec);
            }
        }
    }

    private boolean canSeek(int currentPosition) {
        Object tag = getTag(R.id.tag_video_seek);
        // Allows a seek when none is recorded, or when playback has moved at least 1000 ms past
        // the last target. After a seek to 10000, a position of 10600 blocks further seeks and
        // 11000 allows them again. A position before the last target gives a negative difference
        // and also blocks.
        return tag == null || currentPosition - (Integer) tag >= 1000;
    }

    private static class StaticOnPreparedListener extends SoftCls<VideoViewCompat> implements IMediaPlayerCompat.OnPreparedListener {
        public StaticOnPreparedListener(VideoViewCompat reference) {
            super(reference);
        }

        @Override
        public void onPrepared(IMediaPlayerCompat mp) {
            if (softReference == null) return;
            VideoViewCompat reference = softReference.get();
            if (reference == null) return;
            reference.isPrepared.set(true);
            // The cover stays up until the first frame renders or 2000 ms pass. A pool thread
            // waits on the latch for up to that long, then runs the timeout runnable, which posts
            // the hide 100 ms later.
            TimeOutRunnable runnable = new TimeOutRunnable(reference);
            CountDownLatch latch = runOnTimeOut(2000, runnable);
            // Rendering start counts the latch down and ends the wait early; without a latch, the
            // runnable's onRun is called directly. Every info event is reported as handled.
            mp.setOnInfoListener((mp1, what, extra) -> {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    if (latch != null) latch.countDown();
                    else {
                        runnable.onRun(reference);
                    }
                }
                return true;
            });
            // Looping, volume and start are applied by a pool task, after the timeout wait has
            // been set up.
            ComponentManager.getInstance().pool.execute(new StartRunnable(reference, mp));
        }

        public CountDownLatch runOnTimeOut(long time, Runnable runnable) {
            if (softReference == null) return null;
            VideoViewCompat reference = softReference.get();
            if (reference == null) return null;
            final CountDownLatch latch = new CountDownLatch(1);
            // The runnable runs in finally, so it still runs when the wait times out or is
            // interrupted.
            ComponentManager.getInstance().pool.execute(() -> {
                        try {
                            latch.await(time, TimeUnit.MILLISECONDS);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } finally {
                            runnable.run();
                        }
                    }
            );
            return latch;
        }
    }

    private static class StartRunnable extends SoftRunnable<VideoViewCompat> {
        private IMediaPlayerCompat mp;

        public StartRunnable(VideoViewCompat reference, IMediaPlayerCompat mp) {
            super(reference);
            this.mp = mp;
        }

        @Override
        protected void onRun(@NonNull VideoViewCompat reference) {
            if (mp != null) {
                // Applied on every prepare, so setCycle and setMute take effect from the next
                // prepared source.
                mp.setLooping(reference.isLooping);
                mp.setVolume(reference.leftVolume, reference.rightVolume);
            }
            // Records the delay since setData before starting playback. A release may have dropped
            // the player meanwhile.
            reference.onStart();
            IVideo video = reference.video;
            if (video != null) video.start();
        }
    }

    private void onStart() {
        diff = System.currentTimeMillis() - lastSetTimeMillis;
    }

    private static class TimeOutRunnable extends SoftRunnable<VideoViewCompat> {
        public TimeOutRunnable(VideoViewCompat reference) {
            super(reference);
        }

        @Override
        protected void onRun(@NonNull VideoViewCompat reference) {
            // postDelayed queues the hide 100 ms later on the view's UI thread, moving the work
            // off the pool thread.
            reference.postDelayed(new PostRunnable(reference), 100);
        }
    }

    private static class PostRunnable extends SoftRunnable<VideoViewCompat> {
        public PostRunnable(VideoViewCompat reference) {
            super(reference);
        }

        @Override
        protected void onRun(@NonNull VideoViewCompat reference) {
            if (reference.imageView != null) {
                // Hides the cover and swaps in a transparent drawable, so the image view no longer
                // holds the loaded cover; then reports rendering start.
                reference.imageView.setVisibility(INVISIBLE);
                reference.imageView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            if (reference.onVideoViewListener != null) {
                reference.onVideoViewListener.onVideoRenderingStart();
            }
        }
    }

    private static class StaticOnCompletionListener extends SoftCls<VideoViewCompat> implements IMediaPlayerCompat.OnCompletionListener {

        public StaticOnCompletionListener(VideoViewCompat reference) {
            super(reference);
        }

        @Override
        public void onCompletion(IMediaPlayerCompat mp) {
            if (softReference == null) return;
            VideoViewCompat reference = softReference.get();
            if (reference == null) return;
            // Reads the listener stored by setOnCompletionListener at completion time, so it can
            // be set at any point after init.
            if (reference.onCompletionListener != null) {
                reference.onCompletionListener.onCompletion(mp);
            }
        }
    }

    static class StaticOnErrorListener extends SoftCls<VideoViewCompat> implements IMediaPlayerCompat.OnErrorListener {

        public StaticOnErrorListener(VideoViewCompat reference) {
            super(reference);
        }

        @Override
        public boolean onError(IMediaPlayerCompat mp, int what, int extra) {
            if (softReference == null) return true;
            VideoViewCompat reference = softReference.get();
            // Logs the source path with the error codes, or uses an empty prefix if the view or
            // URI is gone. It returns true for every error, reporting each one as handled.
            Log.e((reference == null || reference.mUri == null ? "" : reference.mUri.getPath())
                    + ",what : " + what + ",extra : " + extra);
            return true;
        }
    }

    protected boolean isValidFile(File thumbnailPath) {
        if (thumbnailPath == null) return false;
        if (!thumbnailPath.exists()) return false;
        return thumbnailPath.length() > 0;
    }

    public void setOnVideoViewListener(OnVideoViewListener onVideoViewListener) {
        this.onVideoViewListener = onVideoViewListener;
    }

    public interface OnVideoViewListener {

        void onVideoRenderingStart();

        void onVideoThumbnailReady();
    }

    private IMediaPlayerCompat.OnCompletionListener onCompletionListener;

    @Override
    public void setOnErrorListener(IMediaPlayerCompat.OnErrorListener onErrorListener) {
        // Passes the listener straight to the player, replacing the logging StaticOnErrorListener
        // installed in init.
        video.setOnErrorListener(onErrorListener);
    }

    @Override
    public void setOnCompletionListener(IMediaPlayerCompat.OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }
}
