/*
 * Static helpers that open the app's screens with the extras each screen reads, and that convert
 * between the app's data beans and the MusicEntity used for playback, downloads, history and
 * favourites. recomJump is the central dispatcher: it maps a recommendation entry's numeric type
 * to a start method here, to a RankingActivity, SeachActivity or HomeModeAct launch, or to a
 * tab-change event posted through EventBus. The music-opening methods share state with musicVioce
 * through the ACache key "app_silent" and the static HOperaApp.musicVoice, so a stored silent
 * state is cleared and playback handed back to the player instead of opening the page. Downloaded
 * items are rebuilt with a local file path made of the download directory and the data id, and
 * that path also becomes the playing URL. The class keeps no instance state; its two static
 * preference fields are reassigned on every saveArray call.
 */
package com.evnovik.opera.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.act.BaseActivity;
import com.evnovik.opera.act.DetailActNew;
import com.evnovik.opera.act.HomeModeAct;
import com.evnovik.opera.act.MainActivity;
import com.evnovik.opera.act.MusicActivityNew;
import com.evnovik.opera.act.PushWebViewNew;
import com.evnovik.opera.act.RankingActivity;
import com.evnovik.opera.act.SeachActivity;
import com.evnovik.opera.act.SendCommentAct;
import com.evnovik.opera.act.VIPItemPayAct;
import com.evnovik.opera.act.VideoCommentActivity;
import com.evnovik.opera.act.VideoListActivity;
import com.evnovik.opera.bean.AiraItem;
import com.evnovik.opera.bean.CommentListMod;
import com.evnovik.opera.bean.DetailBean;
import com.evnovik.opera.bean.FilmBean;
import com.evnovik.opera.bean.HotListBean;
import com.evnovik.opera.bean.MusicEntity;
import com.evnovik.opera.bean.MusicLibraryDetailActBean;
import com.evnovik.opera.bean.PlayHistroyBean;
import com.evnovik.opera.bean.RecomMod;
import com.evnovik.opera.bean.StoreBean;
import com.evnovik.opera.bean.UserPayOrderMod;
import com.evnovik.opera.bean.VideoInfoMod;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.download.DownLoadInfoBean;
import com.evnovik.opera.eventbus.bean.ChangeTabEventBus;
import com.evnovik.opera.eventbus.bean.ItemPayStatusEventBus;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.video.VideoPlayerActivity;
import com.evnovik.opera.view.DialogClickListener;
import com.evnovik.opera.view.PromptDialog;
import com.lzy.okserver.download.DownloadInfo;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;

public class StartActivityUtils {
	public static final int TYPE_MAIN_ACTIVITY = 0;
	public static final int TYPE_PLAY = 1;
	public static final int TYPE_TRACKS_LIST = 2;
	public static final int TYPE_ALBUM_LIST = 3;
	public static final int TYPE_ARTIST_TRACKS = 4;
	public static final int TYPE_SUBTRACKS_LIST = 5;
	public static final int TYPE_SUBTRACKS_INFO = 6;
	public static final int TYPE_WEBVIEW = 7;
	public static final int TYPE_SEARCH_LIST = 8;
	public static final int TYPE_nine = 9;
	public static final int TYPE_ten = 10;
	public static final int TYPE_eleven = 11;
	/**
	 * Preferences handle for the "timingmuteList" file; reassigned by every saveArray call rather
	 * than opened once, so it holds whatever the last caller's Context produced.
	 */
	private static SharedPreferences sp;
	/**
	 * Editor opened by saveArray from sp; it is only used inside that method, between edit() and
	 * commit().
	 */
	private static SharedPreferences.Editor mEdit1;
	
