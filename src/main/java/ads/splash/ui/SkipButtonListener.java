/*
 * Click handler for a skip button that only writes a debug log entry.
 */
package ads.splash.ui;

import android.view.View;

import app.ui.CommonUtils;

public final class SkipButtonListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		CommonUtils.logDebug("click skip btn...");
	}
}
