/*
 * Plays one MusicEntity at a time with an IjkMediaPlayer inside an Android Service, on behalf of
 * the play-list controller, which it registers with on creation and unregisters from on
 * destruction. setMusicURI stores the entity and calls initMedia, which picks a local file or a
 * remote URL, attaches the service's own listeners and starts asynchronous preparation; the
 * prepared listener then applies any pending seek and start. Listeners given through the setOn...
 * methods are kept in fields and called from the service's own listeners. Each place that sets the
 * static gotoPlaying flag also sets PlayListController.gotoPlaying to the same value, while
 * mediaPlayer_state tracks the preparation phase. EventBus delivers network and payment events to
 * the two onEventMainThread methods.
 */
package com.evnovik.opera.server;

import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.WindowManager;

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.act.MusicActivityNew;
import com.evnovik.opera.bean.MusicEntity;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.controllor.PlayListController;
import com.evnovik.opera.eventbus.bean.ActionEvent;
import com.evnovik.opera.eventbus.bean.MobilePayEventBus;
import com.evnovik.opera.eventbus.bean.MusicPlayerBean;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.itempay.MusicItemPayController;
import com.evnovik.opera.task.MusicEntityTask;
import com.evnovik.opera.utils.ACache;
import com.evnovik.opera.utils.ActionDialog;
import com.evnovik.opera.utils.CustomDialog;
import com.evnovik.opera.utils.UserManager;
import com.evnovik.opera.utils.Utils;
import com.socks.library.KLog;

