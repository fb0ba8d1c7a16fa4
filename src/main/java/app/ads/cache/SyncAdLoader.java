/*
 * Loads one ad for a placement by trying its configured sources in list order. startLoading takes
 * the placement type's loading flag on the AdCacheManager singleton and starts the source at
 * loadPosition. loadSource either starts an SDK load or falls straight into handleLoadFailed,
 * which advances loadPosition and tries the next source. When every source has failed, the flag is
 * released, the listener and EventBus subscribers learn of the failure, and all ad instances are
 * destroyed. The static handleLoadSuccess releases the same flag, caches the ad and notifies. The
 * listener must be set before startLoading, because onLoadStart fires inside it.
 */
package app.ads.cache;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.NativeAd;
import com.free.ads.bean.AdObject;
import com.free.ads.bean.AdmobIntAd;
import com.free.ads.bean.AdmobUnifiedAdvanceAd;
import com.free.ads.bean.FbIntAd;
import com.free.ads.bean.FbNativeAd;
import com.free.ads.config.AdPlaceBean;
import com.free.ads.config.AdSourcesBean;
import com.free.ads.event.LoadAdsFailedEvent;
import com.free.ads.event.LoadAdsSuccessEvent;
import com.google.android.gms.ads.InterstitialAd;

import app.ads.loader.listener.AdLoadListener;
import app.cert.NetworkUtils;
import app.core.stats.AdStatsReporter;
import app.core.util.time.TimeFormatter;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 广告加载器
 * <p>
 * 此类按顺序加载广告位的各个广告源，失败时自动尝试下一个广告源。
 * 它维护加载状态，处理不同类型的广告加载（原生、插页），
 * 并与缓存管理器协调以防止重复请求。
 */
public class SyncAdLoader {
    /**
     * 广告放置配置
     * 包含广告位的设置，包括启用的广告源和展示参数
     */
    public AdPlaceBean adPlaceBean;
    
    /**
     * 当前正在尝试的广告源索引
     * 用于广告源失败时的链式回退
     */
    public int loadPosition;
    
    /**
     * 此广告位可用的广告源列表
     * 从 AdPlaceBean 获取
     */
    public final List<AdSourcesBean> adSources;
    
    /**
     * Facebook 互动广告实例（如果适用）
     */
    public FbIntAd fbInterstitial;
    
    /**
     * Admob 互动广告实例（如果适用）
     */
    public AdmobIntAd admobInterstitial;
    
    /**
     * Facebook 原生广告实例（如果适用）
     */
    public FbNativeAd fbNative;
    
    /**
     * Admob 原生广告实例（如果适用）
     */
    public AdmobUnifiedAdvanceAd admobNative;
    
    /**
     * 广告加载监听器，负责接收事件
     */
    public AdLoadListener listener;
    
    /**
     * 上下文引用
     */
    public Context context;
    
    /**
     * 加载开始时间戳，用于测量耗时
     */
    public long loadStartTime;
    
    /**
     * 指示最后一次加载尝试是否失败的标记
     */
    public boolean isLoadingError;

    /**
     * 构造函数
     *
     * @param context    用于执行广告操作的预备上下文
     * @param adPlaceBean 广告位配置
     */
    public SyncAdLoader(Context context, AdPlaceBean adPlaceBean) {
        this.context = context;
        this.adPlaceBean = adPlaceBean;
        // The list is read once here. startLoading returns null when it is null or empty.
        this.adSources = adPlaceBean.getAdSources();
    }

