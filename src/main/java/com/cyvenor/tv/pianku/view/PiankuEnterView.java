/*
 * An entry button with an icon and a label whose normal and focused images, colours and text come
 * from XML attributes. Focus changes swap the icon and label colour between the two sets and scale
 * the view. Hover changes are passed to ViewHelper.
 */
package com.cyvenor.tv.pianku.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenor.tv.base.core.ViewAnimUtil;
import com.cyvenor.tv.lib.baseview.ScaleLinearLayout;
import com.cyvenor.tv.pianku.R;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

public class PiankuEnterView extends ScaleLinearLayout {

	private ImageView icon;
	private TextView label;
	private int normalImageRes;
	private int focusImageRes;
	private int normalTextColor;
	private int focusTextColor;
	private int textRes;

	/**
	 * Both shorter constructors chain down, passing a defStyleAttr of -1.
	 */
	public PiankuEnterView(Context context) {
		this(context,null);
	}
	
	public PiankuEnterView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public PiankuEnterView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initViews(attrs);
	}

	private void initViews(AttributeSet attrs) {
		LayoutInflater.from(getContext()).inflate(R.layout.pianku_enter_layout, this, true);
		icon = (ImageView) findViewById(R.id.pianku_enter_imageview);
		label = (TextView) findViewById(R.id.pianku_enter_textview);
		// Without attributes every field keeps its default of 0, so the icon and colours are set
		// from 0 and no text is applied.
		if(attrs != null){
			TypedArray ta  = getContext().obtainStyledAttributes(attrs, R.styleable.PiankuEnterView);
			// A missing image or text attribute gives -1.
			normalImageRes = ta.getResourceId(R.styleable.PiankuEnterView_normal_image_res, -1);
			focusImageRes = ta.getResourceId(R.styleable.PiankuEnterView_focus_image_res, -1);
			// Colour attributes hold resource ids, which are resolved to colour values here. When
			// an attribute is absent, the module's normal and focus colours are used instead.
			normalTextColor = getResources().getColor(ta.getResourceId(R.styleable.PiankuEnterView_normal_text_color_res,R.color.pianku_text_normal_color));
			focusTextColor = getResources().getColor(ta.getResourceId(R.styleable.PiankuEnterView_focus_text_color_res,R.color.pianku_text_focus_color));
			textRes = ta.getResourceId(R.styleable.PiankuEnterView_text_res, -1);
			ta.recycle();
		}
		
		icon.setImageResource(normalImageRes);
		label.setTextColor(normalTextColor);
		// Text is applied only for a real resource id: the value is 0 when there were no
		// attributes and -1 when the attribute was missing.
		if (textRes != 0 && textRes != -1) {
			label.setText(textRes);
		}
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			@Nullable Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

		updateFocusState(gainFocus);
	}

	/**
	 * Every hover change calls ViewHelper.setHoverFocusListener on this view.
	 */
	@Override
	public void onHoverChanged(boolean isHover) {
		super.onHoverChanged(isHover);

		ViewHelper.setHoverFocusListener(this);
	}

	/**
	 * Swaps icon and text colour together, and scales it through ViewAnimUtil, so the view's look always
	 * follows its focus state.
	 */
	private void updateFocusState(boolean isFocused) {
		if (isFocused) {
			icon.setImageResource(focusImageRes);
			label.setTextColor(focusTextColor);
			ViewAnimUtil.scaleFocus(this, true);
		} else {
			icon.setImageResource(normalImageRes);
			label.setTextColor(normalTextColor);
			ViewAnimUtil.scaleFocus(this, false);
		}
	}
}
