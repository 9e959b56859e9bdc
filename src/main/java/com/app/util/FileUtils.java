/*
 * File and directory helpers: stream and file copying with quiet closing, and cache directory
 * paths rooted on external storage when it is mounted, otherwise in the app's internal cache.
 */
package com.app.util;

import android.os.Environment;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * Always returns true, whether the stream was null, closed, or failed to close; a close
     * failure is only logged.
     */
    public static boolean closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e("FileUtils", e.getMessage());
            }
        }
        return true;
    }

    /**
     * Returns true only after the whole stream has been written. If the file exists and
     * cleanExistFile is false, or the stream is null, or the parent directory cannot be made,
     * nothing is written and false is returned. The input stream is closed in every case,
     * including those.
     */
    public static boolean writeStreamToFile(InputStream inputStream, String targetFilePath, boolean cleanExistFile) {
        File targetFile = new File(targetFilePath);
        boolean isSuccess = false;
        FileOutputStream fos = null;
        try {
            if (cleanExistFile && targetFile.exists()) {
                targetFile.delete();
            }

            if (!targetFile.exists() && inputStream != null) {
                if (ensureDirectory(targetFile.getParent())) {
                    int size = 1024;
                    byte[] buf = new byte[size];
                    int i = 0;
                    fos = new FileOutputStream(targetFile);
                    while ((i = inputStream.read(buf)) != -1)
                        fos.write(buf, 0, i);
                    isSuccess = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
            closeQuietly(inputStream);
        }
        return isSuccess;
    }

    /**
     * Builds root + name + separator, for example "<root>/icon/", and returns null when the
     * directory cannot be created or anything throws.
     */
    public static String getCacheDirPath(String name) {
        try {
            StringBuilder sb = new StringBuilder();
            if (isSdCardMounted()) {
                sb.append(getExternalCacheRoot());
            } else {
                sb.append(getInternalCacheRoot());
            }
            String dirPath = sb.append(name).append(File.separator).toString();
            // create dir root if not exist
            if (!ensureDirectory(dirPath)) {
                dirPath = null;
            }
            return dirPath;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.printWarning(e);
            return null;
        }
    }

    public static boolean ensureDirectory(String directory) {
        File dirFile = new File(directory);
        // An existing directory counts as success without calling mkdirs, since mkdirs returns
        // false for a path that already exists.
        return (dirFile.exists() && dirFile.isDirectory()) ? true : dirFile.mkdirs();
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getIconDir() {
        return getCacheDirPath("icon");
    }

    /**
     * Uses the parent of the external cache directory, so names passed to getCacheDirPath are
     * created beside that cache folder, not inside it.
     */
    public static String getExternalCacheRoot() {
        return new StringBuilder(
                String.valueOf(AppUtil.getContext().getExternalCacheDir().getParent()))
                .append("/").toString();
    }

    public static String getInternalCacheRoot() {

        File cacheDir = AppUtil.getContext().getCacheDir();
        return cacheDir == null ? null : new StringBuilder(
                cacheDir.getAbsolutePath()).append("/").toString();
    }

    /**
     * Returns false when the source is missing or the copy throws; in that case the source is
     * never deleted. After a full copy, the source is deleted only when deleteSource is set, and
     * true is returned whatever delete reports.
     */
    public static boolean copyFile(String fromPath, String toPath, boolean deleteSource) {
        boolean result = false;
        File srcfile = new File(fromPath);
        if (srcfile.exists()) {
            File tofile = new File(toPath);

            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                fis = new FileInputStream(srcfile);
                fos = new FileOutputStream(tofile);
                byte[] b = new byte[1024];
                int len;
                while ((len = fis.read(b)) != -1) {
                    fos.write(b, 0, len);
                    fos.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            } finally {
                FileUtils.closeQuietly(fis);
                FileUtils.closeQuietly(fos);
            }
            if (deleteSource) {
                srcfile.delete();
            }
            result = true;
        }
        return result;
    }
}