    /**
     * 开始加载流程
     * <p>
     * 首先检查当前广告类型是否已在加载中，防止重复加载。
     * 如果允许，将发送开始通知。
     *
     * @return 当前 Loader 实例，如果没有广告源或正在加载则返回 null
     */
    public SyncAdLoader startLoading() {
        // No sources means returning before any flag is taken or the listener is called, so
        // nothing needs releasing.
        if (null == adSources || adSources.isEmpty()) {
            return null;
        }
        
        // 检查广告位状态
        if (adPlaceBean.isLauncherAds()) {
            // Each placement type has one flag. If another loader holds it, this returns null, so
            // two loads for the same type never overlap. A placement of none of these five types
            // takes no flag and is never blocked.
            if (AdCacheManager.getInstance().launcherAdLoading) return null;
            AdCacheManager.getInstance().launcherAdLoading = true;
        } else if (adPlaceBean.isHomeAds()) {
            if (AdCacheManager.getInstance().homeAdLoading) return null;
            AdCacheManager.getInstance().homeAdLoading = true;
        } else if (adPlaceBean.isConnectAds()) {
            if (AdCacheManager.getInstance().connectAdLoading) return null;
            AdCacheManager.getInstance().connectAdLoading = true;
        } else if (adPlaceBean.isVpnMsgAds()) {
            if (AdCacheManager.getInstance().vpnMsgAdLoading) return null;
            AdCacheManager.getInstance().vpnMsgAdLoading = true;
        } else if (adPlaceBean.isVpnCloseAds()) {
            if (AdCacheManager.getInstance().vpnCloseAdLoading) return null;
            AdCacheManager.getInstance().vpnCloseAdLoading = true;
        }
        
        // Start time is only read by toString in this code.
        loadStartTime = System.currentTimeMillis();
        if (null != listener) {
            listener.onLoadStart();
        }
        
        AdStatsReporter.reportLoadStart(adPlaceBean.getAdPlaceID());
        
        // 启动第一个广告源加载
        loadSource(adSources.get(loadPosition));

        // loadPosition is not reset by startLoading, so a second call continues from where the
        // index stands. Failures can run synchronously before this return. For example, a VIP user
        // with two sources gets -300 on index 0, then on index 1, loadPosition becomes 2, the flag
        // is cleared and onLoadFailed(-300) fires, all before this line.
        return this;
    }
    
    /**
     * 处理故障转移逻辑
     * <p>
     * 如果当前广告源失败，它会递增索引并尝试列表中的下一个广告源。
     * 如果所有广告源都耗尽，它会通知监听器加载失败。
     *
     * @param adErrorCode 当前失败的错误代码
     */
    public final void handleLoadFailed(int adErrorCode) {
        // The index advances before the bound check. With three sources, a failure at index 2
        // makes it 3, which equals size(), so the exhaustion branch runs.
        loadPosition++;
        if (loadPosition < adSources.size()) {
            // 尝试下一个广告源
            AdSourcesBean nextSource = adSources.get(loadPosition);
            // loadSource may fail synchronously and call back into this method, so a run of
            // failing sources recurses once per source.
            loadSource(nextSource);
        } else {
            // All sources exhausted.
            isLoadingError = true;
            // 失败后重置加载锁定标记
            if (adPlaceBean.isLauncherAds()) {
                // The type-to-flag mapping must match startLoading. Otherwise the flag stays set
                // and every later startLoading for that type returns null.
                AdCacheManager.getInstance().launcherAdLoading = false;
            } else if (adPlaceBean.isHomeAds()) {
                AdCacheManager.getInstance().homeAdLoading = false;
            } else if (adPlaceBean.isConnectAds()) {
                AdCacheManager.getInstance().connectAdLoading = false;
            } else if (adPlaceBean.isVpnMsgAds()) {
                AdCacheManager.getInstance().vpnMsgAdLoading = false;
            } else if (adPlaceBean.isVpnCloseAds()) {
                AdCacheManager.getInstance().vpnCloseAdLoading = false;
            }
            
            if (null != listener) {
                // Only the code of the last failed source reaches the listener and the stats
                // report.
                listener.onLoadFailed(adErrorCode);
            }
            
            // 发送加载失败事件
            EventBus.getDefault().post(new LoadAdsFailedEvent(adPlaceBean.getAdPlaceID()));
            
            // 报告加载失败的数据
            AdStatsReporter.reportLoadFailed(adPlaceBean.getAdPlaceID(), adErrorCode);
            
            // Releases every SDK instance this loader created. NativeAdFragment.onDestroyView also
            // calls destroy.
            destroy();
        }
    }
    
