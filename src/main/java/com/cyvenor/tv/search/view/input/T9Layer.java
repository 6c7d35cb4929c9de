/*
 * Pop-up of five character keys shown over one T9 grid key and filled from SearchUtils.keyboardT9
 * at that key's index. showFor must be called with the anchor item before use, because dismissal
 * restores and refocuses that anchor. Key clicks and focus changes go to the KeyboardListener
 * given to bindListeners, while back reports dismissal through LayerListener. D-pad keys are
 * handled here with FocusFinder, so focus moves only among the layer's own views.
 */
package com.cyvenor.tv.search.view.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;

import com.cyvenor.tv.lib.baseview.ScaleRelativeLayout;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.search.R;
import com.cyvenor.tv.search.SearchUtils;
import com.cyvenor.tv.search.style.StyleManager;

/**
 * @Description: 九宫格键盘浮层
 */
public class T9Layer extends ScaleRelativeLayout {

    private ScaleTextView firstKey;
    private ScaleTextView secondKey;
    private ScaleTextView thirdKey;
    private ScaleTextView fourthKey;
    private ScaleTextView fifthKey;

    /**
     * The grid item passed to showFor; dismissal shows it again and refocuses it.
     */
    private View anchorView;
    /**
     * The characters for grid index i come from keyTable[i], one per key, in order.
     */
    private String[] keyTable = SearchUtils.keyboardT9;
    private LayerListener layerListener;

    public T9Layer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public T9Layer(Context context) {
        this(context, null);
    }

