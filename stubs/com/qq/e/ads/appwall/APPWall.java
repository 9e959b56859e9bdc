// Stand-in for the GDT ad SDK (no registry serves it): doShowAppWall opens a plain placeholder
// wall in a dialog.
package com.qq.e.ads.appwall;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

public class APPWall {
    private final Activity activity;

    public APPWall(Activity activity, String appId, String posId) {
        this.activity = activity;
    }

    public void doShowAppWall() {
        TextView wall = new TextView(activity);
        wall.setText("GDT 应用墙");
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(wall);
        dialog.show();
    }
}
