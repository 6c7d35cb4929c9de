/*
 * Shows an on-screen numeric keypad with ten digit keys, an OK key and a delete key, and turns key
 * presses into callbacks. Inflating the layout finds each key by id and attaches this view as the
 * click and focus listener for every key. Clicks go to a single OnKeyBoardClickListener with a key
 * type code, and focus changes enlarge the focused key. The last focused key is remembered so that
 * focus can return to it when the keypad is shown again.
 */
package com.cyvenor.tv.personal.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvenor.tv.lib.baseview.ScaleRelativeLayout;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.personal.R;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

public class OttPersonalNumKeyBoardView extends ScaleRelativeLayout implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * keyBoardType is 0 for a digit, with the key's text as number; it is 1 for delete and 2 for
     * OK, both with an empty number.
     */
    public interface OnKeyBoardClickListener {
        void onKeyClick(String number, int keyBoardType);

    }

    /**
     * Focused keys are drawn at 1.3 times their normal size.
     */
    private final float scaleFactor = 1.3f;
    private OnKeyBoardClickListener keyBoardClickListener;
    /**
     * The last key to gain focus. It is not cleared when a key loses focus, so it is still set
     * after the keypad has been hidden.
     */
    private View focusedView;


    private ScaleTextView zeroTv;
    private ScaleTextView oneTv;
    private ScaleTextView twoTv;
    private ScaleTextView threeTv;
    private ScaleTextView fourTv;
    private ScaleTextView fiveTv;
    private ScaleTextView sixTv;
    private ScaleTextView sevenTv;
    private ScaleTextView eightTv;
    private ScaleTextView nineTv;

    private ScaleTextView okTv;
    private View deleteLayout;


    public void setOnKeyBoardClick(OnKeyBoardClickListener keyClickListener) {
        this.keyBoardClickListener = keyClickListener;
    }


    public OttPersonalNumKeyBoardView(Context context) {
        super(context);
        initView(context);
    }

    public OttPersonalNumKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public OttPersonalNumKeyBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            //sdk < 19 版本且>=16，使用硬件层
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        // Attaches the layout to this view, so the key lookups below search its children.
        LayoutInflater.from(context).inflate(R.layout.ott_personal_num_keyboard_layout, this, true);
        zeroTv = (ScaleTextView) findViewById(R.id.ott_personal_vip_card_keyboard_zero_tv);
        oneTv = (ScaleTextView) findViewById(R.id.ott_personal_vip_card_keyboard_one_tv);
        twoTv = (ScaleTextView) findViewById(R.id.ott_personal_vip_card_keyboard_two_tv);
        threeTv = (ScaleTextView) findViewById(R.id.ott_personal_vip_card_keyboard_three_tv);
        fourTv = (ScaleTextView) findViewById(R.id.ott_personal_vip_card_keyboard_four_tv);
        fiveTv = (ScaleTextView) findViewById(R.id.ott_personal_vip_card_keyboard_five_tv);
        sixTv = (ScaleTextView) findViewById(R.id.ott_personal_vip_card_keyboard_six_tv);
        sevenTv = (ScaleTextView) findViewById(R.id.ott_personal_vip_card_keyboard_seven_tv);
        eightTv = (ScaleTextView) findViewById(R.id.ott_personal_vip_card_keyboard_eight_tv);
        nineTv = (ScaleTextView) findViewById(R.id.ott_personal_vip_card_keyboard_nine_tv);
        deleteLayout = findViewById(R.id.ott_personal_vip_card_keyboard_delete_layout);
        okTv = (ScaleTextView) findViewById(R.id.ott_personal_vip_card_keyboard_ok_tv);

        setAllListeners();
    }


    private void setAllListeners() {
        setAllListener(zeroTv);
        setAllListener(oneTv);
        setAllListener(twoTv);
        setAllListener(threeTv);
        setAllListener(fourTv);
        setAllListener(fiveTv);
        setAllListener(sixTv);
        setAllListener(sevenTv);
        setAllListener(eightTv);
        setAllListener(nineTv);
        setAllListener(okTv);
        setAllListener(deleteLayout);

    }


    /**
     * A key missing from the inflated layout comes back as null and is skipped.
     */
    private void setAllListener(View view) {
        if (null != view) {
            view.setOnClickListener(this);
            view.setOnFocusChangeListener(this);
            ViewHelper.setHoverFocusListener(view);
        }
    }

    @Override
    public void onClick(View view) {
        // With no listener set, clicks do nothing. OK and delete are matched by id first. Any
        // other key sends its shown text only if it is a TextView; for example, the seven key
        // sends "7" with type 0.
        if (keyBoardClickListener != null) {
            if (view.getId() == R.id.ott_personal_vip_card_keyboard_ok_tv) {
                keyBoardClickListener.onKeyClick("", 2);
            } else if (view.getId() == R.id.ott_personal_vip_card_keyboard_delete_layout) {
                keyBoardClickListener.onKeyClick("", 1);
            } else {
                if(view instanceof TextView){
                    keyBoardClickListener.onKeyClick(((TextView)view).getText().toString(), 0);
                }
            }
        }

    }

    @Override
    public void onFocusChange(View view, boolean b) {

        // Cancelling first stops any grow or shrink still running, so quick focus moves do not
        // leave a key at the wrong size.
        view.animate().cancel();
        if (b) {// 变大
            focusedView = view;
            view.animate().scaleX(scaleFactor).scaleY(scaleFactor).start();
        } else {// 恢复
            view.animate().scaleX(1f).scaleY(1f).start();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Focus is requested on the remembered key before the view becomes visible, so showing the
        // keypad again lands on the key used last. Nothing is requested if no key has had focus
        // yet.
        if (visibility == View.VISIBLE) {
            if (focusedView != null) {
                focusedView.requestFocus();
            }
        }
        super.setVisibility(visibility);
    }
}
