/*
 * Static holder for the Application: init stores it, and getApp, getContext and getAppContext are
 * three names for the same read.
 */
package com.free.base.helper.util;

import android.app.Application;

/**
 * Holds the Application, so helpers without a Context can reach one. BaseApp.onCreate hands it in
 * through init; every getter returns that same Application.
 */
public class Utils {
    /**
     * Null until init runs, so any getter called before that returns null.
     */
    public static Application app;

    public static void init(Application application) {
        app = application;
    }

    public static Application getApp() {
        return app;
    }

    public static Application getContext() {
        return app;
    }

    public static Application getAppContext() {
        return app;
    }
}
