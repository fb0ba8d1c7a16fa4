/*
 * Click listener whose only effect is logging a debug line for a skip-button tap.
 */
package ads.splash.ui;

import android.view.View;

import app.ui.CommonUtils;

public final class SkipClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        CommonUtils.logDebug("click skip btn...");
    }
}
