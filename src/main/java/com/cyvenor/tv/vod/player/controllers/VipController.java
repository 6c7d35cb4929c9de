/*
 * Drives the VIP and coupon prompts shown over the player. It adds a tip background view to a host
 * ViewGroup, tags it with a type, and opens a CommonDialog or AuthTipDialog on top of it. Dialog
 * buttons, cancels and dismissals change the tip's shown state, clear the matching dialog field,
 * or report back through VipControllerListener and an OverlayCallbacks.Callback. The coupon path
 * runs from showCouponFlow to showCouponDialog, then to useTicket through AdapterUserPayManager,
 * then to showWatchNowDialog. Confirm keys and touch taps on the tip go through handleConfirmKey
 * and handleTipClick, which act on the tip's tag.
 */
package com.cyvenor.tv.vod.player.controllers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.adapter.userpay.callback.PayStatusCallback;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.function.view.CommonDialog;
import com.cyvenor.tv.base.core.StringParser;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.data.model.auth.AuthInfo;
import com.cyvenor.tv.vod.player.overlay.AuthTipDialog;
import com.cyvenor.tv.vod.player.overlay.OverlayCallbacks;
import com.cyvenor.tv.vod.player.overlay.VodVipDialogBgView;
import com.cyvenor.tv.vod.util.VodPlayUtils;

import java.util.ArrayList;
import java.util.List;

public class VipController {

    /**
     * Callbacks to the player host. onVipAction receives the fixed event ID and code pairs from
     * notifyOpenVip and notifyWatchNow. onDismissRequest receives the isFullScreenTip flag of the
     * preview-end dialog. onButtonClick receives the action URL of the pressed AuthTipDialog
     * button.
     */
    public interface VipControllerListener {
        void onVipAction(final String eventId, final String errorCode);

        void onDismissRequest(boolean isCoupon);

        void onButtonClick(@NonNull String payAction);
    }

    private VipControllerListener listener;
    private Context context;
    /**
     * Holds the watch-now prompt or the preview-end dialog. Each of these clears the field in its
     * dismiss listener, and isPreviewShowing and dismissPreview read it.
     */
    private Dialog currentDialog;

    /**
     * The coupon-use dialog from showCouponDialog. It is set to null when a button is pressed, on
     * cancel, or when this same instance is dismissed.
     */
    private CommonDialog couponDialog;
    /**
     * The open-VIP prompt from showCouponPrompt; its dismiss listener clears it.
     */
    private CommonDialog couponTipDialog;
    /**
     * The success dialog shown after a ticket is used; each showWatchNowDialog call replaces it.
     */
    private CommonDialog watchNowDialog;
    /**
     * The tip view currently added to containerView, or null. Its tag holds the tip type that
     * handleTipClick branches on.
     */
    private VodVipDialogBgView tipBgView;
    /**
     * The parent that tipBgView was added to. It is set and cleared together with tipBgView, so
     * removeTipView knows where to remove the tip from.
     */
    private ViewGroup containerView;

    //coupon
    private boolean isTicketMode;
    /**
     * showCouponFlow stores ticketId and ticketListener. They are read later, when the coupon
     * dialog's positive button calls useTicket.
     */
    private String ticketId;
    private OverlayCallbacks.Callback ticketListener;
    /**
     * Only set by a showCouponFlow call with a positive count. handleTipClick reopens the coupon
     * dialog with this value.
     */
    private int ticketCount;
    /**
     * Set at the end of showCouponDialog, so a later tip click reuses the coupon ID of the last
     * dialog shown.
     */
    private String couponId;

    /**
     * These texts are read once in the constructor. contentMsgTwo is the coupon dialog body in
     * ticket mode and contentMsgOne is the body otherwise. contentMsgSuc and btnTwo belong to the
     * success dialog, and btnOne to the coupon dialog.
     */
    private String contentMsgOne;
    private String contentMsgTwo;
    private String contentMsgSuc;
    private String btnOne;
    private String btnTwo;

