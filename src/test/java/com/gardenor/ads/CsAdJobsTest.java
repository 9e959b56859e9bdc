package com.gardenor.ads;

import static com.gardenor.ads.CsBannerTest.broadcast;
import static com.gardenor.ads.CsBannerTest.child;
import static com.gardenor.ads.CsBannerTest.pageLoaded;
import static com.gardenor.ads.CsBannerTest.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static standin.Await.await;
import static standin.Await.awaitEvent;
import static standin.Await.hits;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.gardenor.ads.internal.PopupAd;
import com.gardenor.exception.PBException;
import com.gardenor.util.AppUtil;
import com.gardenor.v4.strings.ToastStrings;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.ApacheClientRunner;
import standin.StandInServer;

@RunWith(ApacheClientRunner.class)
public class CsAdJobsTest {
    private Activity activity;
    private FrameLayout root;
    /**
     * Listener calls may add to this list from other threads while the test reads it. A
     * copy-on-write list lets toString and contains iterate without
     * ConcurrentModificationException.
     */
    private final List<String> events = new CopyOnWriteArrayList<String>();

    @Before
    public void start() throws Exception {
        // The server starts before any ad exists, so the first ad request has something to answer
        // it.
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CsBannerTest.newProcess(activity);
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    /** The view an ad shows on: its core's AdBannerView, once the ad has come. */
    private static ViewGroup bridge(Object ad, String coreField) throws Exception {
        // Reads the ad's private core field, then that core's jsBridge field. The result stays
        // null until the ad has arrived, which is why the awaits poll this method for non-null.
        Field core = ad.getClass().getDeclaredField(coreField);
        core.setAccessible(true);
        Field bridge = Class.forName("com.gardenor.ads.internal.AbstractAdView").getDeclaredField("jsBridge");
        bridge.setAccessible(true);
        return (ViewGroup) bridge.get(core.get(ad));
    }

    private View content() {
        return activity.findViewById(android.R.id.content);
    }

    /**
     * Calls the page's WebViewClient directly, as if the page had followed the link. It then idles
     * the main looper so that UI work posted by the handler runs before the caller asserts.
     */
    private static void link(WebView web, String url) {
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void interstitialLoadsThenShowsAndDismisses() throws Exception {
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setPlacementID("inter1");
        ad.setPublisherId("pub1");
        ad.setDisplayTime(10);
        ad.setCloseMode(1);
        ad.setAdListener(new Recorder(events));
        ad.donotReloadAfterClose();
        ad.loadAd(new AdRequest());
        // Showing before any ad has loaded must throw PBException 2006.
        try {
            ad.showFloatView(activity);
            fail();
        } catch (PBException e) {
            assertEquals(2006, e.getErrorCode());
        }
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return bridge(ad, "core") != null;
            }
        });
        WebView web = webView(bridge(ad, "core"));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Game 2"));
        link(web, "coco://onload");
        assertEquals("[onReceiveAd]", events.toString());
        assertTrue(ad.isReady());

