/*
 * Draws a plot synopsis of at most two lines, or one in single-line mode, and cuts the last line
 * with an ellipsis that leaves a gap at its end. setText lays out the text once per change, onDraw
 * only replays that StaticLayout, and hasTextChanged tells callers whether anything was cut. The
 * line limit is read only when a layout is built, so setSingleLineMode must come before setText to
 * take effect.
 */
package com.cyvenor.tv.vod.dynamic.recycle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.vod.R;

/**
 * 选集详情简介
 */
public class VodSummaryView extends View {
    /**
     * Layout width used both to measure the cut and to draw. It is fixed from resources, not taken
     * from the measured view size.
     */
    private int width;
    private int height;
    private int textSize;
    private TextPaint paint;
    private String text;
    private boolean singleLineMode;
    private StaticLayout layout;
    private String ellipsizedText;//最终展示的简介（根据显示时最终能显示多少行来截选）
    private int lastLineExtraSpace;//实现last line预留一段空间
    private int lineSpacing;//多行文本的行间距
    private final int defaultMaxLines = 2;

    public VodSummaryView(Context context) {
        super(context);
        initDimens(context);
    }

    public VodSummaryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initDimens(context);
    }

    public VodSummaryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimens(context);
    }

    /**
     * Changes only the height in existing layout params and the line limit for later layouts. The
     * current layout is not rebuilt, and if the view has no layout params yet the height change is
     * dropped.
     */
    public void setSingleLineMode(boolean isSingleLineMode) {
        this.singleLineMode = isSingleLineMode;
        //动态改变VodSummaryView的高满足单双行简介的要求
        int viewHeight = ViewHelper.getDimensionPx(getContext(), R.dimen.vod_dynamic_detail_height);
        if (singleLineMode) {
            //单行剧情简介高度修改为和左边各项title 一样的高度
            viewHeight = ViewHelper.getDimensionPx(getContext(), R.dimen.vod_dynamic_detail_single_line_height);
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = viewHeight;
        }
    }

    private void initDimens(Context context) {
        width = ViewDrawUtils.scaleWidthRes(context, R.dimen.vod_dynamic_detail_width);
        height = ViewDrawUtils.scaleHeightRes(context, R.dimen.vod_dynamic_detail_height);
        textSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.vod_dynamic_main_text_size);
        // A smaller extra line gap is used when the height scale is below 1.
        lineSpacing = ScaleManager.getInstance().getHeightScale() < 1 ? ViewDrawUtils.scaleWidthRes(context, R.dimen.vod_dynamic_text_space_add_small)
                : ViewDrawUtils.scaleWidthRes(context, R.dimen.vod_dynamic_text_space_add);
        lastLineExtraSpace = ViewDrawUtils.scaleWidthRes(context, R.dimen.vod_dynamic_text_space_last_extra);

        paint = ViewDrawUtils.createTextPaint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(context.getResources().getColor(R.color.vodplayer_white_60));
        paint.setTextSize(textSize);

    }

    public void setText(String text) {
        // Null or unchanged text is ignored, so a new layout is built only when the text really
        // changes.
        if (text != null && !text.equals(this.text)) {
            this.text = text;
            layout = buildLayout(this.text);
            invalidate();
        }
    }

    public boolean hasTextChanged() {
        //判断是否还有截断了的文字展示
        return text != null && !text.equals(ellipsizedText);
    }

    private StaticLayout buildLayout(@NonNull String text) {
        ellipsizedText = ellipsizeText(text, paint, getMaxLine(), width, lastLineExtraSpace).toString();

        // Uses the same paint, width and spacing as the measurement in ellipsizeText, so the drawn
        // line breaks match the ones the cut was based on.
        StaticLayout layout = new StaticLayout(ellipsizedText,
                paint,
                width,
                Layout.Alignment.ALIGN_NORMAL,
                1, lineSpacing, true);
        return layout;
    }

    private int getMaxLine() {
        return singleLineMode ? 1 : defaultMaxLines;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layout != null) {
            layout.draw(canvas);
        }
    }

    /**
     * 根据当前显示的行数来截选剧情简介文字
     */
    private CharSequence ellipsizeText(CharSequence text, TextPaint paint, int maxLines,
                                       int width, int extraSpace) {
        if (text == null || text.length() == 0) {
            return text;
        }
        // Invalid limits return the text whole. An extra space as wide as the line would leave no
        // room for the last line.
        if (maxLines < 1 || width < 0 || extraSpace < 0 || extraSpace >= width) {
            return text;
        }

        StaticLayout staticLayout = new StaticLayout(text, paint, width,
                Layout.Alignment.ALIGN_NORMAL, 1, lineSpacing, true);

        int lineCount = staticLayout.getLineCount();
        // Lines before the last allowed one are kept verbatim, and all the remaining text is
        // squeezed into the last line at width minus extraSpace. With maxLines 2, width 600 and
        // extraSpace 100, text that wraps to four lines keeps line one and ellipsizes everything
        // from line two onward into 500 px. Text that fits in exactly maxLines lines still goes
        // through this path, so its last line may be cut to leave the gap.
        if (lineCount >= maxLines) {
            int start = staticLayout.getLineStart(maxLines - 1);
            String lastLineStr = TextUtils.ellipsize(text.subSequence(start, text.length()),
                    paint, width - extraSpace, TextUtils.TruncateAt.END).toString();
            return text.subSequence(0, start) + lastLineStr;
        }
        return text;
    }

}
