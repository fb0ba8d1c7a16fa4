/*
 * Bridges one ad load to the SyncAdLoader given at construction. Success calls the static
 * SyncAdLoader.handleLoadSuccess with that loader and the ad. Failure calls handleLoadFailed on
 * the loader, with the error code unchanged.
 */
package app.ads.cache;

import app.ads.loader.listener.AdLoadListener;
import com.free.ads.bean.AdObject;

/**
 * Passes the load result, success or error code, to its SyncAdLoader; onLoadStart does nothing
 * here.
 */
public class AdmobNativeLoadListener implements AdLoadListener {
    public final SyncAdLoader loader;

    public AdmobNativeLoadListener(SyncAdLoader loader) {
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
