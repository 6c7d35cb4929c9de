/*
 * Loads video details and paged video lists for a player view, and starts play-URL resolution
 * through an auth controller or a CDN controller. onVideoRequest picks a loader by FetchMode: a
 * first load of a non-pear request fetches video info, works out which list page holds the current
 * video, and then loads that page. List responses refresh pageInfo, and pageInfo together with
 * loadFinished decides whether later or earlier pages may be requested. On the playback side,
 * onModelReady sends models that have a vid to the CDN controller and all others to authorization.
 * Controller results reach the view only if they still match the current playerModel. The fields
 * partId, isIntact, vipInfo, qualityInfo and fetchMode carry state from one request to the next.
 */
package com.cyvenor.tv.shortvideo.presenter;

import android.support.annotation.NonNull;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.shortvideo.callback.ParsedResponseCallback;
import com.cyvenor.tv.shortvideo.controller.AuthController;
import com.cyvenor.tv.shortvideo.controller.CdnDispatchController;
import com.cyvenor.tv.shortvideo.data.FetchMode;
import com.cyvenor.tv.shortvideo.data.model.AuthDataModel;
import com.cyvenor.tv.shortvideo.data.model.CDNUrlModel;
import com.cyvenor.tv.shortvideo.data.model.PageInfo;
import com.cyvenor.tv.shortvideo.data.model.PearVideoData;
import com.cyvenor.tv.shortvideo.data.model.PearVideoItem;
import com.cyvenor.tv.shortvideo.data.model.PearVideoResponseModel;
import com.cyvenor.tv.shortvideo.data.model.PlayerModel;
import com.cyvenor.tv.shortvideo.data.model.QualityInfoModel;
import com.cyvenor.tv.shortvideo.data.model.VideoInfoDataModel;
import com.cyvenor.tv.shortvideo.data.model.VideoInfoModel;
import com.cyvenor.tv.shortvideo.data.model.VideoListDataModel;
import com.cyvenor.tv.shortvideo.data.model.VideoListItemModel;
import com.cyvenor.tv.shortvideo.data.model.VideoListModel;
import com.cyvenor.tv.shortvideo.data.model.VideoTitBitsModel;
import com.cyvenor.tv.shortvideo.data.model.VipInfoOttModel;
import com.cyvenor.tv.shortvideo.params.ClipPageParams;
import com.cyvenor.tv.shortvideo.params.PlayInfoParams;
import com.cyvenor.tv.shortvideo.params.PlaylistPageParams;
import com.cyvenor.tv.shortvideo.params.UserPlayParams;
import com.cyvenor.tv.shortvideo.params.VideoListParams;
import com.cyvenor.tv.shortvideo.report.ReportCenter;
import com.cyvenor.tv.shortvideo.report.ShortVideoState;
import com.cyvenor.tv.shortvideo.request.PearVideoFeedRequest;
import com.cyvenor.tv.shortvideo.request.PlaylistRequest;
import com.cyvenor.tv.shortvideo.request.RelativeVideoRequest;
import com.cyvenor.tv.shortvideo.request.VideoInfoRequest;
import com.cyvenor.tv.shortvideo.request.VideoListRequest;
import com.cyvenor.tv.shortvideo.utils.VideoIndexUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the view's playback listener and as the callback for both controllers built in the
 * constructor, so every result comes back into this one object.
 */
public class ContentPresenter implements ShortVideoContract.PlaybackListener , AuthController.AuthCallback , CdnDispatchController.CdnCallback{

    /**
     * Used only to turn a 1-based position into a page number. Lists are assumed to hold 100 items
     * per page.
     */
    private static final int DEFAULT_PAGE_SIZE = 100;