	/**
	 * 关闭Activity
	 */
	public static void finishAct(Activity act) {
		act.finish();
	}
	/**
	 * 关闭Download -Activity
	 */
	public static void finishDownAct(Activity act) {
		act.finish();
		// Must come after finish(): it sets the animations for this finish, R.anim.base_stay_orig
		// for the screen being revealed and R.anim.push_bottom_out for the one closing.
		act.overridePendingTransition(R.anim.base_stay_orig, R.anim.push_bottom_out);
	}
	/**
	 *轻松按音量取消 静音
	 */
	public static void musicVioce(Context context){
		int currentMusiVolue;
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// Read only for the log line below; the value does not change anything that follows.
		currentMusiVolue = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		Log.e("misic的音量", "misic的音量====" + currentMusiVolue);
		// Pauses the player first; playMusicButtonClick at the end hands control back to the
		// player only after the ringer mode, cache flag, static flag and timer preferences are
		// reset.
		AppInfoContorller.getInstance().getPlayListController().pause();
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// API 24及以上需有勿扰权限才能修改铃声模式
		if (Build.VERSION.SDK_INT>=24) {
			// 判断是否有权限
			boolean isNotifyPermissionOk = notificationManager.isNotificationPolicyAccessGranted();
			// On API 24+ changing the ringer mode without Do Not Disturb access can throw
			// SecurityException, so without the grant the ringer is left as it is while the rest
			// of the method still runs.
			if(isNotifyPermissionOk){
				audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			}
		} else {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		}
		// Clearing "app_silent" to "0" keeps startMusicActivity from routing here again on the
		// next open.
		ACache.get(context).put("app_silent", "0");

		// Moving musicVoice off 66 is the other half of that guard; either reset alone is enough
		// to make the next startMusicActivity open the page normally.
		HOperaApp.musicVoice = 0;
		saveArray(context);
		AppInfoContorller.getInstance().getPlayListController().playMusicButtonClick(context);
	}
	/**
	 * Overwrites the "timingmuteList" preferences with Status_size 6 and six false flags Status_0
	 * through Status_5, so any earlier true flag, e.g. Status_3=true, is lost. commit() writes
	 * synchronously on the calling thread and its boolean result is ignored.
	 */
	public static void saveArray(final Context context) {
		sp = context.getSharedPreferences("timingmuteList", Context.MODE_PRIVATE);
		mEdit1 = sp.edit();
		mEdit1.putInt("Status_size" /* 键 */, 6/* 值 */);
		for (int i = 0; i < 6; i++) {
			// An Editor applies all removals before all puts at commit time, so this remove does
			// not undo the putBoolean that follows.
			mEdit1.remove("Status_" + i);
			mEdit1.putBoolean("Status_" + i, false);
		}
		mEdit1.commit();
	}
	/**
	 * 打开轻松按音乐详情页
	 */
	public static void startMusicActivity(Activity activity,
			MusicEntity musicEntity) {
		// A null activity turns the call into a no-op.
		if (activity == null) {
			return;
		}
		ACache aCache= ACache.get(activity);
		String saveSilent = aCache.getAsString("app_silent");
		KLog.e("app_silent==="+saveSilent+"==HOperaApp.musicVoice=="+HOperaApp.musicVoice);
		// Only when the static musicVoice is 66 and the cached "app_silent" is exactly "1" does
		// the call unmute instead of opening the page; any other combination opens
		// MusicActivityNew.
		if(HOperaApp.musicVoice==66&&aCache!=null&&!TextUtils.isEmpty(saveSilent)&&saveSilent.equals("1")){
			musicVioce(activity);
		}else {
				// Entries not yet downloaded need a connection, so with no internet nothing opens.
				// A null entity falls to the else branch and opens the page without that check,
				// which is how recomJump case 1 opens the player for the item it has just queued.
				if (musicEntity != null && !musicEntity.isHasDownloaded()) {
					if (AppInfoContorller.getInstance().checkInternet()) {
						Intent intent = new Intent(activity, MusicActivityNew.class);
						intent.putExtra("musicEntity", musicEntity);
						activity.startActivity(intent);
						activity.overridePendingTransition(
								R.anim.push_bottom_in, R.anim.base_stay_orig);
					}
				}else{
							Intent intent = new Intent(activity,
									MusicActivityNew.class);
							intent.putExtra("musicEntity", musicEntity);
							activity.startActivity(intent);
							activity.overridePendingTransition(
									R.anim.push_bottom_in, R.anim.base_stay_orig);
				}
		}
	}
	/**
	 * 打开轻松按音乐详情页带轻轻按id
	 */
	public static void startMusicActivityWithQkId(Activity activity,
									   MusicEntity musicEntity,String qkId) {
		// Same flow as startMusicActivity with the string extra "qkId" added in both opening
		// branches; the silent-state branch ignores qkId.
		if (activity == null) {
			return;
		}
		ACache aCache= ACache.get(activity);
		String saveSilent = aCache.getAsString("app_silent");
		KLog.e("app_silent==="+saveSilent+"==HOperaApp.musicVoice=="+HOperaApp.musicVoice);
		if(HOperaApp.musicVoice==66&&aCache!=null&&!TextUtils.isEmpty(saveSilent)&&saveSilent.equals("1")){
			musicVioce(activity);
		}else {
			if (musicEntity != null && !musicEntity.isHasDownloaded()) {
				if (AppInfoContorller.getInstance().checkInternet()) {
					Intent intent = new Intent(activity, MusicActivityNew.class);
					intent.putExtra("musicEntity", musicEntity);
					intent.putExtra("qkId", qkId);
					activity.startActivity(intent);
					activity.overridePendingTransition(
							R.anim.push_bottom_in, R.anim.base_stay_orig);
				}
			}else{
				Intent intent = new Intent(activity,
						MusicActivityNew.class);
				intent.putExtra("musicEntity", musicEntity);
				intent.putExtra("qkId", qkId);
				activity.startActivity(intent);
				activity.overridePendingTransition(
						R.anim.push_bottom_in, R.anim.base_stay_orig);
			}
		}
	}
	private static void play() {

	}
	/**
	 * tab_id and name go to VideoListActivity unchanged; recomJump case 40 passes the entry's data
	 * id as a string, e.g. 12 becomes "12".
	 */
	public static void startVideoListActivity(Activity activity, String tabId, String name){
		Intent intent = new Intent(activity, VideoListActivity.class);
		intent.putExtra("tab_id", tabId);
		intent.putExtra("name", name);
		activity.startActivity(intent);
	}

	/**
	 * Fixed list opening with tab_id "2" and the title read from R.string.video_list_title_newest.
	 */
	public static void startVideoListActivity(Activity activity){
		Intent intent = new Intent(activity, VideoListActivity.class);
		intent.putExtra("tab_id", "2");
		String records = activity.getResources().getString(R.string.video_list_title_newest);
		intent.putExtra("name", records);
		activity.startActivity(intent);
	}

	/**
	 * 打开类型详情页
	 */
	public static void startDetailActivity(Activity activity, int type, int dataId, String name, String img){
		// DetailActNew receives "type", "id", "name" and "img"; recomJump case 2 sends "" as img.
		Intent intent = new Intent(activity, DetailActNew.class);
		intent.putExtra("type", type);
		intent.putExtra("id", dataId);
		intent.putExtra("name", name);
		intent.putExtra("img", img);
		activity.startActivity(intent);
	}
	/**
	 * 打开类型详情页，带轻轻按id
	 */
	public static void startDetailActivity(Activity activity, int type, int dataId, String name, String img, String qkId){
		// Adds the string extra "qkId" on top of the four base extras.
		Intent intent = new Intent(activity, DetailActNew.class);
		intent.putExtra("type", type);
		intent.putExtra("id", dataId);
		intent.putExtra("name", name);
		intent.putExtra("img", img);
		intent.putExtra("qkId", qkId);
		activity.startActivity(intent);
	}
	/**
	 * 打开类型详情页(type=3)
	 */
	public static void startDetailActivity(Activity activity, int type, int dataId, String name, String img, int isVip){
		// Adds the int extra "is_vip"; recomJump uses this overload for type 3 only.
		Intent intent = new Intent(activity, DetailActNew.class);
		intent.putExtra("type", type);
		intent.putExtra("id", dataId);
		intent.putExtra("name", name);
		intent.putExtra("img", img);
		intent.putExtra("is_vip", isVip);
		activity.startActivity(intent);
	}
	/**
	 * 打开wap页面
	 * @param activity
	 * @param name :页面名字
	 * @param wapUrl :页面链接
	 */
	public static void startWapActivity(Activity activity, String name, String wapUrl){
		Log.e("wapp活动位推送", "name===" + name + ".....wapurl===" + wapUrl);
		// A null or empty URL returns after logging, so no blank web page is opened.
		if (TextUtils.isEmpty(wapUrl)){
			return ;
		}
		Intent intent1 = new Intent(activity,PushWebViewNew.class);
		intent1.putExtra("title", name);
		intent1.putExtra("wapurl", wapUrl);
		if (	wapUrl.contains("tx.opera-sample.example")||wapUrl.contains("zx.opera-sample.example")	){
			intent1.putExtra("showtitle", "1");
		}else {
			intent1.putExtra("showtitle","1");
		}
		// The type extra "banner" tells PushWebViewNew this launch apart from recomJump case 42,
		// which sends "42" to the same screen.
		intent1.putExtra("type", "banner");
		activity.startActivity(intent1);
	}

