/*
 * Draws a detail panel straight onto the host view's canvas. The panel has a background, a
 * right-aligned large image, a title with a pay icon, a row of rating stars and tag chips, an
 * introduction or second line, and a bottom line showing tips, a brief with an awards icon, or a
 * story. bindData cancels earlier image loads and starts new ones; their callbacks store drawables
 * and request a redraw. draw then walks the sections top to bottom through the shared currentY
 * cursor, and getContentHeight repeats the same presence rules to report a height without drawing.
 * setPageType must run before drawing or binding, because layoutConfig and the star bounds come
 * only from it.
 */
package com.cyvenor.tv.sdk.desktop.view.detail;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TypefaceUtils;
import com.cyvenor.tv.lib.scale.TextLayoutUtils;
import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.baseview.element.ViewElement;
import com.cyvenor.tv.sdk.desktop.bean.DataDetailBean;
import com.cyvenor.tv.sdk.desktop.view.detail.colors.ColorScheme;
import com.cyvenor.tv.sdk.desktop.view.detail.colors.DefaultColorScheme;
import com.cyvenor.tv.sdk.templateview.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataDetailElement extends ViewElement {

	private ColorScheme skinStyle;
	private DataDetailBean dataBean;
	private DetailDimens layoutConfig;
	private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Drawable bigEffectDrawable;

	private ViewTarget<View, Drawable> bigEffectTarget;

	/**
	 * Vertical drawing cursor. drawTitle resets it on every draw, and each later section adds its
	 * margin and height, so a section's position depends on every section drawn before it.
	 */
	private int currentY;

	private SimpleTarget<Drawable> payIconTarget;
	private Drawable payIconDrawable;
	private RectF rectF = new RectF();

	private Drawable starFullDrawable;
	private Drawable starHalfDrawable;
	private Drawable starEmptyDrawable;

	private int scoreTextColor;

	private Drawable awardsIconDrawable;

	private SimpleTarget<Drawable> awardsIconTarget;

	/**
	 * One fade-in animator per key. Several sections share the "content" key, so they fade
	 * together; the map is emptied on each bind so the fades replay for new data.
	 */
	private Map<String, ValueAnimator> animators = new HashMap<>();

	public DataDetailElement() {
		initResources();
	}

	@Override
	public void draw(Canvas canvas) {
		// The order is fixed: drawTitle resets currentY and every later step reads and advances
		// it. The background and big image come first so that text is painted over them.
		drawBackground(canvas);
		drawBigImage(canvas);
		drawTitle(canvas);
		drawScoreAndTags(canvas);
		drawIntroOrSecondLine(canvas);
		drawBottomContent(canvas);
	}

	/**
	 * 有简介显示简介，否则显示导语
	 * @param canvas
	 */
	private void drawIntroOrSecondLine(Canvas canvas) {
		if (dataBean == null) {
			return;
		}
		// An introduction takes precedence; the second line is drawn only when the introduction is
		// empty.
		if (!StringUtils.isStringEmpty(dataBean.getIntroductionStr())) {
			// 简介
			drawIntroduction(canvas);
		} else if (!StringUtils.isStringEmpty(dataBean.getSecondLineStr())) {
			// 二级标题
			drawSecondLine(canvas);
		}
	}

	/**
	 * 绑定数据
	 *
	 * @param data
	 */
	public void bindData(DataDetailBean data) {

		// Dropping all animators makes each element fade in again the first time it is drawn for
		// the new bean.
		animators.clear();

		payIconDrawable = null;
		awardsIconDrawable = null;
		bigEffectDrawable = null;
		// Clearing the pending Glide request keeps a late result for the previous bean from being
		// stored into these fields after the rebind.
		if (payIconTarget != null) {
			Glide.with(parent).clear(payIconTarget);
			payIconTarget = null;
		}
		if (awardsIconTarget != null) {
			Glide.with(parent).clear(awardsIconTarget);
			awardsIconTarget = null;
		}
		if (bigEffectTarget != null) {
			Glide.with(parent).clear(bigEffectTarget);
			bigEffectTarget = null;
		}
		dataBean = data;
		// Null data leaves every drawable cleared and only triggers a repaint, so draw shows just
		// the background.
		if (data == null) {
			invalidate();
			return;
		}
		//加载付费角标的图片的target，用于加载在标题的后面
		if (!StringUtils.isStringEmpty(data.getPayTypeChannelIcon())) {
			// Bounds come from the loaded image's intrinsic size. drawTitle reads that intrinsic
			// width to place the icon after the title text.
			payIconTarget = new SimpleTarget<Drawable>() {

				@Override
				public void onResourceReady(
						@NonNull Drawable resource,
						@Nullable Transition<? super Drawable> transition) {
					applyDrawable(resource, transition);
				}

				public void applyDrawable(
						@NonNull Drawable resource,
						@Nullable Transition<? super Drawable> transition) {
					if (resource != null) {
						resource.setBounds(
								0,
								0,
								resource.getIntrinsicWidth(),
								resource.getIntrinsicHeight());
						payIconDrawable = resource;
						invalidate();
					}
				}
			};
			// layoutConfig is read here, so setPageType must have been called before a bean with a
			// pay icon is bound.
			ImageLoader.getInstance()
					.loadIntoTarget(
							parent.getContext(),
							data.getPayTypeChannelIcon(),
							payIconTarget,
							-1,
							layoutConfig.payIconHeight);
		}

		//加载奖项图标的target，绘制在简短描述的左边
		if (!StringUtils.isStringEmpty(data.getAwardsIcon())) {
			// Unlike the pay icon, the awards icon is forced into an awardsIconSize square
			// whatever its intrinsic size.
			awardsIconTarget = new SimpleTarget<Drawable>() {

				@Override
				public void onResourceReady(
						@NonNull Drawable resource,
						@Nullable Transition<? super Drawable> transition) {
					applyDrawable(resource, transition);
				}

				public void applyDrawable(
						@NonNull Drawable resource,
						@Nullable Transition<? super Drawable> transition) {
					if (resource != null) {
						resource.setBounds(
								0,
								0,
								layoutConfig.awardsIconSize,
								layoutConfig.awardsIconSize);
						awardsIconDrawable = resource;
						invalidate();
					}
				}
			};
			ImageLoader.getInstance()
					.loadIntoTarget(
							parent.getContext(),
							data.getAwardsIcon(),
							awardsIconTarget,
							layoutConfig.awardsIconSize,
							layoutConfig.awardsIconSize);
		}

		if (!StringUtils.isStringEmpty(data.getImgurlBigEffect())) {
			// The target is bound to the parent view. The drawable is stored in any case, but it
			// is fitted and repainted only while the parent is attached to a window, because
			// fitting needs the view's real size.
			ViewTarget<View, Drawable> target = new ViewTarget<View, Drawable>(parent) {
				@Override
				public void onResourceReady(
						@NonNull Drawable resource,
						@Nullable Transition<? super Drawable> transition) {
					applyDrawable(resource, transition);
				}

				public void applyDrawable(
						@NonNull Drawable resource,
						@Nullable Transition<? super Drawable> transition) {
					if (resource != null) {
						bigEffectDrawable = resource;
						if (parent != null && ViewCompat.isAttachedToWindow(parent)) {
							fitDrawableToView(bigEffectDrawable);
							invalidate();
						}
					}
				}
			};
			bigEffectTarget = target;
			ImageLoader.getInstance()
					.loadIntoTarget(
							parent.getContext(),
							data.getImgurlBigEffect(),
							target,
							-1,
							-1);
		}

		invalidate();
	}

	/**
	 * 等比例缩放
	 *
	 * @param drawable {@link Drawable}
	 */
	private void fitDrawableToView(Drawable drawable) {
		// Scales the image uniformly by the smaller of the two view/image ratios, so it fits
		// inside the view, then aligns it to the right and top edges. Example: view 1920x600,
		// image 1000x500 gives ratioX 1.92 and ratioY 1.2, so the ratio is 1.2, the scaled size is
		// 1200x600, left is 720, and the bounds are (720, 0, 1920, 600).
		if (drawable == null) {
			return;
		}
		int iw = drawable.getIntrinsicWidth();
		int ih = drawable.getIntrinsicHeight();
		int vw = parent.getWidth();
		int vh = parent.getHeight();

		float ratioX = vw * 1.0f / iw;
		float ratioY = vh * 1.0f / ih;
		float ratioMin = ratioX <= ratioY ? ratioX : ratioY;
		// 按照最小比例缩放后的宽和高，靠右摆放
		int scaleWidth = (int) (iw * ratioMin);
		int left;
		if (scaleWidth < vw) {
			left = vw - scaleWidth;
		} else {
			left = 0;
		}
		int scaleHeight = (int) (ratioMin * ih);
		// The right edge is always the view width, so the width used is vw - left. That equals
		// scaleWidth when the image is narrower than the view; otherwise left is 0 and the image
		// spans the full width.
		drawable.setBounds(left, 0, vw, scaleHeight);
	}

	@Override
	public int getPriority() {
		return 1;
	}

	/**
	 * Adds up the same margins and heights that draw uses, under the same presence tests. It gives
	 * the element's natural height for the current bean, or 0 when no bean is bound.
	 */
	public int getContentHeight() {
		int height = 0;
		if (dataBean != null) {
			if (!StringUtils.isStringEmpty(dataBean.getTitle())) {
				height += layoutConfig.titleMarginHeight + layoutConfig.titleHeight;
			}
			if (hasScoreOrTags()) {
				height += layoutConfig.firstLineMarginTop + layoutConfig.firstLineHeight;
			}
			if (!StringUtils.isStringEmpty(dataBean.getIntroductionStr())) {
				height += layoutConfig.secondLineMarginTop + measureIntroductionHeight();
			} else if (!StringUtils.isStringEmpty(dataBean.getSecondLineStr())) {
				height += layoutConfig.secondLineMarginTop + layoutConfig.secondLineHeight;
			}

			// When tips are present, the running total is discarded. The height becomes the fixed
			// height of a layout in which every row is present, plus the measured tips layout
			// height, because of the plain assignment below.
			if (dataBean.getTips() != null && !StringUtils.isStringEmpty(dataBean.getTips().toString())) {
				// 提示按所有行都存在时的固定高度计算
				int fixedHeight = layoutConfig.titleMarginHeight + layoutConfig.titleHeight
						+ layoutConfig.firstLineMarginTop + layoutConfig.firstLineHeight
						+ layoutConfig.secondLineMarginTop + layoutConfig.secondLineHeight
						+ layoutConfig.thirdLineMarginTop;

				StaticLayout staticLayout = TextLayoutUtils.createLayout(
						dataBean.getTips(),
						textPaint,
						layoutConfig.introduceWidth,
						Layout.Alignment.ALIGN_NORMAL,
						1,
						1F,
						0F,
						false);

				height = staticLayout.getHeight() + fixedHeight;
			} else if (!StringUtils.isStringEmpty(dataBean.getBrief())) {
				height += layoutConfig.thirdLineMarginTop + layoutConfig.thirdLineHeight;
			} else if (!StringUtils.isStringEmpty(dataBean.getStory())) {
				StaticLayout staticLayout = buildStoryLayout();
				height += layoutConfig.thirdLineMarginTop + staticLayout.getHeight();
			}
		}
		return height;
	}

	void setSkinStyle(ColorScheme skinStyle) {
		this.skinStyle = skinStyle;
	}

	/**
	 * Rebuilds every dimension for the page type, makes sure a color scheme exists, and passes the
	 * page type to it. It then sizes all three star drawables to one star size. Those drawables
	 * are created by initResources in the constructor, so they already exist here.
	 */
	void setPageType(DetailDimens.PageType pageType) {
		this.layoutConfig = new DetailDimens(pageType);
		if (this.skinStyle == null) {
			this.skinStyle = new DefaultColorScheme();
		}
		this.skinStyle.setPageType(pageType);

		int width = layoutConfig.ratingStarWidth;
		int height = layoutConfig.ratingStarHeight;
		starFullDrawable.setBounds(0, 0, width, height);
		starHalfDrawable.setBounds(0, 0, width, height);
		starEmptyDrawable.setBounds(0, 0, width, height);
	}

	private void initResources() {
		ElementLayout detailLayout = new ElementLayout();
		detailLayout.width = -1;
		detailLayout.height = -1;
		this.setLayout(detailLayout);

		// Resources come from the application context, because the element has no parent view yet
		// while it is being constructed.
		Context context = AppContext.getContext();
		Resources resource = context.getResources();

		scoreTextColor =
				resource.getColor(R.color.sdk_templateview_detail_score_text_color);

		starFullDrawable = resource.getDrawable(R.drawable.sdk_templateview_star_full);
		starHalfDrawable = resource.getDrawable(R.drawable.sdk_templateview_star_half);
		starEmptyDrawable = resource.getDrawable(R.drawable.sdk_templateview_star_empty);
	}

	private void drawBackground(Canvas canvas) {
		canvas.drawColor(skinStyle.getDefaultBgColor());
	}

	private void drawBigImage(Canvas canvas) {
		if (bigEffectDrawable != null) {
			// Alpha rises from 0 to 255 over the animator's run. Requesting another redraw while
			// the animator runs produces the next frame of the fade.
			ValueAnimator animator = getOrStartAnimator("big_image");
			bigEffectDrawable.setAlpha((int) (255 * animator.getAnimatedFraction()));
			bigEffectDrawable.draw(canvas);

			if (animator.isRunning()) {
				invalidate();
			}
		}
	}

	private void drawTitle(Canvas canvas) {
		// The cursor starts at the title margin on every draw. If there is no bean or no title,
		// the method returns early, so later rows start right below that margin.
		currentY = layoutConfig.titleMarginHeight;
		int payIconWidth = 0;
		if (payIconDrawable != null) {
			payIconWidth = payIconDrawable.getIntrinsicWidth();
		}
		if (dataBean == null) {
			return;
		}

		int currentX = layoutConfig.cpMarginLeft;

		int payIconHeight = layoutConfig.payIconHeight;
		int baseLineHeight = layoutConfig.titleHeight;

		int introduceWidth = layoutConfig.introduceMaxWidth;

		canvas.save();
		canvas.translate(layoutConfig.marginLeft, currentY);
		textPaint.setColor(skinStyle.getNameTextColor());
		textPaint.setTextSize(layoutConfig.headTextSize);
		textPaint.setTypeface(TypefaceUtils.getTypeface());
		String channelText = dataBean.getTitle();

		if (StringUtils.isStringEmpty(dataBean.getTitle())) {
			canvas.restore();
			return;
		}

		Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
		// Centers the text vertically in the title row. Example: height 60, top -40, bottom 12
		// gives (60 - 12 - 40) / 2 = 4, and 4 + 40 = 44 as the baseline, so the glyphs span 4 to
		// 56.
		int baseLine = (baseLineHeight - fm.bottom + fm.top) / 2 - fm.top;

		String channelEllipsized = TextUtils.ellipsize(
				channelText,
				textPaint,
				introduceWidth,
				TextUtils.TruncateAt.END)
				.toString();
		float textWidth = textPaint.measureText(channelEllipsized);
		canvas.drawText(
				channelEllipsized,
				0,
				baseLine,
				textPaint);

		if (payIconDrawable != null) {
			ValueAnimator anim = getOrStartAnimator("pay_icon");
			if (anim.isRunning()) {
				invalidate();
			}

			payIconDrawable.setAlpha((int) (anim.getAnimatedFraction() * 255));
			canvas.save();
			// The icon is placed in the already translated canvas, cpMarginLeft plus the width of
			// the cut title to the right, and centered vertically in the title row.
			canvas.translate(currentX + textWidth, (baseLineHeight - payIconHeight) / 2);
			payIconDrawable.draw(canvas);
			canvas.restore();
		}
		canvas.restore();

		currentY += baseLineHeight;
	}

	/**
	 * 绘制评分和标签
	 *
	 * @param canvas
	 */
	private void drawScoreAndTags(Canvas canvas) {
		if (!hasScoreOrTags()) {
			return;
		}
		int marginTop = layoutConfig.firstLineMarginTop;

		int baseLineHeight = layoutConfig.firstLineHeight;
		int starWidth = layoutConfig.ratingStarWidth;
		int starHeight = layoutConfig.ratingStarHeight;
		int starMargin = layoutConfig.ratingStarSpace;
		int minScoreWidth = layoutConfig.scoreTextWidth;
		int scoreSize = layoutConfig.scoreTextSize;
		int scoreMargin = layoutConfig.scoreTextMarginLeftRight;
		int tagMargin = layoutConfig.tagTextPaddingAlt;
		int tagPadding = layoutConfig.tagTextPadding;
		int tagTextSize = layoutConfig.tagTextSize;

		// The cursor moves past the whole row before anything is drawn. cy keeps the row's top
		// edge for the stars, score and tags.
		currentY += marginTop;

		int cy = currentY;
		int currentX;

		currentY += baseLineHeight;

		if (dataBean == null) {
			return;
		}
		Float scoreFloat = 0f;
		// Only scores in (0, 10] count. Any other value is treated as no score, and then only tags
		// are drawn.
		if (StringUtils.isNumeric(dataBean.getDoubanScore())) {
			scoreFloat = Float.valueOf(dataBean.getDoubanScore());
			if (!(scoreFloat > 0 && scoreFloat <= 10)) {
				scoreFloat = 0f;
			}
		}
		currentX = layoutConfig.marginLeft;
		if (scoreFloat != 0) {
			// Rounds the 10-point score and halves it into a 5-star value with half steps.
			// Example: 7.2 rounds to 7, giving 3.5. Stars 0 to 2 are full (2.5 >= i), star 3 is
			// half (2.5 > 2), and star 4 is empty.
			float doubanScore = Math.round(scoreFloat);
			doubanScore = doubanScore / 2;
			// This is a vertical offset, despite its name. It is the star's top edge, which
			// centers the stars in the row.
			int cx = cy + (baseLineHeight - starHeight) / 2;
			ValueAnimator anim = getOrStartAnimator("content");
			int alpha;
			if (anim == null) {
				alpha = 0xff;
			} else {
				alpha = (int) (0xff * anim.getAnimatedFraction());
			}

			for (int i = 0; i < 5; i++) {
				canvas.save();
				canvas.translate(currentX, cx);
				if (doubanScore - 1 >= i) {
					starFullDrawable.setAlpha(alpha);
					starFullDrawable.draw(canvas);
				} else if (doubanScore - 1 > i - 1) {
					starHalfDrawable.setAlpha(alpha);
					starHalfDrawable.draw(canvas);
				} else {
					starEmptyDrawable.setAlpha(alpha);
					starEmptyDrawable.draw(canvas);
				}
				currentX += starWidth + starMargin;
				canvas.restore();
			}

			currentX += scoreMargin;

			textPaint.setColor(getAnimatedColor(scoreTextColor, "content"));
			textPaint.setTextSize(scoreSize);
			textPaint.setTypeface(TypefaceUtils.getBoldTypeface());
			// The score is printed as the float's string, so 8 shows as "8.0". Its slot is the
			// larger of that text's width and scoreTextWidth, which keeps the tags from starting
			// too close.
			int scoreWidth = (int) textPaint.measureText(String.valueOf(scoreFloat));

			int maxWidth = scoreWidth > minScoreWidth ? scoreWidth : minScoreWidth;

			drawEllipsizedText(
					canvas,
					textPaint,
					String.valueOf(scoreFloat),
					maxWidth,
					baseLineHeight,
					currentX,
					cy);

			currentX += maxWidth + scoreMargin;
		}

		List<String> tagArray = dataBean.getFirstLineArray();
		if (tagArray == null || tagArray.size() == 0) {
			return;
		}

		// Both tag colors are computed once per frame, with the shared "content" fade applied to
		// their alpha.
		int textColor = getAnimatedColor(skinStyle.getSecondaryStoryTextColor(), "content");
		int bgColor = getAnimatedColor(skinStyle.getTagBgColor(), "content");

		for (int i = 0; i < tagArray.size(); i++) {
			if (StringUtils.isStringEmpty(tagArray.get(i))) {
				continue;
			}
			// 标签字体加粗
			textPaint.setTypeface(TypefaceUtils.getBoldTypeface());
			textPaint.setTextSize(tagTextSize);
			textPaint.setColor(textColor);
			float textWidth = textPaint.measureText(tagArray.get(i));
			canvas.save();
			canvas.translate(currentX, cy);
			// Each chip is the text width plus padding on both sides, and as tall as the row. The
			// text is then drawn inside it, offset by the padding on both axes.
			rectF.set(0, 0, textWidth + tagPadding * 2, baseLineHeight);
			fillPaint.setColor(bgColor);
			canvas.drawRoundRect(
					rectF,
					layoutConfig.tagBgRadius,
					layoutConfig.tagBgRadius,
					fillPaint);

			drawEllipsizedText(
					canvas,
					textPaint,
					tagArray.get(i),
					(int) textWidth,
					baseLineHeight - tagPadding * 2,
					tagPadding,
					tagPadding);
			currentX += tagPadding * 2 + textWidth + tagMargin;
			canvas.restore();
		}
	}

	/**
	 * 绘制第二行
	 *
	 * @param canvas
	 */
	private void drawSecondLine(Canvas canvas) {
		if (dataBean == null || StringUtils.isStringEmpty(dataBean.getSecondLineStr())) {
			return;
		}

		int textSize = layoutConfig.secondLineTextSize;
		boolean hasScore = hasScoreOrTags();
		// With no score row above, this line takes the first-row margin and is laid out as wrapped
		// text. With a score row, it uses the second-row margin and is a single line cut with an
		// ellipsis.
		int marginTop = hasScore ? layoutConfig.secondLineMarginTop : layoutConfig.firstLineMarginTop;
		int leftMargin = layoutConfig.marginLeft;
		int baseLineTextHeight = layoutConfig.secondLineHeight;
		currentY += marginTop;
		int cy = currentY;

		textPaint.setTextSize(textSize);
		textPaint.setColor(getAnimatedColor(skinStyle.getStoryTextColor(), "content"));
		textPaint.setTypeface(TypefaceUtils.getTypeface());

		if (!hasScore) {
			canvas.save();
			canvas.translate(layoutConfig.marginLeft, currentY);
			StaticLayout layout = TextLayoutUtils.createLayout(
					dataBean.getSecondLineStr(),
					textPaint,
					layoutConfig.introduceWidth,
					Layout.Alignment.ALIGN_NORMAL,
					2,
					1.5F,
					0F,
					false);

			if (layout == null) {
				canvas.restore();
				return;
			}

			layout.draw(canvas);
			canvas.restore();

			currentY += layout.getHeight();
		} else {
			// The band passed here is textSize tall, not secondLineHeight. The cursor still
			// advances by secondLineHeight.
			drawEllipsizedText(
					canvas,
					textPaint,
					dataBean.getSecondLineStr(),
					layoutConfig.introduceWidth,
					textSize,
					leftMargin,
					cy);
			currentY += baseLineTextHeight;
		}

	}

	/**
	 * 绘制简介内容
	 *
	 * @param canvas
	 */
	private void drawIntroduction(Canvas canvas) {
		if (dataBean == null || StringUtils.isStringEmpty(dataBean.getIntroductionStr())) {
			return;
		}

		boolean hasScore = hasScoreOrTags();
		int marginTop =
				hasScore ? layoutConfig.secondLineMarginTop : layoutConfig.firstLineMarginTop;
		currentY += marginTop;

		// Only the color is set here. buildIntroductionLayout sets the size and typeface, so the
		// color must be set before it is called.
		textPaint.setColor(getAnimatedColor(skinStyle.getActorTextColor(), "content"));

		canvas.save();
		canvas.translate(layoutConfig.marginLeft, currentY);
		StaticLayout layout = buildIntroductionLayout();

		if (layout == null) {
			canvas.restore();
			return;
		}
		layout.draw(canvas);
		canvas.restore();

		currentY += layout.getHeight();
	}

	private void drawBottomContent(Canvas canvas) {
		boolean hasScore = hasScoreOrTags();
		boolean hasSecondOrIntro = hasSecondOrIntro();

		// If a score row and a second line or introduction are both present, or only one of them
		// is, the third-row margin is added. If neither is present, the first-row margin is added.
		// The margin is added even when no bean is bound.
		if (hasScore == hasSecondOrIntro) {
			if (hasScore) {
				currentY += layoutConfig.thirdLineMarginTop;
			} else {
				currentY += layoutConfig.firstLineMarginTop;
			}

		} else {
			currentY += layoutConfig.thirdLineMarginTop;
		}

		if (dataBean == null) {
			return;
		}

		// Only one bottom item is drawn, in this priority: tips, then brief (with its awards
		// icon), then story.
		if (dataBean.getTips() != null && !StringUtils.isStringEmpty(dataBean.getTips().toString())) {
			drawTips(canvas);

		} else if (!StringUtils.isStringEmpty(dataBean.getBrief())) {
			drawAwardsIcon(canvas);

			drawBrief(canvas);
		} else if (!StringUtils.isStringEmpty(dataBean.getStory())) {
			drawStory(canvas);
		}
	}

	/**
	 * Centers the icon vertically in the third-line band at the left margin. It does not move the
	 * cursor, so the brief that follows is drawn in the same band, to the icon's right.
	 */
	private void drawAwardsIcon(Canvas canvas) {
		if (awardsIconDrawable == null) {
			return;
		}

		canvas.save();
		canvas.translate(layoutConfig.marginLeft, currentY);
		canvas.translate(
				0,
				(layoutConfig.thirdLineHeight - layoutConfig.awardsIconSize) / 2);
		ValueAnimator anim = getOrStartAnimator("awards_icon");
		if (anim.isRunning()) {
			invalidate();
		}

		awardsIconDrawable.setAlpha((int) (anim.getAnimatedFraction() * 255));
		awardsIconDrawable.draw(canvas);
		canvas.restore();
	}

	/**
	 * 绘制简短描述，有奖项图标时绘制在图标右侧
	 *
	 * @param canvas
	 */
	private void drawBrief(Canvas canvas) {

		int cx;
		int textSize = layoutConfig.briefTextSize;

		int maxWidth;

		// With an icon, the text moves right by briefMarginLeft and loses the same amount of
		// width, so its right edge stays at marginLeft + introduceWidthBase.
		if (awardsIconDrawable == null) {
			cx = layoutConfig.marginLeft;
			maxWidth = layoutConfig.introduceWidthBase;
		} else {
			//给icon腾出位置
			cx = layoutConfig.marginLeft + layoutConfig.briefMarginLeft;
			maxWidth = layoutConfig.introduceWidthBase - layoutConfig.briefMarginLeft;
		}

		textPaint.setColor(getAnimatedColor(skinStyle.getStoryTextColor(), "content"));
		textPaint.setTextSize(textSize);
		textPaint.setTypeface(TypefaceUtils.getTypeface());

		StaticLayout layout = TextLayoutUtils.createLayout(
				dataBean.getBrief(),
				textPaint,
				maxWidth,
				Layout.Alignment.ALIGN_NORMAL,
				2,
				1F,
				0F,
				false);

		if (layout == null) {
			return;
		}
		canvas.save();
		// Centers the laid-out text within thirdLineHeight. The cursor then advances by that fixed
		// height, whatever height the text really has.
		canvas.translate(cx, currentY
				+ (layoutConfig.thirdLineHeight - layout.getHeight()) / 2);
		layout.draw(canvas);
		canvas.restore();
		currentY += layoutConfig.thirdLineHeight;
	}

	/**
	 * 绘制剧情介绍
	 *
	 * @param canvas
	 */
	private void drawStory(Canvas canvas) {

		StaticLayout staticLayout;

		// The story gets storyMarginTop on top of the margin added in drawBottomContent. The
		// cursor then advances by the layout's measured height.
		currentY += layoutConfig.storyMarginTop;

		canvas.save();
		canvas.translate(layoutConfig.marginLeft, currentY);
		staticLayout = buildStoryLayout();
		if (staticLayout == null) {
			canvas.restore();
			return;
		}

		staticLayout.draw(canvas);
		canvas.restore();

		currentY += staticLayout.getHeight();
	}

	private void drawTips(Canvas canvas) {
		textPaint.setColor(getAnimatedColor(skinStyle.getStoryTextColor(), "content"));
		textPaint.setTextSize(layoutConfig.briefTextSize);
		textPaint.setTypeface(TypefaceUtils.getTypeface());

		canvas.save();
		canvas.translate(layoutConfig.marginLeft, currentY);
		StaticLayout layout = TextLayoutUtils.createLayout(
				dataBean.getTips(),
				textPaint,
				layoutConfig.introduceWidth,
				Layout.Alignment.ALIGN_NORMAL,
				1,
				1F,
				0F,
				false);

		if (layout == null) {
			canvas.restore();
			return;
		}
		//居中摆放
		canvas.translate(0, (layoutConfig.thirdLineHeight - layout.getHeight()) / 2);
		layout.draw(canvas);
		canvas.restore();
		currentY += layoutConfig.thirdLineHeight;
	}

	private void drawEllipsizedText(
			Canvas canvas,
			TextPaint textPaint,
			CharSequence text,
			int maxWidth,
			int height,
			int cx,
			int cy) {

		// Same vertical centering as the title, but offset by cy. The text is cut to maxWidth with
		// a trailing ellipsis and drawn starting at cx.
		Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
		int baseLine = (height - fm.bottom + fm.top) / 2 + cy - fm.top;

		String channelEllipsized = TextUtils.ellipsize(
				text,
				textPaint,
				maxWidth,
				TextUtils.TruncateAt.END)
				.toString();
		canvas.drawText(
				channelEllipsized,
				cx,
				baseLine,
				textPaint);
	}

	/**
	 * True when the score passes the same (0, 10] test used for drawing, or when at least one tag
	 * is non-empty. A list holding only empty strings counts as no tags.
	 */
	private boolean hasScoreOrTags() {
		if (dataBean == null) {
			return false;
		}
		Float scoreFloat = 0f;
		if (StringUtils.isNumeric(dataBean.getDoubanScore())) {
			scoreFloat = Float.valueOf(dataBean.getDoubanScore());
			if (scoreFloat > 0 && scoreFloat <= 10) {
				return true;
			}
		}
		List<String> fistLineArray = dataBean.getFirstLineArray();
		if (fistLineArray == null || fistLineArray.size() == 0) {
			return false;
		}

		for (String item : fistLineArray) {
			if (!StringUtils.isStringEmpty(item)) {
				return true;
			}
		}
		return false;
	}

	public boolean hasSecondOrIntro() {
		if (dataBean == null) {
			return false;
		} else {
			return !StringUtils.isStringEmpty(dataBean.getSecondLineStr()) ||
					!StringUtils.isStringEmpty(dataBean.getIntroductionStr());
		}
	}

	/**
	 * Returns null when there is no bean or the story is empty. It also sets the color, size and
	 * typeface on textPaint; the story uses scoreTextSizeBase as its text size.
	 */
	private StaticLayout buildStoryLayout() {
		if (dataBean == null || StringUtils.isStringEmpty(dataBean.getStory())) {
			return null;
		}

		textPaint.setColor(getAnimatedColor(skinStyle.getStoryTextColor(), "content"));
		textPaint.setTextSize(layoutConfig.scoreTextSizeBase);
		textPaint.setTypeface(TypefaceUtils.getTypeface());

		CharSequence text = dataBean.getStory();
		return TextLayoutUtils.createLayout(
				text,
				textPaint,
				Math.max(0, layoutConfig.introduceWidth),
				Layout.Alignment.ALIGN_NORMAL,
				3,
				1.5F,
				0F,
				false);
	}

	private int measureIntroductionHeight() {
		StaticLayout layout = buildIntroductionLayout();
		return layout == null ? 0 : layout.getHeight();
	}

	/**
	 * Also sets textPaint's size and typeface as a side effect.
	 */
	private StaticLayout buildIntroductionLayout() {
		textPaint.setTextSize(layoutConfig.secondLineTextSize);
		textPaint.setTypeface(TypefaceUtils.getTypeface());
		// The layout is built with whatever color is already set on textPaint. drawIntroduction
		// sets the color first; getContentHeight measures with the color left from earlier
		// drawing.
		return TextLayoutUtils.createLayout(
				dataBean.getIntroductionStr(),
				textPaint,
				Math.max(0, layoutConfig.introduceWidth),
				Layout.Alignment.ALIGN_NORMAL,
				3,
				1.6F,
				0F,
				false);
	}

	/**
	 * While the keyed animator runs, the color's own alpha is scaled by the animator's fraction
	 * and another frame is requested. Once the animator has ended, or if it is null, the color is
	 * returned unchanged. The first call for a key starts its animator.
	 */
	private int getAnimatedColor(int color, String key) {
		ValueAnimator anim = getOrStartAnimator(key);
		if (anim != null && anim.isRunning()) {
			if (anim.isRunning()) {
				invalidate();
			}
			float animatedFraction = anim.getAnimatedFraction();
			return withAlpha(color, animatedFraction);
		}
		return color;
	}

	/**
	 * The first request for a key creates and starts a 200 ms animator from 0 to 1. Later requests
	 * get the same instance until bindData clears the map. After the animator ends, its fraction
	 * stays at 1, so faded elements remain fully opaque.
	 */
	private ValueAnimator getOrStartAnimator(String key) {
		if (StringUtils.isStringEmpty(key)) {
			return null;
		}
		ValueAnimator animator;
		if (animators.containsKey(key)) {
			animator = animators.get(key);
		} else {
			animator = ValueAnimator.ofInt(0, 1);
			animator.setDuration(200);
			animators.put(key, animator);
			animator.start();
		}
		return animator;
	}

	/**
	 * Multiplies only the alpha byte and keeps RGB. Example: 0xCC112233 at fraction 0.5 gives 204
	 * * 0.5 = 102 = 0x66, so the result is 0x66112233.
	 */
	private static int withAlpha(int color, float alphaValue) {
		int alpha = (int) (alphaValue * ((color >> 24) & 0xff));
		return (alpha << 24) | (0xffffff & color);
	}
}