    public T9Layer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.search_t9_layer_item, this);
        firstKey = (ScaleTextView) findViewById(R.id.t9_layer_a);
        secondKey = (ScaleTextView) findViewById(R.id.t9_layer_b);
        thirdKey = (ScaleTextView) findViewById(R.id.t9_layer_c);
        fourthKey = (ScaleTextView) findViewById(R.id.t9_layer_d);
        fifthKey = (ScaleTextView) findViewById(R.id.t9_layer_e);

        firstKey.setTypeface(SearchUtils.tahomaTypeface);
        secondKey.setTypeface(SearchUtils.tahomaTypeface);
        thirdKey.setTypeface(SearchUtils.tahomaTypeface);
        fourthKey.setTypeface(SearchUtils.tahomaTypeface);
        fifthKey.setTypeface(SearchUtils.tahomaTypeface);

        applyBackgrounds();
    }

    public void bindListeners(KeyboardListener listener, LayerListener layerListener) {
        // One listener serves as both click and focus-change listener for all five keys, so
        // T9KeyBoardLayout's onClick and onFocusChange handle them.
        firstKey.setOnClickListener(listener);
        secondKey.setOnClickListener(listener);
        thirdKey.setOnClickListener(listener);
        fourthKey.setOnClickListener(listener);
        fifthKey.setOnClickListener(listener);

        firstKey.setOnFocusChangeListener(listener);
        secondKey.setOnFocusChangeListener(listener);
        thirdKey.setOnFocusChangeListener(listener);
        fourthKey.setOnFocusChangeListener(listener);
        fifthKey.setOnFocusChangeListener(listener);
        ViewHelper.setHoverFocusListener(firstKey);
        ViewHelper.setHoverFocusListener(secondKey);
        ViewHelper.setHoverFocusListener(thirdKey);
        ViewHelper.setHoverFocusListener(fourthKey);
        ViewHelper.setHoverFocusListener(fifthKey);

        // Stored for back presses, which report the dismissal through it.
        this.layerListener = layerListener;
    }

    /**
     * 展示布局
     */
    public void showFor(View anchor, int keywordTag) {
        // Records the anchor, fills the keys and then moves focus to thirdKey.
        this.anchorView = anchor;
        setData(keywordTag);
        updateKeys(keywordTag);
    }

    /**
     * 设置默认获得焦点的键
     */
    public void focusDefaultKey() {
        // thirdKey is the key focused each time updateKeys runs for a valid position.
        if (thirdKey != null) {
            thirdKey.requestFocus();
        }
    }

    /**
     * 更新各个键
     *
     * @param position
     */
    public void updateKeys(int position) {

        if (position < keyTable.length) {
            // 是否位于第一列
            boolean firstRow = position % 3 == 0;
            // Example: position 3 gives 3 % 3 == 0, so left from secondKey stays on secondKey; at
            // position 4 the left target is cleared and FocusFinder searches normally.
            if (firstRow) {
                //第一列时焦点向左停留在该键
                secondKey.setNextFocusLeftId(R.id.t9_layer_b);
            } else {
                secondKey.setNextFocusLeftId(View.NO_ID);
            }
            // A four-character entry hides the fifth key and clears the down links; a
            // five-character entry shows it and links down from the second and fourth keys to it.
            // Entries of other lengths leave visibility and links as they were.
            if (keyTable[position].length() == 4) {
                firstKey.setVisibility(View.VISIBLE);
                secondKey.setVisibility(View.VISIBLE);
                fifthKey.setVisibility(View.INVISIBLE);
                fourthKey.setNextFocusDownId(View.NO_ID);
                secondKey.setNextFocusDownId(View.NO_ID);
            } else if (keyTable[position].length() == 5) {
                firstKey.setVisibility(View.VISIBLE);
                secondKey.setVisibility(View.VISIBLE);
                fifthKey.setVisibility(View.VISIBLE);
                secondKey.setNextFocusDownId(R.id.t9_layer_e);
                fourthKey.setNextFocusDownId(R.id.t9_layer_e);
            }
            focusDefaultKey();
        }
    }

    /**
     * 更新浮层上各个键的文字
     *
     * @param position
     */
    private void setData(int position) {
        // Characters are taken one per key by position; entries shorter than four characters leave
        // the previous texts in place.
        if (position < keyTable.length) {
            String keywordT9 = keyTable[position];
            if (keywordT9.length() >= 4) {
                firstKey.setText(keywordT9.substring(0, 1));
                secondKey.setText(keywordT9.substring(1, 2));
                thirdKey.setText(keywordT9.substring(2, 3));
                fourthKey.setText(keywordT9.substring(3, 4));
                if (keywordT9.length() == 5) {
                    fifthKey.setText(keywordT9.substring(4));
                }
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on both down and up, so it never reaches the parent views; only the
        // non-up event closes the layer.
        boolean isHandleBack = event.getKeyCode() == KeyEvent.KEYCODE_BACK;
        if (isHandleBack) {
            if (event.getAction() != KeyEvent.ACTION_UP) {
                if (layerListener != null) {
                    layerListener.onLayerDismissed(anchorView);
                }
                // onLayerDismissed has made the anchor visible again; focus is then requested on
                // it 50 ms later.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (anchorView != null) {
                            anchorView.requestFocus();
                        }
                    }
                }, 50);
            }
            return true;
        }
        // Non-direction keys go to the normal dispatch. A direction key moves focus to the view
        // the layer finds inside it; at the edge it is consumed, so focus cannot leave.
        int direction = keyToDirection(event);
        if (direction == 0) {
            return super.dispatchKeyEvent(event);
        }
        // Only ACTION_DOWN moves focus; the matching up event is still consumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            moveFocus(direction);
        }
        return true;
    }

    /**
     * Returns 0 for any non-D-pad key, which dispatchKeyEvent passes on unchanged.
     */
    private int keyToDirection(KeyEvent event) {
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return View.FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return View.FOCUS_DOWN;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return View.FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return View.FOCUS_RIGHT;
        }
        return 0;
    }


    public boolean moveFocus(int keyCode) {
        View focusedView = findFocus();
        // When focus is on the layer itself or outside it, the search starts from no focused view,
        // so FocusFinder picks the first key in that direction inside the layer.
        if (focusedView == this || !isDescendant(this, focusedView)) {
            focusedView = null;
        }
        View nextView = FocusFinder.getInstance().findNextFocus(this,
                focusedView, keyCode);
        // A null result or a view outside the layer leaves focus where it is; the caller consumes
        // the key anyway.
        if (!isDescendant(this, nextView)) {
            // can't move focus out of the layer
            return false;
        }
        return nextView.requestFocus(keyCode);
    }

    public View getLayerParent() {
        return anchorView;
    }

    /**
     * 判断某个View是不是另外一个View的子节点
     *
     * @param parent
     * @param descendant
     * @return
     */
    private boolean isDescendant(View parent, View descendant) {
        // Walks up getParent() recursively; the walk ends with false once it reaches a parent that
        // is not a View, such as the view root.
        if (descendant == null || !(parent instanceof ViewParent)) {
            return false;
        }
        ViewParent descendantParent = descendant.getParent();
        View parentView = descendantParent instanceof View ? (View) descendantParent : null;
        return descendantParent == parent
                || isDescendant(parent, parentView);
    }

    private void applyBackgrounds() {
        // Every key gets the same background resource from the style provider.
        final int resId = StyleManager.getProvider().getKeyBackgroundRes();

        firstKey.setBackgroundResource(resId);
        secondKey.setBackgroundResource(resId);
        thirdKey.setBackgroundResource(resId);
        fourthKey.setBackgroundResource(resId);
        fifthKey.setBackgroundResource(resId);
    }

    public interface LayerListener {
        void onLayerDismissed(View v);
    }
}
