/*
 * Shows a three-column grid of T9 keys and a pop-up T9Layer that offers the single characters of
 * one key. Clicking a grid item either sends a delete, clear or text value to the keyword
 * listener, or opens the layer over that item, hiding the item and notifying the
 * LayerStateListener. Clicking a character on the layer types it and closes the layer, handing
 * focus back to the item. The layer is created in code, added as a child and placed by margins
 * centred on the clicked item. Focus changes mark views selected and switch their number and
 * letter texts between focused and normal sizes.
 */
package com.cyvenor.tv.search.view.input;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyvenor.tv.base.core.ViewUtils;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.search.R;
import com.cyvenor.tv.search.SearchUtils;
import com.cyvenor.tv.search.view.input.keyboard.T9KeyboardAdapter;

/**
 * @Description: 九宫格键盘布局
 */
public class T9KeyBoardLayout extends BaseKeyBoardLayout implements T9Layer.LayerListener, KeyboardListener {

    /**
     * Static text sizes shared by every T9 keyboard and filled in initTextSizes: numbers and
     * letters each have a larger focused size and a normal size.
     */
    private static float focusedLetterSize;
    private static float normalLetterSize;

    private static float focusedNumSize;
    private static float normalNumSize;

    private T9Layer t9Layer;
    private KeyBoardRecyclerView keyboardRecyclerView;
    private T9KeyboardAdapter keyAdapter;
    private GridLayoutManager gridManager;
    /**
     * SearchInputPanel registers itself here to dim or restore its views as the layer opens and
     * closes.
     */
    private LayerStateListener layerStateListener;

    public T9KeyBoardLayout(Context context) {
        super(context);
    }

    public T9KeyBoardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public T9KeyBoardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        keyboardRecyclerView = (KeyBoardRecyclerView) findViewById(R.id.t9_keyboard_gridview);
        // Three columns, matching T9Layer.updateKeys, which treats positions divisible by 3 as the
        // first column.
        gridManager = new GridLayoutManager(getContext(), 3);
        keyboardRecyclerView.setLayoutManager(gridManager);
        keyAdapter = new T9KeyboardAdapter(getContext(), this);
        keyboardRecyclerView.setAdapter(keyAdapter);

        // The layer is a child of this layout, so positionLayer's margins place it relative to the
        // keyboard; it starts hidden and is opened by onClick.
        t9Layer = new T9Layer(getContext());
        t9Layer.bindListeners(this, this);
        t9Layer.setClipChildren(false);
        t9Layer.setClipToPadding(false);
        addView(t9Layer);
        t9Layer.setVisibility(GONE);

