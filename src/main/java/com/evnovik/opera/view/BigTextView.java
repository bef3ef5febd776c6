/*
 * A TextView that enlarges its text by an app-wide scale factor when the stored font-size
 * preference equals 2. The factor is read at construction. The unscaled size is captured on the
 * first draw, and each later draw sets the size from that captured value.
 */
package com.evnovik.opera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.utils.PreferenceUtil;

public class BigTextView extends AppCompatTextView {
    /**
     * Zero means the base size has not been captured yet. Scaling from this fixed base keeps sizes
     * from compounding: 30 px at a factor of 1.2 stays 36 px on every draw instead of growing
     * further.
     */
    float currentTextSize=0;// 当前字体大小
    /**
     * Read once per instance, so a factor changed later is not picked up by views that already
     * exist.
     */
    float scaleSize=0;
    public BigTextView(Context context) {
        super(context);
        HOperaApp.getInstance();
        scaleSize= HOperaApp.getFontScale();
    }

    public BigTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        HOperaApp.getInstance();
        scaleSize= HOperaApp.getFontScale();
    }

    public BigTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        HOperaApp.getInstance();
        scaleSize= HOperaApp.getFontScale();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(currentTextSize==0){
            currentTextSize=getTextSize();
        }


        //根据用户设置的字体大小 放大字体
         if(PreferenceUtil.getPreferenceUtil().getFontSizeIsBig()==2){
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize*scaleSize);
                Paint paint=getPaint();
                // The paint is updated as well, so this draw pass already uses the scaled size.
                paint.setTextSize(currentTextSize*scaleSize);
         }
        super.onDraw(canvas);
    }
}
