/* Stand-in for MagicIndicator's LinePagerIndicator: a (rounded) line under the selected tab title, as wide as
 * the title (MODE_MATCH_EDGE) or as its text (MODE_WRAP_CONTENT). */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();
    private final float mLineHeight;
    private int mMode = MODE_MATCH_EDGE;
    private float mRoundRadius;
    private List<Integer> mColors;
    private int mIndex;
    private View mTitle;

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = UIUtil.dip2px(context, 3);
    }

    /**
     * The line jumps straight to the newly selected title; the library's indicator instead slides
     * between titles and blends its colours as the pager scrolls.
     */
    @Override
    public void onPageSelected(int index, View selectedTitle) {
        mIndex = index;
        mTitle = selectedTitle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTitle == null) {
            return;
        }
        float left = mTitle.getLeft();
        float right = mTitle.getRight();
        if (mMode == MODE_WRAP_CONTENT && mTitle instanceof TextView) {
            TextView title = (TextView) mTitle;
            float textWidth = title.getPaint().measureText(title.getText().toString());
            float center = (left + right) / 2;
            left = center - textWidth / 2;
            right = center + textWidth / 2;
        }
        mPaint.setColor(mColors == null || mColors.isEmpty() ? Color.BLACK : mColors.get(mIndex % mColors.size()));
        mLineRect.set(left, getHeight() - mLineHeight, right, getHeight());
        canvas.drawRoundRect(mLineRect, mRoundRadius, mRoundRadius, mPaint);
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
        invalidate();
    }

    public void setColors(Integer... colors) {
        mColors = Arrays.asList(colors);
        invalidate();
    }
}
