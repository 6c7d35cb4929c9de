/*
 * Requests sport topics for the first two videos of a module and stores each reply's games on the
 * module by slot. Two instance flags, shared by both callbacks, record which slots have settled. A
 * slot that needs no request is settled at once, so whichever callback runs last sees both flags
 * set and decides whether to post the event. Because the flags live on the instance, a new load
 * call resets the flag of each slot it requests.
 */
package com.cyvenor.tv.channel.views.item.sports;

import com.cyvenor.tv.base.core.EventBusUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.channel.controller.ChannelCallbacks;
import com.cyvenor.tv.channel.data.bean.ChannelModuleListBean;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.channel.data.event.BuildChannelSportDataEvent;
import com.cyvenor.tv.channel.data.provider.ChannelDataProvider;
import com.cyvenor.tv.channel.sports.bean.SportGameBean;
import com.cyvenor.tv.channel.sports.bean.SportTopicModel;

import java.util.List;

/**
 * Loads sport topics for the first two videos of a module. It posts a BuildChannelSportDataEvent
 * once both slots have settled, if either stored games.
 */
public class SportsDataLoader {

    private boolean firstTopicLoaded = false;
    private boolean secondTopicLoaded = false;

    public void loadSportsData(final ChannelModuleListBean moduleBean, final int index) {
        // A null module, a null list or fewer than two videos logs and returns, so no request is
        // made and no event is posted.
        if (moduleBean == null || moduleBean.getVideoList() == null || moduleBean.getVideoList().size() < 2) {
            Logger.error("ChannelModule", "loadChannelSportDataList failed : ChannelModuleListBean is null");
            return;
        }

        ChannelVideoModel videoModel1 = moduleBean.getVideoList().get(0);
        // Only a video whose jump kind equals "32" gets a topic request; any other kind, or a null
        // entry, counts as settled immediately.
        if (videoModel1 != null && "32".equals(videoModel1.getJumpKind())) {
            // Cleared before the request so that slot 1's reply cannot post until this reply has
            // arrived.
            firstTopicLoaded = false;
            ChannelDataProvider.getInstance().requestSportTopic(videoModel1.getJumpId()
                    , videoModel1.getExpandParam(), new ChannelCallbacks.SportTopicCallback() {
                        @Override
                        public void onSportTopic(SportTopicModel sportTopicModel) {
                            // The flag is set before any check, so a null or short reply still
                            // marks the slot settled. Only a reply with 3 or more games stores
                            // data.
                            firstTopicLoaded = true;
                            if (sportTopicModel == null) {
                                Logger.error("SportsDataHelper", "loadChannelSportDataList sportTopicModel is null");
                            }
                            List<SportGameBean> sportGamesList = sportTopicModel == null ? null : sportTopicModel.getSportGames();
                            if (sportGamesList != null && sportGamesList.size() >= 3) {
                                moduleBean.setSportsItemList(0, sportGamesList);
                            } else {
                                Logger.error("SportsDataHelper", "loadChannelSportDataList sportTopicModel.getSportGames() is valid");
                            }
                            // Whichever reply finds both flags set posts the event, valid or not,
                            // if either slot stored games. For example, if slot 1 is not "32",
                            // slot 0's valid reply posts alone.
                            if (firstTopicLoaded && secondTopicLoaded
                                    && (moduleBean.getSportsItemList(0) != null || moduleBean.getSportsItemList(1) != null)) {
                                BuildChannelSportDataEvent buildChannelSportDataEvent = new BuildChannelSportDataEvent();
                                // The event carries the caller's index as its unique id, plus the
                                // module, which now holds the stored game lists.
                                buildChannelSportDataEvent.setUniqueId(index);
                                buildChannelSportDataEvent.setChannelModule(moduleBean);
                                EventBusUtils.post(buildChannelSportDataEvent);
                            }
                        }
                    });
        } else {
            // Marking a slot with no request as settled lets the other slot's reply decide alone;
            // if neither slot is "32", both flags end up true but no callback exists, so nothing
            // posts.
            firstTopicLoaded = true;
        }

        ChannelVideoModel videoModel2 = moduleBean.getVideoList().get(1);
        if (videoModel2 != null && "32".equals(videoModel2.getJumpKind())) {
            // Cleared for the same reason as slot 0's flag, so slot 0's reply waits for this one.
            secondTopicLoaded = false;
            ChannelDataProvider.getInstance().requestSportTopic(videoModel2.getJumpId()
                    , videoModel2.getExpandParam(), new ChannelCallbacks.SportTopicCallback() {
                        @Override
                        public void onSportTopic(SportTopicModel sportTopicModel) {
                            // Mirrors slot 0's callback but writes to list index 1, and it also
                            // settles on a null or short reply.
                            secondTopicLoaded = true;
                            if (sportTopicModel == null) {
                                Logger.error("SportsDataHelper", "loadChannelSportDataList sportTopicModel is null");
                            }
                            List<SportGameBean> sportGamesList = sportTopicModel == null ? null : sportTopicModel.getSportGames();
                            if (sportGamesList != null && sportGamesList.size() >= 3) {
                                moduleBean.setSportsItemList(1, sportGamesList);
                            } else {
                                Logger.error("SportsDataHelper", "loadChannelSportDataList sportTopicModel.getSportGames() is valid");
                            }
                            // Example: both slots are requested and slot 1 replies first with 5
                            // games; slot 0's flag is still false, so nothing posts, and slot 0's
                            // later reply, valid or not, posts once.
                            if (firstTopicLoaded && secondTopicLoaded
                                    && (moduleBean.getSportsItemList(0) != null || moduleBean.getSportsItemList(1) != null)) {
                                BuildChannelSportDataEvent buildChannelSportDataEvent = new BuildChannelSportDataEvent();
                                buildChannelSportDataEvent.setUniqueId(index);
                                buildChannelSportDataEvent.setChannelModule(moduleBean);
                                EventBusUtils.post(buildChannelSportDataEvent);
                            }
                        }
                    });
        } else {
            secondTopicLoaded = true;
        }
    }
}
