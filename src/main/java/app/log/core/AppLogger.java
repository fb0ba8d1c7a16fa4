/*
 * Writes plain and JSON messages as debug lines.
 */
package app.log.core;

import com.alibaba.fastjson.JSON;

import app.util.log.Logger;

/**
 * AdIntentService's name for the logger; lines go through Logger and its filter.
 */
public class AppLogger {
    public static void logMessage(String msg) {
        Logger.debug(msg);
    }

    public static void logJson(String json) {
        // The JSON is parsed and written again with pretty formatting, so it is logged indented.
        Logger.debug(JSON.toJSONString(JSON.parse(json), true));
    }
}
