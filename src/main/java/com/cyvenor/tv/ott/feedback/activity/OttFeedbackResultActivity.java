/*
 * Final page after feedback is submitted. It shows the MAC address and an entry number received as
 * jump data, renders a QR code for a support link built from them, and closes when the back text
 * is clicked. onCreate parses the jump params before initViews and loadQrCode, because both read
 * entryNumber. On pause it passes a common header built from the page code "UF_S" to navigate, and
 * page duration is reported as a PV under the same code.
 */
package com.cyvenor.tv.ott.feedback.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.base.core.activity.tv.TVBaseFragmentActivity;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleImageView;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.ott.feedback.R;
import com.cyvenor.tv.ott.feedback.util.OttFeedbackUtil;

/**
 * 反馈提交完成结果页
 *
 */
public class OttFeedbackResultActivity extends TVBaseFragmentActivity implements View.OnClickListener {
    private ScaleTextView macTextView;
    private ScaleTextView codeTextView;
    private ScaleTextView backTextView;
    private ScaleImageView qrCodeView;

    /**
     * Filled from the jump params' data; stays null when no params arrive.
     */
    private String entryNumber;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.sdk_templateview_default_bg);
        setContentView(R.layout.ott_feedback_activity_feedback_result);

        parseJumpParams();

        initViews();

        loadQrCode();
    }

    private void parseJumpParams() {
        final PageJumpParams jumpParams = getJumpParams(PageJumpParams.class);
        // Without jump params, entryNumber stays null for the views and the link.
        if (jumpParams != null) {
            this.entryNumber = jumpParams.getData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        navigate(OttFeedbackUtil.buildCommonHeader("UF_S", null));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void reportPageDuration(final long pageDuration, final boolean enterAnimComplete) {
        super.reportPageDuration(pageDuration, enterAnimComplete);
        OttFeedbackUtil.reportPv("UF_S", null, pageDuration, enterAnimComplete);
    }

    private void initViews() {
        macTextView = (ScaleTextView) findViewById(R.id.ott_feedback_result_mac_stv);
        codeTextView = (ScaleTextView) findViewById(R.id.ott_feedback_result_code_stv);
        backTextView = (ScaleTextView) findViewById(R.id.ott_feedback_result_back_stv);
        qrCodeView = (ScaleImageView) findViewById(R.id.ott_feedback_result_qrcode_siv);

        macTextView.setText(OttFeedbackUtil.emptyIfBlank(SystemUtil.getMac()));
        codeTextView.setText(OttFeedbackUtil.emptyIfBlank(entryNumber));
        backTextView.setOnClickListener(this);
    }

    private void loadQrCode() {
        // The link adds three query parameters after the base address, in this order: nns_mac,
        // nns_entry_number and nns_net_ip, holding the MAC address, the entry number and the outer
        // IP.
        StringBuilder linkBuilder = new StringBuilder();
        linkBuilder.append("https://portal.example/act/2017/ott/support");
        linkBuilder.append("?");
        linkBuilder.append("nns_mac").append("=").append(SystemUtil.getMac());
        linkBuilder.append("&");
        linkBuilder.append("nns_entry_number").append("=").append(entryNumber);
        linkBuilder.append("&");
        linkBuilder.append("nns_net_ip").append("=")
                .append(ServerSideConfigs.getOuterIp());
        ImageLoader.renderQrCode(qrCodeView, linkBuilder.toString(), new ImageLoader.ImageLoadListener() {
            @Override
            public void onRenderFail(final String errorMsg) {
                Logger.e("OttFeedbackResultActivity", "onRenderFail errorMsg:" + errorMsg);
            }

            @Override
            public void onRenderSuccess(final Bitmap bitmap) {
                Logger.d("OttFeedbackResultActivity", "onRenderSuc");
                // The white background is set only after a successful render; a failure is only
                // logged.
                qrCodeView.setBackgroundColor(Color.WHITE);
            }
        });
    }

    @Override
    public void onClick(final View view) {
        // Only backTextView registers this listener, so a click on it finishes the page.
        finish();
    }
}
