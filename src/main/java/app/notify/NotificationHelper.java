/*
 * Builds and posts this app's status notifications. Each builder first creates the low-importance
 * channel my_channel_01 on API 26 and later, then fills a NotificationCompat builder with the same
 * small icon, public visibility, timestamp and service category. The show methods all post under
 * id 199, so each one replaces whatever notification is showing under that id. Most content
 * intents open the app's launch activity. buildActionNotification instead targets an action inside
 * this package, and showSpeedNotification takes its large icon and title from CountryFlags.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.core.utils.common.AppInfo;
import app.core.helper.info.IconLoader;
import app.ui.CommonUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.free.base.R;
import com.free.base.helper.util.Utils;

import app.util.log.Logger;

/**
 * A helper class for helping with notification.
 */
public class NotificationHelper {

    /**
     * Prefixed with the package name so the key is specific to this app. buildActionNotification
     * uses it as the group key.
     */
    public static final String notificationTypeExtra = AppInfo.getPackageName() + ".notification_type";

    public static Notification buildNetworkOffNotification(Context context) {
        // Same title and text as showNetworkOffNotification, but the notification is only built
        // and returned, not posted, so the caller chooses the id.
        String title = context.getString(R.string.notify_is_off_title, AppInfo.getAppName());
        String content = Utils.getApp().getString(R.string.notify_is_off_content);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On API 26 and later, a channel must exist before notifications are posted to it.
        // Creating it again with the same id reuses that channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("my_channel_01", AppInfo.getAppName(), NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "my_channel_01");
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setLargeIcon(IconLoader.loadBitmap(AppInfo.getAppIcon()));
        builder.setContentTitle(title);
        builder.setContentText(content);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // VISIBILITY_PUBLIC shows the full content on the lock screen.
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }
        builder.setShowWhen(true);
        builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        builder.setColor(ContextCompat.getColor(context, R.color.error_text));
        // With request code 0 and FLAG_UPDATE_CURRENT, PendingIntents for an equal intent share
        // one slot, and the newest call replaces its extras. FLAG_IMMUTABLE supplies the
        // mutability flag required for apps targeting Android 12 and later.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, CommonUtils.getLaunchIntent(AppInfo.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return builder.build();
    }

    /**
     * Takes the manager from the caller instead of fetching it. Like the other build methods it
     * only builds, and posting is left to the caller.
     */
    public static Notification buildStatusNotification(Context context, NotificationManager notificationManager, String title, String content, int type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("my_channel_01", AppInfo.getAppName(), NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "my_channel_01");
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setLargeIcon(IconLoader.loadBitmap(AppInfo.getAppIcon()));
        builder.setContentTitle(title);
        builder.setContentText(content);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }

        builder.setShowWhen(true);
        builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        // Type 0 is error, 1 is warning and 2 is success. Any other value sets no colour, which
        // leaves the builder default.
        switch (type) {
            case 0:
                builder.setColor(ContextCompat.getColor(context, R.color.error_text));
                break;
            case 1:
                builder.setColor(ContextCompat.getColor(context, R.color.warning_text));
                break;
            case 2:
                builder.setColor(ContextCompat.getColor(context, R.color.success_text));
                break;
        }

        builder.setContentIntent(PendingIntent.getActivity(context, 0, CommonUtils.getLaunchIntent(AppInfo.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return builder.build();
    }

    /**
     * Builds, without posting, a notification that marks itself as the summary of the
     * notificationTypeExtra group.
     */
    public static Notification buildActionNotification(Context context, String title, String content, String action) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("my_channel_01", AppInfo.getAppName(), NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "my_channel_01");
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setLargeIcon(IconLoader.loadBitmap(AppInfo.getAppIcon()));
        builder.setContentTitle(title);
        builder.setContentText(content);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }
        builder.setGroup(notificationTypeExtra);
        // As group summary it stands in for the other notifications posted with the same group
        // key.
        builder.setGroupSummary(true);
        builder.setShowWhen(true);
        builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        builder.setColor(ContextCompat.getColor(context, R.color.success_text));
        // The intent carries an action and this app's package, so only this app's activity that
        // handles that action is launched.
        Intent notificationIntent = new Intent();
        notificationIntent.setAction(action);
        notificationIntent.setPackage(context.getPackageName());
        // Intents that differ in action count as different, so each action gets its own
        // PendingIntent despite the shared request code 0.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return builder.build();
    }

    /**
     * Posts, rather than returns, an ongoing notification. Its title names the country for
     * fixedCountry, its large icon is that country's padded flag, and target becomes the text.
     */
    public static void showSpeedNotification(Context context, String fixedCountry, String target) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("my_channel_01", AppInfo.getAppName(), NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "my_channel_01");
        // Same id as the other show methods, so this notification and the status notifications
        // replace one another.
        final int NOTIFICATION_ID = 199;
        builder.setSmallIcon(R.drawable.ic_notification);

        // A code missing from countryNames yields a null name here; a code with no flag asset gets
        // the default flag from loadRoundedFlag.
        String countryName = CountryFlags.getCountryName(fixedCountry);
        String title = context.getString(R.string.notify_network_speed_title, countryName);
        builder.setLargeIcon(CountryFlags.loadRoundedFlag(fixedCountry));
        builder.setContentTitle(title);
        builder.setContentText(target);

        // ongoing notification flag
        builder.setOngoing(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }
        builder.setShowWhen(true);
        builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        builder.setColor(ContextCompat.getColor(context, R.color.success_text));
        builder.setContentIntent(PendingIntent.getActivity(context, 0, CommonUtils.getLaunchIntent(AppInfo.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Shows target under the app name with the warning colour (type 1). Unlike the two methods
     * below, it has no try/catch, so exceptions reach the caller.
     */
    public static void showNetSpeedNotification(Context context, String target) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(199, buildStatusNotification(context, notificationManager, AppInfo.getAppName(), target, 1));
    }

    public static void showNetworkOffNotification(Context context) {
        // Any failure while fetching strings or posting is printed and swallowed, so nothing is
        // shown and the caller is not told.
        try {
            String title = context.getString(R.string.notify_is_off_title, AppInfo.getAppName());
            String content = Utils.getApp().getString(R.string.notify_is_off_content);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Type 0 gives the error colour.
            notificationManager.notify(199, buildStatusNotification(context, notificationManager, title, content, 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showNetChangedNotification(Context context) {
        try {
            // Logs before building, so the call shows in the log even if posting then fails.
            Logger.log("startNetChangeNotify");
            String title = context.getString(R.string.notify_net_changed_title);
            String content = context.getString(R.string.notify_net_changed_content);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Uses the error colour like the network-off notice and replaces it under id 199.
            notificationManager.notify(199, buildStatusNotification(context, notificationManager, title, content, 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
