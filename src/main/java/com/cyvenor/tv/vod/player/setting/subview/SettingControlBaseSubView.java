/*
 * Base frame for one row of a settings panel: a title area plus a sub container holding content
 * supplied by a subclass. The constructor inflates the shared layout and asks the subclass for its
 * content view before the subclass constructor body runs. Callers drive the row through
 * setDisplayState, which rebinds the item and switches visibility, focusability and title style.
 * getViewHeight reports the height each state occupies. Subclasses report child selection back to
 * the item through notifyChildSelected and report data problems through the error listener.
 */
package com.cyvenor.tv.vod.player.setting.subview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvenor.tv.lib.baseview.ScaleFrameLayout;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.player.setting.data.ISettingItem;

public abstract class SettingControlBaseSubView extends ScaleFrameLayout {
  /**
   * Title-row height of 80 scaled units, set once in initViews.
   */
  private int baseHeight;

  /**
   * Null until the first setDisplayState call; getViewHeight returns 0 while it is null.
   */
  private DisplayState displayState;
  private TextView titleView;
  private View divider;

  public View titleArea;
  public FrameLayout subContainer;
  /**
   * Layout params of the sub container, set in initViews; subclass constructors adjust its margins
   * after super returns.
   */
  public LinearLayout.LayoutParams subContainerParams;

  protected ISettingItem item;
  protected Context context;

  protected OnDataErrorListener dataErrorListener;

  public interface OnDataErrorListener {

    void onDataError(View v);
  }

  public enum DisplayState {
    HIDE,
    INVISIBLE,
    TITLE_ONLY,
    SELECTED,
    NORMAL
  }

  public SettingControlBaseSubView(Context context, ISettingItem item) {
    super(context);
    initViews(context, item);
  }

  /**
   * Rebinds the item on every call, so bindItem must tolerate being called repeatedly with the
   * same item.
   */
  public void setDisplayState(@NonNull DisplayState displayState, boolean refresh) {
    this.displayState = displayState;
    titleView.setText(this.item.getName());
    bindItem(this.item);
    switch (this.displayState) {
      case HIDE:
        setVisibility(GONE);
        setFocusable(false);
        break;
      case INVISIBLE:
        subContainer.setVisibility(GONE);
        setTitleState(false);
        setVisibility(INVISIBLE);
        setFocusable(false);
        break;
      case TITLE_ONLY:
        setVisibility(VISIBLE);
        setTitleState(false);
        subContainer.setVisibility(GONE);
        setFocusable(true);
        break;
      case NORMAL:
        setVisibility(VISIBLE);
        subContainer.setVisibility(VISIBLE);
        setTitleState(false);
        subContainerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setFocusable(true);
        break;
      case SELECTED:
        setFocusable(false);
        setVisibility(VISIBLE);
        subContainerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setTitleState(true);
        subContainer.setVisibility(VISIBLE);
        // Moves focus only on a refresh, and only when focus is not already on the item's selected
        // child.
        if (refresh && getFocusedChildIndex() != this.item.getSelectedChildPosition()) {
          focusChild(this.item.getSelectedChildPosition());
        }
        break;
    }
  }

  /**
   * Example: SELECTED or NORMAL for an episode row gives scaled 80 plus scaled 176. INVISIBLE
   * keeps the title height so the slot stays reserved. HIDE gives 0.
   */
  public int getViewHeight() {
    int height = 0;
    if (this.displayState != null) {
      switch (this.displayState) {
        case INVISIBLE:
        case TITLE_ONLY:
          height = baseHeight;
          break;
        case SELECTED:
        case NORMAL:
          height = baseHeight + getSubViewHeight();
          break;
        case HIDE:
          break;
      }
    }
    return height;
  }

  public void setDataErrorListener(OnDataErrorListener listener) {
    this.dataErrorListener = listener;
  }

  /**
   * 子类需要根据子内容的不同实现对应的高度
   */
  protected abstract int getSubViewHeight();

  /**
   * 根据子内容的不同创建对应的子View
   */
  protected abstract View createContentView();

  /**
   * 根据子内容的不同聚焦到某个子控件上
   */
  protected abstract boolean focusChild(int index);

  /**
   * 根据子内容的不同获取聚焦的子控件
   */
  protected abstract int getFocusedChildIndex();

  /**
   * 根据子内容的不同绑定数据
   *
   * @param item 当前项对应的数据
   */
  protected abstract void bindItem(ISettingItem item);

  /**
   * Does nothing when the item is null.
   */
  protected void notifyChildSelected(int index) {
    if (item != null) {
      item.onChildSelected(index);
    }
  }

  protected boolean isSelectedState() {
    return displayState == DisplayState.SELECTED;
  }


  private void initViews(Context context, ISettingItem item) {
    this.item = item;
    this.context = context;
    // Uses the object's hash code as the view id, so the id differs per instance.
    setId(hashCode());

    LayoutInflater.from(context).inflate(
        R.layout.vodplayer_dynamic_setting_item, this);

    titleView = findViewById(R.id.vodplayer_dynamic_setting_item_title_selected);
    divider = findViewById(R.id.vodplayer_dynamic_setting_item_divider);
    titleArea = findViewById(R.id.vodplayer_dynamic_setting_item_title_area);
    subContainer = findViewById(R.id.vodplayer_dynamic_setting_item_sub_container);

    baseHeight = ViewHelper.getScaledHeight(80);
    // Called from the superclass constructor, before subclass field initializers run. A subclass
    // field assigned in createContentView must have no initializer, or it is overwritten
    // afterwards. context is assigned above, so the content view can already use it.
    View contentView = createContentView();
    subContainer.addView(contentView);
    // This cast requires the inflated sub container to sit inside a LinearLayout.
    subContainerParams = (LinearLayout.LayoutParams) subContainer.getLayoutParams();
    setFocusableInTouchMode(false);
  }

  private boolean isSelected = false;

  public void setIsSelectedItem(boolean selected) {
    isSelected = selected;
  }

  /**
   * A selected title shows the divider with larger white text. Otherwise the divider is INVISIBLE,
   * so it still takes space, and the text is smaller and dimmer.
   */
  private void setTitleState(boolean isSelectedTitle) {
    if (isSelectedTitle) {
      divider.setVisibility(VISIBLE);
      titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
          .getDimension(R.dimen.vodplayer_dynamic_setting_item_title_selected_size));
      titleView.setTextColor(context.getResources().getColor(R.color.white));
    } else {
      divider.setVisibility(INVISIBLE);
      titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
          .getDimension(R.dimen.vodplayer_dynamic_setting_item_title_normal_size));
      titleView.setTextColor(context.getResources().getColor(R.color.sdk_template_white_80));
    }

  }

  /**
   * 当 item 返回主界面时，将列表状态回到初始，主要是选集中选中项置顶
   */
  public void reset() {
  }


}
