/*
 * Downloads an update APK from a URL passed in the starting intent, reports progress in a single
 * notification, and opens the installer once the file is complete. onStartCommand prepares the
 * storage folder, reads the URL into apkURL and calls startDownload. The HttpUtils callbacks in
 * startDownload drive notifyUser and post UpdateStatus events, true while downloading and false
 * when done. notificationManager and apkURL are set in onStartCommand, so notifyUser and
 * startDownload rely on that call having run first.
 */
package com.evnovik.opera.server;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.evnovik.opera.R;
import com.evnovik.opera.bean.UpdateStatus;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.utils.FileUtilSd;
import com.evnovik.opera.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class UpdateService extends Service {

    private static final String TAG = "TAG";
    private NotificationManager notificationManager;
    // 下载链接
    private String apkURL;
    // 通知
    private Notification  mNotification ;

    @Override
    public void onCreate() {

        super.onCreate();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        notificationManager =  (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        FileUtilSd.createFile("tingxi"); // 创建文件夹
        // isCreateFileSucess is a static flag left by createFile; when it is false the service
        // shows a toast asking for an SD card and stops without downloading.
        if(FileUtilSd.isCreateFileSucess){
            // A null intent carries no URL, so the user gets the failure notification at progress
            // 0 and the service stops at once.
            if(intent == null){
                notifyUser(getString(R.string.update_download_failed),getString(R.string.update_download_failed_msg), 0,android.R.drawable.stat_sys_download);
                stopSelf();
                return super.onStartCommand(intent, flags, startId);
            }
            try{
                apkURL = intent.getStringExtra("apkUrl");
            }catch (Exception e){
                e.printStackTrace();
            }
            Log.i(TAG,"下载地址: "+apkURL );

            // Posted before the request is made so feedback appears immediately; onStart repeats
            // the same text.
            notifyUser(getString(R.string.update_download_start),getString(R.string.update_download_start),0,android.R.drawable.stat_sys_download);
            startDownload();
        }else{
            ToastUtils.showToast(getResources().getString(R.string.please_insert_SD_card));
            stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void startDownload() {
        HttpUtils httpUtils = new HttpUtils();

        httpUtils.configRequestThreadPoolSize(5);
        httpUtils.download(apkURL, FileUtilSd.updateFile.toString(), true, true, new RequestCallBack<File>() {

            @Override
            public void onStart() {
                notifyUser(getString(R.string.update_download_start),getString(R.string.update_download_start),0,android.R.drawable.stat_sys_download);
                EventBus.getDefault().post(new UpdateStatus(true));
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // The multiplication is done in long before the cast, so total 2000 and current
                // 500 give 100*500/2000 = 25, and current equal to total gives 100.
                int progress = (int)(100*current/total);
                // Reaching 100 switches to the finished text and done icon and posts
                // UpdateStatus(false); onSuccess posts false again afterwards.
                if(progress >= 100){

                    notifyUser(getString(R.string.update_download_finish),getString(R.string.update_download_finish),progress,android.R.drawable.stat_sys_download_done);
                    EventBus.getDefault().post(new UpdateStatus(false));
                }else{
                    notifyUser(getString(R.string.update_download_processing),getString(R.string.update_download_processing),progress,android.R.drawable.stat_sys_download);
                    EventBus.getDefault().post(new UpdateStatus(true));
                }
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                EventBus.getDefault().post(new UpdateStatus(false));
                notifyUser(getString(R.string.update_download_finish),getString(R.string.update_download_finish),100,android.R.drawable.stat_sys_download_done);
                // stopSelf comes before installApk, but the install activity is still started from
                // this service's context within the same callback.
                stopSelf();
                installApk();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Progress 0 makes notifyUser clear the bar and attach the blank tap intent.
                notifyUser(getString(R.string.update_download_failed),getString(R.string.update_download_failed_msg), 0,android.R.drawable.stat_sys_download_done);
                stopSelf();
            }
        });
    }

    /**
     * Builds and posts the update notification, always under id 0, so each call replaces the one
     * shown before. result becomes the content info and ticker. The content text is the
     * downfinish_tag string followed by the progress and a percent sign.
     */
    private void notifyUser(String result, String s, int progress,int drawableId) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        // setSmallIcon is called twice in this chain; the later drawableId call is the one that
        // takes effect.
        builder.setSmallIcon(R.drawable.icon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.icon))
                .setContentTitle(getString(R.string.app_name))
                .setContentInfo(result)
                .setSmallIcon(drawableId)
                .setContentText(getResources().getString(R.string.downfinish_tag)+progress+"%");
        // Only a progress strictly between 0 and 100 shows a determinate bar; 0 (start or failure)
        // and 100 (finished) pass max 0, which removes the bar.
        if(progress >0 && progress<100) {
            builder.setProgress(100, progress, false);
        }else{
            builder.setProgress(0, 0,false);
        }
        builder.setAutoCancel(false);
        builder.setWhen(System.currentTimeMillis());
        builder.setTicker(result);
        PendingIntent intent = null;
        // At 100 a tap opens the installer for the downloaded file; below that the tap carries an
        // immutable PendingIntent over a blank Intent.
        if(progress >= 100){
            //完成时
            intent = getContentIntent();
        }else{
            //空的
            intent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        builder.setContentIntent(intent);
        mNotification = builder.build();
        // Assigning flags replaces whatever flags the builder set, so the posted notification
        // auto-cancels on tap even though setAutoCancel(false) was called above.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(0, mNotification);
    }

    /**
     * Wraps the same APK view intent that installApk starts directly, for use as the
     * notification's tap action once progress reaches 100.
     */
    public PendingIntent getContentIntent(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data = null;
        if (Build.VERSION.SDK_INT >= 24) {
            //通过FileProvider创建一个content类型的Uri
            //参数为<manifest><application> 中的<provider>标签中的authorities属性
            data = FileProvider.getUriForFile(this,"com.evnovik.opera.fileProvider", FileUtilSd.updateFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(data, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(FileUtilSd.updateFile), "application/vnd.android.package-archive");
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    /**
     * Opens the package installer on FileUtilSd.updateFile; FLAG_ACTIVITY_NEW_TASK is needed
     * because a Service context has no activity task to start into.
     */
    private void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri data = null;
        if (Build.VERSION.SDK_INT >= 24) {
            //通过FileProvider创建一个content类型的Uri
            //参数为<manifest><application> 中的<provider>标签中的authorities属性
            data = FileProvider.getUriForFile(this,"com.evnovik.opera.fileProvider", FileUtilSd.updateFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(data, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(FileUtilSd.updateFile), "application/vnd.android.package-archive");
        }
        startActivity(intent);

    }

    /**
     * Returning null means clients cannot bind; the service runs only through start commands.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
