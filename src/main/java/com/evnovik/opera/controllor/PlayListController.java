/*
 * Keeps the app's audio play queue and drives a separately started playback service through the
 * MusicPlayInterface that registers with it. The queue and a lookup map of every known entity are
 * filled from the playlist database on a background handler; next, previous, insert and remove
 * calls change the queue and the current position. Choosing a track goes through playDispatcher,
 * which either starts playback directly or first runs a MusicEntityTask whose success callback
 * starts it. Each track change also records listening statistics and writes history rows in the
 * background, and registered MusicPlayCallBack listeners are told about track and cover changes.
 */
package com.evnovik.opera.controllor;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.bean.CountAudioVideoBean;
import com.evnovik.opera.bean.MusicEntity;
import com.evnovik.opera.bean.PlayHistroyBean;
import com.evnovik.opera.database.PlayListDatebase;
import com.evnovik.opera.db.PlayHistoryHelper;
import com.evnovik.opera.interfacer.MusicEntityCallBack;
import com.evnovik.opera.interfacer.MusicPlayCallBack;
import com.evnovik.opera.itempay.MusicItemPayController;
import com.evnovik.opera.server.MusicPlayInterface;
import com.evnovik.opera.server.MusicPlayService;
import com.evnovik.opera.task.MusicEntityTask;
import com.evnovik.opera.utils.ACache;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.Utils;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.socks.library.KLog;
import com.ta.utdid2.android.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Also acts as the player's completion, error and prepared listener once registerInterface is
 * called, so the end of a track feeds straight back into the queue logic here.
 */
public class PlayListController implements IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener,MusicEntityCallBack,IMediaPlayer.OnPreparedListener{
	private Context mcontext;

	public static final int NONE = 0;  //初始化中，未完成
	public static final int LOADING = 1; //初始化，正在从数据库里获取数据
	public static final int SUCCESS = 2; //初始化成功
	/**
	 * Moves from LOADING to SUCCESS only inside the background load started by the constructor, so
	 * callers can check whether the queue has been read from the database.
	 */
	public int state = NONE;

	public static final int PLAY_MOD_ORDER = 0;
	public static final int PLAY_MOD_RANDOM = 1;
	public static final int PLAY_MOD_ONLY_ONE = 2;
	/**
	 * Cycles through the three PLAY_MOD values via changePlayModel and decides how playNext,
	 * playPrevious and onCompletion pick the next index.
	 */
	public int playMod = PLAY_MOD_ORDER;
	/**
	 * Static, so a newly built controller replaces the list that getListEntity hands out.
	 */
	private static ArrayList<MusicEntity> playList = null;
	/**
	 * Id of the entity most recently given to a MusicEntityTask, compared in
	 * requestCurMusicEntity.
	 */
	private int musicTaskId;
	public static final int MUSIC_TASK_NONE = 0;
	public static final int MUSIC_TASK_LOADING = 1;
	public static final int MUSIC_TASK_SUCCESS = 2;
	public static final int MUSIC_TASK_FAILED = 3;
	public int musicTaskState = MUSIC_TASK_NONE;
	private MusicEntityTask musicEntityTask = null;
	/**
	 * Remembered between requestCurMusicEntity and musicEntitySuccess so the asynchronous result
	 * knows whether to start playback.
	 */
	private boolean needPlay;
	/**
	 * 0 means no service, 1 means a start intent has been sent, 2 means the service has registered
	 * its interface; this stops repeated startService intents while the service is still coming
	 * up.
	 */
	private int serviceState = 0;
	public static boolean gotoPlaying;
	/**
	 * Index of curMusicEntity in the queue, or -1 when the queue is empty or the entity is not in
	 * it.
	 */
	public int curPos = -1;
	private int singleQu=0;
	private MusicPlayInterface musicPlayInterface = null;
	protected HashSet<MusicPlayCallBack> mMusicPlayCallBacks = new HashSet<MusicPlayCallBack>();
	/**
	 * Keyed by the data id as a string, holding entities from the queue (list 1) and from database
	 * lists 2 and 3, so a track already known elsewhere is reused as the same instance.
	 */
	private HashMap<String, MusicEntity> playListMapAll = null;
	private MusicEntity curMusicEntity = null;
	private DownloadManager downloadManager;
	public static ArrayList<MusicEntity> getListEntity(){
		return playList;
	}
	/**
	 * Loading runs on the background handler, so right after construction the queue may still be
	 * empty and state is LOADING; the service is started at once without waiting for the load.
	 */
	public PlayListController() {
		playList = new ArrayList<MusicEntity>();
		playListMapAll = new HashMap<String, MusicEntity>();
		
		state = LOADING;
		AsynchronousHandler.handlerUserThread().post(new Runnable() {

			@Override
			public void run() {
				playList.addAll(PlayListDatebase.getInstance().getPlayList(1));
				for ( MusicEntity entity : playList) {
					// Only queue entries are added to playList; lists 2 and 3 are loaded just into
					// the map below.
					playListMapAll.put("" + entity.getDataid(), entity);
				}

				ArrayList<MusicEntity> tempListA = PlayListDatebase
						.getInstance().getPlayList(2);
				if (tempListA != null) {
					for (MusicEntity data : tempListA) {
						playListMapAll.put("" + data.getDataid(), data);
					}
				}

				ArrayList<MusicEntity> tempListH = PlayListDatebase
						.getInstance().getPlayList(3);
				if (tempListH != null) {
					for (MusicEntity data : tempListH) {
						playListMapAll.put("" + data.getDataid(), data);
					}
				}

				state = SUCCESS;
				if (playList.size() > 0) {
					// Selects the first queue entry as current without starting playback.
					initCurDataAndPos(playList.get(0));
				}
			}
		});
		startService();
	}
	/**
	 * 播放上一条音频
	 * @return
	 */
	public MusicEntity playPrevious(boolean play){
		// Clearing the seek flag makes the newly chosen track start from the beginning rather than
		// a saved position.
		needToSeek=false;
		HOperaApp.dianboma = 0;
		if(curMusicEntity!=null){
			// The position is read before the statistics call so the reported leave time is where
			// the outgoing track stopped.
			curMusicEntity.setEndPlayTime(getCurrentPosition());    //加入播放时间(缓存)
		}
		countPlayInfo();                     //点播统计
		saveHistory2DB(curMusicEntity, 3);  //保存之前的历史记录
		if(getPlayList().size()==0){
			curPos = -1;
			curMusicEntity = null;
		}
		int pos = (-1 == curPos) ? 0 : curPos;
		if(PLAY_MOD_ORDER == playMod||PLAY_MOD_ONLY_ONE == playMod){							//顺序播放
			pos = pos - 1;
			if(pos>=getPlayList().size()){
				pos = 0;
			}else if(pos<0){
				// Wrapping to size() is one past the end; playMusicEntity clamps it to the last
				// index, so with 5 tracks and curPos 0 the result is index 4.
				pos = getPlayList().size();
			}
		}
		else if(PLAY_MOD_RANDOM == playMod){//随机播放
			pos = getRendomPosition(curPos);
		}
		Log.e("playPrevious", pos+"===playPreviousplayPreviousplayPreviousplayPrevious");
		return playMusicEntity(pos,play,false);
	}


