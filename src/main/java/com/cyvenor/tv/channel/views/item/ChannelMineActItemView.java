/*
 * A SimpleView for one activity banner. setData stores the banner and its slot and loads the
 * banner image over a default placeholder. A click jumps to the banner's target with a location
 * code chosen by slot, then sends the banner's click report URLs.
 */
package com.cyvenor.tv.channel.views.item;

import android.content.Context;

import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.common.ChannelDataUtils;
import com.cyvenor.tv.channel.report.ChannelReportController;
import com.cyvenor.tv.sdk.burrow.tvapp.util.SchemaJumper;
import com.cyvenor.tv.sdk.templateview.item.SimpleView;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.ActBannerBean;

public class ChannelMineActItemView extends SimpleView{
    private ActBannerBean bannerBean;
    private int position;

    public void setData(ActBannerBean banner, int position){
        this.bannerBean = banner;
        this.position = position;
        // A null banner leaves the current image as it is.
        if (bannerBean != null){
            setPlaceDrawable(getContext().getResources().getDrawable(R.drawable.sdk_templateview_defalut_img));
            ChannelDataUtils.bindTemplate(getContext(), this, banner.getImg_url());
        }

    }

    public ChannelMineActItemView(Context context) {
        super(context);
    }

    /**
     * 项目点击回调接口
     */
    public void onItemClicked() {
        if (bannerBean != null) {
            SchemaJumper.jump(bannerBean.getJump_url(), getPayClocationByPos(), "1");
            // A null or empty report list is skipped.
            if (bannerBean.getClick_report_urls() != null && bannerBean.getClick_report_urls().size() > 0) {
                ChannelReportController.getInstance().reportUrls(bannerBean.getClick_report_urls());
            }
        }
    }

    private String getPayClocationByPos(){
        String payClocation = "";
        // Slots 0 to 2 each get their own code; any other slot yields an empty string.
        switch (position){
            case 0:payClocation = "10102";
                break;
            case 1:payClocation = "10103";
                break;
            case 2:payClocation = "10104";
                break;
            default:break;
        }
        return payClocation;
    }

}
