/*
 * Picks and caches one StyleProvider: the first call compares the app's package name with a fixed
 * value, using MguiStyleProvider on a match and DefaultStyleProvider otherwise, and later calls
 * return that same instance.
 */
package com.cyvenor.tv.search.style;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.AppUtils;

public class StyleManager {

    private static StyleProvider provider;

    /**
     * 根据平台取样式
     *
     * @return StyleProvider
     */
    public static StyleProvider getProvider() {
        if (provider != null) {
            return provider;
        } else {
            if ("com.cyvenor.mgui".equals(AppUtils.getPackageName(AppContext.getContext()))) {
                createProvider(0);
            } else {
                createProvider(1);
            }
            return provider;
        }
    }

    /**
     * 根据信息创建对应样式对象
     *
     * @param state 平台状态
     */
    private static void createProvider(int state) {
        switch (state) {
            case 0:
                provider = new MguiStyleProvider();
                break;
            case 1:
                provider = new DefaultStyleProvider();
                break;
            // Any unknown state falls back to the same provider as state 0.
            default:
                provider = new MguiStyleProvider();
        }
    }
}
