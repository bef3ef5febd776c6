/*
 * Declares the playback contract: play a MusicEntity, start, pause, seek and stop, report position
 * and duration as Long values and a play-state int, and forward completion, prepared and error
 * callbacks from the ijk IMediaPlayer.
 */
package com.evnovik.opera.server;

import com.evnovik.opera.bean.MusicEntity;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface MusicPlayInterface {

	public int getPlayingId();

	public String getPlayingUrl();

	public void pause();

	public void start();

	public boolean isPlaying();

	public void seekTo(int location);

	public Long getCurrentPosition();

	public Long getDuration();

	public void setMusicURI(MusicEntity mMusicEntity);

	public int getMediaPlayState();
	
	public void setOnCompletionListener(IMediaPlayer.OnCompletionListener onCompleteListener);
	
	public void setOnPreparedListener(IMediaPlayer.OnPreparedListener onPreparedListener);
	
	public void setOnErrorListener(IMediaPlayer.OnErrorListener onErrorListener);

	public void stopPlayback();
	
	public void setContinuePlay(int state);
	
	public void setCanComplete(boolean taep);
	
}
