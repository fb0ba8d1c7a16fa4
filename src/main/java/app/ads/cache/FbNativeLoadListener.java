/*
 * Relays an ad load's result to the SyncAdLoader held in a final field. A success reaches it
 * through the static handleLoadSuccess, called with the loader and the ad. A failure reaches it
 * through handleLoadFailed with the raw error code.
 */
package app.ads.cache;

import app.ads.loader.listener.AdLoadListener;
import com.free.ads.bean.AdObject;

/**
 * Routes success and failure of one ad load to its SyncAdLoader; the load start event is ignored.
 */
public class FbNativeLoadListener implements AdLoadListener {
    public final SyncAdLoader loader;

    public FbNativeLoadListener(SyncAdLoader loader) {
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
