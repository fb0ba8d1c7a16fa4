/*
 * Answers a broadcast by writing one log line, and catches and prints any exception the logging
 * throws; it starts nothing itself.
 */
package com.free.allconnect.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.log.Logger;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Logger.log("BootReceiver onReceive start service");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
