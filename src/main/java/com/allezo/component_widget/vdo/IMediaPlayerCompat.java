/*
 * Declares a player abstraction and its callback types, so callers react to prepare, info, error
 * and completion events without needing the concrete player class.
 */
package com.allezo.component_widget.vdo;

public interface IMediaPlayerCompat {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayerCompat mp);
    }

    interface OnInfoListener {
        /**
         * Returning true marks the event as handled; the native adapter passes this value straight
         * back to MediaPlayer.
         */
        boolean onInfo(IMediaPlayerCompat mp, int what, int extra);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayerCompat mp, int what, int extra);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayerCompat mp);
    }

    void setOnInfoListener(OnInfoListener onInfoListener);

    void setVolume(float leftVolume, float rightVolume);

    void setLooping(boolean looping);
}
