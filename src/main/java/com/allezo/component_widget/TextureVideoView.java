/*
 * Adapts the vdo TextureVideoView to this package's IVideo: setCycle becomes the player's looping
 * flag, and setMute sets both channels to 0 or to full volume 1.
 */
package com.allezo.component_widget;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * The texture player of VideoViewCompat: the vdo player as this package's IVideo.
 */
class TextureVideoView extends com.allezo.component_widget.vdo.TextureVideoView implements IVideo {

    public TextureVideoView(Context context) {
        super(context);
    }

    @Override
    public void setCycle(MediaPlayer mediaPlayer, boolean isCycle) {
        mediaPlayer.setLooping(isCycle);
    }

    @Override
    public void setMute(MediaPlayer mediaPlayer, boolean isMute) {
        if (isMute) {
            mediaPlayer.setVolume(0, 0);
        } else {
            mediaPlayer.setVolume(1, 1);
        }
    }
}
