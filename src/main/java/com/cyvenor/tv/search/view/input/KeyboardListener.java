package com.cyvenor.tv.search.view.input;

import android.view.View;

/**
 * 键盘按键的点击与焦点监听
 */
public interface KeyboardListener extends View.OnClickListener, View.OnFocusChangeListener {
}
