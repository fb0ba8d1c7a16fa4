/*
 * Adapts the generic load callbacks to one SyncAdLoader fixed at construction. A loaded ad reaches
 * the loader through SyncAdLoader's static handleLoadSuccess, which takes the loader as an
 * argument. A failure goes to the loader's own handleLoadFailed.
 */
package app.ads.cache;

import app.ads.loader.listener.AdLoadListener;
import com.free.ads.bean.AdObject;

/**
 * Forwards the loaded ad or the failure code to its SyncAdLoader; the start callback stays empty.
 */
public class AdmobIntLoadListener implements AdLoadListener {
    public final SyncAdLoader loader;

    public AdmobIntLoadListener(SyncAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadSuccess(AdObject adObject) {
        SyncAdLoader.handleLoadSuccess(loader, adObject);
    }

    @Override
    public void onLoadFailed(int errorCode) {
        loader.handleLoadFailed(errorCode);
    }
}
