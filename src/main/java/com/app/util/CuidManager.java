/*
 * Gives the app a stable identifier, kept first in a private preferences file. When that is empty,
 * createCuid looks for a value in system settings, then in an encrypted Base64 backup file on
 * external storage, and only then generates one. The order keeps an existing value: a value found
 * in settings refreshes the file, a value found in the file is copied back to settings, and a new
 * value goes to both before getCuid caches it.
 */
package com.app.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

public final class CuidManager {
    public static String getCuid() {
        final Context context = AppUtil.getContext();
        SharedPreferences prefs = context.getSharedPreferences("hj_cuid_cache", Context.MODE_PRIVATE);
        // The empty-string default makes a missing entry and an empty one alike trigger creation.
        String cuid = prefs.getString("hj_cuid_cache", "");
        if (TextUtils.isEmpty(cuid)) {
            cuid = createCuid();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("hj_cuid_cache", cuid);
            // commit writes synchronously, so the value is on disk before it is returned, and
            // later calls read it without regenerating.
            editor.commit();
        }
        return cuid;
    }

    private static String createCuid() {

        Logger.debug("**** createCuid ****");
        final Context context = AppUtil.getContext();
        String imei = NetworkUtil.getImei();
        String androidId = DeviceInfo.getAndroidId();
        Logger.debug("imei " + imei);
        Logger.debug("android id = " + androidId);

        String cuid = "";
        String key = "";

        try {
            // Exceptions from the settings lookup are logged and leave cuid as it was, so the
            // backup file is tried next.
            cuid = Settings.System.getString(context.getContentResolver(), key);
            Logger.debug("<<< Try to get CUID from sys : " + cuid);
        } catch (Exception e) {
            Logger.warn("Settings.System.getString or putString failed" + e);
        }

        if (!TextUtils.isEmpty(cuid)) {
            writeBackup(cuid);
        } else {
            cuid = readBackup();

            if (!TextUtils.isEmpty(cuid)) {
                Logger.debug("<<< Get CUID from ext : " + cuid);
                saveToSettings(key, cuid);
            }

            if (TextUtils.isEmpty(cuid)) {
                String uuid = UUID.randomUUID().toString();
                Logger.debug("uuid: " + uuid);
                // The random UUID makes each generated value differ even on identical device ids,
                // and digestUpper always gives 32 uppercase hex characters.
                cuid = AppUtil.digestUpper(imei + androidId + uuid);
                Logger.debug("CUID-generated: " + cuid);
                saveToSettings(key, cuid);
                writeBackup(cuid);
            }
        }

        return cuid;
    }

    /**
     * Overwrites the backup file (append is false) with the AES-encrypted value in Base64 text.
     * Creating the parent directory, writing and encrypting can each fail, and each failure is
     * only logged, so the caller goes on without a backup.
     */
    private static void writeBackup(String cuid) {
        if (!TextUtils.isEmpty(cuid)) {
            String cuidDir = "";
            File file = new File(Environment.getExternalStorageDirectory(), cuidDir);
            FileWriter writer;
            try {
                new File(file.getParent()).mkdirs();
                writer = new FileWriter(file, false);

                byte[] bytes = CipherUtil.aesEncrypt("", "", cuid.getBytes());
                String encoded = Base64Codec.encodeToString(bytes, "utf-8");

                Logger.debug(">>> Write encoded ：\r\n" + encoded);
                writer.write(encoded);
                writer.flush();
                writer.close();
            } catch (IOException e) {
                Logger.warn("Write sdcard backup fail!\r\n" + e);
            } catch (Exception e) {
                Logger.warn("Encode sdcard backup fail!\r\n" + e);
            }
        }
    }

    /**
     * Joins the file's lines without their separators, which also removes the encoder's line
     * breaks, then decodes and decrypts. A missing file, a read error, undecodable text or a
     * decryption failure all end in an empty string, which createCuid treats as no backup.
     */
    private static String readBackup() {
        String cuidDir = "";
        File file = new File(Environment.getExternalStorageDirectory(), cuidDir);
        try {
            FileReader reader = new FileReader(file);
            BufferedReader breader = new BufferedReader(reader);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = breader.readLine()) != null) {
                sb.append(line);
            }
            breader.close();


            String encoded = sb.toString();
            if (!TextUtils.isEmpty(encoded.trim())) {
                String cuid = new String(CipherUtil.aesDecrypt("",
                        "", Base64Codec.decode(encoded.toString().getBytes())));
                return cuid;
            }
        } catch (FileNotFoundException e) {
            Logger.debug("No sdcard backup found!");
        } catch (IOException e) {
            Logger.warn("Read sdcard backup fail!\r\n" + e);
        } catch (Exception e) {
            Logger.warn("Decode sdcard backup fail!\r\n" + e);
        }
        return "";
    }

    private static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Writes only when WRITE_SETTINGS is granted, and it fails silently apart from a log line, so
     * the value may stay only in the backup file and preferences.
     */
    private static void saveToSettings(final String key, String cuid) {
        final Context context = AppUtil.getContext();
        if (hasPermission(context, Manifest.permission.WRITE_SETTINGS)) {
            try {
                Settings.System.putString(context.getContentResolver(), key, cuid);
            } catch (Exception e) {
                Logger.warn("Settings.System.getString or putString failed" + e);
            }
        }
    }

}
