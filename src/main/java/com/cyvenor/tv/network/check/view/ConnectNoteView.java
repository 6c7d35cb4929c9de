/*
 * An image view that shows one of two drawables, chosen by setCheckState, over a round and faint
 * white background. The drawables come from XML attributes read once at construction, and the
 * unchecked one is shown first when it is given.
 */
package com.cyvenor.tv.network.check.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.cyvenor.tv.lib.baseview.ScaleImageView;
import com.cyvenor.tv.network.check.R;

public class ConnectNoteView extends ScaleImageView {

    private int uncheckResId;
    private int checkedResId;

    public ConnectNoteView(Context context) {
        this(context, null);
    }

    public ConnectNoteView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ConnectNoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ConnectNoteView);
            // A value of -1 marks an attribute that was not set in XML.
            uncheckResId = a.getResourceId(R.styleable.ConnectNoteView_uncheck_drawable_res, -1);
            checkedResId = a.getResourceId(R.styleable.ConnectNoteView_checked_drawable_res, -1);
            // The TypedArray goes back to the system pool here and must not be read after this.
            a.recycle();
        }
        // The background is set even without attributes, for example when the view is built from
        // code.
        initBackground();
        if (uncheckResId != -1) {
            setImageResource(uncheckResId);
        }
    }

    private void initBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        // ARGB with alpha 0x0d out of 0xff, which is white at about five percent opacity.
        gradientDrawable.setColor(Color.parseColor("#0dffffff"));
        setBackgroundDrawable(gradientDrawable);
    }

    /**
     * Swaps between the two attribute drawables and then requests a redraw.
     */
    public void setCheckState(boolean isCheck) {
        if (isCheck) {
            setImageResource(checkedResId);
        } else {
            setImageResource(uncheckResId);
        }
        invalidate();
    }
}
