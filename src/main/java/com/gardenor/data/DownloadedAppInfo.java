package com.gardenor.data;

/**
 * An apk the engine has downloaded: its file in the download dir and the ad it came from.
 */
public class DownloadedAppInfo {
    private final String fileName;
    private final String pid;

    public DownloadedAppInfo(String fileName, String pid) {
        this.fileName = fileName;
        this.pid = pid;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPid() {
        return pid;
    }
}
