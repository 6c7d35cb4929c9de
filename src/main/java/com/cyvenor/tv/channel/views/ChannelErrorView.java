/*
 * Error panel that inflates its layout into itself and lets callers replace the message text. The
 * icon view is looked up but not changed here.
 */
package com.cyvenor.tv.channel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.lib.baseview.ScaleRelativeLayout;
import com.cyvenor.tv.lib.baseview.ScaleTextView;

public class ChannelErrorView extends ScaleRelativeLayout {

	private ScaleTextView infoView;

	private ScaleTextView iconView;

	public ChannelErrorView(Context context) {
		this(context, null);
	}

	public ChannelErrorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChannelErrorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Inflating with this as the root attaches the children, so the findViewById calls after
		// it can find them.
		LayoutInflater.from(context).inflate(R.layout.channel_error_view, this);
		infoView = (ScaleTextView) findViewById(R.id.channel_error_info);
		iconView = (ScaleTextView) findViewById(R.id.channel_error_icon);
	}

	public void setErrorText(String text) {
		// A null or empty text keeps the previous message.
		if (infoView != null && !StringUtils.isEmpty(text)) {
			infoView.setText(text);
		}
	}

}
