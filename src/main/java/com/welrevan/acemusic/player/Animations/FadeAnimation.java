package com.welrevan.acemusic.player.Animations;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Fades a view from one alpha to another over a duration. The view shows while it fades and is
 * GONE once it has faded out to 0.
 */
public class FadeAnimation {
    private View mView;
    private long mDuration;
    private float mFromAlpha;
    private float mToAlpha;
    private Animation.AnimationListener mListener;

    /**
     * @param listener told of the fade's start and end, or null
     */
    public FadeAnimation(View view, long duration, float fromAlpha, float toAlpha, Animation.AnimationListener listener) {
        mView = view;
        mDuration = duration;
        mFromAlpha = fromAlpha;
        mToAlpha = toAlpha;
        mListener = listener;
    }

    public void animate() {
        AlphaAnimation fade = new AlphaAnimation(mFromAlpha, mToAlpha);
        fade.setDuration(mDuration);
        fade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mView.setVisibility(View.VISIBLE);
                if (mListener != null)
                    mListener.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mToAlpha == 0.0f)
                    mView.setVisibility(View.GONE);
                if (mListener != null)
                    mListener.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (mListener != null)
                    mListener.onAnimationRepeat(animation);
            }
        });
        mView.startAnimation(fade);
    }
}
