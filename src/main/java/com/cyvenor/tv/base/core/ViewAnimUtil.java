/*
 * Runs short alpha and scale animations on a view through ViewCompat.animate, with 200 ms as the
 * default duration, and ignores null views. The shorter overloads only fill in defaults and
 * delegate to the full fadeIn, fadeOut and animateScale variants.
 */
package com.cyvenor.tv.base.core;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;

/**
 * Basic animation utility that operates on View
 */
public class ViewAnimUtil {
    public static void fadeIn(final View v) {
        fadeIn(v, 200);
    }

    public static void fadeIn(final View v, int durationMillis) {
        if (v != null) {
            // Alpha is reset to 0 before the view becomes VISIBLE, so the fade always starts from
            // transparent, even on a view that was already showing.
            v.setAlpha(0f);
            v.setVisibility(View.VISIBLE);
            // Clearing the listener removes any listener that fadeOut(v, true) attached to this
            // view's animator. Otherwise that listener would set the view GONE at the end of the
            // fade-in.
            ViewCompat.animate(v).alpha(1f)
                    .setDuration(durationMillis)
                    .setListener(null)
                    .start();
        }
    }

    public static void fadeOut(final View v) {
        fadeOut(v, false, 200);
    }

    public static void fadeOut(final View v, boolean setGoneAfterAnim) {
        fadeOut(v, setGoneAfterAnim, 200);
    }

    public static void fadeOut(final View v, boolean setGoneAfterAnim, int durationMillis) {
        if (v != null) {
            // The fade starts from full opacity. Without setGoneAfterAnim, the view ends
            // transparent but stays VISIBLE.
            v.setAlpha(1f);
            ViewPropertyAnimatorCompat vp = ViewCompat.animate(v).alpha(0f).setDuration(durationMillis);
            if (setGoneAfterAnim) {
                vp.setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {

                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        // Only a finished fade hides the view; a cancelled fade leaves it visible
                        // at its partial alpha.
                        view.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                });
            } else {
                vp.setListener(null);
            }
            vp.start();
        }
    }

    public static void scaleFocus(final View v, boolean focus) {
        scaleFocus(v, focus, 200);
    }

    public static void scaleFocus(final View v, boolean focus, int durationMillis) {
        // On focus the view scales to 1.1, which is 10% larger on both axes. On losing focus it
        // animates back to 1 from whatever scale it has.
        animateScale(v, focus, durationMillis, 1.1f);
    }

    public static void animateScale(final View v, boolean focus, int durationMillis, float scale) {
        if (v != null) {
            if (focus) {
                ViewCompat.animate(v).scaleX(scale).scaleY(scale)
                        .setDuration(durationMillis)
                        .start();
            } else {
                ViewCompat.animate(v).scaleX(1f).scaleY(1f)
                        .setDuration(durationMillis)
                        .start();
            }
        }
    }
}
