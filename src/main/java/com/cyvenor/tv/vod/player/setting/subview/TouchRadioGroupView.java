/*
 * Rebuilds a row of RadioButtons from a settings row's children each time bindItem runs. It
 * pre-checks the row's selected position and forwards each click to the single stored listener
 * along with the clicked child.
 */
package com.cyvenor.tv.vod.player.setting.subview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cyvenor.tv.vod.player.setting.callback.RadioItemListener;
import com.cyvenor.tv.vod.player.setting.data.IRadioSettingItem;
import com.cyvenor.tv.vod.player.setting.data.ISettingRadioItem;

import java.util.List;

/**
 * 触屏设置面板的一栏单选：每个子项一个按钮，选中项为 item 的 getSelectedChildPosition，
 * 点击一个可用子项时通知 RadioItemListener。
 */
public class TouchRadioGroupView extends RadioGroup {
    private RadioItemListener listener;

    public TouchRadioGroupView(Context context) {
        super(context);
    }

    public TouchRadioGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor sets horizontal orientation, so the one-argument constructor keeps
        // RadioGroup's default vertical layout.
        setOrientation(HORIZONTAL);
    }

    public void setOnItemCheckedListener(RadioItemListener listener) {
        this.listener = listener;
    }

    public void bindItem(IRadioSettingItem item, List<? extends ISettingRadioItem> children) {
        // Old buttons are removed first so repeated binds do not stack. With null children the
        // group stays empty.
        removeAllViews();
        if (children == null) {
            return;
        }
        // A position outside 0..size-1, for example -1, matches no index, so no button is checked.
        int selected = item.getSelectedChildPosition();
        for (int i = 0; i < children.size(); i++) {
            final ISettingRadioItem child = children.get(i);
            RadioButton button = new RadioButton(getContext());
            // check() works by id, so each button needs its own generated id.
            button.setId(View.generateViewId());
            button.setText(child.getName());
            button.setEnabled(child.isEnabled());
            addView(button);
            // The check comes after addView because RadioGroup finds the button by id among its
            // children.
            if (i == selected) {
                check(button.getId());
            }
            // Disabled buttons do not deliver clicks. The listener is read at click time, so a
            // listener set after binding still receives later clicks.
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRadioItemSelected(child);
                    }
                }
            });
        }
    }
}
