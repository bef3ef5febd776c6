/*
 * Android service that uploads log and crash files. Each start records the upload time, asks Logg
 * to rotate and list the log directory, and sends each file as a signed POST to the log-write
 * endpoint. A file is deleted only when the server answers with a SUCCESS resultCode; failed files
 * stay in place and are listed again on the next start. CrashHandler and other callers start it
 * through Logg.sendLogFiles.
 */
package cn.valrerex.sdk.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.valrerex.sdk.common.config.MetaData;
import cn.valrerex.sdk.common.constants.ResultCode;
import cn.valrerex.sdk.common.log.LogFormat;
import cn.valrerex.sdk.common.log.Logg;
import cn.valrerex.sdk.common.net.MGHeader;
import cn.valrerex.sdk.common.net.MGHttpClient;
import cn.valrerex.sdk.common.net.MGHttpRequest;
import cn.valrerex.sdk.common.net.MGHttpResponseHandler;
import cn.valrerex.sdk.common.net.MGRequestMethod;
import cn.valrerex.sdk.common.net.Resource;
import cn.valrerex.sdk.common.util.SdkUtil;
import cn.valrerex.sdk.common.util.SharedPreferUtil;
import cn.valrerex.sdk.common.util.SignUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 日志上传服务：上传日志目录下的日志和崩溃文件，上传成功的文件删除
 */
public class SendService extends Service {

    private MGHttpClient client = new MGHttpClient();

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding is not supported.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stores the start time as milliseconds under "logUploadTime" before any upload begins, so
        // it is written even when no file is uploaded.
        SharedPreferUtil.write(this, "logUploadTime", String.valueOf(System.currentTimeMillis()));
        File[] files = Logg.collectLogFiles(this);
        // A null array from listFiles, such as for an unreadable directory, means there is nothing
        // to upload.
        if (files != null) {
            for (File file : files) {
                try {
                    // An IOException on one file is logged and the loop moves on, so one bad file
                    // does not block the others.
                    upload(file);
                } catch (IOException e) {
                    Logg.w(LogFormat.format("log", file.getName(), e.getMessage()));
                }
            }
        }
        // stopSelf with this startId stops the service only if no newer start request has arrived.
        // START_NOT_STICKY keeps the system from restarting it after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void upload(final File file) throws IOException {
        // The buffer is sized from the file length at this moment; the cast to int assumes the
        // file is under 2 GB.
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int off = 0;
            int n;
            // Keeps reading until the buffer is full or read returns no more bytes. A short read,
            // such as 4096 of 10000 bytes, continues at offset 4096.
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
        } finally {
            in.close();
        }

        Map<String, String> m = new HashMap<String, String>();
        m.put("clientId", MetaData.getValue(this, "VALREREX_CLIENT_ID"));
        m.put("fileName", file.getName());
        // The content is sent as a UTF-8 string inside the JSON body, under the key "value".
        m.put("value", new String(data, "UTF-8"));
        String body = JSON.toJSONString(m);

        Map<String, String> header = new HashMap<String, String>();
        header.put("traceid", SdkUtil.generateTraceID());
        Map<String, String> query = new HashMap<String, String>();
        query.put("clientId", MetaData.getValue(this, "VALREREX_CLIENT_ID"));
        // The signature covers the exact body string that is sent.
        query.put("sign", SignUtil.sign(this, body));
        MGHttpRequest request = new MGHttpRequest(Resource.getWriteLog(), MGRequestMethod.POST,
                new MGHeader("application/json", header), query, body);
        client.startAsyncHttpRequest(this, request, new MGHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                // Any other resultCode keeps the file, so it is retried on the next start.
                if (ResultCode.SUCCESS.name().equals(response.getString("resultCode"))) {
                    file.delete();
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                // 保留文件，下次再传
            }
        });
    }
}
