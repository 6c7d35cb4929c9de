/*
 * Derives a key string from a 32-character run id and a key using nested MD5 hashes, caching the
 * last inputs and result in static fields shared by all callers. It also parses a jump JSON string
 * into a WebJumpBean, returning null when the input is empty or cannot be parsed.
 */
package com.cyvenor.tv.h5;

import com.cyvenor.tv.base.core.Md5Utils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.h5.bean.WebJumpBean;

import org.json.JSONException;
import org.json.JSONObject;

public class WebJumpHelper {

    /**
     * Last run id, result and key; the result is recomputed only when the id or the key changes.
     */
    private static String cachedInput;
    private static String cachedResult;
    private static String cachedKey;

    /**
     * Returns "" when the run id is empty or not exactly 32 characters long, or when the key is
     * empty; otherwise it returns the hash, from the cache when both inputs match the last call.
     */
    public static String deriveKey(String runId, String key) {
        if (StringUtils.isEmpty(runId) || runId.length() != 32
                || StringUtils.isEmpty(key)) {
            return "";
        }
        // nested MD5 over parts of the id, cached for the last id and key
        if (StringUtils.isEmpty(cachedInput) || !cachedInput.equals(runId)
                || !key.equals(cachedKey)) {
            cachedInput = runId;
            cachedKey = key;
            // The three substrings overlap (characters 0–16, 8–24 and 16–32), and each hash is
            // lowercased before it is fed into the next one.
            String md5 = Md5Utils
                    .getMd5(key + cachedInput.substring(0, 16)).toLowerCase();
            md5 = Md5Utils.getMd5(
                    key + md5 + Md5Utils.getMd5(key + md5 + cachedInput.substring(8, 24))
                            .toLowerCase() + cachedInput.substring(16, 32)).toLowerCase();
            cachedResult = md5;
        }
        return cachedResult;
    }

    /**
     * Only the "action", "extras" and "jumpUri" keys are read, and each one is optional.
     */
    public static WebJumpBean parseJumpBean(String jumpJson) {
        if (StringUtils.isEmpty(jumpJson)) {
            return null;
        }
        WebJumpBean jumpBean = new WebJumpBean();
        try {
            JSONObject jsonObject = new JSONObject(jumpJson);
            if (jsonObject.has("action")) {
                jumpBean.setAction(jsonObject.getString("action"));
            }
            if (jsonObject.has("extras")) {
                jumpBean.setExtras(jsonObject.getString("extras"));
            }
            if (jsonObject.has("jumpUri")) {
                jumpBean.setJumpUri(jsonObject.getString("jumpUri"));
            }
            // A bean is returned even when none of the keys are present, leaving its fields unset.
            return jumpBean;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after a parse or read exception has been printed.
        return null;
    }

}
