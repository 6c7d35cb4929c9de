/*
 * Base for search keyboard layouts. Subclasses turn key presses into calls on the KeywordListener
 * set by the owner, and must implement getLetterColumnCount, which reports whether a key took
 * focus.
 */
package com.cyvenor.tv.search.view.input;

import android.content.Context;
import android.util.AttributeSet;

import com.cyvenor.tv.lib.baseview.ScaleRelativeLayout;

public abstract class BaseKeyBoardLayout extends ScaleRelativeLayout {

    /**
     * Stays null until setKeywordListener is called, so subclasses check it before each callback.
     */
    protected KeywordListener keywordListener;

    public BaseKeyBoardLayout(Context context) {
        super(context);
    }

    public BaseKeyBoardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseKeyBoardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeywordListener(KeywordListener listener) {
        keywordListener = listener;
    }

    /**
     * Does nothing here; subclasses may override it.
     */
    public void setGridAlpha(float alpha) {

    }

    /**
     * 获取焦点
     *
     * @return 是否获取到焦点
     */
    public abstract boolean getLetterColumnCount();

    /**
     * 关键词监听
     */
    public interface KeywordListener {
        /**
         * 关键词输入
         *
         * @param keyword 关键词
         */
        void onKeyInput(String keyword);

        /**
         * 删除操作
         */
        void onDelete();

        /**
         * 搜索操作
         */
        void onSearch();
    }
}
