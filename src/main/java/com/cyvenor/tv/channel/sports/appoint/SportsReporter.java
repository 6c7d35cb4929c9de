/*
 * Sends the sports channel's usage reports: a page-stay pair, focus events, clicks, filter
 * choices, game exposure and server errors. startPageReport and endPageReport share the static
 * builder and start time, so the end report only goes out after a start report and reuses its
 * fields. Event methods turn beans into query-style business strings with mapToQuery or
 * buildFilterParam, then post them through CmcReportParams or CmsReportParams, while the page and
 * focus reports use PlaybackReport builders.
 */
package com.cyvenor.tv.channel.sports.appoint;

import android.support.annotation.NonNull;

import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.channel.sports.bean.FilterTypeItemBean;
import com.cyvenor.tv.channel.sports.bean.SportGameBean;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.loft.vod.util.VodReporter;
import com.cyvenor.tv.sdk.reporter.ErrorReporter;
import com.cyvenor.tv.sdk.reporter.ReportManager;
import com.cyvenor.tv.sdk.reporter.params.CmcReportParams;
import com.cyvenor.tv.sdk.reporter.params.CmsReportParams;
import com.cyvenor.tv.sdk.reporter.params.PlaybackReport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 体育频道上报
 */
public class SportsReporter {
	/**
	 * Set by startPageReport and read by endPageReport; it stays null until the first start
	 * report.
	 */
	private static PlaybackReport.Builder pendingReport;
	private static long pageStartTime;

	/**
	 * Reports entering the selection page and keeps the report for {@link #endPageReport()}.
	 */
	public static void startPageReport(String cpid) {
		// Taken before the start report is sent; endPageReport subtracts it to get the stay time.
		pageStartTime = TimeUtil.now();
		PlaybackReport.Builder builder = new PlaybackReport.Builder();
		builder.setCpn("S_Sche_Sele");
		builder.setCpid(cpid);
		builder.setFpn("S_Sche_Home");
		builder.setFpid(cpid);
		builder.setStaytime(String.valueOf(0));
		builder.setLot("1");
		VodReporter.getInstance().report("http://ott.v1.data.example/dispatcher.do", builder.build(), false);
		// Kept so the end report carries the same page and source ids.
		pendingReport = builder;
	}

	/**
	 * Reports leaving the page started by {@link #startPageReport(String)} with its stay time.
	 */
	public static void endPageReport() {
		// Without a prior startPageReport nothing is sent.
		if (pendingReport != null) {
			// Difference of two TimeUtil.now() readings; pendingReport is not cleared here, so
			// each later call sends again with the time counted from the same start.
			long staytime = TimeUtil.now() - pageStartTime;
			PlaybackReport.Builder builder = pendingReport;
			builder.setLot("2");
			builder.setStaytime(String.valueOf(staytime));
			VodReporter.getInstance().report("http://ott.v1.data.example/dispatcher.do", builder.build(), false);
		}
	}

	/**
	 * Takes the source page name and id from DeviceInfo rather than from the caller.
	 */
	public static void reportSportsEvent(String cpid, long staytime, boolean focus) {
		DeviceInfo deviceInfo = DeviceInfo.getInstance();
		String fpn = deviceInfo.getFpn();
		String fpid = deviceInfo.getFpid();
		reportEventFull("S_Sche_Home", cpid, fpn, fpid, staytime, focus);
	}

	/**
	 * Empty cpid, fpn or fpid are left unset on the builder; lot is "1" when focus is true and "2"
	 * otherwise.
	 */
	public static void reportEventFull(String cpn, String cpid, String fpn, String fpid, long staytime, boolean focus) {
		PlaybackReport.Builder builder = new PlaybackReport.Builder();
		builder.setCpn(cpn);
		if (!StringUtils.isStringEmpty(cpid)) {
			builder.setCpid(cpid);
		}
		if (!StringUtils.isStringEmpty(fpn)) {
			builder.setFpn(fpn);
		}
		if (!StringUtils.isStringEmpty(fpid)) {
			builder.setFpid(fpid);
		}
		builder.setStaytime(String.valueOf(staytime));
		builder.setLot(focus ? "1" : "2");
		ReportManager.getInstance().get("http://ott.v1.data.example/dispatcher.do", builder.build());
	}

	public static void reportServerError(RequestError requestError, ServerErrorObject errorObject) {
		ErrorReporter.getInstance().reportServerError("S_Sche_Home", requestError, errorObject);
	}

	public static void reportGameClick(String cpid, @NonNull SportGameBean bean) {
		String business = buildGameParam(bean);
		reportCommonEvent("S_Sche_Home", cpid, business);
	}

	/**
	 * Null or empty lists send nothing, but a list with no checked item still sends an empty
	 * business string.
	 */
	public static void reportFilterSelect(String cpid, List<FilterTypeItemBean> selectItems) {
		if (selectItems == null || selectItems.size() == 0) {
			return;
		}
		String param = buildFilterParam(selectItems);
		reportCommonEvent("S_Sche_Sele", cpid, param);
	}

	public static void reportFlagFourEvent(String cpid) {
		Map<String, String> paramMap = new HashMap<>();
		paramMap.put("flag", "4");
		StringBuffer query = mapToQuery(paramMap);
		reportCommonEvent("S_Sche_Home", cpid, query.toString());
	}

