package com.allezo.component_widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class VideoViewCompat extends RelativeLayout implements IVideo {
    public static final int WHICH_VIDEO_VIEW = 1;
    public static final int WHICH_TEXTURE_VIEW = 2;
    private static final long defTimeOut = 2000;

    private boolean isCycle = true;
    private boolean isMute;
    /**
     * Core size 0 with a SynchronousQueue gives each task its own thread, up to 127 at once, and
     * idle threads end after 10 s. A timeout wait holds one thread for up to 2 s, so StartTask
     * runs on another thread instead of queueing behind it. With all 127 threads busy, execute
     * throws RejectedExecutionException.
     */
    private final ExecutorService pool = new ThreadPoolExecutor(0, 127, 10L, TimeUnit.SECONDS, new SynchronousQueue<>(), new ThreadFactory("VideoViewCompat"));
    private int which = 2; // VideoView, TextureView
    private IVideo video;
    private ImageView thumbnailView;
    private OnVideoViewListener onVideoViewListener;

    public VideoViewCompat(Context context) {
        super(context);
        init();
    }

    public VideoViewCompat(Context context, int which) {
        super(context);
        this.which = which;
        init();
    }

    private void init() {
        Context context = getContext();
        // Any value other than WHICH_TEXTURE_VIEW selects VideoView.
        if (WHICH_TEXTURE_VIEW == which) {
            video = new TextureVideoView(context);
        } else {
            video = new VideoView(context);
        }
        video.setOnPreparedListener(new InternalListener(new WeakReference<>(this)));
        addView(video.view(), new LayoutParams(-1, -1));

        thumbnailView = new ImageView(context);
        thumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(thumbnailView, new LayoutParams(-1, -1));
    }

    @Override
    public void setCycle(MediaPlayer mediaPlayer, boolean isCycle) {
        this.isCycle = isCycle;
    }

    public void setData(Uri uri, Drawable uriFontDrawable) {
        // The thumbnail is set before the uri so the cover is in place before preparing starts.
        setThumbnail(uriFontDrawable);
        setUri(uri);
    }

    void setThumbnail(Drawable thumbnail) {
        if (null != thumbnail) {
            // bringToFront keeps the thumbnail above the video surface, which was added first. A
            // null thumbnail changes nothing and sends no callback.
            thumbnailView.bringToFront();
            thumbnailView.setVisibility(VISIBLE);
            thumbnailView.setImageDrawable(thumbnail);
            if (null != onVideoViewListener) {
                onVideoViewListener.onVideoThumbnailReady();
            }
        }
    }

    @Override
    @Deprecated
    public void setUri(Uri uri) {
        video.setUri(uri);
    }

    @Override
    public View view() {
        return this;
    }

    @Override
    @Deprecated
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
    }

    @Override
    public void pause() {
        if (null != video) {
            video.pause();
        }
    }

    @Override
    public void start() {
        if (null != video) {
            video.start();
        }
    }

    @Override
    public void release() {
        if (null != video) {
            video.release();
        }
    }

    @Override
    public boolean isPlaying() {
        return video.isPlaying();
    }

    @Override
    public void setMute(MediaPlayer mediaPlayer, boolean isMute) {
        this.isMute = isMute;
    }

    @Override
    protected void onDetachedFromWindow() {
        // After shutdown no new tasks are accepted, but a timeout wait that is already running
        // still completes.
        if (!pool.isShutdown()) {
            pool.shutdown();
        }
        release();
        super.onDetachedFromWindow();
    }

    static class StartTask implements Runnable {
        private WeakReference<IVideo> videoRef;

        public StartTask(WeakReference<IVideo> videoRef) {
            this.videoRef = videoRef;
        }

        @Override
        public void run() {
            if (null == videoRef) {
                return;
            }

            IVideo iVideo = videoRef.get();
            if (null == iVideo) {
                return;
            }

            iVideo.start();
        }
    }

    static class InternalListener implements MediaPlayer.OnPreparedListener, Runnable {
        private WeakReference<VideoViewCompat> videoViewCompatRef;

        public InternalListener(WeakReference<VideoViewCompat> videoViewCompatRef) {
            this.videoViewCompatRef = videoViewCompatRef;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            if (null == videoViewCompatRef) {
                return;
            }
            VideoViewCompat videoViewCompat = videoViewCompatRef.get();
            if (null == videoViewCompat) {
                return;
            }
            // The thumbnail is hidden 100 ms after the first video frame, which the info listener
            // reports by counting down the latch, or after defTimeOut (2000 ms) if no such frame
            // is reported. This covers sources that never send that info code.
            CountDownLatch countDownLatch = runOnTimeOut(videoViewCompat.pool, defTimeOut, this);
            // Returning true marks every info event as handled. Only code 3 releases the latch
            // early.
            mp.setOnInfoListener((player, what, extra) -> {
                if (3 == what) { // MEDIA_INFO_VIDEO_RENDERING_START
                    countDownLatch.countDown();
                }
                return true;
            });
            // The cycle and mute flags are only stored by their setters and reach the player here,
            // once per prepare.
            videoViewCompat.video.setCycle(mp, videoViewCompat.isCycle);
            videoViewCompat.video.setMute(mp, videoViewCompat.isMute);
            // start() runs on a pool thread, not the UI thread.
            videoViewCompat.pool.execute(new StartTask(new WeakReference<>(videoViewCompat.video)));
        }

        /**
         * Runs given task once the returned latch is counted down or the specified {@code timeout} period expires.
         *
         * @param pool     where to run tasks
         * @param timeout  in milliseconds
         * @param runnable task to run
         * @return CountDownLatch. Counting it down runs the task before the timeout
         */
        public CountDownLatch runOnTimeOut(ExecutorService pool, final long timeout, final InternalListener runnable) {
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            // The task runs in finally, so an interrupted wait still hides the thumbnail and
            // notifies the listener.
            pool.execute(() -> {
                try {
                    countDownLatch.await(timeout, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    runnable.run();
                }
            });
            return countDownLatch;
        }

        @Override
        public void run() {
            if (null == videoViewCompatRef) {
                return;
            }

            VideoViewCompat videoViewCompat = videoViewCompatRef.get();
            if (null == videoViewCompat) {
                return;
            }

            // 100毫秒后隐藏缩略图
            videoViewCompat.postDelayed(new ThumbnailInvisibleTask(new WeakReference<>(videoViewCompat.thumbnailView)), 100);
            videoViewCompat.post(new VideoRenderingStartTask(new WeakReference<>(videoViewCompat.onVideoViewListener)));
        }
    }

    static class ThumbnailInvisibleTask implements Runnable {
        private WeakReference<ImageView> thumbnailViewRef;

        public ThumbnailInvisibleTask(WeakReference<ImageView> thumbnailViewRef) {
            this.thumbnailViewRef = thumbnailViewRef;
        }

        @Override
        public void run() {
            if (null == thumbnailViewRef) {
                return;
            }

            ImageView imageView = thumbnailViewRef.get();
            if (null == imageView) {
                return;
            }

            imageView.setVisibility(INVISIBLE);
            // The transparent drawable replaces the thumbnail, so this view stops referencing the
            // old image.
            imageView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT)); // 释放资源
        }
    }

    public void setOnVideoViewListener(OnVideoViewListener onVideoViewListener) {
        this.onVideoViewListener = onVideoViewListener;
    }

    static class VideoRenderingStartTask implements Runnable {
        private WeakReference<OnVideoViewListener> onVideoViewListenerRef;

        public VideoRenderingStartTask(WeakReference<OnVideoViewListener> onVideoViewListenerRef) {
            this.onVideoViewListenerRef = onVideoViewListenerRef;
        }

        @Override
        public void run() {
            if (null == onVideoViewListenerRef) {
                return;
            }

            OnVideoViewListener onVideoViewListener = onVideoViewListenerRef.get();
            if (null == onVideoViewListener) {
                return;
            }

            onVideoViewListener.onVideoRenderingStart();
        }
    }

    public interface OnVideoViewListener {
        void onVideoThumbnailReady();

        void onVideoRenderingStart();
    }
}
