/*
 * Keeps one lazily chosen root directory and hands out subdirectories of it, creating them on
 * demand; getPath first initializes the root through UIUtils.getContext if initFileDir has not
 * run. It also sums file sizes recursively, formats byte counts and empties directories.
 */
package com.evnovik.opera.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 应用文件目录：下载、图片缓存等都在同一个根目录下
 */
public class FileUtils {

    /** 图片缓存目录 */
    public static final String IMAGE_CACHE = "/evnovik/image/";

    /** 下载目录 */
    private static final String DOWNLOAD = "/evnovik/download/";

    private static File rootDir;

    /** 根目录：外部存储可用时用应用的外部文件目录，否则用内部文件目录 */
    public static void initFileDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(null);
        }
        rootDir = dir != null ? dir : context.getFilesDir();
        getPath(DOWNLOAD);
        getPath(IMAGE_CACHE);
    }

    /** 根目录下的子目录，不存在时创建 */
    public static File getPath(String path) {
        if (rootDir == null) {
            initFileDir(UIUtils.getContext());
        }
        // The leading slash in paths such as IMAGE_CACHE does not escape the root, because
        // File(parent, child) resolves the child under rootDir.
        File file = new File(rootDir, path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /** 文件或目录的大小（字节） */
    public static long getFileSizes(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null for unreadable entries, which then count as 0 bytes.
        if (children != null) {
            for (File child : children) {
                size += getFileSizes(child);
            }
        }
        return size;
    }

    /** 字节数转为 B/K/M/G */
    public static String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Units step by 1024 and keep two decimals, with the decimal mark of the default locale:
        // 1536 gives 1.50K and 1048576 gives 1.00M.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1048576) {
            return df.format(size / 1024.0) + "K";
        } else if (size < 1073741824) {
            return df.format(size / 1048576.0) + "M";
        } else {
            return df.format(size / 1073741824.0) + "G";
        }
    }

    /** 删除目录下的全部文件（保留目录本身） */
    public static void deleteAllFiles(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Subdirectories are emptied first because File.delete removes only empty directories;
            // failed deletions are ignored.
            if (child.isDirectory()) {
                deleteAllFiles(child);
            }
            child.delete();
        }
    }
}
