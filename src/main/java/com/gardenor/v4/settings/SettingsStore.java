package com.gardenor.v4.settings;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * The SDK's settings: one SharedPreferences file a namespace ("gardenor_" + ns). Ready once init
 * has run; listeners added then are told at once.
 */
public class SettingsStore {
    private static Context context;
    private static final ArrayList<InitListener> listeners = new ArrayList<InitListener>();

    public static synchronized void init(Context ctx, String name) {
        context = ctx.getApplicationContext();
        for (InitListener listener : new ArrayList<InitListener>(listeners)) {
            listener.onReady();
        }
    }

    private static SharedPreferences prefs(String ns) {
        return context.getSharedPreferences("gardenor_" + ns, Context.MODE_PRIVATE);
    }

    public static synchronized String getString(String ns, String key, String def) {
        return context == null ? def : prefs(ns).getString(key, def);
    }

    public static synchronized boolean getBoolean(String ns, String key, boolean def) {
        return context == null ? def : prefs(ns).getBoolean(key, def);
    }

    public static synchronized void addListener(String ns, InitListener listener) {
        listeners.add(listener);
        if (context != null) {
            listener.onReady();
        }
    }

    /** Drops the listeners; the values stay. */
    public static synchronized void release() {
        listeners.clear();
    }
}
