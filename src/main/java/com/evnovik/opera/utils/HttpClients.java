/*
 * Wraps a shared loopj AsyncHttpClient and SyncHttpClient so that app requests carry device, user,
 * font and language headers and have their parameters rewrapped by encryptParams into one
 * "request" field. When Utils.isNetValid() reports no network, get, post, syncPost and syncGet
 * read an ACache entry instead, keyed by Utils.getMD5 of the URL plus the parameter string with
 * the isCacheData marker removed. Callers opt into caching through cacheData or
 * cacheFirstPageData, and PutToCacheTask stores the raw response only when that marker is present.
 * Responses pass through DES2.decrypt before reaching the caller's handler, except for
 * AppConstants.URL_VIP_INDEX in syncPost and everything in syncGet.
 */
package com.evnovik.opera.utils;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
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
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * 网络开发框架
 */
public class HttpClients {
    private static final String TAG = "HttpClients";

    /**
     * Times are in milliseconds: 30 000 for connect and socket reads, and 10 000 for the async
     * client's response timeout.
     */
    private static final int CONNECTION_TIMEOUT = 30 * 1000;

    private static final int SO_TIMEOUT = 30 * 1000;

    private static final int RESPONSE_TIMEOUT = 10 * 1000;

    private static AsyncHttpClient client = new AsyncHttpClient(); // 异步请求

