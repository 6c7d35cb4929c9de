/*
 * Builds a DailyTaskBean for one event by chaining network requests: the task detail first, and
 * then, only for a logged-in user, the gift list followed by the check-in records. Each success
 * callback stores its data in a field and starts the next step, and the last step calls
 * buildTaskBean, which merges the stored fields and hands the bean to Callback.onSuccess. Any
 * request failure or rejected response ends the chain through Callback.onError. All day
 * comparisons use timestamps truncated to midnight in Asia/Shanghai, so that check-ins, gift times
 * and calendar days can be matched by equality.
 */
package com.cyvenor.tv.channel.data.dailytasks.job;

import android.support.annotation.NonNull;

import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.channel.data.dailytasks.bean.CheckInRecordBean;
import com.cyvenor.tv.channel.data.dailytasks.bean.DailyTaskAwardBean;
import com.cyvenor.tv.channel.data.dailytasks.bean.DailyTaskBean;
import com.cyvenor.tv.channel.data.dailytasks.bean.DailyTaskCalenderBean;
import com.cyvenor.tv.channel.data.dailytasks.bean.DailyTaskDetailBean;
import com.cyvenor.tv.channel.data.dailytasks.bean.DailyTaskEventBean;
import com.cyvenor.tv.channel.data.dailytasks.bean.GiftDetail;
import com.cyvenor.tv.channel.data.dailytasks.params.EventParams;
import com.cyvenor.tv.channel.data.dailytasks.request.CheckInRecordRequest;
import com.cyvenor.tv.channel.data.dailytasks.request.DailyTaskDetailRequest;
import com.cyvenor.tv.channel.data.dailytasks.request.GiftListRequest;
import com.cyvenor.tv.channel.report.ChannelReportController;
import com.cyvenor.tv.sdk.reporter.ErrorReportUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class GetDailyTaskJob {
    private Callback callback;

    private DailyTaskDetailBean taskDetail;
    private List<GiftDetail> giftList;
    private List<CheckInRecordBean.CheckInBean> checkInRecords;
    private DailyTaskBean dailyTask = new DailyTaskBean();
    private DailyTaskEventBean.Event event;

    /**
     * Work starts inside the constructor. For an unknown or null front-process mode,
     * onError(100001, ...) runs before the constructor returns and no request is sent. Otherwise
     * "channel_sign" maps to ChannelSignIn and "home_sign" maps to AppSignIn, and then the detail
     * request starts.
     */
    public GetDailyTaskJob(@NonNull DailyTaskEventBean.Event event, @NonNull Callback callback) {
        this.event = event;
        dailyTask.setEvent(event);
        this.callback = callback;
        // Checked first because a switch on a null String throws NullPointerException.
        if (event.getFrontProcessMode() == null) {
            Logger.i("GetDailyTaskJob", "未知任务类型:" + event);
            callback.onError(100001, "未知任务类型:" + event);
        } else {
            switch (event.getFrontProcessMode()) {
                case "channel_sign":
                    dailyTask.setTaskType(com.cyvenor.tv.base.core.activity.tv.signin.SignInType.ChannelSignIn);
                    break;
                case "home_sign":
                    dailyTask.setTaskType(com.cyvenor.tv.base.core.activity.tv.signin.SignInType.AppSignIn);
                    break;
                default:
                    Logger.i("GetDailyTaskJob", "未知任务类型:" + event);
                    callback.onError(100001, "未知任务类型:" + event);
                    return;
            }
            loadTaskDetail(event.getConfKey());
        }
    }

    /**
     * When the user is not logged in, the gift and check-in requests are skipped, so giftList and
     * checkInRecords stay null. In that case no award is marked gotten and every past day in the
     * range shows as missed.
     */
    private void loadTaskDetail(String key) {
        new DailyTaskDetailRequest(new TaskCallback<DailyTaskDetailBean>() {
            @Override
            public void onSuccess(NetworkResult<DailyTaskDetailBean> networkResult) {
                // If checkResponse returns false it has already called onError, so this path just
                // stops.
                if (checkResponse(networkResult)) {
                    taskDetail = networkResult.getData();
                    if (AdapterUserPayManager.getInstance().isLoggedIn()) {
                        loadGiftList(key);
                    } else {
                        buildTaskBean();
                    }
                }
            }

            @Override
            public void onFailure(RequestError requestError, String msg) {
                handleFailure(requestError, msg);
            }
        }, new EventParams(key)).execute();
    }

    private void loadGiftList(String key) {
        new GiftListRequest(new TaskCallback<List<GiftDetail>>() {
            @Override
            public void onSuccess(NetworkResult<List<GiftDetail>> networkResult) {
                if (checkResponse(networkResult)) {
                    giftList = networkResult.getData();
                    loadCheckInRecords(key);
                }
            }

            @Override
            public void onFailure(RequestError requestError, String msg) {
                handleFailure(requestError, msg);
            }
        }, new EventParams(key)).execute();
    }

    private void loadCheckInRecords(String key) {
        new CheckInRecordRequest(new TaskCallback<CheckInRecordBean>() {
            @Override
            public void onSuccess(NetworkResult<CheckInRecordBean> networkResult) {
                // The records are read from getMyCheckin on the returned data, and this step is
                // the end of the logged-in chain.
                if (checkResponse(networkResult)) {
                    checkInRecords = networkResult.getData().getMyCheckin();
                    buildTaskBean();
                }
            }

            @Override
            public void onFailure(RequestError requestError, String msg) {
                handleFailure(requestError, msg);
            }
        }, new EventParams(key)).execute();
    }

    /**
     * Runs only when taskDetail is set; otherwise it returns without calling either callback
     * method.
     */
    private void buildTaskBean() {
        if (event != null && dailyTask != null && taskDetail != null) {
            dailyTask.setTitle(taskDetail.getTitle());
            dailyTask.setSubTitle(taskDetail.getTitle2());
            dailyTask.setName(taskDetail.getTitle1());
            dailyTask.setTaskId(event.getConfKey());
            dailyTask.setCheckUserMac(taskDetail.isCheckUserMac());

            // Start and end are truncated to Shanghai midnight so the calendar loop lands on the
            // same values as the signedDays and awardDays keys.
            long startTime = startOfDay(taskDetail.getStartTime());
            long endTime = startOfDay(taskDetail.getEndTime());

            int signedDay = 0;
            Set<Long> signedDays = new HashSet<>();
            Map<Long, DailyTaskAwardBean> awardDays = new HashMap<>();
            Map<String, GiftDetail> giftMap = new HashMap<>();
            if (checkInRecords != null) {
                for (CheckInRecordBean.CheckInBean checkInRecord : checkInRecords) {
                    // checkDate is in seconds, and the 1000L factor turns it into a long
                    // millisecond value before truncating it to a day.
                    signedDays.add(startOfDay(checkInRecord.checkDate * 1000L));
                    signedDay++;
                }
            }
            dailyTask.setSignedDay(signedDay);
            if (giftList != null) {
                for (GiftDetail gift : giftList) {
                    // Keyed by giftFlag; a later gift with the same flag replaces an earlier one.
                    giftMap.put(gift.getGiftFlag(), gift);
                }
            }

            long todayInMs = startOfDay(TimeUtil.now());
            List<DailyTaskAwardBean> awardList = new ArrayList<>();
            dailyTask.setAwardList(awardList);
            int indexInList = 0;
            // An award counts as reached when its serialDay is at or below the number of
            // check-ins, so serialDay 3 with 3 records is reached. It is marked gotten when the
            // user's gift list has the same flag, and that gift's addTime day is then mapped to
            // the award for the calendar.
            for (GiftDetail gift : taskDetail.getGift()) {
                DailyTaskAwardBean awardBean = new DailyTaskAwardBean(gift.getGiftIcon(), gift.getStockNum(), gift.getSerialDay(),
                        gift.getSerialDay() <= signedDay);
                awardBean.setGainWay(gift.getGainWay());
                awardBean.setGiftFlag(gift.getGiftFlag());
                awardList.add(awardBean);

                GiftDetail giftDetail = giftMap.get(gift.getGiftFlag());
                if (giftDetail != null) {
                    awardBean.setGotten(true);
                    awardDays.put(startOfDay(giftDetail.getAddTime()), awardBean);
                }

                indexInList++;
                // The counter is incremented after the add, so the loop stops once the fifth award
                // is in the list.
                if (indexInList >= 5) {
                    break;
                }
            }

            // With showType 1, cells are labelled by day of month; otherwise they are labelled by
            // their 1-based position. For a range starting on the 30th, the second cell reads 31
            // or 1 in the first mode and 2 in the other.
            boolean showDay = event.getShowType()==1;
            int index = 0;
            List<DailyTaskCalenderBean> calenderList = new ArrayList<>();
            dailyTask.setCalenderList(calenderList);
            // Steps by exactly 86,400,000 ms (one day) and includes endTime; i stays on the
            // truncated midnights only while each local day is 24 hours long.
            for (long i = startTime; i <= endTime; i += 86400000L) {
                index++;
                int targetDay = index;
                if (showDay) {
                    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
                    calendar.setTime(new Date(i));
                    targetDay = calendar.get(Calendar.DAY_OF_MONTH);
                }

                // 0: upcoming, 1: signed, 2: missed, 3: today unsigned
                int type = 0;
                // A signed day is type 1 whatever its date. An unsigned past day is 2, today
                // unsigned is 3, and future days keep 0.
                if (signedDays.contains(i)) {
                    type = 1;
                    if (i == todayInMs) {
                        dailyTask.setTodaySigned(true);
                    }
                } else if (i < todayInMs) {
                    type = 2;
                } else if (i == todayInMs) {
                    type = 3;
                }
                // Only days on which a gotten gift was added carry an award image; all other cells
                // get null and false.
                DailyTaskAwardBean award = awardDays.get(i);
                DailyTaskCalenderBean calanderBean = new DailyTaskCalenderBean(targetDay, type,
                        award == null ? null : award.getImgUrl(),
                        award == null ? false : award.isGotten());
                calenderList.add(calanderBean);
                // index counts the cell just added, so at most 33 cells are built even when the
                // range is longer.
                if (index >= 33) {
                    break;
                }
            }

            callback.onSuccess(dailyTask);
        }
    }

    private void handleFailure(RequestError requestError, String msg) {
        // A null error maps to 100001; otherwise the request's status code is passed on together
        // with the message.
        int errorCode = requestError == null ? 100001 : requestError.getStatusCode();
        ChannelReportController.getInstance().reportCommonError("MT", requestError, null);
        callback.onError(errorCode, msg);
    }

    /**
     * Returns true only when the response may be used. A result whose URL equals "2004" always
     * fails and is not reported. For any other result, reportIfFailed returns true when it
     * reported a failure, and the negation turns that into false. On failure this method itself
     * calls onError(100001, ...), so callers only need to stop.
     */
    private boolean checkResponse(NetworkResult networkResult) {
        boolean shouldReport = !(networkResult != null && "2004".equals(networkResult.getUrl()));
        boolean reportedOrSuc = true;
        if (shouldReport) {
            reportedOrSuc = !ErrorReportUtil.reportIfFailed("MT", networkResult);
        } else {
            // a "2004" result fails without being reported
            reportedOrSuc = false;
        }
        if (!reportedOrSuc) {
            callback.onError(100001, "result is null.");
        }
        return reportedOrSuc;
    }

    /**
     * Truncates to midnight in Asia/Shanghai whatever the device time zone is, so 23:30 Shanghai
     * time maps to that same Shanghai day even on a device set to UTC.
     */
    private long startOfDay(long timeInMs) {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        now.setTime(new Date(timeInMs));
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        return now.getTimeInMillis();
    }

    /**
     * Receives either an error code with a message, or the finished bean.
     */
    public interface Callback {
        public void onError(int errorCode, String msg);

        public void onSuccess(DailyTaskBean dailyTaskBean);
    }
}
