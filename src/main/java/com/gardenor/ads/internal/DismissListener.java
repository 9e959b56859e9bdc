package com.gardenor.ads.internal;

/**
 * Told when a countdown has run out.
 */
interface DismissListener {
    void onDismiss();
}