    /**
     * SyncHttpClient runs the request on the calling thread, so its handler has already fired when
     * get or post returns; syncGet relies on this to read its result right after the call.
     */
    private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
        @Override // 每个请求用自己的上下文：客户端的上下文被所有线程共用
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
            // The child BasicHttpContext takes attributes written during this request, while
            // lookups still fall through to the shared parent context.
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }
    };

    /**
     * Used as both parameter name and value; PutToCacheTask checks for it, and both the writer and
     * the offline readers remove it before hashing so that their keys match.
     */
    public static final String CACHE_DATA = "isCacheData";

    /**
     * Built once at class load from UIUtils.getContext(), so that context must exist before
     * HttpClients is first touched.
     */
    private static ACache mCache = ACache.get(UIUtils.getContext());

    static {
        // The sync client gets SO_TIMEOUT for all three limits, so its response timeout is 30 s
        // against the async client's 10 s.
        client.setTimeout(SO_TIMEOUT);
        client.setConnectTimeout(CONNECTION_TIMEOUT);
        client.setResponseTimeout(RESPONSE_TIMEOUT);
        client.setMaxConnections(200);
        syncHttpClient.setTimeout(SO_TIMEOUT);
        syncHttpClient.setConnectTimeout(SO_TIMEOUT);
        syncHttpClient.setResponseTimeout(SO_TIMEOUT);
        syncHttpClient.setMaxConnections(200);
    }

    public static void syncPostOrGet(Context context, String url, RequestParams params,
            TextHttpResponseHandler responseHandler) {
        // Null params means a GET with no query; any other params are encrypted and sent as a POST
        // with a null content type.
        if (params == null) {
            syncHttpClient.get(context, url, generateHeaders(), params, responseHandler);
        } else {
            params = encryptParams(params);
            syncHttpClient.post(context, url, generateHeaders(), params, null, responseHandler);
        }

    }

    /**
     * Offline, this answers from the cache or throws TaskException noneNetwork when no entry
     * exists, calling onSuccess(200, null, s) on the calling thread. Online, it goes through
     * syncPostOrGet, so null params become a GET.
     */
    public static void syncPost(final String url, final RequestParams params,
            final TextHttpResponseHandler responseHandler) throws TaskException {
        KLog.e(TAG, url);
        if (params != null) {
            KLog.e(TAG, params.toString());
        }
        if (!Utils.isNetValid()) {//没有网络
            if (params != null && params.has(CACHE_DATA)) {
                params.remove(CACHE_DATA);
            }
            // For URL U and params "p=1" the key is MD5 of U + "p=1", which must equal the key
            // PutToCacheTask wrote.
            String s = mCache.getAsString(Utils.getMD5(url
                    + (params != null ? params.toString() : "")));
            if (s == null) {
                //抛出异常
                throw new TaskException(TaskException.TaskError.noneNetwork.toString());
            }
            // The VIP index URL is cached and returned without DES2.decrypt, in line with the
            // online branch below.
            if (!url.equals(AppConstants.URL_VIP_INDEX)) {
                s = DES2.decrypt(s);
            }
            //返回缓存
            responseHandler.onSuccess(200, null, s);
            return;
        } else {
            // The original params object is passed on; encryptParams restores its keys after use,
            // so the same object still yields the cache key inside onSuccess.
            syncPostOrGet(UIUtils.getContext(), url, params, new TextHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString,
                        Throwable throwable) {
                    // The caller's handler runs before logging, and any exception it throws is
                    // printed here rather than reaching the HTTP client.
                    try {
                        responseHandler.onFailure(statusCode, headers, responseString, throwable);
                        if (!Utils.isEmpty(responseString)) {
                            KLog.e(TAG, responseString);
                        } else {
                            KLog.e(TAG, "onFailure : respone is null");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // PutToCacheTask is scheduled first, with the raw undecrypted body, which is why
                // the offline branch decrypts what it reads back.
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    //缓存数据
                    new PutToCacheTask(params, url, responseString).execute();
                    // With a null body the caller's handler is not called at all.
                    if (responseString == null) {
                        return;
                    }
                    try {
                        String temp = null;
                        if(url.equals(AppConstants.URL_VIP_INDEX)){
                            temp = responseString;
                        }else{
                            temp = DES2.decrypt(responseString);
                        }
                        JSONObject jsonObject = JSON.parseObject(temp);
                        KLog.e("HttpClients", "http respone :" + temp);
                        // Only a parsed object containing rescode is forwarded, and for any
                        // rescode value the decrypted text goes to onSuccess.
                        if (jsonObject != null && jsonObject.containsKey("rescode")) {
                            int rescode = jsonObject.getIntValue("rescode");
                            if (rescode == 0) {
                                responseHandler.onSuccess(statusCode, headers, temp);
                            } else {
                                responseHandler.onSuccess(statusCode, headers, temp);
                            }
                        }
                    } catch (Exception e) {
                        // Any failure in decryption or JSON parsing hands the caller the literal
                        // string "null" with the original status code.
                        responseHandler.onSuccess(statusCode, headers, "null");
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Offline behaviour matches syncPost except that the cached text is always decrypted; online,
     * the request goes through the async client and the handler is called back later.
     */
    public static void get(String url, final RequestParams params, final TextHttpResponseHandler responseHandler) throws TaskException {

        //判断网络
        if (!Utils.isNetValid()) {//没有网络
            if (params != null && params.has(CACHE_DATA)) {
                params.remove(CACHE_DATA);
            }
            String s = mCache.getAsString(Utils.getMD5(url + (params != null ? params.toString() : "")));
            if (s == null) {
                throw new TaskException(TaskException.TaskError.noneNetwork.toString());
            }
            s = DES2.decrypt(s);
            responseHandler.onSuccess(200, null, s);
            return;
        }else{
            // A separate encrypted object is built so that params keeps its own keys for
            // PutToCacheTask's cache key.
            RequestParams params2 = encryptParams(params);
            get(UIUtils.getContext(), url, params2, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    responseHandler.onFailure(statusCode, headers, responseString, throwable);
                }
                // The raw body is cached, then decrypted; if decryption or the caller's handler
                // throws, the exception is only printed and no failure callback follows.
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    //缓存数据
                    new PutToCacheTask(params, url, responseString).execute();
                    try {
                        String temp ;
                        temp = DES2.decrypt(responseString);
                        responseHandler.onSuccess(statusCode, headers, temp);

                        KLog.e(TAG, temp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Mirrors get, with the encrypted params sent as a POST body through the async client.
     */
    public static void post(String url, final RequestParams params,
                           final TextHttpResponseHandler responseHandler) throws TaskException {
        if (!Utils.isNetValid()) {//没有网络
            if (params != null && params.has(CACHE_DATA)) {
                params.remove(CACHE_DATA);
            }
            String s = mCache.getAsString(Utils.getMD5(url + (params != null ? params.toString() : "")));
            if (s == null) {
                throw new TaskException(TaskException.TaskError.noneNetwork.toString());
            }
            s = DES2.decrypt(s);
            responseHandler.onSuccess(200, null, s);
            return;
        }else{
            RequestParams params2 = encryptParams(params);
            post(UIUtils.getContext(), url, params2, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    responseHandler.onFailure(statusCode, headers, responseString, throwable);
                }
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    new PutToCacheTask(params, url, responseString).execute();
                    try {
                        String temp ;
                            temp = DES2.decrypt(responseString);
                            responseHandler.onSuccess(statusCode, headers, temp);

                        KLog.e(TAG, temp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Params are sent exactly as given, without encryptParams; tagging the request with context
     * lets cancelCurrentRequest cancel it.
     */
    public static void get(Context context, String url, RequestParams params,
            AsyncHttpResponseHandler responseHandler) {
        client.get(context, url, generateHeaders(), params, responseHandler);

    }

    public static void post(Context context, final String url, final RequestParams params,
            final AsyncHttpResponseHandler responseHandler) {
            // With a null content type, loopj builds the request entity from params.
            client.post(context, url, generateHeaders(), params, null, responseHandler);
    }

    /**
     * 生成请求头
     * @return
     */
    public static Header[] generateHeaders() {
        // A fresh list is built on every call, so the time header differs per request and login,
        // font or language changes take effect at once.
        List<Header> list = new ArrayList<Header>();
        list.add(new BasicHeader("pid", DeviceInfoUtils.getDeviceInfo().getPid()));
        list.add(new BasicHeader("versionid", DeviceInfoUtils.getDeviceInfo().getVersionid()));
        list.add(new BasicHeader("versioncode", DeviceInfoUtils.getDeviceInfo().getVersioncode()));
        list.add(new BasicHeader("mod", DeviceInfoUtils.getDeviceInfo().getMod()));
        list.add(new BasicHeader("did", DeviceInfoUtils.getDeviceInfo().getDid()));
        list.add(new BasicHeader("key", DeviceInfoUtils.getDeviceInfo().getKey()));

        //是否登陆过了
        list.add(new BasicHeader("time", String.valueOf(System.currentTimeMillis())));
        // Uid is sent only while UserManager reports a login.
        if (UserManager.getInstance().isLogin()){
            list.add(new BasicHeader("Uid", String.valueOf(UserManager.getInstance().getUserUid())));
        }

        //这里是字体的控制
        if (PreferenceUtil.getPreferenceUtil().getFontSizeIsBig() == 2) {
            // Only a getFontSizeIsBig() value of exactly 2 sends FontSize 2; any other value,
            // including 0, sends 1.
            list.add(new BasicHeader("FontSize", "2"));
        } else {
            list.add(new BasicHeader("FontSize", "1"));
        }

        //语言的控制，增加一个header
        SharedPreferences sharedPreferences = HOperaApp.getMyApplication().getSharedPreferences("lang", Context.MODE_PRIVATE);
        // An unset preference reads as "zh". A setting of "en" always sends lang=en, "auto"
        // follows the system locale, and any other value sends no lang header.
        String lang = sharedPreferences.getString("lang", "zh");
        KLog.e("langlanglanglangstasta====" + lang);
        if (lang != null && lang.equals("en")) {
            list.add(new BasicHeader("lang", "en"));
        } else if (lang.equals("auto")) {
            //获取当前应用的语言列表
            if (Build.VERSION.SDK_INT >= 24){
                // On API 24 and later, when the first locale has no country and a second exists,
                // the second one decides. For example, [zh, en-US] checks "en" and sends lang=en,
                // while [zh-CN, en] checks "zh" and sends nothing.
                if ((LocaleList.getDefault().get(0).getCountry().equals("") || LocaleList.getDefault().get(0).getCountry() == null) && LocaleList.getDefault().size() > 1){
                    if (!LocaleList.getDefault().get(1).getLanguage().equals("zh")) {
                        list.add(new BasicHeader("lang", "en"));
                    }
                    KLog.e("langlanglanglang====" + LocaleList.getDefault().get(1).getLanguage());
                }else{
                    if (!LocaleList.getDefault().get(0).getLanguage().equals("zh")) {
                        list.add(new BasicHeader("lang", "en"));
                    }
                    KLog.e("langlanglanglang====" + LocaleList.getDefault().get(0).getLanguage());
                }

            }else {
                // Before API 24 only the default Locale is checked, and any language other than
                // "zh" sends lang=en.
                if (!Locale.getDefault().getLanguage().equals("zh")) {
                    list.add(new BasicHeader("lang", "en"));
                }
            }
        }

        //增加header packageName
        String packageName = HOperaApp.getMyApplication().getApplicationInfo().packageName;
        // packageName and appName are added on every call, after all conditional headers.
        String appName = HOperaApp.getAppName(HOperaApp.getMyApplication());
        list.add(new BasicHeader("packageName", packageName));
        list.add(new BasicHeader("appName", appName));

        Header[] headers = new Header[list.size()];
        for (int i = 0, len = list.size(); i < len; i++) {
            headers[i] = list.get(i);
        }
        list.clear();
        return headers;
    }

    /**
     * 取消当前请求
     * 
     * @param context
     */
    public static void cancelCurrentRequest(Context context) {
        // The true flag interrupts requests already running; only async-client requests started
        // with this same context are cancelled, not those on the sync client.
        client.cancelRequests(context, true);
    }

   /**
    * Sends params unencrypted through the blocking sync client and returns the body as received.
    * Offline, it returns the cached string without DES2.decrypt, or throws when none exists.
    */
   public static String syncGet(final RequestParams params, String url) throws TaskException{
        // A one-element array lets the anonymous handler write a value that this method returns;
        // it stays "" only if neither callback runs.
        final String[] result = {""};
        //判断网络
        if (!Utils.isNetValid()) {//没有网络
            if (params != null && params.has(CACHE_DATA)) {
                params.remove(CACHE_DATA);
            }
            String s = mCache.getAsString(Utils.getMD5(url + (params != null ? params.toString() : "")));
            if (s == null) {
                //抛出异常
                throw new TaskException(TaskException.TaskError.noneNetwork.toString());
            }
            //返回缓存
            result[0] = s;

        }else{
            syncHttpClient.get(UIUtils.getContext(), url, generateHeaders(), params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // An UnknownHostException failure is mapped to a marker string, which is
                    // turned into a noneNetwork TaskException after the call. Other failures
                    // return responseString, which may be null.
                    if(throwable != null && !TextUtils.isEmpty(throwable.getMessage()) && throwable.getMessage().contains("UnknownHostException exception")){
                        result[0] ="UnknownHostException exception";
                    }else {
                        result[0] = responseString;
                    }
                }
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    //缓存数据
                    new PutToCacheTask(params,url,responseString).execute();
                    result[0] = responseString;
                }
            });

            if (result[0] != null && result[0].contains("UnknownHostException exception")) {
                throw new TaskException(TaskException.TaskError.noneNetwork.toString());
            }
        }
        return result[0];
    }

    /**
     * 需要放在缓存的里面的数据
     * @param params
     */
    public static void cacheData(RequestParams params) {
        if (params == null) {
            return;
        }
        // With null params nothing is marked, so the response is never cached.
        params.add(CACHE_DATA,CACHE_DATA);
    }

    /**
     * 设置 某些 请求的第一页 需要放入到缓存里
     * @param params
     */
    public static void cacheFirstPageData(RequestParams params) {
        if (params == null) {
            return;
        }
        // Only the first key present, in the order offset, offSet, maxId, fromId, sinceId, is
        // checked. For example, "offset=20&maxId=0" is not cached because offset is checked and is
        // not "0".
        Map<String, String> map = deCodeUrl(params.toString());
        boolean cacheData = false;
        if (map.containsKey("offset")) {
            if ("0".equals(map.get("offset"))) {
                cacheData = true;
            }
        } else if (map.containsKey("offSet")) {
            if ("0".equals(map.get("offSet"))) {
                cacheData = true;
            }
        } else if (map.containsKey("maxId")) {
            if ("0".equals(map.get("maxId"))) {
                cacheData = true;
            }
        } else if (map.containsKey("fromId")) {
            if ("0".equals(map.get("fromId"))) {
                cacheData = true;
            }
        } else if (map.containsKey("sinceId")) {
            if ("0".equals(map.get("sinceId"))) {
                cacheData = true;
            }
        }
        if(cacheData){
            params.put(CACHE_DATA,CACHE_DATA);
        }
    }

    /**
     * Splits on "&" and then "="; values are not URL-decoded, and empty input gives an empty map.
     */
    public static Map<String, String> deCodeUrl(String url) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            if (TextUtils.isEmpty(url)) {
                return map;
            }
            String[] str = url.split("&");
            for (int i = 0; i < str.length; i++) {
                String[] str2 = str[i].split("=");
                // A pair without "=" throws ArrayIndexOutOfBoundsException, and the catch returns
                // the pairs parsed so far. For example, "a=1&b&c=3" yields only {a=1}, and "a=x=y"
                // keeps only "x".
                map.put(str2[0], str2[1]);
            }
        } catch (Exception e) {

        }
        return map;
    }

    /**
     * 将RequestParams中的参数进行加密,形成新的RequestParams
     * @param params
     */
    public static RequestParams encryptParams(RequestParams params) {

        // token=app is added only for the encrypted string and removed again, so the caller's
        // object returns to its earlier keys. The result is a new object whose only field is
        // "request", holding the URL-encoded ciphertext. Null input returns null.
        if(params != null){
                String requString;
                params.put("token","app");
                requString = DES2.encrypt(params.toString());
                params.remove("token");
                RequestParams params1 = new RequestParams();
                try {
                    params1.put("request",URLEncoder.encode(requString,"UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            return params1;
        }
        return params;
    }

    /**
     * Blocks the calling thread on a plain HttpURLConnection and calls the handler synchronously.
     * A null headers array throws inside the try and ends in onFailure.
     */
    public static void doPost(String uri, String body, Header[] headers, TextHttpResponseHandler responseHandler){

        PrintWriter out = null;
        BufferedReader in = null;
        String result = "";
        try {
            URL url = new URL(uri);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");              // 提交模式
            connection.setRequestProperty("accept", "*/*");   // 通用的头
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("charset", "utf-8");

            for (Header header : headers) {
                connection.setRequestProperty(header.getName(), header.getValue());
            }

            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setReadTimeout(SO_TIMEOUT);
            connection.setConnectTimeout(CONNECTION_TIMEOUT);

            // A null or whitespace-only body sends no output stream at all.
            if (body != null && !body.trim().equals("")) {
                out = new PrintWriter(connection.getOutputStream());
                out.print(body);
                out.flush();
            }
            in = new BufferedReader(new InputStreamReader(connection.getInputStream()));// 定义BufferedReader输入流来读取URL的响应

            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                // Lines are joined without their terminators, so a multi-line response loses its
                // line breaks.
                result += inputLine;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including the IOException that getInputStream throws for error status
            // codes, reports status 0 with a null body and null throwable.
            responseHandler.onFailure(0,null,(String)null,null);
            return;
        } finally {
            // The finally block runs on the failure path as well, before the early return takes
            // effect.
            try {
                if(out != null)
                    out.close();

                if(in != null)
                    in.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        // The status passed is always 200, whatever code the server sent.
        responseHandler.onSuccess(200,null,result);
    }


    /**
     * Returns the shared instance itself, so any setting changed on it applies to every request
     * made through this class.
     */
    public static AsyncHttpClient getAsyncHttpClient(){
        return client;
    }

    /**
     * Runs on an AsyncTask background thread and writes only when the marker is present. It
     * removes deviceinfo and the marker from the caller's own RequestParams before hashing url +
     * params, matching the offline readers, and stores the response string undecrypted.
     */
    static class PutToCacheTask extends AsyncTask<Void,Void,Void>{
        RequestParams requestParams;
        String url;
        String responseString;
        public PutToCacheTask(RequestParams requestParams, String url, String responseString) {
            this.requestParams = requestParams;
            this.url = url;
            this.responseString = responseString;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if(requestParams != null && requestParams.has(CACHE_DATA)){
                if(requestParams.has("deviceinfo")){
                    requestParams.remove("deviceinfo");
                }
                requestParams.remove(CACHE_DATA);
                mCache.put(Utils.getMD5(url + requestParams.toString()), responseString);
            }
            return null;
        }
    }

}
