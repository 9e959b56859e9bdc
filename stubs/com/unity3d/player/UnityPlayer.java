// Stand-in for the Unity engine's player (the engine is not rebuilt): a plain view that keeps the
// host activity and prints, and keeps, each message sent to the game.
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;
    /** Each message sent to the game, as "object.method(arg)". */
    public static final List<String> messages = new ArrayList<String>();

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
        setFocusable(true);
    }

    public static void UnitySendMessage(String object, String method, String arg) {
        String line = object + "." + method + "(" + arg + ")";
        System.out.println("UnitySendMessage " + line);
        messages.add(line);
    }

    public void quit() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }
}
