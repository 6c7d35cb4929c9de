/*
 * Hosts the search text field and switches between a full keyboard and a T9 keyboard, turning
 * their key callbacks into a keyword that it pushes to a SearchKeyListener. Keys from either
 * keyboard arrive through onKeyInput, onDelete and onSearch, which update searchEdit (capped at 50
 * characters) and call onKeywordChanged. D-pad presses are intercepted in dispatchKeyEvent: at a
 * right-edge view the children are blocked and the listener decides, down from a bottom-edge view
 * moves to the switch, and back clears typed text. The T9 keyboard reports its pop-up layer
 * through LayerStateListener, which dims the grid and makes a switch click close the layer. The
 * keyboard type is stored under a config key and restored on inflate.
 */
package com.cyvenor.tv.search.view.input;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.base.core.ConfigUtils;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleLinearLayout;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.search.R;
import com.cyvenor.tv.search.style.StyleManager;

/**
 * 搜索输入面板
 */
public class SearchInputPanel extends SlideableSearchPanel implements BaseKeyBoardLayout.KeywordListener, T9KeyBoardLayout.LayerStateListener {

    /**
     * Switch-button captions, static so every panel shares them; initResources overwrites them on
     * each inflate, and updateSwitchText shows t9SwitchText while the full keyboard is current and
     * fullSwitchText while the T9 keyboard is.
     */
    private static String t9SwitchText;
    private static String fullSwitchText;

    /**
     * Pixel sizes for the switch-button text, applied in onFocusChange: focusTextSize while the
     * switch has focus, normalTextSize otherwise.
     */
    private static float focusTextSize;
    private static float normalTextSize;

    /**
     * Receives each new keyword from setSearchKeyText and decides whether a right press at the
     * edge is consumed.
     */
    private SearchKeyListener keyListener;

    private ScaleTextView noticeText;
    private CursorView cursor;
    private ScaleTextView searchEdit;
    /**
     * True while the T9 layer is showing, set by onLayerShown and cleared by onLayerHidden; it
     * turns a switch click from toggling keyboards into closing the layer.
     */
    private boolean dimmed = false;
    /**
     * Text that was in the field when back cleared it; exitFlag is true only after that back-clear
     * and is reset to false by any other clear.
     */
    private String exitInput;
    private boolean exitFlag;
    private ScaleTextView switchButton;
    private ScaleLinearLayout switchLayout;

    private FullKeyBoardLayout fullKeyboard;
    private T9KeyBoardLayout t9Keyboard;
    /**
     * Whichever of fullKeyboard or t9Keyboard is visible; it decides the switch caption, the
     * stored keyboard type and which grid gets dimmed.
     */
    private BaseKeyBoardLayout currentKeyboard;

    //向右离开键盘时记录的焦点View
    private View rightEdgeView;

    /**
     * Retry posted by releaseFocus: for the T9 keyboard, getLetterColumnCount requests focus on
     * the grid item at position 4 and returns false if that item is not laid out yet.
     */
    private Runnable focusKeyboardTask = new Runnable() {
        @Override
        public void run() {
            if (currentKeyboard != null) {
                currentKeyboard.getLetterColumnCount();
            }
        }
    };


    public SearchInputPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The focus listener and resources are set up first; the caption strings and switchButton
        // must exist before initKeyboards runs, because it ends in updateSwitchText, which reads
        // both.
        initFocusListener();
        initResources();

        noticeText = (ScaleTextView) findViewById(R.id.search_notice_txt);
        cursor = (CursorView) findViewById(R.id.search_edit_cursor);
        searchEdit = (ScaleTextView) findViewById(R.id.search_edit_text);
        searchEdit.addTextChangedListener(cursor); //更新光标位置

        switchLayout = (ScaleLinearLayout) findViewById(R.id.search_switch_layout);
        switchButton = (ScaleTextView) findViewById(R.id.search_switch_keyboard_btn);

        //按键的bg样式需要由style去刷新
        Drawable background = StyleManager.getProvider().getBackground();
        switchLayout.setBackgroundDrawable(background);
        //设置按键的右侧边缘位置
        switchLayout.setTag(R.id.tag_keyboard_input_right_edge, true);
        // The tag set above makes handleRight treat a right press on the switch as the panel's
        // right edge; this panel's onFocusChange and onClick then handle the switch's focus and
        // clicks.
        switchLayout.setOnFocusChangeListener(this);
        switchLayout.setOnClickListener(this); //接受点击、用来切换键盘

