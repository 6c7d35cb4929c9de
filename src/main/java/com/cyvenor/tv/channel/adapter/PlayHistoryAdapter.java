/*
 * Shows play history entries as HistoryModuleView cards, one per PlayHistoryModel in the list
 * given to the constructor, which is kept by reference. Binding sets the title and image, the
 * offline flag, the source icon and two text lines built from localized labels loaded at
 * construction. A click either posts a delete event on the event bus (in delete mode) or opens the
 * VOD player when the entry is online, then notifies the optional HistoryClickListener.
 * PlayHistoryHeadAdapter calls createHolder, bindHolder and recycleHolder directly, so the binding
 * logic belongs in those methods rather than in the RecyclerView overrides.
 */
package com.cyvenor.tv.channel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.base.core.EventBusUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.common.ChannelDataUtils;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.VodJumpParams;
import com.cyvenor.tv.sdk.history.bean.EventMessageBean.PlayHistoryDataMessage;
import com.cyvenor.tv.sdk.history.bean.PlayHistoryModel;
import com.cyvenor.tv.sdk.templateview.adapter.BaseViewHolder;
import com.cyvenor.tv.sdk.templateview.item.HistoryModuleView;

import java.util.List;

public class PlayHistoryAdapter extends RecyclerView.Adapter {
    private HistoryClickListener listener;
    private boolean deleteMode = false;
    private Context context;
    private List<PlayHistoryModel> historyList = null;
    /**
     * These labels are static and shared by every instance; each constructor overwrites them with
     * strings from its own context.
     */
    private static String labelEpisode = null;
    private static String labelEpisodeEnd = null;
    private static String labelSeason = null;
    private static String labelUpdateTo = null;
    private static String labelWatchTo = null;
    private static String labelWatched = null;
    /**
     * Records the position most recently bound, which is not necessarily the focused or clicked
     * one.
     */
    private int selectedPosition;

    public interface HistoryClickListener {
        void onHistoryClick(PlayHistoryModel model, int position);
    }

    public PlayHistoryAdapter(Context context, List<PlayHistoryModel> historyList) {
        super();
        this.context = context;
        this.historyList = historyList;
        // Stable ids are the positions themselves (see getItemId), so an item's id shifts when an
        // earlier item is removed.
        setHasStableIds(true);
        loadLabels();
    }

    private void loadLabels() {
        labelEpisode = context.getResources().getString(R.string.channel_mine_history_ji);
        labelEpisodeEnd = context.getResources().getString(R.string.channel_mine_history_ji_end);
        labelSeason = context.getResources().getString(R.string.channel_mine_history_qi);
        labelUpdateTo = context.getResources().getString(R.string.channel_mine_history_update_to);
        labelWatchTo = context.getResources().getString(R.string.channel_mine_history_watch_to);
        labelWatched = context.getResources().getString(R.string.channel_mine_history_watched);
    }

    /**
     * Holder for a single card; refresh reloads the card's image through BaseViewHolder's
     * loadImage and is called on recycling.
     */
    public class HistoryViewHolder extends BaseViewHolder {

        private HistoryModuleView moduleView;

        HistoryViewHolder(HistoryModuleView moduleView) {
            super(moduleView);
            this.moduleView = moduleView;
        }