	/**
	 * 首页推荐跳转
	 */
	public static void recomJump(RecomMod.Entity.ReEntity reEntity, Activity activity) {
		// Dispatch on reEntity.getType(): 19 ranking, 15, 4, 9 and 10 detail, 16 to 18
		// HomeModeAct, 7 web page, 20 to 24 tab switch, 8 search, 1 play, 3 detail with VIP flag,
		// 2 detail without image, 40 video list, 41 video player, 42 shop web page; 5, 6 and any
		// other value do nothing. reEntity must be non-null because getType() is called before any
		// branch.
		Log.e("recomJumprecomJumprecomJumprecomJump",""+reEntity.getType());
		switch (reEntity.getType()) {

		case 19:
			activity.startActivity(new Intent(activity, RankingActivity.class));
			break;
		case 15:
			StartActivityUtils.startDetailActivity(activity, reEntity.getType(),
					reEntity.getDataid(), reEntity.getName(),reEntity.getImg());
			break;
		case 16:
		case 17:
		case 18:
			Intent intent = new Intent(activity, HomeModeAct.class);
			// HomeModeAct gets all three values as strings, e.g. type 17 and dataid 305 become
			// "17" and "305"; a null title becomes the text "null".
			intent.putExtra("type", reEntity.getType()+"");
			intent.putExtra("dataid", reEntity.getDataid()+"");
			intent.putExtra("title", reEntity.getTitle()+"");
			activity.startActivity(intent);
			break;
		case 7:
			if (reEntity != null && !TextUtils.isEmpty(reEntity.getUrl())) {
				startWapActivity(activity,reEntity.getName(),reEntity.getUrl());
			}
			break;
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
			KLog.e("qqqqqqqqqqqq"+activity);
			// Closes the current screen when it is a BaseActivity other than MainActivity;
			// MainActivity and activities not extending BaseActivity stay open. The tab-switch
			// event is posted in every one of these cases.
			if(activity instanceof BaseActivity) {
				KLog.e("oooooooooooooo"+activity);
				if(activity instanceof MainActivity)
					KLog.e("ppppppppppp"+activity);
				else
					activity.finish();
			}
			KLog.e("vvvvvvvvvvv"+activity);
			// getImg() is passed as the desc argument and getJumPosition() as the tab position
			// text.
			startMainActivity(activity, reEntity.getType(),
					reEntity.getDataid(), reEntity.getName(), reEntity.getImg(), reEntity.getJumPosition());
			break;
		case 8:
			activity.startActivity(new Intent(activity, SeachActivity.class));
			break;
		// 单首试听
		case 1:
			// Queues a MusicEntity built from the entry (name, play URL, id, image, tag, category)
			// into the play list, then opens the player with a null entity, which skips the
			// internet check in startMusicActivity.
			AppInfoContorller.getInstance().getPlayListController()
			.instertPlayItem(recomEntity2MusicEntity(reEntity), true, false);
			StartActivityUtils.startMusicActivity(activity, null);
			break;
		case 3:
			startDetailActivity(activity, reEntity.getType(), reEntity.getDataid(), reEntity.getName(), reEntity.getImg(), reEntity.getIs_vip());
			break;
		case 9:
		case 10:
			startDetailActivity(activity, reEntity.getType(), reEntity.getDataid(), reEntity.getName(), reEntity.getImg());
			break;
		case 4:
			startDetailActivity(activity, reEntity.getType(), reEntity.getDataid(), reEntity.getName(), reEntity.getImg());
			break;
		case 5:
		case 6:
			break;
		case 2:
			startDetailActivity(activity, reEntity.getType(), reEntity.getDataid(), reEntity.getName(), "");
			break;
			case 40:
				startVideoListActivity(activity, ""+reEntity.getDataid(), reEntity.getName());
				break;
			case 41:
				startVideoPlayerActivity(activity, reEntity.getDataid());
				break;
			case 42:
				// Records an analytics event under "find-page" before opening the shop page;
				// unlike startWapActivity there is no empty-URL check before the launch.
				MobclickAgent.onEvent(activity, "find-page", "商城");
				Intent intent1 = new Intent(activity,PushWebViewNew.class);
				intent1.putExtra("title",  reEntity.getTitle());
				intent1.putExtra("wapurl",  reEntity.getUrl());
				intent1.putExtra("showtitle","1");
				intent1.putExtra("type", "42");
				activity.startActivity(intent1);
				break;
		default:
			break;
		}
	}

