/*
 * Animates the switch between two layouts of a topic page. The top list and title grow, the
 * related list and its title slide, the top content fades, and the player layout and its container
 * scale and move. Call the constructor first, then bindViews, then show and hide. After a player
 * animation ends, PlayerLayoutListener resets the player's transform and sends the new player
 * rectangle to the callback.
 */
package com.cyvenor.tv.shortvideo.utils;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerAdapter;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerView;
import com.cyvenor.tv.shortvideo.R;
import com.cyvenor.tv.shortvideo.controller.PlayerRectCallback;
import com.cyvenor.tv.shortvideo.data.provider.PlayerRectProvider;
import com.cyvenor.tv.shortvideo.view.ShortVideoShadowView;

public class TopicAnimator {

    private Context context;
    private PlayerRectCallback callback;
    private PlayerLayoutListener playerLayoutListener;

    private ShortVideoShadowView shadowView;
    private TvRecyclerView topRecyclerView;
    private TvRecyclerView relatedRecyclerView;
    private FrameLayout topContentLayout;
    private FrameLayout playerLayout;
    private TextView relatedTitleView;
    private FrameLayout playerContainer;
    private TextView titleView;
    private TvRecyclerAdapter topAdapter;
    private TvRecyclerAdapter relatedAdapter;

    /**
     * True from the start of a player-layout animation until it ends or is cancelled. isAnimating
     * reports this value.
     */
    private boolean animating;

    private int smallWidth;
    private int smallHeight;
    private int smallMarginLeft;
    private int smallMarginTop;
    private int bigWidth;
    private int bigHeight;
    private int bigMarginLeft;
    private int bigMarginTop;

    private int topContentTranslateY;
    private int relatedTranslateY;
    private int firstItemTranslateX;
    private int itemTranslateX;
    private int titleTranslateX;
    private int titleTranslateY;
    private int playerTranslateX;
    private int playerTranslateY;
    /**
     * show scales the player to scaleRatio, and hide scales it to 1 / scaleRatio (about 0.467).
     * Both are absolute targets, which works because each end snaps the scale back to 1.
     */
    private float scaleRatio;

    /**
     * Listens to the player container's animations. When one ends, the container returns to scale
     * 1 and no translation, so the next animation starts again from the identity transform.
     */
    private ViewPropertyAnimatorListener resetListener = new ViewPropertyAnimatorListener() {
        @Override public void onAnimationStart(View view) {
        }

        @Override public void onAnimationEnd(View view) {
            playerContainer.setScaleX(1);
            playerContainer.setScaleY(1);
            playerContainer.setTranslationX(0);
            playerContainer.setTranslationY(0);
        }

        @Override public void onAnimationCancel(View view) {

        }
    };

    public TopicAnimator(Context context, PlayerRectCallback callback) {
        this.context = context;
        this.callback = callback;
        playerLayoutListener = new PlayerLayoutListener();
        initDimens();
    }

    /**
     * Converts every offset and player-area size from dimension resources to screen size, using
     * ViewDrawUtils width scaling for X values and height scaling for Y values.
     */
    private void initDimens() {
        topContentTranslateY = ViewDrawUtils.scaleHeightRes(context,
                R.dimen.short_video_topic_content_rv_translate_y);
        relatedTranslateY = ViewDrawUtils.scaleHeightRes(context,
                R.dimen.short_video_related_topic_rv_translate_y);
        // The title's X offset uses a different dimension when FeatureFlags.isTouchModeEnabled() is
        // on.
        titleTranslateX =
                ViewDrawUtils.scaleWidthRes(context, FeatureFlags.isTouchModeEnabled() ?
                        R.dimen.short_video_topic_title_translate_touch_mode_x :
                        R.dimen.short_video_topic_title_translate_x);
        titleTranslateY = ViewDrawUtils.scaleHeightRes(context,
                R.dimen.short_video_topic_title_translate_y);

        firstItemTranslateX = ViewDrawUtils.scaleWidthRes(context,
                R.dimen.short_video_topic_rv_first_item_translate_x);
        itemTranslateX = ViewDrawUtils.scaleWidthRes(context,
                R.dimen.short_video_topic_rv_item_translate_x);

        scaleRatio = 2.142f;

        smallWidth = ViewDrawUtils.scaleWidthRes(context,
                R.dimen.short_video_player_area_small_width);
        smallHeight = ViewDrawUtils.scaleHeightRes(context,
                R.dimen.short_video_player_area_small_height);
        smallMarginLeft = ViewDrawUtils.scaleWidthRes(context,
                R.dimen.short_video_player_area_small_margin_l);
        smallMarginTop = ViewDrawUtils.scaleHeightRes(context,
                R.dimen.short_video_player_area_small_margin_t);

        bigWidth = ViewDrawUtils.scaleWidthRes(context,
                R.dimen.short_video_player_area_big_width);
        bigHeight = ViewDrawUtils.scaleHeightRes(context,
                R.dimen.short_video_player_area_big_height);
        bigMarginLeft = ViewDrawUtils.scaleWidthRes(context,
                R.dimen.short_video_player_area_big_margin_l);
        bigMarginTop = ViewDrawUtils.scaleHeightRes(context,
                R.dimen.short_video_player_area_big_margin_t);

        playerTranslateX = ViewDrawUtils.scaleWidthRes(context,
                R.dimen.short_video_player_area_translate_x);
        playerTranslateY = ViewDrawUtils.scaleHeightRes(context,
                R.dimen.short_video_player_area_translate_y);
    }

