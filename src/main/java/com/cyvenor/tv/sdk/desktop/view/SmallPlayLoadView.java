/*
 * Shows a frame-by-frame loading animation as the view's background and runs it only while the
 * view is set visible, stopping it for any other visibility.
 */
package com.cyvenor.tv.sdk.desktop.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.cyvenor.tv.lib.baseview.ScaleImageView;
import com.cyvenor.tv.sdk.templateview.R;

public class SmallPlayLoadView extends ScaleImageView {
    private AnimationDrawable animationDrawable;

    public SmallPlayLoadView(Context context) {
        super(context);
        loadBackgroundAnimation();
    }

    public SmallPlayLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBackgroundAnimation();
    }

    public SmallPlayLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadBackgroundAnimation();
    }

    private void loadBackgroundAnimation() {
        setBackgroundResource(R.drawable.sdk_templateview_small_play_loading_anim);
        // The cast requires that drawable resource to be an animation-list; keeping the instance
        // lets setVisibility start and stop it.
        animationDrawable = (AnimationDrawable) getBackground();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (visibility == View.VISIBLE) {
            // The field stays null until this class's constructor body runs, so the null checks
            // cover earlier setVisibility calls; isRunning avoids restarting frames already
            // playing.
            if (animationDrawable != null && !animationDrawable.isRunning()) {
                animationDrawable.start();
            }
        } else {
            if (animationDrawable != null && animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
        }
    }
}