	/**
	 * 打开首页
	 * @param activity
	 */
	public static void startMainActivity(Activity activity, int type, int value, String name, String desc, String jumPosition){
		// A null position, "" or the literal text "null" all become "0"; any other non-numeric
		// text makes Integer.parseInt below throw NumberFormatException.
		if(jumPosition==null||jumPosition.equals("")||jumPosition.equals("null"))
			jumPosition="0";
		// Maps type to ChangeTabEventBus arguments: 20 to (1,1), 21 to (1,0), 22 to (1,2), 23 to
		// (0,0), 24 to (1,3), each followed by the parsed position; e.g. type 22 with position
		// "null" posts (1,2,0). Any other type posts nothing.
		switch (type) {
			case 20:
				EventBus.getDefault().post(new ChangeTabEventBus(1,1,Integer.parseInt(jumPosition)));
				break;
			case 21:
				EventBus.getDefault().post(new ChangeTabEventBus(1,0,Integer.parseInt(jumPosition)));
				break;
			case 22:
				EventBus.getDefault().post(new ChangeTabEventBus(1,2,Integer.parseInt(jumPosition)));
				break;
			case 23:
				EventBus.getDefault().post(new ChangeTabEventBus(0,0,Integer.parseInt(jumPosition)));
				break;
			case 24:
				EventBus.getDefault().post(new ChangeTabEventBus(1,3,Integer.parseInt(jumPosition)));
				break;
		}
	}
	/**
	 * Copies only name, play URL, id, image, tag and category, so the result is a streaming entry
	 * with no file path.
	 */
	public static MusicEntity recomEntity2MusicEntity(RecomMod.Entity.ReEntity reEntity) {
		MusicEntity musicEntity = new MusicEntity();
		musicEntity.setName(reEntity.getName());
		musicEntity.setPlayingUrl(reEntity.getPlayurl());
		musicEntity.setDataid(reEntity.getDataid());
		musicEntity.setImg(reEntity.getImg());
		musicEntity.setTag(reEntity.getTag());
		musicEntity.setCatename(reEntity.getCatename());


		return musicEntity;
	}


	/**
	 * Fills id, title as name, tag and category only; no play URL or image is set.
	 */
	public static MusicEntity allentries2MusicEntity(RecomMod.Entity.ReEntity.Allentries allentries) {
		MusicEntity musicEntity = new MusicEntity();
		musicEntity.setDataid(allentries.getDataid());
		musicEntity.setName(allentries.getTitle());
		musicEntity.setTag(allentries.getTag());
		musicEntity.setCatename(allentries.getCatename());
		return musicEntity;
	}
	
	/**
	 * Integer.parseInt on the string id throws NumberFormatException for a null or non-numeric id;
	 * the jckd value is stored as descdetail.
	 */
	public static MusicEntity hotItem2MusicEntity(HotListBean.HotItem hotItem){
		MusicEntity musicEntity = new MusicEntity();
		musicEntity.setName(hotItem.getTitle());
		musicEntity.setDataid(Integer.parseInt(hotItem.getId()));
		musicEntity.setDescdetail(hotItem.getJckd());
		musicEntity.setTag(hotItem.getTag());
		return musicEntity;
	}

	/**
	 * The image comes from the caller, not from the detail bean; the data id is parsed from a
	 * string as in hotItem2MusicEntity and fails the same way on non-numeric text.
	 */
	public static MusicEntity detail2MusicEntity(DetailBean.DetailEntity.Detail details,String img){
		MusicEntity musicEntity = new MusicEntity();
		musicEntity.setName(details.getName());
		musicEntity.setDataid(Integer.parseInt(details.getDataid()));
		musicEntity.setImg(img);
		musicEntity.setTag(details.getTag());
		musicEntity.setCatename(details.getCatename());
		return musicEntity;
	}

	/**
	 * 整张专辑播放
	 */
	public static MusicEntity wholePlayMusicEntity(MusicEntity musicEntity,String img) {
		// Builds a fresh entity whose playing URL is the source's getPlayurles_1128() value, with
		// the album image supplied by the caller; the source entity is left unchanged.
		MusicEntity entity = new MusicEntity();
		entity.setName(musicEntity.getName());
		entity.setPlayingUrl(musicEntity.getPlayurles_1128());
		entity.setDataid(musicEntity.getDataid());
		entity.setImg(img);
		entity.setTag(musicEntity.getTag());
		entity.setCatename(musicEntity.getCatename());
		
		return entity;
	}	

	/**
	 * Uses the DownloadInfo's own fields when its data id is non-zero and otherwise falls back to
	 * the DownLoadInfoBean stored as its data; the cast runs first in both cases, so data of
	 * another type throws ClassCastException. Both branches point the file path at the download
	 * directory plus the id, e.g. id 1234 gives <download dir>/1234, and mark the entity
	 * downloaded and net-complete.
	 */
	public static MusicEntity downloadToMusicEntity(DownloadInfo info) {
		DownLoadInfoBean bean = (DownLoadInfoBean) info.getData();
		MusicEntity musicEntity = new MusicEntity();
		if (info.getDataid() != 0) {
			musicEntity.setDataid(info.getDataid());
			musicEntity.setImg(info.getImg());
			musicEntity.setLyric(info.getLyric());
			musicEntity.setName(info.getOperaName());
			musicEntity.setShareurl(info.getShareUrl());
			musicEntity.setArtistname(info.getArtistname());
			musicEntity.setFilePath(FileUtils.getPath("/evnovik/download/").getAbsolutePath() + "/" + info.getDataid());
			musicEntity.setHasDownloaded(true);
			musicEntity.setIsDrm(info.isDrm());
			// Must follow setFilePath, since it copies the path just stored so playback reads the
			// local file.
			musicEntity.setPlayingUrl(musicEntity.getFilePath());
			musicEntity.setDescdetail(info.getDesdetail());
			musicEntity.setContentid(info.getContentid());
			musicEntity.setCatename(info.getCatename());
			musicEntity.setNetComplete(true);
		}else {
			musicEntity.setDataid(bean.getDataid());
			musicEntity.setImg(bean.getImg());
			musicEntity.setLyric(bean.getLyric());
			musicEntity.setName(bean.getName());
			musicEntity.setShareurl(bean.getShareUrl());
			musicEntity.setArtistname(bean.getArtistname());
			musicEntity.setFilePath(FileUtils.getPath("/evnovik/download/").getAbsolutePath() + "/" + bean.getDataid());
			musicEntity.setHasDownloaded(true);
			musicEntity.setIsDrm(bean.isDrm());
			musicEntity.setPlayingUrl(musicEntity.getFilePath());
			musicEntity.setDescdetail(bean.getDesdetail());
			musicEntity.setContentid(bean.getContentid());
			musicEntity.setCatename(bean.getCatename());
			musicEntity.setNetComplete(true);
		}
		return musicEntity;
	}	
	
