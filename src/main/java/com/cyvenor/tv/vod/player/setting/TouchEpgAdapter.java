/*
 * Backs a RecyclerView of episode rows for the touch EPG, adding a row only after its category
 * data loads and turns out non-empty. setItems clears the list, bumps a generation counter and
 * starts one load per EpisodeSettingItem. Callbacks from an older generation are dropped. Loaded
 * rows are inserted in order of their index, whatever order the loads finish in. RecyclerView view
 * types are item hash codes, and viewTypeMap maps them back to setting view type 1002 (episode
 * layout) or 1003 (horizontal video layout) for onCreateViewHolder.
 */
package com.cyvenor.tv.vod.player.setting;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.data.model.EPG.IVodEpgBaseItem;
import com.cyvenor.tv.vod.player.callback.PlayerUiListener;
import com.cyvenor.tv.vod.player.controllers.VodEpgDataHelper;
import com.cyvenor.tv.vod.player.setting.callback.ItemSelectListener;
import com.cyvenor.tv.vod.player.setting.data.EpisodeSettingItem;
import com.cyvenor.tv.vod.player.setting.data.ISettingItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TouchEpgAdapter extends RecyclerView.Adapter<TouchEpgAdapter.TitleViewHolder> {
    /**
     * Maps the hash-code view types handed to RecyclerView back to setting view types. It is
     * filled in getItemViewType, which RecyclerView calls before it asks onCreateViewHolder for
     * that type.
     */
    private Map<Integer, Integer> viewTypeMap;

    private ItemSelectListener episodeItemListener;
    private List<EpisodeSettingItem> episodeItems;
    private PlayerUiListener playerListener;
    /**
     * Incremented by each setItems call. A load callback whose captured value differs belongs to
     * an older list and is ignored.
     */
    private int loadGeneration;

    public TouchEpgAdapter(ItemSelectListener episodeItemListener) {
        this.episodeItemListener = episodeItemListener;
        viewTypeMap = new HashMap<>();
    }

    /**
     * 根据剧头信息变更剧集信息
     */
    public void setItems(List<ISettingItem> items) {
        if (episodeItems != null && episodeItems.size() > 0) {
            episodeItems.clear();
        }
        // Clearing and notifying first shows an empty list. Rows then appear one at a time as
        // their loads finish.
        viewTypeMap.clear();
        loadGeneration++;
        notifyDataSetChanged();
        if (items != null && items.size() > 0) {
            addEpisodeItems(items);
        }
    }

    public void setPlayerListener(PlayerUiListener playerListener) {
        this.playerListener = playerListener;
    }

    @NonNull
    @Override
    public TitleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Unboxing requires that getItemViewType has already recorded this view type. A type with
        // no entry gives null here.
        int settingViewType = viewTypeMap.get(viewType);
        TitleViewHolder holder;
        if (settingViewType == 1002) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .vodplayer_touch_epg_episode_item, parent, false);
            holder = new EpisodeViewHolder(view);
        } else if (settingViewType == 1003) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .vodplayer_touch_epg_hor_video_item, parent, false);
            holder = new HorVideoViewHolder(view);
        } else {
            // Any other setting view type gets a plain View holder without an inflated layout.
            holder = new TitleViewHolder(new View(parent.getContext()));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull TitleViewHolder holder, int position) {
        // Listeners are set on every bind, so a holder always uses the listener current at bind
        // time.
        if (holder instanceof HorVideoViewHolder) {
            ((HorVideoViewHolder) holder).setPlayerListener(playerListener);
        } else if (holder instanceof EpisodeViewHolder) {
            ((EpisodeViewHolder) holder).setClickListener(episodeItemListener);
        }
        holder.bind(getItem(position));
    }

    @Override
    public int getItemViewType(int position) {
        ISettingItem item = getItem(position);
        // When no item exists at the position, the position itself is returned and nothing is
        // recorded. Items with equal hash codes share one view type.
        int hashCode = position;
        if (item != null) {
            hashCode = item.hashCode();
        }
        if (item != null) {
            viewTypeMap.put(hashCode, item.getViewType());
        }
        return hashCode;
    }

    @Override
    public int getItemCount() {
        return episodeItems != null ? episodeItems.size() : 0;
    }

    private void addEpisodeItems(List<ISettingItem> items) {
        if (items != null && items.size() > 0) {
            for (ISettingItem item : items) {
                if (item instanceof EpisodeSettingItem) {
                    loadEpisodes((EpisodeSettingItem) item);
                }
            }
        }
    }

    private void loadEpisodes(@NonNull EpisodeSettingItem episodeSettingItem) {
        // Captures the generation when the request starts, for comparison inside the callback.
        final int generation = loadGeneration;
        VodEpgDataHelper.INSTANCE.loadCategoryData(episodeSettingItem.getDataType(), 0, true,
                new VodEpgDataHelper.EpgDataCallback() {
                    @Override
                    public void onEpgLoaded(List<IVodEpgBaseItem> epgItems) {
                        if (generation != loadGeneration) {
                            return;
                        }
                        // A null or empty result adds no row, so categories without episodes never
                        // show up.
                        if (epgItems != null && epgItems.size() > 0) {
                            insertEpisodeItem(episodeSettingItem);
                        } else {
                            Logger.d("TouchEPGAdapter", "onDataEmpty:" +
                                    episodeSettingItem.getName());
                        }
                    }
                });
    }

    private void insertEpisodeItem(EpisodeSettingItem episodeSettingItem) {
        if (episodeItems == null) {
            episodeItems = new ArrayList<>();
        }
        // The new row is placed after every existing row whose index is less than or equal to its
        // own. For example, existing indices 1 and 3 with a new index 2 give insertIndex 1. A row
        // with an equal index goes after the existing one.
        int insertIndex = 0;
        if (episodeItems.size() > 0) {
            for (EpisodeSettingItem item : episodeItems) {
                if (item.getIndex() > episodeSettingItem.getIndex()) {
                    break;
                }
                insertIndex++;
            }
        }
        episodeItems.add(insertIndex, episodeSettingItem);
        // Only the inserted row is announced, so rows already shown keep their views.
        notifyItemInserted(insertIndex);
    }

    /**
     * Returns null for positions past the end of the list.
     */
    private ISettingItem getItem(int position) {
        if (episodeItems != null && episodeItems.size() > position) {
            return episodeItems.get(position);
        }
        return null;
    }

    /**
     * Holders are marked not recyclable, so RecyclerView discards them instead of reusing them for
     * other rows.
     */
    static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.vodplayer_touch_epg_title_tv);
            setIsRecyclable(false);
        }

        void bind(ISettingItem settingItem) {
            if (settingItem != null) {
                titleView.setText(settingItem.getName());
            }
        }
    }

    static class EpisodeViewHolder extends TitleViewHolder {
        EpisodeItemView episodeView;

        public EpisodeViewHolder(View itemView) {
            super(itemView);
            episodeView = itemView.findViewById(R.id.vodplayer_touch_epg_episode_iv);
        }

        @Override
        void bind(ISettingItem settingItem) {
            super.bind(settingItem);
            episodeView.setSettingItem(settingItem);
        }

        void setClickListener(ItemSelectListener episodeItemListener) {
            episodeView.setItemClickedListener(episodeItemListener);
        }
    }

    /**
     * The player listener is stored on the holder and passed along on each bind.
     */
    static class HorVideoViewHolder extends TitleViewHolder {
        TouchHorVideoView horVideoView;
        private PlayerUiListener playerListener;


        public HorVideoViewHolder(View itemView) {
            super(itemView);
            horVideoView = itemView.findViewById(R.id.vodplayer_touch_epg_hor_video_rv);
        }

        void setPlayerListener(PlayerUiListener playerListener) {
            this.playerListener = playerListener;
        }

        @Override
        void bind(ISettingItem settingItem) {
            super.bind(settingItem);
            horVideoView.configure();
            horVideoView.bindSettingItem(settingItem, playerListener);
        }
    }
}