import java.io.File;
import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MusicPlayService extends Service implements MusicPlayInterface {
    private String TAG = "MusicPlayService";
    private Context mContext;

    /**
     * Player phases read through getMediaPlayState: NONE is set by setMusicURI and stopPlayback,
     * PREPAREING by initMedia before a source is chosen, PREPARED at the end of onPrepared, and
     * ERROR by the error listener.
     */
    public static final int MP_NONE = 0;
    public static final int MP_PREPAREING = 1;
    public static final int MP_PREPARED = 2;
    public static final int MP_ERROR = 3;
    private int mediaPlayer_state = MP_NONE;
    private String currentPlayUrl = null;
    private String miGuPlayUrl = null;
    /**
     * True from setMusicURI or initMedia until pause, stopPlayback or an error clears it.
     */
    public static boolean gotoPlaying = false;
    private MusicEntity mEntity = null;
    //播放器对象
    private IjkMediaPlayer mMediaPlayer = null;
    //播放器相关参数
    private long mDuration;
    /**
     * Only assigned on the remote-URL paths; local files are passed to the player as a path
     * string.
     */
    private Uri mUri;
    private boolean mIsPlaybackCompleted;
    /**
     * Gates every player query and command (isPlaying, seekTo, start, pause, getDuration,
     * getCurrentPosition); the offline path in initMedia sets it true without waiting for
     * preparation.
     */
    private boolean mIsPrepared;
    /**
     * Set when start() is called before preparation, so onPrepared starts playback as soon as it
     * can.
     */
    private boolean mStartWhenPrepared;
    //播放位置
    private int mSeekWhenPrepared;

    private EventBus eventBus;

    private ACache mCache;

    /**
     * Set true on each preparation and cleared when completion is handled, so the caller's
     * completion listener runs at most once per prepared track unless setCanComplete turns it back
     * on.
     */
    private boolean canCompletion = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns no binder; other components reach this service through the play-list controller
        // registration made in onCreate.
        return null;
    }

    @Override
    public void onCreate() {
        eventBus = EventBus.getDefault();
        // Registration lets EventBus deliver WifiEvent and MobilePayEventBus to the
        // onEventMainThread methods below.
        eventBus.register(this);
        AppInfoContorller.getInstance().getPlayListController().registerInterface(this);
        mCache = ACache.get(this);
        // Native player libraries must be loaded before initMedia constructs any IjkMediaPlayer.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("operaServce", "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Releasing the player first means no player callback can arrive after the controller and
        // EventBus registrations are removed.
        stopPlayback();
        AppInfoContorller.getInstance().getPlayListController().unregisterInterface();
        eventBus.unregister(this);
        super.onDestroy();
    }

    /**
     * Starts true and becomes false when a WifiEvent reports true; the first false event while
     * playing sets it back, so a run of false events pauses and prompts only once until the next
     * true event.
     */
    private boolean pYes = true;

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onEventMainThread(WifiEvent event) {
        boolean ismMsg = event.ismMsg();
        if (ismMsg) {
            pYes = false;
            networkInterruptCount = 0;
        } else {
            if (!ismMsg && isPlaying() && !pYes) {
                networkInterruptCount++;
                pYes = true;
                AppInfoContorller.getInstance().getPlayListController().pause();
                if (networkInterruptCount == 1) {
                    //进行是否继续播放提示
                    if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(this)) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(this);
                        builder.setMessage(getResources().getString(R.string.play_network_tips));
                        builder.setTitle(getResources().getString(R.string.network_tips));
                        builder.setPositiveButton(getResources().getString(R.string.continue_play), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                networkInterruptCount = 0;
                                dialog.dismiss();
                                //继续播放
                                if (mMediaPlayer != null) {
                                    // Resumes the player directly rather than through start(), so
                                    // the pay repeater and gotoPlaying are left as pause() set
                                    // them.
                                    mMediaPlayer.start();
                                }
                            }
                        });
                        builder.setNegativeButton(getResources().getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        networkInterruptCount = 0;
                                        dialog.dismiss();
                                        //收拢
                                        if (!MusicActivityNew.musicActivityNew.isFinishing()) {
                                            MusicActivityNew.musicActivityNew.finish();
                                        }
                                    }
                                });
                        CustomDialog cd= builder.create();
                        // A Service has no activity window, so the dialog is given the
                        // system-alert window type to be shown at all.
                        cd.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        cd.show();
                    }
                }
            }
        }
    }

    @Override
    public void setMusicURI(MusicEntity musicEntity) {
        // A null entity is ignored, leaving the current track and player untouched.
        if (musicEntity == null) {
            return;
        }
        mEntity = musicEntity;

        mediaPlayer_state = MP_NONE;
        gotoPlaying = true;
        PlayListController.gotoPlaying = true;
        // A start requested for the previous track must not carry over; start() after this call
        // re-arms it while preparation runs.
        mStartWhenPrepared = false;

        // mSeekWhenPrepared is not cleared here, so a position given to setContinuePlay before
        // this call is applied once the new track is prepared.
        initMedia();
    }

    @Override
    public void stopPlayback() {
        // mIsPrepared is left as is, but with mMediaPlayer null every guarded getter returns its
        // default (false, -1 or 0) and getPlayingId returns 0.
        mediaPlayer_state = MP_NONE;
        gotoPlaying = false;
        PlayListController.gotoPlaying = false;
        mEntity = null;
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Same effect as setContinuePlay: the position is applied in onPrepared, not immediately.
     */
    public void setmSeekWhenPrepared(int pos) {
        mSeekWhenPrepared = pos;
    }

    @Override
    public void seekTo(int msec) {
        // Before preparation the position is queued; for example seekTo(30000) while preparing
        // makes onPrepared seek to 30000 and then reset the queue to 0.
        if (mMediaPlayer == null||!mIsPrepared) {
            mSeekWhenPrepared = msec;
            return;
        }
        try {
            mMediaPlayer.seekTo(msec);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    public void setContinuePlay(int msec) {
        mSeekWhenPrepared = msec;
    }

    @Override
    public boolean isPlaying() {
        if (mMediaPlayer != null && mIsPrepared) {
            return mMediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * Returns false when the file is missing or when the check itself throws, such as for a null
     * path.
     */
    public boolean fileIsExists(String path) {
        try {
            File f = new File(path);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }
    /**
     * Counts network drops since the last true WifiEvent or dialog answer; the prompt is only
     * built when the count is exactly 1.
     */
    private int networkInterruptCount=0;
    private void initMedia() {
        Log.e("initMedia", "mSeekWhenPrepared:" + mSeekWhenPrepared);
        //radio force pause
        Intent service = new Intent("com.android.music.musicservicecommand");
        service.putExtra("command", "pause");
        HOperaApp.getMyApplication().sendBroadcast(service);

        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Focus is requested with no listener, so later focus loss is not reported back to this
        // service.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        // Keeps at most one native player alive: the old one is reset and released before a new
        // one is built.
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // Set before a source is chosen, so each early return below leaves the state at PREPAREING
        // with a player that never prepares.
        mediaPlayer_state = MP_PREPAREING;
        gotoPlaying = true;
        PlayListController.gotoPlaying = true;
        try {
            mMediaPlayer = new IjkMediaPlayer();
            // A value of 1 for mediacodec turns on hardware decoding; analyzeduration is in
            // microseconds, so 2000000 lets stream probing run for up to two seconds.
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);// 非range形式的http支持
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);// 强制soft-decoder像素点使用RGBA格式
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "analyzeduration", "2000000");
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "probsize", "4096");
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 0);

            // The service's own listeners are attached here; they update state and then forward to
            // the caller's listeners.
            mMediaPlayer.setOnPreparedListener(mpLPreparedListener);
            mMediaPlayer.setOnCompletionListener(mpLCompletionListener);
            mMediaPlayer.setOnErrorListener(mpLErrorListener);
            mMediaPlayer.setOnInfoListener(mOnInfoListener);
            mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
            mIsPrepared = false;
            Log.v(TAG, "reset duration to -1 in openVideo");
            // A -1 duration makes getDuration read the real value again after the next
            // preparation.
            mDuration = -1;
            if (mEntity.isHasDownloaded()) {
                String filepathStr = mEntity.getFilePath();
                Log.e("已下载的文件", "已下载的文件路劲" + filepathStr);
                if (filepathStr != null) {
                    boolean fileExist = fileIsExists(filepathStr);
                    if (fileExist) {
                        // Both branches hand the player the same local path.
                        if (mEntity.getIsDrm()) {
                            currentPlayUrl = filepathStr;
                        } else {
                            currentPlayUrl = filepathStr;
                        }
                        mMediaPlayer.setDataSource(currentPlayUrl);
                    } else {
                        // The recorded download is gone, so the entity is marked not downloaded,
                        // the change is saved through instertPlayItem and a remote URL is used
                        // instead.
                        mEntity.setHasDownloaded(false);
                        mEntity.setFilePath("");
                        //更新数据库本地歌曲未下载
                        AppInfoContorller.getInstance().getPlayListController().instertPlayItem(mEntity, false, false);

                        String playurl_1128 = mEntity.getPlayurl_1128();
                        String playurl_1320 = mEntity.getPlayurl_1320();
                        String playingUrl = mEntity.getPlayingUrl();
                        // Source priority: choiceMode 1 with a non-empty playurl_1128, choiceMode
                        // 2 with a non-empty playurl_1320, then playingUrl, then the app-wide
                        // PLAYURL; for example choiceMode 2 with an empty playurl_1320 and a set
                        // playingUrl plays playingUrl.
                        if (mEntity.getChoiceMode() == 1 && !Utils.isEmpty(playurl_1128)) {
                            currentPlayUrl = playurl_1128;
                        } else if (mEntity.getChoiceMode() == 2 && !Utils.isEmpty(playurl_1320)) {
                            currentPlayUrl = playurl_1320;
                        } else if (!Utils.isEmpty(playingUrl)) {
                            currentPlayUrl = playingUrl;
                        } else {
                            currentPlayUrl = HOperaApp.getInstance().PLAYURL;
                        }
                        if (Utils.isEmpty(currentPlayUrl)) {
                            return;
                        }
                        mUri = Uri.parse(currentPlayUrl);
                        if (mUri == null) {
                            return;
                        }
                        // This path passes a context and Uri, while the streaming path further
                        // down passes the URL string.
                        mMediaPlayer.setDataSource(HOperaApp.getMyApplication(), mUri);
                    }

                }
            } else {
                //网络不可用时不需要网络播放
                if (!HOperaApp.netWork) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.reset();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                    mMediaPlayer = new IjkMediaPlayer();
                    mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
                    mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
                    mMediaPlayer.setOnErrorListener(mOnErrorListener);
                    mMediaPlayer.setOnInfoListener(mOnInfoListener);
                    mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
                    mIsPrepared = true;
                    if (!mEntity.isHasDownloaded()) {
                        // playUpDown 2 moves forward and 1 moves back; if the first neighbour is
                        // also not downloaded the controller is moved once more, so one extra
                        // non-downloaded track is skipped per call.
                        if (HOperaApp.playUpDown == 2) {
                            MusicEntity pEntypPlayDown = AppInfoContorller.getInstance().
                                    getPlayListController().playNext(true);
                            boolean hasDown = pEntypPlayDown.isHasDownloaded();
                            if (!hasDown) {
                                AppInfoContorller.getInstance().
                                        getPlayListController().playNext(true);
                            }
                        } else if (HOperaApp.playUpDown == 1) {

                            MusicEntity pEntity = AppInfoContorller.getInstance().
                                    getPlayListController().playPrevious(true);
                            boolean hasDown = pEntity.isHasDownloaded();
                            if (!hasDown) {
                                AppInfoContorller.getInstance().
                                        getPlayListController().playPrevious(true);
                            }
                        }
                    } else {
                        mMediaPlayer.setDataSource(mEntity.getFilePath());
                        mMediaPlayer.setScreenOnWhilePlaying(true);
                        mMediaPlayer.prepareAsync();
                    }
                    // Returns before prepareAsync, so no source is prepared for this entity on the
                    // offline path.
                    return;
                }
                //无DRM，直接获取播放源的
                if (!mEntity.isNeedDrm()){
                    String playurles_1128 = mEntity.getPlayurles_1128();
                    String playurles_1320 = mEntity.getPlayurles_1320();
                    String playingUrl = mEntity.getPlayingUrl();
                    if (mEntity.getChoiceMode() == 1 && !Utils.isEmpty(playurles_1128)) {
                        currentPlayUrl = playurles_1128;
                    } else if (mEntity.getChoiceMode() == 2 && !Utils.isEmpty(playurles_1320)) {
                        currentPlayUrl = playurles_1320;
                    } else if (!Utils.isEmpty(playingUrl)) {
                        currentPlayUrl = playingUrl;
                    } else {
                        currentPlayUrl = HOperaApp.getInstance().PLAYURL;
                    }
                    Log.e(TAG,"play not drmUrl:"+currentPlayUrl);
                    if (Utils.isEmpty(currentPlayUrl)) {
                        // With no usable URL the entity is handed to MusicEntityTask and nothing
                        // is prepared here.
                        new MusicEntityTask(mEntity, null).execute();
                        return;
                    }
                } else{  //需要外部DRM认证的
                    String playurl_1128 = mEntity.getPlayurl_1128();
                    String playurl_1320 = mEntity.getPlayurl_1320();
                    String playingUrl = mEntity.getPlayingUrl();
                    if (mEntity.getChoiceMode() == 1 && !Utils.isEmpty(playurl_1128)) {
                        currentPlayUrl = playurl_1128;
                    } else if (mEntity.getChoiceMode() == 2 && !Utils.isEmpty(playurl_1320)) {
                        currentPlayUrl = playurl_1320;
                    } else if (!Utils.isEmpty(playingUrl)) {
                        currentPlayUrl = playingUrl;
                    } else {
                        currentPlayUrl = HOperaApp.getInstance().PLAYURL;
                    }
                    Log.e(TAG,"drmUrl:"+currentPlayUrl);
                    if (Utils.isEmpty(currentPlayUrl)) {
                        return;
                    }
                }
                try {
                    mUri = Uri.parse(currentPlayUrl);
                    if (mUri == null) {
                        return;
                    }
                    KLog.e("setDataSource=="+currentPlayUrl);
                    // Any exception while setting the source is printed and ends the method before
                    // preparation, leaving the state at PREPAREING.
                    mMediaPlayer.setDataSource(currentPlayUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            mMediaPlayer.setScreenOnWhilePlaying(true);
            // Returns at once; mpLPreparedListener later marks the player prepared and applies the
            // queued seek and start.
            mMediaPlayer.prepareAsync();
        } catch (IOException ex) {
            Log.w(TAG, "Unable to open content: ", ex);
        } catch (IllegalArgumentException ex) {
            Log.w(TAG, "Unable to open content: ", ex);
        }
    }
    @Override
    public void start() {
        mIsPlaybackCompleted = false;
        if (mMediaPlayer != null && mIsPrepared) {
            mMediaPlayer.start();
            mStartWhenPrepared = false;
        } else {
            mStartWhenPrepared = true;
        }
        MusicItemPayController.getInstance().startRepeater();
    }
    @Override
    public void pause() {
        // Clears the queued start as well, so a pause during preparation keeps the track from
        // starting when it is ready.
        gotoPlaying = false;
        PlayListController.gotoPlaying = false;
        if (mMediaPlayer != null && mIsPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        mStartWhenPrepared = false;
        MusicItemPayController.getInstance().stopRepeater();
    }
    @Override
    public Long getDuration() {
        if (mMediaPlayer == null||!mIsPrepared) {
            mDuration = -1;
            return mDuration;
        }
        if (mDuration > 0) {
            return mDuration;
        }
        mDuration = mMediaPlayer.getDuration();
        return mDuration;
    }

    @Override
    public void setOnErrorListener(IMediaPlayer.OnErrorListener onErrorListener) {
        mOnErrorListener = onErrorListener;
    }

    @Override
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener totalMusicActivty) {
        mOnCompletionListener = totalMusicActivty;
    }

    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener totalMusicActivty) {
        mOnPreparedListener = totalMusicActivty;
    }

    @Override
    public Long getCurrentPosition() {
        if (mMediaPlayer != null && mIsPrepared) {
            long position=mMediaPlayer.getCurrentPosition();
            if (mEntity!=null)
                mEntity.setEndPlayTime(position);
            return position;
        } else {
            return 0l;
        }
    }

    @Override
    public int getMediaPlayState() {
        return mediaPlayer_state;
    }

    @Override
    public String getPlayingUrl() {
        return currentPlayUrl;
    }

    @Override
    public int getPlayingId() {
        // Returns 0 when no entity is set, as after stopPlayback.
        if (mEntity != null) {
            return mEntity.getDataid();
        } else {
            return 0;
        }
    }

    @Override
    public void setCanComplete(boolean canCompletion) {
        this.canCompletion = canCompletion;
    }

    /**
     * Order matters: mIsPrepared must be true before the caller is notified and before start()
     * runs, or start() would queue again instead of playing; the state becomes PREPARED only last,
     * so the caller's listener still sees PREPAREING.
     */
    IMediaPlayer.OnPreparedListener mpLPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            EventBus.getDefault().post(new MusicPlayerBean(true));
            canCompletion = true;
            mIsPrepared = true;
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mMediaPlayer);
            }
            if (mSeekWhenPrepared != 0) {
                mMediaPlayer.seekTo(mSeekWhenPrepared);
                mSeekWhenPrepared = 0;
            }
            if (mStartWhenPrepared) {
                start();
                mStartWhenPrepared = false;
            }
            mediaPlayer_state = MP_PREPARED;
        }
    };
    /**
     * Posts the stop event every time, but the caller's listener and the listen counting run only
     * while canCompletion is set.
     */
    private IMediaPlayer.OnCompletionListener mpLCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onCompletion(IMediaPlayer mp) {
            EventBus.getDefault().post(new MusicPlayerBean(false));
            mIsPlaybackCompleted = true;
            if (mOnCompletionListener != null&&canCompletion) {
                canCompletion = false;
                mOnCompletionListener.onCompletion(mMediaPlayer);
                if (UserManager.getInstance().isLogin()) {
                    // Counts finished tracks for a logged-in user only when a listenTimes value
                    // already exists; a stored non-numeric value makes parseInt throw.
                    String times = mCache.getAsString("listenTimes");
                    if (mCache != null && times != null) {
                        mCache.put("listenTimes", "" + (1 + Integer.parseInt(times)));
                        // The reward fires only when the count becomes exactly 3: a stored "2"
                        // turns into "3" and grants VIP, posts ActionEvent and shows the dialog,
                        // while "3" turning into "4" does nothing.
                        if (Integer.parseInt(mCache.getAsString("listenTimes")) == 3) {
                            KLog.e("huodong wancheng======" + mCache.getAsString("listenTimes"));
                            UserManager.getInstance().setIsVIP();
                            EventBus.getDefault().post(new ActionEvent(true));
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (Settings.canDrawOverlays(MusicPlayService.this)) {
                                    new ActionDialog(MusicPlayService.this).showDialog(getApplicationContext().getResources().getString(R.string.action_listen_text), getApplicationContext().getResources().getString(R.string.action_look));
                                }
                            } else {
                                new ActionDialog(MusicPlayService.this).showDialog(getApplicationContext().getResources().getString(R.string.action_listen_text), getApplicationContext().getResources().getString(R.string.action_look));
                            }
                        }
                    }
                }
            }
            // When a track finishes while offline, the next offline pass of initMedia moves
            // forward through the list.
            if (!HOperaApp.netWork) {
                HOperaApp.playUpDown = 2;
            }
        }
    };
    private IMediaPlayer.OnErrorListener mpLErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
            // State and play flags are cleared before the caller is consulted, whatever the caller
            // decides.
            mediaPlayer_state = MP_ERROR;
            boolean needNext = false;
            gotoPlaying = false;
            PlayListController.gotoPlaying = false;
            if (mOnErrorListener != null) {
                // If the caller's listener returns true the error counts as handled: the player is
                // not released and no next track is scheduled.
                if (mOnErrorListener.onError(mMediaPlayer, framework_err, impl_err)) {
                    return true;
                }
            }
            Log.d(TAG, "OnError - Error code: " + framework_err + " Extra code: " + impl_err);
            // needNext is set for MEDIA_ERROR_UNKNOWN and for the codes logged as malformed, IO,
            // unsupported and timed out; progressive-playback and server-died errors only log.
            switch (framework_err) {
                case IMediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                    Log.d(TAG, "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                    break;
                case IMediaPlayer.MEDIA_ERROR_SERVER_DIED:
                    Log.d(TAG, "MEDIA_ERROR_SERVER_DIED");
                    break;
                case IMediaPlayer.MEDIA_ERROR_UNKNOWN:
                    Log.d(TAG, "MEDIA_ERROR_UNKNOWN");
                    needNext = true;
                    break;
                case -1007:
                    Log.d(TAG, "MEDIA_ERROR_MALFORMED");
                    needNext = true;
                    break;
                case -1004:
                    Log.d(TAG, "MEDIA_ERROR_IO");
                    needNext = true;
                    break;
                case -1010:
                    Log.d(TAG, "MEDIA_ERROR_UNSUPPORTED");
                    needNext = true;
                    break;
                case -110:
                    Log.d(TAG, "MEDIA_ERROR_TIMED_OUT");
                    needNext = true;
                    break;
                default:
                    break;
            }
            // impl_err is matched against the info constants; of these only MEDIA_INFO_UNKNOWN
            // asks for the next track.
            switch (impl_err) {
                case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                    Log.d(TAG, "MEDIA_INFO_BAD_INTERLEAVING");
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    Log.d(TAG, "MEDIA_INFO_BUFFERING_END");
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    Log.d(TAG, "MEDIA_INFO_METADATA_UPDATE");
                    break;
                case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                    Log.d(TAG, "MEDIA_INFO_METADATA_UPDATE");
                    break;
                case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                    Log.d(TAG, "MEDIA_INFO_NOT_SEEKABLE");
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    Log.d(TAG, "MEDIA_INFO_VIDEO_RENDERING_START");
                    break;
                case IMediaPlayer.MEDIA_INFO_UNKNOWN:
                    Log.d(TAG, "MEDIA_INFO_UNKNOWN");
                    needNext = true;
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                    Log.d(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING");
                    break;
                default:
                    break;
            }
            // The failed player is released before any retry, so the next initMedia starts from a
            // null player.
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            if (needNext) {
                // The no-argument Handler uses the looper of the thread that delivers the error,
                // and the controller moves to the next track two seconds later.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        AppInfoContorller.getInstance().getPlayListController().playNext(true);
                    }
                }, 2000);
            }
            // Returning true tells the player the error was handled by this listener.
            return true;
        }
    };
    private IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int arg1, int arg2) {
            Log.i(TAG, "OnInfo, what = " + arg1 + ", extra = " + arg2);
            // Returns true after logging, marking every info event as handled.
            return true;
        }
    };
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            Log.d(TAG, "onBufferingUpdate: " + percent + "%");
        }
    };
    /**
     * Caller listeners, null until set; each service listener checks for null before calling them.
     */
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;

    /**
     * Only reads the entity and play URL from the event and logs them; playback state is not
     * changed.
     */
    public void onEventMainThread(MobilePayEventBus bus) {
        MusicEntity musicEntity = bus.getMusicEntity();
        String playUrl = bus.getPlayUrl();
        Log.e("鉴权后的地址", "移动支付的播放地址:" + playUrl + "值值值" + bus.getMusicEntity().getArtistname());
    }

}
