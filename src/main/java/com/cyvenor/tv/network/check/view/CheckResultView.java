/*
 * A TextView that setCheckState makes visible and fills with the matching text and colour for
 * success or failure.
 */
package com.cyvenor.tv.network.check.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cyvenor.tv.network.check.R;

/**
 * 一步检测的结果：显示"正常"或"异常"。
 */
public class CheckResultView extends TextView {

    public CheckResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCheckState(boolean succeeded) {
        // Visibility is set here, so the view can start hidden in its layout and appear with the
        // first result.
        setVisibility(VISIBLE);
        setText(succeeded ? R.string.network_check_result_ok : R.string.network_check_result_failed);
        setTextColor(getResources().getColor(succeeded ? R.color.network_check_succeeded_color
                : R.color.network_check_failed_color));
    }
}
