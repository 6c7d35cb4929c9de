/*
 * Lists a user's vouchers and opens the pay page for the one clicked. bindItem fills each row and
 * stores the row's position as the tag of its overlay view. onClick and onFocusChanged read that
 * tag back to find the bean, so both depend on the row having been bound. Focusing a row records
 * the position on the custom RecyclerView, enlarges the row, hides its overlay, recolors its use
 * label and passes the bean to the optional VoucherSelectListener.
 */
package com.cyvenor.tv.personal.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.personal.R;
import com.cyvenor.tv.personal.view.OttPersonalBaseRecyclerview;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.PayJumperParams;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserVoucherItemBean;
import com.cyvenor.tv.sdk.usercenter.system.util.ErrorMapper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 优惠券Adapter.
 */
public class VoucherAdapter extends BaseRecyclerAdapter<VoucherAdapter.VoucherViewHolder, UserVoucherItemBean>
        implements View.OnClickListener {

    /**
     * Told about each newly focused voucher; may be null, in which case focus changes notify no
     * one.
     */
    private VoucherSelectListener listener;

    private final float focusScale = 1.14f;

    private final int animDuration = 100;

    /**
     * Day-level pattern shared by all rows, using the device's default locale and time zone.
     */
    private SimpleDateFormat dateFormat;

    /**
     * Colors of the use label when unfocused and focused, read once in the constructor.
     */
    private final int useTextColor, useFocusTextColor;

    /**
     * Lets the host screen react as focus moves between vouchers, before any click happens.
     */
    public interface VoucherSelectListener {

        void onVoucherSelected(UserVoucherItemBean bean);
    }

    public VoucherAdapter(OttPersonalBaseRecyclerview recyclerView,
            List<UserVoucherItemBean> dataList, VoucherSelectListener listener) {
        super(recyclerView, dataList);
        this.listener = listener;
        dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        useTextColor = context.getResources()
                .getColor(R.color.ott_personal_voucher_item_use_tv_textcolor);
        useFocusTextColor = context.getResources()
                .getColor(R.color.ott_personal_voucher_item_use_tv_focus_textcolor);
    }

    @Override
    public void onClick(View v) {
        // The position comes from the tag set in bindItem, not from the holder.
        View tagView = v.findViewById(R.id.ott_personal_voucher_item_no_focus_view);
        int tag = (int) tagView.getTag();
        final UserVoucherItemBean item = (UserVoucherItemBean) dataList.get(tag);
        if (item != null) {
            // Builds the pay parameters from the voucher id plus fixed product type, clocation and
            // ftype values.
            PayJumperParams params = new PayJumperParams.PayJumperParamsBuilder().voucherId(item.getId())
                    .productType("1").clocation("10101").ftype("1").build();
            PageJumper.openPay(params);
        }
    }

    @Override
    public VoucherViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return inflateItemView(parent, viewType);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change whenever items are inserted or reordered.
        return position;
    }

    @Override
    protected void onFocusChanged(View root, boolean hasFocus) {
        super.onFocusChanged(root, hasFocus);

        // Cancelling first keeps an earlier grow or shrink animation from overriding this one.
        root.animate().cancel();
        final View noFocusView = root.findViewById(R.id.ott_personal_voucher_item_no_focus_view);
        TextView useTextView = (TextView) root.findViewById(R.id.ott_personal_voucher_item_use_tv);
        if (hasFocus) {
            int position = (int) noFocusView.getTag();
            recyclerView.setCurrentPos(position);
            useTextView.setTextColor(useFocusTextColor);
            recyclerView.setCurView(root);

            root.animate().cancel();
            root.animate().scaleX(focusScale).scaleY(focusScale).setDuration(animDuration).start();
            noFocusView.setVisibility(View.GONE);

            if (listener != null) {
                // The listener receives the bean at the tagged position, the same bean onClick
                // would open.
                listener.onVoucherSelected(dataList.get(position));
            }
        } else {
            useTextView.setTextColor(useTextColor);

            root.animate().cancel();
            root.animate().scaleX(1.0f).scaleY(1.0f).setDuration(animDuration).start();
            noFocusView.setVisibility(View.VISIBLE);
        }
    }

    public VoucherViewHolder inflateItemView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.ott_personal_voucher_item, parent, false);
        ScaleManager.getInstance().scaleView(view);
        VoucherViewHolder itemHolder = new VoucherViewHolder(view);
        // One adapter instance handles clicks for every row.
        view.setOnClickListener(this);
        return itemHolder;
    }

    @Override
    public void bindItem(VoucherViewHolder itemViewHolder, int position) {
        final UserVoucherItemBean bean = (UserVoucherItemBean) dataList.get(position);
        if (bean != null) {
            if (!StringUtils.isStringEmpty(bean.getTips())) {
                itemViewHolder.flagText.setText(bean.getTips());
                itemViewHolder.flagText.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the flag's space in the layout.
                itemViewHolder.flagText.setVisibility(View.INVISIBLE);
            }
            // Binding refreshes the tag, so after recycling it names the row's current position.
            itemViewHolder.noFocusView.setTag(position);
            itemViewHolder.nameText.setText(bean.getName());
            // The amount goes through ErrorMapper.formatPrice and into the yuan format string; the
            // limit below goes into the voucher_limit string the same way.
            itemViewHolder.priceText.setText(String
                    .format(context.getResources().getString(R.string.ott_personal_yuan),
                            ErrorMapper.formatPrice(bean.getAmount())));
            itemViewHolder.descText.setText(String
                    .format(context.getResources().getString(R.string.ott_personal_voucher_limit),
                            ErrorMapper.formatPrice(bean.getAmount_limit())));
            itemViewHolder.timeText.setText(formatPeriod(bean.getBegin_time(), bean.getEnd_time()));
        }
    }

    private String formatPeriod(int startSeconds, int endSeconds) {
        // The long literal widens the value before multiplying, so large second counts do not
        // overflow int; for example, 2000000000 seconds gives 2000000000000 ms instead of a
        // wrapped value.
        String startString = dateFormat.format(new Date(startSeconds * 1000L));
        String endString = dateFormat.format(new Date(endSeconds * 1000L));
        // Start and end are joined with a hyphen.
        return startString + "-" + endString;
    }

    /**
     * Caches the row's views; noFocusView also carries the position tag.
     */
    class VoucherViewHolder extends BaseViewHolder {

        View noFocusView;

        TextView flagText;

        TextView nameText;

        TextView priceText;

        TextView descText;

        TextView timeText;

        TextView useText;

        public VoucherViewHolder(View itemView) {
            super(itemView);
            noFocusView =
                    itemView.findViewById(R.id.ott_personal_voucher_item_no_focus_view);
            flagText = (TextView) itemView.findViewById(R.id.ott_personal_voucher_item_flag_iv);
            nameText = (TextView) itemView.findViewById(R.id.ott_personal_voucher_item_name_tv);
            priceText = (TextView) itemView.findViewById(R.id.ott_personal_voucher_item_price_tv);
            descText = (TextView) itemView.findViewById(R.id.ott_personal_voucher_item_desc_tv);
            timeText = (TextView) itemView.findViewById(R.id.ott_personal_voucher_item_time_tv);
            useText = (TextView) itemView.findViewById(R.id.ott_personal_voucher_item_use_tv);
        }
    }
}
