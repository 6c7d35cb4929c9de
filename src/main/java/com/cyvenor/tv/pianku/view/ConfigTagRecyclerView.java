/*
 * A horizontal tag list for a TV screen that keeps its children out of focus until focus enters
 * the list, then hands focus to the child at the remembered adapter position. requestChildFocus
 * records that position and onFocusChanged restores it. Descendant focus is opened on entry or on
 * an unhandled move. It is closed again at the top and bottom borders and on visibility changes.
 */
package com.cyvenor.tv.pianku.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.sdk.recyclerview.BorderListener;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerView;

public class ConfigTagRecyclerView extends TvRecyclerView {

	private int selectedPosition;
	/**
	 * Left and right edges report a border. The top and bottom answers return false, but first
	 * re-block descendants so the children are closed to focus again as focus heads up or down.
	 */
	private BorderListener borderListener2 = new BorderListener() {
		@Override
		public boolean isLeftBorder() {
			return true;
		}

		@Override
		public boolean isTopBorder() {
			setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			return false;
		}

		@Override
		public boolean isRightBorder() {
			return true;
		}

		@Override
		public boolean isBottomBorder() {
			setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			return false;
		}
	};

	public ConfigTagRecyclerView(Context context) {
		super(context);
		onAttach();
	}

	public ConfigTagRecyclerView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		onAttach();
	}

	public ConfigTagRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		onAttach();
	}

	/**
	 * The border listener is installed on every attach to the window rather than in the
	 * constructors.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setBorderListener(borderListener2);
	}

	/**
	 * The position is remembered so that focus re-entering the list returns to the same tag.
	 */
	@Override
	public void requestChildFocus(View child, View focused) {
		super.requestChildFocus(child, focused);
		selectedPosition = getChildAdapterPosition(findContainingItemView(focused));
	}

	/**
	 * findViewByPosition gives null for a position that is not currently laid out. In that case
	 * focus stays on the list itself and descendants remain blocked.
	 */
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (gainFocus && getLayoutManager() != null) {
			View itemView = getLayoutManager().findViewByPosition(selectedPosition);
			if (itemView != null) {
				setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
				itemView.requestFocus();
			}
		}
	}


	/**
	 * A move that no ordinary search could resolve opens the children to focus before the base
	 * class handles it.
	 */
	@Override
	public boolean dispatchUnhandledMove(View focused, int direction) {
		setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		return super.dispatchUnhandledMove(focused, direction);
	}

	/**
	 * Any visibility change, including being shown again, closes the children to focus until focus
	 * re-enters.
	 */
	@Override
	protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	/**
	 * Called from every constructor, not on window attach: the list itself takes focus, its
	 * children are blocked, and hover is enabled.
	 */
	private void onAttach() {
		setFocusable(true);
		setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		setHoverAbility(true, true);
	}
}
