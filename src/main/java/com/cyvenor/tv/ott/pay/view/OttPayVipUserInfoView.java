/*
 * Header block that shows the logged-in user's avatar, nickname, masked phone number and a VIP
 * badge, all read from AdapterUserPayManager. Each constructor inflates the layout and looks up
 * the child views once; refreshUserInfo must be called afterwards to fill them and make the block
 * visible.
 */
package com.cyvenor.tv.ott.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.adapter.userpay.userpayobserver.UserInfo;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.baseview.ScaleImageView;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.baseview.ScaleRelativeLayout;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.ott.pay.R;

/**
 * 用户登录后视图
 *
 */

public class OttPayVipUserInfoView extends ScaleRelativeLayout{

    private ScaleImageView headView;
    private ScaleImageView vipIconView;
    private ScaleTextView nameView;
    private ScaleTextView phoneView;

    /**
     * Used by maskPhone: characters at index 0 through keepLength and the last keepLength
     * characters stay visible.
     */
    private final int keepLength = 2;
    private final String maskChar = "*";

    public OttPayVipUserInfoView(Context context) {
        super(context);
        initViews(context);
    }

    public OttPayVipUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public OttPayVipUserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflates with this view as the attached root, so the child IDs are found directly on it;
     * runs from every constructor.
     */
    public void initViews(Context context){
        LayoutInflater.from(context).inflate(R.layout.ott_pay_vip_userinfo, this, true);

        headView = (ScaleImageView)findViewById(R.id.ott_pay_vip_userinfo_head_iv);
        vipIconView = (ScaleImageView)findViewById(R.id.ott_pay_vip_userinfo_vipicon_iv);
        nameView = (ScaleTextView)findViewById(R.id.ott_pay_vip_userinfo_name_tv);
        phoneView = (ScaleTextView)findViewById(R.id.ott_pay_vip_userinfo_phone_tv);
    }

    public void refreshUserInfo(){
        UserInfo userInfo = AdapterUserPayManager.getInstance().getUserInfo();

        // With no user info nothing changes, visibility included, so the block keeps whatever it
        // showed before.
        if(userInfo != null) {
            // The badge shows only for isAllVip users; otherwise GONE takes it out of the layout.
            if(userInfo.isAllVip()){//用户已经有效设置VIP标识
                ImageLoader.getInstance().displayResImage(getContext(), R.drawable.sdk_tempview_user_vip_icon, vipIconView);
                vipIconView.setVisibility(VISIBLE);
            }else{
                vipIconView.setVisibility(GONE);
            }

            nameView.setText(userInfo.getNickName());
            if(!StringUtils.isEmpty(userInfo.getRelateMobile())){
                // A scaled maximum width is applied to the nickname only when a phone number is
                // present.
                nameView.setMaxWidth(ViewDrawUtils.scaleWidthRes(getContext(), R.dimen.ott_pay_vip_userinfo_name_tv_max_width_pay_page));
            }
            // The avatar is drawn rounded with the scaled radius dimension, and the login icon is
            // passed for both trailing drawable arguments.
            ImageLoader.getInstance().displayRoundedImage(getContext(), userInfo.getAvatar(), headView, ScaleManager.getInstance()
                    .scaleWidth(getResources().getDimensionPixelOffset(R.dimen.ott_pay_qrcode_user_head_radius)), R.drawable.ott_pay_qrcode_login_icon, R.drawable.ott_pay_qrcode_login_icon);
            phoneView.setText(maskPhone(userInfo.getRelateMobile()));
            setVisibility(VISIBLE);
        }
    }

    private String maskPhone(String phone) {
        if (StringUtils.isEmpty(phone)) {
            return "";
        }

        StringBuffer maskBuffer = new StringBuffer();
        for (int i = 0; i < phone.length(); i++) {
            // Index i is masked when keepLength < i < length - keepLength. For "12345678901" (11
            // chars), indices 3 to 8 become "*", giving "123******01"; strings of 5 characters or
            // fewer stay unmasked.
            if (i > keepLength && i < (phone.length() - keepLength)) {
                maskBuffer.append(maskChar);
            } else {
                maskBuffer.append(phone.charAt(i));
            }
        }
        // The masked string is put into the ott_pay_userinfo_pwd_phone resource with
        // String.format; a null or empty number has already returned "" above.
        return String.format(this.getContext().getResources().getString(R.string.ott_pay_userinfo_pwd_phone), maskBuffer.toString());
    }

}
