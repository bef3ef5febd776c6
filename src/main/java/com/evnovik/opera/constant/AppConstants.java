/*
 * Central table of server endpoint URLs, activity type codes, cache directories and paging
 * numbers. Each URL field is a mutable static String built by joining URL_HEAD to a path when the
 * class is first initialized. Assigning a new value to URL_HEAD later does not touch those
 * strings. The required order is: set URL_HEAD, call changeUrl to rebuild the endpoints from it,
 * then read them. Any endpoint string a caller copied before that call keeps the old base.
 */
package com.evnovik.opera.constant;

/**
 * 常量
 */
public class AppConstants
{
	/**
	 * Compile-time constant, so the value 201 is copied into callers at compile time and changing
	 * it needs them recompiled; 201 lies outside the 1 to 10 range of the TYPE_ codes below, so
	 * the two sets cannot collide.
	 */
	public static final int TYPE_VIDEO_LIST = 201;

	//每页个数
	public static final Integer DATA_LOAD_SIZE = 20;
/**
 * 后台URL地址
 */
    public static String URL_HEAD = "https://api.streaming.example";

	/**
	 * Static initializers run in textual order and every URL initializer reads URL_HEAD, so
	 * URL_HEAD must stay declared above them; a simple-name reference to it before its declaration
	 * does not compile. With the default base, this field becomes URL_HEAD followed by
	 * /recommend/update.
	 */
	public static String URL_APP_UPDATE = URL_HEAD + "/recommend/update";
	public static String URL_APP_SPLASH_IMG = URL_HEAD + "/Nudge/index";
	/**
	 * This endpoint, like many below, already carries the query version=4, so further parameters
	 * must be joined with & rather than ?; appending p=2 gives /Recommend/indextop?version=4&p=2.
	 */
	public static String URL_RECOMMEND = URL_HEAD + "/Recommend/indextop?version=4";

	// 视频
	public static String URL_WATCH_VIDEO = URL_HEAD + "/Watch/lists?version=4"; // 视频首页列表
	public static String URL_WATCH_BANNER = URL_HEAD + "/Watch/banner?version=4"; // 视频轮播
	public static String URL_WATCH_TAG = URL_HEAD + "/Watch/tag?version=4"; // 标签列表
	public static String URL_VIDEO_LIST_TAG = URL_HEAD + "/Video/lists?version=4"; // 根据标签查视频
	public static String URL_VIDEO_LIST_MORE = URL_HEAD + "/Video/getMore?version=4";
	public static String URL_VIDEO_INFO = URL_HEAD + "/Video/info?version=4"; // 获取视频详情
	public static String URL_VIDEO_PLAYLISTS = URL_HEAD + "/Video/playLists?version=4";

	public static String URL_VIDEO_COMMENT_LIST=URL_HEAD+"/Comment/lists?version=4";
	public static String URL_VIDEO_COMMENT_ADD=URL_HEAD+"/Comment/add?version=4";
	public static String URL_VIDEO_COMMENT_LIKE=URL_HEAD+"/Comment/like?version=4";
	public static String URL_VIDEO_COMMENT_INFO=URL_HEAD+"/Comment/info?version=4";

	public static String URL_PAY_ORDER_LIST=URL_HEAD+"/PayOrder/orderLists?version=4";
	//我的消息数和VIP到期时间
	public static String URL_MY_INFO_NUMBERS = URL_HEAD + "/my/info?version=4";

	//解约
	public static String URL_CANCLE_MIGU_VIP=URL_HEAD+ "/PayOrder/tdOrder";

	//获取排行榜总列表
	public static String RANKING_LIST = URL_HEAD + "/ranking/index";
	//获取单个排行榜歌曲列表
	public static String URL_RANK_HOTLIST = URL_HEAD + "/ranking/lists";
	/**
	 * Path case is kept exactly as written, and URL paths are case-sensitive in general, so
	 * /Cate/lists and /cate/info differ in more than the last segment unless the server ignores
	 * case.
	 */
	public static String URL_CATE_LIST = URL_HEAD+"/Cate/lists";

	//获取专辑列表
	public static String URL_ALBUM_LIST = URL_HEAD+"/album/lists";
	public static String URL_ALBUM_DETAIL=URL_HEAD+"/album/tracks?version=4";
	public static String URL_ALBUM_INFO=URL_HEAD+"/album/info";


