/*
 * Stateless helpers for the VOD player. They parse strings into ints, colors, image lists and
 * query parameters, and pick default quality and VIP status from video info. They map ids and
 * sources to play-type and error codes, build dialogs that close the activity or prompt VIP
 * purchase, and convert EPG items into ItemData or related-play models. Several helpers feed each
 * other: toInt backs the play-type codes, parseColor styles corner text in buildItemData,
 * isSortAscending backs getListIndex and isSortableCategory, and buildVipHintText supplies the VIP
 * dialog message. The single static field is only read, never written.
 */
package com.cyvenor.tv.vod.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.NetworkUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.function.view.CommonDialog;
import com.cyvenor.tv.sdk.error.ErrorDialog;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.sdk.templateview.data.ItemData;
import com.cyvenor.tv.sdk.templateview.item.SimpleView;
import com.cyvenor.tv.sdk.templateview.style.TextStyle;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.data.VodPlayerData;
import com.cyvenor.tv.vod.data.model.EPG.IVodEpgBaseItem;
import com.cyvenor.tv.vod.data.model.EPG.VideoListItemModel;
import com.cyvenor.tv.vod.data.model.EPG.VideoListModel;
import com.cyvenor.tv.vod.data.model.videoInfo.DefBean;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoCategoryModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoDataModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoRelatedPlayModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VipInfoOttModel;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.vod.player.PlayerManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VodPlayUtils {

    /**
     * Items of this data type skip the PlayerManager playing-state lookup in buildItemData.
     */
    private static int defaultDataType = 8;

    /**
     * Concatenates each element's toString with no separator, so [1, 2] gives "12". A null or
     * empty list gives a single space, not an empty string.
     */
    public static String joinList(List list) {
        String ret = " ";
        if (list != null && list.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                builder.append(list.get(i).toString());
            }
            ret = builder.toString();
        }
        return ret;
    }


    /**
     * Falls back to white for empty text or any parse failure. Surrounding spaces are trimmed
     * first, so " #FF0000 " still parses. parseColorSafe does not trim and catches only
     * IllegalArgumentException.
     */
    public static int parseColor(String colorText) {
        int color = Color.WHITE;
        try {
            if (!StringUtils.isStringEmpty(colorText)) {
                colorText = colorText.trim();
                color = Color.parseColor(colorText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return color;
    }

    /**
     * Returns -1 for empty or non-numeric text. It also returns -1 when Integer.valueOf throws,
     * for example on a value beyond int range. The play-type code methods treat any result of 0 or
     * less as "no id".
     */
    public static int toInt(String content) {
        int result = -1;
        if (!StringUtils.isStringEmpty(content)) {
            if (StringUtils.isNumeric(content)){
                try {
                    result = Integer.valueOf(content);
                } catch (Exception e) {
                }

            }
        }
        return result;
    }

    /**
     * True only when the video's VIP definition list contains the type. Missing info or an empty
     * list means not VIP.
     */
    public static boolean isVipDefinition(int type, VideoInfoDataModel videoInfoDataModel) {
        boolean isVipDef = false;
        if (videoInfoDataModel != null && videoInfoDataModel.getVipInfoOtt() != null) {
            List<Integer> vipDefs = videoInfoDataModel.getVipInfoOtt().getVip_defs();
            if (vipDefs != null && vipDefs.size() != 0) {
                isVipDef = vipDefs.contains(type);
            }
        }
        return isVipDef;
    }

    /**
     * Returns the first definition whose type is not in the VIP list: defs of types 21, 2 and 1
     * with VIP type 21 give type 2 with its name. If every definition is VIP the result is
     * QualityInfo(0); without info or attach it is QualityInfo(2).
     */
    @NonNull
    public static QualityInfo getDefaultQuality(VideoInfoDataModel videoInfoDataModel) {
        if (videoInfoDataModel != null && videoInfoDataModel.getAttach() != null) {
            List<DefBean> defs = videoInfoDataModel.getAttach().getDefs();
            List<Integer> vipDefs = null;
            if (videoInfoDataModel.getVipInfoOtt() != null) {
                vipDefs = videoInfoDataModel.getVipInfoOtt().getVip_defs();
            }
            for (DefBean def : defs) {
                if (vipDefs != null && vipDefs.size() != 0 && vipDefs.contains(def.getType())) {
                    continue;
                }
                return new QualityInfo(def.getType(), def.getName());
            }
            return new QualityInfo(0);
        }
        return new QualityInfo(2);
    }

    /**
     * A positive mark makes every type count as VIP before the list is checked. Otherwise the type
     * must appear in vip_defs.
     */
    public static boolean isVipDefinitionOtt(int type, VipInfoOttModel vipInfoOttModel) {
        if (vipInfoOttModel != null) {
            if (vipInfoOttModel.getMark() > 0) {
                return true;
            }
            List<Integer> vipDefs = vipInfoOttModel.getVip_defs();
            if (vipDefs == null || vipDefs.size() <= 0) {
                return false;
            }
            if (vipDefs.contains(type)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isFeatureEnabled() {
        return AdapterUserPayManager.getInstance().isAllVip();
    }

    public static boolean isTypeThree(int dataType) {
        return dataType == 3;
    }

    public static void showFinishDialogById(Activity activity, int id, String message, String serverMsg) {
        showFinishDialog(activity, String.valueOf(id), message, serverMsg);
    }


    public static void showFinishDialog(Activity activity, String errorCode, String message, String serverMsg) {
        showFinishDialogWithCancel(activity, errorCode, message, serverMsg, false);
    }

    /**
     * Every way out of the dialog (positive, negative or cancel) finishes the activity. serverMsg
     * becomes the jump object's server URL. A null activity shows nothing.
     */
    public static void showFinishDialogWithCancel(final Activity activity, String errorCode, String message, String serverMsg, boolean isCancelable) {
        if (activity != null) {
            final ErrorDialog errorDialog = new ErrorDialog(activity, errorCode, message, isCancelable);
            errorDialog.setCallback(new CommonDialog.OnDialogButtonClickListener() {
                @Override
                public void onPositiveClick() {
                    activity.finish();
                }

                @Override
                public void onNegativeClick() {
                    activity.finish();
                }
            });

            errorDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    activity.finish();
                }
            });
            ErrorDialog.ErrorJumpObject object = new ErrorDialog.ErrorJumpObject();
            object.setServerUrl(serverMsg);
            errorDialog.setJumpObject(object);
            errorDialog.show();
        }
    }


    /**
     * Priority order: any paid count gives 3, otherwise a positive num1 gives 2, otherwise 1.
     * Counts (5, 2, 0) therefore yield 2.
     */
    public static int resolveTypeFromCounts(int num0, int num1, int numPay) {
        if (numPay > 0) {
            return 3;
        } else if (num1 > 0) {
            return 2;
        }
        return 1;
    }

    /**
     * A non-empty clip id wins over a playlist id: clip id gives 3, playlist id gives 2, neither
     * gives 1. getPlayTypeCode numbers the clip and default cases differently.
     */
    public static int getPlayMode(VideoInfoDataModel videoInfoDataModel) {
        int type = 1;
        if (videoInfoDataModel != null) {
            if (!StringUtils.isStringEmpty(videoInfoDataModel.getClipId())) {
                type = 3;
            } else if (!TextUtils.isEmpty(videoInfoDataModel.getPlId())) {
                type = 2;
            }
        }
        return type;
    }

    /**
     * A seek target less than 3 units from the end restarts at 0. Duration is used when positive,
     * otherwise total. With duration 100, seekTo 98 becomes 0, while 97 is kept because 100 - 97
     * is not below 3.
     */
    public static long adjustSeekPosition(long duration, long seekTo, long total) {
        if (duration > 0){
            if ((duration - seekTo) < 3) {
                seekTo = 0;
            }
        }else {
            if ((total - seekTo) < 3) {
                seekTo = 0;
            }
        }
        return seekTo;
    }

    public static boolean isAutoPlay(VodPlayerData vodPlayerData){
        if (vodPlayerData != null && vodPlayerData.getVodJumpParams() != null){
            return vodPlayerData.getVodJumpParams().isAutoPlay();
        }
        return false;
    }

    /**
     * An id counts only when toInt parses it to a positive number, so non-numeric ids fall
     * through. A positive clip id gives "1", a positive playlist id gives "2", and anything else
     * gives "3".
     */
    public static String getPlayTypeCode(VideoInfoDataModel videoInfoDataModel) {
        if (videoInfoDataModel == null) {
            return "3";
        } else if (toInt(videoInfoDataModel.getClipId()) > 0) {
            return "1";
        } else if (toInt(videoInfoDataModel.getPlId()) > 0) {
            return "2";
        }
        return "3";
    }

    /**
     * Only cid and pid decide the code, using the same rules as getPlayTypeCode.
     */
    public static String getPlayTypeCodeFromIds(String vid, String pid, String cid) {
        if (toInt(cid) > 0) {
            return "1";
        } else if (toInt(pid) > 0) {
            return "2";
        }
        return "3";
    }

    /**
     * Same as getPlayTypeCodeFromIds, except the fallback code is "4".
     */
    public static String getPlayTypeCodeWithFour(String vid, String pid, String cid) {
        if (toInt(cid) > 0) {
            return "1";
        } else if (toInt(pid) > 0) {
            return "2";
        }
        return "4";
    }


    /**
     * Colours the characters at indexes 2 to 4 of the formatted string, so the text must be at
     * least 5 characters long or setSpan throws. Returns null without a context.
     */
    public static SpannableString buildVipHintText(String def, Context context) {
        if (context == null) {
            return null;
        }
        SpannableString ss;
        String text = context.getString(R.string.vod_play_open_vip_watch, def);
        int vipTextColor = context.getResources().getColor(R.color.vod_player_epg_trysee_ok);
        ss = new SpannableString(text);
        ss.setSpan(new ForegroundColorSpan(vipTextColor), 2, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public static void loadViewImage(Context context, SimpleView view, String url) {
        ViewHelper.loadBackgroundImage(context, view, url);
    }

    /**
     * Tries ottImgUrl1, ottImgUrl, imgHUrl and tvosVImgUrl in that order and returns the first
     * non-empty one. If all are empty, the last value is returned as it is.
     */
    public static String getOttImage(ChannelVideoModel model) {
        String ret = null;
        if (model == null) {
            return null;
        }

        ret = model.getOttImgUrl1();

        if (StringUtils.isStringEmpty(ret)) {
            ret = model.getOttImgUrl();
            if (StringUtils.isStringEmpty(ret)) {
                ret = model.getImgHUrl();
                if (StringUtils.isStringEmpty(ret)) {
                    ret = model.getTvosVImgUrl();
                }
            }
        }
        return ret;
    }

    @ColorInt
    public static int parseColorSafe(String color) {
        int result = Color.WHITE;
        if (StringUtils.isStringEmpty(color)) {
            return result;
        }
        try {
            result = Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same fallback chain as getOttImage, but with imgHVUrl as the third choice.
     */
    public static String getOttImageAlt(ChannelVideoModel model) {
        String ret = null;
        if (model == null) {
            return null;
        }
        ret = model.getOttImgUrl1();
        if (StringUtils.isStringEmpty(ret)) {
            ret = model.getOttImgUrl();
            if (StringUtils.isStringEmpty(ret)) {
                ret = model.getImgHVUrl();
                if (StringUtils.isStringEmpty(ret)) {
                    ret = model.getTvosVImgUrl();
                }
            }
        }
        return ret;
    }

    /**
     * Reads the string array under "img_v". Returns null when content is not valid JSON, lacks
     * that array, or hits any other exception, so callers must handle null apart from an empty
     * list.
     */
    public static ArrayList<String> parseImageVList(String content) {
        ArrayList<String> urls = null;
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONArray jsonArray = jsonObject.getJSONArray("img_v");
            urls = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                urls.add(jsonArray.optString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return urls;
    }

    public static boolean isListEmpty(List<?> list) {
        return null == list || list.isEmpty() || list.size() <= 0;
    }

    public static boolean isNull(Object object) {
        return null == object;
    }

    /**
     * Scans "&"-separated pairs for the key tagId, ignoring case, and returns the first value
     * found; "a=1&TAGID=42" gives "42". A pair without a value, such as "tagId=", is skipped, and
     * for "tagId=x=y" only "x" is returned.
     */
    public static String getTagId(String pinfo) {
        if (StringUtils.isStringEmpty(pinfo)) {
            return null;
        }
        String[] split = pinfo.split("&");
        if (split == null) {
            return null;
        }
        for (int i = 0; i < split.length; i++) {
            String[] etemp = split[i].split("=");
            if (etemp.length > 1 && "tagId".equalsIgnoreCase(etemp[0])) {
                return etemp[1];
            }
        }
        return null;
    }

    /**
     * The message comes from buildVipHintText, so its length rule applies here too. The cancel
     * listener is set on the built dialog rather than on the builder.
     */
    public static void showVipDialog(String def, Context activity, CommonDialog.OnDialogButtonClickListener listener, DialogInterface.OnCancelListener cancelListener) {
        if (activity != null) {
            CommonDialog.Builder builder = new CommonDialog.Builder(activity, CommonDialog.DialogType.TYPE_TIPS);
            
            builder.setContentMessage(buildVipHintText(def, activity))
                    .setPositiveText(activity.getString(R.string.vod_play_click_ok_open))
                    .setListener(listener);
            // The title row is hidden only when the touch mode flag is on.
            if (FeatureFlags.isTouchModeEnabled()) {
                builder.hideTitleMessage();
            }
            CommonDialog dialog = builder.build();
            dialog.setOnCancelListener(cancelListener);
            dialog.show();
        }
    }

    /**
     * Accepts exactly the types 1 through 6.
     */
    public static boolean isSupportedType(int type) {
        return 1 == type
                || 4 == type
                || 2 == type
                || 3 == type
                || 6 == type
                || 5 == type;
    }

    /**
     * With no network the code is "2010206" regardless of source. Otherwise sources 7002001 and
     * 7002002 give "2010306", 7002005 gives "2010308", and any other source gives "2010304".
     */
    public static String getErrorCode(int source) {
        String errorCode = "2010306";
        if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
            errorCode = "2010206";
        } else {
            if (source == 7002001
                || source == 7002002) {
                errorCode = "2010306";
            } else if (source == 7002005) {
                errorCode = "2010308";
            } else {
                errorCode = "2010304";
            }
        }
        return errorCode;

    }

    /**
     * Trace with total 20 and index 5: data type 1, a sort=asc URL and show mode other than "4"
     * gives 5, while show mode "4" flips it to 15. Data type 3 first takes 20 - 5 = 15, then flips
     * back to 5 because it is never sortable. A negative index yields the total size only when
     * isIntact is "3", else 0.
     */
    public static int getListIndex(VideoInfoDataModel info, VideoInfoCategoryModel categoryModel) {
        int index = 0;
        if (info != null && categoryModel != null) {
            if (info.getIndex() < 0) {
                index = "3".equals(info.getIsIntact()) ? info.getTotalSize() : index;
            } else {
                boolean isAscending = false;
                if (categoryModel.getDataType() == 1) {
                    isAscending = VodPlayUtils.isSortAscending(categoryModel.getUrl());
                }
                index = isAscending ? info.getIndex() : info.getTotalSize() - info.getIndex();

                if (!VodPlayUtils.isSortableCategory(info.getShowMode(), categoryModel)) {
                    index = info.getTotalSize() - index;
                }
            }
        }
        return index;
    }

    /**
     * Show mode "4", a null category and data type 3 are never sortable. Otherwise the URL
     * decides, and a URL with no sort parameter counts as sortable.
     */
    public static boolean isSortableCategory(String videoShowMode, VideoInfoCategoryModel categoryModel) {
        boolean isSortableCategory = false;
        if ("4".equals(videoShowMode)) {
            isSortableCategory = false;
        } else if (null != categoryModel && 3 != categoryModel.getDataType()) {
            isSortableCategory = VodPlayUtils.isSortAscending(categoryModel.getUrl());
        }
        return isSortableCategory;
    }

    /**
     * Null input gives null. Items of defaultDataType keep the default playing state; all others
     * ask PlayerManager.applyEpgItem. The corner colour falls back to white through parseColor,
     * and the play index is copied only from a VideoListItemModel.
     */
    public static ItemData buildItemData(IVodEpgBaseItem itemModel) {
        ItemData one;
        if (itemModel == null) {
            Logger.i("PlayerUtils", "buildItemData model is null ");
            one = null;
        } else {
            one = new ItemData();
            one.setVideoId(itemModel.getVideoId());
            one.setClipId(itemModel.getClipId());
            one.setPlId(itemModel.getPlId());
            one.setDescirption(itemModel.getDesc());

            one.setTitle(itemModel.getTitle());
            one.setImage(itemModel.getImage());
            one.setType(itemModel.getType());
            one.setDataType(itemModel.getDataType());
            one.setPlayerOrder(itemModel.getPlayerOrder());
            TextStyle textStyle = new TextStyle(1, itemModel.getCornerFont(), VodPlayUtils.parseColor(itemModel.getCornerColor()));
            one.setItemCorner(textStyle);
            if (itemModel instanceof VideoListItemModel) {
                one.setPlayerIndex(((VideoListItemModel) itemModel).getPlayIndex());
            }
            one.setIndex(itemModel.getIndex());
            one.setVideoNo(String.valueOf(itemModel.getIndex()));
            if (itemModel.getDataType() != defaultDataType) {
                one.setPlaying(PlayerManager.getInstance().applyEpgItem(itemModel.getVideoId(), itemModel));
            }
            one.setHasVipCorner(false);
            one.setTips(itemModel.getName());
        }
        return one;
    }

    /**
     * Ascending is the default for an empty URL or one without a sort parameter. With a sort
     * parameter, only the exact lower-case "asc" counts, so "sort=ASC" and "sort=desc" both give
     * false.
     */
    private static boolean isSortAscending(String url) {
        boolean isAscending = true;
        if (!StringUtils.isStringEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                if (uri != null) {
                    Set<String> paramNames = uri.getQueryParameterNames();
                    if (!paramNames.isEmpty()) {
                        for (final String paramName : paramNames) {
                            if ("sort".equals(paramName)) {
                                String paramValue = uri.getQueryParameter(paramName);
                                isAscending = "asc".equals(paramValue);
                                break;
                            }
                        }
                    }
                }
            } catch (final NullPointerException e) {
                e.printStackTrace();
            }
        }
        return isAscending;
    }

    /**
     * Removes every type-8 VideoListItemModel from the list in place; if several exist, the last
     * one seen becomes the related play. The trimmed list is stored back before the related-play
     * model is set, and both image fields get the item's single image.
     */
    public static void extractRelatedPlay(VideoListModel videoListModel) {
        if (videoListModel == null) {
            return;
        }
        List<IVodEpgBaseItem> allData = videoListModel.getDataList();
        if (allData == null || allData.size() <= 0) {
            return;
        }
        VideoListItemModel relatedPlayItem = null;
        Iterator<IVodEpgBaseItem> iterator = allData.iterator();
        while (iterator.hasNext()) {
            IVodEpgBaseItem item = iterator.next();
            if (item == null) {
                continue;
            }
            if (item.getType() == 8 && item instanceof VideoListItemModel) {
                relatedPlayItem = (VideoListItemModel) item;
                iterator.remove();
            }
        }
        videoListModel.setDataListWhenPageLoad(allData);
        if (relatedPlayItem != null) {
            VideoInfoRelatedPlayModel model = new VideoInfoRelatedPlayModel();
            model.setClipId(relatedPlayItem.getClipId());
            model.setCornerLabelStyle(relatedPlayItem.getCornerLabelStyle());
            model.setDesc(relatedPlayItem.getDesc());
            model.setImgurl(relatedPlayItem.getImage());
            model.setImgurl2(relatedPlayItem.getImage());
            model.setName(relatedPlayItem.getName());
            model.setPlId(relatedPlayItem.getPlId());
            model.setTitle(relatedPlayItem.getTitle());
            model.setVideoId(relatedPlayItem.getVideoId());
            videoListModel.getData().setRelatedPlay(model);
        }
    }

    /**
     * A null model gives an empty item, never null. The image prefers imgurl and falls back to
     * imgurl2.
     */
    public static VideoListItemModel toVideoListItem(VideoInfoRelatedPlayModel model) {
        VideoListItemModel item = new VideoListItemModel();
        if (model != null) {
            item.setClipId(model.getClipId());
            item.setCornerLabelStyle(model.getCornerLabelStyle());
            item.setDesc(model.getDesc());

            String img;
            if (StringUtils.isStringEmpty(model.getImgurl())) {
                img = model.getImgurl2();
            } else {
                img = model.getImgurl();
            }
            item.setImage(img);
            item.setName(model.getName());
            item.setPlId(model.getPlId());
            item.setTitle(model.getTitle());
            item.setVideoId(model.getVideoId());
        }
        return item;
    }

    /**
     * Hashes the clip, playlist and video ids joined by "|", for example "12|34|56".hashCode();
     * null ids appear as "null" in that string. The id argument is returned only when item is
     * null.
     */
    public static long getItemHash(IVodEpgBaseItem item, long id) {
        long hash = id;
        if (item != null) {
            String info = item.getClipId() + "|" + item.getPlId() + "|" + item.getVideoId();
            hash = info.hashCode();
        }
        return hash;
    }


}
