/*
 * Routes every reporting method into report, which builds an event name from a fixed prefix and
 * the argument and writes it to the debug log. Nothing is written until enabled is set to true, so
 * each method does nothing by default. Several methods share one prefix, so their events cannot be
 * told apart in the log.
 */
package app.core.stats;

import app.util.log.Logger;

/**
 * Usage statistics of a remote analytics service, which this build does not reach: each event is
 * written to the log while enabled. The method name tells what happened, the argument names the
 * place or screen.
 */
public class AdStatsReporter {
    /**
     * A static boolean starts false, so reporting stays silent until some code sets it.
     */
    public static boolean enabled;

    public static void report(String event) {
        if (enabled) {
            Logger.debug("stats: " + event);
        }
    }

    public static void reportEvent(String event) {
        report(event);
    }

    public static void logEvent(String event) {
        report(event);
    }

    public static void reportStatus(String status) {
        report(status);
    }

    public static void reportLoadStart(String placeId) {
        report("AdsLoadStart_" + placeId);
    }

    public static void reportLoadSuccess(String placeId) {
        report("AdsLoadSuccess_" + placeId);
    }

    public static void reportLoadFailed(String placeId, int errorCode) {
        // Place and code are joined by underscores: place home with code 3 logs stats:
        // AdsLoadFailed_home_3.
        report("AdsLoadFailed_" + placeId + "_" + errorCode);
    }

    public static void reportRequest(String placeId) {
        report("AdsRequest_" + placeId);
    }

    public static void reportShow(String placeId) {
        report("AdsShow_" + placeId);
    }

    public static void reportCacheInvalid(String placeId) {
        report("AdsCacheInvalid_" + placeId);
    }

    public static void reportNoCache(String placeId) {
        report("AdsNoCache_" + placeId);
    }

    public static void reportStart(String placeId) {
        report("AdsStart_" + placeId);
    }

    public static void reportRendered(String result) {
        report("AdsRendered_" + result);
    }

    public static void reportShown(String result) {
        reportRendered(result);
    }

    public static void reportShowResult(String result) {
        reportRendered(result);
    }

    public static void reportRenderError(String error) {
        // A null argument is added as the text null, not skipped.
        report("AdsRenderError_" + error);
    }

    public static void reportError(String error) {
        reportRenderError(error);
    }

    public static void reportShowException(String error) {
        reportRenderError(error);
    }

    public static void reportComplete(String placeId) {
        report("AdsComplete_" + placeId);
    }
}
