/*
 * A text view that reports itself as focused whenever marquee is enabled, so a marquee ellipsize
 * can scroll without real focus. The selected state is kept in step with that flag and is cleared
 * while the view is off the window.
 */
package com.cyvenor.tv.vod.player.setting.subview;

import android.content.Context;
import android.util.AttributeSet;

import com.cyvenor.tv.lib.baseview.ScaleTextView;

/**
 * <p>
 * 自定义控件：可控制跑马效果的文本控件
 */
public class MarqueeTextView extends ScaleTextView {
  /**
   * 默认这个控件是有焦点的
   */
  private boolean canMarquee = true;

  public MarqueeTextView(Context context) {
    super(context);
  }

  public MarqueeTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * 模拟焦点以实现跑马，注：要与 <br/>
   * <code>
   * android:ellipsize="marquee"
   * </code>            一起使用
   */
  @Override
  public boolean isFocused() {
    return canMarquee;
  }

  /**
   * 打开关闭跑马模式：<br/>
   * 实现跑马需要有3个条件：<br/>
   *
   * <code>
   * 1.  setSelected(true);
   *
   * 2.  isFocused() == true;
   *
   * 3. android:ellipsize="marquee"
   * </code>
   */
  public void setCanMarquee(boolean canMarquee) {
    this.canMarquee = canMarquee;
    setSelected(canMarquee);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Clears selection while detached so scrolling stops; reattaching restores it from canMarquee.
    setSelected(false);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    setSelected(canMarquee);
  }
}