        if (FeatureFlags.isTouchModeEnabled()) {
            //点击面板时关闭浮层
            setOnClickListener(this);
        }
        Logger.info("onFinishInflate");
        initKeyboards();
    }


    /**
     * 取消自身的可获焦状态，让子View重新接收焦点
     */
    public void releaseFocus() {
        // Undoes the blocking set in handleRight, so children can take focus again before the
        // keyboard is asked to focus its start key.
        setFocusable(false);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        //键盘未能立即获取焦点时，稍后再试一次
        if (null != currentKeyboard && !currentKeyboard.getLetterColumnCount()) {
            // 80 ms later focusKeyboardTask asks once more; nothing is retried after that.
            postDelayed(focusKeyboardTask, 80);
        }
    }

    public void setOnSearchKeyListener(SearchKeyListener keyListener) {
        this.keyListener = keyListener;
    }


    private void initKeyboards() {
        if (fullKeyboard == null) {
            fullKeyboard = (FullKeyBoardLayout) findViewById(R.id.full_keyboard_layout);
            fullKeyboard.setKeywordListener(this);
        }
        if (t9Keyboard == null) {
            t9Keyboard = (T9KeyBoardLayout) findViewById(R.id.t9_keyboard_layout);
            t9Keyboard.setKeywordListener(this);
            t9Keyboard.setLayerStateListener(this);
        }
        restoreKeyboard();
        updateSwitchText(currentKeyboard);
    }

    private void initResources() {
        t9SwitchText = getResources().getString(R.string.ott_search_switch_btn_text_t9);
        fullSwitchText = getResources().getString(R.string.ott_search_switch_btn_text_full);

        focusTextSize = getResources().getDimensionPixelSize(R.dimen.search_text_size_36px);
        normalTextSize = getResources().getDimensionPixelSize(R.dimen.search_text_size_30px);

    }

    /**
     * 设置当前键盘，并展示对应的键盘布局
     * 隐藏展示之外的键盘布局
     *
     * @param keyboard
     */
    private void setCurrentKeyboard(BaseKeyBoardLayout keyboard) {
        // Nothing changes when the keyboard is already current; otherwise both grids are hidden
        // and only the new one is shown, so a null argument leaves both hidden.
        if (currentKeyboard != keyboard) {
            this.currentKeyboard = keyboard;
            if (t9Keyboard != null) {
                t9Keyboard.setVisibility(GONE);
            }
            if (fullKeyboard != null) {
                fullKeyboard.setVisibility(GONE);
            }
            if (currentKeyboard != null) {
                currentKeyboard.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Refresh focusedView from the actual focus so the handlers below see the view that holds
        // focus now, not only the last one reported through onFocusChange.
        focusedView = findFocus();
        boolean handled = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) { //响应按下时候的事件
            int kc = event.getKeyCode();
            switch (kc) {
                case KeyEvent.KEYCODE_DPAD_RIGHT: //向右到达边缘
                    handled = handleRight();
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN: //向下到达边缘
                    handled = handleDown();
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT: //焦点在切换键上时拦截向左
                    handled = isOnSwitchLayout();
                    break;
                case KeyEvent.KEYCODE_DPAD_UP: //焦点在切换键上时向上
                    handled = handleUp();
                    break;
                case KeyEvent.KEYCODE_BACK:
                    handled = handleBack();
                    break;
            }

        }
        // Only ACTION_DOWN presses are intercepted; key-up events and any press not consumed above
        // go through normal dispatch, which is how keys reach a focused T9 layer.
        if (!handled) {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    private boolean handleBack() {
        //九宫格浮层显示时不在此处理
        if ((currentKeyboard instanceof T9KeyBoardLayout) && ((T9KeyBoardLayout) currentKeyboard).isLayerShowing()) {
            // Returning false lets back fall through to the layer, whose dispatchKeyEvent closes
            // it.
            return false;
        } else if (searchEdit != null && searchEdit.getText() != null && !StringUtils.isEmpty(searchEdit.getText().toString())) {
            //已有输入时按返回键清空输入
            exitInput = searchEdit.getText().toString();
            // Example: with "ab" typed, exitInput becomes "ab", the field empties, exitFlag is set
            // and back is consumed; with an empty field back is not consumed.
            clearInput(true);
            return true;
        } else {
            return false;
        }
    }

    //向右键到了边界
    private boolean handleRight() {
        if (focusedView == null) {
            return false;
        }
        // Any view carrying this tag as true counts as the right edge; the switch layout sets it
        // in onFinishInflate.
        Object obj = focusedView.getTag(R.id.tag_keyboard_input_right_edge);
        if (obj instanceof Boolean && (Boolean) obj) {
            //设置之后子View不再获取焦点
            setFocusable(true);
            setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // Remember where focus was, so the panel's focus listener can give it back when the
            // panel itself regains focus.
            rightEdgeView = focusedView;
            if (keyListener != null) {
                // The listener's return value decides whether the press is consumed; the children
                // stay blocked until releaseFocus or the panel's focus listener unblocks them.
                return keyListener.onRightEdge();
            }
        }
        return false;
    }

    //向下键到了边界
    private boolean handleDown() {
        if (focusedView == null) {
            return false;
        }
        Object obj = focusedView.getTag(R.id.tag_keyboard_input_bottom_edge);
        if (obj instanceof Boolean && (Boolean) obj) {
            //到达了边缘、再按下、到达了切换键
            if (switchLayout != null) {
                switchLayout.requestFocus();
            }
            // The press is consumed at a bottom edge even when switchLayout is missing, so focus
            // never leaves the panel downward from such a view.
            return true;
        }
        return false;
    }

    private boolean handleUp() {
        if (focusedView != null && R.id.search_switch_layout == focusedView.getId()) {
            // This applies only on the switch, with the full keyboard shown and
            // isLetterMode false. Otherwise up uses the default focus search.
            if (currentKeyboard instanceof FullKeyBoardLayout && !((FullKeyBoardLayout) currentKeyboard).isLetterMode()) {
                //全键盘时由键盘自行处理向上的焦点
                ((FullKeyBoardLayout) currentKeyboard).focusLastKey();
                return true;

            }
        }
        return false;
    }

    /**
     * Used for left presses: while the switch has focus the press is consumed and focus stays on
     * it.
     */
    private boolean isOnSwitchLayout() {
        return focusedView != null && R.id.search_switch_layout == focusedView.getId();
    }

    private void initFocusListener() {
        // Runs when the panel itself gains or loses focus, as after handleRight made it focusable;
        // either way children are unblocked, and rightEdgeView, if recorded, takes focus back.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //恢复子View获取焦点，并把焦点还给上次记录的View
                setFocusable(false);
                setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
                if (rightEdgeView != null) {
                    rightEdgeView.requestFocus();
                }
            }
        });
    }

    //恢复上次使用的键盘
    private void restoreKeyboard() {
        // Stored value 1, written by saveKeyboardType, selects the T9 keyboard; 0, the default
        // when nothing is stored, and any other value select the full keyboard.
        if (ConfigUtils.getInt(null, "key-search-last-keyboard", 0) == 1) {
            currentKeyboard = t9Keyboard;
        } else {
            //否则默认是全键盘
            currentKeyboard = fullKeyboard;
        }
        // currentKeyboard is assigned directly rather than through setCurrentKeyboard, so only the
        // chosen keyboard's visibility is set here.
        currentKeyboard.setVisibility(VISIBLE);
        updateSwitchText(currentKeyboard);
    }


    /**
     * 输入键内容
     *
     * @param key
     */
    public void appendKeyText(String key) {
        String value = searchEdit.getText().toString();
        // The limit is checked before appending, so a 49-character value still accepts the next
        // key and a 50-character value drops it.
        if (value.length() < 50) { // 限制最大长度
            value = value + key;
            // clearInput is what makes the notice visible again.
            noticeText.setVisibility(INVISIBLE);
            setSearchKeyText(value);
        }
    }

    /**
     * 清空输入框
     */
    public void clearInput(boolean exit) {
        // Goes through setSearchKeyText, so the listener is told about the empty keyword.
        setSearchKeyText("");
        if (noticeText != null) {
            noticeText.setVisibility(VISIBLE);
        }
        // True only for a clear caused by back (handleBack); the clear key and deleting down to
        // empty pass false.
        exitFlag = exit;
    }

    /**
     * 删除最后一个字符
     */
    private void deleteLastChar() {
        String value = searchEdit.getText().toString();
        // Example: "abc" becomes "ab"; "a" becomes "", which also restores the notice through
        // clearInput; an empty field stays empty.
        if (StringUtils.isNullOrEmpty(value)) {
            value = "";
        } else {
            value = value.substring(0, value.length() - 1);
        }
        if (StringUtils.isEmpty(value)) {
            clearInput(false);
        }
        setSearchKeyText(value);
    }

    /**
     * 遮罩时关闭浮层
     * 默认的时候点击切换键盘
     */
    private void toggleKeyboard() {
        if (isDimmed()) {
            //遮罩时点击switchLayout上浮层消失
            dismissT9Layer();
        } else {
            // The switch alternates between the two grids, and the caption then names the keyboard
            // that is not shown.
            if (currentKeyboard == fullKeyboard) {
                setCurrentKeyboard(t9Keyboard);
            } else {
                //默认的时候点击切换键盘
                setCurrentKeyboard(fullKeyboard);
            }
            updateSwitchText(currentKeyboard);
        }
    }

    /**
     * 更新被切换按键的文案
     *
     * @param layout
     */
    private void updateSwitchText(BaseKeyBoardLayout layout) {
        // The caption names the other keyboard; a layout that is neither keyboard leaves the text
        // unchanged.
        if (layout == fullKeyboard) {
            switchButton.setText(t9SwitchText);
        } else if (layout == t9Keyboard) {
            switchButton.setText(fullSwitchText);
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The base call records v as focusedView for the key handlers in dispatchKeyEvent.
        super.onFocusChange(v, hasFocus);
        //切换键上的文字随焦点改变大小
        if (v != null && R.id.search_switch_layout == v.getId()) {
            ScaleTextView textView = (ScaleTextView) v.findViewById(R.id.search_switch_keyboard_btn);
            if (hasFocus) {
                textView.setTextSize(focusTextSize);
            } else {
                textView.setTextSize(normalTextSize);
            }

        }
    }

    @Override
    public void onClick(View v) {
        //点击切换键时切换键盘
        if (v != null && v.getId() == R.id.search_switch_layout) {
            toggleKeyboard();
        } else if (v == this && isDimmed() && FeatureFlags.isTouchModeEnabled()) {
            //遮罩时点击面板本身关闭浮层
            dismissT9Layer();
        }
    }

    /**
     * 设置输入框的内容
     *
     * @param content
     */
    private void setSearchKeyText(String content) {
        try {
            searchEdit.setText(content);
            // Any exception from the text update or the listener, including a NullPointerException
            // when no listener is set, is caught and only printed.
            keyListener.onKeywordChanged(content);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public interface SearchKeyListener {
        /**
         * Returns whether the right press at an edge is consumed.
         */
        boolean onRightEdge();

        /**
         * 搜索关键字变化事件
         *
         * @param keyword
         */
        void onKeywordChanged(String keyword);
    }

    @Override
    public void onKeyInput(String key) {
        appendKeyText(key);
    }

    @Override
    public void onSearch() {
        // The T9 clear key arrives here and empties the field without setting exitFlag.
        clearInput(false);
    }

    @Override
    public void onDelete() {
        deleteLastChar();
    }

    @Override
    public void onLayerShown() {
        dimmed = true;
        // Dims the current grid and the switch to 20% opacity while the layer is up; onLayerHidden
        // restores full opacity.
        setItemsAlpha(0.2f);
    }

    @Override
    public void onLayerHidden() {
        dimmed = false;
        setItemsAlpha(1f);
    }

    private void setItemsAlpha(float value) {
        currentKeyboard.setGridAlpha(value);
        // The switch button's parent is dimmed so its background fades together with the text.
        View parent = (View) switchButton.getParent();
        parent.setAlpha(value);
    }

    public boolean dismissT9Layer() {
        // Acts only while the T9 keyboard is current; true means hideLayer found the layer visible
        // with an anchor and closed it.
        return null != currentKeyboard && currentKeyboard == t9Keyboard && t9Keyboard.hideLayer();
    }

    //当前是否点击按键出现浮层
    public boolean isDimmed() {
        return this.dimmed;
    }

    //是否设置了退出时的暂存字段
    public boolean isExitFlagSet() {
        return exitFlag;
    }

    public String getExitInput() {
        return exitInput;
    }

    //保存当前的键盘类型
    public void saveKeyboardType() {
        // Stores 1 for T9 and 0 for full, the value restoreKeyboard reads on the next inflate.
        ConfigUtils.putValue(null, "key-search-last-keyboard", getKeyboardType());
    }

    //0 代表全键盘 1 代表9键键盘
    private int getKeyboardType() {
        return currentKeyboard instanceof T9KeyBoardLayout ? 1 : 0;
    }
}
