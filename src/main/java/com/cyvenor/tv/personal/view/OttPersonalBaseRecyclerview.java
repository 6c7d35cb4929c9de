/*
 * A ScaleRecyclerView that also holds three caller-managed values: the item total, a current
 * position and a current view. The class fills in only the total itself, when an adapter is set;
 * the position and view change only through their setters.
 */
package com.cyvenor.tv.personal.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.cyvenor.tv.lib.baseview.ScaleRecyclerView;

public class OttPersonalBaseRecyclerview extends ScaleRecyclerView {

    protected int allCount;

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public int getCurrentPos() {
        return currentPos;
    }

    public void setCurrentPos(int currentPos) {
        this.currentPos = currentPos;
    }

    protected int currentPos;

    public View getCurView() {
        return curView;
    }

    public void setCurView(View curView) {
        this.curView = curView;
    }

    protected View curView;

    public OttPersonalBaseRecyclerview(Context context) {
        super(context);
    }

    public OttPersonalBaseRecyclerview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OttPersonalBaseRecyclerview(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);//重写这里方便获取总数；
        // The count is read once here, so later changes to the adapter's data do not update
        // allCount unless setAllCount is called; a null adapter gives 0.
        allCount = adapter != null ? adapter.getItemCount() : 0;

    }
}