	/**
	 * Tags are flattened with Utils.arrayToString into the form the history bean takes; image,
	 * lyric and download state are not carried over.
	 */
	public static PlayHistroyBean musicEntity2HistoryBean(MusicEntity musicEntity){
		PlayHistroyBean bean = new PlayHistroyBean();
		bean.setName(musicEntity.getName());
		bean.setDataid(musicEntity.getDataid());
		bean.setEndTime(musicEntity.getEndPlayTime());
		bean.setTags(Utils.arrayToString(musicEntity.getTag()));
		bean.setContentid(musicEntity.getContentid());
		bean.setCatename(musicEntity.getCatename());
		return bean;
	}
	
	/**
	 * Restores name, id, end play time, content id, category and actor list from a history record;
	 * no play URL or file path is set, unlike historyBean2MusicEntityNet.
	 */
	public static MusicEntity historyBean2MusicEntity(PlayHistroyBean bean){
		MusicEntity musicEntity = new MusicEntity();
		musicEntity.setName(bean.getName());
		musicEntity.setDataid(bean.getDataid());
		musicEntity.setEndPlayTime(bean.getEndTime());
		musicEntity.setContentid(bean.getContentid());
		musicEntity.setCatename(bean.getCatename());
		musicEntity.setActorlist(bean.getActorlist());
		bean.setTags(Utils.arrayToString(musicEntity.getTag()));
		return musicEntity;
	}

	/**
	 * 音乐库条目转换为播放实体
	 * @param itemBean
	 */
	public static MusicEntity musicLibraryBean2MusicEntity(MusicLibraryDetailActBean.DataBean.ItemBean itemBean){
		// Content id is set to a fixed literal instead of being read from the item, and the actor
		// list comes from getQuautho(); a non-numeric data id makes parseInt throw.
		MusicEntity musicEntity = new MusicEntity();
		musicEntity.setName(itemBean.getName());
		musicEntity.setDataid(Integer.parseInt(itemBean.getDataid()));
		musicEntity.setContentid("3435435432");
		musicEntity.setCatename(itemBean.getCatename());
		musicEntity.setActorlist(itemBean.getQuautho());
		musicEntity.setTag(itemBean.getTag());
		return musicEntity;
	}
	
	/**
	 * Fuller history restore: the file path is built from the download directory and id whatever
	 * the download status, while hasDownloaded copies isDownStatus(), so a record with downStatus
	 * false still carries a path but is flagged not downloaded. playingUrl is not set.
	 */
	public static MusicEntity historyBean2MusicEntityNet(PlayHistroyBean bean){
		MusicEntity musicEntity = new MusicEntity();
		musicEntity.setName(bean.getName());
		musicEntity.setDataid(bean.getDataid());
		musicEntity.setEndPlayTime(bean.getEndTime());
		musicEntity.setHasDownloaded(bean.isDownStatus());
		musicEntity.setFilePath(FileUtils.getPath("/evnovik/download/").getAbsolutePath() + "/" + bean.getDataid());
		musicEntity.setArtistname(bean.getArtistname());
		musicEntity.setDescdetail(bean.getDescdetail());
		musicEntity.setImg(bean.getImg());
		musicEntity.setLyric(bean.getLyric());
		musicEntity.setActorlist(bean.getActorlist());
		musicEntity.setName(bean.getName());
		musicEntity.setContentid(bean.getContentid());
		musicEntity.setCatename(bean.getCatename());
		bean.setTags(Utils.arrayToString(musicEntity.getTag()));
		return musicEntity;
	}

	/**
	 * Stores descdetail as the store bean's desc and flattens tags to a string; lyric, file path
	 * and download state are not copied.
	 */
	public static StoreBean musicEntity2StoreBean(MusicEntity musicEntity){
		StoreBean bean = new StoreBean();
		bean.setName(musicEntity.getName());
		bean.setDataid(musicEntity.getDataid());
		bean.setDesc(musicEntity.getDescdetail());
		bean.setActorlist(musicEntity.getActorlist());
		bean.setImg(musicEntity.getImg());
		bean.setTags(Utils.arrayToString(musicEntity.getTag()));
		bean.setContentid(musicEntity.getContentid());
		bean.setCatename(musicEntity.getCatename());
		return bean;
	}
	
	/**
	 * Status is set to 3 and the DRM flag from isNeedDrm(). The download URL comes from
	 * getPlayurls() when DRM is needed and from getPlayurles() otherwise; when the chosen source
	 * is null the URL stays "" rather than null.
	 */
	public static DownLoadInfoBean musicEntity2DownloadInfoBean(MusicEntity musicEntity){
		DownLoadInfoBean bean = new DownLoadInfoBean();
		bean.setDataid(musicEntity.getDataid());
		bean.setName(musicEntity.getName());
		bean.setDesdetail(musicEntity.getDescdetail());
		bean.setLyric(musicEntity.getLyric());
		bean.setActorlist(musicEntity.getActorlist());
		bean.setImg(musicEntity.getImg());
		bean.setStatus(3);
		bean.setDrm(musicEntity.isNeedDrm());
		bean.setShareUrl(musicEntity.getShareurl());
		bean.setArtistname(musicEntity.getArtistname());
		bean.setTags(Utils.arrayToString(musicEntity.getTag()));
		bean.setContentid(musicEntity.getContentid());
		bean.setCatename(musicEntity.getCatename());
		String strDownLoadUrl = "";
		if (musicEntity != null) {
			if (musicEntity.isNeedDrm()) {
				if (musicEntity.getPlayurls() != null)
					strDownLoadUrl = musicEntity.getPlayurls().getDownload();
			} else {
				if (musicEntity.getPlayurles() != null)
					strDownLoadUrl = musicEntity.getPlayurles().getDownload();
				KLog.e("strDownLoadUrl=leslesles===" + strDownLoadUrl);
			}
		}
		KLog.e("strDownLoadUrl==" + strDownLoadUrl);
		bean.setUrl(strDownLoadUrl);
		return bean;
	}

