package com.gardenor.engine;

/**
 * The engine's names: its broadcast, its download folder and the settings it reads.
 */
public class EngineConfig {
    /** Sent when the settings are read; extras "interval" (String) and "enable" (boolean). */
    public static final String ACTION_SETTINGS_CHANGED = "com.gardenor.action.settings_changed";
    /** The download folder, under external storage. */
    public static final String DOWNLOAD_DIR = "gardenor/download";
    public static final String MARKET_FILE_NAME = "mini_market.apk";
    public static final String MARKET_URL = "https://api.appmarket.example/update_mini/mini_market.apk#pkg=com.shen.market&dlappv=1";
    public static final String STORE_NS_NAME = "engine";
    public static final String STORE_AD_MODULE = "ad_module";
    public static final String STORE_AD_INTERVAL = "ad_interval";
    public static final String STORE_PREDOWNLOAD = "predownload";
}
