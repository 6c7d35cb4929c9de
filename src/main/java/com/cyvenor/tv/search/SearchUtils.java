/*
 * Static helpers for the search views: labels, keyboard key arrays, text prefixes and a font are
 * loaded once from app resources when the class is first used, and a few functions classify result
 * items by their integer data type. Data types 1 and 5 are banners, -1, -2 and -3 are invalid, and
 * -2 is also a tip. Any other type is an ordinary item.
 */
package com.cyvenor.tv.search;

import android.graphics.Typeface;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.sdk.search.bean.result.ResultBean;

import java.util.List;

public class SearchUtils {
    // 键盘下挂文案
    public static final String switchLabel = AppContext.getContext().getString(R.string.ott_search_switch);
    /**
     * These static fields load during class initialization, so AppContext must already return a
     * context by the first use of SearchUtils; a missing string, array or font asset makes that
     * initialization fail.
     */
    public static final String deleteLabel = AppContext.getContext().getString(R.string.ott_search_delete);
    public static final String clearLabel = AppContext.getContext().getString(R.string.ott_search_clear);
    public static final String clearHistoryLabel = AppContext.getContext().getString(R.string.search_suggestion_clear_history);
    // 平台区分
    public static final String channelId = AppUtils.getPackageName(AppContext.getContext());
    // 键盘字母部分
    public static final String[] keyboardLetters = AppContext.getContext().getResources().getStringArray(R.array.search_keyboard_letters);
    // 键盘数字部分
    public static final String[] keyboardNumbers = AppContext.getContext().getResources().getStringArray(R.array.search_keyboard_numbers);
    // T9键盘
    public static final String[] keyboardT9 = AppContext.getContext().getResources().getStringArray(R.array.keyboard_t9);

    // 智能推荐前缀
    public static final String suggestResultPrefix = AppContext.getContext().getResources().getString(R.string.search_suggest_result_prefix);
    // 智能推荐后缀
    public static final String suggestResultSuffix = AppContext.getContext().getResources().getString(R.string.search_suggest_result_suffix);
    // 搜索结果前缀
    public static final String resultTitlePrefix = AppContext.getContext().getResources().getString(R.string.search_result_title_prefix);
    // 搜索结果后缀
    public static final String resultTitleSuffix = AppContext.getContext().getResources().getString(R.string.search_result_title_suffix);

    // simple tahoma font
    public static final Typeface tahomaTypeface = Typeface.createFromAsset(
            AppContext.getContext().getAssets(), "fonts/simple_tahoma.ttf");

    public static final String[] voiceKeyboard = AppContext.getContext().getResources().getStringArray(R.array.search_voice_keyboard);

    /**
     * Counts invalid items backward from the end and stops at the first valid one; for data types
     * [2, -1, 3, -2, -3] it counts -3 and -2, then stops at 3 and returns 2. A null or empty list
     * gives 0, and elements are read without a null check.
     */
    public static int countTrailingInvalid(List<ResultBean> resultBeans) {
        int counts = 0;
        if (resultBeans != null && resultBeans.size() > 0) {
            for (int i = resultBeans.size() - 1; i >= 0; i--) {
                ResultBean bean = resultBeans.get(i);
                if (SearchUtils.isInvalidType(bean.getDataType())) {
                    counts++;
                } else {
                    break;
                }
            }
        }
        return counts;
    }

    /**
     * 根据数据项决定item的类型
     *
     * @param resultBean
     * @return 1: 普通; 2: banner; 3: 无效数据
     */
    public static int resolveItemType(ResultBean resultBean) {
        // Starts at 1, so a null bean or any type outside the banner and invalid sets is ordinary;
        // banners are checked first, e.g. type 5 gives 2 and type -2 gives 3.
        int itemType = 1;
        if (resultBean != null) {
            if (resultBean.getDataType() == 1
                    || resultBean.getDataType() == 5) {
                itemType = 2;
            } else if (isInvalidType(resultBean.getDataType())) {
                itemType = 3;
            }
        }
        return itemType;
    }

    public static boolean isInvalidType(int dateType) {
        return dateType == -1 || dateType == -3 || dateType == -2;
    }

    public static boolean isTipResult(ResultBean resultBean) {
        // A tip is a banner (1 or 5) or type -2, so a -2 item counts as both invalid and a tip.
        return resultBean != null
                && (isBannerResult(resultBean) || resultBean.getDataType() == -2);
    }

    public static boolean isBannerResult(ResultBean resultBean) {
        return resultBean != null
                && (resultBean.getDataType() == 1
                || resultBean.getDataType() == 5);
    }

    /**
     * Fixed column counts for the letter and number keyboard grids, not read from resources.
     */
    public static int getLetterColumnCount() {
        return 6;
    }

    public static int getNumberColumnCount() {
        return 4;
    }
}
