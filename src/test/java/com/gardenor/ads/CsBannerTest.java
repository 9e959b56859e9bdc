/*
 * Drives the ad views of com.gardenor.ads under Robolectric and checks what they request, show and
 * report. Before each test, start() starts StandInServer, builds an activity and calls newProcess,
 * which clears the engine singleton by reflection and re-inits the settings, so no engine outlives
 * a test. Helpers walk the view tree for the web view or a labelled text view, finish a page load
 * by hand, and scan sent broadcasts. Tests then poll with await until the expected request counts
 * from hits or the expected listener events appear. Events go into a CopyOnWriteArrayList so the
 * test thread can read it while listeners add to it.
 */
package com.gardenor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static standin.Await.await;
import static standin.Await.awaitEvent;
import static standin.Await.hits;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.gardenor.engine.AdEngine;
import com.gardenor.exception.PBException;
import com.gardenor.util.AppUtil;
import com.gardenor.v4.connectivity.ConnectivityListener;
import com.gardenor.v4.connectivity.ConnectivityMonitor;
import com.gardenor.v4.http.TextResponseHandler;
import com.gardenor.v4.market.MiniMarketInstaller;
import com.gardenor.v4.settings.SettingsStore;
import com.gardenor.v4.volley.VolleyFactory;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.Header;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.ApacheClientRunner;
import standin.StandInServer;

@RunWith(ApacheClientRunner.class)
public class CsBannerTest {
    private Activity activity;
    private FrameLayout root;
    /**
     * Listener callbacks in the order they arrive, written by Recorder and read by the assertions;
     * every AdView in one test shares it.
     */
    private final List<String> events = new CopyOnWriteArrayList<String>();

    /**
     * Each test is a new process of the app: the SDK's per-process engine starts afresh on its
     * Application, the settings are read from it, and the SD card is in.
     */
    public static void newProcess(Activity activity) throws Exception {
        // Clearing the static instance field drops the engine left by an earlier test in this JVM,
        // so the next engine is built on this activity's Application.
        Field instance = AdEngine.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SettingsStore.init(activity, "");
        // The shadow environment reports external storage as mounted, the "SD card is in" of the
        // javadoc.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Before
    public void start() throws Exception {
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        newProcess(activity);
        // A plain FrameLayout becomes the content view so tests can attach an AdView to a
        // hierarchy that is in the activity's window.
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    /** The ad page's web view, once the ad has come. */
    static WebView webView(View view) {
        // Depth-first search that returns the view itself if it is a WebView, else the first match
        // among the children in index order, and null for a leaf or a group without one.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The instanceof check in the loop condition ends the loop at once for views that are not
        // groups, so the cast only ever runs on a ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The page finishes loading, as the web view would tell its client. */
    static WebView pageLoaded(final View view) throws Exception {
        // Polls until the ad's WebView exists and the shadow has recorded a loadDataWithBaseURL
        // call on it, meaning the ad HTML was handed to the view.
        await(new Callable<Boolean>() {
            public Boolean call() {
                WebView web = webView(view);
                return web != null && shadowOf(web).getLastLoadDataWithBaseURL() != null;
            }
        });
        WebView web = webView(view);
        // The load only completes when the registered client is called here by hand; idle() then
        // runs whatever that call posted to the main looper.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://service.adnetwork.example/");
        shadowOf(Looper.getMainLooper()).idle();
        return web;
    }

    /**
     * True if any broadcast sent by the application has the given action and a "packagename" extra
     * equal to pkg; an intent without that extra gives null, and pkg.equals(null) is false, so it
     * never matches.
     */
    static boolean broadcast(Activity activity, String action, String pkg) {
        for (Intent sent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
            if (action.equals(sent.getAction()) && pkg.equals(sent.getStringExtra("packagename"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same depth-first walk as webView, but it matches a TextView whose text equals the given
     * string exactly; the tests use it to find the close view by its "×" label.
     */
    static TextView child(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = child(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void bannerLoadsShowsRefreshesAndCloses() throws Exception {
        AdView adView = new AdView(activity, "place1");
        root.addView(adView);
        adView.setPublisherId("pub1");
        adView.setAdListener(new Recorder(events));
        adView.setRequestInterval(30);
        adView.setDisplayTime(120);
        // Adds the view labelled "×" that the test clicks at the end to dismiss the ad.
        adView.addCloseButton();
        adView.loadAd(new AdRequest());

        // Returns once the ad HTML is loaded and page finish has been signalled; the callbacks
        // asserted next come from that flow.
        WebView web = pageLoaded(adView);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Game 1"));
        // Exactly one ad request so far, carrying adtype=1 and the publisher and placement ids set
        // above.
        assertEquals(1, hits("service.adnetwork.example /core/url?", "adtype=1", "pid=pub1", "placeid=place1"));
        // The order is checked as a whole string: receive comes before present, and nothing else
        // has fired yet.
        assertEquals("[onReceiveAd, onPresentScreen]", events.toString());
        // The page counter request is not yet counted when loadAd's flow returns, so it is polled,
        // not asserted.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return hits("service.adnetwork.example /core/counter?ev=page", "placeid=place1") == 1;
            }
        });

        // A second ad request for place1 shows the automatic refresh fired without another loadAd
        // call.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return hits("/core/url?", "adtype=1", "placeid=place1") == 2;
            }
        }, 200);

        // Clicking "×" and draining the main looper lets the dismiss reach the listener before the
        // check.
        child(adView, "×").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("onDismissScreen"));
        adView.destroy();
    }

    @Test
    public void bannerFailuresReachTheListenerAndDestroyPostsTheCount() throws Exception {
        // Registered with StandInServer as an empty placement; the listener must then get error
        // code 1007.
        StandInServer.emptyPlacements.add("empty1");
        AdView empty = new AdView(activity, "empty1");
        empty.setAdListener(new Recorder(events));
        empty.loadAd(new AdRequest());
        awaitEvent(events, "onFailedToReceiveAd 1007");
        empty.destroy();

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, loadAd fails before it returns: code 2000 is asserted right
        // after the call, with no wait.
        shadowOf(cm).setActiveNetworkInfo(null);
        AdView offline = new AdView(activity, "offline1");
        offline.setAdListener(new Recorder(events));
        offline.loadAd(new AdRequest());
        assertTrue(events.contains("onFailedToReceiveAd 2000"));
        offline.destroy();
        // After destroy, a counter request with tt=1 and adtype=1 must arrive once; per the test
        // name this is the count posted on destroy.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return hits("service.adnetwork.example /core/counter?tt=1", "adtype=1") == 1;
            }
        });

        // A null placement id must make the constructor throw PBException with code 2008; fail()
        // throws an AssertionError, which the PBException catch does not swallow.
        try {
            new AdView(activity.getApplicationContext(), null);
            fail();
        } catch (PBException e) {
            assertEquals(2008, e.getErrorCode());
        }
    }