	/**
	 * Builds one statistics report for the current entity with its id, its stop position as
	 * h:mm:ss and the raw position, then sends separate counts for its category id and artist id
	 * when present.
	 */
	private void countPlayInfo() {
		if(curMusicEntity!=null){
			curMusicEntity.setEndPlayTime(getCurrentPosition());    //加入播放时间(缓存)
		}
		if(curMusicEntity==null){
			return;
		}
		CountAudioVideoBean countInfo = new CountAudioVideoBean();
		countInfo.setId(curMusicEntity.getDataid());
		countInfo.setLeave(stringForTime(curMusicEntity.getEndPlayTime()));
		countInfo.setTime(curMusicEntity.getEndPlayTime());
		Utils.countOfPlayInfo("audio", countInfo);
		try {
			if(!StringUtils.isEmpty(curMusicEntity.getCatid())){
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("id",curMusicEntity.getCatid());
				Utils.countInfo("cates",jsonObject.toString());		//点击类别
			}
			if(!StringUtils.isEmpty(curMusicEntity.getArtistid())){
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("id",curMusicEntity.getArtistid());
				Utils.countInfo("news",jsonObject.toString());		//点击人类别
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 播放下一条音频
	 * @return
	 */
	public MusicEntity playNext(boolean play){
		// With an empty queue playback is stopped here, and playMusicEntity below returns null.
		Log.e("playNextplayNext", HOperaApp.netWork+"+++playNextplayNextplayNextplayNext==" + getCurrentPosition());
		needToSeek=false;
		HOperaApp.dianboma = 0;
		if(curMusicEntity!=null){
			curMusicEntity.setEndPlayTime(getCurrentPosition());    //加入播放时间(缓存)
		}
		countPlayInfo();                    //点播统计
		saveHistory2DB(curMusicEntity, 3);  //保存之前的历史记录
		if(getPlayList().size()==0){
			curPos = -1;
			curMusicEntity = null;
			if(musicPlayInterface!=null){
				musicPlayInterface.stopPlayback();	        //关闭播放
			}
		}
		int pos = (-1 == curPos) ? 0 : curPos;
		if(PLAY_MOD_ORDER == playMod||PLAY_MOD_ONLY_ONE == playMod){
			// Ordered and single-repeat modes both step forward when called directly; repeating a
			// single track is handled in onCompletion instead. Example: 3 tracks with curPos 2
			// gives pos 3, which wraps to 0.
			pos = pos + 1;
			if(pos>=getPlayList().size()){
				pos = 0;
			}
		}
		else if(PLAY_MOD_RANDOM == playMod){
			pos = getRendomPosition(curPos);
		}
		return playMusicEntity(pos,play,false);
	}

	/**
	 * 播放列表中指定位置的音频
	 * @param pos
	 * @param play
	 * @return
	 */
	public MusicEntity playMusicEntity(int pos,boolean play,boolean seek){
		int len = getPlayList().size();
		if(0==len){
			return null;
		}
		if(pos<len){
			pos = pos < 0 ? 0 : pos;
			curMusicEntity = getPlayList().get(pos);
			curPos = pos;
		}
		else{
			curMusicEntity = getPlayList().get(len-1);
			curPos = len-1;
		}
		notifyChangeMusic();
		playDispatcher(curMusicEntity, play,seek);
		return curMusicEntity;
	}

	/**
	 * 判断文件是不是存在
	 * @param filePath
	 * @return
	 */
	public boolean fileIsExists(String filePath) {
		try {
			File f = new File(filePath);
			if (!f.exists()) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * 添加到下一条播放任务
	 * @param data      添加到播放列表的下一条
	 * @param needPlay  是否直接播放
	 */
	public void instertPlayItem(final MusicEntity data, boolean needPlay,boolean seek){
		if(needPlay){
			// The outgoing track's history is saved before the queue and the current entity
			// change.
			saveHistory2DB(curMusicEntity, 3);  //保存添加播放音频前的历史记录
		}
		if(null == data){
			return;
		}
		if(!isInPlayList(data)){
			boolean onlyUpdateState = false;
			if(null == getPlayListMap().get(""+data.getDataid())){
				if(needPlay){
					getPlayList().add(curPos+1, data);
				}
				else{
					getPlayList().add(data);
				}
				getPlayListMap().put(""+data.getDataid(), data);
			}
			else{
				onlyUpdateState = true;
				getPlayList().add(getPlayListMap().get(""+data.getDataid()));
			}
			final boolean tempState = onlyUpdateState;
			
			AsynchronousHandler.handlerUserThread().post(new Runnable() {
				
				@Override
				public void run() {
					if(tempState){
						PlayListDatebase.getInstance().updateMusicListState(data.getDataid(), 1);
					}
					else{
						PlayListDatebase.getInstance().insertOrReplace(data, 1);
					}
				}
			});
		}
		if(needPlay){
			playDispatcher(data, needPlay,seek);
		}
		// Fills in a current entity only if there was none, such as on the first item added to an
		// empty queue.
		initCurMusicEntity();
	}

	/**
	 * 添加播放列表
	 * @param listEntity
	 */
	public void instertPlayList(List<MusicEntity> listEntity){
		final ArrayList<MusicEntity> list = new ArrayList<MusicEntity>();
		list.addAll(listEntity);
		if(list.size()==0){
			return;
		}
		boolean tempState = false;
		int len = list.size();
		for(int i=0;i<len;i++){
			MusicEntity entity = list.get(i);
			if(!isInPlayList(entity)){
				if(null == getPlayListMap().get(""+entity.getDataid())){
					getPlayList().add(entity);
					getPlayListMap().put(""+entity.getDataid(), entity);
					tempState = false;
				}
				else{
					tempState = true;
					getPlayList().add(getPlayListMap().get(""+entity.getDataid()));
				}
				// The flag is stored on the passed entity, while the background write below uses
				// insertOrReplace for every remaining entry.
				entity.onlyUpdateState = tempState;
			}else{
				// Removing at i and then decrementing i and len keeps the loop on the element that
				// shifted into this slot.
				list.remove(i--);
				len--;
			}
						
		}
		AsynchronousHandler.handlerUserThread().post(new Runnable() {
			
			@Override
			public void run() {
				for(MusicEntity entity : list){
					PlayListDatebase.getInstance().insertOrReplace(entity, 1);
				}
			}
		});
		initCurMusicEntity();
	}

	private void initCurMusicEntity() {
		if(null == curMusicEntity && getPlayList().size()>0){
			curMusicEntity = getPlayList().get(0);
			curPos = 0;
		}
	}

	/**
	 * Sets the current entity and finds its index without starting playback, unlike
	 * setCurMusicEntity below.
	 */
	private void initCurDataAndPos(MusicEntity entity){
		curMusicEntity = entity;
		curPos = getIndex(curMusicEntity);
	}
	public void setCurMusicEntity(MusicEntity entity){
		curMusicEntity = entity;
		curPos = getIndex(curMusicEntity);
		readyEntity2Play(curMusicEntity);
	}
	public MusicEntity getCurMusicEntity(){
		return curMusicEntity;
	}
	/**
	 * Linear search by data id; returns -1 when the id is not queued.
	 */
	private int getIndex(MusicEntity entity){
		int count = 0;
		for(MusicEntity data : getPlayList()){
			if(data.getDataid() == entity.getDataid()){
				return count;
			}else{
				count++;
			}
		}
		return -1;
	}


	/**
	 * Makes sure the map holds the entity, applies the saved resume point if seeking was asked for
	 * and updates the cover. When online it always fetches fresh details through the task. Offline
	 * it plays at once if a playing URL is already set, plays a downloaded file directly, and
	 * otherwise still runs the task.
	 */
	private void playDispatcher(MusicEntity entity, boolean play,boolean seek) {

		MusicEntity data = getPlayListMap().get(""+entity.getDataid());
		if(data==null){
			getPlayListMap().put("" + entity.getDataid(), entity);
			data = entity;
		}
		if(seek&&musicPlayInterface!=null){
			// The resume point comes from the end time saved on the entity when it was last left.
			toSeek = entity.getEndPlayTime();
			Log.e("toSeek", "toSeek:"+toSeek);
			musicPlayInterface.setContinuePlay((int)toSeek);
		}
		notifyChangeHeadView(data.getImg());
		if(HOperaApp.netWork) {
			requestCurMusicEntity(data, play,seek);
		}
		else{
			if(!TextUtils.isEmpty(data.getPlayingUrl())){
				readyEntity2Play(data);
			}else{
				if(!data.isHasDownloaded()){
					requestCurMusicEntity(data, play,seek);
				}else {
					readyEntity2Play(data);
				}
			}
		}
	}
	
	/**
	 * Assumes musicPlayInterface.getMediaPlayState() of 0 means nothing is loaded, so the URI is
	 * set and started fresh. With a loaded player it saves the end time of the playing track to
	 * history, then resumes when the URL matches or loads the new one when it differs. A missing
	 * interface only starts the service.
	 */
	private void readyEntity2Play(MusicEntity entity) {

		initCurDataAndPos(entity);
		if (musicPlayInterface!=null&&musicPlayInterface.getMediaPlayState() == 0){
			if(needToSeek){
				musicPlayInterface.setContinuePlay((int) toSeek);
			}
			musicPlayInterface.setMusicURI(curMusicEntity);
			musicPlayInterface.start();
			StatisticsController.getInstance().updateLog(curMusicEntity.getDataid(), curMusicEntity.getName(), "");
		}else if(musicPlayInterface == null){
			startService();
		} else{
			int playingDataId = musicPlayInterface.getPlayingId();
			PlayHistroyBean history = PlayHistoryHelper.getHelper(HOperaApp.getMyApplication()).queryByDataId(playingDataId);

			if(history!=null){
				if(HOperaApp.netWork){
					history.setEndTime(getCurrentPosition());		//设置结束时间(将上一条的结束时间插入数据库)
					PlayHistoryHelper.getHelper(HOperaApp.getMyApplication()).update(history);
				}
				if(entity.isHasDownloaded()){
					history.setEndTime(getCurrentPosition());		//设置结束时间(将上一条的结束时间插入数据库)
					PlayHistoryHelper.getHelper(HOperaApp.getMyApplication()).update(history);
				}
			}
			String curPlayUrl = curMusicEntity.getPlayingUrl();
			String playingUrl = musicPlayInterface.getPlayingUrl();

			// If either URL is null they cannot be compared, so the new URI is always loaded.
			if(curPlayUrl!=null&&playingUrl!=null){
				if(curPlayUrl.equals(playingUrl)){
					if(!musicPlayInterface.isPlaying()){		//当前链接没有在播放
						musicPlayInterface.start();
						StatisticsController.getInstance().updateLog(curMusicEntity.getDataid(), curMusicEntity.getName(), "");
					}
				}else{
					if(needToSeek){
						musicPlayInterface.setContinuePlay((int) toSeek);
					}
					musicPlayInterface.setMusicURI(curMusicEntity);
					musicPlayInterface.start();
					StatisticsController.getInstance().updateLog(curMusicEntity.getDataid(), curMusicEntity.getName(), "");
				}
			}else{
				if(needToSeek){
					musicPlayInterface.setContinuePlay((int) toSeek);
				}
				musicPlayInterface.setMusicURI(curMusicEntity);
				musicPlayInterface.start();
				StatisticsController.getInstance().updateLog(curMusicEntity.getDataid(), curMusicEntity.getName(), "");
			}
		}

		int dataId = entity.getDataid();

		// 同一音频每天只统计一次播放
		SharedPreferences sp = HOperaApp.getContext().getSharedPreferences("PLAY_INFO",Context.MODE_PRIVATE);
		if(sp.contains(dataId+"")){
			long time = sp.getLong(dataId+"",0);
			if(((System.currentTimeMillis()/1000)-time)>=(60*60*24)){
				sp.edit().putLong(dataId+"",System.currentTimeMillis()/1000).commit();
				Utils.countOfPlay(entity.getDataid(), 1);
			}
		}else {
			sp.edit().putLong(dataId+"",System.currentTimeMillis()/1000).commit();
			Utils.countOfPlay(entity.getDataid(), 1);
		}
	}

	/**
	 * 从列表移除该音频
	 * @param data
	 */
	public void removeFromPlaylist(final MusicEntity data){
		AsynchronousHandler.handlerUserThread().post(new Runnable() {
			
			@Override
			public void run() {
				PlayListDatebase.getInstance().deleteMusicEntity(data.getDataid(), 1);
			}
		});
		getPlayList().remove(data);
		if(null != curMusicEntity){
			if(data.getDataid() == curMusicEntity.getDataid()){
				// Removing the current track moves curPos back one, so a later playNext lands on
				// the track that followed it. Example: removing index 2 leaves curPos 1, and
				// playNext picks index 2, the former index 3.
				curPos--;
			}else{
				// Any other removal may shift items, so the index of the current entity is looked
				// up again.
				initCurDataAndPos(curMusicEntity);
			}
			notifyChangeMusic();
		}
	}
	
	/**
	 * 清空该列表
	 */
	public void removeAllPlaylist(){
		getPlayList().clear();
		curPos = -1;
		curMusicEntity = null;
		PlayListDatebase.getInstance().deleteList(1);
		if(null != musicPlayInterface){
			musicPlayInterface.stopPlayback();
		}
		notifyChangeMusic();
	}

	/**
	 * 移除表内播放项
	 * @param dataList
	 */
	public void removeListFromPlayListMap(List<MusicEntity> dataList){
		for(MusicEntity entity : dataList){
			if(playListMapAll.containsKey(""+entity.getDataid())){
				playListMapAll.remove(""+entity.getDataid());
			}
		}
	}

	public void removeFromPlayListMap(MusicEntity data){
		if(playListMapAll.containsKey(""+data.getDataid())){
			playListMapAll.remove(""+data.getDataid());
		}
	}

	public void requestCurMusicEntity(MusicEntity entity,boolean needPlay,boolean needSeek){
		requestCurMusicEntity(entity, needPlay,needSeek, 1);
	}
	/**
	 * Marks the entity as current before the task runs so the UI can reflect it at once. For each
	 * of the four task states named here a new task is executed, so a repeated request for the
	 * same id fetches again.
	 */
	public void requestCurMusicEntity(MusicEntity entity,boolean needPlay,boolean needSeek,int requestType){
		initCurDataAndPos(entity);
		this.needPlay = needPlay;
		this.needToSeek = needSeek;
		if(entity.getDataid() != musicTaskId){
			executeMusicTask(entity,requestType);
		}else{
			switch (musicTaskState){
			case MUSIC_TASK_NONE:
			case MUSIC_TASK_FAILED:
				executeMusicTask(entity,requestType);
				break;
			case MUSIC_TASK_LOADING:
			case MUSIC_TASK_SUCCESS:
				executeMusicTask(entity,requestType);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Unregistering the previous task's callback keeps a slow earlier request from reporting back
	 * after a newer one has started.
	 */
	private void executeMusicTask(MusicEntity entity,int requestType){
		musicTaskId =entity.getDataid();
		if(null != musicEntityTask){
			musicEntityTask.unregisterMusicEntityCallback();
		}
		musicTaskState = MUSIC_TASK_LOADING;
		musicEntityTask = new MusicEntityTask(entity, this,requestType);
		musicEntityTask.execute();
	}

	/**
	 * 关闭静音并继续播放
	 */

	private void musicVioce(Context context){
		AudioManager audioManager = (AudioManager) context.getSystemService(
				Context.AUDIO_SERVICE);
		Log.e("misic的音量", "misic的音量===="+audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		this.musicPlayInterface.pause();
		NotificationManager notificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		if (Build.VERSION.SDK_INT >= 24) {
			if (notificationManager.isNotificationPolicyAccessGranted()) {
				audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			}
		}else{
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		}

		ACache.get(context).put("app_silent", "0");
		HOperaApp.musicVoice = 0;
		StartActivityUtils.saveArray(context);
		playMusicButtonClick(context);
	}
	/**
	 * Toggles playback for the current entity. If the player is idle it loads and starts it; if
	 * the player holds the same id it pauses (after reporting statistics and saving history) or
	 * resumes; if it holds a different id it loads the current one.
	 */
	public void playMusicButtonClick(Context context) {
		Log.e("playMusicButtonClick","playMusicButtonClickplayMusicButtonClickplayMusicButtonClick");
		mcontext = context;
		ACache aCache = ACache.get(mcontext);
		String app_silent = aCache.getAsString("app_silent");
		KLog.e("app_silent==="+app_silent+"=="+"HOperaApp.musicVoice=="+HOperaApp.musicVoice);
		// 66 together with app_silent equal to "1" sends the click to musicVioce, which calls this
		// method again after resetting both values.
		if(HOperaApp.musicVoice == 66&&aCache!=null&&!TextUtils.isEmpty(app_silent)&&app_silent.equals("1")){
			musicVioce(context);			//音频播放时，开启静音且没有返回结果,点击之后关闭静音
			return;
		}
		if(null == musicPlayInterface){
			startService();
		}else{
			if(curMusicEntity==null){
				return;
			}
			if(!musicPlayInterface.isPlaying()&&curMusicEntity!=null){
				curMusicEntity.isHasDownloaded();
			}
			if (musicPlayInterface.getMediaPlayState() == 0){
				if(needToSeek){
					musicPlayInterface.setContinuePlay((int) toSeek);
				}
				musicPlayInterface.setMusicURI(curMusicEntity);
				musicPlayInterface.start();
				notifyChangeHeadView(curMusicEntity.getImg());
				StatisticsController.getInstance().updateLog(curMusicEntity.getDataid(), curMusicEntity.getName(), "");
			}else if(curMusicEntity.getDataid() == musicPlayInterface.getPlayingId()){
				if(musicPlayInterface.isPlaying()){
					countPlayInfo();
					saveHistory2DB(curMusicEntity, 3);
					musicPlayInterface.pause();
				}else{
					musicPlayInterface.start();
				}
			}else {
				//当前所记录的音频与正在总音频控制中播放的音频信息不一致，重新播放
				if(needToSeek){
					musicPlayInterface.setContinuePlay((int) toSeek);
				}
				musicPlayInterface.setMusicURI(curMusicEntity);
				musicPlayInterface.start();
				notifyChangeHeadView(curMusicEntity.getImg());
			}
		}
	}

	/**
	 * 开始播放
	 */
	public void start(){
		if(null == musicPlayInterface){
			startService();
		}else{
			musicPlayInterface.start();
		}
	}

	/**
	 * 跳到该时间播放
	 * @param msec
	 */
	public void seekTo(int msec){
		if(null == musicPlayInterface){
			startService();
		}else{
			musicPlayInterface.seekTo(msec);
		}
	}

	public boolean isPlaying(){
		if(null != musicPlayInterface){
			return musicPlayInterface.isPlaying();
		}else{
			startService();
			return false;
		}
	}

	/**
	 * 暂停
	 */
	public void pause() {
		if(null == musicPlayInterface){
			startService();
		}else{
			musicPlayInterface.pause();
		}
	}

	/**
	 * Resume point in milliseconds applied through setContinuePlay whenever needToSeek is set
	 * before loading a URI.
	 */
	long toSeek;
	boolean needToSeek=false;
	/**
	 * 当前播放的位置
	 * @return
	 */
	public long getCurrentPosition(){
		// Returns 0 and starts the service when no player is registered, so callers get a zero
		// position rather than an error.
		if(null != musicPlayInterface){
			return musicPlayInterface.getCurrentPosition();
		}else{
			startService();
			return 0;
		}
	}

	/**
	 * 当前音频歌曲的总时长
	 * @return
	 */
	public long getDuration(){
		if(null != musicPlayInterface){
			return musicPlayInterface.getDuration();
		}else{
			startService();
			return 0;
		}
	}

	/**
	 * Returns false, so the player is told the error was not handled here.
	 */
	public boolean onError(IMediaPlayer mp, int what, int extra) {
		return false;
	}

	/**
	 * In single-repeat mode the same entity is dispatched again and setCanComplete(true) is passed
	 * to the player; in the other two modes it moves on with playNext, which records statistics
	 * and history for the finished track.
	 */
	public void onCompletion(IMediaPlayer mp) {
		if (playMod == PLAY_MOD_ONLY_ONE )
		{
			singleQu++;
			readyEntity2Play(curMusicEntity);
			if (singleQu>0)
			{
				musicPlayInterface.setCanComplete(true);
			}
		}else {
			playNext(true);
		}
	}

	@Override
	public void onPrepared(IMediaPlayer iMediaPlayer) {
		MusicItemPayController.getInstance().startRepeater();
	}

	/**
	 * 注册播放接口到播放列表
	 * @param musicPlayInterface
	 */
	public void registerInterface(MusicPlayInterface musicPlayInterface){
		this.musicPlayInterface = musicPlayInterface;
		this.musicPlayInterface.setOnCompletionListener(PlayListController.this);
		this.musicPlayInterface.setOnErrorListener(PlayListController.this);
		this.musicPlayInterface.setOnPreparedListener(PlayListController.this);
		serviceState = 2;
	}

	/**
	 * 注销播放接口
	 */
	public void unregisterInterface(){
		musicPlayInterface = null;
		serviceState = 0;
	}

	/**
	 * Sends a start intent only from state 0, so repeated calls while the service is starting do
	 * nothing.
	 */
	private void startService() {
		if(serviceState == 0){
			serviceState = 1;
			Intent intent = new Intent();
			intent.setClass(HOperaApp.getMyApplication(), MusicPlayService.class);
			HOperaApp.getMyApplication().startService(intent);
		}
	}

	/**
	 * 停掉音频播放服务
	 */
	public void stopService() {
		serviceState = 0;
		Intent intent = new Intent();
		intent.setClass(HOperaApp.getMyApplication(), MusicPlayService.class);
		HOperaApp.getMyApplication().stopService(intent);
	}

	private HashMap<String,MusicEntity> getPlayListMap(){
		if(null == playListMapAll){
			playListMapAll = new HashMap<String, MusicEntity>();
		}
		return playListMapAll;
	}

	public ArrayList<MusicEntity> getPlayList(){
		if(null == playList){
			playList = new ArrayList<MusicEntity>();
		}
		return playList;
	}

	/**
	 * Never returns the current index when there are at least 2 tracks: with 2 it returns the
	 * other index, with more it draws until the result differs. It returns -1 for an empty queue
	 * and 0 for a single track.
	 */
	private int getRendomPosition(int curPos){
		int len = getPlayList().size();
		if(0 == len){
			return -1;
		}
		else if(1 == len){
			return 0;
		}
		else if(2 == len){
			return curPos == 0 ? 1 : 0;
		}
		int n = curPos;
		while(n == curPos){
			n = new Random().nextInt(len);
		}
		return n;
	}

	/**
	 * 改变播放模式
	 * @return
	 */
	public int changePlayModel(){
		// Order goes 0, 1, 2 and back to 0.
		playMod++;
		if(playMod > PLAY_MOD_ONLY_ONE){
			playMod = PLAY_MOD_ORDER;
		}
		return playMod;
	}

	@Override
	public void musicEntitySuccess(MusicEntity data) {	//任务执行成功

		Log.e("musicEntitySuccess", "data:"+"name:"+data.getName()+"token:"+data.getToken()+",playurl128:"+data.getPlayurl_1128()+",playurles128:"+data.getPlayurles_1128());
		musicTaskState = MUSIC_TASK_SUCCESS;
		curMusicEntity = data;
		if(needPlay&&data.getDataid()==curMusicEntity.getDataid()&&!TextUtils.isEmpty(data.getPlayingUrl())){
			String playingUrl = data.getPlayingUrl();
			if(playingUrl.contains("/evnovik/download/")){			//当前是本地音频
				if(!fileIsExists(data.getPlayingUrl())){				//判断当前地址是否存在
					curMusicEntity.setPlayingUrl(data.getPlayurles_1128());
				}
			}
			readyEntity2Play(curMusicEntity);
		}
		if(data.getDataid() == curMusicEntity.getDataid()){
			notifyChangeHeadView(data.getImg());
		}
		data.setNetComplete(true);
		notifyMusicEntitySuccess(data);
		saveHistory2DB(data, 1);
	}

	@Override
	public void musicEntityFailed(int code) {
		musicTaskState = MUSIC_TASK_FAILED;
	}
	public void registerMusicPlayCallback(MusicPlayCallBack cb){
		mMusicPlayCallBacks.add(cb);
	}
	public void unregisterMusicPlayCallback(MusicPlayCallBack cb){
		mMusicPlayCallBacks.remove(cb);
	}
	private boolean isInPlayList(MusicEntity entity){
		ArrayList<MusicEntity> list = getPlayList();
		if(null == list){
			return false;
		}
		int len = list.size();
		for(int i=0;i<len;i++){
			if(entity.getDataid() == list.get(i).getDataid()){
				return true;
			}
		}
		return false;
	}

	/**
	 * 喜欢按钮的操作
	 * @param data
	 * @return
	 */
	public boolean favoritBtnClick(MusicEntity data){
		if(null == data){
			return false;
		}
		boolean state = false;
		MusicEntity data1 = getPlayListMap().get(""+data.getDataid());
		if(null != data1){
			state = true;
			if(!PlayListDatebase.getInstance().existInDatabase(data.getDataid(), 2)){
				PlayListDatebase.getInstance().updateMusicListState(data1.getDataid(), 2);
			}
			else{
				state = false;
				PlayListDatebase.getInstance().deleteMusicEntity(data1.getDataid(), 2);
			}
		}
		else{
			state = true;
			getPlayListMap().put(""+data.getDataid(), data);
			if(!PlayListDatebase.getInstance().existInDatabase(data.getDataid(), 2)){
				PlayListDatebase.getInstance().insertOrReplace(data, 2);
			}else{
				state = false;
				PlayListDatebase.getInstance().deleteMusicEntity(data.getDataid(), 2);
			}
		}
		return state;
	}
	/**
	 * Both writes happen on the background handler: a history row in PlayHistoryHelper and an
	 * upsert into the given playlist index.
	 */
	private void saveHistory2DB(final MusicEntity data,final int playlistIndex){
		if(null == data){
			return;
		}
		AsynchronousHandler.handlerUserThread().post(new Runnable() {
			
			@Override
			public void run() {
				PlayHistoryHelper.getHelper(HOperaApp.getMyApplication()).insert(StartActivityUtils.musicEntity2HistoryBean(data));
				PlayListDatebase.getInstance().insertOrReplace(data, playlistIndex);
			}
		});
	}


	
	private String stringForTime(long timeMs) {
		StringBuilder mFormatBuilder;
		Formatter mFormatter;
		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		// Integer division means 3 hours or more counts as over the limit and is reported as
		// 0:00:00.
		if(timeMs/(1000*60*60)>2){
			timeMs = 0;
		}
        // Example: 3725000 ms gives 3725 s, so hours 1, minutes 2, seconds 5 and the text 1:02:05.
        int totalSeconds = (int) (timeMs / 1000);

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds)
                .toString();
    
	}


	private void notifyChangeMusic(){
		if(null != mMusicPlayCallBacks && mMusicPlayCallBacks.size()>0){
			for(MusicPlayCallBack cb : mMusicPlayCallBacks){
				cb.changeMusic(curMusicEntity);
			}
		}
	}
	private void notifyMusicEntitySuccess(MusicEntity curMusicEntity){
		if(null != mMusicPlayCallBacks && mMusicPlayCallBacks.size()>0){
			for(MusicPlayCallBack cb : mMusicPlayCallBacks){
				cb.musicEntitySuccess(curMusicEntity);
			}
		}
	}
	private void notifyChangeHeadView(String uriStr){
		if(null != mMusicPlayCallBacks && mMusicPlayCallBacks.size()>0){
			for(MusicPlayCallBack cb : mMusicPlayCallBacks){
				cb.changeHeadView(uriStr);
			}
		}
	}
	/**
	 * Returns the cover URL only while the player is in a nonzero state, so an idle player yields
	 * null.
	 */
	public String getHeadImgUrl(){
		if(null != musicPlayInterface && musicPlayInterface.getMediaPlayState() != 0){

			return null==curMusicEntity?null:curMusicEntity.getImg();
		}else{
			return null;
		}
	}

	/**
	 * Online it always returns true. Offline it returns whether any queued id appears in the
	 * download manager's finished list, also storing the answer in HOperaApp.isDownItem; an empty
	 * finished list returns false at once.
	 */
	public boolean isDPlayer(Context mcontext2) {
		if(!HOperaApp.netWork){
			ArrayList<String> curPlayListId = new ArrayList<String>();
			downloadManager = DownloadService.getDownloadManager();
			List<DownloadInfo> downFinishList = downloadManager.getDownFinishList();
			if(downFinishList!=null&&downFinishList.isEmpty()){
				HOperaApp.isDownItem=false;
				HOperaApp.isDownItem = false;
				return false;
			}
			for (int i = 0; i < playList.size(); i++) {
				for (int i1 = 0; i1 < downFinishList.size(); i1++) {
					if ((playList.get(i).getDataid())==(downFinishList.get(i1).getDataid())){
						curPlayListId.add("11");
					}
				}
			}
			if (curPlayListId.size()>0){
				HOperaApp.isDownItem=true;
			}else {
				HOperaApp.isDownItem=false;
			}
			return HOperaApp.isDownItem;
		}
		return true;
	}

	/**
	 * 更新播放列表
	 * @param listEntity
	 */
	public void setPlayListHis(List<MusicEntity> listEntity){
		if (playList!=null){
			playList.clear();
			playList.addAll(listEntity);
			for ( MusicEntity entity : playList) {
				playListMapAll.put("" + entity.getDataid(), entity);
			}
		}
	}
}
