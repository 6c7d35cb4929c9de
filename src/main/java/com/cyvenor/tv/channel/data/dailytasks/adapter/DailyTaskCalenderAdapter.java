/*
 * Feeds day cells to a RecyclerView from a list of DailyTaskCalenderBean, in one of two sizes
 * chosen at construction. onCreateViewHolder inflates the normal or the bigger cell layout and
 * passes the same flag to the holder, which uses it to pick flag icons of the matching size.
 * bindData styles each cell from the bean's integer state: background, day text color, whether the
 * award image replaces the day number, and which flag icon shows. A null list gives zero items.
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
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.data.dailytasks.bean.DailyTaskCalenderBean;

import java.util.List;

public class DailyTaskCalenderAdapter extends RecyclerView.Adapter
{
    private List<DailyTaskCalenderBean> calenderList;
    /**
     * Fixed for the adapter's lifetime; cell layout and icon size both come from this one flag, so
     * they always match.
     */
    private boolean biggerMode;
        
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindCalenderViewHolder((CalenderViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createCalenderViewHolder(parent, viewType);
    }

    public DailyTaskCalenderAdapter(List<DailyTaskCalenderBean> calenderList, boolean isBiggerMode)
    {
        this.calenderList = calenderList;
        this.biggerMode = isBiggerMode;
    }
    
    public CalenderViewHolder createCalenderViewHolder(ViewGroup parent, int viewType)
    {
        View view = biggerMode
            ? LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_daily_task_calender_item_bigger, parent, false)
            : LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_daily_task_calender_item, parent, false);
        return new CalenderViewHolder(view, biggerMode);
    }
    
    public void bindCalenderViewHolder(CalenderViewHolder holder, int position)
    {
        // Positions past the list end bind null, and bindData then leaves the cell as it was.
        holder.bindData((calenderList != null && calenderList.size() > position) ? calenderList
                .get(position) : null);
    }

    @Override
    public int getItemCount()
    {
        return (calenderList != null) ? calenderList.size() : 0;
    }
    
    static class CalenderViewHolder extends RecyclerView.ViewHolder
    {
        private View bgView;
        private ImageView awardImage;
        private ImageView signFlag;
        private TextView dayText;
        /**
         * Copy of the adapter's biggerMode, kept because the holder picks its own icons during
         * binding.
         */
        private boolean bigger;
        
        public CalenderViewHolder(View itemView, boolean bigger)
        {
            super(itemView);
            
            this.bgView = itemView.findViewById(R.id.daily_task_calender_item_bg);
            this.awardImage = (ImageView) itemView.findViewById(R.id.daily_task_calender_item_award_img);
            this.signFlag = (ImageView) itemView.findViewById(R.id.daily_task_calender_item_sign_flag);
            this.dayText = (TextView) itemView.findViewById(R.id.daily_task_calender_item_title);
            
            this.bigger = bigger;
        }
        
        private void bindData(DailyTaskCalenderBean calenderBean)
        {
            if (calenderBean != null) {
                int state = calenderBean.getState();
                Context context = itemView.getContext();
                
                // States 0 and 2 clear the background to transparent, 1 uses the normal drawable
                // and 3 the selected one; any other value keeps whatever background a recycled
                // cell had from its previous bind.
                switch (state)
                {
                case 0:
                    bgView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.transparent));
                    break;

                case 1:
                    bgView.setBackgroundResource(R.drawable.channel_daily_task_calender_bg_normal);
                    break;

                case 2:
                    bgView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.transparent));
                    break;

                case 3:
                    bgView.setBackgroundResource(R.drawable.channel_daily_task_calender_bg_selected);
                    break;

                default:
                    break;
                }
                
                // Only state 2 dims the day number to sdk_template_white_50; every other state,
                // unknown ones included, resets it to white.
                if (state == 2) {
                    this.dayText.setTextColor(context.getResources().getColor(R.color.sdk_template_white_50));
                }
                else {
                    this.dayText.setTextColor(context.getResources().getColor(R.color.white));
                }
                // Set even when the image below hides the text, so the number is already correct
                // if a later bind shows it again.
                this.dayText.setText(String.valueOf(calenderBean.getDayIndex()));

                // A non-empty image URL swaps the day number for the award image; both branches
                // set both visibilities so a recycled cell does not keep the other mode.
                if (!StringUtils.isEmpty(calenderBean.getImageUrl())) {
                    this.dayText.setVisibility(View.GONE);
                    this.awardImage.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(context, calenderBean.getImageUrl(), this.awardImage);
                }
                else {
                    this.dayText.setVisibility(View.VISIBLE);
                    this.awardImage.setVisibility(View.GONE);
                }
                
                // Shown first and hidden again in the final branch, so only states 1 and 3 show a
                // flag. Example: state 1 in bigger mode gives the normal background, white text
                // and the signed_day_bigger icon.
                this.signFlag.setVisibility(View.VISIBLE);
                if (state == 3) {
                    if (bigger) {
                        this.signFlag.setImageResource(R.drawable.channel_daily_task_calender_item_current_day_bigger);
                    }
                    else {
                        this.signFlag.setImageResource(R.drawable.channel_daily_task_calender_item_current_day);
                    }
                }
                else if (state == 1) {
                    if (bigger) {
                        this.signFlag.setImageResource(R.drawable.channel_daily_task_calender_item_signed_day_bigger);
                    }
                    else {
                        this.signFlag.setImageResource(R.drawable.channel_daily_task_calender_item_signed_day);
                    }
                }
                else {
                    this.signFlag.setVisibility(View.GONE);
                }
            } 
        }
    }
}
