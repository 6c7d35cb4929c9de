/*
 * Sets a TextView's text, writing an empty string when the given text is null or empty, and skips
 * null views.
 */
package com.cyvenor.tv.upgrade.helper;

import android.widget.TextView;

import com.cyvenor.tv.base.core.StringUtils;

public class TextViewUtils {
  /**
   * 设置文本：如果为null，则设为空
   */
  public static void setTextOrEmpty(TextView textView, String str) {
        if (textView != null) {
          textView.setText(StringUtils.isEmpty(str) ? "" : str);
        }
    }
}
