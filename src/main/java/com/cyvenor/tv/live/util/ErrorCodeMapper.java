/*
 * Translates server error codes from live playback into the codes or action tokens the app acts
 * on. mapErrorCode groups many source codes onto a few results, including the non-numeric tokens
 * needPay and userKicked. mapVipErrorCode recognises a single code. Both return "2010204" for
 * empty input and for any code they do not list.
 */
package com.cyvenor.tv.live.util;

import com.cyvenor.tv.base.core.StringUtils;

/**
 * 错误码影射
 */
public class ErrorCodeMapper {

	private static final String CODE_LIVE_UNICOMMEND_LIMIT2 = "2040410";
	private static final String CODE_LIVE_UNICOMMEND_LIMIT1 = "2040352";
	private static final String CODE_LIVE_LIMIT_USER = "2040354";
	private static final String CODE_LIVE_VALIDATE_TOKEN = "2040353";
	private static final String CODE_LIVE_ERROR_URL3 = "2040331";
	private static final String CODE_LIVE_ERROR_URL4 = "2040303";
	private static final String CODE_LIVE_ERROR_URL5 = "2040332";
	private static final String CODE_LIVE_ERROR_URL6 = "2040304";
	private static final String CODE_LIVE_PAY_TIP = "2040350";
	private static final String CODE_LIVE_DOMAIN_INVALID = "2040355";
	private static final String CODE_LIVE_VIP = "2040330";
	private static final String CODE_WEB_ERROR = "2040202";
	private static final String CODE_LIVE_WEB_ERROR = "2040209";
	private static final String CODE_LIVE_FAILED = "2040302";
	private static final String CODE_LIVE_FAILED2 = "2040321";
	private static final String CODE_LIMIT_DEVICE = "2040342";
	private static final String CODE_LIMIT_IP = "2040341";
	private static final String CODE_LIMIT_USER = "2040340";
	private static final String CODE_VIP_VALIDATE_SUCCESS = "2040348";
	private static final String CODE_PAID_VALIDATE_SUCCESS = "2040347";
	private static final String CODE_LIVE_OPEN_IP_LIMIT = "2040413";

	/**
	 * Several codes share each result: "2040341" and "2040342" both yield "userKicked", and
	 * "2040347" yields "needPay". Unlisted codes fall to the default, which is the same value as
	 * the empty-input case and the group holding "2040302".
	 */
	public static String mapErrorCode(String errorCode) {
		if (StringUtils.isStringEmpty(errorCode)) {
			return "2010204";
		}
		String errorCodeList;
		switch (errorCode) {
		case CODE_LIVE_UNICOMMEND_LIMIT2:
		case CODE_LIVE_ERROR_URL3:
		case CODE_LIVE_ERROR_URL4:
		case CODE_LIVE_VALIDATE_TOKEN:
		case CODE_LIVE_ERROR_URL5:
		case CODE_LIVE_ERROR_URL6:
			errorCodeList = "2010261";
			break;
		case CODE_LIVE_FAILED:
		case CODE_LIVE_FAILED2:
		case CODE_LIVE_VIP:
		case CODE_LIVE_PAY_TIP:
		case CODE_LIVE_DOMAIN_INVALID:
			errorCodeList = "2010204";
			break;
		case CODE_LIVE_LIMIT_USER:
			errorCodeList = "2010205";
			break;
		case CODE_WEB_ERROR:
		case CODE_LIVE_WEB_ERROR:
			errorCodeList = "2010265";
			break;
		case CODE_LIVE_UNICOMMEND_LIMIT1:
		case CODE_VIP_VALIDATE_SUCCESS:
		case CODE_PAID_VALIDATE_SUCCESS:
			errorCodeList = "needPay";
			break;
		case CODE_LIMIT_DEVICE:
		case CODE_LIMIT_IP:
		case CODE_LIMIT_USER:
			errorCodeList = "userKicked";
			break;
		default:
			errorCodeList = "2010204";
			break;
		}
		return errorCodeList;
	}

	/**
	 * Only "2040413" maps to "2010262". Every other non-empty code, including those mapErrorCode
	 * knows, yields "2010204".
	 */
	public static String mapVipErrorCode(String errorCode) {
		if (StringUtils.isStringEmpty(errorCode)) {
			return "2010204";
		}
		String errorCodeList;
		if (CODE_LIVE_OPEN_IP_LIMIT.equals(errorCode)) {
			errorCodeList = "2010262";
		} else {
			errorCodeList = "2010204";
		}
		return errorCodeList;
	}

}
