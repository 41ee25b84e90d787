package com.miui.zeus.mimo.sdk.anim;

import android.animation.ObjectAnimator;
import android.view.View;

import com.rendavio.rodlopoa.StringDecoder;

public class ShakeAnimation extends BaseAnimation {
    @Override
    public void play(View target) {
        // Shakes the view by animating one float property through swings of 10, 6 and 3 each way,
        // settling back at 0.
        ObjectAnimator anim = ObjectAnimator.ofFloat(target, StringDecoder.decode(""), new float[]{0.0F, 10.0F, -10.0F, 6.0F, -6.0F, 3.0F, -3.0F, 0.0F});
        this.getAnimatorSet().playTogether(anim);
    }
}