    /**
     * 加载特定来源
     * <p>
     * 基于提供的源名称和格式创建相应的广告实例，
     * 并为其注册回调，以接收广告加载事件。
     *
     * @param source 包含广告源配置的 AdSourcesBean
     */
    public final void loadSource(AdSourcesBean source) {
        String formatType = source.getAdFormatType();
        String sourceName = source.getAdSourceName();
        
        // A disabled source (status 0) is skipped with -200 before any SDK object is built.
        if (source.getAdStatus() == 0) {
            handleLoadFailed(-200);
            return;
        }
        
        // --- Admob 原生广告 (Unified Native) ---
        if (sourceName.equals("admob") && formatType.equals("adv_nav")) {
            try {
                // When canLoad returns false it has already called handleLoadFailed itself, so
                // this branch does nothing more.
                if (canLoad(source)) {
                    // The previous instance of the same kind is destroyed before it is replaced,
                    // so at most one per kind is held.
                    if (null != admobNative) {
                        admobNative.destroy();
                    }
                    admobNative = new AdmobUnifiedAdvanceAd(this.adPlaceBean.getAdPlaceID(), source);
                    admobNative.setAdStyle(this.adPlaceBean.getAdStyle());
                    admobNative.setAdCallback(new AdmobNativeLoadListener(this));
                    // The outcome arrives through the callback set just above, which holds a
                    // reference to this loader.
                    admobNative.loadAd();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while building or starting the ad counts as this source's failure
                // with -100, and the chain moves on.
                handleLoadFailed(-100);
            }
        }
        
        // --- Admob 插页广告 ---
        else if (sourceName.equals("admob") && formatType.equals("int")) {
            try {
                if (canLoad(source)) {
                    // The SDK object uses the source's own ad unit id, while the wrapper receives
                    // the placement id.
                    InterstitialAd admobInterad = new InterstitialAd(context);
                    admobInterad.setAdUnitId(source.getAdPlaceID());
                    if (null != admobInterstitial) {
                        admobInterstitial.destroy();
                    }
                    admobInterstitial = new AdmobIntAd(this.adPlaceBean.getAdPlaceID(), source);
                    admobInterstitial.setAdStyle(this.adPlaceBean.getAdStyle());
                    admobInterstitial.setAdItem(admobInterad);
                    admobInterstitial.setAdCallback(new AdmobIntLoadListener(this));
                    admobInterstitial.loadAd();
                }
            } catch (Exception e) {
                e.printStackTrace();
                handleLoadFailed(-100);
            }
        }
        
        // --- Facebook 原生广告 ---
        else if (sourceName.equals("fb") && formatType.equals("nav")) {
            try {
                if (canLoad(source)) {
                    NativeAd fbNativeAd = new NativeAd(context, source.getAdPlaceID());
                    if (null != fbNative) {
                        fbNative.destroy();
                    }
                    fbNative = new FbNativeAd(this.adPlaceBean.getAdPlaceID(), source);
                    fbNative.setAdStyle(this.adPlaceBean.getAdStyle());
                    fbNative.setAdItem(fbNativeAd);
                    fbNative.setAdCallback(new FbNativeLoadListener(this));
                    fbNative.loadAd();
                }
            } catch (Exception e) {
                e.printStackTrace();
                handleLoadFailed(-100);
            }
        }
        
        // --- Facebook 插页广告 ---
        else if (sourceName.equals("fb") && formatType.equals("int")) {
            try {
                if (canLoad(source)) {
                    com.facebook.ads.InterstitialAd fbInterad = new com.facebook.ads.InterstitialAd(context, source.getAdPlaceID());
                    if (null != fbInterstitial) {
                        fbInterstitial.destroy();
                    }
                    fbInterstitial = new FbIntAd(this.adPlaceBean.getAdPlaceID(), source);
                    fbInterstitial.setAdStyle(this.adPlaceBean.getAdStyle());
                    fbInterstitial.setAdItem(fbInterad);
                    fbInterstitial.setAdCallback(new FbIntLoadListener(this));
                    fbInterstitial.loadAd();
                }
            } catch (Exception e) {
                e.printStackTrace();
                handleLoadFailed(-100);
            }
        }

        // A source of any other name and format cannot load, so the next one is tried.
        else {
            handleLoadFailed(-100);
        }
    }

    /**
     * 加载流程已完成或中止时清理资源
     * <p>
     * 销毁所有已创建的广告实例。
     */
    public void destroy() {
        // Fields are not set to null here.
        if (null != fbInterstitial) {
            fbInterstitial.destroy();
        }
        if (null != fbNative) {
            fbNative.destroy();
        }
        if (null != admobInterstitial) {
            admobInterstitial.destroy();
        }
        if (null != admobNative) {
            admobNative.destroy();
        }
    }

    /**
     * 检查是否满足加载特定广告源的前置条件
     * <p>
     * 验证当前广告允许状态（例如 VIP 状态）并验证源是否已启用。
     *
     * @param source 需要检查的广告源
     * @return 如果允许加载则返回 True
     */
    public final boolean canLoad(AdSourcesBean source) {
        // The codes passed on are -300 for a VIP user and -200 for a disabled source. -100 covers
        // a missing source, no network for "fb", a source of no handled name and format, or an
        // exception in loadSource. VIP is checked first, so it wins over every other cause.
        if (AdCacheManager.getInstance().isVip()) {
            handleLoadFailed(-300);
            return false;
        }
        if (null == source) {
            handleLoadFailed(-100);
            return false;
        }
        if (source.getAdStatus() == 0) {
            handleLoadFailed(-200);
            return false;
        }
        
        // Network validity is checked only for "fb" sources.
        if (TextUtils.equals(source.getAdSourceName(), "fb")) {
            if (!NetworkUtils.isValid()) {
                handleLoadFailed(-100);
                return false;
            }
        }
        
        return true;
    }

    @Override
    public String toString() {
        // loadStartTime is 0 until startLoading has run.
        return "SyncAdLoader{" +
                "adPlaceBean=" + adPlaceBean +
                ", loadPosition=" + loadPosition +
                ", adSources=" + adSources +
                ", isLoadingError=" + isLoadingError +
                ", loadStartTime=" + TimeFormatter.format(loadStartTime) +
                '}';
    }

    /**
     * 通用处理成功回调的逻辑
     */
    public static void handleLoadSuccess(SyncAdLoader owner, AdObject adObject) {
        // 重置加载锁定标记
         if (owner.adPlaceBean.isLauncherAds()) {
             // The type flag is released first, so a new load for this type can start while the
             // listener and subscribers run.
             AdCacheManager.getInstance().launcherAdLoading = false;
         } else if (owner.adPlaceBean.isHomeAds()) {
             AdCacheManager.getInstance().homeAdLoading = false;
         } else if (owner.adPlaceBean.isConnectAds()) {
             AdCacheManager.getInstance().connectAdLoading = false;
         } else if (owner.adPlaceBean.isVpnMsgAds()) {
             AdCacheManager.getInstance().vpnMsgAdLoading = false;
         } else if (owner.adPlaceBean.isVpnCloseAds()) {
             AdCacheManager.getInstance().vpnCloseAdLoading = false;
         }

        // 缓存广告对象
        AdCacheManager.getInstance().addCachedAd(adObject);
        
        // 通知监听器
        if (owner.listener != null) {
            // The ad was cached before this call and before the event is posted. Subscribers such
            // as NativeAdFragment.onEvent therefore read it from the cache with getCachedAd.
            owner.listener.onLoadSuccess(adObject);
        }

        // 上报统计数据
        AdStatsReporter.reportLoadSuccess(owner.adPlaceBean.getAdPlaceID());
        // 发送事件
        EventBus.getDefault().post(new LoadAdsSuccessEvent(owner.adPlaceBean.getAdPlaceID()));
    }
}
