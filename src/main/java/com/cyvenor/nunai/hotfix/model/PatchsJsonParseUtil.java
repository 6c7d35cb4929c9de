/*
 * Loads the bundled patch_info.json from assets and turns JSON of that shape into a PatchsBean,
 * with a PatchBean list and each patch's release-note pictures. Nearly every key is read with
 * getString, so a missing key throws JSONException to the caller; only patchName is optional.
 */
package com.cyvenor.nunai.hotfix.model;

import android.content.Context;
import android.text.TextUtils;

import com.cyvenor.nunai.hotfix.util.FileUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatchsJsonParseUtil {


    /**
     * The bytes are decoded with the platform default charset, and the result is null when
     * FileUtil returns no bytes.
     */
    public static String getLocalValueFromAssets(Context context) {
        byte[] bitmap = FileUtil.getBytesFromAssets(context, "patch_info.json");
        return bitmap == null ? null : new String(bitmap);
    }


    /**
     * Returns null for null or empty input. Otherwise the top level must have patchs, rollBackToId
     * and rollBackBaseId.
     */
    public static PatchsBean parseJsonStr(String newLocalStr) throws JSONException {
        if (TextUtils.isEmpty(newLocalStr)) {
            return null;
        }
        JSONObject json = new JSONObject(newLocalStr);

        PatchsBean patchsBean = new PatchsBean();

        // The array is read back as its JSON text and parsed again below; an empty array "[]" is
        // not an empty string, so the loop simply runs zero times.
        String patchs = json.getString("patchs");

        String rollBackToId = json.getString("rollBackToId");
        patchsBean.patchs = new ArrayList<>();
        patchsBean.rollBackToId = rollBackToId;

        patchsBean.rollBackBaseId = json.getString("rollBackBaseId");

        if (!TextUtils.isEmpty(patchs)) {
            JSONArray patchArr;
            patchArr = new JSONArray(patchs);
            for (int i = 0; i < patchArr.length(); i++) {
                // Each element must be an object, otherwise the cast throws ClassCastException
                // rather than JSONException.
                JSONObject patchObject = (JSONObject) patchArr.get(i);

                PatchBean patchBean = new PatchBean();
                patchBean.downloadUrl = patchObject.getString("downloadUrl");
                // An absent or JSON-null patchName leaves the field unset instead of failing the
                // parse.
                if (!patchObject.isNull("patchName")) {
                    patchBean.patchName = patchObject.getString("patchName");
                }

                patchBean.fileSize = patchObject.getString("fileSize");
                patchBean.basePatchId = patchObject.getString("basePatchId");
                patchBean.fromPatch = patchObject.getString("fromPatch");
                patchBean.curPatchId = patchObject.getString("curPatchId");
                patchBean.version = patchObject.getString("version");
                patchBean.md5 = patchObject.getString("md5");
                String picStr = patchObject.getString("releaseNotes");

                // releaseNotes is always a list, empty when the key holds an empty string or an
                // empty array.
                patchBean.releaseNotes = new ArrayList<>(4);
                if (!TextUtils.isEmpty(picStr)) {
                    JSONArray releaseArr;
                    releaseArr = new JSONArray(picStr);
                    for (int j = 0; j < releaseArr.length(); j++) {
                        JSONObject releaseObj = (JSONObject) releaseArr.get(j);
                        PatchBean.PatchReleaseNote releaseNote = new PatchBean.PatchReleaseNote();
                        releaseNote.picUrl = releaseObj.getString("picUrl");
                        releaseNote.picMd5 = releaseObj.getString("picMd5");
                        patchBean.releaseNotes.add(releaseNote);
                    }
                }

                patchsBean.patchs.add(patchBean);
            }
        }
        return patchsBean;
    }

}
