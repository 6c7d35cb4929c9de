/*
 * Loads a video's detail data and then the data for its content cards, passing each result to an
 * InfoListener. fetchVideoInfo runs a GetInfoJob, and VideoInfoJobListener handles its result: it
 * caches the detail in PlayerManager, reports it, and then queues follow-up jobs. The follow-ups
 * are one UserTipJob and one EpgInfoJob per category that cannot be served from PlayerManager's
 * EPG cache. Their listeners turn results into onGetVipEntry and onGetCardInit callbacks. The
 * cancelled flag and the infoJob reference are shared state that decide which callbacks get
 * through.
 */
package com.cyvenor.tv.vod.player.controllers;

import android.app.Activity;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.playerframework.player.job.Job;
import com.cyvenor.tv.sdk.playerframework.player.job.JobError;
import com.cyvenor.tv.sdk.playerframework.player.job.JobListener;
import com.cyvenor.tv.vod.data.VodPlayerData;
import com.cyvenor.tv.vod.data.model.EPG.BaseEpgModel;
import com.cyvenor.tv.vod.data.model.EPG.CardInitModel;
import com.cyvenor.tv.vod.data.model.EPG.VodVipDynamicEntryModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoCategoryModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoDataModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoModel;
import com.cyvenor.tv.vod.player.PlayerManager;
import com.cyvenor.tv.vod.player.controllers.callback.StoppableJobListener;
import com.cyvenor.tv.vod.player.controllers.callback.InfoListener;
import com.cyvenor.tv.vod.player.controllers.jobs.EpgInfoJob;
import com.cyvenor.tv.vod.player.controllers.jobs.GetInfoJob;
import com.cyvenor.tv.vod.player.controllers.jobs.UserTipJob;
import com.cyvenor.tv.vod.util.VodPlayUtils;

import java.util.List;

/**
 * 卡片数据加载控制
 */


public class EpgJobController {
    private Activity activity;
    private InfoListener listener;
    /**
     * Only cancel sets this and nothing clears it, so after one cancel every later video-info and
     * card result on this instance is dropped. That includes results from jobs started by later
     * fetchVideoInfo calls.
     */
    private boolean cancelled = false;
    /**
     * Most recent info job; the listener compares by identity, so results from an earlier fetch
     * are ignored once a newer fetch has started.
     */
    private GetInfoJob infoJob;

    public EpgJobController(Activity activity, InfoListener listener) {
        this.activity = activity;
        this.listener = listener;
        cancelled = false;
    }

    public void fetchVideoInfo(VodPlayerData data) {
        if (data == null) {
            Logger.e("EPGJobController", "fetchVideoInfo data is null or invaild");
            return;
        }
        Logger.d("EPGJobController", "fetchVideoInfo data : " + data.toString());
        // The job is stored before run() so that the identity check in the listener already
        // matches it, even if run reports a state change before returning.
        infoJob = new GetInfoJob(data, new VideoInfoJobListener());
        infoJob.run();
    }

    public void cancel() {
        // Stops delivery of card and video-info results; user-tip results are still forwarded
        // because UserTipJobListener does not check this flag.
        cancelled = true;
    }

    /**
     * 加载视频详情
     */
    public class VideoInfoJobListener implements StoppableJobListener<Job<VodPlayerData, VideoInfoModel>> {

        @Override
        public void onJobStopped() {
            if (listener != null) {
                listener.onCancel();
            }
        }

