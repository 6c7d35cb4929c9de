/*
 * Binds watch-history entries to HistoryModuleView cards in a RecyclerView and turns clicks into
 * either playback or deletion requests. bindHolder fills each card with a title, background image,
 * offline flag, source icon and two status lines built from the model's serial number, update info
 * and watch progress. In delete mode a click posts a deletePlayHistory event on the event bus,
 * which PlayHistoryController handles, instead of opening playback. setDeleteMode redraws all
 * cards so their focus state follows the mode, setData hands in the list, and lastBoundPosition
 * lets refresh redraw only the tail from the last bound card.
 */
package com.cyvenor.tv.history.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.base.core.EventBusUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.history.R;
import com.cyvenor.tv.history.util.HistoryUtils;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.VodJumpParams;
import com.cyvenor.tv.sdk.history.bean.EventMessageBean.PlayHistoryDataMessage;
import com.cyvenor.tv.sdk.history.bean.PlayHistoryModel;
import com.cyvenor.tv.sdk.templateview.adapter.BaseViewHolder;
import com.cyvenor.tv.sdk.templateview.item.HistoryModuleView;

import java.util.ArrayList;
import java.util.List;

//观看历史适配器
public class PlayHistoryAdapter extends RecyclerView.Adapter<PlayHistoryAdapter.HistoryViewHolder> {

    public interface ItemClickListener {
        void onItemClick(PlayHistoryModel model, int position);
    }

    public class HistoryViewHolder extends BaseViewHolder {
        private HistoryModuleView moduleView;

        HistoryViewHolder(HistoryModuleView itemView) {
            super(itemView);
            this.moduleView = itemView;
        }

        @Override
        public void refresh() {
            loadImage(moduleView);
        }
    }

    /**
     * Never null: the constructor and setData both leave at least an empty list, and a list passed
     * to setData is held as is rather than copied.
     */
    private List<PlayHistoryModel> historyList;
    private ItemClickListener itemClickListener;
    private boolean deleteMode;
    private Context context;
    /**
     * Position of the most recently bound card, used by refresh to choose between a range update
     * and a full redraw.
     */
    private int lastBoundPosition;
    /**
     * Static, so these strings are shared by all adapters and reloaded from resources each time an
     * adapter is constructed.
     */
    private static String suffixEpisodes;
    private static String suffixEpisodesEnd;
    private static String suffixPeriods;
    private static String textUpdateTo;
    private static String textWatchTo;
    private static String textWatched;

    public PlayHistoryAdapter(Context context) {
        historyList = new ArrayList<>();
        deleteMode = false;
        this.context = context;
        setHasStableIds(true);
        loadStrings();
    }

    private void loadStrings() {
        suffixEpisodes = context.getResources().getString(R.string.ott_history_suffix_episodes);
        suffixEpisodesEnd = context.getResources().getString(R.string.ott_history_suffix_episodes_end);
        suffixPeriods = context.getResources().getString(R.string.ott_history_suffix_periods);
        textUpdateTo = context.getResources().getString(R.string.ott_history_update_to);
        textWatchTo = context.getResources().getString(R.string.ott_history_watch_to);
        textWatched = context.getResources().getString(R.string.ott_history_watched);
    }

    /**
     * A null list becomes an empty list; no notify call is made here, so the caller has to refresh
     * or notify the adapter afterwards.
     */
    public void setData(List<PlayHistoryModel> list) {
        historyList = new ArrayList<>();
        if (list != null) {
            historyList = list;
        }
    }

    /**
     * Redraws every card so each one's focus state follows the new mode; clicks read deleteMode
     * when they happen.
     */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public HistoryViewHolder createHolder(ViewGroup parent, int viewType) {
        return new HistoryViewHolder(new HistoryModuleView(context));
    }

    public void bindHolder(HistoryViewHolder holder, int position) {
        // Guards an empty list; a null model at the position leaves the card as it was and does
        // not move lastBoundPosition.
        if (historyList != null && historyList.size() != 0) {
            PlayHistoryModel model = historyList.get(position);
            if (model != null) {
                lastBoundPosition = position;
                bindClick(holder, position);
                bindItem(model, holder);
            }
        }
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public void onViewRecycled(HistoryViewHolder holder) {
        releaseHolder(holder);
    }

    /**
     * Returns false only when online is a numeric string of two or more characters whose second
     * character is 0; for example "10" counts as offline, while "11", "1", null or a non-numeric
     * value count as online.
     */
    private boolean isSerialValid(String online) {
        return online == null || !StringUtils.isNumeric(online) || online.length() < 2
                || !"0".equals(online.substring(1, 2));
    }

    private void bindClick(HistoryViewHolder holder, final int position) {
        // The model and position are captured when the card is bound, so the click acts on the
        // entry shown at that time.
        final PlayHistoryModel model = historyList.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteMode) {
                    PlayHistoryDataMessage message = new PlayHistoryDataMessage();
                    message.setTag("deletePlayHistory");
                    message.setData(model);
                    EventBusUtils.post(message);
                    // The posted event carries the model to the deletion handler; these calls ask
                    // the RecyclerView to animate the removal and rebind the cards from this
                    // position to the end.
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, historyList.size() - position);
                } else {
                    // An offline entry opens nothing, but the item click listener below is still
                    // called.
                    if (isSerialValid(model.getOnline())) {
                        jumpToVod(model);
                    }
                }

