/*
 * Sets up process-wide services once the application is created: crash reporting through Fabric, a
 * logger filter, AdMob, the saved locale, the OkGo HTTP client, the server list and ad cache
 * loaded from bundled assets, Audience Network and ad statistics. Each step is a one-off call on a
 * shared singleton or static setting, and StartupHelper.start() runs last, after all of them are
 * configured.
 */
package com.free.secure.tunnel.app;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.facebook.ads.AudienceNetworkAds;
import com.free.secure.tunnel.R;
import com.google.android.gms.ads.MobileAds;
import com.lzy.okgo.OkGo;

import androidx.core.content.ContextCompat;

import app.ads.cache.AdCacheManager;
import app.cert.CertInstaller;
import app.core.BaseApp;
import lib.core.base.kit.startup.StartupHelper;
import app.core.AppConfig;
import app.core.stats.AdStatsReporter;
import app.server.ServerManager;
import lib.log.logger.LogFilter;
import app.util.log.Logger;

import io.fabric.sdk.android.Fabric;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class App extends BaseApp {

  @Override
  public void onCreate() {
    super.onCreate();

    Fabric.with(
        this,
        new Crashlytics.Builder().core(
            new CrashlyticsCore.Builder()
                .disabled(false)
                .build()
        ).build()
    );

    // The filter returns false for every log type and message, so messages passed through Logger
    // are filtered out.
    Logger.setFilter(new LogFilter() {
      @Override
      public boolean shouldLog(int type, String msg) {
        return false;
      }
    });
    MobileAds.initialize(this, getString(R.string.admob_app_id_release));
    MobileAds.setAppMuted(AppConfig.isVideoAdsMute());

    AppConfig.saveLocaleLanguage();

    // Any exception while building the client is only printed, so startup goes on to the server
    // and ad setup below.
    try {
      final OkHttpClient.Builder builder = new OkHttpClient.Builder();
      // All three timeouts are 10000 ms, that is 10 seconds each.
      builder.readTimeout(10000L, TimeUnit.MILLISECONDS);
      builder.writeTimeout(10000L, TimeUnit.MILLISECONDS);
      builder.connectTimeout(10000L, TimeUnit.MILLISECONDS);
      OkGo.getInstance()
          .init(this)                            // 必须调用初始化
          .setRetryCount(1)  // 设置网络请求重试次数
          .setOkHttpClient(builder.build()); // 设置自定义
    }catch (Exception e){
      e.printStackTrace();
    }

    ServerManager
        .getInstance()
        .initFromLocalConfig(false, CertInstaller.readAsset("server"));

    AdCacheManager.getInstance().init(
        false,
        CertInstaller.readDefaultAsset(),
        1,
        ContextCompat.getColor(this, R.color.colorPrimary)
    );

    AudienceNetworkAds.initialize(this);

    AdCacheManager.getInstance().setDebugToastEnabled(false);
    AdCacheManager.getInstance().setDebugLogEnabled(false);

    AppConfig.setLoadTestAds(false);

    AdStatsReporter.enabled = true;

    StartupHelper.start();
  }

}
