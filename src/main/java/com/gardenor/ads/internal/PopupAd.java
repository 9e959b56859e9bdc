/*
 * Every ad call is forwarded to one static MoreGameDialog, so all PopupAd instances share one
 * dialog, listener and load state; building an instance creates that dialog on first use and
 * otherwise only rebinds it to the new context.
 */
package com.gardenor.ads.internal;

import android.content.Context;

import com.gardenor.ads.AdBase;
import com.gardenor.ads.AdRequest;
import com.gardenor.listener.AdListener;

public class PopupAd implements AdBase {
    // Shared by all PopupAd instances; created once, then rebound to the latest context.
    private static MoreGameDialog controller = null;

    public PopupAd(Context context) {
        // Locking on the class keeps two constructors running at once from each creating a dialog.
        synchronized (PopupAd.class) {
            if (controller == null) {
                // The dialog keeps this first instance even after later instances rebind its
                // context.
                controller = new MoreGameDialog(this, context);
            }

            controller.setContext(context);
        }
    }

    @Override
    public void setAdListener(AdListener listener) {
        controller.setAdListener(listener);
    }

    @Override
    public void destroy() {
        controller.destroy();
    }

    public void show() {
        controller.show();
    }

    public void dismiss() {
        controller.dismiss();
    }

    public void resetReady() {
        controller.resetReady();
    }

    public boolean isReady() {
        return controller.isReady();
    }

    public void updateBtnState() {
        controller.updateBtnState();
    }

    @Override
    public synchronized void loadAd(AdRequest adRequest) {
        controller.loadAd(adRequest);
    }

    @Override
    public void setPublisherId(String pid) {
        if (controller != null) {
            controller.setPublisherId(pid);
        }
    }

    public void setSourceFrom(int id) {
        controller.setSourceFrom(id);
    }

}
