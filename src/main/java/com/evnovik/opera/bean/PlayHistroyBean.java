/*
 * Maps a play-history record to a database table through ORMLite. Only the annotated fields (_id,
 * dataid, name, endTime, actorlist, contentid and tags) are written and read back. Every other
 * field, such as img, filePath, the playurl strings and isDownStatus, lives only in memory and
 * comes back unset from a query. The rest mirrors MusicEntity's fields with plain accessors.
 */
package com.evnovik.opera.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * No table name is given, so ORMLite derives it from the class name; renaming the class points it
 * at a different table.
 */
@DatabaseTable
public class PlayHistroyBean {

	/**
	 * Filled in by the database when ORMLite creates the row, so it stays 0 on a new object until
	 * then.
	 */
	@DatabaseField(generatedId=true)
	private int _id;

	/**
	 * Column names follow the field names, so renaming an annotated field changes which column it
	 * maps to.
	 */
	@DatabaseField
	int dataid;
	@DatabaseField
	String name;
	/**
	 * Persisted as a long; it is 0 until setEndTime is called.
	 */
	@DatabaseField
	long endTime;
	String catid;
	String artistname;//艺术家name
	String artistid;//艺术家id
	private String theauthor;

	@DatabaseField
	private String actorlist;

	/**
	 * Unlike its neighbours actorlist and contentid, catename is not annotated, so it is not
	 * stored.
	 */
	private String catename;
	
	@DatabaseField
	private String contentid;

	public String getActorlist() {
		return actorlist;
	}

	public void setActorlist(String actorlist) {
		this.actorlist = actorlist;
	}

	public String getCatename() {
		return catename;
	}

	public void setCatename(String catename) {
		this.catename = catename;
	}

	public String getContentid() {
		return contentid;
	}

	public void setContentid(String contentid) {
		this.contentid = contentid;
	}

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}
	/**
	 * Held in memory only; a record loaded from the database returns null here.
	 */
	private String img;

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

	public String getPlayingUrl() {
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

	private String quautho;//班主

	private String digitization;//工作人员

	private String descdetail;//简介

	private String playtime;//时间

	private String  playingUrl; //播放地址URL

	private String lyric;

	/**
	 * Not persisted, so a reloaded record no longer carries its local path.
	 */
	private String filePath;   //    本地路径


	/**
	 * None of the four playurl strings is persisted.
	 */
	private String playurl_1128;
	private String playurl_1320;
	private String playurles_1128;
	private String playurles_1320;
	/**
	 * Both PlayUrls fields are unannotated, so ORMLite ignores them, and each value must be
	 * created through an existing MusicEntity.
	 */
	MusicEntity.PlayUrls playurls;//不加密SQ
	MusicEntity.PlayUrls playurles;//不加密HQ

	/**
	 * Defaults to false and is not stored.
	 */
	boolean isDownStatus;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public MusicEntity.PlayUrls getPlayurls() {
		return playurls;
	}

	public void setPlayurls(MusicEntity.PlayUrls playurls) {
		this.playurls = playurls;
	}

	public MusicEntity.PlayUrls getPlayurles() {
		return playurles;
	}

	public void setPlayurles(MusicEntity.PlayUrls playurles) {
		this.playurles = playurles;
	}

	public boolean isDownStatus() {
		return isDownStatus;
	}

	public void setDownStatus(boolean isDownStatus) {
		this.isDownStatus = isDownStatus;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int id) {
		this._id = id;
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

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	/**
	 * A single String column, whereas MusicEntity keeps tags as a String[] in its tag field; this
	 * class does no conversion between the two.
	 */
	@DatabaseField
	String tags;
	
	

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

}
