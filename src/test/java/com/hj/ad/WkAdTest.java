/*
 * Exercises the banner, dialog, inset and skip ads of com.hj.ad under Robolectric, with
 * StandInServer answering their requests. start() brings up the server, builds an activity with a
 * connected wifi network and sets the app id, which the loaders require before use. The inner
 * Recorder implements each callback interface the loaders take and writes every call into the
 * shared events list, which the tests poll with awaitEvent while request counts are polled through
 * hits. tap() draws a view before touching it, since the close area is placed while drawing.
 */
package com.hj.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static standin.Await.await;
import static standin.Await.awaitEvent;
import static standin.Await.hits;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.a.a.callback.AdCallback;
import com.a.a.callback.AdDisplayCallback;
import com.a.a.callback.StatusCallback;
import com.a.a.callback.TrackCallback;
import com.app.util.AppUtil;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.ApacheClientRunner;
import standin.StandInServer;

@RunWith(ApacheClientRunner.class)
public class WkAdTest {
    private Activity activity;
    private FrameLayout root;
    /**
     * Written by every Recorder of a test, so the checks see one sequence across all ads it
     * creates.
     */
    private final List<String> events = new CopyOnWriteArrayList<String>();

    /** Records every callback of the three listener kinds as "name arg". */
    class Recorder implements TrackCallback, AdDisplayCallback, StatusCallback, AdCallback {
        public void onTrack() {
            events.add("onTrack");
        }

        public void onDisplayAd() {
            events.add("onDisplayAd");
        }

        public void onStart() {
            events.add("onStart");
        }

        public void onReport(int code) {
            events.add("onReport " + code);
        }

        public void onStatus(int status) {
            events.add("onStatus " + status);
        }

        /**
         * Only the code is kept and the message is dropped, so assertions match on codes alone.
         */
        public void onError(String e, int code) {
            events.add("onError " + code);
        }

        public void onFail(String e, int code) {
            events.add("onFail " + code);
        }
    }

    @Before
    public void start() throws Exception {
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected wifi network is set for every test; the error test removes it later to reach
        // the offline code.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        root = new FrameLayout(activity);
        activity.setContentView(root);
        // Every test depends on this succeeding, since the loaders throw until an app id is set.
        assertTrue(AdManager.getInstance(activity).setAppId("wkapp"));
    }

    /** Draws the view, which places its close area, and taps at x, y. */
    private static void tap(View view, float x, float y) {
        // The canvas is a bitmap of the view's own size; a view with zero width or height would
        // make createBitmap throw, so the view must already be laid out.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        // DOWN and UP at the same point and time make up one tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    private BannerAd banner(String slot) {
        // Each banner gets a fresh Recorder on the shared list and is attached to root, so closing
        // can be checked by its parent going null.
        BannerAd banner = new BannerAd(activity, slot);
        banner.setListener(new Recorder());
        banner.setCloseButtonVisible(true);
        root.addView(banner);
        return banner;
    }

    @Test
    public void loadersNeedTheAppIdFirst() {
        assertFalse(AdManager.getInstance(activity).setAppId(""));
        assertFalse(AdManager.isInitialized());
        try {
            AdManager.loadDialogAd(activity, "d0", new Recorder());
            fail();
        } catch (RuntimeException e) {
            assertEquals("HjAdManager.init() not call", e.getMessage());
        }
        assertTrue(AdManager.getInstance(activity).setAppId("wkapp"));
        assertTrue(AdManager.isInitialized());
    }

