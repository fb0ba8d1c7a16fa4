/*
 * Holds one shared formatter for year-month-day hour:minute:second timestamps, formatted with the
 * English locale.
 */
package app.notify;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormats {
    @SuppressLint("SimpleDateFormat")
    public static final DateFormat dateFormat
            = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
}