    /**
     * Set false when a list request is sent and true in each list callback's success and error
     * paths. loadLastPage and loadNextPage do nothing while it is false, but loadFirstPage does
     * not check it.
     */
    private boolean loadFinished = true;
    /**
     * Stays null until the first list response arrives, and the paging loaders return early until
     * then.
     */
    private PageInfo pageInfo;
    /**
     * Set by onUrlReady(String). Read by loadFirstPage, by loadVideoListByIndex and by the
     * comparison in fetchByPartId.
     */
    private String partId;
    private AuthController authLoader;
    private CdnDispatchController cdnLoader;
    private VipInfoOttModel vipInfo;
    private QualityInfoModel qualityInfo;
    private ShortVideoContract.PlayerCallback view;
    /**
     * Overwritten on every onVideoRequest. Callbacks read it when they fire, so they echo the mode
     * of the most recent request rather than the one that started them.
     */
    private FetchMode fetchMode;
    /**
     * True when the first video-info response has isIntact equal to "2" or "4". It makes
     * loadVideoListByIndex use the relative-video request.
     */
    private boolean isIntact;

    /**
     * The latest non-null model from onModelReady. CDN and auth results are matched against it
     * before they reach the view.
     */
    private PlayerModel playerModel;

    @Override
    public void onUrlReady(String partId) {
        // Affects only requests made after this call, because loaders read the field when they
        // build their parameters.
        this.partId = partId;
    }

    @Override
    public void onVideoRequest(String clipId, String playlistId, String pearId, FetchMode fetchMode){
        this.fetchMode = fetchMode;
        // LOAD_FIRST and LOAD_LAST have their own loaders, and every other mode loads the next
        // page.
        switch (fetchMode){
            case LOAD_FIRST:
                loadFirstPage(clipId, playlistId,pearId);
                break;
            case LOAD_LAST:
                loadLastPage(clipId, playlistId, pearId);
                break;
            default:
                loadNextPage(clipId, playlistId, pearId);
                break;
        }
    }

    private void loadFirstPage(String clipId, String playlistId, String pearId) {
        // A non-empty pear id goes straight to page 1 of the pear feed. Otherwise video info is
        // fetched first, and its callback then loads the list.
        if(!StringUtils.isEmpty(pearId )){
            loadPearVideos(pearId,1);
        }else {
            PlayInfoParams playInfoParams = new PlayInfoParams(partId, clipId, playlistId);
            new VideoInfoRequest(fisrtVideoInfoCallback(clipId, playlistId),playInfoParams).execute();
        }
    }

    //第一次请求，获取播放信息和列表信息
    private ParsedResponseCallback<VideoInfoModel> fisrtVideoInfoCallback(final String clipId, final String playlistId){
        return new ParsedResponseCallback<VideoInfoModel>() {
            @Override
            public String getResultCode(@NonNull VideoInfoModel videoInfoModel) {
                return String.valueOf(videoInfoModel.getCode());
            }

            @Override
            public void onDataReceived(@NonNull VideoInfoModel videoInfoModel) {
                VideoInfoDataModel videoInfoDataModel = videoInfoModel.getData();
                if(videoInfoDataModel!= null){
                    vipInfo = videoInfoDataModel.getVipInfoOtt();
                    qualityInfo = videoInfoDataModel.getAttach();
                    isIntact = "2".equals(videoInfoDataModel.getIsIntact()) || "4".equals(videoInfoDataModel.getIsIntact());
                    notifyVideoInfo(videoInfoDataModel);
                    // The second argument is true when a clip id was requested, and the returned
                    // index is 1-based.
                    int index = VideoIndexUtils.computeIndex(videoInfoDataModel,! StringUtils.isEmpty(clipId),false);
                    // The index becomes a page in integer arithmetic. Index 1 or 100 gives (0 or
                    // 99)/100+1 = page 1, 101 gives page 2, and 250 gives 249/100+1 = page 3. An
                    // index of 0 gives -1/100 = 0, which is also page 1.
                    int pageNum = (index -1) / DEFAULT_PAGE_SIZE;
                    pageNum = pageNum +1;
                    Logger.info("DataPresenter","locate index :"+index);
                    // The list is loaded with the clip and playlist ids from the response, not
                    // from the request.
                    loadVideoListByIndex(videoInfoDataModel.getClipId(),videoInfoDataModel.getPlId(),pageNum);
                    ShortVideoState.getInstance().setPageUrl(videoInfoDataModel.getSeriesId());
                    ShortVideoState.getInstance().setFallbackId(videoInfoDataModel.getVideoId());
                    ShortVideoState.getInstance().setNetType(videoInfoDataModel.getIsIntact());
                    ShortVideoState.getInstance().setCdn( videoInfoDataModel.getFstlvlId());
                }else {
                    // Without data the view gets a null info, and the list falls back to the
                    // requested ids at page 1.
                    notifyVideoInfo((VideoInfoDataModel)null);
                    loadVideoListByIndex(clipId,playlistId,1);
                }
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                super.onError(errorMsg, errorCode);
                Logger.error("ShortVodModule", "fetch video info error !msg:" + errorMsg + ",errorCode:" + errorCode);
                // On error the view gets a null info and the error code, but no list is requested
                // and loadFinished keeps its value.
                notifyVideoInfo((VideoInfoDataModel) null);
                if (view != null){
                    view.onUrlFetched(errorCode, fetchMode);
                }
            }

            @Override
            public void onRequestError(RequestError requestError, ServerErrorObject errorObject) {
                // Only forwards to ReportCenter and does not notify the view.
                ReportCenter.getInstance().reportCommonError(requestError,errorObject);
            }
        };
    }

