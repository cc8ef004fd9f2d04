/*
 * Fades a view in or out with an AlphaAnimation of the given duration in milliseconds, setting
 * visibility before the fade starts.
 */
package com.callevo.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimationUtils {
    public enum AnimationState {
        STATE_SHOW, STATE_HIDDEN
    }

    /**
     * STATE_SHOW makes the view VISIBLE and fades from 0 to 1. STATE_HIDDEN sets GONE at once and
     * keeps 1 to 0. A null state gives 0 to 0 and leaves visibility unchanged.
     */
    public static void animateVisibility(final View view, AnimationState state, long duration) {
        float from = 1.0f;
        float to = 0.0f;
        if (state == AnimationState.STATE_SHOW) {
            view.setVisibility(View.VISIBLE);
            from = 0.0f;
            to = 1.0f;
        } else if (state == AnimationState.STATE_HIDDEN) {
            view.setVisibility(View.GONE);
        } else {
            from = 0.0f;
        }
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the animation when it ends detaches the finished animation from the
                // view.
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.setAnimation(animation);
        animation.start();
    }
}
