/*
 * Hosts the Unity game and connects it to the Brasaria_Entry and OurplamSDK payment and login
 * layer, JPush push and local notifications, and DataEye analytics. Each lifecycle callback is
 * forwarded to those SDKs, and Unity calls the public methods, most of which hop onto the UI
 * thread before calling an SDK. Results go back through send* helpers to MainController. The
 * static fields mContext and mHandler are only set in onCreate, so the static methods work only
 * after it has run. Vigor state saved by saveVigorContDownTime is what onPause turns into a local
 * reminder.
 */
package com.talsabex.superwing;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.jpush.android.data.JPushLocalNotification;

import com.dataeye.DCAccount;
import com.dataeye.DCAgent;
import com.unity3d.player.UnityPlayer;

import java.util.Calendar;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.tools.android.logs.Logs;

/**
 * Hosts the Unity player and connects it to the Brasaria SDK, JPush and DataEye. Results go back to
 * the Unity object MainController through UnitySendMessage, which takes a single string argument.
 */
public class MainActivity extends UnityPlayerNativeActivity {
    public static final String MESSAGE_RECEIVED_ACTION = "com.talsabex.superwing.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    /**
     * Seconds since the epoch, stored as save time minus the elapsed seconds Unity reported, so
     * that now minus timeNext gives the seconds elapsed since that reference.
     */
    public static long timeNext = 0; //冷却结束时间
    public static int vigor = 0; //当前体力
    /**
     * Minutes needed per vigor point; onPause multiplies it by 60 to get seconds.
     */
    public static int interval = 10;
    /**
     * Seconds still needed for the point in progress at the moment saveVigorContDownTime ran.
     */
    public static long vigor_recover_timestamp; //体力回复剩余时间
    public boolean IsReminder = true;
    /**
     * Delay in seconds last computed by onPause for the vigor reminder.
     */
    public int time = 0;
    private AlarmManager alarmWheelMgr;
    private PendingIntent pendingIntent;
    public static String TAG = "TAG";

    /**
     * Set to true only by GetEnableInterface and never reset, so it stays true for the activity's
     * lifetime once it has been enabled.
     */
    public boolean cangocenter;//是否能够从内部访问推广
    public NotificationManager notificationManager;
    private static final int MSG_SET_ALIAS = 1001;
    /**
     * Created in onCreate on the UI thread, so alias requests posted from setAlias or the retry
     * below run on the main looper.
     */
    private static Handler mHandler;

    /**
     * Static reference to the running activity, which lets the static Unity entry points reach
     * JPush without an instance.
     */
    private static MainActivity mContext;
    private MessageReceiver mMessageReceiver;

