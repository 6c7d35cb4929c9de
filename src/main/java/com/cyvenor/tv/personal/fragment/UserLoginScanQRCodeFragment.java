/*
 * Shows a QR code for scan login. initData creates a WeChatLoginPresenter and asks it for a code
 * at once; the WeChatLoginView callbacks then either load the image into qrCodeImage or report
 * that it has expired. On expiry a timeout overlay appears, and its button hides the overlay and
 * requests a fresh code. D-pad up from the agreement text is rerouted between the timeout button
 * and the login item to match whether the overlay is shown.
 */
package com.cyvenor.tv.personal.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleButton;
import com.cyvenor.tv.lib.baseview.ScaleImageView;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.personal.R;
import com.cyvenor.tv.personal.mvp.wechatlogin.WeChatLoginContract;
import com.cyvenor.tv.personal.mvp.wechatlogin.WeChatLoginPresenter;
import com.cyvenor.tv.personal.userinfo.UserReportUtil;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.UserAgreementParams;

/**
 * 扫码登录fragment
 *
 */
public class UserLoginScanQRCodeFragment extends OttPersonalBaseFragment
        implements View.OnClickListener, WeChatLoginContract.WeChatLoginView {
    private ScaleTextView protocolText;
    private ScaleImageView qrCodeImage;

    @Override
    public View createContentView(
            LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.ott_personal_scan_qrcode_fragment, null);
    }

    @Override
    public void initData() {
        loginType = "1";
        loginPresenter = new WeChatLoginPresenter(this);
        ((WeChatLoginPresenter) loginPresenter).requestQrCode();
    }

    @Override
    public void initViews() {
        protocolText = (ScaleTextView) rootView.findViewById(R.id.ott_personal_login_protocol_tv);
        qrCodeImage = (ScaleImageView) rootView.findViewById(R.id.ott_personal_login_scan_qrcode_iv);

        // loginTimeOutView and timeOutButton are inherited fields and are assigned here from this
        // layout.
        loginTimeOutView = rootView.findViewById(R.id.ott_personal_login_time_out_rl);
        timeOutButton = (ScaleButton) rootView.findViewById(R.id.ott_personal_login_time_out_btn);
        timeOutButton.setNextFocusUpId(R.id.ott_personal_scan_qrcode_login_item);
        protocolText.setOnClickListener(this);
        timeOutButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ott_personal_login_protocol_tv) {
            // The cast selects the openUserAgreement overload that takes UserAgreementParams and
            // passes it no params.
            PageJumper.openUserAgreement((UserAgreementParams) null);

        } else if (id == R.id.ott_personal_login_time_out_btn) {
            loginTimeOutView.setVisibility(View.GONE);
            // Now that the timeout button is hidden, up-navigation from the agreement text returns
            // to the login item.
            protocolText.setNextFocusUpId(R.id.ott_personal_scan_qrcode_login_item);

            //重新获取二维码
            ((WeChatLoginPresenter) loginPresenter).requestQrCode();
        }
    }

    @Override
    public void showQrCode(String imageUrl) {
        ImageLoader.showQrCode(qrCodeImage, imageUrl, new ImageLoader.ImageLoadListener() {
            @Override
            public void onLoadFailed(String errorMsg) {
                Logger.e("UserModule", "SetScanQrCode fail errormsg=" + errorMsg);
                // A failed render is reported as a passport event with zero duration and empty
                // codes.
                UserReportUtil.reportPassportEvent("qrcodeinone/getQRCodeInfo", "RenderQRcode", 0L, "", "", "");
            }

            @Override
            public void onLoadSuccess(Bitmap bitmap) {
            }
        });

        // Requests a new layout pass right after the image load starts.
        qrCodeImage.requestLayout();
    }

    @Override
    public void showQrExpired() {
        loginTimeOutView.setVisibility(View.VISIBLE);
        // While the overlay is shown, pressing up from the agreement text goes to the timeout
        // button.
        protocolText.setNextFocusUpId(R.id.ott_personal_login_time_out_btn);
    }

    @Override
    public void onResult(String code, String msg) {

    }
}