	/**
	 * This path is spelled /Subtracks while the next two use lower case; changeUrl writes its own
	 * copy of each path string, so any edit here must be repeated there with the same spelling.
	 */
	public static String URL_TRACKS_LIST=URL_HEAD+"/Subtracks/lists?version=4";
	public static String URL_SUBTRACKS_LIST=URL_HEAD+"/subtracks/tracks?version=4";
	public static String URL_TRACKS_INFO=URL_HEAD+"/tracks/info";

	public static String URL_ARTIST_INFO=URL_HEAD+"/artists/info";
	public static String URL_ARTIST_LIST=URL_HEAD+"/artists/lists";
	public static String URL_ARTIST_TRACKS=URL_HEAD+"/artists/tracks?version=4";

	//分类信息
	public static String URL_ARIA_CATE_INFO=URL_HEAD+"/cate/info";

	//获取单个歌曲信息
	public static String URL_MUSIC_INFO=URL_HEAD+"/subtracks/info?version=4";

	//获取整个专辑可下载歌曲
	public static String URL_CHOICE_MORE=URL_HEAD+"/subtracks/moreDownload";

	//搜索
	public static String URL_SEARCH_LIST=URL_HEAD+"/search/lists?version=4";

	//关于我们
	public static String URL_ABOUT_WE_INFO=URL_HEAD+"/about/index";

	//记录用户操作次数
	public static String URL_LOG_SETLOG = URL_HEAD+"/logs/setlog";

	// 用户登录
	public static String URL_USER_LOGIN = URL_HEAD+"/user/login";

	// 意见反馈
	public static String URL_FEEDBACK = URL_HEAD+"/feedback/get_feed";

	// 注册
	public static String URL_USER_REGISTER = URL_HEAD+"/user/check_register";

	// 获取验证码
	public static String URL_USER_SENDCODE = URL_HEAD+"/user/sendCode";

	// 获取用户信息
	public static String URL_USER_GETINFO = URL_HEAD+"/user/getUserInfo";
	// 重置密码 H5
	public static String URL_USER_RESETPWD = URL_HEAD+"/user/getpassword";

	// VIP会员首页数据 H5
	public static String URL_VIP_INDEX = URL_HEAD+"/vip/index";

	// VIP会员活动数据 H5
	public static String URL_VIP_ACTION = URL_HEAD+"/activity/index";
	/**
	 * Unlike the other endpoints it ends with a slash, so an identifier is appended directly:
	 * appending 12 yields /product/index/12.
	 */
	public static String URL_VIP_PRODUCT = URL_HEAD+"/product/index/";
	// 签到
	public static String URL_USER_SIGN = URL_HEAD+"/activity/sign";

	// 关于我们界面内嵌套的网页
	public static String URL_ABOUT_US_H5 = URL_HEAD + "/h5/aboutUs.html";

	// activity种类值
	/**
	 * 播放fm
	 */
	public static final int TYPE_PLAY = 1;
	/**
	 * 专辑列表
	 */
	public static final int TYPE_ARIA_LIST = 2;
	/**
	 * 专辑详情
	 */
	public static final int TYPE_ALBUM_DETAIL = 3;
	/**
	 * 艺人列表
	 */
	public static final int TYPE_ARTISTS_LIST = 4;
	/**
	 * 排名
	 */
	public static final int TYPE_5 = 5;
	/**
	 * 推荐与搜索
	 */
	public static final int TYPE_6 = 6;
	/**
	 * 消息
	 */
	public static final int TYPE_WAP = 7;
	/**
	 * 搜索
	 */
	public static final int TYPE_SEARCH = 8;
	/**
	 * 单曲详情
	 */
	public static final int TYPE_ARIA_DETAIL = 9;
	/**
	 * 艺人详情
	 */
	public static final int TYPE_ARTISET_DETAIL = 10;

	/**
	 * Absolute directory inside the app's private data area, ending with a slash so a file name is
	 * concatenated directly; it is final and not built from URL_HEAD, so changeUrl leaves it as
	 * is.
	 */
	public static final String START_SP_IMAGE_CACHE_PATH = "/data/data/com.evnovik.opera/hualu/spImage/";

	public static final String START_Bo_IMAGE_CACHE_PATH = "/data/data/com.evnovik.opera/hualu/BottomImage/";

