/*
 * Wraps one TextView as the clock entry; its selection callbacks are empty, so focus changes leave
 * it unchanged.
 */
package com.cyvenor.tv.channel.views.topstatus;

import android.widget.TextView;

class TimeItemHolder extends BaseImageViewHolder {
    TextView timeView;

    public TimeItemHolder(TextView textView) {
        super(textView);
        timeView = textView;
    }

    @Override
    public void onItemSelected() {
    }

    @Override
    public void onItemUnselected() {
    }
}
