package com.gardenor.v4.market;

import android.content.Context;

class PendingIntentLauncher implements Runnable {
    final PackageAddReceiver receiver;
    final Context context;

    PendingIntentLauncher(PackageAddReceiver receiver, Context context) {
        super();
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void run() {
        context.startActivity(receiver.installer.fallbackIntent);
    }
}
