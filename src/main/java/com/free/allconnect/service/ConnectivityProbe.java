/*
 * Checks whether the internet is reachable by requesting a fixed HTTPS endpoint that answers with
 * no body, and returns true only for 204, or for 200 with a content length of zero. Redirects are
 * not followed, so a redirect response gives false, and any exception, including a timeout, is
 * logged and also gives false.
 */
package com.free.allconnect.service;

import android.os.SystemClock;

import app.util.log.Logger;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.Callable;

public class ConnectivityProbe implements Callable<Boolean> {
    @Override
    public Boolean call() {
        HttpURLConnection con = null;
        try {
            URL url = new URL("https://www.google.com/generate_204");
            con = (HttpURLConnection) url.openConnection();
            con.setRequestProperty("Connection", "close");
            // A redirect, such as one sent by a network that intercepts traffic, surfaces as a 3xx
            // code, and the check below turns that into false.
            con.setInstanceFollowRedirects(false);
            con.setUseCaches(false);
            // Both connecting and reading are limited to 5000 ms, so a failed probe takes at most
            // about ten seconds before the exception path returns false.
            con.setReadTimeout(5000);
            con.setConnectTimeout(5000);

            // Elapsed time covers the request and the wait for the status line, and is logged
            // only.
            long start = SystemClock.elapsedRealtime();
            int respCode = con.getResponseCode();
            long elapsed = SystemClock.elapsedRealtime() - start;
            Logger.debug("elapsed = " + elapsed + "ms");
            if (respCode == HttpURLConnection.HTTP_NO_CONTENT
                    || (respCode == HttpURLConnection.HTTP_OK && con.getContentLength() == 0L)) {
                Logger.debug(String.format(Locale.ENGLISH, "Success: %dms latency", elapsed));
                return true;
            } else {
                Logger.debug(String.format(Locale.ENGLISH, "Error code: #%d", respCode));
                return false;
            }
        } catch (Exception e) {
            String message = String.format(Locale.ENGLISH, "Fail : %s", e.getMessage());
            Logger.printer.log(message);
            e.printStackTrace();
        } finally {
            // Runs on every path, releasing the connection whether the probe succeeded, failed or
            // threw.
            if (con != null) {
                con.disconnect();
            }
        }
		return false;

    }
}
