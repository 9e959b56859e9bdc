/*
 * Quits AdManager's handler thread, ending its looper so no further posted tasks run.
 */
package com.obtatec.adsdk.business;

class QuitThreadTask extends BackgroundTask {

    final AdManager manager;

    QuitThreadTask(AdManager manager) {
        this.manager = manager;
    }

    @Override
    protected void runTask() {
        manager.mainThread.quit();
    }
}
