/*
 * Logs every uncaught exception, then passes it to the default handler that was installed when
 * this object was constructed, or ends the process with exit status 10 when there was none.
 */
package com.obtatec.adsdk.exception;

import com.obtatec.adsdk.utils.AdLogger;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;
    public static final String TAG = CrashHandler.class.getName();

    public CrashHandler() {
    	defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
    	AdLogger.loge(TAG, AdLogger.formatMethodTag("uncaughtException"), ex);

        if (defaultHandler != null) {
        	defaultHandler.uncaughtException(thread, ex);
        } else {
            System.exit(10);
        }
    }

}
