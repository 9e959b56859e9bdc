package com.talsabex.superwing;

public class Constants {
    public static final String OURPLAM_PAY_URL = "http://203.0.113.10:8060/api/brasaria_pay";

    public static final String GAME_VERSION = "1.4.0";

    public static final String GAME_RES_VERSION = "1.4.0";

    /**
     * Local notification ids. MainActivity uses ACTION_VIGOR_REMINDER for the vigor reminder and
     * ACTION_WHEEL_REMINDER for the wheel reminder.
     */
    public static final int ACTION_WHEEL_REMINDER = 10001;

    public static final int ACTION_VIGOR_REMINDER = 10002;

    public static final int ACTION_LITTLEWHEEL_REMINDER = 10003;

    public static final int ACTION_BIGWHEEL_REMINDER = 10004;

    public static final int NOTIFICATION_ID = 111111;
}
