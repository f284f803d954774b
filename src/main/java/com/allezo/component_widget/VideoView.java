/*
 * Adapts the platform VideoView to IVideo: source and playback calls map onto the view, looping
 * and mute onto a given MediaPlayer, errors are logged and marked handled, and measuring takes the
 * size the parent offers. release() reaches a private platform method by reflection.
 */
package com.allezo.component_widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import com.allezo.component_log.Log;

import java.lang.reflect.Method;

/**
 * @describe 视频播放
 */
class VideoView extends android.widget.VideoView implements IVideo {
    public static final String TAG = VideoView.class.getSimpleName();


    public VideoView(Context context) {
        super(context);
        setOnErrorListener((mp, what, extra) -> {
            Log.e(TAG, "VideoView (line 24): what : " + what + ",extra : " + extra);
            // Returning true marks the error handled, so the view does not fall back to its own
            // error handling.
            return true;
        });
    }

    @Override
    public void setCycle(MediaPlayer mediaPlayer, boolean isCycle) {
        mediaPlayer.setLooping(isCycle);
    }

    @Override
    public void setUri(Uri uri) {
        super.setVideoURI(uri);
    }

    @Override
    public View view() {
        return this;
    }


    // 通过反射调用父类的私有方法 release(boolean)
    @Override
    public void release() {
        try {
            // Invokes the platform VideoView's private release(boolean) with true; any reflection
            // failure is printed and ignored.
            Method method = android.widget.VideoView.class.getDeclaredMethod("release", boolean.class);
            method.setAccessible(true);
            method.invoke(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setMute(MediaPlayer mediaPlayer, boolean isMute) {
        if (isMute) {
            mediaPlayer.setVolume(0, 0);
        } else {
            mediaPlayer.setVolume(1, 1);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a minimum of 0 the view takes the spec size for EXACTLY and AT_MOST and 0 for
        // UNSPECIFIED, ignoring the video's aspect ratio; an exact 1080x600 spec gives 1080x600.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