        @Override
        public void refresh() {
            loadImage(moduleView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Ignores parent and viewType, so every holder carries a new HistoryModuleView built from the
     * adapter's context.
     */
    public HistoryViewHolder createHolder(ViewGroup parent, int viewType) {
        return new HistoryViewHolder(new HistoryModuleView(context));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((HistoryViewHolder) holder, position);
    }

    /**
     * Binds the entry at position into holder; the position must be below the list size, because
     * PlayHistoryHeadAdapter passes its own adapter position straight through.
     */
    public void bindHolder(HistoryViewHolder holder, int position) {
        // An empty list or a null entry returns without binding, so the card keeps whatever a
        // recycled holder last showed.
        if (historyList == null || historyList.size() == 0) {
            return;
        }
        PlayHistoryModel model = historyList.get(position);
        if (model == null) {
            return;
        }
        // Set before the click listener and texts are bound, so it holds a position even when the
        // later binding steps fail.
        selectedPosition = position;
        bindClickListener(holder, position);
        bindItem(model, holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleHolder((HistoryViewHolder) holder);
    }

    /**
     * Shared recycling path for both adapters: the base handling runs first, then the image is
     * reloaded through refresh.
     */
    public void recycleHolder(HistoryViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder != null) {
            holder.refresh();
        }
    }

    /**
     * Null, empty or one-character values count as online; otherwise the entry is offline only
     * when the second character is "0", so "10" is offline while "11" and "1" are online.
     */
    private boolean isOnline(String online) {
        return online == null || !StringUtils.isNotEmpty(online) || online.length() < 2
                || !"0".equals(online.substring(1, 2));
    }

    /**
     * The model and position are captured when the row is bound, which is why the removal below
     * rebinds the following rows so their listeners pick up new positions.
     */
    private void bindClickListener(HistoryViewHolder holder, int position) {
        PlayHistoryModel model = historyList.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deleteMode) {
                    // 删除播放历史
                    PlayHistoryDataMessage eventMessage = new PlayHistoryDataMessage();
                    eventMessage.setTag("deletePlayHistory");
                    eventMessage.setData(model);
                    EventBusUtils.post(eventMessage);
                    // Removes the row and rebinds the rest; the range uses the list size read at
                    // click time, so removing position 2 from a 5-item list rebinds 3 rows
                    // starting at 2.
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, historyList.size() - position);
                } else if (isOnline(model.getOnline())) {
                    jumpToPlay(model);
                }
                // The listener is told about every click, including delete-mode clicks and clicks
                // on offline entries that open nothing.
                if (listener != null) {
                    listener.onHistoryClick(model, position);
                }
            }
        });
    }

    /**
     * pType 2 sends the pid as pllid and pType 3 sends it as clipId. A serialno that is not an
     * integer leaves the index unset.
     */
    private void jumpToPlay(PlayHistoryModel model) {
        VodJumpParams params = new VodJumpParams();
        params.setFpn("PL");
        params.setFpid("");
        // A null model still opens the player page, with only the "PL" fpn and empty fpid set.
        if (model != null) {
            params.setPartId(model.getVid());
            params.setDataType(model.getVideoType());
            if (2 == model.getPType()) {
                params.setPllid(model.getPid());
            } else if (3 == model.getPType()) {
                params.setClipId(model.getPid());
            }
            if (StringUtils.isNotEmpty(model.getSerialno())) {
                try {
                    params.setIndex(Integer.valueOf(model.getSerialno()));
                } catch (NumberFormatException e) {
                    // serialno is not an integer; the index is left unset
                }
            }
        }

        PageJumper.playVodPage(params);
    }

    @Override
    public int getItemCount() {
        // Reads the shared list each time, so changes its owner makes appear after the next
        // notify.
        return historyList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * For videoType 1 entries whose pType is not 2, the card uses getPName and getPImage; every
     * other entry uses getVName and getVImage.
     */
    private void bindItem(PlayHistoryModel model, HistoryViewHolder holder) {
        if (model.getVideoType() == 1 && model.getPType() != 2) {
            holder.moduleView.setTitle(model.getPName());
            ChannelDataUtils.bindTemplate(context, holder.moduleView, model.getPImage());
        } else {
            holder.moduleView.setTitle(model.getVName());
            ChannelDataUtils.bindTemplate(context, holder.moduleView, model.getVImage());
        }
        // Offline state uses the same rule as the click handler, so an offline card neither plays
        // nor shows progress text.
        holder.moduleView.setHistoryOffline(!isOnline(model.getOnline()));
        holder.moduleView.setHistorySourceIcon(model.getFrom());
        bindTexts(model, holder);
        //全量编辑的焦点状态
        holder.moduleView.setFocusState(deleteMode);
    }

    /**
     * Main line: the offline message; or labelUpdateTo + updateInfo + episode label for pType 3
     * entries whose showMode is neither 0 nor 3 and whose updateInfo is set; otherwise empty. The
     * sub line is built below from the serial number and watch progress.
     */
    private void bindTexts(PlayHistoryModel model, HistoryViewHolder holder) {
        String updateInfo = model.getUpdateInfo();
        // 总集标志
        String endTag = getEpisodeLabel(model, updateInfo);

        if (!isOnline(model.getOnline())) {
            // 视频已下线
            holder.moduleView
                    .setMainText(context.getResources().getString(R.string.channel_mine_history_video_offline));
        } else if (model.getShowMode() != 3 && model.getShowMode() != 0 && model.getPType() == 3) {
            // An empty updateInfo blanks the main line instead of showing the update label alone.
            if (!StringUtils.isEmpty(updateInfo)) {
                String mainTxt = labelUpdateTo + updateInfo + endTag;
                holder.moduleView.setMainText(mainTxt);
            } else {
                holder.moduleView.setMainText("");
            }
        } else {
            holder.moduleView.setMainText("");
        }

        String subTxt = "";

        String serialNo = model.getSerialno();
        // Passing a null model means the serial number never receives the end-episode label, only
        // the plain one.
        String episodeTail = getEpisodeLabel(null, serialNo);
        // The "watched to" part exists only for pType 3, videoType 1 entries with a serial number
        // whose showMode is not 3, and it always ends with "/".
        if (!StringUtils.isEmpty(serialNo)) {
            if (model.getShowMode() != 3 && model.getVideoType() == 1) {
                if (model.getPType() == 3) {
                    subTxt = labelWatchTo + serialNo + episodeTail + "/";
                }
            }
        }

        // With a percent, it is appended after the slash, e.g. labelWatchTo + "12" + label + "/" +
        // labelWatched + the percent; without one, the trailing "/" is removed so only the
        // "watched to" part remains.
        String watchPercent = ChannelDataUtils.formatPercent(model.getWatchTime(), model.getDuration());
        if (!StringUtils.isEmpty(watchPercent)) {
            subTxt += labelWatched + watchPercent;
        } else {
            if (!StringUtils.isEmpty(subTxt)) {
                subTxt = subTxt.substring(0, subTxt.length() - 1);
            }
        }
        holder.moduleView.setSubText(subTxt);
    }

    /**
     * Returns "" for an empty value. When StringUtils.isNotEmpty accepts it, the result is
     * labelEpisodeEnd if it equals the model's total number and labelEpisode otherwise, so "24"
     * with a total of "24" gives the end label and "23" gives the plain one; a null model always
     * gives the plain label.
     */
    private String getEpisodeLabel(PlayHistoryModel model, String episode) {
        String retStr = "";
        if (!StringUtils.isEmpty(episode)) {
            if (!StringUtils.isNotEmpty(episode)) {
                // In this branch the season label is appended unless the value already ends with
                // the episode or season label.
                if (episode.endsWith(labelEpisode) || episode.endsWith(labelSeason)) {
                    retStr = "";
                } else {
                    retStr = labelSeason;
                }
            } else {
                if (model != null && episode.equals(model.getTotalNumber())) {
                    retStr = labelEpisodeEnd;
                } else {
                    retStr = labelEpisode;
                }
            }
        }
        return retStr;
    }
}