        @Override
        public void onJobStateChanged(Job<VodPlayerData, VideoInfoModel> job) {
            if (cancelled || job != infoJob) {
                return;
            }
            // 状态 3 表示任务失败
            if (job.getState() == 3) {
                // On failure the listener gets no callback; the user only sees a finish dialog and
                // only if the job carries an error object.
                JobError error = job.getError();
                if (error != null) {
                    VodPlayUtils.showFinishDialogById(activity, error.getCode(), error.getMessage(), error.getExtra());
                    Logger.e("VodModule", "get video info failed,errorCode:" + error.getCode() + ",errMsg:" + error.getMessage());
                }
                return;
            }
            if (job.getResult() == null || job.getResult().getData() == null) {
                Logger.e("VodModule", "GetVideoInfoJobListener onJobDone data is error");
                return;
            }

            // Cached before the listener is notified and before any follow-up jobs are queued.
            PlayerManager.getInstance().cacheCurrentVideoInfo(job.getResult());

            if (listener != null) {
                listener.onGetVideoInfo(job.getResult());
            }
            VideoInfoDataModel dataModel = job.getResult().getData();
            // Queued before the category list is checked, so the VIP entry is requested even when
            // there are no cards.
            job.addNextJobs(new UserTipJob(dataModel, new UserTipJobListener()));

            List<VideoInfoCategoryModel> list = dataModel.getCategoryList();
            if (list == null || list.size() <= 0) {
                return;
            }

            for (VideoInfoCategoryModel categoryModel : list) {
                // This is the category's position in the list; for equal duplicates indexOf
                // returns the first match.
                int index = job.getResult().getData().getCategoryList().indexOf(categoryModel);
                Logger.d("EPGJobController", "EPG :" + categoryModel.getTitle() + "show index : " + index + " isreFresh : " + categoryModel.getIsrefresh() + "model showType = " + categoryModel.getShowtype());
                // Only categories with isrefresh 0 may reuse a cached EPG model of the same data
                // type; any other value always triggers a network job.
                if (categoryModel.getIsrefresh() == 0) {
                    BaseEpgModel model = PlayerManager.getInstance().getEpgModel(categoryModel.getDataType());
                    if (model != null) {
                        Logger.i("EPGJobController", "getEpgData by cache");
                        model.setIndex(index);
                        CardInitModel cardInitModel = new CardInitModel(model, index, model.getDataType());
                        if (listener != null) {
                            listener.onGetCardInit(cardInitModel);
                        }
                        continue;
                    }
                }
                categoryModel.setIndex(index);
                // Page number is (listIndex - 1) / 100 + 1 with page size 100. For example,
                // listIndex 1 or 100 gives page 1, 101 gives 2, 250 gives 3. Integer division
                // truncates toward zero, so a listIndex of 0 also yields page 1.
                EpgInfoJob epgInfoJob = new EpgInfoJob(job.getResult(), categoryModel, new EpgInfoJobListener(), (VodPlayUtils.getListIndex(job.getResult().getData(), categoryModel) - 1) / 100 + 1, 100);
                job.addNextJobs(epgInfoJob);
            }
        }
    }


    private class EpgInfoJobListener implements JobListener<Job<VideoInfoCategoryModel, BaseEpgModel>> {

        @Override
        public void onJobStateChanged(Job<VideoInfoCategoryModel, BaseEpgModel> job) {
            if (job != null && job.getResult() != null && !cancelled) {
                if (listener != null) {
                    // An empty or missing data list is reported as a null model, but index and
                    // data type still come from the result so the card slot can be resolved.
                    BaseEpgModel model = job.getResult().getDataList() != null && job.getResult().getDataList().size() > 0 ? job.getResult() : null;
                    CardInitModel cardInitModel = new CardInitModel(model, job.getResult().getIndex(), job.getResult().getDataType());
                    listener.onGetCardInit(cardInitModel);
                }
            } else {
                Logger.e("EPGJobController", " GetEPGInfoJobListener onJobDone data is error");
            }
        }
    }

    private class UserTipJobListener implements JobListener<Job<VideoInfoDataModel, VodVipDynamicEntryModel>> {
        @Override
        public void onJobStateChanged(Job<VideoInfoDataModel, VodVipDynamicEntryModel> job) {
            // A missing result is forwarded as null, so the listener always hears back once per
            // user-tip job.
            if (job != null && job.getResult() != null) {
                Logger.d("EPGJobController", "GetUserTipJobListener onJobDone");
                if (listener != null) {
                    listener.onGetVipEntry(job.getResult());
                }
            } else {
                Logger.e("EPGJobController", " GetUserTipJobListener onJobDone data is error");
                if (listener != null) {
                    listener.onGetVipEntry(null);
                }
            }
        }
    }
}
