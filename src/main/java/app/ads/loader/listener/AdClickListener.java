package app.ads.loader.listener;

import android.view.View;

/**
 * 广告点击监听器
 * 继承自View.OnClickListener
 */
public interface AdClickListener extends View.OnClickListener {

}
