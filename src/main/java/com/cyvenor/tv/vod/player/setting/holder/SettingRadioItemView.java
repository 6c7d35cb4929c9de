/*
 * One radio option. It inflates its layout into itself and, once bound to an item, shows the
 * item's name, an optional flag icon and a check mark. Clicks and focus on the inner container go
 * to a StateListener; the group sets itself as that listener and decides what is checked through
 * setChecked.
 */
package com.cyvenor.tv.vod.player.setting.holder;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenor.tv.lib.baseview.ScaleFrameLayout;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.player.setting.data.ISettingRadioItem;

public class SettingRadioItemView<T extends ISettingRadioItem> extends ScaleFrameLayout implements View.OnFocusChangeListener {

    private StateListener<T> stateListener;
    private TextView titleView;
    private ImageView flagIcon;
    private View checkIcon;
    private View container;
    private T item;

    public SettingRadioItemView(Context context) {
        this(context, null);
    }

    public SettingRadioItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SettingRadioItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Only toggles the mark. INVISIBLE keeps its space, so the layout does not shift.
     */
    public void setChecked(boolean checked) {
        if (checked) {
            checkIcon.setVisibility(VISIBLE);
        } else {
            checkIcon.setVisibility(INVISIBLE);
        }
    }

    public void bind(@NonNull T item) {
        this.item = item;
        titleView.setText(this.item.getName());
        // The flag is shown only when the item has one and gives a nonzero resource.
        if (this.item.hasSpecialFlag() && this.item.getSpecialFlagRes() != 0) {
            flagIcon.setImageResource(this.item.getSpecialFlagRes());
            flagIcon.setVisibility(VISIBLE);
        } else {
            flagIcon.setVisibility(INVISIBLE);
        }
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stateListener != null) {
                    stateListener.onItemClick(SettingRadioItemView.this.item);
                }
            }
        });

        // Disabled items cannot be focused or clicked, so D-pad focus skips them, and the title
        // shows its disabled state.
        container.setFocusable(item.isEnabled());
        container.setClickable(item.isEnabled());
        container.setEnabled(item.isEnabled());
        titleView.setEnabled(item.isEnabled());
    }

    public void setStateListener(StateListener<T> stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (checkIcon.getVisibility() == VISIBLE) {
            if (!hasFocus) {
                checkIcon.setBackgroundResource(R.drawable.vodplayer_dynamic_setting_radio_item_check_icon);
            } else {
                checkIcon.setBackgroundResource(R.drawable.vodplayer_dynamic_setting_radio_item_check_icon_focused);
            }
        }
        if (hasFocus) {
            if (stateListener != null) {
                stateListener.onItemFocused(this);
            }
        }
    }

    @LayoutRes
    protected int getLayoutResId() {
        return R.layout.vodplayer_dynamic_setting_radio_item;
    }

    private void initViews(@NonNull Context context) {
        LayoutInflater.from(context).inflate(getLayoutResId(), this);
        titleView = (TextView) findViewById(R.id.vodplayer_dynamic_setting_radio_item_title_tv);
        flagIcon = (ImageView) findViewById(R.id.vodplayer_dynamic_setting_radio_item_special_flag_iv);
        checkIcon = findViewById(R.id.vodplayer_dynamic_setting_radio_item_radio_icon_view);
        container = findViewById(R.id.vodplayer_dynamic_setting_radio_item_container_rl);
        container.setOnFocusChangeListener(this);

        ViewHelper.setHoverFocusListener(container);
    }

    /**
     * onItemClick receives the bound item, and onItemFocused receives the view that gained focus.
     */
    public interface StateListener<T extends ISettingRadioItem> {
        void onItemClick(@NonNull T item);

        void onItemFocused(SettingRadioItemView itemView);
    }
}
