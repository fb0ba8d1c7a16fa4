/*
 * Shows one native ad for a placement. On each resume, non-VIP users get refreshAd 300 ms later.
 * refreshAd renders a cached ad if one exists; otherwise it shows the view and starts a
 * SyncAdLoader wired to NativeAdFragmentListener, or, when a load for the same placement type is
 * already running, marks itself active and waits. The EventBus subscribers act only while the
 * fragment is active and the placeId matches, so a fragment that has already rendered or failed
 * ignores later events. adDisplayed records whether anything was rendered since the last refresh,
 * which onPause reports.
 */
package app.ads.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;

import com.free.ads.R;
import com.free.ads.bean.AdObject;
import com.free.ads.config.AdPlaceBean;
import com.free.ads.event.LoadAdsFailedEvent;
import com.free.ads.event.LoadAdsSuccessEvent;

import app.ads.cache.AdCacheManager;
import app.ads.cache.SyncAdLoader;
import ads.splash.ui.AdViewBinder;
import app.core.stats.AdStatsReporter;
import app.util.log.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NativeAdFragment extends BaseAdFragment {

    /**
     * Cleared at each refresh and set in renderAd once past its guard, even if binding then
     * throws.
     */
    public boolean adDisplayed;
    /**
     * The no-argument Handler binds to the Looper of the thread constructing the fragment, and the
     * delayed refreshAd runs there.
     */
    public Handler handler = new Handler();
    /**
     * Destroyed and replaced at each resumed refresh and destroyed again in onDestroyView.
     */
    public AdObject adObject;
    public FrameLayout adContainer;

    public AdPlaceBean adPlaceBean;
    /**
     * Null when startLoading refused, for example because the type's flag was already held.
     */
    public SyncAdLoader loader;

    public View rootView;

    //广告主题
    public int adTheme = AdCacheManager.getInstance().adMode;
    
    //布局样式(0/1)
    public int layoutType = 0;
    
    //广告位ID
    public String placeId = "vpn_shouye2";
    
    //原生广告展示样式
    public int showStyle = 11;

    /**
     * Always stores layout type 0. onCreate reads these arguments back over the field defaults.
     */
    public static NativeAdFragment newInstance(String placeId, int showStyle) {
        int adMode = AdCacheManager.getInstance().adMode;
        NativeAdFragment fragment = new NativeAdFragment();
        Bundle args = new Bundle();
        args.putInt("key_ad_theme", adMode);
        args.putInt("key_layout_type", 0);
        args.putString("key_ad_place_id", placeId);
        args.putInt("key_ad_show_style", showStyle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(NativeAdFragment.class.getSimpleName() + " onCreateView");
        View view;
        // Layout type 0 casts the container to CardView to color it, so ad_native_container must
        // be a CardView in that layout.
        if (layoutType == 0) {
            view = inflater.inflate(R.layout.ad_fragment_middle_native_ad, container, false);
            rootView = view.findViewById(R.id.ad_root_view);
            adContainer = view.findViewById(R.id.ad_native_container);
            CardView cardView = (CardView) adContainer;
            cardView.setCardBackgroundColor(AdCacheManager.getInstance().blockBgColor);
        } else {
            view = inflater.inflate(R.layout.ad_fragment_home_native, container, false);
            rootView = view.findViewById(R.id.ad_root_view);
            adContainer = view.findViewById(R.id.ad_native_container);
        }
        {//注册事件
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.debug(NativeAdFragment.class.getSimpleName() + " onDestroyView");
        // Unregistering first stops events from rendering into a view being torn down. The
        // loader's destroy then releases its SDK instances.
        EventBus.getDefault().unregister(this);
        {//注销广告
            if (adObject != null) adObject.destroy();
            if (loader != null) loader.destroy();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.debug(NativeAdFragment.class.getSimpleName() + " onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(NativeAdFragment.class.getSimpleName() + " onCreate");

        // Without arguments the field initializers stay in force.
        if (getArguments() != null) {
            adTheme = getArguments().getInt("key_ad_theme");
            layoutType = getArguments().getInt("key_layout_type");
            placeId = getArguments().getString("key_ad_place_id");
            showStyle = getArguments().getInt("key_ad_show_style");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(NativeAdFragment.class.getSimpleName() + " onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.debug(NativeAdFragment.class.getSimpleName() + " onDetach");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.debug(NativeAdFragment.class.getSimpleName() + " hidden = " + hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(NativeAdFragment.class.getSimpleName() + " onPause");

        //广告未展示时，上报统计
        if (!adDisplayed) {
            // This is reported only if nothing was rendered since the last refresh. For example,
            // "vpn_shouye2_false_AdsViewInvisible" when no load runs for the place's type.
            boolean loading = AdCacheManager.getInstance().isPlaceLoading(placeId);
            // The boolean is rendered as "true" or "false".
            AdStatsReporter.reportEvent(placeId + "_" + loading + "_AdsViewInvisible");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(NativeAdFragment.class.getSimpleName() + " onResume");
        //不是会员时，请求广告
        if (!AdCacheManager.getInstance().isVip()) {
            {//主线程延迟300ms请求广告
                // The runnable is not removed on pause. refreshAd checks isResumed itself, so a
                // late run only clears adDisplayed.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshAd();
                    }
                }, 300);
            }
        }
        //是会员时，隐藏广告View
        else hideAdView();
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug(NativeAdFragment.class.getSimpleName() + " onStart");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final LoadAdsSuccessEvent event) {
        // When this fragment's own loader succeeds, the listener has already rendered and
        // deactivated it before the event is posted, so this branch skips it. It serves fragments
        // that were waiting on another loader.
        if (TextUtils.equals(event.getAdPlaceId(), placeId) && isActive()) {
            //获取广告对象
            adObject = AdCacheManager.getInstance().getCachedAd(placeId);
            //广告展示
            renderAd();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final LoadAdsFailedEvent event) {
        // As with success, a fragment whose own loader failed was already deactivated by the
        // listener. So "_LoadFailed" is reported only for fragments waiting on another loader.
        if (TextUtils.equals(event.getAdPlaceId(), placeId) && isActive()) {
            setActive(false);
            // 加载失败时，隐藏广告View
            hideAdView();
            AdStatsReporter.reportEvent(placeId + "_LoadFailed");
        }
    }

    public final void renderAd() {
        // On this early return, active and adDisplayed are left unchanged.
        if (!isAdded() || adObject == null) {
            AdStatsReporter.reportEvent(placeId + "_AdsViewInvisible");
            return;
        }

        if (rootView != null) rootView.setVisibility(View.VISIBLE);
        //标记广告已展示
        adDisplayed = true;
        //设置广告展示样式
        adObject.setAdStyle(showStyle);
        try {//广告显示
            // The binder's result is reported as "<placeId>_true" or "<placeId>_false". An
            // exception reports an error, but deactivation and the rendered report below still
            // run.
            boolean success = AdViewBinder.renderAd(adObject, adContainer, adTheme);
            //上报统计
            AdStatsReporter.reportShown(placeId + "_" + success);
        } catch (Exception e) {
            e.printStackTrace();
            AdStatsReporter.reportError(placeId);
        }

        //恢复为非激活状态
        setActive(false);
        //显示成功统计
        AdStatsReporter.reportRendered(placeId);
    }

    public void refreshAd() {
        // adDisplayed is cleared even when not resumed, so a later onPause reports the place as
        // not shown.
        boolean resumed = isResumed();
        //置为未展示状态
        adDisplayed = false;
        if (resumed) {
            //广告回收
            if (adObject != null) {
                adObject.destroy();
                adObject = null;
            }
            //Fragment对应的广告位上报统计
            AdStatsReporter.reportRequest(placeId);
            // Exceptions here are only printed. When isAdShowable is false nothing changes, and
            // the view keeps its current visibility.
            try {
                //检索广告位
                adPlaceBean = AdCacheManager.getInstance().getAdPlaceBean(placeId);
                //验证广告是否可显示
                if (AdCacheManager.getInstance().isAdShowable(placeId)) {
                    //检索广告对象
                    adObject = AdCacheManager.getInstance().getCachedAd(placeId);
                    //显示缓存中的有效广告
                    if (adObject != null) renderAd();
                    //无广告时，启动加载
                    else {
                        {//保存本地属性
                            // Another loader for this place type may already be running. In that
                            // case no new loader starts; the fragment is marked active and waits
                            // for a LoadAds event with its placeId.
                            //显示View，等待获取广告
                            showAdView();
                            //该类型广告位未在加载中时，启动加载
                            if (!AdCacheManager.getInstance().isAdTypeLoading(adPlaceBean)) {
                                //异步加载广告
                                SyncAdLoader adLoader = new SyncAdLoader(getContext(), adPlaceBean);
                                // The listener is set before startLoading because onLoadStart,
                                // fired inside it, is what activates this fragment. If
                                // startLoading returns null, loader stays null and the fragment
                                // stays inactive with its view visible.
                                adLoader.listener = new NativeAdFragmentListener(this);
                                //加载开始(设置为激活状态)
                                loader = adLoader.startLoading();
                            }
                            //否则置为激活状态，等待加载结果事件
                            else markActive();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void hideAdView() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    public final void showAdView() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static helpers used by NativeAdFragmentListener to toggle the flag.
     */
    public static void activate(NativeAdFragment frag) {
        frag.setActive(true);
    }

    public final void markActive() {
        NativeAdFragment.activate(this);
    }

    public static void deactivate(NativeAdFragment frag) {
        frag.setActive(false);
    }
}
