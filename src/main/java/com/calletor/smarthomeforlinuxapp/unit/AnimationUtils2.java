/*
 * Plays a one-off TranslateAnimation on a view, moving it from (startX, startY) to (endX, endY) in
 * pixels relative to its own position over duration milliseconds. A null view is logged and
 * ignored.
 */
package com.calletor.smarthomeforlinuxapp.unit;

import android.view.View;
import android.view.animation.TranslateAnimation;

public class AnimationUtils2 {

    public static void startTranslateAnimation(View viewRocker, int startX, int endX, int startY,
                                               int endY, int duration){
        if (viewRocker == null){
            System.out.println("View null");
            return;
        }

        System.out.println("动画开始");

        TranslateAnimation animation =  new TranslateAnimation(startX,endX,startY,endY);
        animation.setDuration(duration);
        viewRocker.setAnimation(animation);
        animation.start();

    }
}
