/*
 * Gathers app, SDK and device details, nests them into a JSON request and sends it asynchronously
 * to the SDK launch resource, then reports the outcome through the caller's LaunchHandler. launch
 * stores the handler in a field, and SdkLaunchServerHandler reads that field only when the reply
 * arrives. If launch runs again on the same instance before a reply comes back, that reply goes to
 * whichever handler was stored last.
 */
package cn.valrerex.sdk.service;

import android.content.Context;
import android.os.Build;

import cn.valrerex.sdk.bean.ClientInfo;
import cn.valrerex.sdk.common.config.MetaData;
import cn.valrerex.sdk.common.constants.ErrCode;
import cn.valrerex.sdk.common.constants.ResultCode;
import cn.valrerex.sdk.common.net.MGHeader;
import cn.valrerex.sdk.common.net.MGHttpClient;
import cn.valrerex.sdk.common.net.MGHttpRequest;
import cn.valrerex.sdk.common.net.MGHttpResponseHandler;
import cn.valrerex.sdk.common.net.MGRequestMethod;
import cn.valrerex.sdk.common.net.Resource;
import cn.valrerex.sdk.common.util.DeviceHelper;
import cn.valrerex.sdk.common.util.PackageHelper;
import cn.valrerex.sdk.common.util.SharedPreferUtil;
import cn.valrerex.sdk.handler.LaunchHandler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class ValreRexSdkService {

    /**
     * One client per service instance, reused by every launch call.
     */
    private MGHttpClient client = new MGHttpClient();
    private LaunchHandler launchHandler;

    public void launch(Context context, LaunchHandler handler){

        // Kept in a field rather than passed to the response handler, so it is read at reply time,
        // not when the request is built.
        this.launchHandler = handler;

        Map<String, String> app_info = new HashMap<>();
        PackageHelper packageHelper = new PackageHelper(context);
        app_info.put("APP_NAME", packageHelper.getAppName());
        app_info.put("PACKAGE_NAME", packageHelper.getPackageName());
        // The numeric version code and CRC are concatenated with an empty string so that every map
        // holds only String values.
        app_info.put("VERSION_CODE", packageHelper.getVersionCode() + "");
        app_info.put("VERSION_NAME", packageHelper.getVersionName());
        app_info.put("SIGNATURE", packageHelper.getSignature());
        app_info.put("CRC", packageHelper.getCRC() + "");

        Map<String, String> sdk_info = new HashMap<>();
        sdk_info.put("NAME", MetaData.getValue(context, "VALREREX_SDK_NAME"));
        sdk_info.put("VERSION", MetaData.getValue(context, "VALREREX_SDK_VERSION"));

        Map<String, String> device_info = new HashMap<>();
        device_info.put("DEVICE_ID", MetaData.getValue(context, "VALREREX_DEVICE_ID"));
        device_info.put("DEVICE_MODEL", Build.MODEL);
        device_info.put("OS_VERSION", Build.VERSION.RELEASE);
        // putAll runs after the three explicit puts, so any DeviceHelper key equal to one of them
        // replaces that value.
        device_info.putAll(DeviceHelper.getDeviceInfo());

        Map<String, Object> info = new HashMap<>();
        info.put("APP_INFO", app_info);
        info.put("SDK_INFO", sdk_info);
        info.put("DEVICE_INFO", device_info);

        Map<String, String> params = new HashMap<>();
        // The instanceId sent here is read from preferences; the one returned on success is only
        // handed to the handler.
        params.put("instanceId", SharedPreferUtil.read(context, "instanceId"));
        // info is serialized to a string here, and params is serialized again below, so the server
        // sees "info" as a JSON string inside a JSON string.
        params.put("info", JSON.toJSONString(info));
        params.put("timestamps", System.currentTimeMillis()+"");

        String request = JSON.toJSONString(params);

        MGHeader header = new MGHeader("application/json");

        Map<String, String> data = new HashMap<>();
        data.put("clientId", MetaData.getValue(context, "VALREREX_CLIENT_ID"));
        data.put("request", request);

        MGHttpRequest mgHttpRequest = new MGHttpRequest(Resource.getSdkLaunch(), MGRequestMethod.GET, header, data, null);

        try {
            // Only UnsupportedEncodingException is caught. It is reported synchronously on the
            // handler passed in, with ERR_SDK and null instanceId and clientInfo.
            client.startAsyncHttpRequest(context, mgHttpRequest, new SdkLaunchServerHandler());
        } catch (UnsupportedEncodingException e) {
            handler.onResult(ErrCode.ERR_SDK.name(), e.getMessage(), null, null);
        }
    }

    /**
     * A non-static inner class, so it can read launchHandler from the enclosing service.
     */
    private class SdkLaunchServerHandler extends MGHttpResponseHandler {

        @Override
        public void onFailure(String errCode, String errMsg) {
            // Transport failures forward the code and message unchanged, with both payload values
            // null.
            launchHandler.onResult(errCode, errMsg, null, null);
        }

        @Override
        public void onSuccess(JSONObject data) {

            String resultCode = data.getString("resultCode");
            String resultDesc = data.getString("resultDesc");

            String instanceId = null;
            ClientInfo clientInfo = null;

            // Only SUCCESS fills instanceId and clientInfo. Any other resultCode, including a
            // missing one, reaches the handler with both values null.
            if (ResultCode.SUCCESS.name().equals(resultCode)) {

                instanceId = data.getString("instanceId");
                String clientInfoStr = data.getString("clientInfo");
                // clientInfo arrives as a string field and is parsed a second time into
                // ClientInfo.
                clientInfo = JSON.parseObject(clientInfoStr, ClientInfo.class);
            }

            launchHandler.onResult(resultCode, resultDesc, instanceId, clientInfo);
        }
    }
}
