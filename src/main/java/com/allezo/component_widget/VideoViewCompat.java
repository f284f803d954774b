/*
 * Wraps one of two video widgets in a layout with a thumbnail image laid over it, and hides the
 * thumbnail once the video starts showing frames. init picks the widget from the which value and
 * registers an InternalListener for preparation. onPrepared applies the stored loop and mute flags
 * and starts playback on the pool. It also arms a wait that ends on the first rendering-start info
 * event or after two seconds, whichever comes first; that wait then posts the thumbnail hiding and
 * the onVideoRenderingStart callback onto the view's thread. Detaching shuts the pool and releases
 * the video, and a later attach builds a new pool and listener.
 */
package com.allezo.component_widget;

import android.annotation.SuppressLint;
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

@Deprecated
@SuppressWarnings("unused")
@SuppressLint("ViewConstructor")
public class VideoViewCompat extends RelativeLayout implements IVideo {

    /**
     * Values for which: init builds a TextureVideoView only for 2, so 1 or any other value gives a
     * VideoView.
     */
    public final static int WHICH_VIDEO_VIEW = 1;
    public final static int WHICH_TEXTURE_VIEW = 2;

    private OnVideoViewListener onVideoViewListener;
    private IVideo video;
    private ImageView thumbnailView;
    /**
     * Loop flag handed to the player in onPrepared, looping by default; setCycle only stores it,
     * so a change takes effect at the next preparation.
     */
    private boolean isCycle = true;
    private int which;
    /**
     * Mute flag, off by default, stored by setMute and applied to the player only in onPrepared.
     */
    private boolean isMute;
    /**
     * Core size 0 with a SynchronousQueue: each task goes straight to an idle thread or a new one,
     * up to 127 at once, and idle threads end after 10 seconds. Each preparation takes two threads
     * here, one waiting on the latch and one starting playback.
     */
    private ExecutorService pool = new ThreadPoolExecutor(0, 127, 10L, TimeUnit.SECONDS,
            new SynchronousQueue<>(), new ThreadFactory("VideoViewCompat"));
    /**
     * Longest wait, 2000 ms, for the rendering-start event before the thumbnail is hidden anyway.
     */
    private static final long defTimeOut = 2 * 1000L;

    /**
     * onVideoThumbnailReady runs on the caller's thread inside setThumbnail; onVideoRenderingStart
     * is posted to the view after the first frame or the timeout.
     */
    public interface OnVideoViewListener{
        void onVideoThumbnailReady();

        void onVideoRenderingStart();
    }

    public VideoViewCompat(Context context) {
        super(context);
        which = WHICH_TEXTURE_VIEW;
        init();
    }

    public VideoViewCompat(Context context, int which) {
        super(context);
        this.which = which;
        init();
    }