	/**
	 * Compile-time int constant that is inlined into callers. DATA_LOAD_SIZE above holds the same
	 * number 20 but is a boxed Integer, so it is not a compile-time constant and is unboxed
	 * wherever it is used in arithmetic; changing one leaves the other unchanged.
	 */
	public static final int OFFSET = 20;

	/**
	 * Rebuilds the endpoint fields from whatever URL_HEAD holds at call time, in a different order
	 * from their declarations, and touches neither URL_HEAD nor the final fields. Two calls with
	 * the same URL_HEAD produce equal strings, so repeating the call changes nothing. A new
	 * endpoint field needs its path both at its declaration and here; otherwise it keeps the base
	 * from class initialization.
	 */
	public static void changeUrl(){
		URL_APP_UPDATE = URL_HEAD+"/recommend/update";
		URL_APP_SPLASH_IMG = URL_HEAD+"/Nudge/index";
		URL_RECOMMEND = URL_HEAD+ "/Recommend/indextop?version=4";

		//获取排行榜总列表
		RANKING_LIST = URL_HEAD + "/ranking/index";
		//获取单个排行榜歌曲列表
		URL_RANK_HOTLIST = URL_HEAD + "/ranking/lists";
		URL_CATE_LIST = URL_HEAD+"/Cate/lists";

		//获取专辑列表
		URL_ALBUM_LIST = URL_HEAD+"/album/lists";
		URL_ALBUM_DETAIL=URL_HEAD+"/album/tracks?version=4";
		URL_ALBUM_INFO=URL_HEAD+"/album/info";


		URL_TRACKS_LIST=URL_HEAD+"/Subtracks/lists?version=4";
		URL_SUBTRACKS_LIST=URL_HEAD+"/subtracks/tracks?version=4";
		URL_TRACKS_INFO=URL_HEAD+"/tracks/info";

		URL_ARTIST_INFO=URL_HEAD+"/artists/info";
		URL_ARTIST_LIST=URL_HEAD+"/artists/lists";
		URL_ARTIST_TRACKS=URL_HEAD+"/artists/tracks?version=4";

		//分类信息
		URL_ARIA_CATE_INFO=URL_HEAD+"/cate/info";

		//获取单个歌曲信息
		URL_MUSIC_INFO=URL_HEAD+"/subtracks/info?version=4";

		//获取整个专辑可下载歌曲
		URL_CHOICE_MORE=URL_HEAD+"/subtracks/moreDownload";

		//搜索
		URL_SEARCH_LIST=URL_HEAD+"/search/lists?version=4";

		//关于我们
		URL_ABOUT_WE_INFO=URL_HEAD+"/about/index";

		//记录用户操作次数
		URL_LOG_SETLOG = URL_HEAD+"/logs/setlog";

		// 用户登录
		URL_USER_LOGIN = URL_HEAD+"/user/login";

		// 意见反馈
		URL_FEEDBACK = URL_HEAD+"/feedback/get_feed";

		// 注册
		URL_USER_REGISTER = URL_HEAD+"/user/check_register";

		// 获取验证码
		URL_USER_SENDCODE = URL_HEAD+"/user/sendCode";

		// 获取用户信息
		URL_USER_GETINFO = URL_HEAD+"/user/getUserInfo";
		// 重置密码 H5
		URL_USER_RESETPWD = URL_HEAD+"/user/getpassword";

		// VIP会员首页数据 H5
		URL_VIP_INDEX = URL_HEAD+"/vip/index";

		// VIP会员活动数据 H5
		URL_VIP_ACTION = URL_HEAD+"/activity/index";
		URL_VIP_PRODUCT = URL_HEAD+"/product/index/";
		// 签到
		URL_USER_SIGN = URL_HEAD+"/activity/sign";

		// 关于我们界面内嵌套的网页
		URL_ABOUT_US_H5 = URL_HEAD + "/h5/aboutUs.html";
		// From here on, the assigned fields are declared lower in the class body; a method may
		// assign static fields declared later, and they already hold their first values once class
		// initialization has finished.
		SOUSUORECI = URL_HEAD + "/Recommend/update";
		UMENG_LOGIN_USER_INFO = URL_HEAD + "/user/callback";

		ERROR_LOG_UPLOAD = URL_HEAD+"/logs/exception";
		URL_WATCH_VIDEO = URL_HEAD + "/Watch/lists?version=4";
		URL_WATCH_BANNER = URL_HEAD + "/Watch/banner?version=4";
		URL_WATCH_TAG = URL_HEAD + "/Watch/tag?version=4";
		URL_VIDEO_LIST_TAG = URL_HEAD + "/Video/lists?version=4";
		URL_VIDEO_LIST_MORE = URL_HEAD + "/Video/getMore?version=4";
		URL_VIDEO_INFO = URL_HEAD + "/Video/info?version=4";
		URL_VIDEO_PLAYLISTS = URL_HEAD + "/Video/playLists?version=4";
		URL_VIDEO_COMMENT_LIST = URL_HEAD+"/Comment/lists?version=4";
		URL_VIDEO_COMMENT_ADD = URL_HEAD+"/Comment/add?version=4";
		URL_VIDEO_COMMENT_LIKE = URL_HEAD+"/Comment/like?version=4";
		URL_VIDEO_COMMENT_INFO = URL_HEAD+"/Comment/info?version=4";
		URL_PAY_ORDER_LIST = URL_HEAD+"/PayOrder/orderLists?version=4";
		URL_MY_INFO_NUMBERS = URL_HEAD + "/my/info?version=4";
		URL_CANCLE_MIGU_VIP = URL_HEAD+ "/PayOrder/tdOrder";
		ABOUT_US_ACT_URL = URL_HEAD + "/AboutNew/us";
		MOBILE_PAY_ORDER_URL = URL_HEAD + "/order/index";
		INDIVIDUALIZATION_LABEL_DATA_URL = URL_HEAD + "/recom/recomlist";
		SET_INDIVIDUALIZATION_LABEL_URL = URL_HEAD + "/recom/setUserTag";
		GET_INDIVIDUALIZATION_LABEL_URL = URL_HEAD + "/recom/getUserTag";
		GET_FX_URL = URL_HEAD + "/subject/lists";
		RECHANGE_URL = URL_HEAD+"/Rechange/index";
		// RECHANGE_URL and RECHANGE_URL_V4 share one path and differ only by the version=4 query,
		// so a path change must be made to both, here and at their declarations.
		RECHANGE_URL_V4 = URL_HEAD+"/Rechange/index?version=4";
		HOME_NEWS_URL = URL_HEAD+"/Msg/index";
		NEWS_URL = URL_HEAD+"/MsgList/index";
		CATELBUM_URL = URL_HEAD + "/catalbum/index?version=4";
		HOMEMODULE_URL = URL_HEAD + "/Module/index";
		LISTENBOOK_URL = URL_HEAD + "/book/book";
		FILMSINDEX_URL = URL_HEAD + "/films/index";
		GET_FX_NEW_URL = URL_HEAD + "/Subjectnew/lists?version=4";
		MINE_INDEX_URL = URL_HEAD+"/my/index";
		SUGGESTION_H5_URL = URL_HEAD+"/suggestion/index";
		TASK_H5_URL = URL_HEAD+"/task/index";
		VIP_NEW_URL = URL_HEAD+"/vipnew/index";
		UPLOAD_IMG_URL = URL_HEAD+"/upload/img";
		EDITUSERINFO_URL = URL_HEAD+"/usernew/editUserInfo";
		BOOKINFO_URL = URL_HEAD+"/book/info";
		CATELIST_URL = URL_HEAD+"/CateList/lists";
		ALBUMLIST_URL = URL_HEAD+"/AlbumList/lists?version=4";
		MESSAGELOGIN_URL = URL_HEAD+"/usernew/checkLogin";
		UNICOM_ORDER_URL = URL_HEAD+"/LTOrder/order";
		UNICOM_PAY_URL = URL_HEAD+"/LTOrder/ltPay";
		ASSEARCHINDEX_URL = URL_HEAD+"/assearch/index?version=4";
		BIND_LIST_URL = URL_HEAD+"/User/bindlist?version=4";
		UNBIND_URL = URL_HEAD+"/User/bindCancel?version=4";
		BIND_IS_REGISTER_URL = URL_HEAD+"/User/checkRegister?version=4";
		BIND_PHONE_URL = URL_HEAD+"/User/binding?version=4";
		FORUM_SUBMIT = URL_HEAD+"/Forum/submit?version=4";
		VIDEO_DETAIL_RECOM_ALBUM = URL_HEAD+"/Video/RecommAlbum?version=4";
		VIDEO_DETAIL_RECOM_VIDEO = URL_HEAD+"/Video/RecommVideo?version=4";
		COUNT_INDEX = URL_HEAD+"/Count/index?version=4";
		COUNT_PLAY = URL_HEAD+"/Count/play?version=4";
	}