    private void loadLastPage(String clipId, String playlistId, String pearId) {
        // No list has been loaded yet, so the previous page is unknown and the request is dropped.
        if(pageInfo == null){
            return;
        }
        Logger.debug("DataPresenter","load more shortVideo list --- hasLastPage :"+pageInfo.hasLastPage()+",requestPageIndex:"+pageInfo.getLastPageIndex()+",isLoadVideoListFinish:"+loadFinished);
        if(pageInfo.hasLastPage() && loadFinished){
            loadPage(clipId,playlistId,pearId,pageInfo.getLastPageIndex());
        }
    }

    private void loadNextPage(String clipId, String playlistId, String pearId) {
        if(pageInfo == null){
            return;
        }
        Logger.debug("DataPresenter","load more shortVideo list --- hasNextPage :"+pageInfo.hasNextPage()+",requestPageIndex:"+pageInfo.getNextPageIndex()+",isLoadVideoListFinish:"+loadFinished);
        if(pageInfo.hasNextPage() && loadFinished){
            loadPage(clipId,playlistId,pearId,pageInfo.getNextPageIndex());
        }
    }

    /**
     * Uses the same pear-or-list choice as loadFirstPage, but with an explicit page number.
     */
    private void loadPage(String clipId, String playlistId, String pearId, int page) {
        if(! StringUtils.isEmpty(pearId)){
            loadPearVideos(pearId,page);
        }else {
            loadVideoListByIndex(clipId,playlistId,page);
        }
    }


    private void loadVideoListByIndex(String clipId, String playlistId, int page){
        // Cleared before the branch is chosen. The last branch sets it back so that a call with no
        // ids does not block later paging.
        loadFinished = false;
        // Order of precedence: an intact video with a partId uses the relative-video request,
        // which ignores page. Next comes the clip list, then the playlist.
        if(isIntact && !StringUtils.isEmpty(partId)){
            UserPlayParams userPlayParams = new UserPlayParams(partId ,clipId,playlistId);
            new RelativeVideoRequest(titBitsCallback(), userPlayParams).execute();
        }else if(!StringUtils.isEmpty(clipId)){
            ClipPageParams clipPageParams = new ClipPageParams(clipId,String.valueOf(page));
            new VideoListRequest(videoListCallback(), clipPageParams).execute();
        }else if(! StringUtils.isEmpty(playlistId)){
            PlaylistPageParams playlistPageParams = new PlaylistPageParams(playlistId,String.valueOf(page));
            new PlaylistRequest(videoListCallback(),playlistPageParams).execute();
        }else {
            loadFinished = true;
        }
    }