                if (itemClickListener != null) {
                    itemClickListener.onItemClick(model, position);
                }
            }
        });
    }

    private void jumpToVod(PlayHistoryModel model) {
        final VodJumpParams params = new VodJumpParams();
        params.setFpn("PL");
        params.setFpid("");
        if (model != null) {
            params.setPartId(model.getVid());
            // A pType of 2 sends pid as the pllid and 3 sends it as the clip id; any other type
            // passes only the video id.
            if (2 == model.getPType()) {
                params.setPllid(model.getPid());
            } else if (3 == model.getPType()) {
                params.setClipId(model.getPid());
            }

            // A non-numeric serial number is left out, so the play page gets no index.
            if (StringUtils.isNumeric(model.getSerialno())) {
                params.setIndex(Integer.valueOf(model.getSerialno()));
            }
        }

        PageJumper.playVodPage(params);
    }

    public void refresh() {
        // Example: with 20 entries and the last bind at 15, cards 15 to 19 are redrawn; if the
        // list has 15 or fewer entries, everything is redrawn.
        if (historyList.size() > lastBoundPosition) {
            notifyItemRangeChanged(lastBoundPosition, historyList.size() - lastBoundPosition);
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private void bindItem(PlayHistoryModel model, HistoryViewHolder holder) {
        // Clears the previous image first so a recycled card does not show the old picture while
        // the new one loads.
        holder.moduleView.setBackgroundImage((Drawable) null);
        // Entries with videoType 1 and a pType other than 2 use getPName and getPImage; all others
        // use getVName and getVImage.
        if (model.getVideoType() == 1 && model.getPType() != 2) {
            holder.moduleView.setTitle(model.getPName());
            HistoryUtils.loadBackgroundImage(context, holder.moduleView, model.getPImage());
        } else {
            holder.moduleView.setTitle(model.getVName());
            HistoryUtils.loadBackgroundImage(context, holder.moduleView, model.getVImage());
        }

        holder.moduleView.setHistoryOffline(!isSerialValid(model.getOnline()));
        holder.moduleView.setHistorySourceIcon(model.getFrom());

        bindStatus(model, holder);
        holder.moduleView.setFocusState(deleteMode);
    }

    private void bindStatus(PlayHistoryModel model, HistoryViewHolder holder) {
        // The update suffix is built with the model, so a numeric update equal to the total number
        // gets the episodes-end suffix.
        String updateSuffix = buildSuffix(model, model.getUpdateInfo());
        // The offline text wins; otherwise update text appears only for pType 3 with a showMode
        // other than 0 and 3 and non-empty update info, and the main line is blank in every other
        // case.
        if (!isSerialValid(model.getOnline())) {
            holder.moduleView.setMainText(context.getResources().getString(R.string.ott_history_video_offline));
        } else if (model.getShowMode() != 3 && model.getShowMode() != 0 && model.getPType() == 3) {
            if (!StringUtils.isEmpty(model.getUpdateInfo())) {
                String updateTextTemp = textUpdateTo + model.getUpdateInfo() + updateSuffix;
                holder.moduleView.setMainText(updateTextTemp);
            } else {
                holder.moduleView.setMainText("");
            }
        } else {
            holder.moduleView.setMainText("");
        }

        String watch = "";
        String serialno = model.getSerialno();
        // A null model here means a numeric serial number never gets the episodes-end suffix, only
        // the plain episodes suffix.
        String txtSerialnoSuffix = buildSuffix(null, serialno);
        if (!StringUtils.isEmpty(serialno) && model.getShowMode() != 3 && model.getVideoType() == 1
                && model.getPType() == 3) {
            // The trailing slash separates the serial part from the progress that may follow it.
            String watchTextTemp = textWatchTo + serialno + txtSerialnoSuffix + "/";
            watch = watchTextTemp;
        }

        String progress = HistoryUtils.formatProgressPercent(model.getWatchTime(), model.getDuration());
        if (!StringUtils.isEmpty(progress)) {
            watch += textWatched + progress;
        } else if (!StringUtils.isEmpty(watch)) {
            // With no progress text the trailing slash is cut off; for example watch-to text + "5"
            // + episodes suffix + "/" loses the slash, while with progress it ends in the watched
            // text and the percentage.
            watch = watch.substring(0, watch.length() - 1);
        }
        holder.moduleView.setSubText(watch);
    }

    /**
     * Empty input gives no suffix; a non-numeric value already ending in the episodes or periods
     * suffix gets none and other non-numeric values get the periods suffix; a numeric value gets
     * the episodes-end suffix when it equals the model's total number, else the episodes suffix.
     * Example: serial "12" with total "12" gets the end suffix, "5" the plain one.
     */
    private String buildSuffix(PlayHistoryModel model, String serialno) {
        String txtSuffix = "";
        if (!StringUtils.isEmpty(serialno)) {
            if (!StringUtils.isNumeric(serialno)) {
                if (serialno.endsWith(suffixEpisodes) || serialno.endsWith(suffixPeriods)) {
                    txtSuffix = "";
                } else {
                    txtSuffix = suffixPeriods;
                }
            } else {
                if (model != null && serialno.equals(model.getTotalNumber())) {
                    txtSuffix = suffixEpisodesEnd;
                } else {
                    txtSuffix = suffixEpisodes;
                }
            }
        }
        return txtSuffix;
    }

    public void releaseHolder(HistoryViewHolder holder) {
        // Runs the base recycle step and then refreshes the holder, which calls loadImage on its
        // module view.
        super.onViewRecycled(holder);
        if (holder != null) {
            holder.refresh();
        }
    }
}
