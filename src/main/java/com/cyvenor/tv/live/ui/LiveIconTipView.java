/*
 * Inflates a tip layout into this linear layout and toggles only its text child: expand shows the
 * text and collapse hides it, while other views in the inflated layout are left as they are.
 */
package com.cyvenor.tv.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.cyvenor.tv.lib.baseview.ScaleLinearLayout;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.live.R;

/**
 * 小窗右下角的全屏提示: 播放区获得焦点时展开文字, 失去焦点时只留图标
 */
public class LiveIconTipView extends ScaleLinearLayout {

    private ScaleTextView tipText;

    public LiveIconTipView(Context context) {
        this(context, null);
    }

    public LiveIconTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ottlive_view_icon_tip, this, true);
        tipText = (ScaleTextView) findViewById(R.id.ottlive_icon_tip_text);
        // The constructor ends collapsed, so the text stays hidden until expand is called.
        collapse();
    }

    public void expand() {
        tipText.setVisibility(VISIBLE);
    }

    public void collapse() {
        // GONE rather than INVISIBLE frees the text's space, so the layout shrinks around the
        // remaining content.
        tipText.setVisibility(GONE);
    }
}
