/*
 * Sends one fixed "ScreenView" event per call, without saying which screen was viewed.
 */
package sdk.core.common.ui.track;

import app.core.stats.AdStatsReporter;

/**
 * A screen view for the statistics, which go to the log (AdStatsReporter).
 */
public class ScreenTracker {
    public static void trackScreen() {
        AdStatsReporter.report("ScreenView");
    }
}
