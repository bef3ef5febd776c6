/*
 * Draws a corner badge: a filled right triangle over the top-left half of the view, with a short
 * caption rotated -45 degrees across it. The setters only store the text or color and call
 * invalidate, so the shape and the text size are rebuilt from the current width and height on
 * every onDraw.
 */
package com.evnovik.opera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 左上角三角角标：三角形背景色加斜向文字（如“独家”“新”）
 */
public class HOperaLabelView extends View {

    private final Paint mTrianglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private String mPrimaryText = "";

    public HOperaLabelView(Context context) {
        this(context, null);
    }

    public HOperaLabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HOperaLabelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTrianglePaint.setColor(Color.RED);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setPrimaryText(String text) {
        // Null becomes an empty string, so drawText never receives null.
        mPrimaryText = text == null ? "" : text;
        invalidate();
    }

    public void setTriangleBackgroundColor(int color) {
        mTrianglePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        mPath.reset();
        mPath.moveTo(0, 0);
        mPath.lineTo(w, 0);
        mPath.lineTo(0, h);
        mPath.close();
        canvas.drawPath(mPath, mTrianglePaint);

        // 文字沿斜边方向，位于直角与斜边之间
        mTextPaint.setTextSize(Math.min(w, h) / 5f);
        canvas.save();
        // The origin moves to a quarter of the width and height, between the right-angle corner
        // and the hypotenuse. The -45 degree rotation lays the centered text parallel to the
        // hypotenuse in a square view. The baseline offset of a third of the text size lowers the
        // glyphs to sit roughly centered on that point.
        canvas.translate(w / 4f, h / 4f);
        canvas.rotate(-45);
        canvas.drawText(mPrimaryText, 0, mTextPaint.getTextSize() / 3, mTextPaint);
        canvas.restore();
    }
}
