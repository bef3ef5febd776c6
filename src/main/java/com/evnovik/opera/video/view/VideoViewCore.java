/*
 * Plays one URI at a time with an Android MediaPlayer drawn into a TextureView, with an optional
 * VideoControls view stacked on top. setVideoURI builds a fresh player and starts async
 * preparation; onPrepared sets the prepared flag that start, pause, seekTo and the position
 * getters check, so calls made before then are ignored or return 0. The Surface is attached by
 * whichever side comes second: setVideoURI if the texture already exists,
 * onSurfaceTextureAvailable otherwise. Player callbacks update the controls and are forwarded to
 * the listeners set here, and setup and playback errors both go through notifyError.
 */
package com.evnovik.opera.video.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.devbrackets.android.exomedia.listener.OnBufferUpdateListener;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.listener.OnSeekCompletionListener;

/**
 * 视频播放控件：系统 MediaPlayer 渲染到 TextureView 上，上面覆盖控制器 VideoControls
 */
public class VideoViewCore extends RelativeLayout implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener {

    private TextureView textureView;
    /**
     * Wraps the TextureView's SurfaceTexture; null until the texture is available and again after
     * it is destroyed.
     */
    private Surface surface;
    /**
     * Null before the first setVideoURI and after releasePlayer; a new player is built for each
     * URI rather than reused.
     */
    private MediaPlayer mediaPlayer;
    private VideoControls videoControls;
    /** 是否已准备好 */
    private boolean prepared;
    /** 准备好后要跳转到的位置 */
    private long pendingSeek;

    /**
     * These listener types come from ExoMedia but are driven here by MediaPlayer callbacks; each
     * may stay null and is then skipped.
     */
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnSeekCompletionListener onSeekCompletionListener;
    private OnBufferUpdateListener onBufferUpdateListener;

    public VideoViewCore(Context context) {
        super(context);
        init(context);
    }

    public VideoViewCore(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The texture view is added first so controls added later by setControls sit above it in
     * drawing order.
     */
    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Removes any previous controls and gives the new one a back reference through setVideoView;
     * the argument must not be null.
     */
    public void setControls(VideoControls controls) {
        if (videoControls != null) {
            removeView(videoControls);
        }
        videoControls = controls;
        controls.setVideoView(this);
        addView(controls, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public VideoControls getVideoControls() {
        return videoControls;
    }

    public void showControls() {
        if (videoControls != null) {
            videoControls.show();
        }
    }

    public void setVideoURI(Uri uri) {
        // Releasing first clears prepared and drops the old player, so nothing keeps using it once
        // a new URI is set.
        releasePlayer();
        // Reset so a seek queued for the previous video does not carry over; reLoadVideo sets it
        // again afterwards.
        pendingSeek = 0;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnInfoListener(this);
        // If the texture is not available yet, onSurfaceTextureAvailable attaches the surface
        // later.
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        if (videoControls != null) {
            videoControls.showLoading(true);
            videoControls.updatePlaybackState(false);
        }
        // prepareAsync only starts preparation; the outcome arrives in onPrepared or onError,
        // while exceptions from setDataSource go to notifyError instead of propagating.
        try {
            mediaPlayer.setDataSource(getContext(), uri);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            notifyError(e);
        }
    }

    /**
     * 重新加载视频，准备好后跳到 position（毫秒）
     */
    public void reLoadVideo(long position, Uri uri) {
        // Order matters: setVideoURI zeroes pendingSeek, so the position is set after it, and
        // since preparation has only started, onPrepared reads the new value. Example:
        // reLoadVideo(90000, uri) reloads and jumps to 1:30 once prepared.
        setVideoURI(uri);
        pendingSeek = position;
    }

    public void start() {
        // Does nothing until onPrepared, and the controls are told about playback only when the
        // player really starts.
        if (prepared) {
            mediaPlayer.start();
            if (videoControls != null) {
                videoControls.updatePlaybackState(true);
            }
        }
    }

    public void pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // The controls are set to not playing even when the player was unprepared or already
        // paused.
        if (videoControls != null) {
            videoControls.updatePlaybackState(false);
        }
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    /**
     * Both getters return 0 before preparation and after a release or error, because prepared is
     * false in those states.
     */
    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public void seekTo(long position) {
        if (prepared) {
            // Narrowed to int as MediaPlayer requires; ignored when not prepared, unlike
            // reLoadVideo, which queues the position.
            mediaPlayer.seekTo((int) position);
        }
    }

    /**
     * 播放结束（界面销毁），释放播放器
     */
    public void onPlaybackEnded() {
        // Afterwards the view has no player; only setVideoURI or reLoadVideo makes it playable
        // again.
        releasePlayer();
        if (videoControls != null) {
            videoControls.updatePlaybackState(false);
        }
    }

    private void releasePlayer() {
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void notifyError(Exception e) {
        // The player is kept; it is released only by the next setVideoURI or by onPlaybackEnded.
        prepared = false;
        if (videoControls != null) {
            videoControls.showLoading(false);
            videoControls.updatePlaybackState(false);
        }
        if (onErrorListener != null) {
            onErrorListener.onError(e);
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnSeekCompletionListener(OnSeekCompletionListener listener) {
        onSeekCompletionListener = listener;
    }

    public void setOnBufferUpdateListener(OnBufferUpdateListener listener) {
        onBufferUpdateListener = listener;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // 0 means no pending seek, so a queued position of 0 just starts from the beginning.
        if (pendingSeek > 0) {
            mp.seekTo((int) pendingSeek);
            pendingSeek = 0;
        }
        if (videoControls != null) {
            videoControls.showLoading(false);
            videoControls.updateProgress();
        }
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (videoControls != null) {
            videoControls.updatePlaybackState(false);
        }
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // what and extra are folded into the message so listeners get a single Exception, as on
        // the setup path.
        notifyError(new Exception("MediaPlayer error what=" + what + " extra=" + extra));
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (onSeekCompletionListener != null) {
            onSeekCompletionListener.onSeekComplete();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (onBufferUpdateListener != null) {
            onBufferUpdateListener.onBufferingUpdate(percent);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (videoControls != null) {
            // Only buffering start and end change the loading indicator; other info codes are
            // ignored.
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                videoControls.showLoading(true);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                videoControls.showLoading(false);
            }
        }
        return false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // A new Surface wraps the texture each time it becomes available and is attached to any
        // player already created.
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null) {
            // Detached before the Surface is released so the player is not left pointing at a
            // released surface.
            mediaPlayer.setSurface(null);
        }
        surface.release();
        surface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
