/*
 * Adjusts a view's ancestors after layout by registering a global layout listener that does the
 * work on a layout pass and then removes itself. One helper clears the background and padding of
 * every ViewGroup ancestor; the other centers the view's parent inside its FrameLayout, stretches
 * the container three levels up and clears the container above that. A caught exception also
 * removes the listener, so a failure is not retried on every layout.
 */
package com.cyvenor.tv.lib.scale;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class LayoutUtils {
    /**
     * 透明化控件所有父控件
     */
    public static void applyTransparentParents(final View view) {
        if (view != null) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    try {
                        ViewParent parent = view.getParent();
                        // Walks upward until the parent is not a ViewGroup, so every ViewGroup
                        // ancestor is changed, not only the direct parent.
                        while (parent instanceof ViewGroup) {
                            ViewGroup parentViewGroup = (ViewGroup) parent;
                            parentViewGroup.setBackgroundColor(Color.TRANSPARENT);
                            parentViewGroup.setPadding(0, 0, 0, 0);
                            parent = parentViewGroup.getParent();
                        }

                        // Removing the listener inside the callback keeps the walk from repeating
                        // on every later layout pass.
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Removal is repeated here so a failure does not leave the listener firing
                        // on each layout.
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }
    }

    /**
     * Alias that delegates unchanged to applyTransparentParents.
     */
    @Deprecated
    public static void applyTransparentParentsOld(final View view) {
        applyTransparentParents(view);
    }


    /**
     * 将父控件在其所在的FrameLayout中居中，并将上层容器铺满、根容器透明。注意，所传view一定为FrameLayout的孙控件
     */
    public static void centerParentInScreen(final View view) {
        if (view != null) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    try {
                        // A parent that is not a ViewGroup, or layout params that are not
                        // FrameLayout.LayoutParams, throw ClassCastException, which the catch
                        // turns into removing the listener.
                        ViewGroup parentViewGroup = (ViewGroup) view.getParent();
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) parentViewGroup
                                .getLayoutParams();
                        // Returning here leaves the listener registered, so the attempt is
                        // repeated on the next layout pass.
                        if (layoutParams == null) {
                            return;
                        }
                        layoutParams.gravity = Gravity.CENTER;
                        parentViewGroup.requestLayout();

                        // The view's great-grandparent is the container that gets stretched, and
                        // that container's parent is made transparent; a shorter ancestor chain
                        // ends in the catch.
                        ViewGroup contentView = (ViewGroup) view.getParent().getParent().getParent();
                        if (contentView != null) {
                            ViewGroup.LayoutParams contentViewParam = contentView
                                    .getLayoutParams();
                            if (contentViewParam != null) {
                                contentViewParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                contentViewParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                contentView.requestLayout();

                                ViewGroup rootView = (ViewGroup) contentView.getParent();
                                rootView.setBackgroundColor(Color.TRANSPARENT);
                                rootView.setPadding(0, 0, 0, 0);

                                // The listener is removed only on this path; when contentView or
                                // its layout params are null, the work is retried on later
                                // layouts.
                                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }
    }

}
