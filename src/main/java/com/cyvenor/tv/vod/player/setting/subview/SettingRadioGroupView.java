/*
 * Settings row whose content is a horizontal radio group of options. bindItem fills the group from
 * the item's option list on the first bind, then checks the item's selected position. A click maps
 * the clicked option to its index, reports it as the selected child and forwards the option to the
 * external listener.
 */
package com.cyvenor.tv.vod.player.setting.subview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.vod.player.setting.callback.RadioItemListener;
import com.cyvenor.tv.vod.player.setting.data.IRadioSettingItem;
import com.cyvenor.tv.vod.player.setting.data.ISettingItem;
import com.cyvenor.tv.vod.player.setting.data.ISettingRadioItem;
import com.cyvenor.tv.vod.player.setting.holder.SettingRadioGroup;
import com.cyvenor.tv.vod.player.setting.holder.SettingRadioItemView;

import java.util.List;

public class SettingRadioGroupView<T extends ISettingRadioItem> extends SettingControlBaseSubView
    implements SettingRadioItemView.StateListener<T> {

  /**
   * Has no initializer because createContentView assigns it during the base constructor.
   */
  private SettingRadioGroup<T> radioGroup;
  private List<T> items;
  private RadioItemListener itemListener;

  public SettingRadioGroupView(Context context, ISettingItem item,
      RadioItemListener itemListener) {
    super(context, item);
    this.itemListener = itemListener;
    setClipChildren(false);
  }

  @Override
  public void onItemClick(@NonNull T item) {
    // Clicks are ignored until bindItem has loaded the options.
    if (items == null || items.size() == 0) {
      return;
    }
    int index = items.indexOf(item);
    // An option not found in the list is still forwarded to the listener but is not reported as
    // selected.
    if (index != -1) {
      notifyChildSelected(index);
    }
    if (itemListener != null) {
      itemListener.onRadioItemSelected(item);
    }
  }

  @Override
  public void onItemFocused(SettingRadioItemView view) {

  }

  @Override
  protected View createContentView() {
    if (radioGroup == null) {
      radioGroup = new SettingRadioGroup<>(getContext());
      radioGroup.setOrientation(LinearLayout.HORIZONTAL);
      radioGroup.setStateListener(this);
    }
    return radioGroup;
  }

  @Override
  protected boolean focusChild(final int index) {
    boolean result = false;
    // Returns true only when a child exists at that index; the focus request itself runs after the
    // next frame.
    if (radioGroup != null && radioGroup.getChildCount() > index) {
      result = true;
      this.post(new Runnable() {
        @Override
        public void run() {
          radioGroup.getChildAt(index).requestFocus();
        }
      });
    }
    return result;
  }

  @Override
  protected int getFocusedChildIndex() {
    View focus = radioGroup != null ? radioGroup.findFocus() : null;
    // Focus sits inside a child, so the index is that of the focused view's parent within the
    // group, or -1 when nothing is focused.
    return focus != null && focus.getParent() != null ? radioGroup.indexOfChild(
        (View) focus.getParent()) : -1;
  }

  @Override
  protected int getSubViewHeight() {
    return ViewHelper.getScaledHeight(100);
  }

  @Override
  protected void bindItem(ISettingItem item) {
    if (item == null || !(item instanceof IRadioSettingItem)) {
      return;
    }
    items = ((IRadioSettingItem) item).getItems();
    // Options are added only once, so later binds with a different list keep the first set of
    // children.
    if (radioGroup.getChildCount() == 0) {
      radioGroup.setItems(items);
    }
    this.item = item;
    // Re-applied on every bind so the check mark follows the item's selected position.
    radioGroup.setCheckedItem(this.item.getSelectedChildPosition());
  }
}
