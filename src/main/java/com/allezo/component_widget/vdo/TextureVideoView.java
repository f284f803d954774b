/*
 * Plays a URI through MediaPlayer onto the SurfaceTexture of a TextureView and exposes it as an
 * IVideo. A URI request records mTargetState and queues openVideoOnWorkThread on the component
 * pool. That method creates or resets the player, binds it to a Surface made from the current
 * texture, and starts asynchronous preparation. The prepared callback then either notifies the
 * user's prepared listener or calls start(), depending on the target. Player and pool callbacks go
 * through nested objects that reach the view through a reference cleared on detach. The surface
 * listener reopens the last URI when a texture appears and releases the player when the texture is
 * destroyed.
 */
package com.allezo.component_widget.vdo;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.NonNull;

import com.allezo.component_utils.SoftCls;
import com.allezo.component_utils.SoftRunnable;
import com.allezo.component_widget.v2.ComponentManager;

import java.util.HashMap;

/**
 * TextureView player that tracks two states. mCurrentState is where the player is, and
 * mTargetState is what the caller last asked for. Calls to MediaPlayer are gated on mCurrentState
 * because it throws IllegalStateException in the wrong state. Opening a URI runs on the component
 * pool, not the caller's thread; the open, start, pause, stop and release hold the view's lock.
 */
public class TextureVideoView extends TextureView implements IVideo {

    /**
     * Created by openVideoOnWorkThread and nulled by release(); every playback method here returns
     * early while it is null.
     */
    private MediaPlayer mMediaPlayer = null;
    /**
     * User listeners. The callback objects read these fields when each event fires, so a listener
     * set after the open still takes effect.
     */
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;
    private MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    /**
     * Told true after each accepted start() and false after a successful pause() or stop().
     */
    private OnPlayStateListener mOnPlayStateListener;
    /**
     * The view's current SurfaceTexture, set when it becomes available and nulled when it is
     * destroyed; while it is null, an open only remembers the URI.
     */
    private SurfaceTexture mSurfaceHolder = null;
    /**
     * Wraps mSurfaceHolder for MediaPlayer; it is created with each new player and released in
     * release().
     */
    private Surface mSurface;
    /**
     * Set by tryAgain, by a failed open and by the player's error callback.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_STOP = 5;
    private static final int STATE_PLAYBACK_COMPLETED = 5;
    private static final int STATE_RELEASED = 5;
    /**
     * mCurrentState gates which MediaPlayer calls are made, and mTargetState keeps the last
     * request for the prepared callback. For example, setVideoUri then start() leaves the target
     * at PLAYING while preparing, so playback begins once prepared.
     */
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Holds the music stream volume read in initVideoView, or -1 if that read threw; it is applied
     * to each newly created player.
     */
    private float mVolume = -1;
    /**
     * Milliseconds from the prepared player; each open zeroes it, so it reads 0 until preparation
     * finishes.
     */
    private int mDuration;
    /**
     * Last URI asked for; reOpen and tryAgain replay it.
     */
    private Uri mUri;

