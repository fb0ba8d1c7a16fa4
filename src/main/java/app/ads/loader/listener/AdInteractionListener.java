package app.ads.loader.listener;

/**
 * 广告交互监听器
 * 用于回调广告交互事件
 */
public interface AdInteractionListener {
    /**
     * 广告被点击
     */
    void onAdClicked();

    /**
     * 广告被关闭
     */
    void onAdClosed();
}