    /**
     * Needs to run before show or hide. The top-list steps skip silently while their views are
     * missing, but the player and shadow steps use playerLayout, playerContainer and shadowView
     * without a check.
     */
    public void bindViews(TvRecyclerView topRecyclerView, TvRecyclerAdapter topAdapter,
            TvRecyclerView relatedRecyclerView, TvRecyclerAdapter relatedAdapter,
            TextView titleView, TextView relatedTitleView, FrameLayout topContentLayout,
            FrameLayout playerLayout, FrameLayout playerContainer,
            ShortVideoShadowView shadowView) {
        this.topRecyclerView = topRecyclerView;
        this.topAdapter = topAdapter;

        this.relatedRecyclerView = relatedRecyclerView;
        this.relatedAdapter = relatedAdapter;

        this.titleView = titleView;
        this.relatedTitleView = relatedTitleView;
        this.topContentLayout = topContentLayout;

        this.playerLayout = playerLayout;
        this.playerContainer = playerContainer;
        this.shadowView = shadowView;
    }


    public void show() {
        showWithDuration(400);
    }

    public void hide() {
        hideWithDuration(400);
    }

    /**
     * Starts the top-list, player and shadow animations together with the same duration. The title
     * and child-item animations inside animateTopIn run in half that time.
     */
    public void showWithDuration(int duration) {
        animateTopIn(duration);
        animatePlayerIn(duration);
        showShadow(duration);
    }

    public void hideWithDuration(int duration) {
        animateTopOut(duration);
        animatePlayerOut(duration);
        hideShadow(duration);
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * The Y moves use translationYBy, which is relative, so show and hide must alternate: two
     * shows in a row would move the lists down twice.
     */
    private void animateTopIn(int duration) {
        if (!canAnimate()) {
            return;
        }

        // The top list grows to 1.8 times its size while it moves down by topContentTranslateY.
        ViewCompat.animate(topRecyclerView).scaleX(1.8f).scaleY(1.8f)
                .translationYBy(topContentTranslateY).setDuration(duration);
        ViewCompat.animate(relatedRecyclerView).translationYBy(relatedTranslateY)
                .setDuration(duration);
        ViewCompat.animate(relatedTitleView).translationYBy(relatedTranslateY)
                .setDuration(duration);

        // The title scales to 1.3333333 and moves by both title offsets in half the duration, so
        // it settles before the lists do.
        ViewCompat.animate(titleView).scaleX(1.3333333f).scaleY(1.3333333f)
                .translationXBy(titleTranslateX).translationYBy(titleTranslateY)
                .setDuration(duration / 2);

        ViewCompat.animate(topContentLayout).alpha(1f).setDuration(duration);
        // With keepFirstItem false, every visible child of the top list slides back to translation
        // X 0.
        animateChildren(topRecyclerView, false, topAdapter.getFocusedPosition(), duration / 2);
    }

    private void animateTopOut(int duration) {
        if (!canAnimate()) {
            return;
        }

        // Focus moves to the related list's last focused position before the top list shrinks.
        relatedRecyclerView.requestFocusAtPosition(relatedAdapter.getFocusedPosition());

        ViewCompat.animate(topRecyclerView).scaleX(1).scaleY(1).translationYBy(-topContentTranslateY)
                .setDuration(duration).start();
        ViewCompat.animate(relatedRecyclerView).translationYBy(-relatedTranslateY)
                .setDuration(duration);
        ViewCompat.animate(relatedTitleView).translationYBy(-relatedTranslateY)
                .setDuration(duration);

        ViewCompat.animate(titleView).scaleX(1.0f).scaleY(1.0f).translationXBy(-titleTranslateX)
                .translationYBy(-titleTranslateY).setDuration(duration / 2);
        ViewCompat.animate(topContentLayout).alpha(0f).setDuration(duration);
        // With keepFirstItem true, the top list's children move to their staggered X offsets over
        // the full duration.
        animateChildren(topRecyclerView, true, topAdapter.getFocusedPosition(), duration);
    }

    /**
     * Only children that are currently laid out (getChildCount) are moved. With keepFirstItem,
     * child i goes to firstTranslateX + itemTranslateX * i. When the focused position is 0, the
     * base gets one extra item step. For example, with first 10, step 20 and position 0, the
     * children go to 30, 50 and 70. Without keepFirstItem, every child returns to 0.
     */
    public void animateChildren(RecyclerView recyclerView, boolean keepFirstItem, int position,
            int duration) {
        if (recyclerView == null) {
            return;
        }
        final int childCount = recyclerView.getChildCount();
        if (childCount <= 0) {
            return;
        }
        int firstTranslateX = firstItemTranslateX;
        if (position == 0) {
            firstTranslateX += itemTranslateX;
        }
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.getChildAt(i);
            float viewTranslateX = 0f;
            if (keepFirstItem) {
                if (i == 0) {
                    viewTranslateX = firstTranslateX;
                } else {
                    viewTranslateX = firstTranslateX + itemTranslateX * i;
                }
            }

            recyclerView.getChildAdapterPosition(child);

            ViewCompat.animate(child).translationX(viewTranslateX).setDuration(duration);
        }
    }

