/*
 * Wraps one DataDetailElement in an element-based view. The view gives itself full width and a
 * scaled fixed height, and forwards data, skin, page type and height queries to the element.
 */
package com.cyvenor.tv.sdk.desktop.view.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.baseview.element.UnionElementView;
import com.cyvenor.tv.sdk.desktop.bean.DataDetailBean;
import com.cyvenor.tv.sdk.desktop.view.detail.colors.ColorScheme;
import com.cyvenor.tv.sdk.desktop.view.detail.colors.ColorSchemeFactory;
import com.cyvenor.tv.sdk.desktop.view.detail.colors.DefaultColorScheme;
import com.cyvenor.tv.sdk.templateview.R;

public class DataDetailView extends UnionElementView {
	private DataDetailElement detailElement;

	public DataDetailView(Context context) {
		super(context);
		initView();
	}

	public DataDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public DataDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public void setData(DataDetailBean data) {
		detailElement.bindData(data);
	}

	private void initView() {
		int secondHeight = ScaleManager.getInstance().scaleHeight(
				getResources().getDimensionPixelSize(R.dimen.sdk_templateview_detail_image_height));
		// The height is the detail image dimension scaled by ScaleManager for the current screen.
		setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, secondHeight));

		detailElement = new DataDetailElement();
		// The skin is set before the page type so that setPageType passes the page type to this
		// scheme. A scheme installed later through setSkinType receives the page type only on a
		// later setPageType call.
		detailElement.setSkinStyle(new DefaultColorScheme());
		detailElement.setPageType(DetailDimens.PageType.PAGE_CHANNEL);
		detailElement.setVisible(true);
		addElement(detailElement);
	}

	/**
	 * This is the element's natural content height, which can differ from the fixed height given
	 * to this view.
	 */
	public int getContentHeight() {
		return detailElement.getContentHeight();
	}

	public void setSkinType(int skinType) {
		ColorScheme style = ColorSchemeFactory.createColorScheme(skinType);
		detailElement.setSkinStyle(style);
	}

	public void setPageType(DetailDimens.PageType pageType) {
		detailElement.setPageType(pageType);
	}
}
