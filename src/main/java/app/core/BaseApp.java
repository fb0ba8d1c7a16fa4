/*
 * Application class that initialises Utils and then tracks activities through lifecycle callbacks.
 * activeCount rises on each start and falls on each stop, so isInForeground is true while at least
 * one activity is started. The activities list holds the BaseActivity instances from creation
 * until destruction.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import androidx.multidex.MultiDexApplication;

import com.free.base.BaseActivity;
import com.free.base.helper.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class BaseApp extends MultiDexApplication {

    public static boolean isInForeground() {
        // Counts are per activity, so moving between two activities stays positive: the new one
        // starts before the old one stops.
        return activeCount > 0;
    }

    // 处于 started 状态的 Activity 数量
    public static int activeCount;


    public List<BaseActivity> activities;

    public BaseApp() {
        new Handler();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Utils.init(this);
        // Created in onCreate, so the list is null until the application is created; the callbacks
        // below are what fill and empty it.
        activities = new ArrayList<>();

        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof BaseActivity) {
                    activities.add((BaseActivity) activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                activeCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activeCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity instanceof BaseActivity) {
                    activities.remove(activity);
                }
            }

        });
    }
}
