/*
 * Writes SDK log messages to the Android log under a prefixed tag and, when a marker directory
 * exists on mounted external storage, also appends each message to a text file inside it. The
 * static initializer decides file logging once, at class load, so creating the directory later has
 * no effect until the class is loaded again. Each logd, loge or logi call checks the enabled flag,
 * writes to Logcat, then hands the message to persistLog, which builds a line with formatLogLine
 * and appends it through logToFile. File errors are caught and printed rather than passed to
 * callers.
 */
package com.obtatec.adsdk.utils;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AdLogger {
    /**
     * Master switch read through isDisabled; when false, each log method returns without writing
     * anywhere.
     */
    private static boolean enabled = true;
	private static boolean fileLogging = false;

	/**
	 * Shared by all threads, and SimpleDateFormat is not thread-safe, hence the synchronized block
	 * in formatLogLine; "SSSS" pads milliseconds to four digits, e.g. 42 ms prints as 0042.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS", Locale.US);

	static {
	    // Runs once at class load, so the check costs nothing on later log calls.
	    if(isLogFileExists()) {
    		fileLogging = true;
    	} 
	}
	
    public static void logToFile(String log) throws Exception {
        // When storage is not mounted the line is dropped silently.
        if(StorageUtils.isExternalStorageMounted()) {
            writeToFile(log);
        }
    }
	
    private static void writeToFile(String log) throws IOException {
        RandomAccessFile writer = null;
        try {
            File file = null;
            String sdcardPath = StorageUtils.getExternalStoragePath();
            // The file sits inside the same marker directory that isLogFileExists checks; the
            // directory is not created here, so opening fails if it has been removed.
            file = new File(sdcardPath + File.separator + "GioneeAd_SDK_" + "1234567890" + "savelog", "AcmeAd_SDK" + ".txt");
            writer = new RandomAccessFile(file, "rw");
            // Seeking to the current length makes every write append instead of overwriting from
            // offset 0.
            writer.seek(file.length());
            // getBytes uses the platform default charset.
            writer.write(log.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Utils.closeIOStream(writer);
        }
    }

    /**
     * Example: on thread "main" with methodName "load" this returns "main-> load() ", trailing
     * space included.
     */
    public static String formatMethodTag(String methodName) {
        StringBuffer sb = new StringBuffer();
        try {
            Thread currentThread = Thread.currentThread();
            sb.append(currentThread.getName());
            sb.append("-> ");
            sb.append(methodName);
            sb.append("()");
            sb.append(" ");
        } catch (Exception e) {
            loge("LogUtils" ,e.getMessage());
        }
        return sb.toString();
    }
    
    private static boolean isLogFileExists() {
        boolean result = false;
        if(StorageUtils.isExternalStorageMounted()) {
            String sdcardPath = StorageUtils.getExternalStoragePath();
            File file = new File(sdcardPath + "GioneeAd_SDK_" + "1234567890" + "savelog");
            if (file.exists()) {
                result = true;
            }
        }
        return result;
    }

    public static boolean isDisabled() {
        return !enabled;
    }
   
    /**
     * The message comes before the level and the tag follows the last bracket, e.g. tag "Net", msg
     * "hello", level "D" gives "[<time>][hello][D]Net" plus a newline.
     */
    private static String formatLogLine(String tag, String msg, String logLevel) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        synchronized (dateFormat) {
            sb.append(dateFormat.format(Calendar.getInstance().getTime()));
        }
        sb.append("][");
        sb.append(msg);
        sb.append("][");
        sb.append(logLevel);
        sb.append("]");
        sb.append(tag);
        sb.append("\n");
        return sb.toString();
    }
    
    private static void persistLog(String msg, String tag, String logLevel) {
        // fileLogging was fixed at class load, so this is the only gate on file output.
        if (fileLogging) {
            try {
                logToFile(formatLogLine(tag, msg, logLevel));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void logd(String tag, String msg) {
        if (!isDisabled()) {
            // The shared prefix lets all SDK output be filtered by one tag prefix.
            Log.d("Acme_AD." + tag, msg);
            persistLog(msg, tag, "D");
        }
    }

    public static void loge(String tag, String msg) {
        if (!isDisabled()) {
            Log.e("Acme_AD." + tag, msg);
            persistLog(msg, tag, "E");
        }
    }
    
    /**
     * The exception text is appended to msg with no separator and its stack trace goes to standard
     * error; the persisted line holds only msg.
     */
    public static void loge(String tag, String msg, Throwable e) {
        if (!isDisabled()) {
            Log.e("Acme_AD." + tag, msg + e.toString());
            e.printStackTrace();
            persistLog(msg, tag, "E");
        }
    }
    
    public static void logi(String tag, String msg) {
        if (!isDisabled()) {
            Log.i("Acme_AD." + tag, msg);
            // The level letter here is a lowercase "i", unlike "D" and "E".
            persistLog(msg, tag, "i");
        }
    }
    
}
