/*
 * Shows a schedule list mixing date header rows and game rows, with each item's row type chosen by
 * SportsGameUtils.getTopicItemType. onCreateViewHolder builds a GameHolder for type 2 and a text
 * holder for any other type. onBindItem then branches on the holder class to fill either the game
 * view or the date text. updateBean swaps one game's data in place and redraws only that row.
 */
package com.cyvenor.tv.channel.sports.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;

import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.adapter.TextItemHolder;
import com.cyvenor.tv.channel.sports.appoint.SportsGameUtils;
import com.cyvenor.tv.channel.sports.bean.SportGameBean;
import com.cyvenor.tv.channel.sports.bean.SportsTopicItemBean;
import com.cyvenor.tv.channel.sports.ui.GameItemView;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerAdapter;
import com.cyvenor.tv.sdk.recyclerview.TvViewHolder;

import java.util.List;

/**
 * 赛程列表: 日期标题行(类型 1) 和比赛行(类型 2, GameItemView).
 */
public class TopicAdapter extends TvRecyclerAdapter<TvViewHolder, SportsTopicItemBean> {

    public TopicAdapter(Context context, List<SportsTopicItemBean> list) {
        super(context, list);
    }

    public SportsTopicItemBean getItemAt(int position) {
        // Returns null instead of throwing for any index outside the list, so updateBean can take
        // unchecked positions.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * 更新一场比赛的数据并刷新该行; 位置无效时不做处理.
     */
    public void updateBean(int position, SportGameBean bean) {
        SportsTopicItemBean item = getItemAt(position);
        if (item != null) {
            item.setBean(bean);
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The value returned here is the viewType passed to onCreateViewHolder, and only 2
        // produces a game row.
        return SportsGameUtils.getTopicItemType(items.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 2) {
            GameItemView gameItemView = new GameItemView(parent.getContext());
            return new GameHolder(gameItemView);
        }
        // Any type other than 2 becomes a date header, sized by the date tab height dimension,
        // with text centered vertically and no background.
        TextItemHolder holder = new TextItemHolder(parent, R.dimen.channel_sports_date_tab_height);
        holder.textView.setGravity(Gravity.CENTER_VERTICAL);
        holder.textView.setBackground(null);
        return holder;
    }

    @Override
    public void bindTvViewHolder(TvViewHolder viewHolder, int position) {
        super.bindTvViewHolder(viewHolder, position);
        // 日期标题不可获得焦点
        viewHolder.itemView.setFocusable(viewHolder instanceof GameHolder);
    }

    @Override
    protected void onBindItem(TvViewHolder holder, int position) {
        SportsTopicItemBean item = items.get(position);
        // The branch follows the holder class chosen in onCreateViewHolder, so any holder that is
        // not a GameHolder is cast to TextItemHolder.
        if (holder instanceof GameHolder) {
            GameItemView view = ((GameHolder) holder).gameItemView;
            view.setData(item.getBean());
        } else {
            ((TextItemHolder) holder).textView.setText(item.getGameDate());
        }
    }

    static class GameHolder extends TvViewHolder {
        private final GameItemView gameItemView;

        GameHolder(GameItemView itemView) {
            super(itemView);
            gameItemView = itemView;
        }

        /**
         * Both selection callbacks are empty, so focus changes on a game row trigger nothing from
         * this holder.
         */
        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemUnselected() {
        }
    }
}
