package com.miui.zeus.mimo.sdk.anim;

import android.animation.AnimatorSet;
import android.view.View;

/** An animation of a view, built into one {@link AnimatorSet}. */
public abstract class BaseAnimation {
    private final AnimatorSet animatorSet = new AnimatorSet();

    public abstract void play(View target);

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }
}
