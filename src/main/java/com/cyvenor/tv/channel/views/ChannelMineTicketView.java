/*
 * Focusable tile that opens one of three pages on click, chosen by a type that comes from an XML
 * attribute or from setType. The tile scales up on focus, and on hover when it is not focused.
 */
package com.cyvenor.tv.channel.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.cyvenor.tv.base.core.ViewAnimUtil;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.common.ChannelJumpUtils;
import com.cyvenor.tv.lib.baseview.ScaleRelativeLayout;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;

public class ChannelMineTicketView extends ScaleRelativeLayout implements View.OnClickListener,View.OnFocusChangeListener {


    /**
     * With attrs but no ticket_type it becomes -1; without attrs applyAttributes leaves it at 0
     * unless setType runs.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public ChannelMineTicketView(Context context) {
        super(context);
        // The view is its own click and focus listener.
        bindListeners();
    }

    public ChannelMineTicketView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        bindListeners();
    }

    public ChannelMineTicketView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindListeners();
    }

    @Override
    public void applyAttributes(Context context, AttributeSet attrs) {
        super.applyAttributes(context, attrs);
        if (null != attrs) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ChannelMineTicketView);
            this.type = ta.getInt(R.styleable.ChannelMineTicketView_ticket_type, -1);
            ta.recycle();
        }
    }

    private void bindListeners() {
        setOnClickListener(this);
        setOnFocusChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        // -1 opens messages, 0 the vouchers, 1 the remaining tickets, both with the same page params.
        // Any other type does nothing.
        switch (type) {
            case -1:
                PageJumper.openMessage(null);
                break;
            case 0:
                PageJumper.openVoucher(ChannelJumpUtils.createPageParams("A", "55"));
                break;
            case 1:
                PageJumper.openTicketRemain(ChannelJumpUtils.createPageParams("A", "55"));
                break;
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean gainFocus) {
        // The view passed in is this tile.
        ViewAnimUtil.scaleFocus(view, gainFocus);
    }

    @Override
    public void onHoverChanged(boolean hovered) {
        super.onHoverChanged(hovered);
        // Hover scales the tile like focus, for pointer input, and leaves it alone while focused.
        if (!isFocused()) {
            ViewAnimUtil.scaleFocus(this, hovered);
        }
    }
}