    private ParsedResponseCallback<VideoListModel> videoListCallback(){
        return new ParsedResponseCallback<VideoListModel>() {
            @Override
            public String getResultCode(@NonNull VideoListModel videoListModel) {
                return String.valueOf(videoListModel.getCode());
            }

            @Override
            public void onDataReceived(@NonNull VideoListModel videoListModel) {
                loadFinished = true;
                if(view!=null &&videoListModel.getData()!=null){
                    view.onPlaylistFetched(filterVideoItems(videoListModel.getData().getRows()),fetchMode);
                }
                // Runs even when the view is null or the data is missing. Null data sets both
                // total pages and page index to 0.
                updatePaging(videoListModel.getData());
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                super.onError(errorMsg, errorCode);
                loadFinished = true;
                if (view != null){
                    view.onUrlFetched(errorCode, fetchMode);
                }
                Logger.error("ShortVodModule","fetch intact video list error !msg:"+errorMsg+",errorCode:"+errorCode);
            }

            @Override
            public void onRequestError(RequestError requestError, ServerErrorObject errorObject) {
                ReportCenter.getInstance().reportCommonError(requestError,errorObject);
            }
        };
    }

    /**
     * Returns null for a null input. Otherwise it returns a new list without null items and
     * without items whose type, as a string, equals "8".
     */
    private List<VideoListItemModel> filterVideoItems(List<VideoListItemModel> rawDataList) {
        List<VideoListItemModel> data = null;
        if(rawDataList != null && rawDataList.size() >= 0){
            data = new ArrayList<>();
            for(VideoListItemModel item: rawDataList){
                if(item != null && ! "8".equals(String.valueOf(item.getType()))){
                    data.add(item);
                }
            }
        }
        return data;
    }

    private ParsedResponseCallback<VideoTitBitsModel> titBitsCallback(){
        return new ParsedResponseCallback<VideoTitBitsModel>() {
            @Override
            public String getResultCode(@NonNull VideoTitBitsModel videoTitBitsModel) {
                return String.valueOf(videoTitBitsModel.getCode());
            }

            @Override
            public void onDataReceived(@NonNull VideoTitBitsModel videoTitBitsModel) {
                // A successful relative-video load does not touch pageInfo, so paging stays where
                // it was.
                loadFinished = true;
                if(view!=null &&videoTitBitsModel.getData()!=null){
                    // The result goes to onVideoInfoFetched, not onPlaylistFetched.
                    view.onVideoInfoFetched(videoTitBitsModel.getData(),fetchMode);
                }
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                super.onError(errorMsg, errorCode);
                loadFinished = true;
                if (view != null){
                    view.onUrlFetched(errorCode, fetchMode);
                }
                Logger.error("ShortVodModule","fetch titbits video list error !msg:"+errorMsg+",errorCode:"+errorCode);
            }

            @Override
            public void onRequestError(RequestError requestError, ServerErrorObject errorObject) {
                ReportCenter.getInstance().reportCommonError(requestError,errorObject);
            }
        };
    }

    private void loadPearVideos(@NonNull String pearId, int pageNum) {
        loadFinished = false;
        // The pear id is sent only for page 1, and pages above 1 send null in its place. The
        // callback below stamps each returned item with params.getSid().
        VideoListParams params = new VideoListParams(pageNum > 1?null:pearId,pageNum);
        new PearVideoFeedRequest(new ParsedResponseCallback<PearVideoResponseModel>() {
            @Override
            public String getResultCode(@NonNull PearVideoResponseModel memberPackage) {
                return String.valueOf(memberPackage.getCode());
            }

            @Override
            public void onDataReceived(@NonNull PearVideoResponseModel memberPackage) {
                loadFinished = true;
                if(view != null && memberPackage.getData() != null){
                    List<PearVideoItem> videos = memberPackage.getData().getVideos();
                    // A null or empty video list returns before updatePearPaging, so pageInfo
                    // keeps its previous values even though loadFinished is already true.
                    if (videos == null || videos.size() <= 0) {
                        return;
                    }
                    for(PearVideoItem item : videos){
                        if(item != null){
                            item.setSid(params.getSid());
                        }
                    }
                    view.onPlaylistFetched(memberPackage.getData().getVideos(), fetchMode);
                    ReportCenter.getInstance().reportRefresh(memberPackage.getData());
                }
                // Reached with a null view as well, so paging stays current without a view.
                updatePearPaging(memberPackage.getData());
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                super.onError(errorMsg, errorCode);
                loadFinished = true;
                if (view != null){
                    view.onUrlFetched(errorCode, fetchMode);
                }
                Logger.error("ShortVodModule","fetch pear video list error !msg:"+errorMsg+",errorCode:"+errorCode);
            }

            @Override
            public void onRequestError(RequestError requestError, ServerErrorObject errorObject) {
                ReportCenter.getInstance().reportCommonError(requestError,errorObject);
            }
        },params).execute();
    }