    /**
     * The video widget is added first and the thumbnail second, so the thumbnail sits on top and
     * covers the video until hidden. The listener holds this view only through a weak reference.
     */
    private void init(){
        Context context = getContext();
        if(WHICH_TEXTURE_VIEW == which){
            video = new TextureVideoView(context);
        }else{
            video = new VideoView(context);
        }
        video.setOnPreparedListener(new InternalListener(new WeakReference<>(this)));
        addView(video.view(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        thumbnailView = new ImageView(context);
        thumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(thumbnailView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setCycle(MediaPlayer player, boolean cycle) {
        this.isCycle = cycle;
    }

    /**
     * The thumbnail goes in before the source is set, so it covers the widget from the start; a
     * null thumbnail leaves the overlay as it was.
     */
    public void setData(Uri uri, Drawable thumbnail){
        setThumbnail(thumbnail);
        setUri(uri);
    }

    /**
     * Null is ignored entirely and fires no callback; bringToFront keeps the image above the video
     * even if children were reordered.
     */
    void setThumbnail(Drawable thumbnail){
        if(null != thumbnail){
            thumbnailView.bringToFront();
            thumbnailView.setVisibility(VISIBLE);
            thumbnailView.setImageDrawable(thumbnail);
            if(null != onVideoViewListener){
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

    /**
     * The given listener is ignored; preparation goes to the InternalListener set in init and on
     * reattach.
     */
    @Override
    @Deprecated
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
    }

    @Override
    public void pause() {
        if(null != video) {
            video.pause();
        }
    }

    @Override
    public void start() {
        if(null != video) {
            video.start();
        }
    }

    @Override
    public void release() {
        if(null != video) {
            video.release();
        }
    }

    @Override
    public boolean isPlaying() {
        return video.isPlaying();
    }

    @Override
    public void setMute(MediaPlayer player, boolean isMute) {
        this.isMute = isMute;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A detach shut the pool down and the player dropped its listener: both serve again.
        if (pool.isShutdown()) {
            pool = new ThreadPoolExecutor(0, 127, 10L, TimeUnit.SECONDS,
                    new SynchronousQueue<>(), new ThreadFactory("VideoViewCompat"));
            video.setOnPreparedListener(new InternalListener(new WeakReference<>(this)));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if(!pool.isShutdown()){
            pool.shutdown();
        }
        release();
        super.onDetachedFromWindow();
    }

    /**
     * Handles preparation and, as a Runnable, does the post-start UI work once the wait ends; it
     * reaches the host only through the weak reference and returns early once it is gone.
     */
    static class InternalListener implements MediaPlayer.OnPreparedListener, Runnable {
        private WeakReference<VideoViewCompat> videoViewCompatRef;

        public InternalListener(WeakReference<VideoViewCompat> videoViewCompatRef) {
            this.videoViewCompatRef = videoViewCompatRef;
        }

        @Override
        public void onPrepared(MediaPlayer player) {
            if(null == videoViewCompatRef){
                return;
            }
            VideoViewCompat videoViewCompat = this.videoViewCompatRef.get();
            if(null == videoViewCompat){
                return;
            }
            // The wait is armed before the info listener is installed and playback starts, because
            // the listener's lambda counts down this latch.
            CountDownLatch countDownLatch = runOnTimeOut(videoViewCompat.pool, defTimeOut, this);
            // Returning true marks every info event as handled; only rendering start releases the
            // wait.
            player.setOnInfoListener((mp, what, extra) -> {
                if(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what){
                    countDownLatch.countDown();
                }
                return true;
            });
            videoViewCompat.video.setCycle(player, videoViewCompat.isCycle);
            videoViewCompat.video.setMute(player, videoViewCompat.isMute);
            // Playback starts on the pool rather than here, and StartTask holds the widget only
            // weakly.
            videoViewCompat.pool.execute(new StartTask(new WeakReference<>(videoViewCompat.video)));
        }

        /**
         * Blocks one pool thread until the latch reaches zero or millis pass, then runs the
         * listener in either case; an interrupt also falls through to run via finally. Example:
         * with 2000 and no rendering event, run happens about two seconds after preparation; with
         * the event at 300 ms, it happens then.
         */
        public CountDownLatch runOnTimeOut(ExecutorService pool, long millis, InternalListener runnable){
            CountDownLatch countDownLatch = new CountDownLatch(1);
            pool.execute(() -> {
                try {
                    countDownLatch.await(millis, TimeUnit.MILLISECONDS);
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
            if(null == videoViewCompatRef){
                return;
            }
            VideoViewCompat videoViewCompat = this.videoViewCompatRef.get();
            if(null == videoViewCompat){
                return;
            }
            videoViewCompat.postDelayed(new ThumbnailInvisibleTask(new WeakReference<>(videoViewCompat.thumbnailView)), 100);
            videoViewCompat.post(new VideoRenderingStartTask(new WeakReference<>(videoViewCompat.onVideoViewListener)));
        }
    }

    /**
     * INVISIBLE keeps the overlay's place in layout, and the transparent drawable stops it from
     * holding the thumbnail image.
     */
    static class ThumbnailInvisibleTask implements Runnable {

        private WeakReference<ImageView> thumbnailViewRef;

        public ThumbnailInvisibleTask(WeakReference<ImageView> thumbnailViewRef) {
            this.thumbnailViewRef = thumbnailViewRef;
        }

        @Override
        public void run() {
            if(null == thumbnailViewRef){
                return;
            }
            ImageView thumbnailView = this.thumbnailViewRef.get();
            if(null == thumbnailView){
                return;
            }
            thumbnailView.setVisibility(INVISIBLE);
            thumbnailView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Starts the widget from a pool thread and does nothing if the widget has been collected.
     */
    static class StartTask implements Runnable{

        private WeakReference<IVideo> videoRef;

        public StartTask(WeakReference<IVideo> videoRef) {
            this.videoRef = videoRef;
        }

        @Override
        public void run() {
            if(null == videoRef){
                return;
            }
            IVideo video = this.videoRef.get();
            if(null == video){
                return;
            }
            video.start();
        }
    }

    /**
     * This field is read in setThumbnail and at the end of each wait, so set it before setData to
     * receive both callbacks.
     */
    public void setOnVideoViewListener(OnVideoViewListener onVideoViewListener) {
        this.onVideoViewListener = onVideoViewListener;
    }

    /**
     * Posted to the view's thread; a null or collected listener is skipped.
     */
    static class VideoRenderingStartTask implements Runnable {

        private WeakReference<OnVideoViewListener> onVideoViewListenerRef;

        public VideoRenderingStartTask(WeakReference<OnVideoViewListener> onVideoViewListenerRef) {
            this.onVideoViewListenerRef = onVideoViewListenerRef;
        }

        @Override
        public void run() {
            if(null == onVideoViewListenerRef){
                return;
            }
            OnVideoViewListener onVideoViewListener = this.onVideoViewListenerRef.get();
            if(null == onVideoViewListener){
                return;
            }
            onVideoViewListener.onVideoRenderingStart();
        }
    }
}
