/*
 * Paints a ScaleTextView's background with one GradientDrawable built from XML attributes: a solid
 * or three-stop gradient fill, an optional dashed stroke, corner radii, shape and gradient type.
 * applyAttributes runs once from the constructor chain, reads the attributes and installs the
 * drawable. onTouchEvent and setSolidColor later change the fill of that same drawable, switching
 * to touchSolidColor (when set) on press and back on release or cancel. Stroke and dash widths
 * pass through ScaleManager.scaleWidth and the line spacing extra through scaleHeight; the other
 * dimensions are used as read.
 */
package com.cyvenor.tv.sdk.templateview.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.sdk.templateview.R;

public class ShapeTextView extends ScaleTextView {
	private int solidColor;
	private int strokeColor;
	private int gradientStartColor;
	private int gradientEndColor;
	private int gradientCenterColor;
	private int touchSolidColor;

	private int cornerRadius;
	private int topLeftRadius;
	private int topRightRadius;
	private int bottomLeftRadius;
	private int bottomRightRadius;

	private int strokeWidth;
	private int strokeDashWidth;
	private int strokeDashGap;
	
	// gradient
	private int gradientAngle;
	private int gradientRadius;
	private int gradientType; // linear/radial/sweep

	private int gradientOrientation;
	private int shapeType;
	private boolean useLevel;
	private GradientDrawable shapeDrawable = null;
	private ScaleManager mScaleHelper;
	private boolean selfScale;

	public ShapeTextView(Context context) {
		this(context, null);
	}

