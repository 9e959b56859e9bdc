/*
 * Key names for the app's identifier, version and channel settings.
 */
package com.gardenor.v4.settings;

public class SettingKeys {
    public static final String appIdentifier = "app_identifier";
    public static final String appVersion = "app_version";
    public static final String channel = "channel";
}
