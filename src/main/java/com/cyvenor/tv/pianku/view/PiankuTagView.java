/*
 * A filter tag chip with three text colours (normal, selected and focused) and a rounded
 * background drawn only while focused. Gaining focus also sets the tag's own selected flag, so
 * after focus leaves it shows the selected colour until setSelected(false) is called. setSelected
 * drives the flag and the colour directly.
 */
package com.cyvenor.tv.pianku.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.cyvenor.tv.base.core.ViewAnimUtil;
import com.cyvenor.tv.lib.baseview.ScaleRelativeLayout;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.pianku.R;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

/**
 * 片库标签
 *
 */
public class PiankuTagView extends ScaleRelativeLayout {

	private TextView textView;
	private boolean selected;
	/**
	 * These defaults are used only when the view is created without attributes; with attributes,
	 * both colours come from resources.
	 */
	private int focusTextColor = Color.parseColor("#f1f1f1");
	private int normalTextColor = Color.parseColor("#9af1f1f1");
	private int selectedTextColor;

	public PiankuTagView(Context context) {
		this(context, null);
	}

	public PiankuTagView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public PiankuTagView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(attrs);
	}

	private void initView(AttributeSet attrs) {
		LayoutInflater.from(getContext()).inflate(R.layout.pianku_tag_view, this, true);
		textView = (TextView) findViewById(R.id.pianku_tag_textview);

		// The selected colour always comes from the SDK orange resource, whatever attributes are
		// given.
		selectedTextColor = ViewHelper.getColorCompat(getContext(), R.color.sdk_templeteview_orange);

		if (attrs != null) {
			TypedArray typedArray  = getContext().obtainStyledAttributes(attrs, R.styleable.PiankuTagView);
			normalTextColor = getResources().getColor(typedArray.getResourceId(R.styleable.PiankuTagView_tagview_normal_text_color_res,R.color.pianku_text_normal_color));
			focusTextColor = getResources().getColor(typedArray.getResourceId(R.styleable.PiankuTagView_tagview_focus_text_color_res,R.color.pianku_text_focus_color));
			typedArray.recycle();
		}
		textView.setTextColor(normalTextColor);

		StateListDrawable bgDrawable = new StateListDrawable();
		// A radius of half the scaled height makes the ends fully round.
		int height = ViewDrawUtils.scaleHeightRes(getContext(), R.dimen.pianku_tag_view_height);

		bgDrawable.addState(new int[] { android.R.attr.state_focused},
				ViewHelper.createGradientRoundRectDrawable(getContext(), height / 2));
		// The empty state set matches every state, so it must stay after the focused entry. With
		// it, an unfocused tag has no background.
		bgDrawable.addState(new int[] {}, null);
		ViewHelper.setBackgroundCompat(this, bgDrawable);
	}
	
	/**
	 * Null is ignored, and text equal to the current text is not set again.
	 */
	public void setText(String text){
		if(text != null && !text.equals(textView.getText())){
			textView.setText(text);
		}
	}

	/**
	 * Updates the colour at once. A focused tag that receives setSelected shows the selected or
	 * normal colour until focus changes again.
	 */
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		this.selected = selected;
		if (!this.selected) {
			textView.setTextColor(normalTextColor);
		} else {
			textView.setTextColor(selectedTextColor);
		}

	}

	/**
	 * Sets the flag but does not call super.setSelected, so the view's own selected state stays
	 * unchanged. For example, a tag never passed to setSelected(true) still shows the selected
	 * colour after being focused and then left.
	 */
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			@Nullable Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (gainFocus) {
			textView.setTextColor(focusTextColor);
			selected = true;
			ViewAnimUtil.scaleFocus(this, true);
		} else {
			if (selected) {
				textView.setTextColor(selectedTextColor);
			} else {
				textView.setTextColor(normalTextColor);
			}
			ViewAnimUtil.scaleFocus(this, false);
		}
	}
}
