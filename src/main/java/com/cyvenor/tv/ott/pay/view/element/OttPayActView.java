/*
 * Shows one promotional banner image on a pay screen and turns a click on it into a jump. After
 * inflation, onFinishInflate finds the child image and precomputes the scaled image size and
 * margins. setActBannerBean then loads the banner at that size, and updateLayoutMargin places the
 * view in its RelativeLayout parent according to its slot. handleClick jumps to the banner's URL,
 * fires its click report URLs and tells the caller whether the target host is store. Calls that
 * use the image view or the sizes rely on onFinishInflate having run first.
 */
package com.cyvenor.tv.ott.pay.view.element;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.lib.baseview.ScaleRelativeLayout;
import com.cyvenor.tv.ott.pay.R;
import com.cyvenor.tv.ott.pay.util.PayReportUtil;
import com.cyvenor.tv.sdk.burrow.tvapp.util.SchemaJumper;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.ActBannerBean;

public class OttPayActView extends ScaleRelativeLayout {

    /**
     * Child image found in onFinishInflate; it is null until then, and while it is null
     * setActBannerBean skips loading.
     */
    private ImageView actImage;
    /**
     * 活动的banner图
     **/
    private ActBannerBean bannerBean;
    /**
     * 图片的真实显示宽高
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * 上边距，一个值足够
     */
    private int topMargin;

    /**
     * Left margin for slot 0 and for every other slot, scaled in onFinishInflate and chosen by
     * updateLayoutMargin.
     */
    private int leftMarginZero;
    private int leftMarginOne;

    public OttPayActView(Context context) {
        super(context);
    }

    public OttPayActView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OttPayActView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        actImage = (ImageView) findViewById(R.id.ott_pay_actview_img);

        topMargin = ViewDrawUtils.scaleHeightRes(getContext(),
                R.dimen.ott_pay_bottom_act_view_margin_top);
        leftMarginZero = ViewDrawUtils.scaleWidthRes(getContext(),
                R.dimen.ott_pay_bottom_act_view_margin_left_zero);

        leftMarginOne = ViewDrawUtils.scaleWidthRes(getContext(),
                R.dimen.ott_pay_bottom_act_view_margin_left_one);

        // Precomputing the scaled size lets the loader decode the banner at the size it is drawn,
        // not at its full resolution.
        imageWidth = ViewDrawUtils.scaleWidthRes(getContext(), R.dimen.ott_pay_bottom_act_view_width);

        imageHeight = ViewDrawUtils.scaleHeightRes(getContext(),
                R.dimen.ott_pay_bottom_act_view_height);
        setFocusable(true);
    }

    public void setActBannerBean(ActBannerBean actBannerBean) {
        // The bean is stored even when the image cannot be loaded yet, so handleClick still has a
        // jump URL to use.
        bannerBean = actBannerBean;
        if (actBannerBean != null && actImage != null) {
            //图片按实际显示大小加载
            ImageLoader.getInstance().displayImageResized(getContext(),
                    actBannerBean.getImg_url(), imageWidth, imageHeight, actImage,
                    R.drawable.sdk_templateview_defalut_img, R.drawable.sdk_templateview_defalut_img);
        }
    }

    /**
     * 更新布局margin属性，显示位置.
     * 上边距固定，左边距按位置设置
     *
     * @param position 要显示的位置，0时使用第一个左边距，否则使用第二个左边距
     */
    public void updateLayoutMargin(int position) {
        // The cast assumes the view already sits in a RelativeLayout; before the view is attached,
        // getLayoutParams may return null.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.topMargin = topMargin;
        if (position == 0) {
            layoutParams.leftMargin = leftMarginZero;
        } else {
            layoutParams.leftMargin = leftMarginOne;
        }
        // Setting the params back makes the parent lay the view out again with the new margins.
        setLayoutParams(layoutParams);
    }

    /**
     * 响应点击事件.
     *
     * @return true:表示跳转地址是商城的url。
     */
    public boolean handleClick() {
        // With no bean or an empty jump URL there is nothing to open, so neither the jump nor the
        // click report happens.
        if (bannerBean == null || StringUtils.isStringEmpty(bannerBean.getJump_url())) {
            return false;
        }
        String url = bannerBean.getJump_url();
        SchemaJumper.jump(url, "", "1");
        reportClick();
        return isStoreUrl(url);
    }

    private boolean isStoreUrl(String url) {
        if (!StringUtils.isStringEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null && !StringUtils.isStringEmpty(uri.getHost())) {
                return "store".equals(uri.getHost());
            }
        }
        return false;
    }

    private void reportClick() {
        // Reporting is skipped when the bean has no click report list or the list is empty.
        if (bannerBean.getClick_report_urls() != null
                && bannerBean.getClick_report_urls().size() > 0) {
            PayReportUtil.fireTrackingUrls(bannerBean.getClick_report_urls());
        }
    }
}
