/*
 * Feeds award cards to a RecyclerView from a list of DailyTaskAwardBean. onCreateViewHolder
 * inflates one card layout, and the holder records that card's default right margin.
 * onBindViewHolder fills the card from the bean at that position, then sets the margin, zeroing it
 * only on the last card. The constructor keeps the list reference it is given, so item count and
 * binding read whatever the list holds at call time; a null list gives zero items.
 */
package com.cyvenor.tv.channel.data.dailytasks.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.data.dailytasks.bean.DailyTaskAwardBean;

import java.util.List;

public class DailyTaskAwardAdapter extends RecyclerView.Adapter
{
    /**
     * May be null; every read below checks for that before use.
     */
    private List<DailyTaskAwardBean> awardList;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindAwardViewHolder((AwardViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createAwardViewHolder(parent, viewType);
    }

    public DailyTaskAwardAdapter(List<DailyTaskAwardBean> awardList)
    {
        this.awardList = awardList;
    }
    
    public AwardViewHolder createAwardViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_daily_task_award_item, parent, false);
        return new AwardViewHolder(view);
    }
    
    public void bindAwardViewHolder(AwardViewHolder holder, int position)
    {
        // The bounds check passes null instead of throwing when position is past the list end, and
        // bind then leaves the card's views untouched.
        holder.bind((awardList != null && awardList.size() > position) ? awardList.get(position) : null, position);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        // Both branches write the margin because holders are recycled: a holder last bound at the
        // final position would otherwise keep its zero margin when reused in the middle.
        if (position == this.getItemCount() - 1) {
            lp.rightMargin = 0;
        } else {
            lp.rightMargin = holder.defaultRightMargin;
        }
    }

    @Override
    public int getItemCount()
    {
        return (awardList != null) ? awardList.size() : 0;
    }
    
    /**
     * Holds the card's child views, looked up once when the holder is created rather than on every
     * bind.
     */
    static class AwardViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView imageView;
        private TextView numText;
        private TextView dayText;
        private View dividerView;
        private View bgView;
        private int defaultRightMargin;
        
        AwardViewHolder(View itemView)
        {
            super(itemView);
            
            imageView = (ImageView) itemView.findViewById(R.id.daily_task_award_item_img);
            numText = (TextView) itemView.findViewById(R.id.daily_task_award_item_num);
            dayText = (TextView) itemView.findViewById(R.id.daily_task_award_item_need_day);
            dividerView = itemView.findViewById(R.id.daily_task_award_item_divider);
            bgView = itemView.findViewById(R.id.daily_task_award_item_bg);
            // Read at creation, before bindAwardViewHolder ever changes it, so it keeps the
            // inflated layout's margin for restoring later.
            defaultRightMargin = ((ViewGroup.MarginLayoutParams) itemView.getLayoutParams()).rightMargin;
        }
        
        void bind(DailyTaskAwardBean awardBean, int position)
        {
            if (awardBean != null) {
                if (position == 0) {
                    // 第一个不要显示分割线
                    dividerView.setVisibility(View.GONE);
                } else {
                    dividerView.setVisibility(View.VISIBLE);
                }
                Context context = this.itemView.getContext();
                boolean isSign = awardBean.isSigned();
                // The background view is enabled only while the award is not signed.
                this.bgView.setEnabled(!isSign);
                // Signed awards get a white divider, others the sdk_template_black_20 color; it is
                // set on each bind so recycled cards drop the old color.
                if (isSign) {
                    this.dividerView.setBackgroundColor(context.getResources().getColor(R.color.white));
                }
                else {
                    this.dividerView.setBackgroundColor(context.getResources().getColor(R.color.sdk_template_black_20));
                }
                
                // Counts under 10000 print as they are; larger ones are divided by 10000 with
                // integer division and get the ten-thousand suffix, e.g. 9999 shows "9999" but
                // 25000 shows "2" plus the suffix, dropping the remainder.
                String numString = (awardBean.getNumbs() < 10000) ? (String.valueOf(awardBean.getNumbs())) : (awardBean.getNumbs() / 10000 + context.getString(R.string.channel_daily_task_award_num_ten_thousand));
                this.numText.setText(numString + this.itemView.getContext().getString(R.string.channel_daily_task_award_part));
                this.dayText.setText(awardBean.getDay() + this.itemView.getContext().getString(R.string.channel_daily_task_award_day));
                
                // An IllegalArgumentException from the loader is only printed, so the texts set
                // above stay and the bind still finishes.
                try {
                    ImageLoader.getInstance().displayImage(this.itemView.getContext(), awardBean.getImgUrl(), this.imageView);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } 
            }     
        }
    }
}
