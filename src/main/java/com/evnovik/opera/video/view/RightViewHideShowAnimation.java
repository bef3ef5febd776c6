/*
 * Animation set that fades a view while sliding it horizontally by its own width. Showing moves it
 * from offset width to 0 with alpha 0 to 1, and hiding moves it from 0 to width with alpha 1 to 0.
 * Both parts share one duration. The set is built without a shared interpolator, so the slide
 * keeps its own curve: decelerating when showing and accelerating when hiding. A listener makes
 * the view visible when the animation starts and leaves it VISIBLE or GONE at the end.
 */
package com.evnovik.opera.video.view;

import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public class RightViewHideShowAnimation extends AnimationSet {

    private View animationView;
    private boolean toVisible;

    public RightViewHideShowAnimation(View animationView, boolean toVisible, long duration) {
        super(false);
        this.toVisible = toVisible;
        this.animationView = animationView;

        AlphaAnimation al = null;
        float alpahe0 = 1.0f;
        float alpahe1 = 0.0f;
        if (toVisible) {
            alpahe0 = 0.0f;
            alpahe1 = 1.0f;
        } else {
            alpahe0 = 1.0f;
            alpahe1 = 0.0f;
        }
        al = new AlphaAnimation(alpahe0, alpahe1);
        al.setDuration(duration);
        int horizon0 = 0;
        int horizon1 = 0;
        if (toVisible) {
            // The width is read when the animation is built, so the view must already be laid out;
            // a width of 0 gives a fade with no slide.
            horizon0 = animationView.getWidth();
            horizon1 = 0;
        } else {
            horizon0 = 0;
            horizon1 = animationView.getWidth();
        }
        TranslateAnimation tt = new TranslateAnimation(horizon0, horizon1, 0.0f, 0.0f);
        if (toVisible) {
            tt.setInterpolator(new LinearOutSlowInInterpolator());
        } else {
            tt.setInterpolator(new FastOutLinearInInterpolator());
        }
        tt.setDuration(duration);
        addAnimation(al);
        addAnimation(tt);

        setAnimationListener(new Listener());
    }

    private class Listener implements AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
            animationView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            int v = toVisible ? View.VISIBLE : View.GONE;
            animationView.setVisibility(v);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

}
