/*
 * Robolectric tests for MainActivity's calls into the channel, push, pay and user SDK classes, and
 * for the messages it sends back through UnityPlayer. start() clears UnityPlayer.messages, resets
 * EgamePay's paid flag and EgameUser's result, and builds the activity; reset() restores both
 * flags after each test. Tests call a MainActivity method and inspect the last message, the alarms
 * held by AlarmManager's shadow, or log lines by tag, through last(), alarm() and logs().
 * Purchases finish on another thread, so awaitMessage polls the message list while idling the main
 * looper.
 */
package com.talsabex.superwing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.egame.terminal.paysdk.EgamePay;
import cn.jpush.android.api.JPushInterface;
import com.unity3d.player.UnityPlayer;
import egame.terminal.usersdk.EgameUser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

import brasaria.android.channels.Brasaria_Channels_Manage;
import standin.ApacheClientRunner;
import standin.StandInServer;

@RunWith(ApacheClientRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        StandInServer.start();
        UnityPlayer.messages.clear();
        EgamePay.setPaid(false);
        EgameUser.setResult(EgameUser.SIGN_IN);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void reset() {
        EgamePay.setPaid(false);
        EgameUser.setResult(EgameUser.SIGN_IN);
    }

    private String last() {
        // Throws if no message has been sent yet.
        return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }

    /**
     * Finds a scheduled alarm by the request code of its PendingIntent, and returns null when none
     * matches.
     */
    private ScheduledAlarm alarm(int id) {
        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            if (shadowOf(a.operation).getRequestCode() == id) {
                return a;
            }
        }
        return null;
    }

    private List<String> logs(String tag) {
        List<String> out = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    /** Waits for a message from a purchase that runs on another thread. */
    private String awaitMessage(int count) throws InterruptedException {
        // Polls for up to 200 rounds of 50 ms, about 10 s, idling the main looper each round so
        // posted work can run. It returns the last message even if count was never reached.
        for (int i = 0; i < 200 && UnityPlayer.messages.size() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return last();
    }

    @Test
    public void startInitsTheEgameChannelSchedulesTheWheelAndRegistersTheReceiver() {
        assertTrue(OurplamSDK.getInstance().IsInitFinish);
        ScheduledAlarm wheel = alarm(Constants.ACTION_WHEEL_REMINDER);
        long now = System.currentTimeMillis();
        // The wheel alarm must fall within the next 24 hours.
        assertTrue(wheel.getTriggerAtMs() > now && wheel.getTriggerAtMs() <= now + TimeUnit.DAYS.toMillis(1));
        Calendar at = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        at.setTimeInMillis(wheel.getTriggerAtMs());
        String hm = at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE);
        // The time is read in GMT+8 without zero-padding, so a time six minutes past eleven prints
        // as "11:6". It must be one of the three accepted times.
        assertTrue(hm, hm.equals("11:6") || hm.equals("18:0") || hm.equals("10:10"));
        assertFalse(shadowOf(activity.getApplication()).getReceiversForIntent(
                new Intent(MainActivity.MESSAGE_RECEIVED_ACTION)).isEmpty());
    }

    @Test
    public void loginSendsAccountAndTokenAndFailuresSendLoginFail() {
        activity.Login();
        // The account and the token both use the form egame8888001-<digits>, joined by '#'.
        assertTrue(last(), last().matches("MainController\\.LoginResp\\(0301_egame8888001-\\d+#egame8888001-\\d+\\)"));

        // A user result of 7 maps to LoginFail(10), and CANCEL maps to LoginFail(11).
        EgameUser.setResult(7);
        activity.Login();
        assertEquals("MainController.LoginFail(10)", last());

        EgameUser.setResult(EgameUser.CANCEL);
        activity.Login();
        assertEquals("MainController.LoginFail(11)", last());
    }

    @Test
    public void getChannelIdSendsTheChannelsOperatorId() {
        activity.GetChannelId();
        assertEquals("MainController.GetChannelId(10051)", last());
    }

    @Test
    public void setAliasSetsItInJPushAndRetriesAfterTwentySecondsOnTimeout() {
        MainActivity.setAlias(42);
        // The alias call is posted, so the looper is idled before the JPush log is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("setAliasAndTags 42 -> 0", logs("JPush").get(0));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no network, the first attempt leaves a second log line. The retry is the third
        // line, and it appears only after the looper is advanced 20 seconds.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity.setAlias(43);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, logs("JPush").size());
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.SECONDS);
        assertEquals("setAliasAndTags 43 -> 6002", logs("JPush").get(2));
    }

    @Test
    public void setGameInfoReachesTheChannel() {
        MainActivity.SetGameInfo(1, "S1", "7", "hero", "42", 3, "2");
        assertTrue(logs("info").contains("sendRoleInfo result = 1 ,ServerId = 7 ,RoleName = hero ,RoleId = 42"));
    }

    @Test
    public void exitGameFinishesTheActivityOnConfirm() {
        activity.ExitGame();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void enabledUserCenterShowsMoreGameAndOpensTheCenter() {
        activity.ShowGameCenter();
        // Before GetEnableInterface runs, ShowGameCenter does not reach moreGame.
        assertFalse(logs("EgamePay").contains("moreGame"));
        activity.GetEnableInterface();
        assertEquals("MainController.ShowMoreGame()", last());
        activity.ShowGameCenter();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logs("EgamePay").contains("moreGame"));
    }

    @Test
    public void providersNameAndSound() {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperatorName("China Telecom");
        activity.RequestProvidersName();
        assertEquals("MainController.GetProvidersName(China Telecom)", last());
        activity.IsSoundOn();
        assertEquals("MainController.SoundOn()", last());
    }

    @Test
    public void vigorReminderIsScheduledOnPauseAndRemovedOnResume() {
        MainActivity.saveVigorContDownTime(100, 300, 2, 10);
        long before = System.currentTimeMillis();
        controller.pause();
        // 2 points after the one in progress at 10 minutes, plus 300 - 100 seconds left of it.
        long at = alarm(Constants.ACTION_VIGOR_REMINDER).getTriggerAtMs() - before;
        // 2 × 600 s + (300 − 100) s = 1400 s = 1400000 ms from before the pause, with one second
        // of slack either way.
        assertTrue("" + at, at >= 1399000 && at <= 1401000);
        controller.resume();
        assertNull(alarm(Constants.ACTION_VIGOR_REMINDER));
        assertNotNull(alarm(Constants.ACTION_WHEEL_REMINDER));
    }

    @Test
    public void setReminderReschedulesByIdAndSetIsReminderSwitchesPush() {
        MainActivity.setReminder("t", "c", 7, 60);
        // The second call reuses id 7, so only one alarm exists; it fires between 60 and 120
        // seconds from now.
        MainActivity.setReminder("t", "c", 7, 120);
        long at = alarm(7).getTriggerAtMs() - System.currentTimeMillis();
        assertTrue("" + at, at > 60000 && at <= 120000);

        activity.setIsReminder("false");
        assertTrue(JPushInterface.pushStopped);
        // Any value other than "true", here "maybe", leaves push stopped.
        activity.setIsReminder("maybe");
        assertTrue(JPushInterface.pushStopped);
        activity.setIsReminder("true");
        assertFalse(JPushInterface.pushStopped);
    }

    @Test
    public void purchaseIsUnpaidByDefaultAndPaidWhenTheStandInPays() throws Exception {
        MainActivity.onPurchase("gem", 600, "Gem", "60 gems", 5);
        // The unpaid purchase sends PurchaseFail(102) and then CancelPause. The price of 600 is
        // logged as toolsPrice=6.
        assertEquals("MainController.CancelPause()", awaitMessage(2));
        assertEquals("MainController.PurchaseFail(102)", UnityPlayer.messages.get(0));
        assertTrue(logs("EgamePay").get(0).contains("toolsPrice=6"));

        EgamePay.setPaid(true);
        MainActivity.onPurchase("gem", 600, "Gem", "60 gems", 5);
        awaitMessage(4);
        // The last argument, 5, is echoed in PurchaseSuc; the paid run adds messages at indexes 2
        // and 3.
        assertEquals("MainController.PurchaseSuc(5)", UnityPlayer.messages.get(2));

        MainActivity.onPurchaseByNet("gem", 1200, "Gem", "120 gems", 9, 3, "1", 77, 0, "ORD-9", "0301");
        // The net purchase is asserted without waiting. Its order id is passed on as cpParams, and
        // 1200 is logged as toolsPrice=12.
        assertEquals("MainController.PurchaseSuc(9)", UnityPlayer.messages.get(4));
        assertTrue(logs("EgamePay").get(2).contains("cpParams=ORD-9"));
        assertTrue(logs("EgamePay").get(2).contains("toolsPrice=12"));
    }

    @Test
    public void activityResultMinus10001LogsInAgain() {
        // Result code -10001 starts a new login, which sends a fresh LoginResp.
        activity.onActivityResult(1, -10001, null);
        assertTrue(last().startsWith("MainController.LoginResp("));
    }

    @Test
    public void withNoChannelEachJobFailsOrKeepsItsDefault() throws Exception {
        // The channel's static mCharging_Base is set to null by reflection; login and purchase
        // then fail with -1, and sound keeps its default.
        Field base = Brasaria_Channels_Manage.class.getDeclaredField("mCharging_Base");
        base.setAccessible(true);
        base.set(null, null);
        try {
            activity.Login();
            assertEquals("MainController.LoginFail(-1)", last());
            MainActivity.onPurchaseByNet("gem", 600, "Gem", "", 9, 3, "1", 77, 0, "ORD-9", "0301");
            assertEquals("MainController.PurchaseFail(-1)", UnityPlayer.messages.get(1));
            activity.GetEnableInterface();
            activity.ShowGameCenter();
            assertFalse(UnityPlayer.messages.contains("MainController.ShowMoreGame()"));
            activity.IsSoundOn();
            assertEquals("MainController.SoundOn()", last());
        } finally {
            // Re-initialises the channel even when an assertion fails, so later tests still have
            // one.
            Brasaria_Channels_Manage.getInstance().init();
        }
    }
}