    public TextureVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initVideoView();
    }

    public TextureVideoView(Context context) {
        super(context);
        initVideoView();
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView();
    }

    /**
     * Returns null before the first open and after release().
     */
    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * Called from every constructor after the field initializers have run, so
     * staticSurfaceTextureListener is already built when it is registered here.
     */
    protected void initVideoView() {
        try {
            // If this throws UnsupportedOperationException, the exception is swallowed and mVolume
            // stays -1.
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            mVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        } catch (java.lang.UnsupportedOperationException e) {
        }
        mVideoWidth = 0;
        mVideoHeight = 0;
        setSurfaceTextureListener(staticSurfaceTextureListener);
        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;
    }

    @Override
    public void setUri(Uri uri) {
        setVideoUri(uri);
    }

    @Override
    public View view() {
        return this;
    }

    /**
     * Overloads taking native listeners; the IVideo overloads further down wrap compat listeners
     * into these.
     */
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnPlayStateListener(OnPlayStateListener l) {
        mOnPlayStateListener = l;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
        mOnSeekCompleteListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    /**
     * Target PREPARED means the prepared callback only notifies the prepared listener and does not
     * start playback; call start() to play.
     */
    public void setVideoUri(Uri uri) {
        mTargetState = STATE_PREPARED;
        openVideo(uri);
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }


    /**
     * Called when a texture appears; while mUri is still null, the queued open returns at once.
     */
    public void reOpen() {
        mTargetState = STATE_PREPARED;
        openVideo(mUri);
    }

    public int getDuration() {
        return mDuration;
    }

    /**
     * Runs while start, pause or stop holds the lock; openVideo only queues work, so nothing
     * reenters here. The existing player is reset rather than recreated by the reopen.
     */
    private void tryAgain(Exception e) {
        e.printStackTrace();
        mCurrentState = STATE_ERROR;
        openVideo(mUri);
    }

    public synchronized void start() {
        // The request is recorded before the checks, so a player that is missing or still
        // preparing starts from the prepared callback.
        mTargetState = STATE_PLAYING;
        if (null == mMediaPlayer) {
            return;
        }
        if (!(mCurrentState == STATE_PREPARED || mCurrentState == STATE_PAUSED
                || mCurrentState == STATE_PLAYING || mCurrentState == STATE_PLAYBACK_COMPLETED)) {
            return;
        }
        try {
            // Skips MediaPlayer.start when already playing, yet the state listener is still told
            // true on each accepted call.
            if (!isPlaying()) {
                mMediaPlayer.start();
            }
            mCurrentState = STATE_PLAYING;
            if (null != mOnPlayStateListener) {
                mOnPlayStateListener.onStateChanged(true);
            }
        } catch (IllegalStateException e) {
            tryAgain(e);
        } catch (Exception e) {
            tryAgain(e);
        }
    }

    public synchronized void pause() {
        mTargetState = STATE_PAUSED;
        if (null == mMediaPlayer) {
            return;
        }
        // Only a playing or paused player is paused; otherwise just the target changes, and the
        // prepared callback takes no action for a PAUSED target.
        if (!(mCurrentState == STATE_PLAYING || mCurrentState == STATE_PAUSED)) {
            return;
        }
        try {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
            if (null != mOnPlayStateListener) {
                mOnPlayStateListener.onStateChanged(false);
            }
        } catch (IllegalStateException e) {
            tryAgain(e);
        } catch (Exception e) {
            tryAgain(e);
        }
    }

    public synchronized void stop() {
        mTargetState = STATE_STOP;
        if (null == mMediaPlayer) {
            return;
        }
        if (!(mCurrentState == STATE_PLAYING || mCurrentState == STATE_PAUSED)) {
            return;
        }
        try {
            mMediaPlayer.stop();
            // getCurrentPosition reports mDuration while in this state.
            mCurrentState = STATE_STOP;
            if (null != mOnPlayStateListener) {
                mOnPlayStateListener.onStateChanged(false);
            }
        } catch (IllegalStateException e) {
            tryAgain(e);
        } catch (Exception e) {
            tryAgain(e);
        }
    }

    /**
     * Not synchronized; the value goes to both channels. It is dropped, not stored, when no player
     * is ready, and mVolume is never updated, so a new player still starts at mVolume.
     */
    public void setVolume(float volume) {
        if (null == mMediaPlayer) {
            return;
        }
        if (!(mCurrentState == STATE_PREPARED || mCurrentState == STATE_PLAYING
                || mCurrentState == STATE_PAUSED || mCurrentState == STATE_STOP)) {
            return;
        }
        try {
            mMediaPlayer.setVolume(volume, volume);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like setVolume, a call made before preparation is dropped and not remembered, so set looping
     * after the prepared callback.
     */
    public void setLooping(boolean looping) {
        if (null == mMediaPlayer) {
            return;
        }
        if (!(mCurrentState == STATE_PREPARED || mCurrentState == STATE_PLAYING
                || mCurrentState == STATE_PAUSED || mCurrentState == STATE_STOP)) {
            return;
        }
        try {
            mMediaPlayer.setLooping(looping);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void seekTo(int msec) {
        if (null == mMediaPlayer) {
            return;
        }
        if (!(mCurrentState == STATE_PREPARED || mCurrentState == STATE_PLAYING
                || mCurrentState == STATE_PAUSED || mCurrentState == STATE_STOP)) {
            return;
        }
        try {
            // Negative positions are clamped, e.g. -500 seeks to 0; completion arrives through
            // mOnSeekCompleteListener.
            if (msec < 0) {
                msec = 0;
            }
            mMediaPlayer.seekTo(msec);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries the player only while playing or paused; the stop state returns mDuration; every
     * other state, such as prepared or error, returns 0, as does a failed query.
     */
    public int getCurrentPosition() {
        int position = 0;
        if (null == mMediaPlayer) {
            return position;
        }
        switch (mCurrentState) {
            case STATE_PLAYING:
            case STATE_PAUSED:
                try {
                    position = mMediaPlayer.getCurrentPosition();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case STATE_STOP:
                position = getDuration();
                break;
        }
        return position;
    }

    /**
     * These overloads wrap compat listeners into native ones. The prepared callback hands over
     * this view's raw player, which the adapter wraps again for the compat listener.
     */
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

    /**
     * True only when the tracked state is PLAYING and the player agrees; an exception reads as not
     * playing.
     */
    @Override
    public boolean isPlaying() {
        if (null == mMediaPlayer) {
            return false;
        }
        if (!(mCurrentState == STATE_PLAYING)) {
            return false;
        }
        try {
            return mMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Both states change before the player is freed, so a late prepared callback no longer matches
     * the preparing state and is ignored. Reset precedes release. The fields are nulled so the next
     * open builds a fresh player with listeners and surface.
     */
    public synchronized void release() {
        mTargetState = STATE_RELEASED;
        mCurrentState = STATE_RELEASED;
        if (null != mMediaPlayer) {
            // release the media player in any state
            try {
                mMediaPlayer.reset();
                mMediaPlayer.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mMediaPlayer = null;
            if (null != mSurface) {
                mSurface.release();
                mSurface = null;
            }
        }
    }

    private void openVideo(Uri uri) {
        if (null == staticOpenUri) {
            // Detached: the uri waits for the surface that comes after the next attach.
            if (null != uri) mUri = uri;
        } else if (null != ComponentManager.getInstance().pool) {
            // The single task object is given the URI and queued on the pool; if the pool is null,
            // the request is dropped and mUri is left unchanged.
            staticOpenUri.setUri(uri);
            ComponentManager.getInstance().pool.execute(staticOpenUri);
        }
    }

    public synchronized void openVideoOnWorkThread(Uri uri) {
        // A null URI, texture or context ends the open. A URI that arrives before the texture is
        // kept in mUri so onSurfaceTextureAvailable can reopen it.
        if (uri == null || mSurfaceHolder == null || getContext() == null) {
            if (null == mSurfaceHolder && null != uri) {
                mUri = uri;
            }
            return;
        }
        mUri = uri;
        mDuration = 0;
        Exception exception = null;
        // create new
        try {
            // First open: the player gets this view's current callback objects, the music stream,
            // mVolume and a Surface built from the current texture.
            if (null == mMediaPlayer) {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setOnPreparedListener(staticOnPreparedListener);
                mMediaPlayer.setOnCompletionListener(staticOnCompletionListener);
                mMediaPlayer.setOnErrorListener(staticOnErrorListener);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setOnSeekCompleteListener(staticOnSeekCompleteListener);
                mMediaPlayer.setVolume(mVolume, mVolume);
                mSurface = new Surface(mSurfaceHolder);
                mMediaPlayer.setSurface(mSurface);
            } else {
                // Later opens reset the same player to idle so a new data source can be set.
                mMediaPlayer.reset();
            }
            mMediaPlayer.setDataSource(getContext(), uri, new HashMap<String, String>());
            // Preparation ends in staticOnPreparedListener, which applies mTargetState. The state
            // is set first, so a prepare reported at once still finds it.
            mCurrentState = STATE_PREPARING;
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            exception = e;
        }
        // Any failure in creation, data source or prepareAsync is reported as MEDIA_ERROR_UNKNOWN
        // with extra 0; the player passed is null if constructing the first player failed.
        if (null != exception) {
            exception.printStackTrace();
            // invoke onError
            mCurrentState = STATE_ERROR;
            if (null != mOnErrorListener) {
                mOnErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    /**
     * One task object is reused for every open; openVideo takes a null value here to mean the view
     * is detached.
     */
    StaticOpenUri staticOpenUri = new StaticOpenUri(this);

    /**
     * Carries the URI to openVideoOnWorkThread on the pool thread.
     */
    static class StaticOpenUri extends SoftRunnable<TextureVideoView> {

        private Uri uri;
        public StaticOpenUri(TextureVideoView textureVideoView) {
            super(textureVideoView);
        }

        public void setUri(Uri uri){
            this.uri = uri;
        }

        @Override
        protected void onRun(@NonNull TextureVideoView textureVideoView) {
            textureVideoView.openVideoOnWorkThread(uri);
        }
    }

    /**
     * Forwards seek completion to the current user listener, if any.
     */
    StaticOnSeekCompleteListener staticOnSeekCompleteListener = new StaticOnSeekCompleteListener(this);

    static class StaticOnSeekCompleteListener extends SoftCls<TextureVideoView> implements MediaPlayer.OnSeekCompleteListener {

        public StaticOnSeekCompleteListener(TextureVideoView textureVideoView) {
            super(textureVideoView);
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            if (softReference == null) return;
            TextureVideoView textureVideoView = softReference.get();
            if (textureVideoView == null) return;
            if (null != textureVideoView.mOnSeekCompleteListener) {
                textureVideoView.mOnSeekCompleteListener.onSeekComplete(mp);
            }
        }
    }

    StaticOnErrorListener staticOnErrorListener = new StaticOnErrorListener(this);

    static class StaticOnErrorListener extends SoftCls<TextureVideoView> implements MediaPlayer.OnErrorListener {

        public StaticOnErrorListener(TextureVideoView textureVideoView) {
            super(textureVideoView);
        }

        @Override
        public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
            if (softReference == null) return true;
            TextureVideoView textureVideoView = softReference.get();
            if (textureVideoView == null) return true;
            // The state is marked before the user is told. True is returned whatever the user
            // listener answers, so MediaPlayer treats the error as handled and does not go on to
            // its completion callback.
            textureVideoView.mCurrentState = STATE_ERROR;
            if (null != textureVideoView.mOnErrorListener) {
                textureVideoView.mOnErrorListener.onError(mp, framework_err, impl_err);
            }
            return true;
        }
    }

    StaticOnCompletionListener staticOnCompletionListener = new StaticOnCompletionListener(this);

    static class StaticOnCompletionListener extends SoftCls<TextureVideoView> implements MediaPlayer.OnCompletionListener {

        public StaticOnCompletionListener(TextureVideoView textureVideoView) {
            super(textureVideoView);
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (softReference == null) return;
            TextureVideoView textureVideoView = softReference.get();
            if (textureVideoView == null) return;
            // start() accepts this state, so playback can be started again after completion.
            textureVideoView.mCurrentState = STATE_PLAYBACK_COMPLETED;
            if (null != textureVideoView.mOnCompletionListener) {
                textureVideoView.mOnCompletionListener.onCompletion(mp);
            }
        }
    }

    StaticOnPreparedListener staticOnPreparedListener = new StaticOnPreparedListener(this);

    static class StaticOnPreparedListener extends SoftCls<TextureVideoView> implements MediaPlayer.OnPreparedListener {

        public StaticOnPreparedListener(TextureVideoView textureVideoView) {
            super(textureVideoView);
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            if (softReference == null) return;
            TextureVideoView textureVideoView = softReference.get();
            if (textureVideoView == null) return;
            // Ignores a prepare that arrives once the state has left PREPARING, e.g. after the
            // error callback or tryAgain set STATE_ERROR.
            if (textureVideoView.mCurrentState != STATE_PREPARING) return;
            textureVideoView.mCurrentState = STATE_PREPARED;
            try {
                // Duration and size are read in separate tries, so one failing read still leaves
                // the other set.
                textureVideoView.mDuration = mp.getDuration();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            try {
                textureVideoView.mVideoWidth = mp.getVideoWidth();
                textureVideoView.mVideoHeight = mp.getVideoHeight();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            // Applies the pending request. PREPARED notifies the user listener, and PLAYING calls
            // start() without calling the prepared listener. Any other target does nothing.
            switch(textureVideoView.mTargetState) {
                case STATE_PREPARED:
                    if (null != textureVideoView.mOnPreparedListener) {
                        textureVideoView.mOnPreparedListener.onPrepared(textureVideoView.mMediaPlayer);
                    }
                    break;
                case STATE_PLAYING:
                    textureVideoView.start();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives true for playing and false for paused or stopped.
     */
    public interface OnPlayStateListener {
        void onStateChanged(boolean bNewState);
    }

    /**
     * Unlike the other callback objects, this one is not cleared on detach, so texture events keep
     * reaching the view.
     */
    StaticSurfaceTextureListener staticSurfaceTextureListener = new StaticSurfaceTextureListener(this);

    static class StaticSurfaceTextureListener extends SoftCls<TextureVideoView> implements SurfaceTextureListener {

        public StaticSurfaceTextureListener(TextureVideoView textureVideoView) {
            super(textureVideoView);
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            if (softReference == null) return;
            TextureVideoView textureVideoView = softReference.get();
            if (textureVideoView == null) return;
            // Only a texture arriving when none was held triggers reOpen. For example, a URI set
            // before any texture exists waits in mUri and opens here.
            boolean needReOpen = textureVideoView.mSurfaceHolder == null;
            textureVideoView.mSurfaceHolder = surface;
            if (needReOpen) {
                textureVideoView.reOpen();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Releases the player whenever the texture goes away, and forgets the texture so the
            // next one reopens. Returning true lets the TextureView release the SurfaceTexture.
            if (softReference == null) return true;
            TextureVideoView textureVideoView = softReference.get();
            if (textureVideoView == null) return true;
            textureVideoView.release();
            textureVideoView.mSurfaceHolder = null;
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    }

    /**
     * True only in the prepared state; once playback has started or paused it returns false.
     */
    public boolean isPrepared() {
        return null != mMediaPlayer && mCurrentState == STATE_PREPARED;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A detach cleared the open task and player callbacks; new ones serve the next player.
        if (null == staticOpenUri) {
            staticOpenUri = new StaticOpenUri(this);
            staticOnCompletionListener = new StaticOnCompletionListener(this);
            staticOnErrorListener = new StaticOnErrorListener(this);
            staticOnPreparedListener = new StaticOnPreparedListener(this);
            staticOnSeekCompleteListener = new StaticOnSeekCompleteListener(this);
        }
    }

    /**
     * Clears the soft references so queued opens and player callbacks become no-ops, then drops
     * every user listener. A later attach makes new ones, but user listeners must be set again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (null != staticOpenUri) {
            staticOpenUri.softReference.clear();
            staticOpenUri = null;
        }
        if (null != staticOnCompletionListener) {
            staticOnCompletionListener.softReference.clear();
            staticOnCompletionListener = null;
        }
        if (null != staticOnErrorListener) {
            staticOnErrorListener.softReference.clear();
            staticOnErrorListener = null;
        }
        if (null != staticOnPreparedListener) {
            staticOnPreparedListener.softReference.clear();
            staticOnPreparedListener = null;
        }
        if (null != staticOnSeekCompleteListener) {
            staticOnSeekCompleteListener.softReference.clear();
            staticOnSeekCompleteListener = null;
        }

        mOnCompletionListener = null;
        mOnErrorListener = null;
        mOnPreparedListener = null;
        mOnSeekCompleteListener = null;
        mOnPlayStateListener = null;
    }
}
