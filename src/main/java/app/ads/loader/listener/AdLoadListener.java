package app.ads.loader.listener;

import com.free.ads.bean.AdObject;

/**
 * 广告加载监听器
 * 用于异步回调广告加载状态
 */
public interface AdLoadListener {
    /**
     * 广告加载成功
     * @param adObject 加载成功的广告对象
     */
    void onLoadSuccess(AdObject adObject);

    /**
     * 广告加载失败
     * @param adErrorCode 错误码
     */
    void onLoadFailed(int adErrorCode);
    
    /**
     * 开始加载广告
     */
    void onLoadStart();
}