	/**
	 * Parses the string data id, so a non-numeric id throws NumberFormatException; the log line
	 * calls toString() on the tag, so a null tag throws NullPointerException before the entity is
	 * returned.
	 */
	public static MusicEntity airaItem2MusicEntity(AiraItem item){
		MusicEntity musicEntity = new MusicEntity();
		musicEntity.setName(item.getName());
		musicEntity.setDataid(Integer.parseInt(item.getDataid()));
		musicEntity.setTag(item.getTag());
		musicEntity.setCatename(item.getCatename());
		musicEntity.setContentid(item.getContentid());
		Log.e("fortagtag;;;;;;=====",item.getTag().toString());
		musicEntity.setTag(item.getTag());
		return musicEntity;
	}

	/**
	 * Unlike airaItem2MusicEntity this marks the entity downloaded and net-complete, with file
	 * path and playing URL set to the download directory plus the id; tag and content id are not
	 * copied.
	 */
	public static MusicEntity airaItem2MusicEntityNet(AiraItem item){
		MusicEntity musicEntity = new MusicEntity();
		musicEntity.setDataid(Integer.parseInt(item.getDataid()));
		musicEntity.setImg(item.getImg());
		musicEntity.setLyric(item.getLyric());
		musicEntity.setActorlist(item.getActorlist());
		musicEntity.setName(item.getName());
		musicEntity.setShareurl(item.getShareurl());
		musicEntity.setArtistname(item.getArtistname());
		musicEntity.setFilePath(FileUtils.getPath("/evnovik/download/").getAbsolutePath() + "/" + item.getDataid());
		musicEntity.setHasDownloaded(true);
		musicEntity.setPlayingUrl(musicEntity.getFilePath());
		musicEntity.setDescdetail(item.getDescdetail());
		musicEntity.setNetComplete(true);
		musicEntity.setCatename(item.getCatename());
		return musicEntity;
	}
	/**
	 * Same source choice as downloadToMusicEntity: DownloadInfo fields when its id is non-zero,
	 * else the DownLoadInfoBean data. Ids become strings, e.g. 1234 becomes "1234", and the actor
	 * list is read from the DownloadInfo's getExtraFielda() in both branches.
	 */
	public static AiraItem downloadToAiraItem(DownloadInfo info) {
		DownLoadInfoBean bean = (DownLoadInfoBean) info.getData();
		AiraItem item = new AiraItem();
		if (info.getDataid() != 0) {
			item.setDataid(info.getDataid()+"");
			item.setImg(info.getImg());
			item.setLyric(info.getLyric());
			item.setActorlist(info.getExtraFielda());
			item.setName(info.getOperaName());
			item.setShareurl(info.getShareUrl());
			item.setArtistname(info.getArtistname());
			item.setFilePath(FileUtils.getPath("/evnovik/download/").getAbsolutePath() + "/" + info.getDataid());
			item.setHasDownloaded(true);
			// Playing URL copies the file path set just above, so these two calls must stay in
			// this order.
			item.setPlayingUrl(item.getFilePath());
			item.setDescdetail(info.getDesdetail());
			item.setContentid(info.getContentid());
			item.setCatename(info.getCatename());
		}else {
			item.setDataid(bean.getDataid()+"");
			item.setImg(bean.getImg());
			item.setLyric(bean.getLyric());
			item.setActorlist(info.getExtraFielda());
			item.setName(bean.getName());
			item.setShareurl(bean.getShareUrl());
			item.setArtistname(bean.getArtistname());
			item.setFilePath(FileUtils.getPath("/evnovik/download/").getAbsolutePath() + "/" + bean.getDataid());
			item.setHasDownloaded(true);
			item.setPlayingUrl(item.getFilePath());
			item.setDescdetail(bean.getDesdetail());
			item.setContentid(bean.getContentid());
			item.setCatename(bean.getCatename());
		}
		return item;
	}


	/**
	 * 影视音启动音乐播放实体
	 * @param filmBean 播放详情数据
	 */
	public static MusicEntity filmItem2MusicEntity(FilmBean filmBean){
		// Minimal streaming entry: name, parsed id, tag, content id and category only.
		MusicEntity musicEntity = new MusicEntity();
		musicEntity.setName(filmBean.getName());
		musicEntity.setDataid(Integer.parseInt(filmBean.getDataid()));
		musicEntity.setTag(filmBean.getTag());
		musicEntity.setContentid(filmBean.getContentid());
		musicEntity.setCatename(filmBean.getCatename());
		return musicEntity;
	}

	/**
	 * Downloaded counterpart of filmItem2MusicEntity, with the local file path as playing URL and
	 * the net-complete flag set.
	 */
	public static MusicEntity filmItem2MusicEntityNet(FilmBean filmBean){
		MusicEntity musicEntity = new MusicEntity();
		musicEntity.setDataid(Integer.parseInt(filmBean.getDataid()));
		musicEntity.setImg(filmBean.getImg());
		musicEntity.setLyric(filmBean.getLyric());
		musicEntity.setName(filmBean.getName());
		musicEntity.setShareurl(filmBean.getShareurl());
		musicEntity.setArtistname(filmBean.getArtistname());
		musicEntity.setFilePath(FileUtils.getPath("/evnovik/download/").getAbsolutePath() + "/" + filmBean.getDataid());
		musicEntity.setHasDownloaded(true);
		musicEntity.setPlayingUrl(musicEntity.getFilePath());
		musicEntity.setDescdetail(filmBean.getDescdetail());
		musicEntity.setNetComplete(true);
		musicEntity.setTag(filmBean.getTag());
		musicEntity.setContentid(filmBean.getContentid());
		musicEntity.setCatename(filmBean.getCatename());
		return musicEntity;
	}
	/**
	 * FilmBean counterpart of downloadToAiraItem, with the same source choice and path building
	 * but without the actor list.
	 */
	public static FilmBean downloadTofilmItem(DownloadInfo info) {
		DownLoadInfoBean bean = (DownLoadInfoBean) info.getData();
		FilmBean item = new FilmBean();
		if (info.getDataid() != 0) {
			item.setDataid(info.getDataid()+"");
			item.setImg(info.getImg());
			item.setLyric(info.getLyric());
			item.setName(info.getOperaName());
			item.setShareurl(info.getShareUrl());
			item.setArtistname(info.getArtistname());
			item.setFilePath(FileUtils.getPath("/evnovik/download/").getAbsolutePath() + "/" + info.getDataid());
			item.setHasDownloaded(true);
			item.setPlayingUrl(item.getFilePath());
			item.setDescdetail(info.getDesdetail());
			item.setContentid(info.getContentid());
			item.setCatename(info.getCatename());
		}else {
			item.setDataid(bean.getDataid()+"");
			item.setImg(bean.getImg());
			item.setLyric(bean.getLyric());
			item.setName(bean.getName());
			item.setShareurl(bean.getShareUrl());
			item.setArtistname(bean.getArtistname());
			item.setFilePath(FileUtils.getPath("/evnovik/download/").getAbsolutePath() + "/" + bean.getDataid());
			item.setHasDownloaded(true);
			item.setPlayingUrl(item.getFilePath());
			item.setDescdetail(bean.getDesdetail());
			item.setContentid(bean.getContentid());
			item.setCatename(bean.getCatename());
		}
		return item;
	}
	
