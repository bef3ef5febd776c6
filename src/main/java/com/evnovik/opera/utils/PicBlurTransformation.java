/*
 * transform shrinks the source, copies it to a mutable ARGB_8888 bitmap, and blurs its pixel array
 * with three horizontal-then-vertical box passes before writing the pixels back. key includes
 * radius and sampling, so Picasso caches the results separately for each pair.
 */
package com.evnovik.opera.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso 高斯模糊变换：先按 sampling 缩小，再做 3 次半径为 radius 的盒式模糊（近似高斯）
 */
public class PicBlurTransformation implements Transformation {
    private final int radius;
    private final int sampling;

    public PicBlurTransformation(Context context, int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // Integer division with a floor of 1 px: a 1000x600 image with sampling 4 becomes 250x150.
        int width = Math.max(1, source.getWidth() / sampling);
        int height = Math.max(1, source.getHeight() / sampling);
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        Bitmap bitmap = scaled.copy(Bitmap.Config.ARGB_8888, true);
        if (scaled != source) {
            scaled.recycle();
        }
        // Both intermediate bitmaps are recycled because Picasso expects a transformation that
        // returns a new bitmap to recycle the source.
        source.recycle();

        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 3; pass++) {
            // Each pass blurs rows from pixels into buffer and then columns back into pixels, so
            // the final result always ends in pixels.
            boxBlur(pixels, buffer, width, height, true);
            boxBlur(buffer, pixels, width, height, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** 一维盒式模糊：horizontal 为 true 时按行，否则按列；边缘像素重复补齐 */
    private void boxBlur(int[] in, int[] out, int width, int height, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            // Per-channel running sums of the current window; alpha uses an unsigned shift so high
            // alpha values stay positive.
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[index(line, clamp(i, length), width, horizontal)];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Sliding window: write the truncated average, then add the pixel entering on the
                // right and drop the one leaving on the left. With radius 1 the first output is
                // (p0 + p0 + p1) / 3, because clamped indices repeat the edge pixel, and the next
                // window becomes p0 + p1 + p2.
                out[index(line, i, width, horizontal)] =
                        ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int add = in[index(line, clamp(i + radius + 1, length), width, horizontal)];
                int del = in[index(line, clamp(i - radius, length), width, horizontal)];
                a += (add >>> 24) - (del >>> 24);
                r += ((add >> 16) & 0xff) - ((del >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((del >> 8) & 0xff);
                b += (add & 0xff) - (del & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        return horizontal ? line * width + i : i * width + line;
    }

    @Override
    public String key() {
        return "PicBlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
