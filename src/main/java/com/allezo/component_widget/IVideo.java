/*
 * Hides one video player view behind a single interface for source, playback, looping, mute and
 * release; VideoView implements it.
 */
package com.allezo.component_widget;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

/**
 * @describe 封装视频播放器
 */
public interface IVideo {

    View view();

    void setCycle(MediaPlayer mediaPlayer, boolean isCycle);
    void setUri(Uri uri);

    void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener);

    void pause();

    boolean isPlaying();

    void start();

    void release();

    void setMute(MediaPlayer mediaPlayer, boolean isMute);

}
