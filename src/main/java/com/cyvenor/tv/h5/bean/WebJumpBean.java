/*
 * Holds an action and builds the Intent for a jump target, either from a JSON object of extras or
 * from a URI. setExtras and setJumpUri each replace the intent, so the call that runs last decides
 * what getIntent returns, and both tag the intent with this app's package name under "from". Empty
 * input leaves the current intent unchanged.
 */
package com.cyvenor.tv.h5.bean;

import android.content.Intent;
import android.net.Uri;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.UriUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WebJumpBean {
	private static final String KEY_FROM = "from";
	private static final String PARAM_LINK = "&";
	public static final String ACTION_URI = "android.intent.action.VIEW";
	public static final String ACTION_NO_URI = "com.starcor.hunan.mgtv";
	private String action;
	private Intent intent;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setExtras(String extras) {
		if (StringUtils.isEmpty(extras)) {
			return;
		}
		try {
			// The intent is replaced before parsing, so invalid JSON leaves a new, empty Intent.
			intent = new Intent();
			JSONObject jsonObject = new JSONObject(extras);
			Iterator<String> iterator = jsonObject.keys();

			if (null != iterator) {
				while (iterator.hasNext()) {
					String key = iterator.next();
					// Each value is stored as a string, so a number 5 becomes "5".
					intent.putExtra(key, jsonObject.getString(key));
				}
				// Set after the loop, so it overrides any "from" key given in the JSON.
				intent.putExtra(KEY_FROM, AppUtils.getPackageName(AppContext.getContext()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Intent getIntent() {
		return intent;
	}

	public void setJumpUri(String jumpUri) {
		if (StringUtils.isEmpty(jumpUri)) {
			return;
		}
		try {
			//去掉uri链接的from参数，不加参数处理的话，如果配置的uri已经有from参数，则会被修改

			int formIndex = jumpUri.indexOf(KEY_FROM);

			if (formIndex > 0) {
				int paramLink = jumpUri.indexOf(PARAM_LINK, formIndex);
				if (paramLink > 0) {
					String first = jumpUri.substring(0, formIndex);
					String second = jumpUri.substring(paramLink + 1);
					jumpUri = first + second;
				} else {
					jumpUri = jumpUri.substring(0, formIndex);
				}
			}
			Uri rawUri = Uri.parse(jumpUri);
			String strUri = UriUtil.getHostAndPath(rawUri);
			Uri newUri;
			// When UriUtil reports host and path as h5/full, that part of the URI is rewritten to
			// app/full.
			if ("h5/full".equals(strUri)) {
				//h5 全屏 为跳转全屏
				newUri = Uri.parse(rawUri.toString().replace(strUri, "app/full"));
			} else {
				newUri = rawUri;
			}
			Uri.Builder builder = newUri.buildUpon();
			// The package name is appended after the old "from" was removed, so the URI carries
			// only this app's value.
			builder.appendQueryParameter(KEY_FROM, AppUtils.getPackageName(AppContext.getContext()));
			newUri = builder.build();
			intent = new Intent();
			intent.setData(newUri);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		return "WebJumpBean{" +
				"action='" + action + '\'' +
				", intent=" + intent +
				'}';
	}
}
