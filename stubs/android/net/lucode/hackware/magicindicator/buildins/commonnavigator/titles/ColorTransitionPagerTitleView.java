/* Stand-in for MagicIndicator's ColorTransitionPagerTitleView: a title whose colour fades between the normal
 * and the selected colour when its page is selected or left. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;

public class ColorTransitionPagerTitleView extends SimplePagerTitleView {
    private ValueAnimator mAnimator;

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        fadeTo(mSelectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        fadeTo(mNormalColor);
    }

    /**
     * Fades over a fixed 200 ms on selection; the library ties the colour blend to the pager's
     * scroll fraction instead.
     */
    private void fadeTo(int color) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (!isShown()) {
            setTextColor(color);
            return;
        }
        mAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), getCurrentTextColor(), color);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setTextColor((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }
}
