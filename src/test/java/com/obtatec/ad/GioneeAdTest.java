/*
 * Robolectric tests for the ad SDK's manager and its banner, interstitial, splash and app-wall
 * classes, run against the config that StandInServer serves. Before each test, start() clears
 * three singletons by reflection, reports a connected Wi-Fi network and installs an empty
 * FrameLayout as the content view. Most tests then set StandInServer.gioneeConfig to JSON built
 * with place() and ration(), and call synced() to wait until the manager has fetched it. They then
 * drive one ad class while a Recorder appends every listener callback to the shared events list.
 * Assertions check event order, request counts from hits(), and the parsed config.
 */
package com.obtatec.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static standin.Await.await;
import static standin.Await.awaitEvent;
import static standin.Await.hits;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gardenor.ads.CsBannerTest;
import com.obtatec.ad.appwall.GioneeAppWall;
import com.obtatec.ad.appwall.GioneeAppWallListener;
import com.obtatec.ad.banner.GioneeBannerAdView;
import com.obtatec.ad.banner.GioneeBannerListener;
import com.obtatec.ad.interstitial.GioneeInterstitialAd;
import com.obtatec.ad.interstitial.GioneeInterstitialListener;
import com.obtatec.ad.splash.GioneeSplashAd;
import com.obtatec.ad.splash.GioneeSplashListener;
import com.obtatec.adsdk.business.AdManager;
import com.obtatec.adsdk.business.AdPlatformDefine;
import com.obtatec.adsdk.business.AdTypeDefine;
import com.obtatec.adsdk.business.config.AdConfigManager;
import com.obtatec.adsdk.business.info.DeviceInfoManager;
import com.obtatec.adsdk.business.ration.RationManager;
import com.obtatec.adsdk.business.statistics.ReportManager;
import com.obtatec.adsdk.config.AdConfig;
import com.obtatec.adsdk.config.AdPlace;
import com.obtatec.adsdk.config.AdRation;
import com.obtatec.adsdk.exception.ErrorAdplaceIdException;
import com.obtatec.adsdk.listener.AdPlaceListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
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
public class GioneeAdTest {
    /**
     * Read once, when the class loads; start() writes it back before each test because several
     * tests replace gioneeConfig with a config of their own.
     */
    static final String CONFIG = StandInServer.gioneeConfig;
    private Activity activity;
    private FrameLayout root;
    /**
     * Shared by every Recorder and by the place listener, and read by awaitEvent while callbacks
     * are still arriving; one test raises a callback from a second thread, so the list must take
     * writes from any thread.
     */
    private final List<String> events = new CopyOnWriteArrayList<String>();

    /** Records the callbacks of every Gionee listener kind. */
    class Recorder implements GioneeBannerListener, GioneeInterstitialListener, GioneeSplashListener,
            GioneeAppWallListener {
        public void onReceiveAd() {
            events.add("onReceiveAd");
        }

        /**
         * The error code is kept in the entry, so tests match whole strings such as
         * "onFailedReceiveAd 6".
         */
        public void onFailedReceiveAd(int errorCode) {
            events.add("onFailedReceiveAd " + errorCode);
        }

        public void onDisplayAd() {
            events.add("onDisplayAd");
        }

        public void onClosedAd() {
            events.add("onClosedAd");
        }
    }

