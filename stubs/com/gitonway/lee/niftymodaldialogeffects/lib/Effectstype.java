// Stands in for the modal dialog library's Effectstype: how the dialog of NiftyDialogBuilder
// enters the screen.
package com.gitonway.lee.niftymodaldialogeffects.lib;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

public enum Effectstype {
    /**
     * Only Fall here; the library's enum has many more entrance effects.
     */
    Fall;

    /** Fall: the dialog drops in from twice its size while fading in. */
    Animation animation(int duration) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(2f, 1f, 2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new AlphaAnimation(0f, 1f));
        set.setDuration(duration);
        return set;
    }
}
