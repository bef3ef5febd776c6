/*
 * Describes one playable audio item, carrying catalogue fields, two pairs of quality-specific
 * stream URLs, paid-content fields and local playback state, and can be serialized. getPlayingUrl
 * is the one method with real logic: when no URL is cached, it settles the quality mode, falling
 * back to the stored preference when the mode is 0. It then calls isNeedDrm to choose between the
 * playurl_ and playurles_ field families and caches the result in playingUrl. The inner PlayUrls
 * and PlayListBean types group alternate URLs and a nested film list; as non-static inner classes,
 * they can only be created through an existing MusicEntity.
 */
package com.evnovik.opera.bean;

import com.evnovik.opera.utils.PreferenceUtil;
import com.evnovik.opera.utils.Utils;
import com.umeng.socialize.utils.Log;

import java.io.Serializable;
import java.util.List;

public class MusicEntity implements Serializable {

	/**
	 * Mode values for setChoiceMode; getPlayingUrl reads the _1128 fields for mode 1 and the _1320
	 * fields for any other value left after its preference fallback.
	 */
	public static final int MODE_HQ = 1;
	public static final int MODE_SQ = 2;
	/**
	 * Fixed so that serialized instances stay readable after the class changes; altering it makes
	 * objects written earlier fail to deserialize.
	 */
	private static final long serialVersionUID = -4618810443278888792L;

	private int	 dataid;//广播析影id
	private String name;//广播析影名称
	private String actorlist;


public void setActorlist(String actorlist) {
	this.actorlist = actorlist;
}
public String getActorlist() {
	return actorlist;
}
private String catename;


/**
 * Each instance holds a reference to the MusicEntity that created it, and serializing a PlayUrls
 * also writes that enclosing entity.
 */
public class PlayUrls implements Serializable {
	String url0;
	String url128;
	String url192;
	String url320;

	String download;
	
	public String getUrl0() {
		return url0;
	}

	public void setUrl0(String url0) {
		this.url0 = url0;
	}

	public String getUrl128() {
		return url128;
	}

	public void setUrl128(String url128) {
		this.url128 = url128;
	}

	public String getUrl192() {
		return url192;
	}

	public void setUrl192(String url192) {
		this.url192 = url192;
	}

	public String getUrl320() {
		return url320;
	}

	public void setUrl320(String url320) {
		this.url320 = url320;
	}

	public String getDownload() {
		return download;
	}