    public ContentPresenter(ShortVideoContract.PlayerCallback playerCallback){
        // Both controllers get this presenter as their callback, so their results come back
        // through onUrlReady, onUrlError, onAuthSuccess and onAuthError.
        this.view = playerCallback;
        this.authLoader = new AuthController(this);
        this.cdnLoader = new CdnDispatchController(this);
    }

    @Override
    public void onModelReady(PlayerModel playerModel) {
        // A null model is ignored, and the previous playerModel stays current.
        if(playerModel == null){
            Logger.error("DataPresenter","playerModel is null ,can't fetchPlayUrl !!!");
            return;
        }
        this.playerModel = playerModel;
        // A model with a vid goes through CDN dispatch. Without a vid it goes through the partId
        // path, which ends in authorization.
        if(!StringUtils.isEmpty(playerModel.getVid())){
            fetchByVid(playerModel);
        }else{
            fetchByPartId(playerModel);
        }
    }

    @Override
    public boolean shouldIntercept() {
        if(playerModel == null){
            return false;
        }
        // Returns the retry decision of whichever controller serves the current model: auth when
        // there is no vid, CDN otherwise. Without a model it returns false.
        return StringUtils.isEmpty(playerModel.getVid())? authLoader.doRetry() :cdnLoader.doRetry(playerModel);
    }

    @Override
    public void onPlayStart() {
        // Reauthorization happens only on the auth path, that is, when there is no vid.
        if(playerModel != null && StringUtils.isEmpty(playerModel.getVid())){
            authLoader.reauthorize();
        }
    }

    @Override
    public void onPlayStop() {
        cdnLoader.reset();
        authLoader.reset();
    }

    /**
     * Creates pageInfo lazily. After this, the paging loaders stop returning early.
     */
    private void updatePaging(VideoListDataModel data) {
        if(pageInfo == null){
            pageInfo = new PageInfo();
        }
        if(data == null){
            pageInfo.setTotalPage(0);
            pageInfo.updatePageIndex(0);
        }else {
            pageInfo.updatePageIndex(data.getPageNo());
            pageInfo.setTotalPage(data.getTotalPage());
        }
    }

    private void updatePearPaging(PearVideoData data) {
        if(pageInfo == null){
            pageInfo = new PageInfo();
        }
        if(data == null){
            pageInfo.setTotalPage(0);
            pageInfo.updatePageIndex(0);
        }else {
            pageInfo.updatePageIndex(data.getPageNum());
            // The pear feed gives no page total here, so Integer.MAX_VALUE is stored as the total
            // page count.
            pageInfo.setTotalPage(Integer.MAX_VALUE);
        }
    }

    private void fetchByPartId(@NonNull final PlayerModel model){
        // Compares the stored partId with playerModel, not with the model parameter. If they
        // differ, fresh video info is fetched. If they match or partId is null, the qualityInfo
        // cached by the first video-info response is reused.
        if(partId != null && !partId.equals(playerModel.getPartId())){
            requestVideoInfo(model, createQualityCallback(model));
        }else {
            notifyQuality(qualityInfo,playerModel);
        }
    }

    private void fetchByVid(PlayerModel model){
        // Counts a page view before the CDN request, just as notifyQuality does on the auth path.
        ReportCenter.getInstance().reportPv(true);
        cdnLoader.requestPlayUrl(model);
    }

    @Override
    public void onUrlReady(CDNUrlModel cdnUrlModel,PlayerModel requestModel) {
        // Results arriving after the model is gone, or with missing data, are dropped.
        if(cdnUrlModel == null || requestModel == null || playerModel == null){
            return;
        }
        // A result for a vid other than the current model's vid is stale, so it is logged and
        // dropped.
        if(StringUtils.isEmpty(requestModel.getVid()) || !requestModel.getVid().equals(playerModel.getVid())){
            Logger.error("DataPresenter", "onGetCdnUrlSuccess but vid don't equals !!!");
            return;
        }
        if(view != null){
            view.onCdnResult(cdnUrlModel);
        }
    }

