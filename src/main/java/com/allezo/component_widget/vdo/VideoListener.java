/*
 * Gives callers a simple start/completion playback listener. Its adapter plugs that listener into
 * the completion and video-view callbacks used by VideoViewCompat and VideoControl.
 */
package com.allezo.component_widget.vdo;

public interface VideoListener {
    /**
     * 播放开始回调
     */
    void onStart();

    /**
     * 播放完成回调
     */
    public void onCompletion();

    /**
     * Maps rendering start to onStart and completion to onCompletion, and drops thumbnail
     * readiness; a null listener turns every callback into a no-op.
     */
    public static class VideoListenerAdapter implements IMediaPlayerCompat.OnCompletionListener, VideoViewCompat.OnVideoViewListener {
        private VideoListener videoListener;

        public VideoListenerAdapter(VideoListener videoListener) {
            this.videoListener = videoListener;
        }

        @Override
        public void onCompletion(IMediaPlayerCompat mp) {
            if (videoListener != null) videoListener.onCompletion();
        }

        @Override
        public void onVideoRenderingStart() {
            if (videoListener != null) videoListener.onStart();
        }

        @Override
        public void onVideoThumbnailReady() {

        }
    }
}
