/*
 * Wraps the shared loopj async and sync clients, adding device, user and language headers to
 * requests, encrypting parameters into a single "request" field and decrypting responses. When the
 * network check fails, syncPost, get and syncGet return a response cached under the MD5 of url
 * plus parameter string instead, or throw TaskException if none is stored. Successful responses go
 * to PutToCacheTask, which stores them only when the parameters carry the CACHE_DATA marker set by
 * cacheData or cacheFirstPageData. doPost is a separate blocking path over HttpURLConnection.
 */
package com.evnovik.opera.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.exception.TaskException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.socks.library.KLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class MobileHttpClients {
	private static final String TAG = "HttpClients";
	/**
	 * One async client is shared by every async call, so cancelCurrentRequest reaches only
	 * requests started through this instance.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * The synchronous client runs the request and its callbacks on the calling thread, which
	 * syncGet relies on to read the result right after get returns.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient();

	// 本地缓存
	private static ACache mCache = ACache.get(UIUtils.getContext());
	/**
	 * Used as the read timeout and SO_TIMEOUT as the connect timeout. Both are 20 000 ms, so which
	 * one goes where makes no difference in value.
	 */
	private final static int CONNECTION_TIMEOUT = 20 * 1000;
	private final static int SO_TIMEOUT = 20 * 1000;
	/**
	 * Serves as both the name and the value of the marker parameter. It is stripped before any
	 * cache key is built, so the keys used for writing and reading match.
	 */
	public static final String CACHE_DATA = "isCacheData";

	static {
		client.setTimeout(CONNECTION_TIMEOUT);
		client.setConnectTimeout(SO_TIMEOUT);
		syncHttpClient.setTimeout(CONNECTION_TIMEOUT);
		syncHttpClient.setConnectTimeout(SO_TIMEOUT);


	}



	/**
	 * A null params gives a GET with no query, and anything else gives a POST of the encrypted
	 * form. encryptParams adds a token entry to the caller's object first.
	 */
	public static void syncPostOrGet(Context context, String url,
			RequestParams params, TextHttpResponseHandler handler) {
		if (params == null) {
			syncHttpClient.get(context, url, generateHeaders(), params, handler);
		} else {

			RequestParams encryptParams = encryptParams(params);
			syncHttpClient.post(context, url, generateHeaders(), encryptParams,
					null, handler);
		}

	}

	public static void syncPost(String url, final RequestParams params,
                                final TextHttpResponseHandler responseHandler) throws TaskException {
		KLog.e(TAG, "url:" + url + "," + (params != null ? params.toString() : ""));
		// When offline, the answer comes only from the cache.
		if (!Utils.isNetValid()) {
			// 判断是否有缓存数据，获取不同的缓存数据

			if (params != null) {
				if (params.has(CACHE_DATA)) {
					params.remove(CACHE_DATA);
				}
			}

			// The key is the MD5 of url followed by the parameter string. For url "u" and params
			// "a=1", the key is MD5("ua=1").
			String cacheData = mCache.getAsString(Utils.getMD5(url
					+ (params != null ? params.toString() : "")));
			if (cacheData == null) {
				throw new TaskException(TaskException.TaskError.noneNetwork.toString());

			} else {
				// The cached string is handed over exactly as it was stored, with status 200 and
				// null headers, and without the decryption and rescode check of the online path.
				responseHandler.onSuccess(200, null, cacheData);
				return;
			}
		} else {
			syncPostOrGet(UIUtils.getContext(), url, params,
					new TextHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							responseHandler.onFailure(statusCode, headers,
									responseString, throwable);
							if (!Utils.isEmpty(responseString)) {
								KLog.e(TAG, responseString);
							} else {
								KLog.e(TAG, "onFailure : respone is null");
							}
						}

						@Override
						public void onSuccess(int code, Header[] headers,
								String responseString) {
							// Caches the raw response in the background before parsing, whatever
							// its rescode turns out to be.
							new PutToCacheTask(params, url, responseString)
									.execute();
							try {
								String decryptString = responseString;
								// Responses from URL_VIP_INDEX are parsed as they are. All others
								// go through DES2.mobileDecrypt first.
								if (!url.equals(AppConstants.URL_VIP_INDEX)) {
									// 需要再次解密
									decryptString = DES2
											.mobileDecrypt(responseString);
								}
								JSONObject obj = JSON.parseObject(decryptString);
								// fastjson getIntValue yields 0 for a missing key, so a body
								// without rescode counts as success. Any nonzero code goes to
								// onFailure with a null throwable.
								int errCode = obj.getIntValue("rescode");
								if (errCode == 0) {
									responseHandler.onSuccess(code, headers,
											decryptString);
								} else {
									responseHandler.onFailure(code, headers,
											decryptString, null);
								}
								KLog.e(TAG, decryptString);
							} catch (Exception e) {
								// A decryption or parse failure is only printed, and neither of
								// the caller's callbacks runs.
								e.printStackTrace();
							}
						}
					});
		}
	}



	/**
	 * Works like syncPost but runs on the async client. It always encrypts the parameters and
	 * passes the decrypted body on without checking rescode.
	 */
	public static void get(String url, final RequestParams params,
			final TextHttpResponseHandler responseHandler) throws TaskException {
		if (!Utils.isNetValid()) {

			if (params != null) {
				if (params.has(CACHE_DATA)) {
					params.remove(CACHE_DATA);
				}
			}

			String cacheData = mCache.getAsString(Utils.getMD5(url
					+ (params != null ? params.toString() : "")));
			if (cacheData == null) {
				throw new TaskException(TaskException.TaskError.noneNetwork.toString());
			} else {
				responseHandler.onSuccess(200, null, cacheData);
				return;
			}
		} else {


			// Null params stay null here, so the GET carries no query.
			RequestParams encryptParams = encryptParams(params);
			get(UIUtils.getContext(), url, encryptParams,
					new TextHttpResponseHandler() {


						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							responseHandler.onFailure(statusCode, headers, responseString, throwable);
						}

						@Override
						public void onSuccess(int code, Header[] headers,
								String responseString) {
							// Caches under the caller's original params object, which
							// encryptParams has already given a token entry.
							new PutToCacheTask(params, url, responseString)
									.execute();
							try {
								String decryptString = DES2
										.mobileDecrypt(responseString);
								responseHandler.onSuccess(code, headers,
										decryptString);
								KLog.e(TAG, decryptString);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * Writes responses to the cache off the UI thread. It does so only when the marker is present,
	 * and first strips "deviceinfo" and the marker from the caller's params so the key is MD5(url
	 * + remaining params).
	 */
	static class PutToCacheTask extends AsyncTask<Void, Void, Void> {
		RequestParams requestParams;
		String url;
		String responseString;

		public PutToCacheTask(RequestParams params, String url,
				String responseString) {
			super();
			this.requestParams = params;
			this.url = url;
			this.responseString = responseString;
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (requestParams != null) {
				if (requestParams.has(CACHE_DATA)) {
					if (requestParams.has("deviceinfo")) {
						requestParams.remove("deviceinfo");
					}
					requestParams.remove(CACHE_DATA);
					// 处理参数，将参数变成md5让各个字符尽量分散开
					mCache.put(Utils.getMD5(url + requestParams.toString()),
							responseString);
					
				}
			}
			return null;
		}

	}

	/**
	 * Plain async GET with the generated headers. The params are sent unencrypted.
	 */
	public static void get(Context context, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.get(context, url, generateHeaders(), params, responseHandler);
	}

	/**
	 * Plain async POST. The params are sent unencrypted and the content type is null.
	 */
	public static void post(Context context, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.post(context, url, generateHeaders(), params, null,
				responseHandler);
	}

	// 设置header
	public static Header[] generateHeaders() {
		// The headers are built fresh on each call, so "time" and the login-dependent "Uid"
		// reflect the moment of the request.
		List<BasicHeader> headerList = new ArrayList<BasicHeader>();
		headerList.add(new BasicHeader("pid", DeviceInfoUtils.getDeviceInfo()
				.getPid()));
		headerList.add(new BasicHeader("versionid", DeviceInfoUtils
				.getDeviceInfo().getVersionid()));
		headerList.add(new BasicHeader("versioncode", DeviceInfoUtils
				.getDeviceInfo().getVersioncode()));
		headerList.add(new BasicHeader("mod", DeviceInfoUtils.getDeviceInfo()
				.getMod()));
		headerList.add(new BasicHeader("did", DeviceInfoUtils.getDeviceInfo()
				.getDid()));
		headerList.add(new BasicHeader("key", DeviceInfoUtils.getDeviceInfo()
				.getKey()));
		headerList.add(new BasicHeader("time", String.valueOf(System
				.currentTimeMillis())));

		//传uid过去
		headerList.add(new BasicHeader("Project", "tingxi"));
		boolean islogin = UserManager.getInstance().isLogin();
		if (islogin) {
			headerList.add(new BasicHeader("Uid", String.valueOf(UserManager.getInstance().getUserUid())));
		}
		//中英文切换
		String lang = HOperaApp.getMyApplication().getSharedPreferences("lang",Context.MODE_PRIVATE).getString("lang", "zh");
		KLog.e("langlanglanglangstasta====" + lang);
		// A stored "en" sends lang=en and the default "zh" sends no lang header. "auto" derives
		// the header from the device locale, and any other value adds nothing.
		if (lang != null && lang.equals("en")){
			headerList.add(new BasicHeader("lang", "en"));
		}else if(lang.equals("auto"))
		{
			// 获取本地语言
			if(Build.VERSION.SDK_INT >= 24){
				// On API 24 and above, if the first locale has an empty country, the second
				// locale's language decides, otherwise the first's does. Any language other than
				// "zh" gives lang=en. For example, a first locale "en" with no country followed by
				// "zh" gives no header.
				if (LocaleList.getDefault().get(0).getCountry().equals("")|| LocaleList.getDefault().get(0).getCountry() ==null){
					if (!LocaleList.getDefault().get(1).getLanguage().equals("zh")){
						headerList.add(new BasicHeader("lang", "en"));
					}
					KLog.e("langlanglanglang====" + LocaleList.getDefault().get(1).getLanguage());
				}else{
					if (!LocaleList.getDefault().get(0).getLanguage().equals("zh")){
						headerList.add(new BasicHeader("lang", "en"));
					}
					KLog.e("langlanglanglang====" + LocaleList.getDefault().get(0).getLanguage());
				}
			}else {
				// Before API 24, only the single default Locale is checked.
				if (!Locale.getDefault().getLanguage().equals("zh")){
					headerList.add(new BasicHeader("lang", "en"));
				}
			}
		}
		//需要获取包名和应用名
		String packageName = HOperaApp.getMyApplication().getApplicationInfo().packageName;
		String appName = HOperaApp.getAppName(HOperaApp.getMyApplication());
		headerList.add(new BasicHeader("packageName", packageName));
		headerList.add(new BasicHeader("appName", appName));
		Header[] headers = new BasicHeader[headerList.size()];
		for (int i = 0; i < headerList.size(); i++) {
			headers[i] = headerList.get(i);
		}
		headerList.clear();
		return headers;
	}

	/**
	 * Cancels every request started with this context on the async client, interrupting those
	 * already running.
	 */
	public static void cancelCurrentRequest(Context context){
		client.cancelRequests(context,true);
	}
	/**
	 * Returns the raw, undecrypted response text. The params are sent unencrypted and without the
	 * generated-header encryption step.
	 */
	public static String syncGet(final RequestParams params, final String url) throws TaskException {
		// A one-element array lets the anonymous callbacks store the result, because captured
		// locals cannot be reassigned.
		final String[] result = { "" };

		if (!Utils.isNetValid()) {
			if (params != null) {
				if (params.has(CACHE_DATA)) {
					params.remove(CACHE_DATA);
				}
			}
			String cacheData = mCache.getAsString(Utils.getMD5(url
					+ (params != null ? params.toString() : "")));
			if (cacheData == null) {
				throw new TaskException(TaskException.TaskError.noneNetwork.toString());
			} else {
				result[0] = cacheData;
			}

		} else {
			syncHttpClient.get(UIUtils.getContext(), url, generateHeaders(),
					params, new TextHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							// An UnknownHostException message becomes a sentinel that is turned
							// into TaskException below. Any other failure body is returned to the
							// caller as an ordinary result.
							if (throwable != null
									&& !TextUtils.isEmpty(throwable.getMessage())
									&& throwable.getMessage().contains(
											"UnknownHostException exception")) {
								result[0] = "UnknownHostException exception";
							} else {
								result[0] = responseString;
							}
						}

						@Override
						public void onSuccess(int code, Header[] headers,
								String responseString) {
							new PutToCacheTask(params, url, responseString)
									.execute();
							result[0] = responseString;
						}
					});
			// Converts the sentinel left by onFailure into the same noneNetwork error as the
			// offline branch.
			if (result[0].contains("UnknownHostException exception")) {
				throw new TaskException(TaskException.TaskError.noneNetwork.toString());
			}
		}
		return result[0];
	}

	/**
	 * 使用HttpURLConnection发送post请求，结果通过handler返回
	 */
	public static void doPost(String url, String body, Header[] headers,
			TextHttpResponseHandler handler) {
		// Blocks the calling thread. headers must not be null, because its length is read.
		URL u = null;
		HttpURLConnection con = null;
		// 尝试发送请求
		PrintWriter out = null;
		BufferedReader in = null;
		String rspCodeAndData = "";
		try {
			u = new URL(url);
			con = (HttpURLConnection) u.openConnection();
			con.setRequestMethod("POST");
			con.setRequestProperty("accept", "*/*");
			con.setRequestProperty("connection", "Keep-Alive");
			con.setRequestProperty("charset", "utf-8");
			int count = headers.length;
			for (int i = 0; i < count; i++) {
				con.setRequestProperty(headers[i].getName(),
						headers[i].getValue());
			}
			con.setUseCaches(false);
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setReadTimeout(CONNECTION_TIMEOUT);

			con.setConnectTimeout(SO_TIMEOUT);
			// An output stream is opened and written only for a non-blank body.
			if (body != null && !body.trim().equals("")) {
				out = new PrintWriter(con.getOutputStream());
				out.print(body);
				out.flush();
			}
			in = new BufferedReader(new InputStreamReader(con.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				rspCodeAndData += line;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Execution continues past the finally block, so onSuccess below also runs, with
			// whatever text was read before the error.
			handler.onFailure(0, null, (String) null, null);
		} finally {
			if (out != null) {
				out.close();
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Status is reported as 200 whatever code the server returned.
		handler.onSuccess(200, null, rspCodeAndData);
	}

	/**
	 * 缓存所有的数据
	 * 
	 * @param params
	 */

	public static void cacheData(RequestParams params) {
		if (params == null) {
			return;
		}
		// Marks the params so the next successful response for them is written to the cache.
		params.add(CACHE_DATA, CACHE_DATA);

	}

	/**
	 * 缓存第一页的数据
	 * 
	 * @param params
	 */
	public static void cacheFirstPageData(RequestParams params) {
		/*
		 * 截取获取到页数的参数，判断这个参数是不是0，是的话，就是获取的第一页
		 */
		if (params == null) {
			return;
		}
		// The parameter string is read as an a=1&b=2 query.
		Map<String, String> map = deCodeUrl(params.toString());
		boolean isCacheData = false;
		// The first key present among offset, offSet, maxId, fromId and sinceId decides. A value
		// of "0" marks a first page, so "offset=0&size=20" is cached and "offset=20" is not.
		if (map.containsKey("offset")) {
			isCacheData = "0".equals(map.get("offset")) ? true : false;
		} else if (map.containsKey("offSet")) {
			isCacheData = "0".equals(map.get("offSet")) ? true : false;
		} else if (map.containsKey("maxId")) {
			isCacheData = "0".equals(map.get("maxId")) ? true : false;
		} else if (map.containsKey("fromId")) {
			isCacheData = "0".equals(map.get("fromId")) ? true : false;
		} else if (map.containsKey("sinceId")) {
			isCacheData = "0".equals(map.get("sinceId")) ? true : false;
		}

		if (isCacheData) {
			params.put(CACHE_DATA, CACHE_DATA);
		}
	}

	/**
	 * 将url中的参数装换成map
	 * 
	 * @param str
	 * @return
	 */
	public static Map<String, String> deCodeUrl(String str) {

		// Values are not URL-decoded and a repeated key keeps its last value. A pair without a
		// value throws inside the loop, so "a=1&b&c=3" yields only {a=1}.
		Map<String, String> map = new HashMap<String, String>();
		try {

			if (TextUtils.isEmpty(str)) {
				return map;
			}
			String[] strs = str.split("&");
			int length = strs.length;
			for (int i = 0; i < length; i++) {

				String[] str2 = strs[i].split("=");
				map.put(str2[0], str2[1]);
			}
		} catch (Exception e) {

		}

		return map;
	}

	public static RequestParams encryptParams(RequestParams params) {
		String DES;
		RequestParams encryptParams = null;
		if (params != null) {
			// Mutates the caller's params by adding token=app before the whole string is
			// encrypted.
			params.put("token", "app");
			DES = DES2.mobileEncrypt(params.toString());
			encryptParams = new RequestParams();
			try {
				// The encrypted text is URL-encoded and sent as the single "request" parameter.
				// UTF-8 is always supported on the platform.
				encryptParams.put("request",
						URLEncoder.encode(DES, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return encryptParams;
	}

	/**
	 * @return the client
	 */
	public static AsyncHttpClient getAsyncHttpClient() {
		// Exposes the shared async client, so settings changed on it affect every async call here.
		return client;
	}
}