        initTextSizes();
    }

    private void initTextSizes() {

        focusedLetterSize = getResources().getDimensionPixelSize(R.dimen.search_text_size_42px);
        normalLetterSize = getResources().getDimensionPixelSize(R.dimen.search_text_size_36px);

        focusedNumSize = getResources().getDimensionPixelSize(R.dimen.search_text_size_64px);
        normalNumSize = getResources().getDimensionPixelSize(R.dimen.search_text_size_56px);

    }

    /**
     * 让键盘的起始键获取焦点
     */
    @Override
    public boolean getLetterColumnCount() {
        // Position 4 is the start key; findViewByPosition returns null until that item is laid
        // out, so false tells the caller to retry later.
        View startView = gridManager.findViewByPosition(4);
        if (startView != null) {
            startView.requestFocus();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 用于供切换键监听浮层显隐状态的变化
     *
     * @param layerStateListener
     */
    public void setLayerStateListener(LayerStateListener layerStateListener) {
        this.layerStateListener = layerStateListener;
    }

    /**
     * 设置键盘显示的透明度
     *
     * @param value
     */
    @Override
    public void setGridAlpha(float value) {
        keyboardRecyclerView.setAlpha(value);
    }

    @Override
    public void onClick(final View v) {
        if (v instanceof KeyBoardItemView) {
            if (isLayerShowing()) { //上个浮层为显示状态时点击键立即隐藏
                hideLayer();
                // Focus returns to the anchor item the layer was opened from, and the layer is
                // redrawn 20 ms later.
                final View parentView = t9Layer.getLayerParent();
                parentView.requestFocus();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtils.resolveView(t9Layer).invalidate();
                    }
                }, 20);
            } else {
                // The item's tag holds its index into SearchUtils.keyboardT9; indexes past the end
                // of that table are ignored.
                int index = (Integer) v.getTag();
                if (index < SearchUtils.keyboardT9.length) {
                    String value = SearchUtils.keyboardT9[index];
                    if (SearchUtils.deleteLabel.equals(value)) {//删除键
                        if (keywordListener != null) {
                            keywordListener.onDelete();
                        }
                    } else if (SearchUtils.clearLabel.equals(value)) {//清空键
                        if (keywordListener != null) {
                            // The clear key is reported as onSearch, which SearchInputPanel
                            // answers by emptying the field.
                            keywordListener.onSearch();
                        }
                    } else {
                        if (keywordListener != null) {
                            // Any other value is typed as one whole string.
                            keywordListener.onKeyInput(value);
                        }
                    }
                }
            }

        } else if (v instanceof ScaleTextView) {
            //点击浮层键盘上某键、更新文字
            keywordListener.onKeyInput(((ScaleTextView) v).getText().toString());
            //隐藏浮层
            hideLayer();
            // hideLayer has already made the anchor visible again, so it can take focus here.
            final View parentView = t9Layer.getLayerParent();
            parentView.requestFocus();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.resolveView(t9Layer).invalidate();
                }
            }, 20);
        } else {
            // Other clickable views open the layer over themselves, or close it first if one is
            // already open, so a click never opens a second layer on top.
            if (isLayerShowing()) {
                //浮层显示时点击先隐藏浮层
                hideLayer();
                final View parentView = t9Layer.getLayerParent();
                parentView.requestFocus();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtils.resolveView(t9Layer).invalidate();
                    }
                }, 20);
            } else {
                if (layerStateListener != null) {
                    // Listeners are told before the layer appears; SearchInputPanel dims the grid
                    // and the switch in response.
                    layerStateListener.onLayerShown();
                }
                // The clicked item is hidden while the layer sits in its place; onLayerDismissed
                // makes it visible again.
                v.setVisibility(INVISIBLE);
                t9Layer.setVisibility(VISIBLE);
                t9Layer.bringToFront();
                ViewUtils.resolveView(t9Layer).invalidate();
                Object tag = v.getTag();
                // Without an Integer tag the layer becomes visible but is neither filled nor
                // positioned.
                if (tag instanceof Integer) {
                    int index = (Integer) tag;
                    t9Layer.showFor(v, index);
                    //定位浮层
                    positionLayer(v);
                }

            }
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The selected state follows focus for both grid items and layer keys.
        v.setSelected(hasFocus);
        // Layer keys are plain text views and only get a number size; grid items hold separate
        // number and letter texts.
        if (v instanceof ScaleTextView) {
            setNumTextSize((ScaleTextView) v, hasFocus);
        } else {
            ScaleTextView numText = (ScaleTextView) v.findViewById(R.id.normal_key_num);
            ScaleTextView letterText = (ScaleTextView) v.findViewById(R.id.normal_key_letter);
            setNumTextSize(numText, hasFocus);
            setLetterTextSize(letterText, hasFocus);
        }
    }

    public boolean isLayerShowing() {
        // INVISIBLE, as set by onLayerDismissed, counts as not showing, the same as GONE.
        return t9Layer != null && t9Layer.getVisibility() == View.VISIBLE;
    }

    private void setNumTextSize(ScaleTextView textView, boolean hasFocus) {
        if (hasFocus) {
            textView.setTextSize(focusedNumSize);
        } else {
            textView.setTextSize(normalNumSize);
        }
    }

    private void setLetterTextSize(ScaleTextView textView, boolean hasFocus) {
        if (hasFocus) {
            textView.setTextSize(focusedLetterSize);
        } else {
            textView.setTextSize(normalLetterSize);
        }
    }

    /**
     * 决定浮层布局位置
     *
     * @param v
     */
    private void positionLayer(View v) {
        // Measuring with UNSPECIFIED specs gives the layer's natural size before it is placed.
        // Example: a 100×80 item at left 200, top 100 and a 300×240 layer give centre (250, 140)
        // and margins (100, 20), centring the layer on the item; a margin goes negative when half
        // the layer exceeds the item's centre offset.
        int measureSpecWidth = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int measureSpecHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        t9Layer.measure(measureSpecWidth, measureSpecHeight);
        int height = t9Layer.getMeasuredHeight();
        int width = t9Layer.getMeasuredWidth();

        int halfWidth = v.getWidth() / 2;
        int halfHeight = v.getHeight() / 2;
        int centerH = v.getLeft() + halfWidth;
        int centerV = v.getTop() + halfHeight;
        int marginH = centerH - width / 2;
        int marginV = centerV - height / 2;

        // The new params take width and height from the current ones; only the left and top
        // margins are then set.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(t9Layer.getLayoutParams());
        params.setMargins(marginH, marginV, 0, 0);
        t9Layer.setLayoutParams(params);
    }


    @Override
    public void onLayerDismissed(View anchorView) {
        if (layerStateListener != null) {
            layerStateListener.onLayerHidden();
        }
        t9Layer.setVisibility(INVISIBLE);
        if (anchorView != null) {
            anchorView.setVisibility(VISIBLE);
        }
    }

    public boolean hideLayer() {
        // Returns true only when the layer was visible and had an anchor from showFor; otherwise
        // nothing changes and no listener is called.
        if (t9Layer.getVisibility() == View.VISIBLE) {
            View parentView = t9Layer.getLayerParent();
            if (parentView != null) {
                onLayerDismissed(parentView);
                return true;
            }
        }
        return false;
    }

    public interface LayerStateListener {
        /**
         * 浮层显示时
         */
        void onLayerShown();

        /**
         * 浮层隐藏时
         */
        void onLayerHidden();
    }
}
