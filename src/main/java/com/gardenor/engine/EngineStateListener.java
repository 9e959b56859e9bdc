package com.gardenor.engine;

/**
 * Follows the engine's state.
 */
public interface EngineStateListener {
    void onActivated();

    void onDeactivated();

    void onDestroyed();
}
