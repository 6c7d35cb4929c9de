/*
 * Keeps the focused child of a LinearLayout drawn above its siblings. getChildDrawingOrder moves
 * the focused child to the last drawing step on every API level. A window-wide focus listener,
 * registered only while attached, also raises Z on Lollipop and newer. On older versions it
 * invalidates instead when focus lands inside this layout.
 */
package com.cyvenor.tv.vod.dynamic.recycle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

public class DrawingOrderLinearLayout extends LinearLayout implements ViewTreeObserver.OnGlobalFocusChangeListener {
    /**
     * Every constructor enables custom drawing order, so getChildDrawingOrder is consulted.
     */
    public DrawingOrderLinearLayout(Context context) {
        super(context);
        setChildrenDrawingOrderEnabled(true);
    }

    public DrawingOrderLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
    }

    public DrawingOrderLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setChildrenDrawingOrderEnabled(true);
    }



    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {

        View view = getFocusedChild();

        /**解决焦点丢失时，放大的块会被其他item遮住*/

        int drawingId = i;
        if(view != null){
            int index=indexOfChild(view);
            // Moves each later child one step earlier and puts the focused child last. With 5
            // children and focus on 1, the steps draw 0, 2, 3, 4, 1, so the other children keep
            // their relative order.
            if(i ==  childCount-1){
                drawingId=index;
            }else if(i >= index){
                drawingId=i+1;
            }
        }
        return drawingId;

    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // Z is changed for any focus change in the window, not only for children of this layout.
        // Older versions rely on the drawing order plus invalidate instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(newFocus!=null)
                newFocus.setZ(20);
            if(oldFocus!=null)
                oldFocus.setZ(0);
        } else {
            if(isDescendant(this,newFocus)){
                invalidate(); //低版本没做抬高，通过invalidate来实现。
            }

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered here and removed on detach, so the listener runs only while this layout is
        // attached.
        getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
    }

    /**
     * The same recursive parent-chain walk as in BaseGridLayout. It returns false for null
     * arguments, or once a parent that is not a ViewGroup ends the chain.
     */
    private boolean isDescendant(ViewGroup parent,View child){
        boolean result=false;
        if(parent==null || child==null) {
            return false;
        }
        ViewParent viewParent=child.getParent();
        if(viewParent instanceof ViewGroup){
            if(viewParent==parent){
                result=true;
            }else{
                result=isDescendant(parent, (ViewGroup) viewParent);
            }
        }
        return result;

    }
}
