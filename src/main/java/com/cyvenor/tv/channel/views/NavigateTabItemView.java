/*
 * A text tab that shows either a title or, once loaded, an icon placed at its left with the text
 * cleared. It switches among three looks: normal, select and focus. Colors and sizes are read once
 * at construction, and the normal text color depends on server-side gray mode. A sequence counter
 * ties each icon load to the latest content, so callbacks from earlier loads are dropped.
 */
package com.cyvenor.tv.channel.views;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.cyvenor.lib.tv.imageloader.callback.ValueCallback;
import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.ViewAnimUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.common.ChannelDataUtils;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

public class NavigateTabItemView extends ScaleTextView {

  public enum BackgroundState {
    NORMAL_STATE, SELECT_STATE, FOCUS_STATE
  }

  /**
   * The loaded icon, kept so that setBackgroundState can recolor it. setTitleText clears it.
   */
  private Drawable iconDrawable;
  /**
   * Worked example: setImage(A) captures 1, then a rebind calls setTitleText (2) and setImage(B)
   * (3). When A's callback arrives carrying 1, it no longer matches and is ignored.
   */
  private int loadSeq;
  private Context context;
  private int itemHeight;
  private int normalColor;
  private int selectColor;
  private int focusColor;

  private GradientDrawable focusBackground;
  /**
   * Multiplies each icon pixel's color channels by the given factor and adds nothing, which gives
   * the select-state tint.
   */
  private LightingColorFilter selectedFilter = new LightingColorFilter(0xffb400, 0);

  public NavigateTabItemView(Context context) {
    this(context, null);
  }

  public NavigateTabItemView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public NavigateTabItemView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  private void init(Context context) {
    Logger.d("NavigateTabItemView", "init---");
    this.context = context;
    //1.init background

    focusBackground = ViewHelper.createGradientRoundRectDrawable(this.context,
        ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_home_navigate_item_height) / 2);

    // Read once here, so a later change to gray mode only affects tabs created after that change.
    normalColor = this.context.getResources()
        .getColor(ServerSideConfigs.isGrayMode() ? R.color.white_60 : R.color.sdk_template_white_80);
    focusColor = this.context.getResources().getColor(R.color.sdk_template_white);
    selectColor = this.context.getResources().getColor(ViewHelper.getSelectedColorRes());

    //3.init text view
    setTextSize(
        context.getResources().getDimensionPixelOffset(R.dimen.channel_home_navigate_title_text_size));

    setTextColor(normalColor);

    //设置控件文字居中
    setGravity(Gravity.CENTER);

    //设置默认的padding
    int padding = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_home_navigate_item_padding);
    setPadding(padding, 0, padding, 0);

    setIncludeFontPadding(false);
    setFocusable(true);

    // Scaled with scaleWidthRes, like the corner radius above. The value fixes both the tab height
    // and the icon height.
    itemHeight = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_home_navigate_item_height);
    ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        itemHeight);
    setLayoutParams(layoutParam);
  }

  @Override
  public boolean hasOverlappingRendering() {
    // Reporting no overlapping content lets the framework apply alpha, such as from
    // setUnselectedAlpha, without an offscreen layer.
    return false;
  }

  public void setTitleText(String text) {
    // Removes the icon and advances loadSeq so that a pending icon load for earlier content is
    // discarded. A null text leaves the previous text in place.
    setCompoundDrawables(null, null, null, null);
    iconDrawable = null;
    loadSeq++;
    if (text != null) {
      setText(text);
    }
  }

  /**
   * 加载并设置Tab图标
   */
  public void setImage(String url) {
    Logger.d("NavigateTabItemView", "setImage iconUrl : " + url);
    // The pre-incremented value is captured and compared in the callback. Only the most recent
    // setImage or setTitleText call can install an icon.
    final int seq = ++loadSeq;
    ViewHelper.loadDrawableWithExpectSize(context, url, 0, itemHeight, new ValueCallback<Drawable>() {
      @Override
      public void onValue(Drawable res) {
        if (res != null && seq == loadSeq) {
          Logger.d("NavigateTabItemView", "addTextTab ImageLoader is ok ");

          // A GIF drawable does not animate until it is started. Bitmap filtering smooths it as it
          // is scaled to the tab height.
          if (res instanceof GifDrawable) {
            GifDrawable gifDrawable = (GifDrawable) res;
            gifDrawable.start();

            res.setFilterBitmap(true);
          }

          int drawableHeight = res.getIntrinsicHeight();
          int drawableWidth = res.getIntrinsicWidth();

          // 按等比例缩放
          int fixWidth = ChannelDataUtils.scaleValue(drawableWidth, drawableHeight, itemHeight);
          Logger.d("NavigateTabItemView",
              " drawableHeight = " + drawableHeight + ", textViewHeight = " + itemHeight + ", drawableWidth = " + drawableWidth
                  + ", fixWidth = " + fixWidth);

          // setCompoundDrawables uses the drawable's current bounds as given, so the bounds must
          // be set first. Clearing the text leaves only the icon visible.
          setText("");
          res.setBounds(0, 0, fixWidth, itemHeight);

          iconDrawable = res;

          // 图片设置在文字左侧
          setCompoundDrawables(res, null, null, null);
        }
      }
    });
  }

  /**
   * Each state sets the text color, the background and the icon filter together, so nothing from
   * the previous look remains. Only the select state tints the icon, and only the focus state
   * draws the rounded background.
   */
  public void setBackgroundState(BackgroundState state) {
    if (state == BackgroundState.NORMAL_STATE) {
      setTextColor(normalColor);
      setBackgroundDrawable(null);
      if (iconDrawable != null) {
        iconDrawable.setColorFilter(null);
      }
    } else if (state == BackgroundState.SELECT_STATE) {
      setTextColor(selectColor);
      setBackgroundDrawable(null);
      if (iconDrawable != null) {
        iconDrawable.setColorFilter(selectedFilter);
      }
    } else if (state == BackgroundState.FOCUS_STATE) {
      setTextColor(focusColor);
      setBackgroundDrawable(focusBackground);
      if (iconDrawable != null) {
        iconDrawable.setColorFilter(null);
      }
    }
  }

  public void scaleUp() {
    ViewAnimUtil.scaleFocus(this, true, 0);
  }

  public void scaleDown() {
    ViewAnimUtil.scaleFocus(this, false, 0);
  }
}