        // another ad, made later and destroyed, leaves this one's reports going, with its own placement
        new AdView(activity, "other1").destroy();
        // This is the show after the destroyed AdView, so the counter hit below must still carry
        // this ad's placement, inter1.
        ad.showFloatView(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[onReceiveAd, onPresentScreen]", events.toString());
        assertNotNull(webView(content()));
        // The countdown label reflects setDisplayTime(10).
        assertNotNull(child(content(), "10秒"));
        // Exactly one show report must reach the counter, with this ad's placement and ad type 2.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return hits("/core/counter?ev=show", "&placeid=inter1", "adtype=2") == 1;
            }
        });
        // Dismissing calls onDismissScreen and removes the ad's WebView from the content.
        ad.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("onDismissScreen"));
        assertNull(webView(content()));
    }

    @Test
    public void interstitialShowsItsInnerAndPreDownloadedAdsAndTellsItsErrors() throws Exception {
        // Turns on pre-download through the "engine" namespace of the settings store, whose file
        // is "gardenor_" + ns.
        activity.getSharedPreferences("gardenor_engine", Context.MODE_PRIVATE).edit().putBoolean("predownload", true)
                .commit();
        final InterstitialAd ad = new InterstitialAd(activity);
        ad.setAdListener(new Recorder(events));
        ad.loadAd(new AdRequest());
        // the pre-download list is asked for 10 s after the first request, and its apk fetched
        new File(AppUtil.getDownloadDir(), "pre1.apk").delete();
        // showPreAd is tried on each poll because the apk arrives only after the delayed list
        // request. Deleting the apk first means the file that shows up was fetched in this run.
        await(new Callable<Boolean>() {
            public Boolean call() {
                ad.showPreAd(activity, 0.8);
                shadowOf(Looper.getMainLooper()).idle();
                return child(content(), "pre1.apk") != null;
            }
        }, 100);
        assertTrue(events.contains("onPresentScreen"));
        ad.dismiss();

        ad.showInnerAd(activity);
        // Clicking the inner list's labelled button must send a ClickList report with et=41 and
        // kind=2.
        child(content(), "更多").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return hits("/core/counter?ev=ClickList", "et=41", "kind=2") >= 1;
            }
        });
        ad.dismiss();
        ad.destroy();

        // destroyed, the ad has nothing loaded to show
        ad.showFloatView(activity);
        // The destroyed ad answers the show through its listener with 2005 instead of throwing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("onFailedToReceiveAd 2005"));

        // the inner list shows before any load; an ad shown in the app's layout leaves it there
        InterstitialAd inner = new InterstitialAd(activity);
        // No loadAd is called, yet the inner list's button is present at once.
        inner.showInnerAd(activity);
        assertNotNull(child(content(), "更多"));
        inner.destroy();
        InterstitialAd inView = new InterstitialAd(activity);
        inView.show(root);
        inView.destroy();
        // destroy on an ad shown in root must not detach root from the activity.
        assertNotNull(root.getParent());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, AppUtil.isNetworkAvailable is false. The 2000 failure is then
        // checked right after loadAd, with no wait, so it is reported during the call.
        shadowOf(cm).setActiveNetworkInfo(null);
        InterstitialAd offline = new InterstitialAd(activity);
        offline.setAdListener(new Recorder(events));
        offline.loadAd(new AdRequest());
        assertTrue(events.contains("onFailedToReceiveAd 2000"));
    }

    @Test
    public void moreGamesLoadShowFillTheButtonsAndGoToTheMarket() throws Exception {
        final MoreGameAd more = new MoreGameAd(activity);
        more.setPublisherId("pub1");
        more.setAdListener(new Recorder(events));
        more.loadAd(new AdRequest());
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return bridge(more, "core") != null;
            }
        });
        pageLoaded(bridge(more, "core"));
        assertTrue(more.isReady());
        // A scale of 1.5 is refused with 2007, while 0.8 below is shown.
        try {
            more.showFloatView(activity, 1.5, "pid1");
            fail();
        } catch (PBException e) {
            assertEquals(2007, e.getErrorCode());
        }
        more.showFloatView(activity, 0.8, "pid1");
        final WebView web = webView(content());
        // After showing, the SDK fills the page's buttons through a javascript:setButton( call.
        // Its decoded argument names the installed state.
        await(new Callable<Boolean>() {
            public Boolean call() {
                String last = shadowOf(web).getLastLoadedUrl();
                return last != null && last.startsWith("javascript:setButton(");
            }
        });
        assertTrue(Uri.decode(shadowOf(web).getLastLoadedUrl()).contains("\"installed\""));
        assertTrue(events.contains("onPresentScreen"));
        more.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("onDismissScreen"));
        assertNull(webView(content()));

        // The banner entry point shows the same loaded page as an overlay.
        more.moregameFromBanner(activity);
        assertNotNull(webView(content()));
        more.dismiss();

        // the switch that an emptied setting key reads sends the in-view show to the market app
        final long market = hits("https api.appmarket.example /update_mini/mini_market.apk");
        more.show(root, "pid2");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return hits("https api.appmarket.example /update_mini/mini_market.apk") == market + 1;
            }
        });
        // showActivity starts AdActivity instead of adding a view.
        more.showActivity(activity, "pid3");
        assertEquals(AdActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // recreated in the other orientation, the ad activity builds its layout again
        ActivityController<AdActivity> shown = Robolectric.buildActivity(AdActivity.class).setup();
        // After a switch to landscape and a recreate, the content must hold exactly one child, so
        // the layout is rebuilt rather than added a second time.
        RuntimeEnvironment.setQualifiers("+land");
        shown.recreate();
        assertEquals(1, ((ViewGroup) shown.get().findViewById(android.R.id.content)).getChildCount());

        // resetReady clears the ready flag that the loaded page set.
        more.resetReady();
        assertFalse(more.isReady());
        more.destroy();
    }

    @Test
    public void popupShowsThePageAndClosesWhenItsCountdownEnds() throws Exception {
        PopupAd popup = new PopupAd(activity);
        popup.setAdListener(new Recorder(events));
        // The popup shows its dialog before its page has loaded, and the page then arrives in the
        // controller's WebView.
        popup.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return webView(bridge(popup, "controller")) != null
                        && shadowOf(webView(bridge(popup, "controller"))).getLastLoadDataWithBaseURL() != null;
            }
        });
        pageLoaded(bridge(popup, "controller"));
        assertTrue(events.contains("onReceiveAd"));
        assertTrue(popup.isReady());
        // After updateBtnState, the test waits until the countdown closes the dialog by itself,
        // which appears as onDismissScreen.
        popup.updateBtnState();
        awaitEvent(events, "onDismissScreen");
        assertFalse(dialog.isShowing());
        popup.resetReady();
        assertFalse(popup.isReady());
        popup.destroy();
    }

    @Test
    public void thePagesLinksClickDownloadListInstallStartAndPage() throws Exception {
        AdView adView = new AdView(activity, "links1");
        root.addView(adView);
        adView.setAdListener(new Recorder(events));
        adView.loadAd(new AdRequest());
        WebView web = pageLoaded(adView);

        // the ad's own link, as the page gives it
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The apk is deleted first, so the file checked later was downloaded by this click.
        new File(AppUtil.getDownloadDir(), "game1.apk").delete();
        link(web, html.split("id=\"ad\" href=\"")[1].split("\"")[0]);
        assertTrue(events.contains("onAdClick"));
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The download runs in the background, so the test waits for its finish broadcast
                // for the game's package. The start broadcast must also have been sent.
                return broadcast(activity, "com.gardenor.action.download_finish", "com.example.game1");
            }
        });
        assertTrue(broadcast(activity, "com.gardenor.action.start_download", "com.example.game1"));
        assertTrue(new File(AppUtil.getDownloadDir(), "game1.apk").exists());

        // clicktype=1 with a page url opens it as the data of a started intent, for http and https
        // alike.
        link(web, "coco://click?clicktype=1&durl=http://service.adnetwork.example/page");
        assertEquals("http://service.adnetwork.example/page",
                shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        link(web, "coco://click?clicktype=1&durl=https://service.adnetwork.example/page");
        assertEquals("https://service.adnetwork.example/page",
                shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        // A click link with no parameters is only fed in; nothing is asserted about it.
        link(web, "coco://click");

        // Of the listed packages, only the installed one, the test app's own, comes back to
        // callback f as {"installed":...}, and com.example.none is left out.
        link(web, "coco://apps?apps=com.example.none," + activity.getPackageName() + "&callback=f");
        String answer = Uri.decode(shadowOf(web).getLastLoadedUrl());
        assertEquals("javascript:f('{\"installed\":\"" + activity.getPackageName() + "\"}')", answer);

        // An install link with evt=3 must produce at least one event report with code 2203.
        link(web, "coco://install?packagename=com.example.game1&evt=3");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return hits("/core/counter?ev=event", "code=2203") >= 1;
            }
        });

        // Starting the app's own package launches its launcher activity, MainActivity.
        link(web, "coco://start?packagename=" + activity.getPackageName());
        assertEquals("com.talsabex.superwing.MainActivity",
                shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // The file is named by the url's last path segment with the query dropped, so
        // .../task1.apk?v=1 becomes task1.apk in the download folder.
        link(web, "coco://taskclick?evt=2&durl=" + Uri.encode("http://service.adnetwork.example/apk/task1.apk?v=1"));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return new File(AppUtil.getDownloadDir(), "task1.apk").exists();
            }
        });

        // The showmore range 0 to 10 is answered through callback g, and its decoded data names
        // com.example.more.
        link(web, "coco://showmore?start=0&end=10&callback=g");
        final WebView page = web;
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(page).getLastLoadedUrl().startsWith("javascript:g(");
            }
        });
        assertTrue(Uri.decode(shadowOf(web).getLastLoadedUrl()).contains("com.example.more"));

        final MoreGameAd more = new MoreGameAd(activity);
        more.loadAd(new AdRequest());
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return bridge(more, "core") != null;
            }
        });
        pageLoaded(bridge(more, "core"));
        // openmoregame lays the loaded more-games page over the banner as the content's last
        // child, which holds the server's "Game 3" page.
        link(web, "coco://openmoregame");
        ViewGroup content = (ViewGroup) content();
        WebView overlay = webView(content.getChildAt(content.getChildCount() - 1));
        assertTrue(shadowOf(overlay).getLastLoadDataWithBaseURL().data.contains("Game 3"));
        more.destroy();

        // With storage removed, an apk click shows the downloadUnavailable toast and sends exactly
        // one event report with code 2205.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        link(web, "coco://click?clicktype=1&durl=" + Uri.encode("http://service.adnetwork.example/apk/game9.apk?v=1"));
        assertEquals(ToastStrings.downloadUnavailable, ShadowToast.getTextOfLatestToast());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return hits("/core/counter?ev=event", "code=2205") == 1;
            }
        });

        // The page's close link ends the banner's screen with onDismissScreen.
        link(web, "coco://close");
        assertTrue(events.contains("onDismissScreen"));
        adView.destroy();
    }

    @Test
    public void anH5PagePausesTheBannerWhileItShows() throws Exception {
        AdView adView = new AdView(activity, "h5banner");
        root.addView(adView);
        adView.setAdListener(new Recorder(events));
        adView.loadAd(new AdRequest());
        WebView web = pageLoaded(adView);
        // openh5 opens a dialog whose WebView loads the decoded redirect url.
        link(web, "coco://openh5?redirect=" + Uri.encode("http://service.adnetwork.example/h5"));
        Dialog h5 = ShadowDialog.getLatestDialog();
        assertTrue(h5.isShowing());
        assertEquals("http://service.adnetwork.example/h5", shadowOf(webView(h5.getWindow().getDecorView())).getLastLoadedUrl());

        // Counts the banner's ad requests. 31 simulated seconds while the h5 dialog shows must add
        // none, and the sleep gives any stray request time to reach the server. Dismissing must
        // then bring exactly one more.
        final long before = hits("/core/url?", "placeid=h5banner");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        Thread.sleep(300);
        assertEquals(before, hits("/core/url?", "placeid=h5banner"));
        h5.dismiss();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return hits("/core/url?", "placeid=h5banner") == before + 1;
            }
        }, 200);
        adView.destroy();
    }

    @Test
    public void theMarketAppStartsOnceItIsInstalled() throws Exception {
        AdView adView = new AdView(activity, "market2");
        root.addView(adView);
        adView.loadAd(new AdRequest());
        WebView web = pageLoaded(adView);
        // With checkActivities on, startActivity throws unless something resolves the intent, so
        // an installer is registered for the mini_market.apk install intent.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent install = new Intent(Intent.ACTION_VIEW).setDataAndType(
                Uri.fromFile(new File(AppUtil.getDownloadDir(), "mini_market.apk")), "application/vnd.android.package-archive");
        ResolveInfo installer = new ResolveInfo();
        installer.activityInfo = new ActivityInfo();
        installer.activityInfo.packageName = "com.android.packageinstaller";
        installer.activityInfo.name = "Installer";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(install, installer);

        final long market = hits("https api.appmarket.example /update_mini/mini_market.apk");
        // clicktype=8 makes the SDK fetch mini_market.apk once. The ad's package rides in the url
        // fragment as pkg.
        link(web, "coco://click?clicktype=8&durl=" + Uri.encode("http://service.adnetwork.example/apk/g8.apk#pkg=com.example.g8&v=1"));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return new File(AppUtil.getDownloadDir(), "mini_market.apk").exists()
                        && hits("https api.appmarket.example /update_mini/mini_market.apk") == market + 1;
            }
        }, 100);

        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.shen.market";
        home.activityInfo.name = "com.anzhuoshangdian.market.ui.Home";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName("com.shen.market", "com.anzhuoshangdian.market.ui.Home")), home);
        // The package-added broadcast for com.shen.market makes the waiting receiver unregister
        // and start the intent the installer kept. The loop drains the started activities and
        // keeps the last one.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.shen.market")));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = null;
        for (Intent next; (next = shadowOf(activity.getApplication()).getNextStartedActivity()) != null;) {
            started = next;
        }
        // The package comes from the click's fragment, and the app id from the page's ad info.
        assertEquals("com.example.g8", started.getStringExtra("EXTRA_ad_package_name"));
        assertEquals("app1", started.getStringExtra("EXTRA_app_id"));

        // the package and the app id last, then no app id
        Field adInfo = web.getClass().getDeclaredField("adInfo");
        // With the market now registered, each click's started intent is checked right after the
        // link, with no wait.
        adInfo.setAccessible(true);
        adInfo.set(web, "adid=109&appid=app9");
        link(web, "coco://click?clicktype=8&durl=" + Uri.encode("http://service.adnetwork.example/apk/g9.apk#pkg=com.example.g9"));
        started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("com.example.g9", started.getStringExtra("EXTRA_ad_package_name"));
        assertEquals("app9", started.getStringExtra("EXTRA_app_id"));
        // Ad info without an appid leaves the EXTRA_app_id extra out of the intent.
        adInfo.set(web, "adid=109");
        link(web, "coco://click?clicktype=8&durl=" + Uri.encode("http://service.adnetwork.example/apk/g9.apk#pkg=com.example.g9"));
        started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("com.example.g9", started.getStringExtra("EXTRA_ad_package_name"));
        assertNull(started.getStringExtra("EXTRA_app_id"));
        adView.destroy();
    }
}
