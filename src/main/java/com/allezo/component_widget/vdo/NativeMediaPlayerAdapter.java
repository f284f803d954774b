/*
 * Bridges android.media.MediaPlayer to the compat interfaces in both directions. The outer class
 * forwards looping, volume and info-listener calls to a wrapped MediaPlayer. The nested adapters
 * implement MediaPlayer's own listener interfaces. On each callback they wrap the reporting player
 * in a new NativeMediaPlayerAdapter and hand it to the compat listener. Each event therefore
 * brings a fresh wrapper, so wrappers from two events are never the same object.
 */
package com.allezo.component_widget.vdo;

import android.media.MediaPlayer;

public class NativeMediaPlayerAdapter implements IMediaPlayerCompat {
    MediaPlayer mediaPlayer;

    public NativeMediaPlayerAdapter(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void setOnInfoListener(OnInfoListener onInfoListener) {
        // The compat listener is wrapped so MediaPlayer can call it; passing null still installs a
        // wrapper, whose onInfo then returns false.
        mediaPlayer.setOnInfoListener(new NativeOnInfoListenerAdapter(onInfoListener));
    }

    public static class NativeOnCompletionListenerAdapter implements MediaPlayer.OnCompletionListener {

        private IMediaPlayerCompat.OnCompletionListener onCompletionListener;

        public NativeOnCompletionListenerAdapter(IMediaPlayerCompat.OnCompletionListener onCompletionListener) {
            this.onCompletionListener = onCompletionListener;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            onCompletionListener.onCompletion(new NativeMediaPlayerAdapter(mp));
        }
    }

    public static class NativeOnInfoListenerAdapter implements MediaPlayer.OnInfoListener {

        IMediaPlayerCompat.OnInfoListener onInfoListener;

        public NativeOnInfoListenerAdapter(IMediaPlayerCompat.OnInfoListener onInfoListener) {
            this.onInfoListener = onInfoListener;
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // With no listener the event is reported unhandled (false); otherwise the compat
            // listener's answer goes back to MediaPlayer.
            return onInfoListener != null && onInfoListener.onInfo(new NativeMediaPlayerAdapter(mp), what, extra);
        }
    }

    public static class NativeOnErrorListenerAdapter implements MediaPlayer.OnErrorListener {
        IMediaPlayerCompat.OnErrorListener onErrorListener;

        public NativeOnErrorListenerAdapter(IMediaPlayerCompat.OnErrorListener onErrorListener) {
            this.onErrorListener = onErrorListener;
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Same rule as the info adapter: false when no listener is set, otherwise the
            // listener's verdict on whether the error was handled.
            return onErrorListener != null && onErrorListener.onError(new NativeMediaPlayerAdapter(mp), what, extra);
        }
    }

    public static class NativeOnPreparedListenerAdapter implements MediaPlayer.OnPreparedListener {

        IMediaPlayerCompat.OnPreparedListener onPreparedListener;

        public NativeOnPreparedListenerAdapter(IMediaPlayerCompat.OnPreparedListener onPreparedListener) {
            this.onPreparedListener = onPreparedListener;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            onPreparedListener.onPrepared(new NativeMediaPlayerAdapter(mp));
        }
    }
}
