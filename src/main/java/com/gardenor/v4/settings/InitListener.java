package com.gardenor.v4.settings;

/**
 * Told when the settings store is ready to read.
 */
public interface InitListener {
    void onReady();
}
