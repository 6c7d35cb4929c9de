/*
 * Draws a thin divider line under each row of the cast device list, except under the adapter's
 * last item.
 */
package com.cyvenor.tv.vod.player.overlay.throwscreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.vod.R;

public class DeviceDividerDecoration extends RecyclerView.ItemDecoration {
    private Paint dividerPaint;
    private int padding;

    public DeviceDividerDecoration(Context context) {
        dividerPaint = ViewDrawUtils.createPaint();
        dividerPaint.setColor(ViewHelper.getColorCompat(context, R.color.sdk_template_white_20));
        // The padding is used as the line's left x coordinate and is subtracted from each child's
        // right edge, so the line is inset on both sides.
        padding = ViewHelper.getDimensionPx(context, R.dimen.vodplayer_throw_screen_normal_padding);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (parent == null || c == null) {
            return;
        }
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // The check uses the adapter position, not the child index, so only the true last item
            // goes without a line, whatever rows are on screen. Example: with 5 items, the child
            // at position 4 gives 4 + 1 == 5 and gets no line.
            boolean lastIndexed = position + 1 == parent.getAdapter().getItemCount();
            if (!lastIndexed) {
                c.drawLine(padding, child.getBottom(), child.getRight() - padding, child.getBottom(), dividerPaint);
            }
        }
    }


}
