/*
 * Application subclass that sets up the SDK at process start. It initialises the statistics
 * library with the configured client and channel IDs, installs a crash handler that reports
 * through SendService, and sends log output to files instead of logcat. It then schedules
 * repeating log-file uploads on a Handler bound to the main thread. It also holds an
 * EncryptHandler that other code can set and read.
 */
package cn.valrerex.sdk.common;

import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;

import cn.valrerex.sdk.common.config.ExpireClock;
import cn.valrerex.sdk.common.config.MetaData;
import cn.valrerex.sdk.common.handler.EncryptHandler;
import cn.valrerex.sdk.common.log.CrashHandler;
import cn.valrerex.sdk.common.log.Logg;
import cn.valrerex.sdk.common.service.SendService;
import cn.valrerex.sdk.common.util.SharedPreferUtil;

import com.akazam.sdk.AkazamStatistics;

public class ValreRexApplication extends Application {

  private EncryptHandler encryptHandler;

  public EncryptHandler getEncryptHandler() {
    return encryptHandler;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    AkazamStatistics akazamStatistics = new AkazamStatistics();
    akazamStatistics.init(this.getApplicationContext(),
        MetaData.getValue(this, MetaData.VALREREX_CLIENT_ID), MetaData.getValue(this,
            MetaData.SUNNY_CHANNEL_ID));

    //注册异常捕捉器
    CrashHandler crashHandler = CrashHandler.getInstance();
    //注册crashHandler
    crashHandler.init(getApplicationContext(), SendService.class);

    Logg.setLogcatEnable(getApplicationContext(), false);// 关闭logcat日志输出
    Logg.setLogToFileEnable(true, getApplicationContext());

    //定时上传日志LOG
    final Handler handler = new Handler();
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        Logg.sendLogFiles(ValreRexApplication.this, SendService.class);

        // Reposting itself with the current period keeps uploads repeating for the life of the
        // process.
        handler.postDelayed(this, ExpireClock.getLogUploadTime());
      }
    };

    // The last upload time is a millisecond timestamp kept in shared preferences; when it is
    // absent, now is used, so the elapsed interval is 0 and the first upload waits a full period.
    String logUploadTime = SharedPreferUtil.read(this, "logUploadTime");
    Long logUploadTimeL = System.currentTimeMillis();
    if (!TextUtils.isEmpty(logUploadTime)) {
      logUploadTimeL = Long.valueOf(logUploadTime);
    }
    Long interval = System.currentTimeMillis() - logUploadTimeL;

    // Example outside debug mode: a stored time 2 hours old gives 7,200,000 ms, above 3,600,000,
    // so the first upload runs after 1000 ms; 30 minutes old gives a delay of the full 3,600,000
    // ms.
    interval = (interval > ExpireClock.getLogUploadTime()) ? 1000 : ExpireClock.getLogUploadTime();//距上次上传已超过日志上传间隔（默认1小时）则延迟1秒立即上传

    handler.postDelayed(runnable, interval);
  }

  public void setEncryptHandler(EncryptHandler encryptHandler) {
    this.encryptHandler = encryptHandler;
  }
}