	public ShapeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShapeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		applyAttributes(context, attrs);
	}

	private void applyAttributes(Context context, AttributeSet attrs) {
		mScaleHelper = ScaleManager.getInstance();
		// With null attrs, as from the one-argument constructor, every field stays at its Java
		// default, so orientation, shape type and gradient type are 0 rather than -1 and the
		// checks below treat them as given.
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShapeTextview);
			solidColor = a.getColor(R.styleable.ShapeTextview_solidColor, 0);
			strokeColor = a.getColor(R.styleable.ShapeTextview_stroke_Color, 0);
			gradientStartColor = a.getColor(R.styleable.ShapeTextview_gradientStartColor, 0);
			gradientEndColor = a.getColor(R.styleable.ShapeTextview_gradientEndColor, 0);
			gradientCenterColor = a.getColor(R.styleable.ShapeTextview_gradientCenterColor, 0);

			touchSolidColor = a.getColor(R.styleable.ShapeTextview_touchSolidColor, 0);
			cornerRadius = (int) a.getDimension(R.styleable.ShapeTextview_cornesRadius, 0);
			topLeftRadius = (int) a.getDimension(R.styleable.ShapeTextview_topLeftRadius, 0);
			topRightRadius = (int) a.getDimension(R.styleable.ShapeTextview_topRightRadius, 0);
			bottomLeftRadius = (int) a.getDimension(R.styleable.ShapeTextview_bottomLeftRadius, 0);
			bottomRightRadius = (int) a.getDimension(R.styleable.ShapeTextview_bottomRightRadius, 0);
			strokeWidth = mScaleHelper.scaleWidth((int) a.getDimension(R.styleable.ShapeTextview_stroke_Width, 0));
			strokeDashWidth = mScaleHelper.scaleWidth((int) a.getDimension(R.styleable.ShapeTextview_strokeDashWidth, 0));
			strokeDashGap = (int) a.getDimension(R.styleable.ShapeTextview_strokeDashGap, 0);
			gradientAngle = (int) a.getDimension(R.styleable.ShapeTextview_gradientAngle, 0);
			gradientRadius = (int) a.getDimension(R.styleable.ShapeTextview_gradientRadius, 0);
			useLevel = a.getBoolean(R.styleable.ShapeTextview_gradientUseLevel, false);
			// -1 marks these three integer attributes as absent; the checks below then skip the
			// matching setter.
			gradientType = a.getInt(R.styleable.ShapeTextview_gradientType, -1);
			gradientOrientation = a.getInt(R.styleable.ShapeTextview_gradientOrientation, -1);
			shapeType = a.getInt(R.styleable.ShapeTextview_shapeType, -1);
			selfScale = a.getBoolean(com.cyvenor.tv.lib.baseview.R.styleable.ScaleTextView_selfScale, false);
			a.recycle();
		}
		shapeDrawable = new GradientDrawable();
		shapeDrawable.setStroke(strokeWidth, strokeColor, strokeDashWidth, strokeDashGap);
		// The gradient needs both an orientation attribute and API 16 or later; otherwise
		// solidColor fills the shape. The array always holds three stops, so an unset center color
		// (0) is a fully transparent middle stop.
		if (gradientOrientation != -1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			shapeDrawable.setOrientation(toOrientation(gradientOrientation));
			shapeDrawable.setColors(new int[] { gradientStartColor, gradientCenterColor, gradientEndColor });
		} else {
			shapeDrawable.setColor(solidColor);
		}
		if (shapeType != -1) {
			shapeDrawable.setShape(shapeType);
		}

		// Shape 1 is GradientDrawable.OVAL, which gets no radii. A non-zero cornerRadius wins over
		// the four per-corner values; the radii array takes an x,y pair per corner clockwise from
		// top-left, so topLeftRadius 8 with the rest 0 rounds only the top-left corner.
		if (shapeType != 1) {
			if (cornerRadius != 0) {
				shapeDrawable.setCornerRadius(cornerRadius);
			} else {
				shapeDrawable.setCornerRadii(new float[] { topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius });
			}
		}
		if (useLevel) {
			shapeDrawable.setUseLevel(useLevel);
		}

		if (gradientType != -1) {
			shapeDrawable.setGradientType(gradientType);
		}
		shapeDrawable.setGradientRadius(gradientRadius);
		setBackgroundDrawable(shapeDrawable);
		// Re-applies the current line spacing extra through scaleHeight with the multiplier
		// unchanged; reading the extra needs API 16.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			float spacingExtra = this.getLineSpacingExtra();
			this.setLineSpacing(mScaleHelper.scaleHeight((int) spacingExtra), this.getLineSpacingMultiplier());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 按下
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 0 means no pressed color, so a press changes nothing when the attribute is unset.
			if (touchSolidColor != 0) {
				shapeDrawable.setColor(touchSolidColor);
				setBackgroundDrawable(shapeDrawable);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			// Restores the same fill choice as construction; because setSolidColor updates
			// solidColor, release brings back the latest solid color.
			if (gradientOrientation != -1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				shapeDrawable.setColors(new int[] { gradientStartColor, gradientCenterColor, gradientEndColor });
			} else {
				shapeDrawable.setColor(solidColor);
			}
			setBackgroundDrawable(shapeDrawable);
		}
		// Always delegates, so normal press and click handling still runs and its result is
		// returned.
		return super.onTouchEvent(event);
	}

	@SuppressLint("NewApi")
	private Orientation toOrientation(int codeValue) {
		Orientation orientaioin = null;
		// Codes 0 to 7 map to the eight Orientation constants; any other code returns null.
		switch (codeValue) {
		case 0:
			orientaioin = Orientation.BL_TR;
			break;
		case 1:
			orientaioin = Orientation.BOTTOM_TOP;
			break;
		case 2:
			orientaioin = Orientation.BR_TL;
			break;
		case 3:
			orientaioin = Orientation.LEFT_RIGHT;
			break;
		case 4:
			orientaioin = Orientation.RIGHT_LEFT;
			break;
		case 5:
			orientaioin = Orientation.TL_BR;
			break;
		case 6:
			orientaioin = Orientation.TOP_BOTTOM;
			break;
		case 7:
			orientaioin = Orientation.TR_BL;
			break;
		}
		return orientaioin;
	}

	public void setSolidColor(int solidColor) {
		this.solidColor = solidColor;
		this.shapeDrawable.setColor(solidColor);
	}

	@SuppressWarnings("unused")
	public void setGradientDrawable(GradientDrawable drawble) {
		// Only the field changes: later touches and setSolidColor act on the given drawable, while
		// the current background stays as it is.
		shapeDrawable = drawble;
	}
}
