/*
 * Holds one image as a Bitmap, a network URL and a file path.
 */
package com.evnovik.opera.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class UploadImgBean implements Serializable {
    /**
     * Marked transient, so Java serialization skips it and a restored object has a null bitmap.
     */
    public transient Bitmap bitmap;
    public String netUrl;
    public String filePath;
}