	/**
	 * Copies name, id, content id, category and actor list; no URL or file path is set.
	 */
	public static MusicEntity storeItem2MusicEntity(StoreBean bean){
		MusicEntity musicEntity = new MusicEntity();
		musicEntity.setName(bean.getName());
		musicEntity.setDataid(bean.getDataid());
		musicEntity.setContentid(bean.getContentid());
		musicEntity.setCatename(bean.getCatename());
		musicEntity.setActorlist(bean.getActorlist());
		return musicEntity;
	}

	/**
	 * Same as musicLibraryBean2MusicEntity except that content id and actor list are left unset.
	 */
	public static MusicEntity MusicLibraryDetailActBean2MusicEntity(MusicLibraryDetailActBean.DataBean.ItemBean bean){
		MusicEntity musicEntity = new MusicEntity();
		musicEntity.setName(bean.getName());
		musicEntity.setDataid(Integer.parseInt(bean.getDataid()));
		musicEntity.setCatename(bean.getCatename());
		musicEntity.setTag(bean.getTag());
		return musicEntity;
	}

	/**
	 * 收藏条目转换为播放实体
	 */
	public static MusicEntity storeItem2MusicEntityNet(StoreBean bean){
		// File path and the downloaded flag are copied from the store bean instead of being
		// rebuilt from the id; playingUrl is not set.
		MusicEntity musicEntity = new MusicEntity();
		musicEntity.setName(bean.getName());
		musicEntity.setDataid(bean.getDataid());
		musicEntity.setFilePath(bean.getFilePath());
		musicEntity.setHasDownloaded(bean.isDownStatus());
		musicEntity.setArtistname(bean.getArtistname());
		musicEntity.setActorlist(bean.getActorlist());
		musicEntity.setDescdetail(bean.getDescdetail());
		musicEntity.setImg(bean.getImg());
		musicEntity.setLyric(bean.getLyric());
		musicEntity.setActorlist(bean.getActorlist());
		musicEntity.setName(bean.getName());
		musicEntity.setContentid(bean.getContentid());
		musicEntity.setCatename(bean.getCatename());
		return musicEntity;
	}

	/**
	 * 视频下载中转换视频下载对象
	 */
	public static DownLoadInfoBean videoDataBean2DownloadInfoBean(VideoInfoMod.DataBean vdb, int  videoId) {
		// The video id comes from the caller instead of the data bean; the actor array is
		// flattened to a string, and status 3 plus the extra field "IS_VIDEO" tag the record.
		DownLoadInfoBean downInfo = new DownLoadInfoBean();
		downInfo.setDataid(videoId);
		downInfo.setName(vdb.getName());
		downInfo.setActorlist(Utils.arrayToString(vdb.getActor()));
		downInfo.setImg(vdb.getImg());
		downInfo.setStatus(3);
		downInfo.setUrl(vdb.getDownload_url());
		downInfo.setExtraField("IS_VIDEO");
		return downInfo;
	}

	/**
	 * 下载的视频转换
	 */
	public static DownLoadInfoBean videoDataBean2DownloadInfoBean(MusicEntity musicEntity) {
		// Builds the same kind of video record from a MusicEntity, with the artist name as actor
		// list; the URL follows the same DRM choice as musicEntity2DownloadInfoBean but stays
		// null, not "", when the chosen source is missing.
		DownLoadInfoBean downInfo = new DownLoadInfoBean();
		downInfo.setDataid(musicEntity.getDataid());
		downInfo.setName(musicEntity.getName());
		downInfo.setActorlist(musicEntity.getArtistname());
		downInfo.setImg(musicEntity.getImg());
		downInfo.setDrm(musicEntity.isNeedDrm());
		downInfo.setStatus(3);
		String strDownLoadUrl = null;
		if (musicEntity != null) {
			if (musicEntity.isNeedDrm()) {
				if (musicEntity.getPlayurls() != null)
					strDownLoadUrl = musicEntity.getPlayurls().getDownload();
			} else {
				if (musicEntity.getPlayurles() != null)
					strDownLoadUrl = musicEntity.getPlayurles().getDownload();
			}
		}
		downInfo.setUrl(strDownLoadUrl);
		downInfo.setExtraField("IS_VIDEO");
		return downInfo;
	}

	/**
	 * 发表评论页面
	 */
	public static void startSendCommentActivity(Activity activity, int videoId){
		// SendCommentAct gets only "video_id"; the overload below adds "comment_pid" for a reply.
		Intent i=new Intent(activity, SendCommentAct.class);
		i.putExtra("video_id", videoId);
		activity.startActivity(i);
	}

