package com.talsabex.superwing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.ApacheClientRunner;
import standin.StandInServer;

/**
 * The start: launches MainActivity in Robolectric with the stand-ins and their server, then makes
 * the calls the Unity game would, given as -Dcalls="Method,arg,arg;Method,..." (UnityPlayer prints
 * each message the game gets back).
 */
@RunWith(ApacheClientRunner.class)
public class StartGame {
    @Test
    public void run() throws Exception {
        StandInServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no calls property, the empty default splits into one empty entry, and the isEmpty
        // check skips it.
        for (String call : System.getProperty("calls", "").split(";")) {
            // The -1 limit keeps trailing empty fields, so "Pay,a," passes two arguments, the
            // second one empty.
            String[] parts = call.trim().split(",", -1);
            if (parts[0].isEmpty()) {
                continue;
            }
            Method method = find(parts[0], parts.length - 1);
            Object[] args = new Object[parts.length - 1];
            for (int i = 0; i < args.length; i++) {
                Class<?> type = method.getParameterTypes()[i];
                // Only int parameters are converted, so "Buy,3" gives Integer 3, and
                // Integer.valueOf throws on text that is not a number.
                args[i] = type == int.class ? (Object) Integer.valueOf(parts[i + 1]) : parts[i + 1];
            }
            System.out.println("call " + call.trim());
            method.invoke(activity, args);
            // Twenty rounds of a 50 ms sleep plus idle give background threads about a second of
            // real time to post back.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /**
     * Returns the first public method, inherited ones included, that matches both name and count;
     * among overloads with equal counts, the choice follows getMethods order, which is
     * unspecified.
     */
    private static Method find(String name, int count) throws NoSuchMethodException {
        for (Method m : MainActivity.class.getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == count) {
                return m;
            }
        }
        throw new NoSuchMethodException(name + " with " + count + " arguments");
    }
}
