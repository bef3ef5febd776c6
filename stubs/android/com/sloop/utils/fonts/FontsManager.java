/* Stand-in for FontsManager (com.sloop.utils.fonts): loads a typeface from the app's assets when that asset
 * exists and sets it on a TextView or on every TextView inside a ViewGroup; with no such asset it changes nothing. */
package com.sloop.utils.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public final class FontsManager {

    private static Typeface defaultTypeface;

    private FontsManager() {
    }

    public static void initFormAssets(Context context, String fontPath) {
        try {
            InputStream in = context.getAssets().open(fontPath);
            in.close();
            defaultTypeface = Typeface.createFromAsset(context.getAssets(), fontPath);
        } catch (IOException e) {
            defaultTypeface = null;
        } catch (RuntimeException e) {
            defaultTypeface = null;
        }
    }

    public static void changeFonts(View view) {
        if (defaultTypeface == null || view == null) {
            return;
        }
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(defaultTypeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                changeFonts(group.getChildAt(i));
            }
        }
    }
}