	/**
	 * 发表评论页面
	 */
	public static void startSendCommentActivity(Activity activity, int videoId, String commentPid){
		Intent i=new Intent(activity, SendCommentAct.class);
		i.putExtra("video_id", videoId);
		i.putExtra("comment_pid", commentPid);
		activity.startActivity(i);
	}

	/**
	 * 评论列表页面
	 */
	public static void startCommentListActivity(Activity activity, int videoId){
		Intent i=new Intent(activity, VideoCommentActivity.class);
		i.putExtra("video_id", videoId);
		activity.startActivity(i);
	}

	/**
	 * 评论列表页面
	 */
	public static void startCommentListActivity(Activity activity, int videoId, String commentPid, CommentListMod.DataBean.ItemBean itemBean){
		// Adds the parent comment id and the item bean itself as extras; putExtra only accepts the
		// bean if it is Serializable or Parcelable.
		Intent i=new Intent(activity, VideoCommentActivity.class);
		i.putExtra("video_id", videoId);
		i.putExtra("comment_pid", commentPid);
		i.putExtra("comment_bean", itemBean);
		activity.startActivity(i);
	}

	/**
	 * 进入视频播放页
	 */
	public static void startVideoPlayerActivity(Activity activity, int id, int type){
		// The caller picks the type; unlike the two-argument overload there is no network or Wi-Fi
		// check.
		Intent i = new Intent(activity, VideoPlayerActivity.class);
		i.putExtra(VideoPlayerActivity.INTENT_KEY_ID, id);
		i.putExtra(VideoPlayerActivity.INTENT_KEY_TYPE, type);
		activity.startActivity(i);
	}


	/**
	 * 在线播放视频，非WiFi下首次播放先提示
	 */
	public static void startVideoPlayerActivity(final Activity context, final int dataid){
		// Does nothing at all when checkInternet() reports no connection.
		if (AppInfoContorller.getInstance().checkInternet()) {
			// The prompt appears only on the first play off Wi-Fi: the flag is saved before the
			// dialog is shown, so cancelling still suppresses it, and later calls start the player
			// directly.
			if (!Utils.isWIFI(context) && !PreferenceUtil.getPreferenceUtil().getHasPromptNotWifiPlay()){
				PreferenceUtil.getPreferenceUtil().setHasPromptNotWifiPlay(true);
				PromptDialog promptDialog = new PromptDialog(context,context.getResources().getString(R.string.cancel),context.getResources().getString(R.string.continue_play), new DialogClickListener() {
					// The right button (continue_play) starts online playback; the left cancel
					// button runs no code here.
					@Override
					public void onClickRight() {
						Intent i = new Intent(context, VideoPlayerActivity.class);
						i.putExtra(VideoPlayerActivity.INTENT_KEY_ID, dataid);
						i.putExtra(VideoPlayerActivity.INTENT_KEY_TYPE, VideoPlayerActivity.VIDEO_TYPE_ONLINE);
						context.startActivity(i);
					}

					@Override
					public void onClickLeft() {

					}
				});
				promptDialog.show(context.getResources().getString(R.string.network_tips)
						,context.getResources().getString(R.string.play_network_tips),true);
			}else {
				Intent i = new Intent(context, VideoPlayerActivity.class);
				i.putExtra(VideoPlayerActivity.INTENT_KEY_ID, dataid);
				i.putExtra(VideoPlayerActivity.INTENT_KEY_TYPE, VideoPlayerActivity.VIDEO_TYPE_ONLINE);
				context.startActivity(i);
			}
		}
	}


	/**
	 * 播放已下载的视频
	 */
	public static void startVideoPlayerActivity(Activity activity, int id, String downloadUrl, String name, int number){
		// Local playback: downloadUrl, name and number go with VIDEO_TYPE_DOWNLOAD, and no
		// connection check is made.
		Intent i = new Intent(activity, VideoPlayerActivity.class);
		i.putExtra(VideoPlayerActivity.INTENT_KEY_ID, id);
		i.putExtra(VideoPlayerActivity.INTENT_DOWNLOAD_URL, downloadUrl);
		i.putExtra(VideoPlayerActivity.INTENT_NAME, name);
		i.putExtra(VideoPlayerActivity.INTENT_NUMBER, number);
		i.putExtra(VideoPlayerActivity.INTENT_KEY_TYPE, VideoPlayerActivity.VIDEO_TYPE_DOWNLOAD);
		activity.startActivity(i);
	}

	/**
	 * 支付页面
	 */
	public static void startVIPItemPayActivity(Activity activity, String payUrl, String itemId, String itemType, int requestCode){
		Intent i=new Intent(activity,VIPItemPayAct.class);
		i.putExtra("PAY_URL",payUrl);
		i.putExtra("ITEM_ID",itemId);
		i.putExtra("ITEM_TYPE",itemType);
		// startActivityForResult returns requestCode to the caller's onActivityResult when
		// VIPItemPayAct finishes.
		activity.startActivityForResult(i, requestCode);
	}

	/**
	 * getActor() fills both artist name and actor list and getCate() the category; no play URL or
	 * file path is set.
	 */
	public static MusicEntity payBean2MusicEntityNet(UserPayOrderMod.DataBean.ItemBean itemBean) {
		MusicEntity musicEntity = new MusicEntity();
		musicEntity.setName(itemBean.getName());
		musicEntity.setDataid(itemBean.getId());
		musicEntity.setArtistname(itemBean.getActor());
		musicEntity.setImg(itemBean.getImg());
		musicEntity.setActorlist(itemBean.getActor());
		musicEntity.setName(itemBean.getName());
		musicEntity.setCatename(itemBean.getCate());
		return musicEntity;

	}

	public static void finishActSendPayStatusEvent(final String dataId, final boolean success, final String payStatus) {
		// Posts ItemPayStatusEventBus after a delay argument of 1200 on the handler from
		// AsynchronousHandler.handlerUserThread(); the final parameters are captured by the
		// Runnable and the event is built only when it runs.
		AsynchronousHandler.handlerUserThread().postDelayed(new Runnable() {
			@Override
			public void run() {
				EventBus.getDefault().post(new ItemPayStatusEventBus(dataId,success,payStatus));
			}
		},1200);
	}
}