    @Override
    public void onUrlError(String errorMsg) {
        if(view != null){
            // CDN errors always reach the view with needRetry set to true.
            view.onUrlChecked(errorMsg, true);
        }
    }

    /**
     * Every outcome, whether success, empty data or error, ends in notifyQuality, so authorization
     * always starts and gets null quality on failure. Success updates vipInfo and ShortVideoState
     * but not the qualityInfo field or isIntact.
     */
    private ParsedResponseCallback<VideoInfoModel> createQualityCallback(final PlayerModel model){
        return new ParsedResponseCallback<VideoInfoModel>() {
            @Override
            public String getResultCode(@NonNull VideoInfoModel videoInfoModel) {
                return String.valueOf(videoInfoModel.getCode());
            }

            @Override
            public void onDataReceived(@NonNull VideoInfoModel videoInfoModel) {
                VideoInfoDataModel videoInfoDataModel = videoInfoModel.getData();
                if (videoInfoDataModel != null) {
                    notifyVideoInfo(videoInfoDataModel);
                    ShortVideoState.getInstance().setPageUrl(videoInfoDataModel.getSeriesId());
                    ShortVideoState.getInstance().setFallbackId(videoInfoDataModel.getVideoId());
                    ShortVideoState.getInstance().setNetType( videoInfoDataModel.getIsIntact());
                    ShortVideoState.getInstance().setCdn( videoInfoDataModel.getFstlvlId());
                    vipInfo = videoInfoDataModel.getVipInfoOtt();
                    notifyQuality(videoInfoDataModel.getAttach(), model);
                }else{
                    notifyVideoInfo((VideoInfoDataModel) null);
                    notifyQuality(null, model);
                }
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                super.onError(errorMsg, errorCode);
                notifyVideoInfo((VideoInfoDataModel) null);
                notifyQuality(null, model);
            }

            @Override
            public void onRequestError(RequestError requestError, ServerErrorObject errorObject) {
                ReportCenter.getInstance().reportCommonError(requestError,errorObject);
            }
        };
    }

    @Override
    public void onAuthSuccess(AuthDataModel model,PlayerModel requestModel) {
        // The auth result reaches the view only if its partId is non-empty and equals the current
        // model's partId. Any other result is logged as a mismatch.
        if(model != null && requestModel != null && playerModel != null){
            if(! StringUtils.isEmpty(requestModel.getPartId()) && requestModel.getPartId().equals(playerModel.getPartId())){
                if(view != null){
                    view.onAuthResult(model);
                }
            }else {
                Logger.error("DataPresenter","authSuccess but partId don't equals !!!");
            }
        }
    }

    @Override
    public void onAuthError(String errorMsg, boolean needRetry) {
        if(view != null){
            // Passes on the controller's needRetry flag unchanged.
            view.onUrlChecked(errorMsg,needRetry);
        }
    }

    private void notifyVideoInfo(VideoInfoDataModel videoInfoDataModel) {
        if (view != null) {
            view.onVideoInfoFetched(videoInfoDataModel, fetchMode);
        }
    }

    private void requestVideoInfo(PlayerModel model, final ParsedResponseCallback<VideoInfoModel> callback){
        // The ids come from the model, not from the partId field.
        PlayInfoParams playInfoParams = new PlayInfoParams(model.getPartId(), model.getClipId(), model.getPlId());
        new VideoInfoRequest(callback,playInfoParams).execute();
    }

    private void notifyQuality(QualityInfoModel qualityInfo, PlayerModel playerModel) {
        // Copies the cached vipInfo onto the model before authorization. That value may come from
        // an earlier video-info response.
        if(playerModel!=null){
            playerModel.setVipInfoOtt(vipInfo);
        }
        ReportCenter.getInstance().reportPv(true);
        authLoader.authorize(qualityInfo, playerModel);
    }


}