	public void setDownload(String download) {
		this.download = download;
	}

}

private String	sell_url;

public String getSell_url() {
	return sell_url;
}
public void setSell_url(String sell_url) {
	this.sell_url = sell_url;
}
public String getCatename() {
	return catename;
}
public void setCatename(String catename) {
	this.catename = catename;
}
private	String img;
private	String runtime;
private	String contentid;
public String getRuntime() {
	return runtime;
}
public void setRuntime(String runtime) {
	this.runtime = runtime;
}
public String getContentid() {
	return contentid;
}
public void setContentid(String contentid) {
	this.contentid = contentid;
}
private String theauthor;

private String quautho;//班主

private String digitization;//工作人员

private String descdetail;//简介

private String playtime;//时间

public boolean isHasDownloaded() {
	return hasDownloaded;
}
public void setHasDownloaded(boolean hasDownloaded) {
	this.hasDownloaded = hasDownloaded;
}
private boolean hasDownloaded;
/**
 * Package-level array; getTag returns it without copying, so edits made through the returned array
 * change this entity.
 */
String[] tag;
public String[] getTag() {
	return tag;
}
public void setTag(String[] tag) {
	this.tag = tag;
}
/**
 * 判断是否是加密音频
 * @return
 * true: 加密，false：不加密
 */
public boolean isNeedDrm() {
	// The method recomputes from the four URL fields on every call and stores nothing; the
	// separate isDrm flag is not consulted or updated.
	boolean drm1 = false;
	boolean drm2 = false;
	// drm1 becomes true when at least one playurl_ value is non-empty, as judged by Utils.isEmpty.
	if(!Utils.isEmpty(getPlayurl_1128())||!Utils.isEmpty(getPlayurl_1320()))
	{	
		drm1 = true;
	}
	
	// drm2 needs both playurles_ values to be empty; a single non-empty playurles_ value is enough
	// to make the method return false.
	if(Utils.isEmpty(getPlayurles_1128())&&Utils.isEmpty(getPlayurles_1320()))
	{	
		drm2 = true;
	}
	
	// Example: playurl_1320 set and playurles_1128 set gives drm1 true and drm2 false, so false;
	// playurl_1320 set with both playurles_ empty gives true.
	return drm1&&drm2;
}

/**
 * Returns the stored flag only; it is not derived from isNeedDrm and stays false until setIsDrm is
 * called.
 */
public boolean getIsDrm() {
	return isDrm;
}
public void setIsDrm(boolean isDrm) {
	this.isDrm = isDrm;
}

public String getShareurl() {
	return shareurl;
}
public void setShareurl(String shareurl) {
	this.shareurl = shareurl;
}


public String getFilePath() {
	return filePath;
}
public void setFilePath(String filePath) {
	this.filePath = filePath;
}

public String getToken() {
	return token;
}
public void setToken(String token) {
	this.token = token;
}

public PlayUrls getPlayurles() {
	return playurles;
}
public void setPlayurles(PlayUrls playurles) {
	this.playurles = playurles;
}
public PlayUrls getPlayurls() {
	return playurls;
}
public void setPlayurls(PlayUrls playurls) {
	this.playurls = playurls;
}
String token;
String shareurl;
private String playurl_1128;
private String playurl_1320;
private String playurles_1128;
private String playurles_1320;

public String getPlayurl_1128() {
	return playurl_1128;
}
public void setPlayurl_1128(String playurl_1128) {
	this.playurl_1128 = playurl_1128;
}
public String getPlayurl_1320() {
	return playurl_1320;
}
public void setPlayurl_1320(String playurl_1320) {
	this.playurl_1320 = playurl_1320;
}
public String getPlayurles_1128() {
	return playurles_1128;
}
public void setPlayurles_1128(String playurles_1128) {
	this.playurles_1128 = playurles_1128;
}
public String getPlayurles_1320() {
	return playurles_1320;
}
public void setPlayurles_1320(String playurles_1320) {
	this.playurles_1320 = playurles_1320;
}
/**
 * playurls and playurles are separate PlayUrls objects; getPlayingUrl never reads them and uses
 * only the four string fields above.
 */
PlayUrls playurls;//不加密SQ
PlayUrls playurles;//不加密HQ

private boolean isDrm;
/**
 * 是否仅更新播放列表的状态
 */
public boolean onlyUpdateState = false;

public boolean isOnlyUpdateState() {
	return onlyUpdateState;
}
public void setOnlyUpdateState(boolean onlyUpdateState) {
	this.onlyUpdateState = onlyUpdateState;
}
// 原创音频新增数据参数
private String filePath;  // 本地播放地址
/**
 * Defaults to 0 until setEndPlayTime is called.
 */
private long endPlayTime; // 播放状态保存
/**
 * Starts false; only setNetComplete changes it.
 */
private boolean isNetComplete = false;	// 是否需要网络播放链接

public long getEndPlayTime() {
	return endPlayTime;
}
public void setEndPlayTime(long endPlayTime) {
	this.endPlayTime = endPlayTime;
}
public boolean isNetComplete() {
	return isNetComplete;
}
public void setNetComplete(boolean isNetComplete) {
	this.isNetComplete = isNetComplete;
}

public int getDataid() {
	return dataid;
}
public void setDataid(int dataid) {
	this.dataid = dataid;
}
public String getName() {
	return name;
}
public void setName(String name) {
	this.name = name;
}
public String getCatid() {
	return catid;
}
public void setCatid(String catid) {
	this.catid = catid;
}
public String getImg() {
	return img;
}
public void setImg(String img) {
	this.img = img;
}
public String getArtistname() {
	return artistname;
}
public void setArtistname(String artistname) {
	this.artistname = artistname;
}
public String getArtistid() {
	return artistid;
}
public void setArtistid(String artistid) {
	this.artistid = artistid;
}
public String getTheauthor() {
	return theauthor;
}
public void setTheauthor(String theauthor) {
	this.theauthor = theauthor;
}
public String getQuautho() {
	return quautho;
}
public void setQuautho(String quautho) {
	this.quautho = quautho;
}
public String getDigitization() {
	return digitization;
}
public void setDigitization(String digitization) {
	this.digitization = digitization;
}
public String getDescdetail() {
	return descdetail;
}
public void setDescdetail(String descdetail) {
	this.descdetail = descdetail;
}
public String getPlaytime() {
	return playtime;
}
public void setPlaytime(String playtime) {
	this.playtime = playtime;
}
/**
 * 获取播放 模式 : HQ /SQ
 */
public int getChoiceMode() {
	return choiceMode;
}
/**
 * 设置播放音质
 * @param choiceMode 参见:{@link #MODE_HQ},{@link #MODE_SQ}
 */
public void setChoiceMode(int choiceMode) {
	this.choiceMode = choiceMode;
}
/**
 * 0 means no mode has been chosen yet, and the first getPlayingUrl call without a cached URL
 * replaces it with the preference value. setChoiceMode accepts any int without checking it against
 * MODE_HQ or MODE_SQ.
 */
private int choiceMode = 0;
private int is_vip;
public String getPlayingUrl() {
	// A non-empty cached URL is returned as is, so once a URL has been cached, setChoiceMode or
	// new URL fields have no effect until setPlayingUrl empties it.
	if(Utils.isEmpty(playingUrl)){
		// Writes the preference value into choiceMode itself, so later calls reuse it instead of
		// reading the preference again.
		if(choiceMode == 0){
			// 直接读取配置文件中参数  1: HQ 2: SQ
			choiceMode = PreferenceUtil.getPreferenceUtil().getMusicMode();
		}
		// Example: choiceMode is 0, the preference gives 2, playurl_1320 is "a" and both
		// playurles_ are empty. isNeedDrm is then true, so playingUrl becomes "a" and choiceMode
		// stays 2.
		if(choiceMode==1)
		{
			if(isNeedDrm())
				playingUrl = getPlayurl_1128();
			else
				playingUrl =  getPlayurles_1128();
		}else
		{
			// If the chosen field is one that Utils.isEmpty reports as empty, playingUrl stays
			// empty and the whole selection runs again on the next call.
			if(isNeedDrm())
				playingUrl = getPlayurl_1320();
			else
				playingUrl =  getPlayurles_1320();
			
		}	
	}
	return playingUrl;
}
public void setPlayingUrl(String playingUrl) {
	this.playingUrl = playingUrl;
}
public String getLyric() {
	return lyric;
}
public void setLyric(String lyric) {
	this.lyric = lyric;
}
/**
 * The cache filled by getPlayingUrl; toString prints this field directly, so it shows whatever is
 * stored, possibly null, instead of triggering the selection.
 */
private  String playingUrl; //播放地址URL

private String lyric;
public int getIs_vip() {
	return is_vip;
}
public void setIs_vip(int is_vip) {
	this.is_vip = is_vip;
}
public int getPilots_time() {
	return pilots_time;
}
public void setPilots_time(int pilots_time) {
	this.pilots_time = pilots_time;
}
private int pilots_time;
public int getPrice() {
	return price;
}
public void setPrice(int price) {
	this.price = price;
}
public int getPaid() {
	return paid;
}
public void setPaid(int paid) {
	this.paid = paid;
}
public String getPay_url() {
	return pay_url;
}
public void setPay_url(String pay_url) {
	this.pay_url = pay_url;
}
private int price;
private int paid;
private String pay_url;
/**
 * PlayListBean is also a non-static inner class, so it too must be created through a MusicEntity
 * instance.
 */
PlayListBean item;
public class PlayListBean implements Serializable {
	public List<AiraItem> getFilm() {
		return film;
	}
	public void setFilm(List<AiraItem> film) {
		this.film = film;
	}
	List<AiraItem> film;
}
public PlayListBean getItem() {
	return item;
}
public void setItem(PlayListBean item) {
	this.item = item;
}

@Override
public String toString() {
	// Calls the umeng Log.e every time, before the string is built.
	Log.e("11","111");
	// Leaves out price, paid, pay_url, is_vip, pilots_time, tag, choiceMode, shareurl, item and
	// both PlayUrls objects.
	return "MusicEntity [dataid=" + dataid + ", name=" + name + ", catid="
			+ catid + ", img=" + img + ", artistname=" + artistname
			+ ", artistid=" + artistid + ", theauthor=" + theauthor
			+ ", quautho=" + quautho + ", digitization=" + digitization
			+ ", descdetail=" + descdetail + ", playtime=" + playtime
			+ ", playurl=" + playingUrl + ", lyric=" + lyric + ", actorlist="
			+ actorlist + ", endPlayTime=" + endPlayTime + ", isNetComplete="
			+ isNetComplete + ", playurles_1128=" + playurles_1128
			+ ", playurles_1320=" + playurles_1320 + ", playurl_1128="
			+ playurl_1128 + ", playurl_1320=" + playurl_1320 + ", token="
			+ token + ", filePath=" + filePath + ", isDrm=" + isDrm
			+ ", hasDownloaded=" + hasDownloaded + ", onlyUpdateState="
			+ onlyUpdateState + ", runtime=" + runtime + ", catename="
			+ catename + ", contentid=" + contentid + ",sell_url="+sell_url+"]";
}
/**
 * Declared at the end but read by getCatid, getArtistname, getArtistid and toString above.
 */
String catid;
String artistname;
String artistid;
}
