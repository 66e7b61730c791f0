package com.welrevan.acemusic.player.Animations;

import android.view.View;
import android.view.animation.Animation;

public class FadeAnimation {

    public FadeAnimation(View view, long duration, float fromAlpha, float toAlpha, Animation.AnimationListener listener) {
    }

    public void animate() {
    }
}
