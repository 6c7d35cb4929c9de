/*
 * A horizontal on/off row, inflated from a layout, with a text and an icon that switch between
 * open and closed versions. setChecked and toggle both go through updateState, which stores the
 * flag, updates the text and icon, and notifies the listener.
 */
package com.cyvenor.tv.channel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.lib.baseview.ScaleImageView;
import com.cyvenor.tv.lib.baseview.ScaleLinearLayout;
import com.cyvenor.tv.lib.baseview.ScaleTextView;

public class SetUpSwitch extends ScaleLinearLayout {

  private Context context;

  private ScaleTextView titleView;
  private ScaleImageView switchIcon;
  private String closeText;
  private String openText;
  private int checkedIcon;
  private int uncheckedIcon;
  private OnSwitchChangedListener switchListener;
  /**
   * Starts false, but until setChecked or toggle first runs, the views show whatever the inflated
   * layout defines.
   */
  private boolean checked;

  public SetUpSwitch(Context context) {
    super(context);
    init();
  }

  public SetUpSwitch(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public SetUpSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    context = getContext();
    setGravity(Gravity.CENTER);
    setOrientation(LinearLayout.HORIZONTAL);
    openText = context.getString(R.string.channel_setup_open);
    closeText = context.getString(R.string.channel_setup_close);
    checkedIcon = R.drawable.channel_setup_icon_checked;
    uncheckedIcon = R.drawable.channel_setup_switch_default;
    // With attachToRoot true, the layout's views become children of this layout, so the
    // findViewById calls below can find them. The inflate must come before those calls.
    LayoutInflater.from(context).inflate(R.layout.channel_switch_setup, this, true);
    titleView = (ScaleTextView) findViewById(R.id.channel_setup_switch_stv);
    switchIcon = (ScaleImageView) findViewById(R.id.channel_setup_switch_siv);
  }

  public void setChecked(boolean isChecked) {
    updateState(isChecked);
  }

  public void toggle() {
    updateState(!isChecked());
  }

  /**
   * The listener is notified on every call, even when the value does not change, such as
   * setChecked with the current state. With no listener set, the update is silent.
   */
  private void updateState(boolean isChecked) {
    checked = isChecked;
    if (!isChecked) {
      titleView.setText(closeText);
      switchIcon.setBackgroundResource(uncheckedIcon);
      if (switchListener != null) {
        switchListener.onSwitchChanged(isChecked);
      }
    } else {
      titleView.setText(openText);
      switchIcon.setBackgroundResource(checkedIcon);
      if (switchListener != null) {
        switchListener.onSwitchChanged(isChecked);
      }
    }
  }

  /**
   * Holds a single listener. A new one replaces the old one, and null removes it.
   */
  public void setOnSwitchChangedListener(OnSwitchChangedListener listener) {
    this.switchListener = listener;
  }

  public boolean isChecked() {
    return checked;
  }

  public interface OnSwitchChangedListener {
    void onSwitchChanged(boolean isChecked);
  }
}