	/**
	 * Declared after changeUrl but initialized in textual order with the other fields, so it still
	 * reads the initial URL_HEAD when the class loads.
	 */
	public static String UMENG_LOGIN_USER_INFO = URL_HEAD + "/user/callback";
	public static String ABOUT_US_ACT_URL = URL_HEAD + "/AboutNew/us";
	public static String SOUSUORECI = URL_HEAD + "/Recommend/update";
	public static String MOBILE_PAY_ORDER_URL = URL_HEAD + "/order/index";
	/**
	 * 个性化的数据加载
	 */
	public static String INDIVIDUALIZATION_LABEL_DATA_URL = URL_HEAD + "/recom/recomlist";

	public static String SET_INDIVIDUALIZATION_LABEL_URL = URL_HEAD + "/recom/setUserTag";
	public static String GET_INDIVIDUALIZATION_LABEL_URL = URL_HEAD + "/recom/getUserTag";

	/**
	 * GET_FX_URL and GET_FX_NEW_URL point at different paths, /subject/lists and
	 * /Subjectnew/lists, and only the second carries version=4.
	 */
	public static String GET_FX_URL = URL_HEAD + "/subject/lists";
	public static String ERROR_LOG_UPLOAD = URL_HEAD+"/logs/exception";

	public static String RECHANGE_URL = URL_HEAD+"/Rechange/index";
	public static String RECHANGE_URL_V4 = URL_HEAD+"/Rechange/index?version=4";
	public static String HOME_NEWS_URL = URL_HEAD+"/Msg/index";
	public static String NEWS_URL = URL_HEAD+"/MsgList/index";

