/*
 * Loads pictures as Drawables and turns Bitmaps into Base64 JPEG text. The Drawables use the
 * application's Resources from HOperaApp. Both string methods end in compressToString, which
 * writes a JPEG at the given quality and encodes it with no line breaks. bitmapToString2 first
 * decodes the file at a reduced sample size from calculateInSampleSize, then compresses at quality
 * 40 and recycles the bitmap.
 */
package com.evnovik.opera.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import com.evnovik.opera.HOperaApp;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 图片工具：资源/本地文件转 Drawable，图片压缩后转 Base64 字符串（上传用）
 */
public class PictureUtil {

    /** 上传前压缩到的最大宽高 */
    private static final int MAX_WIDTH = 480;
    private static final int MAX_HEIGHT = 800;

    /** 资源图片转成 Bitmap 再包成 Drawable */
    public static Drawable ResToBitmap(int resId) {
        Resources res = HOperaApp.getMyApplication().getResources();
        return new BitmapDrawable(res, BitmapFactory.decodeResource(res, resId));
    }

    /** 读取本地图片文件，文件不存在或无法解码时返回 null */
    public static BitmapDrawable getImageDrawable(String path) {
        if (!new File(path).exists()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(HOperaApp.getMyApplication().getResources(), bitmap);
    }

    /** Bitmap 转 Base64 字符串 */
    public static String bitmapToString(Bitmap bitmap) {
        return compressToString(bitmap, 100);
    }

    /** 本地图片按比例缩小、压缩后转 Base64 字符串 */
    public static String bitmapToString2(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only fills outWidth and outHeight, so the sample size is known before
        // any pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, MAX_WIDTH, MAX_HEIGHT);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            return null;
        }
        String result = compressToString(bitmap, 40);
        bitmap.recycle();
        return result;
    }

    private static String compressToString(Bitmap bitmap, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Doubles the sample size while halving again still leaves both sides at or above the
        // limits. For a 2000x3000 image, size 2 passes because 1000x1500 is at least 480x800. Size
        // 4 would give 500x750, and 750 is below 800, so 2 is returned.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
