/*
 * Holds one film or audio item's details as plain fields behind getters and setters, with no logic
 * of its own: each setter stores the value as given and each getter returns it unchanged. Unlike
 * MusicEntity, getPlayingUrl here returns only what was last set and never picks a URL from the
 * quality-specific playurl fields, so any caller that needs that choice must make it before
 * calling setPlayingUrl. Several fields have package-level access, so code in this package can
 * read or write them without going through the accessors.
 */
package com.evnovik.opera.bean;

public class FilmBean {
 /**
  * dataid is a String here, while MusicEntity and PlayHistroyBean keep it as an int, so copying
  * between them needs a conversion.
  */
 private   String dataid;//析影id
 private   String artistsname;//演员
 private   String nameen;//英文名称
 private  String catename;//分类名称
 private	String img;//图片
 private	String jckd;//剧场简介 
 private	String type;//视频类型
 private	String url;//url地址
 /**
  * Stays 0 until setPlaycount is called, so a count of 0 cannot be told apart from one that was
  * never set.
  */
 private	int playcount;//播放数量
 private String contentid;
 /**
  * Starts false; nothing in this class changes it apart from setHasDownloaded.
  */
 private boolean hasDownloaded;
String catid;//分类id
/**
 * Separate from artistsname above; the two are never kept in step, so each must be set through its
 * own setter.
 */
String artistname;//艺术家name
String artistid;//艺术家id
private String theauthor;//制作人
private String quautho;//班主
private String digitization;//工作人员
private String descdetail;//简介
private String playtime;//时间
private String  playingUrl; //播放地址URL
private String lyric;

// 原创音频新增数据参数
String shareurl;//分享地址
String token; // 原创音频token
 private String filePath;  // 本地播放地址
/**
 * Exposed as isDrm() and setDrm(), while MusicEntity names the same flag getIsDrm() and
 * setIsDrm(); it defaults to false.
 */
private boolean isDrm;  // 是否已加密
 String filmtype;    // 文件类型

 /**
  * setTag keeps the caller's array itself and getTag hands that same array back, so changes made
  * to it after either call are seen on both sides.
  */
 private String[] tag;     //Tag
 public String getContentid() {
	return contentid;
}
public void setContentid(String contentid) {
	this.contentid = contentid;
}
public boolean isHasDownloaded() {
	return hasDownloaded;
}
public void setHasDownloaded(boolean hasDownloaded) {
	this.hasDownloaded = hasDownloaded;
}
public String getCatid() {
	return catid;
}
public void setCatid(String catid) {
	this.catid = catid;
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



/**
 * The playurl_ and playurles_ pairs are four independent strings; this class never compares them,
 * unlike MusicEntity.isNeedDrm, which reads fields with the same four names.
 */
private String playurl_1128;
 private String playurl_1320;
 private String playurles_1128;
 private String playurles_1320;
 /**
  * MusicEntity.PlayUrls is a non-static inner class of MusicEntity, so any value stored here must
  * be created through an existing MusicEntity instance.
  */
 MusicEntity.PlayUrls playurles;//不加密HQ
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
public MusicEntity.PlayUrls getPlayurles() {
	return playurles;
}
public void setPlayurles(MusicEntity.PlayUrls playurles) {
	this.playurles = playurles;
}
public MusicEntity.PlayUrls getPlayurls() {
	return playurls;
}
public void setPlayurls(MusicEntity.PlayUrls playurls) {
	this.playurls = playurls;
}
 /**
  * Declared after its accessors; field order has no effect in Java, so getPlayurls above still
  * reads this field.
  */
 MusicEntity.PlayUrls playurls;//不加密SQ
 
 public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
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
 public boolean isDrm() {
 	return isDrm;
 }
 public void setDrm(boolean isDrm) {
 	this.isDrm = isDrm;
 }
 public String getFilmtype() {
 	return filmtype;
 }
 public void setFilmtype(String filmtype) {
 	this.filmtype = filmtype;
 }
 public String[] getTag() {
 	return tag;
 }
 public void setTag(String[] tag) {
 	this.tag = tag;
 }
public String getName() {
	return name;
}
public void setName(String name) {
	this.name = name;
}
public void setDataid(String dataid){
    this.dataid=dataid;
}
public String getDataid(){
    return dataid;
}
public void setArtistsname(String artistsname){
    this.artistsname=artistsname;
}
public String getArtistsname(){
    return artistsname;
}
public void setNameen(String nameen){
    this.nameen=nameen;
}
public String getNameen(){
    return nameen;
}
public void setCatename(String catename){
    this.catename=catename;
}
public String getCatename(){
    return catename;
}
public void setImg(String img){
    this.img=img;
}
public String getImg(){
    return img;
}
public void setJckd(String jckd){
    this.jckd=jckd;
}
public String getJckd(){
    return jckd;
}
public void setType(String type){
    this.type=type;
}
public String getType(){
    return type;
}
public void setUrl(String url){
    this.url=url;
}
public String getUrl(){
    return url;
}
public void setPlaycount(int playcount){
    this.playcount=playcount;
}
public int getPlaycount(){
    return playcount;
}

private String name;
/**
 * Kept as a String here, whereas MusicEntity stores is_vip as an int.
 */
String is_vip;
public String getIs_vip() {
	return is_vip;
}
public void setIs_vip(String is_vip) {
	this.is_vip = is_vip;
}
}
