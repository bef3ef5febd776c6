package com.evnovik.opera.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 用于从大尺寸图片中获取缩略图的类
 */
public class BitmapUtil {
	/**
	 * 计算显示的大小
	 *
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Example: a 1080x1920 image with 480x800 requested gives round(2.25)=2 and round(2.4)=2,
		// so 2. Images within both bounds stay at 1.
		if (height > reqHeight || width > reqWidth) {
			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value, this will guarantee
			// a final image with both dimensions larger than or equal to the
			// requested height and width.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}

	/**
	 * 获取缩小后的图像
	 *
	 * @param filePath
	 *            图像对象绝对路径
	 * @param inSampleSize
	 *            缩放比例，值越大缩放越小，1为原尺寸，0为自动计算
	 * @return Bitmap
	 */
	public static Bitmap getSmallBitmap(String filePath, int inSampleSize) {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass only fills outWidth and outHeight and returns no bitmap.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		// Calculate inSampleSize
		if (inSampleSize != 0) {
			options.inSampleSize = inSampleSize;
		} else {
			// 0 means compute a factor that fits 480 wide by 800 high.
			options.inSampleSize = calculateInSampleSize(options, 480, 800);
		}

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		// The decoder rounds inSampleSize down to a power of two, so a factor of 3 decodes as 2.
		return BitmapFactory.decodeFile(filePath, options);
	}
}
