/*
 * Draws a white X as two diagonal lines across the view's padded content area. The stroke width
 * comes from a dimension resource, is scaled through ScaleManager, and is set once by whichever
 * constructor runs.
 */
package com.cyvenor.tv.channel.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.baseview.ScaleView;

public class ChannelVipMsgBackIcon extends ScaleView {

  // 绘制关闭图标X的画笔
  private Paint linePaint;

  public ChannelVipMsgBackIcon(Context context) {
    super(context);
    initPaint();
  }

  public ChannelVipMsgBackIcon(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaint();
  }

  public ChannelVipMsgBackIcon(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initPaint();
  }

  private void initPaint() {
    linePaint = new Paint();
    linePaint.setColor(Color.WHITE);
    linePaint.setStrokeWidth(ScaleManager.getInstance().scaleWidth(
        getContext().getResources()
            .getDimensionPixelOffset(R.dimen.channel_vip_imagemsg_back_icon_line_width)));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The first line runs from top-left to bottom-right and the second from top-right to
    // bottom-left. Padding therefore pulls the X inward instead of clipping it, so a larger
    // padding draws a smaller X in the same view.
    canvas.drawLine(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
        getHeight() - getPaddingBottom(), linePaint);
    canvas.drawLine(getWidth() - getPaddingRight(), getPaddingTop(), getPaddingLeft(),
        getHeight() - getPaddingBottom(), linePaint);
  }
}
