/*
 * Starts an endless pulse on a view, used to draw attention to a button.
 */
package com.dorvenix.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class AnimUtil {
    /** 按钮放大缩小循环动画，clearAnimation 停止 */
    public static void btnLoginAni(View view) {
        // The pivots are 0.5 of the view's own size, so it grows about its centre. With REVERSE,
        // one cycle is 600 ms up to 1.1 and 600 ms back.
        ScaleAnimation anim = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(600);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        view.startAnimation(anim);
    }
}
