/*
 * Shows one video slot whose content view is a VideoViewCompat built with the globally configured
 * video type. setupContentView hands that view the video and cover files, the mute flag and a
 * target size. Pause, resume, detach and playback offsets from the slot system are forwarded to
 * the view. The view's rendering, thumbnail and completion callbacks are relayed to the listeners
 * set on this control. The videoView field is set by newContentView and cleared on detach, so each
 * method that uses it checks for null first.
 */
package com.allezo.component_widget.vdo;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.allezo.component_widget.R;
import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.IAssist;

import java.io.File;

/**
 * Registers itself as its VideoViewCompat's listener, so outside listeners can be swapped at any
 * time without touching the view.
 */
public class VideoControl extends BasicSlotView<VideoContent> implements VideoViewCompat.OnVideoViewListener, IMediaPlayerCompat.OnCompletionListener {
    private VideoViewCompat videoView;
    /**
     * Copied from displayData in setupContentView and 0 until then; onDisplayOffset ignores
     * offsets while it is 0 or less.
     */
    private long durationMillis;
    // 是否一直循环播放
    private boolean looping = true;
    private IMediaPlayerCompat.OnCompletionListener onCompletionListener;
    private VideoViewCompat.OnVideoViewListener onVideoViewListener;

    public VideoControl(Context context) {
        super(context);
    }

    @Override
    protected int getDefBackgroundLogResId() {
        return R.mipmap.component_logo_video;
    }

    @Override
    protected int getDefBackgroundLogColor() {
        return getResources().getColor(R.color.video_bg);
    }

    @Override
    protected View newContentView() {
        // The looping flag is read only here, so setLooping affects only a content view created
        // after the call. The view is built on the application context rather than the slot's
        // context.
        videoView = new VideoViewCompat(getContext().getApplicationContext(), ComponentManager.getInstance().getVideoType());
        videoView.setCycle(looping);
        videoView.setOnVideoViewListener(this);
        videoView.setOnCompletionListener(this);
        return videoView;
    }

    @Override
    protected void setupContentView(View contentView, VideoContent displayContent) {
        // Both files get their last-modified time refreshed through the assist each time content
        // is set up, before any sizing.
        if (displayData != null) durationMillis = displayData.getDurationMillis();
        if (contentView != null && contentView instanceof VideoViewCompat) {
            File videoFile = displayContent.file;
            File coverFile = displayContent.coverFile;
            ((VideoViewCompat) contentView).setMute(displayContent.isMutePlay);
            IAssist assist = ComponentManager.getInstance().getAssist();
            assist.updateLastModified(videoFile);
            assist.updateLastModified(coverFile);
            ComponentManager.DisplayType type = ComponentManager.getInstance().getDisplayType();
            // In SCALE mode the assist computes a size for this material within the slot's width
            // and height. The view is centered at that size and the same size is passed to
            // setData. If no size comes back, the code falls through to the full slot size.
            if (ComponentManager.DisplayType.SCALE.equals(type)) {
                Point point = ComponentManager.getInstance().getAssist().getMaterialScaleSize(screenId, displayContent.file, width, height);
                if (point != null) {
                    // Assumes the content view sits in a FrameLayout parent, so its params can be
                    // cast and resized in place.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
                    layoutParams.width = point.x;
                    layoutParams.height = point.y;
                    layoutParams.gravity = Gravity.CENTER;
                    ((VideoViewCompat) contentView).setData(assist.file2Uri(videoFile)
                            , coverFile, layoutParams.width, layoutParams.height);
                    return;
                }
            }
            ((VideoViewCompat) contentView).setData(assist.file2Uri(videoFile)
                    , coverFile, width, height);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) videoView.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops playback before dropping the reference, because VideoViewCompat's own detach only
        // clears its fields.
        if (videoView != null) {
            videoView.stop();
            videoView = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDisplayOffset(int position) {
        ComponentManager manager = ComponentManager.getInstance();
        // Offsets are ignored until a positive duration is known. In synced real-time playback, a
        // seek is skipped when 3000 ms or less remain: duration 60000 and position 58000 leave
        // 2000, so no seek. VideoViewCompat.seekTo then applies its own thresholds.
        if (videoView != null && durationMillis > 0) {
            if (manager.isSyncPlay() && manager.isVideoRealTimeSync()) {
                if (durationMillis - position > 3000) {
                    videoView.seekTo(position);
                }
            } else {
                videoView.seekTo(position);
            }
        }
    }

    public void setOnCompletionListener(IMediaPlayerCompat.OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    public void setOnVideoViewListener(VideoViewCompat.OnVideoViewListener onVideoViewListener) {
        this.onVideoViewListener = onVideoViewListener;
    }

    public int getCurrentPosition() {
        // Returns 0 when there is no view, for example before creation or after detach.
        return videoView == null ? 0 : videoView.getCurrentPosition();
    }

    @Override
    public void onVideoRenderingStart() {
        if (onVideoViewListener != null) {
            onVideoViewListener.onVideoRenderingStart();
        }
    }

    @Override
    public void onVideoThumbnailReady() {
        if (onVideoViewListener != null) {
            onVideoViewListener.onVideoThumbnailReady();
        }
    }

    @Override
    public void onCompletion(IMediaPlayerCompat mp) {
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(mp);
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void replay() {
        // Runs setup again with the current content. This calls setData, which resets the prepared
        // state and reloads the source. It needs displayData to be set.
        setupContentView(videoView, displayData.getDisplayContent());
    }
}