	public static String CATELBUM_URL = URL_HEAD + "/catalbum/index?version=4";

    //模块首页
    public static String HOMEMODULE_URL = URL_HEAD + "/Module/index";

    //有声书分类
    public static String LISTENBOOK_URL = URL_HEAD + "/book/book";

    public static String FILMSINDEX_URL = URL_HEAD + "/films/index";

    public static String GET_FX_NEW_URL = URL_HEAD + "/Subjectnew/lists?version=4";

	public static String MINE_INDEX_URL = URL_HEAD+"/my/index";

	public static String SUGGESTION_H5_URL = URL_HEAD+"/suggestion/index";

	public static String TASK_H5_URL = URL_HEAD+"/task/index";

	public static String VIP_NEW_URL = URL_HEAD+"/vipnew/index";

	public static String UPLOAD_IMG_URL = URL_HEAD+"/upload/img";

	public static String EDITUSERINFO_URL = URL_HEAD+"/usernew/editUserInfo";

	public static String BOOKINFO_URL = URL_HEAD+"/book/info";

    public static String CATELIST_URL = URL_HEAD+"/CateList/lists";
	public static String ALBUMLIST_URL = URL_HEAD+"/AlbumList/lists?version=4";

	public static String MESSAGELOGIN_URL = URL_HEAD+"/usernew/checkLogin";

	public static String UNICOM_ORDER_URL = URL_HEAD+"/LTOrder/order";

	public static String UNICOM_PAY_URL = URL_HEAD+"/LTOrder/ltPay";
	public static String ASSEARCHINDEX_URL = URL_HEAD+"/assearch/index?version=4";
	public static String BIND_LIST_URL=URL_HEAD+"/User/bindlist?version=4";
	public static String UNBIND_URL=URL_HEAD+"/User/bindCancel?version=4";
	public static String BIND_IS_REGISTER_URL = URL_HEAD+"/User/checkRegister?version=4";
	public static String BIND_PHONE_URL = URL_HEAD+"/User/binding?version=4";

	public static String FORUM_SUBMIT=URL_HEAD+"/Forum/submit?version=4";


	//详情页推荐专辑
	public static String VIDEO_DETAIL_RECOM_ALBUM=URL_HEAD+"/Video/RecommAlbum?version=4";
	//详情页推荐单视频
	public static String VIDEO_DETAIL_RECOM_VIDEO=URL_HEAD+"/Video/RecommVideo?version=4";
	//登录后上传设备
	public static String COUNT_INDEX=URL_HEAD+"/Count/index?version=4";
	//播放上传视频
	public static String COUNT_PLAY=URL_HEAD+"/Count/play?version=4";
}
