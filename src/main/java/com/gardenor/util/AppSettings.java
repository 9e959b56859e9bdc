package com.gardenor.util;

import android.content.Context;

/**
 * What the SDK knows of the app: set up by the first ad request, null before it.
 */
public class AppSettings {
    private static AppSettings instance;
    private final Context context;
    private String userAgent;

    private AppSettings(Context context) {
        this.context = context;
    }

    public static AppSettings getInstance() {
        return instance;
    }

    public static synchronized void setUserAgent(Context context, String userAgent) {
        if (instance == null) {
            instance = new AppSettings(context.getApplicationContext());
        }
        instance.userAgent = userAgent;
    }

    public String getUserAgent() {
        return userAgent;
    }

    /** The screen's orientation now, as Configuration gives it (1 portrait, 2 landscape). */
    public int getOrientation() {
        return context.getResources().getConfiguration().orientation;
    }

    /** The app the ads run in, as the source of an install. */
    public String getSource() {
        return context.getPackageName();
    }
}
