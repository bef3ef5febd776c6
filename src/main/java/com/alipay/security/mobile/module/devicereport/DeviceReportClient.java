/*
 * Singleton client for a remote gateway with three services: fetching an app-list command,
 * uploading compressed log text and reporting device data. The constructor fills each service
 * field from one client object and one gateway config. Each public method converts failures into
 * null or false instead of throwing. reportDeviceData starts DeviceDataReportTask on a new thread
 * and polls the shared static lastReportResult until it becomes non-null or the wait runs out.
 */
package com.alipay.security.mobile.module.devicereport;

import android.content.Context;

import com.alipay.android.phone.mrpc.core.aa;
import com.alipay.android.phone.mrpc.core.h;
import com.alipay.android.phone.mrpc.core.w;
import com.alipay.security.mobile.module.devicereport.config.RpcGatewayConfig;
import com.alipay.security.mobile.module.commonutils.CommonUtils;
import com.alipay.security.mobile.module.commonutils.LOG;
import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService;
import com.alipay.tscenter.biz.rpc.vkeydfp.AppListCmdService;
import com.alipay.tscenter.biz.rpc.vkeydfp.DeviceDataReportService;
import com.alipay.tscenter.biz.rpc.vkeydfp.request.AppListCmdRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.AppListCmdResult;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.AppListResult;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceReportClient implements DeviceReportApi {
    private static DeviceReportClient instance = null;
    private Context       context                  = null;

    private w    rpcClient        = null;
    private BugTrackMessageService bugTrackService  = null;
    DeviceDataReportService deviceDataReportService = null;
    private AppListCmdService appListService = null;

    private DeviceReportClient(Context context) {
        this.context = context;
        // If any step throws, the exception is logged and any service field not yet assigned stays
        // null, which the public methods then handle as a failed call.
        try {
            aa rpcConfig = new aa();
            rpcConfig.a(RpcGatewayConfig.getGatewayUrl());

            rpcClient = new h(context);
            bugTrackService = rpcClient.a(BugTrackMessageService.class, rpcConfig);
            deviceDataReportService = rpcClient.a(DeviceDataReportService.class, rpcConfig);
            appListService = rpcClient.a(AppListCmdService.class, rpcConfig);
        } catch (Exception e) {
            LOG.logException(e);
        }
    }

    /**
     * Synchronized so concurrent first callers create only one instance; the Context passed on
     * later calls is ignored once the instance exists.
     */
    public synchronized static DeviceReportClient getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceReportClient(context);
        }
        return instance;
    }
    
    @Override
    public final AppListResult getAppList(String os, String userId, 
			String token, String apdid) {
		// Any exception, including the NullPointerException from a null appListService, makes this
		// return null.
		try {
			AppListCmdRequest acRequest = new AppListCmdRequest();
			acRequest.os = os;
			acRequest.apdid = apdid;
			acRequest.userId = userId;
			acRequest.token = token;
			
			AppListCmdResult result = appListService.getAppListCmd(acRequest);
			return result;
		} catch (Exception e) {
			return null;
		}
	}

    @Override
    public final boolean uploadLog(String logInfo) {
        String uploadResp = null;
        if (CommonUtils.isBlank(logInfo)) {
            return false;
        }

        if (bugTrackService != null) {
            try {
                String compressStr = CommonUtils.textCompress(logInfo);
                uploadResp = bugTrackService.logCollect(compressStr);
            } catch (Exception e) {
            }
            // A blank response, a missing success key or malformed JSON all end in false; only the
            // success value of a parsable response is returned.
            if (!CommonUtils.isBlank(uploadResp)) {
                try {
                    JSONObject respJSON = new JSONObject(uploadResp);
                    return (Boolean) respJSON.get("success");
                } catch (JSONException e) {
                    LOG.logException(e);
                }
            }
        }
        return false;
    }

    static DeviceDataReportResult lastReportResult = null;
    @Override
    public final DeviceDataReportResult reportDeviceData(DeviceDataReportRequest request) {
        try {
            // Without the service no task is started, and whatever lastReportResult still holds
            // from an earlier call, possibly null, is returned.
            if (deviceDataReportService == null) {
                return lastReportResult;
            }

            // Cleared before the task starts so the loop below waits for a fresh value rather than
            // returning the previous one.
            lastReportResult = null;
            new Thread(new DeviceDataReportTask(this, request)).start();
            // poll for the background result for up to five minutes
            for (int i = 300 * 1000; null == lastReportResult && i >= 0; i -= 50) {
                Thread.sleep(50);
            }
        } catch (Exception e) {
            LOG.logException(e);
        }
        return lastReportResult;
    }
}
