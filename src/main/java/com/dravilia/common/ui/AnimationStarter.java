/*
 * Starts a frame animation from a pre-draw listener, so it begins when the view is about to draw;
 * returning true lets each draw go ahead.
 */
package com.dravilia.common.ui;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;

final class AnimationStarter implements ViewTreeObserver.OnPreDrawListener {
    final AnimationDrawable animation;

    AnimationStarter(AnimationDrawable animation) {
        this.animation = animation;
    }

    @Override
    public boolean onPreDraw() {
        animation.start();
        return true;
    }
}