    /** A new installer with no market apk at hand, so the next AdView starts its fetch. */
    private static File newMarketInstaller() throws Exception {
        // Clears the installer singleton and deletes any stored market apk, so the next AdView has
        // to fetch again; the File is returned so a test can check that it reappears.
        Field instance = MiniMarketInstaller.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        File apk = new File(AppUtil.getDownloadDir(), "mini_market.apk");
        apk.delete();
        return apk;
    }

    @Test
    public void adViewBootstrapsTheMiniMarket() throws Exception {
        final File apk = newMarketInstaller();
        // The count is taken before the AdView exists, so the check below is for an increase, not
        // an absolute value.
        final long asked = hits("config.adnetwork.example /chance/config?pkg=com.talsabex.superwing&pid=");
        // Only constructing the AdView, with no loadAd, is enough to start the market fetch.
        new AdView(activity, "market1");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return hits("config.adnetwork.example /chance/config?pkg=com.talsabex.superwing&pid=") > asked
                        && broadcast(activity, "com.gardenor.action.download_finish", "com.shen.market");
            }
        }, 100);
        // Once the download-finish broadcast names the market package, the apk must be on disk in
        // the download directory.
        assertTrue(apk.exists());
    }

    @Test
    public void anAdViewDestroyedAtOnceEndsNoThread() throws Exception {
        // Resetting the installer makes this AdView start a fresh config fetch.
        newMarketInstaller();
        final List<Throwable> uncaught = new CopyOnWriteArrayList<Throwable>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught throwables from every thread are collected, so a crash in the background fetch
        // after destroy fails the test.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                uncaught.add(e);
            }
        });
        try {
            // Destroyed right after construction, before the fetch has had its delay.
            new AdView(activity, "gone1").destroy();
            // the market config fetch runs 3 s after the AdView was made
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getClass().getSimpleName().equals("MarketConfigFetcher")) {
                    thread.join();
                }
            }
        } finally {
            // Restored in finally so the collecting handler does not stay installed for later
            // tests if anything above throws.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals("[]", uncaught.toString());
    }

    @Test
    public void helpersQueueRequestsFollowTheNetworkAndDecodeText() throws Exception {
        final List<String> got = new CopyOnWriteArrayList<String>();
        // The queue comes from the SDK's factory; the body handed to the listener is asserted
        // below as HTML echoing the path.
        RequestQueue queue = VolleyFactory.newRequestQueue(activity);
        queue.add(new StringRequest(Request.Method.GET, "http://service.adnetwork.example/core/counter?ev=volley",
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        got.add("volley " + response);
                    }
                }, new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        got.add("volley error");
                    }
                }));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !got.isEmpty();
            }
        });
        assertEquals("volley <html><body>/core/counter</body></html>", got.get(0));
        // Stopping the queue ends its worker threads before the connectivity part starts.
        queue.stop();

        // The monitor only reports broadcasts while registered, so register() comes before the
        // broadcasts and unregister() after the checks.
        ConnectivityMonitor monitor = ConnectivityMonitor.getInstance(activity.getApplicationContext());
        monitor.register();
        monitor.addListener(new ConnectivityListener() {
            public void onConnectivityChanged(int type, int status) {
                got.add(type + "/" + status);
            }
        });
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Two broadcasts with the same wifi network give two different listener reports, -1/0 then
        // 1/1, as asserted below; each is followed by idle() so the receiver runs before the next
        // one.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[volley <html><body>/core/counter</body></html>, -1/0, 1/1]", got.toString());
        assertTrue(monitor.isWifiConnected());
        monitor.unregister();

        // The byte overload of onSuccess must decode with the charset given to the constructor and
        // hand the text to the String overload; the non-ASCII text checks that multi-byte UTF-8
        // comes through whole.
        new TextResponseHandler("UTF-8") {
            @Override
            public void onSuccess(int statusCode, String content) {
                got.add(statusCode + " " + content);
            }
        }.onSuccess(200, new Header[0], "游戏".getBytes("UTF-8"));
        assertEquals("200 游戏", got.get(got.size() - 1));
    }
}
