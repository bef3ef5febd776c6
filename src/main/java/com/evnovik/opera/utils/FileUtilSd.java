/*
 * createFile points updateFile at the apk inside an appName folder under the external files
 * directory, creating that folder, and records in isCreateFileSucess whether the folder now exists
 * as a directory.
 */
package com.evnovik.opera.utils;

import android.os.Environment;

import java.io.File;

/**
 * 版本更新的安装包文件
 */
public class FileUtilSd {

    public static boolean isCreateFileSucess;

    /** 安装包文件：<外部文件目录>/<app_name>/<app_name>.apk */
    public static File updateFile;

    public static void createFile(String appName) {
        File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? UIUtils.getContext().getExternalFilesDir(null) : null;
        // Without mounted storage the flag becomes false and updateFile keeps its previous value.
        if (root == null) {
            isCreateFileSucess = false;
            return;
        }
        File updateDir = new File(root, appName);
        if (!updateDir.exists()) {
            updateDir.mkdirs();
        }
        updateFile = new File(updateDir, appName + ".apk");
        isCreateFileSucess = updateDir.isDirectory();
    }
}