    /**
     * Result code 6002 re-posts the same alias, so retries repeat every 20 seconds until a
     * different code arrives. Every other code, success included, ends the attempt without further
     * action.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 6002:
                    // 超时，20秒后重试
                    mHandler.sendMessageDelayed(
                            mHandler.obtainMessage(MSG_SET_ALIAS, alias), 20 * 1000);
                    break;

                default:
                    break;
            }

        }

    };

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be assigned before the SDK init, the handler and reminderWheel, because all of them
        // use mContext.
        mContext = this;

        DCAgent.setReportMode(2);

        OurplamSDK.getInstance().init(mContext);

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_SET_ALIAS:				
                        Log.d(TAG, "Set alias in handler.");
                        // 调用 JPush 接口来设置别名。
                    
                        JPushInterface.setAliasAndTags(mContext,
                                (String) msg.obj,
                                null,
                                mAliasCallback);
                        break;

                    default:
                        Log.i(TAG, "Unhandled msg - " + msg.what);
                }
            }
        };

        // Schedules the daily wheel notification each time the activity is created, under the
        // fixed ACTION_WHEEL_REMINDER id.
        reminderWheel();

        // Paired with the unregisterReceiver call in onDestroy.
        registerMessageReceiver();//注册广播接受者
    }

    protected void onDestroy(){
        super.onDestroy();

        //下线
        Brasaria_Entry.getInstance(MainActivity.this).Brasaria_Logout();

        Brasaria_Entry.getInstance(MainActivity.this).Brasaria_onDestroy();

        DCAccount.logout();
        DCAgent.onKillProcessOrExit();
        
        if (alarmWheelMgr != null) {
            alarmWheelMgr.cancel(pendingIntent);
        }

        JPushInterface.clearAllNotifications(mContext);

        JPushInterface.onKillProcess(mContext);

        if (mMessageReceiver != null) {
            unregisterReceiver(mMessageReceiver);
        }
    }

    //退到后台活着锁屏
    @Override
    protected void onPause() {
        super.onPause();
        DCAgent.onPause(this);
        JPushInterface.onPause(mContext);
        Brasaria_Entry.getInstance(MainActivity.this).Brasaria_onPause();
        // Because timeNext is the save time minus the reported elapsed time, secondTime equals
        // that elapsed time plus the seconds spent since the save.
        long secondTime = System.currentTimeMillis() / 1000 - timeNext;
        // Counts the points still missing below 5 after the one in progress, at interval minutes
        // each, plus what remains of the current point. For example, vigor 2, interval 10, recover
        // 300 and secondTime 100 give 2*600 + 200 = 1400 seconds.
        time = (5 - vigor - 1) * interval * 60 + (int) (vigor_recover_timestamp - secondTime);
        // A result of zero or less means no wait remains, so no notification is scheduled.
        if (time > 0) {
            setReminder(true, "超级飞侠", "超级飞侠体力已恢复，等待你的指挥！", time);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(mContext);
        DCAgent.onResume(this);
        Brasaria_Entry.getInstance(MainActivity.this).Brasaria_onResume();

        // Cancels the reminder scheduled in onPause, so it only fires if the game stays in the
        // background. The wheel reminder has its own id and stays.
        JPushInterface.removeLocalNotification(mContext, Constants.ACTION_VIGOR_REMINDER);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Brasaria_Entry.getInstance(MainActivity.this).Brasaria_onRestart();

    }

    @Override
    protected void onStart() {
        super.onStart();
        Brasaria_Entry.getInstance(MainActivity.this).Brasaria_onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Brasaria_Entry.getInstance(MainActivity.this).Brasaria_onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logs.i("info","onConfigurationChanged");
        Brasaria_Entry.getInstance(MainActivity.this).Brasaria_onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logs.i("info","onActivityResult");
        Brasaria_Entry.getInstance(MainActivity.this).Brasaria_onActivityResult(requestCode, resultCode, data);
    }

    public void Login()
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG, "Login");
                // The init flag is set just before Brasaria_Login runs on the UI thread.
                OurplamSDK.getInstance().IsInitFinish = true;
                Brasaria_Entry.getInstance(MainActivity.this).Brasaria_Login();
            }
        });
    }

    public void GetChannelId()
    {
        // Unlike most bridge methods, this one runs on the caller's thread and replies to Unity
        // synchronously.
        String channelId =  Brasaria_Entry.getInstance(MainActivity.this).getOpId();
        Log.d(TAG, "渠道id: " + channelId);
        UnityPlayer.UnitySendMessage("MainController", "GetChannelId", channelId);

    }

    public static void setAlias(final int playerID)
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                // The player id becomes its decimal string, and the handler then passes it to
                // JPush as the alias.
                mHandler.sendMessage(
                        mHandler.obtainMessage(MSG_SET_ALIAS, playerID+""));

            }
        });
    }

    public static void SetGameInfo(final int type,final String gameservername,final String gameserverid,final String rolename,final String roleid,final int rolelv,final String roleviplv)
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                // The role level is passed as a decimal string. All other values pass through
                // unchanged.
                OurplamSDK.getInstance().Brasaria_SetGameInfo(type, gameservername, gameserverid, rolename, roleid, rolelv+"", roleviplv);
            }
        });
    }

    public void ExitGame()
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG, "ExitGame");
                // Always asks the SDK exit flow with true.
                Brasaria_Entry.getInstance(MainActivity.this).Brasaria_ExitGame(true);
            }
        });
    }

    /**
     * 是否显示账号中心或活动中心，后台开启显示
     *
     *
     */
    public void GetEnableInterface()
    {

        // A JSON object with a UserCenter key is expected. If the key is missing or the text does
        // not parse, a JSONException is printed and cangocenter keeps its value.
        String enable = Brasaria_Entry.getInstance(MainActivity.this).Brasaria_GetEnableInterface();
        Logs.i("info", "enable == " + enable);
        JSONObject result;
        try {
            result = new JSONObject(enable);
            String userCenter = result.getString("UserCenter");//账号中心
            // Any value other than Enabled leaves the flag unchanged and sends nothing to Unity.
            if ("Enabled".equals(userCenter)) {
                cangocenter = true;
                sendShowGameCenter();
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    public void OnGamePause(){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG, "ExitGame");

            }
        });
    }

    public void ShowGameCenter(){
        // Does nothing until GetEnableInterface has seen UserCenter set to Enabled.
        if (cangocenter) {
            Brasaria_Entry.getInstance(MainActivity.this).Brasaria_GoCenter();

        }
    }
    public void sendLoginMessage(String strAccountID, String strToken){
        // Both values are packed into one string joined by '#'; for example, account 42 and token
        // abc become "42#abc".
        UnityPlayer.UnitySendMessage("MainController", "LoginResp", strAccountID + "#" + strToken);
    }

    public void sendPurchaseInfo(int Brasaria_OrderId){
        UnityPlayer.UnitySendMessage("MainController", "PurchaseSuc", Brasaria_OrderId + "");
    }

    public void sendLoginFailMsg(String msg){
        UnityPlayer.UnitySendMessage("MainController", "LoginFail", msg);
    }

    public void sendPurchaseFail(String msg){
        UnityPlayer.UnitySendMessage("MainController", "PurchaseFail", msg);
    }

    public void sendShowGameCenter(){
        UnityPlayer.UnitySendMessage("MainController", "ShowMoreGame", "");
    }

    //获取渠道名字
    public  void RequestProvidersName(){
        // Concatenating with an empty string turns a null name into the text "null" rather than
        // passing null to Unity.
        UnityPlayer.UnitySendMessage("MainController", "GetProvidersName", "" + OurplamSDK.getInstance().getProvidersName());
    }

    public void sendCancelPause(){
        UnityPlayer.UnitySendMessage("MainController", "CancelPause", "");
    }

    public void IsSoundOn(){
        boolean openmusic = Brasaria_Entry.getInstance(MainActivity.this).Brasaria_EnableMusic();
        if(openmusic){
            UnityPlayer.UnitySendMessage("MainController", "SoundOn", "");
        }else{
            UnityPlayer.UnitySendMessage("MainController", "SoundOff", "");
        }
    }

    /**
     * The four values are written on the UI thread, the same thread that later reads them in
     * onPause.
     */
    public static void saveVigorContDownTime(final int time, final int recover_timestamp, final int user_vigor, final int intervalNum){
        Log.d(TAG, "saveVigorContDownTime time is: " + time + " recover_timestamp = " +recover_timestamp+ " interval = " + interval);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Stores now minus the elapsed seconds, for example now 1000 and time 30 give 970,
                // so later readings of elapsed time include the 30 already counted.
                timeNext = System.currentTimeMillis()/1000 - time;
                vigor_recover_timestamp = recover_timestamp;
                vigor = user_vigor;
                interval = intervalNum;
            }
        });
    }
    public void setIsReminder(String isReminder){
        // Strings other than "false" and "true" change nothing. A null argument throws
        // NullPointerException.
        if(isReminder.equals("false")){
            IsReminder = false ;
            JPushInterface.stopPush(this);
        }else if (isReminder.equals("true")){
            IsReminder = true;
            JPushInterface.resumePush(this);
        }
    }

    public void setReminder(boolean bool, String title, String msg,int time){
        JPushLocalNotification ln = new JPushLocalNotification();
        ln.setBuilderId(0);
        ln.setContent(msg);
        ln.setTitle(title);
        // The fixed id is what lets onResume remove this pending notification.
        ln.setNotificationId(Constants.ACTION_VIGOR_REMINDER);
        // time is in seconds and time * 1000 is int arithmetic, so the product only fits while
        // time stays at or below 2147483.
        long triggerTime = System.currentTimeMillis() + time * 1000;
        ln.setBroadcastTime(triggerTime);
        JPushInterface.addLocalNotification(mContext, ln);
    }

    public static void setReminder(final String title, final String content, final int id, final int time){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Any pending notification with the same caller-chosen id is removed first, so
                // calling again replaces it.
                JPushInterface.removeLocalNotification(mContext, id);
                JPushLocalNotification ln = new JPushLocalNotification();
                ln.setBuilderId(0);
                ln.setContent(content);
                ln.setTitle(title);
                ln.setNotificationId(id);
                // Same int range as above: time must not exceed 2147483 seconds.
                long triggerTime = System.currentTimeMillis() + time * 1000;
                ln.setBroadcastTime(triggerTime);
                JPushInterface.addLocalNotification(mContext, ln);
            }
        });

    }

    private void reminderWheel() {

        long time = 0;

        long systemTime = System.currentTimeMillis();

        Calendar calendar = Calendar.getInstance();

        // The instant is set before the zone is switched, so it is kept, and later field reads and
        // writes are interpreted in GMT+8.
        calendar.setTimeInMillis(System.currentTimeMillis());
        // This log shows the hour and minute in the device's default zone, because the GMT+8 zone
        // is applied only on the next line.
        Log.d(TAG,"hour is = " + calendar.get(Calendar.HOUR_OF_DAY) + " minitu = " + calendar.get(Calendar.MINUTE) + " millisecond is " + calendar.get(Calendar.MILLISECOND));
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));


        //第一次提醒时间
        calendar.set(Calendar.HOUR_OF_DAY, 11);
        calendar.set(Calendar.MINUTE, 6);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long selectTime = calendar.getTimeInMillis();
        Log.d(TAG, "systemTime = " + systemTime + " selectTime = " + selectTime + " 时差为： " + (selectTime - systemTime));
        // Picks the first slot not yet passed in GMT+8, in the order 11:06 today, 18:00 today,
        // then 10:10 tomorrow. For example, at 12:00 the 18:00 slot is chosen, a delay of six
        // hours, and at 19:00 the reminder moves to the next morning.
        if (systemTime > selectTime) {
            // The calendar is reset to now because the earlier set calls moved its fields to
            // 11:06.
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            //第二次提醒时间
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.HOUR_OF_DAY, 18);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            selectTime = calendar.getTimeInMillis();
            if (systemTime > selectTime) {
                // The day is advanced first, so the 10:10 fields apply to the next calendar day,
                // including across month ends.
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                //次日提醒时间
                calendar.set(Calendar.HOUR_OF_DAY, 10);
                calendar.set(Calendar.MINUTE, 10);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                selectTime = calendar.getTimeInMillis();
            }
        }

        // This delay is in milliseconds, unlike the seconds taken by setReminder.
        time =  selectTime - systemTime;

        JPushLocalNotification ln = new JPushLocalNotification();
        ln.setBuilderId(0);
        ln.setContent("获得一次幸运转盘机会，快来试试手气吧！");
        ln.setTitle("超级飞侠");
        ln.setNotificationId(Constants.ACTION_WHEEL_REMINDER);
        // The delay is added to a fresh clock reading, so the trigger lands at selectTime plus the
        // few milliseconds spent since systemTime was read.
        long triggerTime = System.currentTimeMillis() + time;
        ln.setBroadcastTime(triggerTime);
        JPushInterface.addLocalNotification(mContext, ln);
    }

    public static void onPurchase(final String propId, final int price, final String propName, final String propDesc,final int id) {
        Log.d(TAG, "onPurchase222, propId = " + propId +  " ,price = " + price + " ,propName = " + propName + " ,propDesc = " + propDesc);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                OurplamSDK.getInstance().onPurchase(propId, price, propName, propDesc, id);
            }
        });
    }

    public static void onPurchaseByNet(final String propId, final int price, final String propName, final String propDesc,final int id,final int lv,final String vipLv,final int uid, final int time, final String orderId, final String platform) {
        Log.d(TAG, "onPurchaseByNet, propId = " + propId +  " ,price = " + price + " ,propName = " + propName + " ,propDesc = " + propDesc + " lv = " + lv + " vipLv = " + vipLv + " platformId = "+ platform);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                // The level is converted to a decimal string, and every other argument is
                // forwarded unchanged on the UI thread.
                OurplamSDK.getInstance().onPurchaseByNet(propId, price, propName, propDesc, id, lv+"",vipLv,uid,time,orderId,platform);
            }
        });
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only intents with MESSAGE_RECEIVED_ACTION are read. The message extra is formatted
            // into local text, for example "hi" becomes "message : hi\n".
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String message = intent.getStringExtra(KEY_MESSAGE);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append(KEY_MESSAGE + " : " + message + "\n");
            }
        }
    }

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority 1000 places this receiver early when the broadcast is ordered.
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

}
