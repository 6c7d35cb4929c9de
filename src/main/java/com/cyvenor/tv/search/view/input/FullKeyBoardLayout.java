/*
 * Full search keyboard: after inflation it lays out a five-column grid of keys from
 * FullKeyboardAdapter, which toggles between letter and digit modes. Key clicks are routed by the
 * key's string tag to a mode toggle or to the KeywordListener. Focus changes mark the key selected
 * and resize its text. Sizes and switch labels are loaded into static fields at inflation, so
 * resizing relies on onFinishInflate having run.
 */
package com.cyvenor.tv.search.view.input;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.View;

import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.search.R;
import com.cyvenor.tv.search.SearchUtils;
import com.cyvenor.tv.search.view.input.keyboard.FullKeyboardAdapter;

public class FullKeyBoardLayout extends BaseKeyBoardLayout implements KeyboardListener {
    /**
     * These are static, so every instance shares them, and the layout inflated last sets them for
     * all.
     */
    private static float focusedTextSize;
    private static float unfocusedTextSize;
    private static float unfocusedSwitchTextSize;
    private static float focusedSwitchTextSize;
    private static String lettersSwitchLabel;
    private static String digitsSwitchLabel;

    private KeyBoardRecyclerView keyboardRecyclerView;
    private FullKeyboardAdapter keyBoardAdapter;
    private GridLayoutManager gridLayoutManager;

    public FullKeyBoardLayout(Context context) {
        super(context);
    }

    public FullKeyBoardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FullKeyBoardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        keyboardRecyclerView = (KeyBoardRecyclerView) findViewById(R.id.full_keyboard_gridview);
        // Five columns; KeyBoardRecyclerView reads this span count in its setLayoutManager to
        // block left moves from the first column.
        gridLayoutManager = new GridLayoutManager(getContext(), 5, LinearLayoutManager.VERTICAL, false);
        keyboardRecyclerView.setLayoutManager(gridLayoutManager);
        ((SimpleItemAnimator) keyboardRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        keyBoardAdapter = new FullKeyboardAdapter(getContext(), this);
        keyboardRecyclerView.setAdapter(keyBoardAdapter);

        loadTextSizes();
    }

    public boolean isLetterMode() {
        return null != keyBoardAdapter ? keyBoardAdapter.isLetterMode() : false;
    }

    public void focusLastKey() {
        if (null != keyBoardAdapter) {
            if (!keyBoardAdapter.isLetterMode()) {
                if (null != gridLayoutManager) {
                    // The last key is the last adapter position. findViewByPosition returns null
                    // when that key is not laid out, and then nothing is focused.
                    KeyBoardItemView item = (KeyBoardItemView) gridLayoutManager.findViewByPosition(keyBoardAdapter.getItemCount() - 1);
                    if (null != item) {
                        item.requestFocus();
                    }
                }
            }
        }
    }

    private void loadTextSizes() {
        focusedTextSize = getResources().getDimensionPixelSize(R.dimen.search_text_size_56px);
        unfocusedTextSize = getResources().getDimensionPixelSize(R.dimen.search_text_size_48px);
        unfocusedSwitchTextSize = getResources().getDimensionPixelSize(R.dimen.search_text_size_36px);
        focusedSwitchTextSize = getResources().getDimensionPixelSize(R.dimen.search_text_size_48px);
        lettersSwitchLabel = getResources().getString(R.string.ott_search_switch_letters);
        digitsSwitchLabel = getResources().getString(R.string.ott_search_switch_digits);
    }

    @Override
    public void onClick(View view) {
        // Each key's tag is its label string, compared against the special labels in SearchUtils.
        String keyText = (String) view.getTag();
        if (SearchUtils.switchLabel.equals(keyText)) {
            // 文字切换
            if (null != keyBoardAdapter) {
                keyBoardAdapter.toggleMode();
            }
            // Focus goes to position 0; if that key view is not laid out, focusFirstKey returns
            // false and requests nothing.
            focusFirstKey();
            return;
        } else if (SearchUtils.deleteLabel.equals(keyText)) {
            // 删除
            if (null != keywordListener) {
                keywordListener.onDelete();
            }
            return;
        } else if (SearchUtils.clearLabel.equals(keyText)) {
            // The clear label triggers onSearch on the listener, not onDelete.
            if (null != keywordListener) {
                keywordListener.onSearch();
            }
            return;
        } else {

            // 可能为： 数字 ｜ 字母
            if (null != keywordListener) {
                // Any other tag, a digit or a letter, is passed through as typed text.
                keywordListener.onKeyInput(keyText);
            }
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Selected state follows focus, so selected-state drawables on the key change with it.
        view.setSelected(hasFocus);

        if (view instanceof ScaleTextView) {
            updateTextSize((ScaleTextView) view, hasFocus);
        }
    }


    private void updateTextSize(ScaleTextView textView, boolean hasFocus) {

        if (textView != null && textView.getText() != null) {
            if (hasFocus) {
                String text = textView.getText().toString();
                // Switch keys use smaller sizes than other keys: focused, they take the 48px
                // dimension instead of 56px; unfocused, the 36px one instead of 48px.
                if (digitsSwitchLabel.equals(text)
                        || lettersSwitchLabel.equals(text)) {
                    textView.setTextSize(focusedSwitchTextSize);
                } else {
                    textView.setTextSize(focusedTextSize);
                }

            } else {
                String text = textView.getText().toString();
                if (digitsSwitchLabel.equals(text)
                        || lettersSwitchLabel.equals(text)) {
                    textView.setTextSize(unfocusedSwitchTextSize);
                } else {
                    textView.setTextSize(unfocusedTextSize);
                }
            }
        }
    }

    /**
     * 获取焦点
     *
     * @return 是否获取到焦点
     */
    @Override
    public boolean getLetterColumnCount() {
        // Delegates to focusFirstKey, returning whether the first key took focus.
        return focusFirstKey();
    }

    private boolean focusFirstKey() {
        boolean isFocused = false;
        // Uses gridLayoutManager, which is set only in onFinishInflate.
        KeyBoardItemView item = (KeyBoardItemView) gridLayoutManager.findViewByPosition(0);
        if (null != item) {
            item.requestFocus();
            isFocused = true;
        }
        return isFocused;
    }
}
