// Stand-in for DataEye's analytics agent (analytics, not rebuilt): it does nothing.
package com.dataeye;

import android.content.Context;

public class DCAgent {
    public static void setReportMode(int mode) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onKillProcessOrExit() {
    }
}
