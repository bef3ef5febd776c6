/*
 * Reports facts about the host app's own package. The constructor loads PackageInfo with
 * signatures once; the version and signature getters fall back to 0 or an empty string when it
 * could not be loaded. getSignature and getCRC compute values from the signing certificate and
 * from classes.dex inside the installed APK.
 */
package cn.valrerex.sdk.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 应用包信息：名称、版本、签名摘要、classes.dex 的 CRC
 */
public class PackageHelper {

    private Context context;
    private PackageInfo packageInfo;

    public PackageHelper(Context context) {
        this.context = context;
        try {
            // GET_SIGNATURES is requested so that getSignature can read packageInfo.signatures.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
    }

    public String getAppName() {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public int getVersionCode() {
        return packageInfo == null ? 0 : packageInfo.versionCode;
    }

    public String getVersionName() {
        return packageInfo == null ? "" : packageInfo.versionName;
    }

    /**
     * 签名证书的 MD5（十六进制）
     */
    public String getSignature() {
        // Only the first certificate is hashed; a missing array yields an empty string.
        if (packageInfo == null || packageInfo.signatures == null || packageInfo.signatures.length == 0) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(packageInfo.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes positive. Each byte becomes two lowercase
                // hex digits, so the result is 32 characters long.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * 安装包中 classes.dex 的 CRC
     */
    public long getCRC() {
        ZipFile zip = null;
        try {
            // getPackageCodePath points at the installed APK, which is read as a zip archive.
            zip = new ZipFile(context.getPackageCodePath());
            ZipEntry entry = zip.getEntry("classes.dex");
            // Returns the CRC-32 stored in the zip entry without reading the dex data. It is 0
            // when the entry is absent or the archive cannot be opened.
            return entry == null ? 0 : entry.getCrc();
        } catch (IOException e) {
            return 0;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
