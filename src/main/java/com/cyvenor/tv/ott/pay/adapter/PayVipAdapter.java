/*
 * Binds payment products into VIP cards inside an OttPayBaseRecyclerview, scales and restyles them
 * on focus, and reacts to clicks. Focus arrives through the base adapter's shared listener in
 * onItemFocusChanged, which records the position and view on the recycler view, notifies the
 * VipItemSelectListener and animates the card's scale. onGetChildDrawingOrder then paints that
 * focused card last. A click either launches payment at once or toggles a promotion image, tracked
 * by the promoVisible and promoAnimating flags. The first card shows the image in place, while for
 * other cards the clicked card and the cards before it slide up as the image rises. In touch mode,
 * setItemFocused restyles the clicked card and reverts the previous one.
 */
package com.cyvenor.tv.ott.pay.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.ott.pay.R;
import com.cyvenor.tv.ott.pay.activity.OttPayOpenVipActivity;
import com.cyvenor.tv.ott.pay.util.OttPayUtil;
import com.cyvenor.tv.ott.pay.view.OttPayBaseRecyclerview;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayCenterQrcodeBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayProVoucherBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayProductsBean;
import com.cyvenor.tv.sdk.usercenter.pay.PayManager;
import com.cyvenor.tv.sdk.usercenter.system.util.ErrorMapper;

import java.util.HashMap;
import java.util.List;

