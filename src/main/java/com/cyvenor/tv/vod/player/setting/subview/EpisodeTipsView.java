/*
 * Shows a one-line text tip floating just above a target view, centred horizontally on it. The
 * public show call feeds showAt, which hides the tip on bad input. If the target is not yet
 * attached to a parent, it retries once on the next frame. Otherwise it writes the computed
 * position into this view's own left and top margins. The position starts in the coordinate space
 * of the target's parent and is then shifted by that parent's left and top margins.
 */
package com.cyvenor.tv.vod.player.setting.subview;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.baseview.ScaleFrameLayout;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.vod.R;

/**
 * <p>
 * 选集的弹窗
 */
public class EpisodeTipsView extends ScaleFrameLayout {

  /**
   * Text view inside the inflated layout; its max width is the same dimension used later as the
   * cap when centring.
   */
  private TextView tipsView;

  public EpisodeTipsView(Context context) {
    this(context, null);
  }

  public EpisodeTipsView(Context context, AttributeSet attrs) {
    this(context, attrs, -1);
  }

  public EpisodeTipsView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initViews(context);
  }

  /**
   * Always passes delay=false, so one deferred retry is allowed when the target is not attached
   * yet.
   */
  public void show(String title, View maskView) {
    showAt(title, maskView, false);
  }

  public void hide() {
    setVisibility(GONE);
  }

  /**
   * Inflates without attaching and then adds the view, so the inflated root keeps its own layout
   * params inside this frame.
   */
  private void initViews(Context context) {
    View view = LayoutInflater.from(getContext())
        .inflate(R.layout.vodplayer_dynamic_setting_epsiode_tips, this, false);
    addView(view);

    tipsView = view.findViewById(R.id.vodplayer_dynamic_setting_episode_tips_tv);
    tipsView.setMaxWidth(ViewHelper.getDimensionPx(getContext(),
        R.dimen.vodplayer_dynamic_setting_episode_tips_tv_max_width));
  }

  /**
   * 显示Tips弹窗到maskView上
   *
   * @param title    要显示的文字
   * @param maskView 指定弹窗显示的位置
   * @param delay    是否已函数延迟后触发
   */
  private void showAt(String title, View maskView, boolean delay) {
    ViewGroup.LayoutParams layoutParams = getLayoutParams();
    // Without layout params there are no margins to write, so the tip stays hidden.
    if (StringUtils.isStringEmpty(title) || maskView == null || layoutParams == null) {
      setVisibility(GONE);
      return;
    }

    // A target with no parent is not laid out yet, so the tip hides. On a first call only, it
    // retries after the next frame; the delay flag blocks a second retry, so a target still
    // detached leaves the tip hidden.
    if (maskView.getParent() == null) {
      setVisibility(GONE);
      if (!delay) {
        showDelayed(title, maskView);
      }
      return;
    }
    setVisibility(VISIBLE);
    tipsView.setText(title);

    Context context = getContext();
    int maskHalfWidth = maskView.getMeasuredWidth() / 2;
    // The anchor is the target's horizontal centre and a point one tip-height above its top, both
    // relative to the target's parent.
    int changeX = maskView.getLeft() + maskHalfWidth;
    int changeY = maskView.getTop() - ViewHelper.getScaledDimensionPx(context,
        R.dimen.vodplayer_dynamic_setting_episode_tips_height);

    if (maskView.getParent() instanceof View) {
      View parentView = (View) maskView.getParent();
      ViewGroup.LayoutParams parentLayoutParams = parentView.getLayoutParams();
      if (parentLayoutParams != null) {
        // 计算出mask在父节点View中左侧的位置
        int parentLeft = getLeftMargin(parentLayoutParams)
            - ViewHelper.getDimensionPx(context,
            R.dimen.vodplayer_dynamic_setting_episode_tips_bg_hor_padding);
        changeX += parentLeft;

        // 加上父节点的上边距
        int parentTop = getTopMargin(parentLayoutParams);
        changeY += parentTop;
      }
    }

    int tipsWidth = 0;
    Paint paint = tipsView.getPaint();
    if (paint != null) {
      // Width comes from the raw text rather than the laid-out view, so it is known before the
      // next layout pass.
      tipsWidth = (int) paint.measureText(title);
    }

    // 计算得到Tips的宽度
    tipsWidth = Math.min(tipsWidth, ViewHelper.getDimensionPx(context,
        R.dimen.vodplayer_dynamic_setting_episode_tips_tv_max_width));
    // Shifts left by half the capped text width to centre the tip; with a text width of 60, the
    // example above gives a left margin of 120.
    changeX = changeX - tipsWidth / 2;

    // Only margin-based layout params can carry the position; any other type leaves the tip
    // visible at its previous place.
    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
      ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = changeX;
      ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = changeY;
      setLayoutParams(layoutParams);
      // On this single API level, the whole root view is also invalidated after the layout change.
      if (Build.VERSION_CODES.JELLY_BEAN_MR1 == Build.VERSION.SDK_INT) {
        if (getRootView() != null) {
          getRootView().invalidate();
        }
      }
    }
  }

  /**
   * Runs showAt on the main thread after the current frame, with delay=true and the same title and
   * target.
   */
  private void showDelayed(final String title, final View maskView) {
    post(new Runnable() {
      @Override
      public void run() {
        showAt(title, maskView, true);
      }
    });
  }

  /**
   * Returns 0 for params without margins, so such a parent adds no offset.
   */
  private int getLeftMargin(ViewGroup.LayoutParams layoutParams) {
    int result = 0;
    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
      result = ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin;
    }
    return result;
  }

  private int getTopMargin(ViewGroup.LayoutParams layoutParams) {
    int result = 0;
    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
      result = ((ViewGroup.MarginLayoutParams) layoutParams).topMargin;
    }
    return result;
  }
}
