/*
 * Loads images into an ImageView with Picasso, optionally blurred through
 * PicBlurTransformation(context, 3, 6). The placeholder and error drawables are applied only when
 * both ids are nonzero. If either id is 0, neither drawable is set.
 */
package com.evnovik.opera.utils;

import android.content.Context;
import android.widget.ImageView;

import com.evnovik.opera.R;
import com.squareup.picasso.Picasso;

public class PicassoUtils {

	public static void loadBlurImageUrl(Context context, String url,
			int loadingImage, int errorImage, ImageView target) {

		// A null or empty url is replaced by a fixed non-empty string, because Picasso rejects an
		// empty path.
		if (url == null || url.equals("")) {
			url = "1235456";
		}
		if (errorImage != 0 && loadingImage != 0) {
			Picasso.with(context).load(url).placeholder(loadingImage)
					.error(errorImage)
					.transform(new PicBlurTransformation(context, 3, 6))
					.into(target);
		} else {
			Picasso.with(context).load(url)
					.transform(new PicBlurTransformation(context, 3, 6))
					.into(target);
		}
	}
	
	public static void loadImageUrl(Context context, String url,
			int loadingImage, int errorImage, ImageView target) {

		if (url == null || url.equals("")) {
			url = "1235456";
		}
		if (errorImage != 0 && loadingImage != 0) {
			Picasso.with(context).load(url).placeholder(loadingImage)
					.error(errorImage)
					.into(target);
		} else {
			Picasso.with(context).load(url)
					.into(target);
		}
	}
	
	public static void loadDrawableBlurIImage(Context context, int urlRes,
			int loadingImage, int errorImage, ImageView target) {
		// A resource id of 0 falls back to R.drawable.icon.
		if (urlRes == 0) {
			urlRes = R.drawable.icon;
		}
		if (errorImage != 0 && loadingImage != 0) {
			Picasso.with(context).load(urlRes).placeholder(loadingImage)
					.error(errorImage).transform(new PicBlurTransformation(context, 3, 6))
					.into(target);
		} else {
			Picasso.with(context).load(urlRes).transform(new PicBlurTransformation(context, 3, 6)).into(target);
		}
	}
	
}