    /** A new process: no Gionee manager yet, and the config the stand-in serves. */
    @Before
    public void start() throws Exception {
        StandInServer.start();
        // Undoes any config an earlier test left in the shared static field.
        StandInServer.gioneeConfig = CONFIG;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CsBannerTest.newProcess(activity);
        // Each of the three singletons has its static instance field set to null by reflection, so
        // state built by an earlier test in this JVM is not reused; getDeclaredField throws if a
        // class lacks that field.
        for (Class<?> single : new Class<?>[] { AdManager.class, ReportManager.class, DeviceInfoManager.class }) {
            Field instance = single.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Gives the Wi-Fi shadow an empty, non-null list of scan results.
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE))
                .setScanResults(new ArrayList<ScanResult>());
        // on Wi-Fi: the Wk SDK takes Robolectric's default network, 2G, as too slow
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        // Banners are added to this container, and splashes are given it as their parent.
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    /** Inits the manager with the manifest's key and waits for the config it syncs. */
    private AdManager synced() throws Exception {
        // A null second argument leaves the app key to the manifest. The initial sync request
        // carries verNo=0, and every config served in these tests has a verNo of 1 or more. So
        // polling until getVerNo() is above zero waits until a server config has actually been
        // parsed.
        final AdManager manager = AdManager.getInstance(activity, null);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return manager.getConfig().getVerNo() > 0;
            }
        });
        return manager;
    }

    @Test
    public void initSyncsTheConfigAndTellsThePlaces() throws Exception {
        // hits() counts the requests StandInServer has seen that match the text. Reading it before
        // init lets the test prove that init adds exactly one sync request.
        long asked = hits("https ssp.acme.example /ssp/sysncfg?appId=gionee-app-1&sdkVer=1.0.5.h&verNo=0&");
        final AdManager manager = AdManager.getInstance(activity, null);
        // the manager holds its listeners weakly: the place that registers keeps it
        AdPlaceListener place = new AdPlaceListener() {
            public String getAdPlaceId() {
                return "gbanner";
            }

            public AdTypeDefine getAdType() {
                return AdTypeDefine.BANNER;
            }

            public void onAdPlaceConfigChanged(AdPlace place) {
                events.add("changed " + place.isAdOn());
            }

            public void onAdStatusChanged(boolean on) {
                events.add("status " + on);
            }
        };
        // The manager keeps this listener only weakly, so the local variable is what keeps it
        // reachable until the test ends.
        manager.registerAdListener(place);
        awaitEvent(events, "status true");
        assertEquals("gionee-app-1", AdManager.getAppId());
        assertEquals(asked + 1, hits("https ssp.acme.example /ssp/sysncfg?appId=gionee-app-1&sdkVer=1.0.5.h&verNo=0&"));
        // The config served by default carries verNo 1.
        assertEquals(1, manager.getConfig().getVerNo());
        assertFalse(manager.isAdClosed());
        assertFalse(manager.isAdPlaceOff("gbanner", AdTypeDefine.BANNER));
        assertTrue(manager.getAdPlace("gbanner", AdTypeDefine.BANNER).isAdOn());
        // Only the status callback arrived: the first sync did not call onAdPlaceConfigChanged.
        assertEquals("[status true]", events.toString());
        // Initialising this manager also leaves the separate com.hj.ad.AdManager initialised.
        assertTrue(com.hj.ad.AdManager.isInitialized());
    }

    /** A config of one place, with its rations as given. */
    static String place(String id, int type, int status, String rations) {
        // For example, place("grotate", 1, 1, r) gives
        // {"verNo":7,"status":1,"config":[{"gnAdId":"grotate","adType":1,"adStatus":1,"rations":[r]}]}.
        // The tests use adType 1, 2 and 3 for banner, interstitial and splash places.
        return "{\"verNo\":7,\"status\":1,\"config\":[{\"gnAdId\":\"" + id + "\",\"adType\":" + type
                + ",\"adStatus\":" + status + ",\"rations\":[" + rations + "]}]}";
    }

    static String ration(int platId, String adId, int weight, int score) {
        // platName and platAppId are derived from platId: ration(3, "x", 90, 9) yields platName
        // "p3" and platAppId "app3". As the pick and parse tests assert, platId 1 is GDT, 2 is CS
        // and 3 is WK.
        return "{\"platId\":" + platId + ",\"platName\":\"p" + platId + "\",\"platAdId\":\"" + adId
                + "\",\"platAppId\":\"app" + platId + "\",\"weight\":" + weight + ",\"score\":" + score + "}";
    }

    @Test
    public void bannerShowsItsPlatformsAdAndReportsIt() throws Exception {
        synced();
        GioneeBannerAdView banner = GioneeBannerAdView.newInstance(activity, "gbanner");
        banner.setBannerListener(new Recorder());
        // Makes the banner closeable before it is attached and loaded.
        banner.setCloseable(true);
        root.addView(banner);
        banner.setVisibility(View.VISIBLE);
        banner.loadAd();
        awaitEvent(events, "onDisplayAd");
        // The platform request is matched by the ad id in URL-encoded quotes, %22gwk1%22; gwk1 is
        // the id the default config gives gbanner.
        assertEquals(1, hits("ssp.example /v1.0/getad?", "%22gwk1%22"));
        // The show report is sent after the display callback, so the test polls until exactly one
        // adShow request names gbanner and carries a showDate.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return hits("https ssp.adserver.example /ssp/adShow", "showDate=", "gbanner") == 1;
            }
        });
        // loaded again, the new banner takes the old one's place
        events.clear();
        banner.loadAd();
        awaitEvent(events, "onDisplayAd");
        assertEquals(2, hits("ssp.example /v1.0/getad?", "%22gwk1%22"));
        // After the second load, the banner's first child still holds a single view.
        assertEquals(1, ((ViewGroup) banner.getChildAt(0)).getChildCount());
        banner.setVisibility(View.GONE);
        banner.destroy();
    }

    @Test
    public void aFailedPlatformGivesWayToTheNext() throws Exception {
        // StandInServer returns no ad for this slot id, so the first platform is sure to fail.
        StandInServer.emptySlots.add("gwkempty");
        // WK scores 9 against GDT's 1, so WK is tried first; its empty slot then forces the
        // fall-back to GDT.
        StandInServer.gioneeConfig = place("grotate", 1, 1, ration(3, "gwkempty", 90, 9) + "," + ration(1, "gdt1", 10, 1));
        synced();
        GioneeBannerAdView banner = GioneeBannerAdView.newInstance(activity, "grotate");
        banner.setBannerListener(new Recorder());
        root.addView(banner);
        banner.setVisibility(View.VISIBLE);
        banner.loadAd();
        awaitEvent(events, "onFailedReceiveAd 6");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return events.contains("onReceiveAd") && events.contains("onDisplayAd");
            }
        }, 200);
        // The failure is the first event, before GDT's receive and display callbacks.
        assertEquals("onFailedReceiveAd 6", events.get(0));
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Two ad-request reports for grotate are expected, one for each platform tried.
                return hits("ssp.adserver.example /ssp/adReq", "grotate") == 2;
            }
        });
        banner.destroy();
    }

    @Test
    public void interstitialLoadsShowsAndClosesOverGdtAndWk() throws Exception {
        // Two interstitial places, one with only a GDT ration and one with only a WK ration, so
        // each platform's path is exercised on its own.
        StandInServer.gioneeConfig = "{\"verNo\":3,\"status\":1,\"config\":[{\"gnAdId\":\"ginter\",\"adType\":2,"
                + "\"adStatus\":1,\"rations\":[" + ration(1, "gdt2", 10, 1) + "]},{\"gnAdId\":\"ginterwk\","
                + "\"adType\":2,\"adStatus\":1,\"rations\":[" + ration(3, "wkdialog", 10, 1) + "]}]}";
        synced();
        GioneeInterstitialAd ad = GioneeInterstitialAd.newInstance(activity, "ginter");
        ad.setInterstitialListener(new Recorder());
        // show() before any load fails at once with 2006, synchronously, so no await is needed.
        ad.show();
        assertEquals("[onFailedReceiveAd 2006]", events.toString());
        ad.loadAd();
        awaitEvent(events, "onReceiveAd");
        ad.show();
        awaitEvent(events, "onDisplayAd");
        // The interstitial is shown as a dialog; dismissing it is what produces onClosedAd.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.dismiss();
        awaitEvent(events, "onClosedAd");
        ad.destroy();

        events.clear();
        GioneeInterstitialAd wk = GioneeInterstitialAd.newInstance(activity, "ginterwk");
        wk.setInterstitialListener(new Recorder());
        wk.loadAd();
        awaitEvent(events, "onReceiveAd");
        wk.show();
        awaitEvent(events, "onDisplayAd");
        assertEquals(1, hits("ssp.example /v1.0/getad?", "%22wkdialog%22"));
        wk.destroy();
    }

    @Test
    public void splashPresentsThenGoesOverGdtAndWk() throws Exception {
        StandInServer.gioneeConfig = "{\"verNo\":4,\"status\":1,\"config\":[{\"gnAdId\":\"gsplash\",\"adType\":3,"
                + "\"adStatus\":1,\"rations\":[" + ration(1, "gdt3", 10, 1) + "]},{\"gnAdId\":\"gsplashwk\","
                + "\"adType\":3,\"adStatus\":1,\"rations\":[" + ration(3, "wksplash", 10, 1) + "]}]}";
        synced();
        GioneeSplashAd splash = GioneeSplashAd.newInstance(activity, root, "gsplash", new Recorder());
        // The GDT splash displays and then closes without any action from the test.
        awaitEvent(events, "onDisplayAd");
        awaitEvent(events, "onClosedAd");
        splash.destroy();

        events.clear();
        // The WK splash gets a fresh container inside root rather than reusing root.
        FrameLayout container = new FrameLayout(activity);
        root.addView(container);
        GioneeSplashAd wk = GioneeSplashAd.newInstance(activity, container, "gsplashwk", new Recorder());
        awaitEvent(events, "onDisplayAd");
        assertEquals(1, hits("ssp.example /v1.0/getad?", "%22wksplash%22"));
        wk.destroy();
    }

    @Test
    public void aFailedSplashPlatformGivesWayToTheNextOnce() throws Exception {
        StandInServer.emptySlots.add("gwksplashempty");
        // The same score-first order as the banner rotation: the empty WK slot fails first and GDT
        // takes over.
        StandInServer.gioneeConfig = place("gsplashrotate", 3, 1,
                ration(3, "gwksplashempty", 90, 9) + "," + ration(1, "gdt3", 10, 1));
        synced();
        GioneeSplashAd splash = GioneeSplashAd.newInstance(activity, root, "gsplashrotate", new Recorder());
        awaitEvent(events, "onDisplayAd");
        // Only the first two events are compared, because later callbacks such as onClosedAd may
        // still be added.
        assertEquals("[onFailedReceiveAd 6, onDisplayAd]", events.subList(0, 2).toString());
        splash.destroy();
    }

    @Test
    public void appWallShowsItsPlatformsWall() throws Exception {
        // Runs on the default config, which supplies the gwall place.
        synced();
        GioneeAppWall wall = GioneeAppWall.newInstance(activity, "gwall");
        wall.setAppWallListener(new Recorder());
        wall.show();
        awaitEvent(events, "onDisplayAd");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        wall.destroy();
    }

    @Test
    public void deviceInfoStartsOncePerProcess() throws Exception {
        // stopped after its minute, it is not started again on a later day
        DeviceInfoManager info = DeviceInfoManager.getInstance(activity);
        info.start();
        // StopTask is reached by name, and its constructor and runTask are made accessible.
        // Invoking runTask runs the stop step at once on the test thread.
        Constructor<?> stop = Class.forName("com.obtatec.adsdk.business.info.StopTask")
                .getDeclaredConstructor(DeviceInfoManager.class);
        stop.setAccessible(true);
        Method run = stop.getDeclaringClass().getDeclaredMethod("runTask");
        run.setAccessible(true);
        run.invoke(stop.newInstance(info));
        // Clearing the stored time makes the second start() look like a later day. The test
        // asserts nothing: it passes when that call returns without throwing.
        activity.getSharedPreferences("gionee_ad_pre_time", Context.MODE_PRIVATE).edit().clear().commit();
        info.start();
    }

    @Test
    public void rationsGoByScoreFirstThenByWeightOverACycle() throws Exception {
        // Equal weights of 10, but CS scores 9 and GDT scores 1.
        StandInServer.gioneeConfig = place("gpick", 1, 1, ration(1, "gdt1", 10, 1) + "," + ration(2, "cs1", 10, 9));
        synced();
        RationManager rations = new RationManager(activity, "gpick", AdTypeDefine.BANNER);
        // The highest score is picked first, so CS is returned.
        AdRation first = rations.getRation();
        assertEquals(AdPlatformDefine.CS, first.getPlatform());
        rations.recordShow(first.getPlatform());
        // Once CS has had its show, getRation() moves on to GDT.
        assertEquals(AdPlatformDefine.GDT, rations.getRation().getPlatform());
        // Given the CS ration, the weighted pick also returns GDT.
        assertEquals(AdPlatformDefine.GDT, rations.pickWeightedRation(first).getPlatform());
        rations.recordShow(AdPlatformDefine.GDT);
        // each shown as often as its weight allows: the cycle starts again from the best score
        assertEquals(AdPlatformDefine.CS, rations.getRation().getPlatform());
    }

    @Test
    public void theConfigParseRejectsWhatItCantServe() throws Exception {
        // One splash place with a CS and a WK ration, one place switched off with adStatus 0, and
        // one with the unknown adType 9.
        AdConfig config = AdConfigManager.parseServerConfig("{\"verNo\":5,\"status\":1,\"config\":["
                + "{\"gnAdId\":\"s\",\"adType\":3,\"adStatus\":1,\"rations\":[" + ration(2, "cs", 10, 1) + ","
                + ration(3, "wk", 10, 1) + "]},"
                + "{\"gnAdId\":\"off\",\"adType\":1,\"adStatus\":0,\"rations\":[" + ration(1, "gdt", 10, 1) + "]},"
                + "{\"gnAdId\":\"odd\",\"adType\":9,\"adStatus\":1,\"rations\":[]}]}");
        assertEquals(5, config.getVerNo());
        List<AdRation> splash = config.getAdPlace("s", AdTypeDefine.SPLASH).getSortedRations();
        // Of the splash place's two rations, only the WK one is kept.
        assertEquals(1, splash.size());
        assertEquals(AdPlatformDefine.WK, splash.get(0).getPlatform());
        // A place with adStatus 0 keeps no rations, although its config listed one.
        assertEquals(0, config.getAdPlace("off", AdTypeDefine.BANNER).getSortedRations().size());
        // The adType 9 place can still be fetched as a banner, and reports adStatus -10.
        assertEquals(-10, config.getAdPlace("odd", AdTypeDefine.BANNER).getAdStatus());
        try {
            config.getAdPlace("s", AdTypeDefine.BANNER);
            fail();
        } catch (ErrorAdplaceIdException e) {
            // a place asked for as another type
        }
        // A config whose top-level status is 2 parses to no places, whatever its list holds.
        assertEquals(0, AdConfigManager.parseServerConfig("{\"verNo\":6,\"status\":2,\"config\":[]}")
                .getAdPlaces().size());
    }

    @Test
    public void eachPlaceChecksItsStateBeforeItWorks() throws Exception {
        // One place is switched off, one has no rations, one has an unknown type, and one can
        // serve; each is checked in turn below.
        StandInServer.gioneeConfig = "{\"verNo\":8,\"status\":1,\"config\":["
                + "{\"gnAdId\":\"goff\",\"adType\":2,\"adStatus\":0,\"rations\":[]},"
                + "{\"gnAdId\":\"gnone\",\"adType\":3,\"adStatus\":1,\"rations\":[]},"
                + "{\"gnAdId\":\"godd\",\"adType\":9,\"adStatus\":1,\"rations\":[]},"
                + "{\"gnAdId\":\"gon\",\"adType\":2,\"adStatus\":1,\"rations\":[" + ration(1, "gdt", 10, 1) + "]}]}";
        synced();
        GioneeInterstitialAd off = GioneeInterstitialAd.newInstance(activity, "goff");
        off.setInterstitialListener(new Recorder());
        off.loadAd();
        // loadAd on the switched-off place fails at once with 1005.
        assertEquals("[onFailedReceiveAd 1005]", events.toString());

        events.clear();
        GioneeSplashAd.newInstance(activity, root, "gnone", new Recorder());
        // The splash fails with 902 from inside newInstance, before any call on the returned
        // object.
        assertEquals("[onFailedReceiveAd 902]", events.toString());

        events.clear();
        GioneeBannerAdView odd = GioneeBannerAdView.newInstance(activity, "godd");
        odd.setBannerListener(new Recorder());
        // Unlike the two cases above, this failure is posted to the main looper. The looper is
        // idled so that 500 is recorded before the assertion.
        odd.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[onFailedReceiveAd 500]", events.toString());

        events.clear();
        final GioneeInterstitialAd on = GioneeInterstitialAd.newInstance(activity, "gon");
        on.setInterstitialListener(new Recorder());
        // show() is called off the main thread. It gets 901 rather than the 2006 of an unloaded
        // show, so the thread check comes first; join() ensures the callback has run.
        Thread other = new Thread(new Runnable() {
            public void run() {
                on.show();
            }
        });
        other.start();
        other.join();
        assertEquals("[onFailedReceiveAd 901]", events.toString());

        events.clear();
        // With no active network, loadAd fails at once with 2001.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        on.loadAd();
        assertEquals("[onFailedReceiveAd 2001]", events.toString());
    }
}
