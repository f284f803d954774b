/*
 * Adapts the framework VideoView to IVideo. The URI setter maps to setVideoURI, and the listener
 * setters wrap IMediaPlayerCompat listeners in NativeMediaPlayerAdapter adapters. Both stop and
 * release end playback through stopPlayback, with any exception caught and printed.
 */
package com.allezo.component_widget.vdo;

import android.content.Context;
import android.net.Uri;
import android.view.View;

public class VideoView extends android.widget.VideoView implements IVideo {

    public VideoView(Context context) {
        super(context);
    }

    @Override
    public void setUri(Uri mUri) {
        setVideoURI(mUri);
    }

    @Override
    public View view() {
        return this;
    }

    @Override
    public void stop() {
        stopIgnoreException();
    }

    @Override
    public void release() {
        stopIgnoreException();
    }

    @Override
    public void setOnPreparedListener(IMediaPlayerCompat.OnPreparedListener onPreparedListener) {
        setOnPreparedListener(new NativeMediaPlayerAdapter.NativeOnPreparedListenerAdapter(onPreparedListener));
    }

    @Override
    public void setOnErrorListener(IMediaPlayerCompat.OnErrorListener onErrorListener) {
        setOnErrorListener(new NativeMediaPlayerAdapter.NativeOnErrorListenerAdapter(onErrorListener));
    }

    @Override
    public void setOnCompletionListener(IMediaPlayerCompat.OnCompletionListener onCompletionListener) {
        setOnCompletionListener(new NativeMediaPlayerAdapter.NativeOnCompletionListenerAdapter(onCompletionListener));
    }

    void stopIgnoreException() {
        try {
            stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with a default of 0 takes the spec size for EXACTLY and AT_MOST and 0 for
        // UNSPECIFIED. The view therefore fills the space it is given instead of keeping the
        // video's aspect ratio as the framework VideoView does.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
