/*
 * Displays one VIP message, either as an image or as text, parsed from JSON in the jump params,
 * with an optional button that opens the message's jump URL. handleIntent runs on create and on
 * each new intent: it parses the message, inflates the matching view stub, wires the jump button
 * and back view, and sends a show report. Closing by the back key or back view marks the next
 * message suppressed in the user center, while the jump button sends click reports and opens the
 * URL. Remote keys are remapped so up and down scroll the text view and enter or center clicks the
 * jump button.
 */
package com.cyvenor.tv.channel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.activity.tv.TVBaseActivity;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.controller.HomeController;
import com.cyvenor.tv.channel.report.ChannelReportController;
import com.cyvenor.tv.channel.report.parameter.VipMsgReportParameter;
import com.cyvenor.tv.sdk.burrow.tvapp.util.SchemaJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.VipMsgJumpParams;
import com.cyvenor.tv.sdk.reporter.ReportManager;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.VipDynamicEntryBean;
import com.cyvenor.tv.sdk.usercenter.system.util.ErrorMapper;

public class VipMessageActivity extends TVBaseActivity implements View.OnClickListener {

    /**
     * Stays null when parsing fails, which closes the screen at once.
     */
    private VipDynamicEntryBean vipMessage;
    /**
     * Set only by the text layout; while null, handleKeyEvent does not forward up and down.
     */
    private ScrollView scrollView;
    private Button jumpButton;
    private View backView;
    private String channelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_activity_vip_message);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            // Parameters come from getJumpParams, not from the intent argument, which is only
            // checked for null.
            VipMsgJumpParams params = getJumpParams(VipMsgJumpParams.class);
            // A missing params object or bad JSON lands in the catch and leaves vipMessage
            // unchanged.
            try {
                channelId = params.getChannelId();
                vipMessage = JSON.parseObject(params.getData(), VipDynamicEntryBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(vipMessage == null){
                markMessageClosed();
                finish();
                return;
            }else {
                // Material type 0 selects the image stub and 1 the text stub; any other type
                // inflates nothing but still sends a show report.
                if(vipMessage.getMaterial_type() == 0){
                    showImageMessage();
                }else if(1 == vipMessage.getMaterial_type()){
                    showTextMessage();
                }
                reportShow();
            }
        }
    }

    private void showImageMessage() {
        // A ViewStub leaves the hierarchy once inflated, so a later call finds null here and skips
        // inflating again.
        ViewStub vstub = (ViewStub) findViewById(R.id.channel_vip_image_msg_viewstub);
        if (vstub != null) {
            vstub.inflate();
            TextView backHintTv = findViewById(R.id.channel_vip_imagemsg_back_tv);
            setBackTips(backHintTv);
            ImageView imageView = findViewById(R.id.channel_vip_imagemsg_iv);
            ImageLoader.getInstance().displayImageWithPlaceholderAndError(this, vipMessage.getMaterial_content(), imageView,
                    R.drawable.sdk_templateview_defalut_img, R.drawable.sdk_templateview_defalut_img);
            jumpButton = findViewById(R.id.channel_vip_imagemsg_jump_btn);
            backView = findViewById(R.id.channel_vip_imagemsg_back_iv);
            backView.setOnClickListener(this);
            updateJumpButton();
        }
    }

    private void showTextMessage() {
        ViewStub vstub = (ViewStub) findViewById(R.id.channel_vip_text_msg_viewstub);
        if (vstub != null) {
            vstub.inflate();
            scrollView = findViewById(R.id.channel_vip_textmsg_scrollview);
            TextView tvTitle = findViewById(R.id.channel_vip_textmsg_title_tv);
            TextView tvContent = findViewById(R.id.channel_vip_msg_content_tv);
            TextView backHintTv = findViewById(R.id.channel_vip_textmsg_back_tv);
            setBackTips(backHintTv);

            tvTitle.setText(vipMessage.getMaterial_title());
            tvContent.setText(vipMessage.getMaterial_content());
            jumpButton = findViewById(R.id.channel_vip_textmsg_jump_btn);
            backView = findViewById(R.id.channel_vip_textmsg_back_iv);
            backView.setOnClickListener(this);
            updateJumpButton();
        }
    }

    private void updateJumpButton(){
        // Without button text the button is hidden and gets no listener; with text it also takes
        // focus so the center key reaches it.
        if(StringUtils.isEmpty(vipMessage.getButton_text())){
            jumpButton.setVisibility(View.GONE);
        }else {
            jumpButton.setText(vipMessage.getButton_text());
            jumpButton.setOnClickListener(this);
            jumpButton.requestFocus();
        }
    }

    private void setBackTips(TextView tvBackHint) {
        // ErrorMapper.highlightText colors part of the back hint with the focus color, using the
        // fixed bounds 2 and 4.
        tvBackHint.setText(ErrorMapper.highlightText(getResources().getString(R.string.channel_vip_textmsg_back_tips), 2, 4, 
                                            getResources().getColor(R.color.channel_history_focus_rect_color)));
    }

    /**
     * Left empty, so this screen sends no page-duration report.
     */
    @Override
    protected void reportPageDuration(long time, boolean isCommonUserLeave) {

    }

    @Override
    protected boolean handleKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                // Back sends the close reports and suppresses the next message, then falls through
                // to the base handler.
                case KeyEvent.KEYCODE_BACK:
                    if (vipMessage != null) {
                        ChannelReportController.getInstance().reportUrls(vipMessage.getClose_report_urls());
                    }
                    markMessageClosed();
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Up and down go straight to the scroll view and are consumed, so the focused
                    // button never receives them.
                    if (scrollView != null) {
                        scrollView.dispatchKeyEvent(event);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // Enter and center click the jump button even when it is hidden; a hidden
                    // button has no listener, so nothing opens.
                    if (jumpButton != null) {
                        jumpButton.performClick();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.handleKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        // The jump buttons of both layouts share this handler and are matched by view id.
        if (v.getId() == R.id.channel_vip_imagemsg_jump_btn || v.getId() == R.id.channel_vip_textmsg_jump_btn) {
            if (vipMessage != null) {
                // Opens the message's jump URL with fixed source codes, then reports the click
                // before closing.
                SchemaJumper.jump(vipMessage.getJump_url(), "11701", "17");
                reportClick();
                finish();
            }
        } else if (v.getId() == R.id.channel_vip_imagemsg_back_iv || v.getId() == R.id.channel_vip_textmsg_back_iv) {
            markMessageClosed();
            finish();
        }
    }

    private void markMessageClosed(){
        // The suppress flag is set only when the user center exists; otherwise closing leaves no
        // mark.
        if(HomeController.getInstance().getUserCenter() != null){
            HomeController.getInstance().getUserCenter().setSuppressNext(true);
        }
    }

    private void reportShow(){
        ChannelReportController.getInstance().reportUrls(vipMessage.getShow_report_urls());
        VipMsgReportParameter.Builder builder = new VipMsgReportParameter.Builder();
        // isclick is "1" only when the message has button text.
        builder.act("vms")
                .isclick(StringUtils.isEmpty(vipMessage.getButton_text()) ? "0" : "1")
                .url(vipMessage.getJump_url())
                .vmid(vipMessage.getMsg_id())
                .mtype("" + vipMessage.getMaterial_type())
                .cpn("A")
                .cpid(channelId);
        ReportManager.getInstance().send("http://ott.v1.data.example/dispatcher.do", builder.build(), true);
    }

    private void reportClick(){
        ChannelReportController.getInstance().reportUrls(vipMessage.getClick_report_urls());
        VipMsgReportParameter.Builder builder = new VipMsgReportParameter.Builder();
        // Carries the same fields as the show report, but with act "vmc" and no isclick.
        builder.act("vmc")
                .url(vipMessage.getJump_url())
                .vmid(vipMessage.getMsg_id())
                .mtype("" + vipMessage.getMaterial_type())
                .cpn("A")
                .cpid(channelId);
        ReportManager.getInstance().send("http://ott.v1.data.example/dispatcher.do", builder.build(), true);
    }
}
