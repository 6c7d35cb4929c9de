/*
 * A ViewPager whose scroll animations run for scrollDuration milliseconds whatever duration is
 * requested, once its scroller replacement succeeds. Construction, setScrollDuration and
 * setInterpolator each use reflection to store a new DurationScroller, built with the current
 * interpolator, into ViewPager's declared field m. The inner scroller reads scrollDuration from
 * the enclosing pager on each startScroll call. The pager also makes itself non-focusable at
 * construction.
 */
package com.cyvenor.tv.sdk.templateview.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 可以设置scroll duration的ViewPager
 */
public class ScrollViewPager extends ViewPager {

	private int scrollDuration = 300; // 滑动速度
	private Interpolator interpolator;
	private Context context;

	private boolean looper = false;
	public List<ViewGroup> children = new ArrayList<ViewGroup>();
	private int pageIndex = 0;

	public ScrollViewPager(Context context) {
		super(context);
		init(context);
	}

	public ScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public void setLooper(boolean islooper) {
		looper = islooper;
	}

	private void init(Context context) {
		this.context = context;
		replaceScroller();
		setFocusable(false);
	}

	public int getScrollDuration() {
		return scrollDuration;
	}

	public void setScrollDuration(int mDuration) {
		scrollDuration = mDuration;
		replaceScroller();
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
		replaceScroller();
	}

	public Interpolator getInterpolator() {
		return interpolator;
	}

	protected void replaceScroller() {
		try {
			Field sField = ViewPager.class.getDeclaredField("m");
			sField.setAccessible(true);

			// With no interpolator set, the default is stored in the field, so getInterpolator
			// returns it afterwards.
			if (interpolator == null)
				interpolator = new AccelerateDecelerateInterpolator();

			DurationScroller dScroller = new DurationScroller(context,
					interpolator);
			sField.set(this, dScroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class DurationScroller extends Scroller {

		public DurationScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy,
								int duration) {
			// The duration argument is ignored in favour of scrollDuration.
			super.startScroll(startX, startY, dx, dy, scrollDuration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy, scrollDuration);
		}
	}
}