    public VipController(Context context, VipControllerListener listener) {
        this.context = context;
        this.listener = listener;
        contentMsgTwo = context.getResources().getString(R.string.vod_player_dialog_content_msg_two);
        contentMsgOne = context.getResources().getString(R.string.vod_player_dialog_content_msg_one);
        contentMsgSuc = context.getResources().getString(R.string.vod_player_dialog_content_msg_suc);
        btnOne = context.getResources().getString(R.string.vod_player_dialog_btn_one);
        btnTwo = context.getResources().getString(R.string.vod_player_dialog_btn_two);
    }

    public void dismissTip() {
        removeTipView();
    }

    /**
     * Adds a type 1 tip and shows the prompt dialog. The positive button reports watch-now. The
     * negative button or a back-cancel sets the tip shown again. The dialog is stored in
     * currentDialog only after show(), and its dismiss listener clears the field.
     */
    public void showVipPrompt(ViewGroup hostView, Rect rect, boolean isVerticalScreen) {
        CommonDialog.OnDialogButtonClickListener watchNowButtonListener = new CommonDialog.OnDialogButtonClickListener() {
            @Override
            public void onPositiveClick() {
                notifyWatchNow();

            }

            @Override
            public void onNegativeClick() {
                updateTipState(true);
            }
        };
        DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                updateTipState(true);
            }
        };
        DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                currentDialog = null;
            }
        };

        // The tip goes into the host view before the dialog is shown with full dimming over it.
        showTipView(1, hostView, rect, isVerticalScreen);

        CommonDialog.Builder builder = new CommonDialog.Builder(context,
                CommonDialog.DialogType.TYPE_ERROR);
        builder.setTitleName(context.getString(R.string.vod_play_vip_open_to_see_prompt))
                .setContentMessage(context.getString(R.string.vod_play_vip_open_to_see_dear_user))
                .setContentSubMessage(context.getString(R.string.vod_play_vip_open_to_see_a_member))
                .setListener(watchNowButtonListener).setCancelOnTouchOutside(false);
        // With the touch mode flag on, the title message is hidden, and the tip view also gets an OK
        // click handler in showTipView.
        if(FeatureFlags.isTouchModeEnabled()){
            builder.hideTitleMessage();
        }
        CommonDialog dialog = builder.build();
        dialog.setOnCancelListener(onCancelListener);
        dialog.setOnDismissListener(onDismissListener);
        dialog.setWindowDimAmount(1.0f);
        dialog.show();
        currentDialog = dialog;
    }

    /**
     * Shows the preview-end dialog built from the preview_end scene of authInfo. Returns true only
     * when the scene yields content text and at least one button. Otherwise no dialog is shown and
     * false is returned, while a tip added at the start (when isFullScreenTip is false) stays in
     * the host view.
     */
    public boolean showPreviewEnd(@NonNull AuthInfo authInfo, @NonNull ViewGroup hostView,
            @NonNull Rect rect, boolean isVerticalScreen, boolean isFullScreenTip) {
        if (!isFullScreenTip) {
            showTipView(1, hostView, rect, isVerticalScreen);
        }
        AuthTipDialog dialog = new AuthTipDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                updateTipState(true);

            }
        });
        // Any dismissal clears currentDialog and tells the listener which variant closed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                currentDialog = null;
                if (listener != null) {
                    listener.onDismissRequest(isFullScreenTip);
                }
            }
        });
        dialog.setButtonClickListener(new AuthTipDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(String payAction) {
                // The tip is marked shown before the action URL is forwarded.
                updateTipState(true);
                if (listener != null) {
                    listener.onButtonClick(payAction);
                }
            }
        });

        AuthInfo.Scene scene = authInfo.getPreview_end();
        if (scene != null) {
            List<AuthInfo.Scene.ComponentsBean> components = scene.getComponents();
            if (components != null && components.size() > 0) {
                String content = null;
                List<AuthTipDialog.ButtonInfo> buttons = new ArrayList<>();
                // A later title or sub_title component replaces earlier text. So with title then
                // sub_title in that order, the sub_title text is shown. Components with other
                // codes are ignored.
                for (AuthInfo.Scene.ComponentsBean component : components) {
                    if ("title".equals(component.getCode())
                            || "sub_title"
                            .equals(component.getCode())) {
                        content = component.getText();
                    } else if ("button".equals(component.getCode())) {
                        // payAction stays null when the component has no action.
                        String payAction = null;
                        if (component.getAction() != null) {
                            payAction = component.getAction().getUrl();
                        }
                        AuthTipDialog.ButtonInfo button = new AuthTipDialog.ButtonInfo(
                                component.getText(), component.getTips(), payAction);
                        // Only a selected value of 1 makes the button request focus on show.
                        if (component.getSelected() == 1) {
                            button.requestFocusOnShow();
                        }
                        buttons.add(button);
                    }
                }

                // For example, a scene with a title and two buttons shows a two-button dialog. A
                // scene with buttons but no title or sub_title returns false.
                if (content != null && buttons.size() > 0) {
                    dialog.bindContent(content, buttons);
                    dialog.show();
                    currentDialog = dialog;
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Open-VIP prompt for when there are no tickets. It adds a type 2 tip; the positive button
     * reports open-VIP, and the negative button or a cancel sets the tip shown. It is tracked in
     * couponTipDialog, not currentDialog, so hideDialogs closes it through dismissCoupon.
     */
    public void showCouponPrompt(ViewGroup hostView, Rect rect, boolean isVerticalScreen) {
        CommonDialog.OnDialogButtonClickListener openVipButtonListener = new CommonDialog.OnDialogButtonClickListener() {
            @Override
            public void onPositiveClick() {
                notifyOpenVip();
            }

            @Override
            public void onNegativeClick() {
                updateTipState(true);
            }
        };
        DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                updateTipState(true);
            }
        };
        DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                couponTipDialog = null;
            }
        };

        showTipView(2, hostView, rect, isVerticalScreen);

        CommonDialog.Builder builder = new CommonDialog.Builder(context,
                CommonDialog.DialogType.TYPE_ERROR);
        builder.setTitleName(context.getString(R.string.vod_play_vip_open_to_see_prompt))
                .setContentMessage(context.getString(R.string.vod_play_vip_open_to_see_dear_user))
                .setContentSubMessage(
                        context.getString(R.string.vod_player_coupon_dialog_tip_text))
                .setPositiveText(
                        context.getString(R.string.vod_player_coupon_dialog_enter_text))
                .setListener(openVipButtonListener)
                .setCancelOnTouchOutside(false);
        if(FeatureFlags.isTouchModeEnabled()){
            builder.hideTitleMessage();
        }
        CommonDialog dialog = builder.build();
        dialog.setOnCancelListener(onCancelListener);
        dialog.setOnDismissListener(onDismissListener);
        dialog.setWindowDimAmount(1.0f);
        dialog.show();
        couponTipDialog = dialog;
    }

    /**
     * Closes the preview-side and coupon-side prompts. Each check also counts its tip type as
     * showing after its dialog is gone, so a lingering type 1 or type 2 tip is still removed from
     * hostView.
     */
    public void hideDialogs(ViewGroup hostView) {
        if (isPreviewShowing()) {
            dismissPreview(hostView);
        }

        if (isCouponDialogShowing()) {
            dismissCoupon(hostView);
        }
    }

    /**
     * Covers the prompts and the coupon dialog, but not watchNowDialog.
     */
    public boolean isDialogShowing() {
        return (couponTipDialog != null && couponTipDialog.isShowing()
                || couponDialog != null && couponDialog.isShowing()
                || currentDialog != null && currentDialog.isShowing());
    }

    public boolean hasTipView() {
        return tipBgView != null;
    }

    /**
     * True only while a tip exists and its up-text child is visible; handleConfirmKey depends on
     * this.
     */
    public boolean isTipTextUp() {
        return tipBgView != null && tipBgView.findViewById(R.id.tip_text_up)
                .getVisibility() == View.VISIBLE;
    }

    /**
     * False when there is no tip or when its tag is not an Integer. Otherwise it compares the tag
     * set in showTipView.
     */
    public boolean isTipOfType(int type) {
        return tipBgView == null ? false
                : !(tipBgView.getTag() instanceof Integer) ? false
                        : ((int) tipBgView.getTag()) == type;
    }

    /**
     * Consumes an Enter or DPAD center key-down only while the tip text is up. handleTipClick is
     * evaluated last, so it runs only after the other checks pass. The result is false when the
     * tip type has no action.
     */
    public boolean handleConfirmKey(KeyEvent keyEvent) {
        return isTipTextUp() && keyEvent.getAction() == KeyEvent.ACTION_DOWN
                && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER || keyEvent.getKeyCode()
                == KeyEvent.KEYCODE_DPAD_CENTER) && handleTipClick();
    }

    /**
     * Does nothing unless both the tip and its container are set. Clearing both makes hasTipView
     * and isTipOfType return false afterwards.
     */
    public void removeTipView() {
        if (tipBgView != null && containerView != null) {
            containerView.removeView(tipBgView);
            containerView = null;
            tipBgView = null;
        }
    }

    /**
     * With a positive ticketCount, it adds a type 0 tip, stores the ticket state and opens the
     * coupon dialog. With zero or a negative count, it shows the open-VIP prompt instead and
     * leaves the stored ticket fields as they were.
     */
    public void showCouponFlow(boolean isTicketMode, String ticketId,
            final OverlayCallbacks.Callback callback, ViewGroup hostView, Rect rect,
            boolean isVerticalScreen, int ticketCount, String couponId) {

        if (ticketCount > 0) {
            this.ticketCount = ticketCount;
            showTipView(0, hostView, rect, isVerticalScreen);
            this.isTicketMode = isTicketMode;
            this.ticketId = ticketId;
            this.ticketListener = callback;
            showCouponDialog(ticketCount, couponId);
        } else {
            showCouponPrompt(hostView, rect, isVerticalScreen);
        }
    }

    /**
     * No-op when there is no tip. Dialog cancels and negative buttons pass true; showTipView
     * passes false right after adding the tip.
     */
    public void updateTipState(boolean isShown) {
        if (hasTipView()) {
            tipBgView.setTipShown(isShown);
        }
    }

    /**
     * Lays out the existing tip again for a new player rect or orientation.
     */
    public void updateTipLayout(Rect rect, boolean isVerticalScreen) {
        if (hasTipView()) {
            tipBgView.show(rect, isVerticalScreen);
        }
    }

    private boolean isCouponTip() {
        return isTipOfType(0);
    }

    private boolean isOpenVipTip() {
        return isTipOfType(2);
    }

    private boolean isWatchNowTip() {
        return isTipOfType(1);
    }

    /**
     * Dispatches on the tip's tag. Tag 0 reopens the coupon dialog with the stored count and
     * coupon ID, 1 reports watch-now and 2 reports open-VIP. Returns false when there is no tip or
     * the tag has another value.
     */
    private boolean handleTipClick() {
        boolean handled = true;
        if (isCouponTip()) {
            showCouponDialog(ticketCount, couponId);
        } else if (isWatchNowTip()) {
            notifyWatchNow();
        } else if (isOpenVipTip()) {
            notifyOpenVip();
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * A type 1 tip counts as showing even with no dialog, so hideDialogs can still remove it.
     */
    private boolean isPreviewShowing() {
        return currentDialog != null && currentDialog.isShowing() || isWatchNowTip();
    }

    /**
     * The tip is removed only if hostView is its direct parent; otherwise tipBgView and
     * containerView stay set.
     */
    private void dismissPreview(ViewGroup hostView) {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        if (hostView != null && tipBgView != null && tipBgView.getParent() == hostView) {
            hostView.removeView(tipBgView);
            containerView = null;
            tipBgView = null;
        }
    }

    /**
     * A type 2 tip counts as showing even after its dialog has closed.
     */
    private boolean isCouponDialogShowing() {
        return couponTipDialog != null && couponTipDialog.isShowing() || isOpenVipTip();
    }

    private void dismissCoupon(ViewGroup hostView) {
        if (couponTipDialog != null && couponTipDialog.isShowing()) {
            couponTipDialog.dismiss();
        }
        if (hostView != null && tipBgView != null && tipBgView.getParent() == hostView) {
            hostView.removeView(tipBgView);
            containerView = null;
            tipBgView = null;
        }
    }

    /**
     * Opens the coupon dialog for num tickets. A zero or negative count skips the dialog and
     * reports open-VIP instead.
     */
    private void showCouponDialog(final int num, String couponId) {
        if (num <= 0) {
            notifyOpenVip();
            return;
        }

        Logger.d("VipController", "showCouponDialog onGetTicketsSuc : num = " + num);
        // Any older coupon dialog is dismissed first. Its dismiss listener checks identity against
        // the field, so it does not clear the new dialog stored below.
        if (couponDialog != null) {
            couponDialog.dismiss();
        }
        CommonDialog.OnDialogButtonClickListener onClickPositiveListener = new CommonDialog.OnDialogButtonClickListener() {
            @Override
            public void onPositiveClick() {
                couponDialog = null;
                Logger.d("VipController", "onClickPositiveListener first");
                // useTicket gets the ticketId and ticketListener stored by showCouponFlow.
                useTicket(num, ticketId, couponId, ticketListener);
            }

            @Override
            public void onNegativeClick() {
                // The negative button and a cancel both report the cancel to the ticket callback
                // and bring the tip back.
                couponDialog = null;
                if (ticketListener != null) {
                    ticketListener.onCancel();
                }
                updateTipState(true);
            }
        };

        DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                couponDialog = null;
                if (ticketListener != null) {
                    ticketListener.onCancel();
                }
                updateTipState(true);
            }
        };

        DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clears the field only if it still points at this dialog, so dismissing a
                // replaced dialog leaves the newer one tracked.
                if (couponDialog == dialog) {
                    couponDialog = null;
                }
            }
        };

        String tempMsg = context.getString(R.string.vod_player_dialog_title_msg);
        String tempNum = context.getString(R.string.vod_player_dialog_title_num);
        // The span starts after the prefix and runs to the end, so the count and the suffix share
        // the highlight colour. For example, a 4-character prefix, num 12 and a 1-character suffix
        // give a 7-character string coloured from index 4 to 7.
        SpannableString titleMsg = new SpannableString(tempMsg + num + tempNum);
        titleMsg.setSpan(new ForegroundColorSpan(
                context.getResources().getColor(R.color.vodplayer_coupon_title_num_color)),
                tempMsg.length(), titleMsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        CommonDialog.Builder builder = new CommonDialog.Builder(context,
                CommonDialog.DialogType.TYPE_ERROR);
        builder.setTitleName(context.getString(R.string.vod_player_dialog_title_name))
                .setTitleMessage(titleMsg)
                .setContentMessage(isTicketMode ? contentMsgTwo : contentMsgOne)
                .setPositiveText(btnOne).setListener(onClickPositiveListener)
                .setCancelOnTouchOutside(false);
        couponDialog = builder.build();
        couponDialog.setOnCancelListener(onCancelListener);
        couponDialog.setOnDismissListener(onDismissListener);
        couponDialog.setWindowDimAmount(1.0f);
        couponDialog.show();
        // The coupon ID is stored only after the dialog is shown; a zero count returns earlier and
        // leaves the old value.
        this.couponId = couponId;
    }

    /**
     * Starts payment with the ticket. Any onPayStatus result opens the success dialog with num - 1
     * remaining tickets, so 3 becomes 2. onPayAction logs the error and shows a finish dialog only
     * when the context is an Activity.
     */
    private void useTicket(final int num, final String ticketId, String couponId,
            final OverlayCallbacks.Callback callback) {
        PayStatusCallback statusCallback = new PayStatusCallback() {

            @Override
            public void onPayStatus(String payStatus) {
                showWatchNowDialog(num - 1, callback);
            }

            @Override
            public void onPayAction(String errCode, String errMsg, String deeplink) {
                Logger.e("VipController",
                        "UseTicket onFail errorCode = " + errCode + ",errorMsg =  " + errMsg);
                if (context instanceof Activity) {
                    // The error code string goes through StringParser.parseInt before being passed
                    // on.
                    VodPlayUtils.showFinishDialogById((Activity) context,
                            StringParser.parseInt(errCode), errMsg, deeplink);
                }
            }
        };

        AdapterUserPayManager.getInstance()
                .startPay(statusCallback, ticketId, null, couponId, "");

    }

    /**
     * Success dialog with the remaining ticket count highlighted as in the coupon title, and only
     * a positive button. The positive button, negative button and cancel each call onConfirm on
     * the callback and then remove the tip.
     */
    private void showWatchNowDialog(final int remainTickets,
            final OverlayCallbacks.Callback callback) {
        Logger.d("VipController",
                "showWatchNowDialog remainTickets= " + remainTickets);
        if (watchNowDialog != null) {
            watchNowDialog.dismiss();
        }
        CommonDialog.OnDialogButtonClickListener onClickPositiveListener = new CommonDialog.OnDialogButtonClickListener() {
            @Override
            public void onPositiveClick() {
                Logger.d("VipController", "onClickPositiveListener last");
                if (callback != null) {
                    callback.onConfirm();
                }
                removeTipView();
            }

            @Override
            public void onNegativeClick() {
                if (callback != null) {
                    callback.onConfirm();
                }
                removeTipView();
            }
        };

        DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.onConfirm();
                }
                removeTipView();
            }
        };

        DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Same identity check as in the coupon dialog, so a dialog dismissed by its
                // replacement does not null the newer field.
                if (watchNowDialog == dialog) {
                    watchNowDialog = null;
                }
            }
        };

        String tempMsg = context.getString(R.string.vod_player_dialog_title_msg);
        String tempNum = context.getString(R.string.vod_player_dialog_title_num);
        SpannableString titleMsg = new SpannableString(tempMsg + remainTickets + tempNum);
        titleMsg.setSpan(new ForegroundColorSpan(
                context.getResources().getColor(R.color.vodplayer_coupon_title_num_color)),
                tempMsg.length(), titleMsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        CommonDialog.Builder builder = new CommonDialog.Builder(context,
                CommonDialog.DialogType.TYPE_ERROR);
        builder.setTitleName(context.getString(R.string.vod_player_dialog_title_name))
                .setTitleMessage(titleMsg).setContentMessage(contentMsgSuc)
                .setPositiveText(btnTwo).setListener(onClickPositiveListener)
                .setCancelOnTouchOutside(false).setShowNegative(false);
        watchNowDialog = builder.build();
        watchNowDialog.setOnCancelListener(onCancelListener);
        watchNowDialog.setOnDismissListener(onDismissListener);
        watchNowDialog.setWindowDimAmount(1.0f);
        watchNowDialog.show();
    }

    /**
     * Both notify helpers pass a fixed event ID and code string to onVipAction. Nothing happens
     * when there is no listener.
     */
    private void notifyOpenVip() {
        notifyListener("10301", "3");
    }

    private void notifyWatchNow() {
        notifyListener("10302", "3");
    }

    private void notifyListener(String eventId, String errorCode) {
        if (listener != null) {
            listener.onVipAction(eventId, errorCode);
        }
    }

    // type is kept as the tip view's tag: 0 coupon, 1 watch now, 2 open vip
    private void showTipView(int type, ViewGroup hostView, Rect rect, boolean isVerticalScreen) {
        // Any previous tip is removed first, so at most one tip view is held at a time.
        removeTipView();
        if (hostView != null) {
            containerView = hostView;
            // Inflated with the host as its layout parent but not attached. It is added explicitly
            // once its tag is set.
            tipBgView = (VodVipDialogBgView) LayoutInflater.from(context)
                    .inflate(R.layout.vodplayer_coupon_bg_tip_layout, containerView, false);
            tipBgView.initView(rect, isVerticalScreen);
            tipBgView.setTag(type);
            hostView.addView(tipBgView);
            // In touch mode, a tap on the tip's OK area does the same as the confirm key.
            if(FeatureFlags.isTouchModeEnabled()) {
                tipBgView.setOKTipClickEvent(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleTipClick();
                    }
                });
            }
            // The new tip starts with its shown state off; dialog negatives and cancels turn it on
            // later.
            updateTipState(false);
        }
    }
}