public class PayVipAdapter extends PayBaseAdapter<PayBaseAdapter.PayBaseViewHolder, PayProductsBean>
        implements RecyclerView.ChildDrawingOrderCallback, View.OnClickListener {

    public interface VipItemSelectListener {
        void onItemSelected(PayProductsBean bean, int pos);
    }

    private final int visibleItemCount = 5;
    private Activity activity;

    private VipItemSelectListener listener;

    // data
    private final int maxNameWidth;
    /**
     * Name widths, margins and translation offsets are resource dimensions scaled to the screen in
     * the constructor.
     */
    private final int maxSingleNameWidth;
    /**
     * Top margin for the name block when a description is shown; noProNameMarginTop is used when
     * the description is empty.
     */
    private final int nameMarginTop;
    private final int noProNameMarginTop;
    /**
     * Compared with "1" and "2": "2" widens the name and allows the struck-through old price, and
     * "1" blocks direct purchase on click.
     */
    private String payType;
    /**
     * Null until setOtherPayDataMap is called; purchaseItem treats null as having no data.
     */
    private HashMap<String, PayCenterQrcodeBean> otherPayDataMap; // 按产品ID记录

    private int priceTextSize;

    // ui
    private Drawable focusDrawable;
    private Drawable normalDrawable;
    /**
     * Card most recently given the touch-mode focused style by setItemFocused.
     */
    private View focusedView;
    /**
     * Distance the promotion image slides down while hiding.
     */
    private int proDetailTransY;

    /**
     * A focused card grows 4.5% wider and 10% taller over animDuration milliseconds.
     */
    private final float focusScaleY = 1.1f;
    private final float focusScaleX = 1.045f;
    private final int animDuration = 200;

    // promotion
    private ImageView promoImage;
    /**
     * promoVisible is true while the promotion image is shown. promoAnimating is true from the
     * start of a slide until that slide's end listener runs.
     */
    private boolean promoVisible;
    private boolean promoAnimating;
    /**
     * Offsets for the promotion slide. The image starts location[1] - normalTransYOffset below its
     * rest position. The clicked card moves by clickItemTransY - location[1], and the cards before
     * it by otherItemTransY - location[1].
     */
    private int normalTransYOffset;
    private int clickItemTransY;
    private int otherItemTransY;
    
    /**
     * Window coordinates of the clicked card, filled in showItemDesc and read by
     * slideItemsForPromo; only the y value is used.
     */
    private int[] location;

    @Override
    public VipViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createVipViewHolder(parent, viewType);
    }

    @Override
    public void bindItemViewHolder(PayBaseAdapter.PayBaseViewHolder holder, int position) {
        bindVipViewHolder((VipViewHolder) holder, position);
    }

    /**
     * constructor
     */
    public PayVipAdapter(Activity activity, ImageView promoImage, OttPayBaseRecyclerview recyclerView,
            List<PayProductsBean> dataList,VipItemSelectListener listener) {
        // The base constructor sets context from the recycler view, and the resource reads below
        // rely on it.
        super(recyclerView, dataList);
        this.activity = activity;
        this.listener = listener;
        Resources res = context.getResources();
        // Each dimension is read and scaled once here, so later binds reuse the pixel values.
        maxNameWidth = ScaleManager.getInstance().scaleWidth(
                res.getDimensionPixelOffset(R.dimen.ott_pay_qrcode_vip_item_name_max_width));
        maxSingleNameWidth = ScaleManager.getInstance().scaleWidth(
                res.getDimensionPixelOffset(R.dimen.ott_pay_qrcode_vip_item_name_single_max_width));
        nameMarginTop = ScaleManager.getInstance().scaleHeight(
                res.getDimensionPixelOffset(R.dimen.ott_pay_type_vip_item_name_margin_top));
        noProNameMarginTop = ScaleManager.getInstance().scaleHeight(
                res.getDimensionPixelOffset(R.dimen.ott_pay_type_vip_item_name_nopro_margin_top));
        priceTextSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.ott_pay_qrcode_vip_price_yuan_textsize);
        proDetailTransY = ViewDrawUtils.scaleHeightRes(context, R.dimen.ott_pay_qrcode_pro_detail_transy);
        normalTransYOffset = ViewDrawUtils.scaleHeightRes(context,
                R.dimen.ott_pay_qrcode_pro_detail_normal_transy_offset);
        clickItemTransY = ViewDrawUtils.scaleHeightRes(context, R.dimen.ott_pay_qrcode_pro_detail_click_item_transy);
        otherItemTransY = ViewDrawUtils.scaleHeightRes(context, R.dimen.ott_pay_qrcode_pro_detail_other_item_transy);

        location = new int[2];
        this.promoImage = promoImage;
    }
    
    public void setOtherPayDataMap(HashMap<String, PayCenterQrcodeBean> otherPayData){
        this.otherPayDataMap=otherPayData;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public boolean isPromoAnimating() {
        return promoAnimating;
    }

    public boolean isPromoVisible() {
        return promoVisible;
    }

    @Override
    public int onGetChildDrawingOrder(int childCount, int i) {

        // Swaps the focused child with the last drawing slot so it is drawn over its neighbors,
        // which its scale-up can overlap. For example, with 5 children and focus at 1, i=1 returns
        // 4, i=4 returns 1, and the others keep their own index.
        View focusView = recyclerView.getCurView();
        int index = recyclerView.indexOfChild(focusView);
        // If the focused view isn't a current child, the order is unchanged.
        if (index == -1) {
            return i;
        }

        // 焦点项最后绘制, 显示在最上层
        if (index == i) {
            return childCount - 1;
        }
        if (i == childCount - 1) {
            return index;
        }
        return i;
    }

    @Override
    protected void onItemFocusChanged(View view, boolean hasFocus) {
        // The base call passes the change to the recycler view first.
        super.onItemFocusChanged(view, hasFocus);
        // Cancels any unfinished scale so the new one starts from the current scale instead of
        // competing with it.
        view.animate().cancel();
        if (hasFocus) {
            // The tag on the name view holds the adapter position written in bindVipViewHolder.
            int nameIndex = (Integer) ((TextView) view.findViewById(R.id.ott_pay_qrcode_vip_item_name)).getTag();
            recyclerView.setCurrentPos(nameIndex);
            recyclerView.setCurView(view);

            //回调当前选中的数据
            if(listener != null) {
                listener.onItemSelected(dataList.get(nameIndex), nameIndex);
            }

            view.animate().scaleX(focusScaleX).scaleY(focusScaleY).setDuration(animDuration).start();
        } else {
            view.animate().scaleX(1f).scaleY(1f).setDuration(animDuration).start();
        }
    }

    @Override
    public void onClick(View view) {
        // Direct purchase needs the PayManager pay type 2, a ready payer on the activity, and a
        // payType other than "1". The activity must be an OttPayOpenVipActivity for the cast.
        int index = (Integer) ((TextView) view.findViewById(R.id.ott_pay_qrcode_vip_item_name)).getTag();

        // 满足条件时不显示详情, 直接支付
        if (PayManager.getInstance().getPayType() == 2
                && ((OttPayOpenVipActivity) activity).isPayerReady()
                && !"1".equals(payType)) {
            purchaseItem(index);
            return;
        }

        // Otherwise this card's promotion panel is toggled before any touch-mode styling.
        showItemDesc(index, view);

        // With touch mode enabled, the clicked card takes the focused style, the previously styled
        // card reverts, and the listener is told.
        if (FeatureFlags.isTouchModeEnabled()) {
            if (null != focusedView && focusedView != view) {
                setItemFocused(focusedView, false);
            }
            setItemFocused(view, true);
            //回调当前选中的数据
            if(listener != null) {
                listener.onItemSelected(dataList.get(index), index);
            }
        }
    }

    public void resetTranslations() {
        // Snaps every translated card back without animation and marks the promotion hidden;
        // promoImage itself and promoAnimating are left as they are.
        promoVisible = false;
        for (int i = 0; i < recyclerView.getAllCount(); i++) {
            // getChildAt returns null past the attached children, and those indices are skipped.
            View view = recyclerView.getChildAt(i);
            if (view != null && view.getTranslationY() != 0f) {
                view.setTranslationY(0f);
            }
        }
    }

    private void purchaseItem(int index) {
        PayProductsBean bean = dataList.get(index);
        String otherPayData="";
        // Payment launches with the extra data only when the map has a non-empty other-pay string
        // for this product ID. A missing map, entry or string falls back to the activity's default
        // pay.
        if(otherPayDataMap != null && otherPayDataMap.get(bean.getProduct_id()) != null) {
            otherPayData = otherPayDataMap.get(bean.getProduct_id()).getOtherPayData();
        }
        if(!StringUtils.isStringEmpty(otherPayData)){
            PayManager.getInstance().launchPay(activity,otherPayData);
        }else{
            ((OttPayOpenVipActivity) activity).showDefaultPay();
        }
    }

    public void showItemDesc(int index, View view) {
        PayProductsBean bean = dataList.get(index);
        String desImageUrl = bean.getDes_img();
        // A card without a description image has no promotion, so a click on it only reaches the
        // later styling.
        if (StringUtils.isStringEmpty(desImageUrl)) {
            return;
        }

        TextView descText = (TextView) view.findViewById(R.id.ott_pay_qrcode_vip_item_desc);
        // The text changes before the panel toggles. des_up goes with the hidden state, matching
        // what binding shows, and des_down goes with the shown state.
        if (promoVisible) {
            setPromotionText(bean, descText,bean.getDes_up());
        } else {
            setPromotionText(bean, descText,bean.getDes_down());
        }

        // The first card toggles the image in place with no slide and never sets promoAnimating.
        if (index == 0) {
            // 第一个特殊处理
            toggleImagePromo(desImageUrl);
            return;
        }

        // Set before either branch and cleared only in the end listeners of hidePromo or
        // slideItemsForPromo, so isPromoAnimating reports a slide in progress.
        promoAnimating = true;
        if (promoVisible) {
            hidePromo();
        } else {
            ImageLoader.getInstance().displayImage(context, desImageUrl, promoImage);

            // The card's window position has to be read before sliding, since slideItemsForPromo
            // moves the cards relative to it.
            view.getLocationInWindow(location);

            promoImage.setVisibility(View.VISIBLE);
            slideItemsForPromo(view);
        }
    }

    private void hidePromo() {
        // 都重置
        for (int i = 0; i < recyclerView.getAllCount(); i++) {
            View itemView = recyclerView.getChildAt(i);
            if (itemView != null && itemView.getTranslationY() != 0) {
                // Only cards that were moved are animated back to zero.
                itemView.animate().translationY(0).setDuration(animDuration).start();
            }
        }

        // The image slides down by proDetailTransY, and it is hidden and both flags cleared only
        // when that animation ends. The listener goes on the view's shared ViewPropertyAnimator,
        // so it replaces the one set by slideItemsForPromo.
        promoImage.animate().translationY(proDetailTransY).setDuration(animDuration)
                .setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        promoImage.setVisibility(View.GONE);
                        promoVisible = false;
                        promoAnimating = false;
                    }
                }).start();
    }

    /**
     * move items up to the selected one to show promotion image
     */
    private void slideItemsForPromo(View selectedItem) {
        // Walks the children from the first up to and including the clicked card; cards after it
        // keep their place.
        for (int i = 0; i < recyclerView.getAllCount(); i++) {
            View itemView = recyclerView.getChildAt(i);
            if (itemView != null) {
                if (itemView == selectedItem) {
                    // translationYBy adds to any current translation. For example, a card at
                    // window y 500 with clickItemTransY 100 moves up by 400.
                    itemView.animate().translationYBy(clickItemTransY - location[1])
                            .setDuration(animDuration).start();
                } else {
                    itemView.animate().translationYBy(otherItemTransY - location[1])
                            .setDuration(animDuration).start();
                }

                if (itemView == selectedItem) {
                    break;
                }
            }
        }

        // The image starts location[1] - normalTransYOffset from its rest position and slides to 0
        // alongside the cards; the flags flip when it arrives.
        promoImage.setTranslationY(location[1] - normalTransYOffset);
        promoImage.animate().translationY(0).setDuration(animDuration)
                .setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        promoVisible = true;
                        promoAnimating = false;
                    }
                }).start();
    }

    private void toggleImagePromo(String desImageUrl) {
        if (promoVisible) {
            // The first card hides and shows the image instantly, without animation.
            promoImage.setVisibility(View.GONE);
            promoVisible = false;
        } else {
            // Clears any offset left by an earlier hidePromo, which ends with the image translated
            // down.
            promoImage.setTranslationY(0f);

            ImageLoader.getInstance().displayImage(context, desImageUrl, promoImage);
            promoImage.setVisibility(View.VISIBLE);
            promoVisible = true;
        }
    }

    public void clearFocus() {
        // Acts only on the card recorded by setItemFocused, and only in touch mode.
        if (null != focusedView) {
            setItemFocused(focusedView, false);
        }
    }

    public void setItemFocused(View view, boolean hasFocus) {
        if (null == view) {
            return;
        }
        // All styling here is skipped unless touch mode is enabled.
        if (!FeatureFlags.isTouchModeEnabled()) {
            return;
        }
        View itemLayout = view.findViewById(R.id.ott_pay_qrcode_vip_item_layout);
        TextView nameText = (TextView) view.findViewById(R.id.ott_pay_qrcode_vip_item_name);
        TextView descText = (TextView) view.findViewById(R.id.ott_pay_qrcode_vip_item_desc);
        TextView purchaseText = (TextView) view.findViewById(R.id.ott_pay_qrcode_vip_price_tv);
        TextView purchaseTextSub = (TextView) view.findViewById(R.id.ott_pay_qrcode_vip_old_price_tv);
        if (hasFocus) {
            // Drawables are loaded once and shared by every card.
            if (focusDrawable == null) {
                focusDrawable = context.getResources().getDrawable(
                        R.drawable.ott_pay_qrcode_vip_item_shape_focus_bg);
            }
            itemLayout.setBackgroundDrawable(focusDrawable);
            nameText.setTextColor(context.getResources().getColor(R.color.ott_pay_qrcode_focus_color));
            descText.setTextColor(context.getResources().getColor(R.color.ott_pay_qrcode_light_focus_color));
            purchaseText.setTextColor(context.getResources().getColor(R.color.ott_pay_qrcode_focus_color));
            purchaseTextSub.setTextColor(context.getResources().getColor(R.color.ott_pay_qrcode_light_focus_color));
            // Recorded so onClick and clearFocus can restyle this card later.
            focusedView = view;
        } else {
            if (normalDrawable == null) {
                normalDrawable = context.getResources().getDrawable(
                        R.drawable.ott_pay_qrcode_vip_item_shape_normal_bg);
            }
            itemLayout.setBackgroundDrawable(normalDrawable);
            nameText.setTextColor(Color.WHITE);
            descText.setTextColor(context.getResources().getColor(R.color.ott_pay_qrcode_normal_color));
            purchaseText.setTextColor(Color.WHITE);
            purchaseTextSub.setTextColor(context.getResources().getColor(R.color.ott_pay_qrcode_normal_color));
        }
    }

    /**
     * 
     * 创建viewHolder
     * 
     */
    public VipViewHolder createVipViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.ott_pay_qrcode_vip_rec_item, parent, false);
        // Scales the inflated layout to the current screen.
        ScaleManager.getInstance().scaleView(view);

        // The adapter is the click listener for every card, which is why onClick reads the
        // position from the name tag.
        view.setOnClickListener(this);
        return new VipViewHolder(view);
    }

    /**
     * 绑定数据
     */
    public void bindVipViewHolder(VipViewHolder holder, int position) {
        PayProductsBean bean = dataList.get(position);
        // A null bean leaves the holder's previous content in place.
        if (bean == null) {
            return;
        }

        // position绑在name view上
        holder.nameText.setTag(position);

        // 推广文本
        if (StringUtils.isStringEmpty(bean.getDes_img())) {
            // Without a description image only the base promotion is shown. Otherwise des_up is
            // appended, matching the hidden-panel text in showItemDesc.
            setPromotionText(bean,holder.descText,"");
        }else{
            setPromotionText(bean,holder.descText,bean.getDes_up());
        }
        // payType "2" allows the wider name.
        if ("2".equals(payType)) {
            holder.nameText.setMaxWidth(maxNameWidth);
        } else {
            holder.nameText.setMaxWidth(maxSingleNameWidth);
        }

        // 内容文本
        OttPayUtil.setFormattedTextOrHide(holder.headerText, bean.getHeader(), -1);
        OttPayUtil.setFormattedTextOrHide(holder.nameText, bean.getName(), -1);
        OttPayUtil.setFormattedTextOrHide(holder.proText, bean.getDiscount_tips(), -1);
        setVoucherText(bean, holder.proTag);

        // The price text is null when the price formats to empty.
        holder.priceText.setText(buildPriceText(bean));

        // 根据是否有文案调整名称布局的上边距
        if (holder.descText.getText() != null) {
            // The name block sits lower when the description line is empty.
            setNameTopMargin(holder.nameLayout, holder.descText.getText().toString());
        } else {
            setNameTopMargin(holder.nameLayout, "");
        }

        // 特殊情况显示横划线原价
        boolean isSpecialType = activity != null
                && ((OttPayOpenVipActivity) activity).isPayerReady()
                && "2".equals(payType)
                && bean.getOriginal_price() > 0 && bean.getOriginal_price() != bean.getPrice();
        // The struck-through original price needs a ready payer, payType "2", and an original
        // price above zero that differs from the price. The activity must be an
        // OttPayOpenVipActivity.
        if (isSpecialType) {
            holder.oldPriceText.setPaintFlags(holder.oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            OttPayUtil.setFormattedTextOrHide(holder.oldPriceText,
                    ErrorMapper.formatPrice(bean.getOriginal_price()),
                    R.string.ott_pay_qrcode_vip_old_price);
            // With a second price line shown, the price aligns to the top to make room.
            holder.priceText.setGravity(Gravity.TOP);
        } else {
            if (StringUtils.isStringEmpty(bean.getPromotion2())) { // 没有promotion2, GONE掉
                holder.oldPriceText.setVisibility(View.GONE);
                // With only one price line, it is centered vertically.
                holder.priceText.setGravity(Gravity.CENTER_VERTICAL);
            } else { // 显示promotion2
                // The strike flag is cleared because a recycled holder may still carry it from an
                // earlier special card.
                holder.oldPriceText.setPaintFlags(holder.oldPriceText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                OttPayUtil.setFormattedTextOrHide(holder.oldPriceText, bean.getPromotion2(), -1);
                holder.priceText.setGravity(Gravity.TOP);
            }
        }

        // header ImageView 处理
        if (StringUtils.isStringEmpty(bean.getHeaderUrl())) {
            // INVISIBLE keeps the header's space in the layout.
            holder.headerImage.setVisibility(View.INVISIBLE);
        } else {
            // 图片下载
            ImageLoader.getInstance().displayImage(context, bean.getHeaderUrl(), holder.headerImage);
            holder.headerImage.setVisibility(View.VISIBLE);
        }
    }

    private void setVoucherText(PayProductsBean payProductsBean, TextView proTag) {
        // 有体验券减免
        if ("1".equals(payProductsBean.getV_s())
                && payProductsBean.getVs() != null && payProductsBean.getVs().size() > 0) {

            // Needs v_s equal to "1" and a non-empty voucher list. Only the first voucher's amount
            // is shown, formatted and placed into the reduce string.
            String reduce = ErrorMapper.formatPrice(((PayProVoucherBean) payProductsBean.getVs().get(0))
                    .getAmount());
            proTag.setText(String.format(context.getResources().getString(
                    R.string.ott_pay_voucher_item_reduce), reduce));
            proTag.setVisibility(View.VISIBLE);
        } else {
            proTag.setVisibility(View.GONE);
        }
    }

    private void setPromotionText(PayProductsBean bean, TextView descTextView, String promotion2) {
        String promotion = bean.getPromotion();
        String result = null;
        
        // When both are present they are joined with a full-width comma, so "A" and "B" give
        // "A，B". If only one is non-empty it is used alone, and with both empty the base value
        // passes through as is.
        if (StringUtils.isStringEmpty(promotion) && StringUtils.isStringEmpty(promotion2)) {
            result = promotion;
        } else if (StringUtils.isStringEmpty(promotion2)) {
            result = promotion;
        } else if (StringUtils.isStringEmpty(promotion)) {
            result = promotion2;
        } else {
            result = promotion + "，" + promotion2;
        }

        OttPayUtil.setFormattedTextOrHide(descTextView, result, -1);
    }

    private void setNameTopMargin(View nameLayout, String desc) {
        // The name layout must sit in a RelativeLayout for this cast.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) nameLayout.getLayoutParams();
        if (StringUtils.isStringEmpty(desc)) {
            lp.topMargin = noProNameMarginTop;
        } else {
            lp.topMargin = nameMarginTop;
        }
        nameLayout.setLayoutParams(lp);
    }

    private SpannableString buildPriceText(PayProductsBean bean) {
        if (bean == null) {
            return null;
        }
        // A price that formats to empty yields null text.
        String price = ErrorMapper.formatPrice(bean.getPrice());
        if (StringUtils.isStringEmpty(price)) {
            return null;
        }
        String priceResult = String.format(
                context.getResources().getString(R.string.ott_pay_qrcode_vip_price), price);

        SpannableString result = new SpannableString(priceResult);
        // The size span covers everything after the first price.length() characters, which relies
        // on the template starting with the price. For example, a 2-character price in a
        // 4-character result sizes characters 2 and 3.
        result.setSpan(new AbsoluteSizeSpan(priceTextSize), price.length(),
                priceResult.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    /**
     * Holds the card's subviews, each looked up once per holder.
     */
    public class VipViewHolder extends PayBaseViewHolder {
        View nameLayout;
        TextView headerText;
        TextView nameText;
        TextView descText;
        TextView proText;
        TextView priceText;
        TextView oldPriceText;
        TextView proTag;
        ImageView headerImage;

        public VipViewHolder(View itemView) {
            super(itemView);
            nameLayout = itemView.findViewById(R.id.ott_pay_qrcode_vip_item_name_layout);
            proTag = (TextView) itemView.findViewById(R.id.ott_pay_qrcode_vip_voucher_item_pro);
            headerText = (TextView) itemView.findViewById(R.id.ott_pay_qrcode_vip_item_header);
            nameText = (TextView) itemView.findViewById(R.id.ott_pay_qrcode_vip_item_name);
            descText = (TextView) itemView.findViewById(R.id.ott_pay_qrcode_vip_item_desc);
            proText = (TextView) itemView.findViewById(R.id.ott_pay_qrcode_vip_item_pro);
            priceText = (TextView) itemView.findViewById(R.id.ott_pay_qrcode_vip_price_tv);
            oldPriceText = (TextView) itemView.findViewById(R.id.ott_pay_qrcode_vip_old_price_tv);
            headerImage = (ImageView) itemView.findViewById(R.id.ott_pay_qrcode_vip_item_header_iv);
            // Below API 19 each card renders through a hardware layer.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                itemView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        }
    }
}
