/*
 * Describes a playable video surface: callers set a URI, place the returned View in a layout,
 * control playback and position in milliseconds, and register the compat listeners.
 */
package com.allezo.component_widget.vdo;

import android.net.Uri;
import android.view.View;

public interface IVideo {

    void setUri(Uri uri);

    View view();

    void pause();

    void start();

    void stop();

    void release();

    boolean isPlaying();

    void seekTo(int msec);

    int getCurrentPosition();

    void setOnPreparedListener(IMediaPlayerCompat.OnPreparedListener onPreparedListener);

    void setOnErrorListener(IMediaPlayerCompat.OnErrorListener onErrorListener);

    void setOnCompletionListener(IMediaPlayerCompat.OnCompletionListener onCompletionListener);
}
