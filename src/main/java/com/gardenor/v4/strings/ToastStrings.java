/*
 * Toast text shown when a download is asked for but external storage is not mounted.
 */
package com.gardenor.v4.strings;

public class ToastStrings {
    public static final CharSequence downloadUnavailable = "存储卡不可用，无法下载";
}