    /**
     * The player layout and its container get the same scale and offsets. Each has its own
     * listener, so both reset at the end, but only the layout reports a new rectangle.
     */
    private void animatePlayerIn(int duration) {
        ViewCompat.animate(playerLayout).scaleX(scaleRatio).scaleY(scaleRatio)
                .translationX(playerTranslateX).translationY(playerTranslateY)
                .setDuration(duration).setListener(playerLayoutListener);
        ViewCompat.animate(playerContainer).scaleX(scaleRatio).scaleY(scaleRatio)
                .translationX(playerTranslateX).translationY(playerTranslateY)
                .setDuration(duration).setListener(resetListener);
    }

    /**
     * Offsets are negated and the scale target is 1 / scaleRatio. Because both views are reset to
     * the identity at the end of every animation, these targets apply from scale 1.
     */
    private void animatePlayerOut(int duration) {
        ViewCompat.animate(playerLayout).scaleX(1 / scaleRatio).scaleY(1 / scaleRatio)
                .translationX(-playerTranslateX).translationY(-playerTranslateY)
                .setDuration(duration).setListener(playerLayoutListener);
        ViewCompat.animate(playerContainer).scaleX(1 / scaleRatio).scaleY(1 / scaleRatio)
                .translationX(-playerTranslateX).translationY(-playerTranslateY)
                .setDuration(duration).setListener(resetListener);
    }

    private void showShadow(int duration) {
        shadowView.show(duration);
    }

    private void hideShadow(int duration) {
        shadowView.hide(duration);
    }

    /**
     * Checks only the top-list views, titles, top adapter and context. It does not check the
     * player views or the shadow view.
     */
    private boolean canAnimate() {
        return context != null && topRecyclerView != null && relatedRecyclerView != null
                && relatedTitleView != null && titleView != null && topContentLayout != null
                && topAdapter != null;
    }

    private class PlayerLayoutListener implements ViewPropertyAnimatorListener {

        @Override public void onAnimationStart(View view) {
            animating = true;
        }

        /**
         * When it runs with the views bound, it reports the new player rectangle and then removes
         * the temporary scale and offset from playerLayout.
         */
        @Override public void onAnimationEnd(View view) {
            if (!canAnimate()) {
                return;
            }
            animating = false;

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) playerLayout.getLayoutParams();
            if (lp != null) {
                // A layout width equal to smallWidth selects the middle player rectangle, and any
                // other width selects the small one.
                Rect rect = lp.width == smallWidth ?
                        PlayerRectProvider.getInstance().provideMiddlePlayerRect() :
                        PlayerRectProvider.getInstance().provideSmallPlayerRect();

                if (callback != null) {
                    callback.onPlayerRectChanged(rect);
                }
                playerLayout.setScaleX(1);
                playerLayout.setScaleY(1);
                playerLayout.setTranslationX(0);
                playerLayout.setTranslationY(0);
            }
        }

        @Override public void onAnimationCancel(View view) {
            animating = false;
        }

    }
}
