/*
 * Background job that only calls waitUntilEnabled on its ad place, from whichever thread runs it.
 */
package com.obtatec.adsdk.business;

class AdLoopJob extends BackgroundTask {

    final AdPlace adController;

    AdLoopJob(AdPlace adPlace) {
        adController = adPlace;
    }

    @Override
    protected void runTask() {
        adController.waitUntilEnabled();
    }
}
