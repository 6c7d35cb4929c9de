/*
 * Reuses the default sizes and swaps both background ids; getBackground picks up the new key
 * drawable through the overridden getKeyBackgroundRes.
 */
package com.cyvenor.tv.search.style;

import com.cyvenor.tv.search.R;

/**
 * mgui 平台的键盘样式：尺寸同默认样式，背景不同
 */
public class MguiStyleProvider extends DefaultStyleProvider {

    @Override
    public int getKeyBackgroundRes() {
        return R.drawable.search_mgui_key_bg;
    }

    @Override
    public int getItemBackground() {
        return R.drawable.search_mgui_item_bg;
    }
}