	public static void reportFlagTwoEvent(String cpid) {
		Map<String, String> paramMap = new HashMap<>();
		paramMap.put("flag", "2");
		StringBuffer query = mapToQuery(paramMap);
		reportCommonEvent("S_Sche_Home", cpid, query.toString());
	}

	/**
	 * The whole set goes into one report, posted with flag "109" through the Cms builder.
	 */
	public static void reportGamesExposure(String cpid, @NonNull Set<SportGameBean> gameBeans) {
		String business = buildGamesParam(gameBeans);
		reportBasicEvent("S_Sche_Home", cpid, "109", business);
	}

	private static void reportBasicEvent(String cpn, String cpid, String flag, String business) {
		CmsReportParams.CmsReportBuilder builder = new CmsReportParams.CmsReportBuilder();
		builder.setCpName(cpn).setCpId(cpid).setFlag(flag).setBusiness(business);
		CmsReportParams params = builder.build();
		ReportManager.getInstance().postParams("http://ott.v1.data.example/dispatcher.do", params.combineParams());
	}

	/**
	 * Each game becomes one query string and the games are joined by commas, e.g.
	 * "game_id=3&...,game_id=8&..."; an empty set yields "".
	 */
	private static String buildGamesParam(@NonNull Set<SportGameBean> gameBeans) {
		StringBuilder builder = new StringBuilder();
		for (SportGameBean bean : gameBeans) {
			Map<String, String> paramMap = new HashMap<>();
			paramMap.put("game_id", String.valueOf(bean.getSportGameId()));
			paramMap.put("game_title", bean.getTitle());
			paramMap.put("game_typeid", String.valueOf(bean.getGameTypeId()));
			paramMap.put("game_type", bean.getGameTypeName());
			paramMap.put("game_date", bean.getStartTime());
			builder.append(mapToQuery(paramMap)).append(",");
		}
		// Removes the trailing comma added after the last game.
		if (builder.length() > 0) {
			builder.deleteCharAt(builder.length() - 1);
		}
		return builder.toString();
	}

	private static void reportCommonEvent(String cpName, String cpId, String business) {
		CmcReportParams.CmcReportBuilder builder = new CmcReportParams.CmcReportBuilder();
		builder.setCpName(cpName);
		builder.setCpId(cpId);
		builder.setBusiness(business);
		CmcReportParams params = builder.build();
		ReportManager.getInstance().postParams("http://ott.v1.data.example/dispatcher.do", params.combineParams());

	}

	private static String buildGameParam(@NonNull SportGameBean gameBean) {
		Map<String, String> paramMap = new HashMap<>();
		paramMap.put("flag", "1");
		paramMap.put("game_id", String.valueOf(gameBean.getSportGameId()));
		paramMap.put("game_title", gameBean.getTitle());
		paramMap.put("game_typeid", String.valueOf(gameBean.getGameTypeId()));
		paramMap.put("game_type", gameBean.getGameTypeName());
		paramMap.put("game_date", gameBean.getStartTime());
		// Adds the appoint state from getGameAppointStatus, unlike the exposure parameters.
		paramMap.put("game_status", String.valueOf(getGameAppointStatus(gameBean)));
		return mapToQuery(paramMap).toString();
	}

	/**
	 * Appointable games give 1 when appointed and 0 otherwise; other games give 3 for status 1 and
	 * 2 for any other status, e.g. a non-appointable game with status 6 gives 2.
	 */
	private static int getGameAppointStatus(@NonNull SportGameBean gameBean) {
		if (gameBean.isAppointable()) {
			return gameBean.hasAppointed() ? 1 : 0;
		}
		return gameBean.getGameStatus() == 1 ? 3 : 2;
	}

	private static String buildFilterParam(@NonNull List<FilterTypeItemBean> selectItems) {
		StringBuilder builder = new StringBuilder();
		for (FilterTypeItemBean filter : selectItems) {
			// Skips unchecked items and those with type id -1; a checked item with id 5 adds
			// "flag=3&game_typeid=5&game_type=" followed by its name.
			if (filter.isChecked() && filter.getTypeId() != -1) {
				builder.append("flag").append("=").append("3");
				builder.append("&");
				builder.append("game_typeid").append("=");
				builder.append(filter.getTypeId());
				builder.append("&");
				builder.append("game_type").append("=");
				builder.append(filter.getTypeName());
				builder.append(",");
			}
		}
		if (builder.length() > 0) {
			builder.deleteCharAt(builder.length() - 1);
		}
		return builder.toString();
	}

	/**
	 * Returns null for a null map; its callers always pass a new map.
	 */
	private static StringBuffer mapToQuery(Map<String, String> paramMap) {
		if (paramMap == null) {
			return null;
		}
		StringBuffer builder = new StringBuffer();
		// Pair order follows HashMap iteration, so it is not fixed; values are appended without
		// encoding, and a null value appears as "null".
		for (String key : paramMap.keySet()) {
			if (!StringUtils.isStringEmpty(key)) {
				builder.append(key);
				builder.append("=");
				builder.append(paramMap.get(key));
				builder.append("&");
			}
		}
		// Drops the trailing "&" after the last pair.
		if (builder.length() > 0) {
			builder.deleteCharAt(builder.length() - 1);
		}
		return builder;
	}
}
