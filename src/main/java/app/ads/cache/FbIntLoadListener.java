/*
 * Connects the load callbacks to a single SyncAdLoader, and both outcomes end on that same loader.
 * The ad goes through the static handleLoadSuccess, and the error code goes unchanged through the
 * instance method handleLoadFailed.
 */
package app.ads.cache;

import app.ads.loader.listener.AdLoadListener;
import com.free.ads.bean.AdObject;

/**
 * Hands each load outcome to the owning SyncAdLoader; nothing happens when the load starts.
 */
public class FbIntLoadListener implements AdLoadListener {
    public final SyncAdLoader loader;

    public FbIntLoadListener(SyncAdLoader loader) {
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
