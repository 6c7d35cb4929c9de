/*
 * Holds a patch's picture paths, version, patch ids, message and name, and converts them to and
 * from a flat JSON object whose keys match the field names. toJsonString and jsonStrToObj form a
 * pair: whatever one writes, the other reads back, and PatchVersionUtil stores notes on disk this
 * way. The class also implements Serializable with a fixed serialVersionUID.
 */
package com.cyvenor.nunai.hotfix.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateNotes implements Serializable {

    private static final long serialVersionUID = -2005472276133386205L;

    /**
     * Starts empty rather than null, so toJsonString can iterate it without a check.
     */
    public List<String> picPaths = new ArrayList<>(2);

    /**
     * Defaulting to "" matters because JSONObject.put drops a key whose value is null, and
     * jsonStrToObj needs every key except patchName to be present.
     */
    public String patchVersion = "";
    public String basePatchId = "";
    public String fromPatchId = "";
    public String curPatchId = "";
    public String patchMessage = "";

    public String patchName = "";


    /**
     * A null note gives null rather than a JSON string.
     */
    public static String toJsonString(UpdateNotes pvi) throws JSONException {
        String jsonStr = null;

        if (pvi == null) {
            return null;
        }

        JSONObject jsonObject = new JSONObject();

        JSONArray jsonArray = new JSONArray();
        for (String str : pvi.picPaths) {
            jsonArray.put(str);
        }
        jsonObject.put("picPaths", jsonArray);

        jsonObject.put("patchVersion", pvi.patchVersion);
        jsonObject.put("basePatchId", pvi.basePatchId);
        jsonObject.put("fromPatchId", pvi.fromPatchId);
        jsonObject.put("curPatchId", pvi.curPatchId);
        jsonObject.put("patchMessage", pvi.patchMessage);
        jsonObject.put("patchName", pvi.patchName);

        jsonStr = jsonObject.toString();

        return jsonStr;
    }


    /**
     * Returns null for null or empty input. Every key except patchName is required, so JSON
     * without patchName still loads, with patchName set to "".
     */
    public static UpdateNotes jsonStrToObj(String jsonStr) throws JSONException {

        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        UpdateNotes pvi = new UpdateNotes();

        JSONObject json = new JSONObject(jsonStr);

        String picPaths = json.getString("picPaths");
        if (!TextUtils.isEmpty(picPaths)) {
            JSONArray PicArr;
            PicArr = new JSONArray(picPaths);
            for (int i = 0; i < PicArr.length(); i++) {
                // getString turns non-string array elements into their text form instead of
                // rejecting them.
                String releaseObj = PicArr.getString(i);
                pvi.picPaths.add(releaseObj);
            }
        }

        pvi.patchVersion = json.getString("patchVersion");
        pvi.basePatchId = json.getString("basePatchId");
        pvi.fromPatchId = json.getString("fromPatchId");
        pvi.curPatchId = json.getString("curPatchId");
        pvi.patchMessage = json.getString("patchMessage");

        if (json.isNull("patchName")) {
            pvi.patchName = "";
        } else {
            pvi.patchName = json.getString("patchName");
        }
        return pvi;
    }

    /**
     * Debug text; fromPatchId is not included in it.
     */
    @Override
    public String toString() {
        return "UpdateNotes" + "{picPaths=" + this.picPaths
                + ", patchVersion='" + this.patchVersion + "'"
                + ", patchName='" + this.patchName + "'"
                + ", basePatchId='" + this.basePatchId + "'"
                + ", curPatchId='" + this.curPatchId + "'"
                + ", patchMessage='" + this.patchMessage + "'" + "}";
    }

}
