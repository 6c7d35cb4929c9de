/*
 * Base adapter for the vertical desktop list, in which each row is a BaseRowView holding its own
 * horizontal list. Subclasses supply the module data list and handle module selection. The base
 * class hands the click and selection listeners to each holder when it binds, and appends newly
 * loaded items to the module whose unique id matches. Listeners are copied at bind time, so one
 * set later only reaches holders bound afterwards. notifyModuleDataChange does nothing until
 * setRecyclerView has attached the vertical list.
 */
package com.cyvenor.tv.sdk.desktop.widget;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.sdk.desktop.holder.RowViewHolder;

import java.util.List;

/**
 * desktop adapter基类，实现模块数据-view数据绑定、模块内容更新
 */
public abstract class BaseModuleAdapter<K extends BaseRowBean>
        extends RecyclerView.Adapter<RowViewHolder> {
    /**
     * RecyclerView
     */
    protected VerticalRecyclerView mVerticalRecyclerView;
    /**
     * module更改监听
     */
    protected OnModuleSelectedListener mOnModuleSelectedListener;
    /**
     * item点击事件
     */
    protected RowViewHolder.OnItemClickListener mOnItemClickListener;
    /**
     * item选择改变事件
     */
    protected RowViewHolder.OnItemSelectedListener mOnItemSelectedListener;

    public void setOnItemClickListener(RowViewHolder.OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    /**
     * 设置模块事件监听
     *
     * @param l listener
     */
    public void setOnModuleSelectedListener(OnModuleSelectedListener l) {
        mOnModuleSelectedListener = l;
    }

    public void setOnItemSelectedListener(RowViewHolder.OnItemSelectedListener l) {
        mOnItemSelectedListener = l;
    }

    @Override
    public void onBindViewHolder(@NonNull RowViewHolder holder, int position) {
        // A subclass that overrides this must call super, or its holders keep no listeners.
        holder.setOnItemClickListener(mOnItemClickListener);
        holder.setOnItemSelectedListener(mOnItemSelectedListener);
    }

    abstract public List<K> getModuleDataList();

    /**
     * Until this is set, notifyModuleDataChange returns without doing anything.
     */
    void setRecyclerView(VerticalRecyclerView view) {
        mVerticalRecyclerView = view;
    }

    /**
     * 通过添加数据方式更新模块
     *
     * @param data 数据
     */
    public void notifyModuleDataChange(K data) {
        // Null data, a missing list or an empty unique id means there is no target to update, so
        // nothing is changed.
        if (null == mVerticalRecyclerView || null == data
                || StringUtils.isEmpty(data.getUniqueId())) {
            return;
        }
        String moduleId = data.getUniqueId();
        // Every child of the vertical list must be a BaseRowView, or this cast throws
        // ClassCastException. With no focused child, indexOfChild returns -1, so the loop below
        // skips no index.
        BaseRowView focuschild = (BaseRowView) mVerticalRecyclerView.getFocusedChild();
        int focusIndex = mVerticalRecyclerView.indexOfChild(focuschild);
        // A focused row that matches is updated in place by the else branch. Otherwise the other
        // attached rows are searched first.
        if (null == focuschild || !focuschild.getRowUniqueId().equals(moduleId)) {
            boolean findChild = false;
            int childCount = mVerticalRecyclerView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (i == focusIndex) {
                    continue;
                }
                BaseRowView rowView = (BaseRowView) mVerticalRecyclerView.getChildAt(i);
                if (rowView.getRowUniqueId().equals(moduleId)) {
                    List itemList = rowView.getRowViewData().getRowItemList();
                    int start = itemList.size();
                    itemList.addAll(data.getRowItemList());
                    // Inserted items are announced from the old size. For example, a row with 10
                    // items that receives 5 more reports a range starting at 10 with a count of 5,
                    // and decorations are invalidated so spacing is recomputed for the new items.
                    rowView.getHorRecyclerView().getAdapter().notifyItemRangeInserted(start,
                            data.getRowItemList().size());
                    rowView.getHorRecyclerView().invalidateItemDecorations();
                    findChild = true;
                    break;
                }
            }
            if (!findChild) {
                // No attached row matched, so the module is off screen. The search starts from the
                // adapter position of the first attached child.
                int pos = mVerticalRecyclerView.getChildAdapterPosition(mVerticalRecyclerView.getChildAt(0));
                List itemList = data.getRowItemList();
                // Position pos itself is skipped because its row is attached and was already
                // checked.
                int pre = pos - 1;
                int next = pos + 1;
                List<K> moduleData = getModuleDataList();
                // With no module data there is no row to append to, so the new items are dropped.
                if (null == moduleData || moduleData.size() == 0) {
                    return;
                }
                // Each pass checks one index below pos and one above it, moving from pos-1 down to
                // 0 and from pos+1 upward. Only the list is appended, with no adapter
                // notification, and if nothing matches the items are dropped.
                while (pre >= 0 || next < moduleData.size()) {
                    if (pre >= 0) {
                        if (moduleData.get(pre).getUniqueId().equals(moduleId)) {
                            moduleData.get(pre).getRowItemList().addAll(itemList);
                            return;
                        }
                        pre--;
                    }
                    if (next < moduleData.size()) {
                        if (moduleData.get(next).getUniqueId().equals(moduleId)) {
                            moduleData.get(next).getRowItemList().addAll(itemList);
                            return;
                        }
                        next++;
                    }
                }
            }
        } else {
            // The same append-and-notify happens on the focused row, which adds the items without
            // rebinding the row.
            List itemList = focuschild.getRowViewData().getRowItemList();
            int start = itemList.size();
            itemList.addAll(data.getRowItemList());
            focuschild.getHorRecyclerView().getAdapter().notifyItemRangeInserted(start
                    , data.getRowItemList().size());
            focuschild.getHorRecyclerView().invalidateItemDecorations();
        }
    }

    /**
     * @param position 模块位置
     */
    public abstract void onModuleSelected(int position);

    /**
     * 模块选择改变监听
     *
     * @param <T> 模块数据类型
     */
    public interface OnModuleSelectedListener<T extends BaseRowBean> {
        /**
         * 模块选择停留改变动作
         *
         * @param ownerData 模块数据
         * @param position  当前模块位置
         * @param spec      模块刷新指定
         */
        void onModuleSelected(T ownerData, int position, int spec);
    }
}
