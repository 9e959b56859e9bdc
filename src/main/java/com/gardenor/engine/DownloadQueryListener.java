package com.gardenor.engine;

/**
 * Told when the engine's downloading and downloaded lists are ready to read.
 */
public interface DownloadQueryListener {
    void onDownloadingAppQueryDone(boolean appendMode);

    void onDownloadedAppQueryDone(boolean appendMode);
}