    @Test
    public void bannerShowsRefreshesOpensItsClickAndCloses() throws Exception {
        final BannerAd banner = banner("banner1");
        awaitEvent(events, "onTrack");
        // onTrack marks the first ad; by then exactly one getad request has gone out with the slot
        // name in quotes (%22 is a URL-encoded quote).
        assertEquals(1, hits("ssp.example /v1.0/getad?", "%22banner1%22"));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return hits("/track/imp/banner1") == 1;
            }
        });
        // A non-null background shows the ad has been drawn into the banner.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return banner.getBackground() != null;
            }
        });
        assertEquals(View.VISIBLE, banner.getVisibility());

        // the next banner comes after the server's interval, 10 s
        await(new Callable<Boolean>() {
            public Boolean call() {
                return hits("ssp.example /v1.0/getad?", "%22banner1%22") == 2;
            }
        }, 200);

        // The click reports status 1 before performClick returns and starts an activity whose data
        // is the click URL; the click tracker request comes later.
        banner.performClick();
        assertTrue(events.contains("onStatus 1"));
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("http://ssp.example/click/banner1", opened.getDataString());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return hits("/track/clk/banner1") == 1;
            }
        });

        // Tapping 5 px in from the top-right corner hits the close area: onReport 1 follows, and
        // once the looper runs the banner is gone from root.
        tap(banner, banner.getWidth() - 5, 5);
        assertTrue(events.contains("onReport 1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, banner.getParent());
    }

    @Test
    public void dialogAdShowsInADialogAndReportsItsClose() throws Exception {
        // loadDialogAd returns an object at once; the dialog shows only after onDisplayAd and a
        // looper idle.
        assertNotNull(AdManager.loadDialogAd(activity, "dialog1", new Recorder()));
        awaitEvent(events, "onDisplayAd");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        awaitEvent(events, "onReport 1");

        // laid over a view it doesn't fit in, the inset ad shows in a dialog of its own
        events.clear();
        // The anchor is a new View that was never laid out, so the ad opens a dialog of its own, a
        // different one from the first.
        new InsetAd(activity, "inset1", new View(activity)).setAdListener(new Recorder());
        awaitEvent(events, "onDisplayAd");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        awaitEvent(events, "onReport 1");

        // laid over a view it fits in, it shows over that view
        events.clear();
        InsetAd over = new InsetAd(activity, "inset2", root);
        over.setAdListener(new Recorder());
        awaitEvent(events, "onDisplayAd");
        Thread.sleep(1100); // the ad counts as displayed a second after it shows
        shadowOf(Looper.getMainLooper()).idle();
        // Only onDisplayAd was recorded: with root as the anchor no dialog opens, and the ad is
        // added to the activity's content frame.
        assertEquals("[onDisplayAd]", events.toString());
        assertEquals(activity.findViewById(android.R.id.content), over.getParent());
    }

    @Test
    public void skipAdShowsThenItsSkipAreaOrItsMinimumTimeStartsTheTarget() throws Exception {
        // Activity.class is the target the skip ad starts when it ends.
        SkipAd ad = AdManager.createSkipAd(activity, Activity.class, "skip1");
        root.addView(ad);
        AdManager.showSkipAd(activity, ad, new Recorder());
        awaitEvent(events, "onStart");
        Thread.sleep(1100); // the ad counts as displayed a second after it shows
        // Tapping 30 px in from the top-right corner after the one-second mark skips the ad:
        // onReport 1, the target started, and the showing activity finished.
        tap(ad, ad.getWidth() - 30, 30);
        assertTrue(events.contains("onReport 1"));
        assertEquals(Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // A second activity lets the timed path run with no tap: after the minimum time the ad
        // reports 0 and finishes it.
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        SkipAd timed = AdManager.createSkipAd(second, Activity.class, "skip2");
        second.setContentView(timed);
        AdManager.showSkipAd(second, timed, new Recorder());
        AdManager.showSkipAd(second, timed, new Recorder()); // shown again, it loads again
        awaitEvent(events, "onReport 0");
        // Showing the same ad twice does not count as a duplicate load: no -5 error, unlike two
        // banners on one slot.
        assertFalse(events.contains("onFail -5"));
        assertTrue(second.isFinishing());
    }

    @Test
    public void eachErrorReachesTheListenerAndTheEventLog() throws Exception {
        // A banner with an empty slot name fails with 107010.
        banner("");
        awaitEvent(events, "onError 107010");

        // a report stored when it failed goes again after the next one
        AppUtil.getInfoPreferences().edit().putString("eros1" + System.currentTimeMillis(), "stored1").commit();
        // The stored key starts with eros1 and ends with the current time; after empty1 fails with
        // 6, error reports for empty1 and for stored1 must each go out once.
        StandInServer.emptySlots.add("empty1");
        banner("empty1");
        awaitEvent(events, "onError 6");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return hits("ssp.example /RBI/error?", "error_info=", "empty1") == 1
                        && hits("ssp.example /RBI/error?", "error_info=stored1") == 1;
            }
        });

        // A slot the server is set to fail on reaches the listener as error 503.
        StandInServer.failingSlots.add("down1");
        banner("down1");
        awaitEvent(events, "onError 503");

        // Two banners on one slot: the second one gets -5.
        banner("dup1");
        banner("dup1");
        awaitEvent(events, "onError -5");

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a banner load fails with -1.
        shadowOf(cm).setActiveNetworkInfo(null);
        banner("offline1");
        awaitEvent(events, "onError -1");
        AdManager.loadDialogAd(activity, "offline2", new Recorder());
        // Counting from the first -1, the list holds exactly two events, so the offline dialog
        // load added its one event before loadDialogAd returned, with no wait.
        assertEquals(2, events.size() - events.indexOf("onError -1"));
    }
}
