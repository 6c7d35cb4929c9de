/*
 * Static helpers for the channel pages: string and number checks and parsing, list joins, fallback
 * choice of image URLs from a ChannelVideoModel, tag id extraction from a query-style string,
 * color parsing, proportional scaling, and text set-up for a ticket-count view. No method keeps
 * state between calls, and the one static field is a constant. Most helpers turn null, empty or
 * unparsable input into a fixed result instead of throwing, such as null, -1, 0, a single space or
 * an empty string, so callers must check for that value.
 */
package com.cyvenor.tv.channel.common;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.widget.TextView;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.channel.data.bean.videocontent.PearVideoItem;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.sdk.templateview.item.SimpleView;
import com.cyvenor.tv.sdk.usercenter.system.util.ErrorMapper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class ChannelDataUtils {
    /**
     * Used by isMeaningful, so a value of exactly "0" is rejected the same way an empty one is.
     */
    private static String defaultZero = "0";

    public static boolean isMeaningful(String value) {
        return !StringUtils.isEmpty(value) && !defaultZero.equals(value);
    }

    /**
     * Concatenates each non-null element's toString with no separator, so ["a", null, "b"] gives
     * "ab"; a null or empty list gives a single space, not an empty string.
     */
    public static String joinList(List<?> items) {
        String result;
        if (items != null && items.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) != null) {
                    builder.append(items.get(i).toString());
                }
            }
            result = builder.toString();
        } else {
            result = " ";
        }
        return result;
    }

    /**
     * Returns -1 for empty or non-numeric text, and also when Integer.valueOf throws, for example
     * on a digit string too large for an int that passes the numeric check.
     */
    public static int parseInt(String value) {
        int result = -1;
        if (!StringUtils.isEmpty(value) && StringUtils.isNumeric(value)) {
            try {
                result = Integer.valueOf(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * First, check the object is null. Then check the object is empty list, or has non elements.
     * @return true the list is empty or non elements. false the list is valid.
     */
    public static boolean isEmptyList(List<?> list) {
        return isNull(list) || list.isEmpty() || list.size() <= 0;
    }

    public static boolean isNull(Object obj){
        return null == obj;
    }

    /**
     * Returns "" in place of anything StringUtils.isEmpty flags, so the result can be shown or
     * appended directly.
     */
    public static String defaultEmpty(String s) {
        return !StringUtils.isEmpty(s) ? s : "";
    }

    /**
     * Scales srcSize by destDrawSize / srcDrawSize in integer math, multiplying first so less is
     * lost: 100 scaled from 1920 to 1280 gives 128000 / 1920 = 66, with the fraction dropped. A
     * srcDrawSize of zero or less returns 0 instead of dividing.
     */
    public static int scaleValue(int srcSize, int srcDrawSize, int destDrawSize) {
        int scale = 0;
        if (srcDrawSize > 0) {
            scale = destDrawSize * srcSize / srcDrawSize;
        }
        return scale;
    }

    /**
     * Get the channel backup image: The priority is ottImgUrl1, ottImgUrl, imgHUrl, tvosVImgUrl.
     * @param channelModel ChannelModel
     * @return ImageUrl
     */
    public static String getPrimaryImageUrl(ChannelVideoModel channelModel) {
        // Each getter is tried only when the previous one gave an empty value. A null model gives
        // null, and if all four are empty the last getter's value is returned unchanged.
        String imgUrl = null;
        if (null != channelModel) {
            imgUrl = channelModel.getOttImgUrl1();
            if (StringUtils.isEmpty(imgUrl)) {
                imgUrl = channelModel.getOttImgUrl();
                if (StringUtils.isEmpty(imgUrl)) {
                    imgUrl = channelModel.getImgHUrl();
                    if (StringUtils.isEmpty(imgUrl)) {
                        imgUrl = channelModel.getTvosVImgUrl();
                    }
                }
            }
        }
        return imgUrl;
    }

    /**
     * Get the channel backup image: The priority is ottImgUrl1, ottImgUrl, imgHVUrl, tvosVImgUrl.
     * @param channelModel ChannelModel
     * @return ImageUrl
     */
    public static String getPosterImageUrl(ChannelVideoModel channelModel) {
        // Uses the same chain as getPrimaryImageUrl, except that the third choice is getImgHVUrl.
        String imgUrl = null;
        if (null != channelModel) {
            imgUrl = channelModel.getOttImgUrl1();
            if (StringUtils.isEmpty(imgUrl)) {
                imgUrl = channelModel.getOttImgUrl();
                if (StringUtils.isEmpty(imgUrl)) {
                    imgUrl = channelModel.getImgHVUrl();
                    if (StringUtils.isEmpty(imgUrl)) {
                        imgUrl = channelModel.getTvosVImgUrl();
                    }
                }
            }
        }
        return imgUrl;
    }

    /**
     * Get the tag id. /tag/300002&tagId=423 --> 423
     */
    public static String extractTagId(String dlist) {
        String tagId = null;
        if (!StringUtils.isEmpty(dlist)) {
            // For "/tag/300002&tagId=423", splitting on & gives "/tag/300002" and "tagId=423", and
            // splitting the second on = gives "tagId" and "423". The key match ignores case and
            // the first match wins. "tagId=" yields null because split drops the trailing empty
            // part, and no match also yields null.
            String[] items = dlist.split("&");
            if (items != null) {
                for (int i = 0; i < items.length; i++) {
                    String[] parts = items[i].split("=");
                    if ("tagId".equalsIgnoreCase(parts[0])) {
                        tagId = parts.length > 1 ? parts[1] : null;
                        break;
                    }
                }
            }
        }
        return tagId;
    }

    public static void bindTemplate(Context context, SimpleView simpleView, String templateId) {
        ViewHelper.loadBackgroundImage(context, simpleView, templateId);
    }

    @ColorInt
    public static int parseColorOrDefault(String color) {
        // Returns -1 for empty or unparsable text. As a color int this is 0xFFFFFFFF, opaque
        // white, so a failed parse cannot be told apart from parsing "#FFFFFFFF".
        int result = -1;
        if (!StringUtils.isEmpty(color)) {
            try {
                result = Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * A null input gives null, but a non-null list always gives a list, which is empty if no item
     * has a non-empty rdata.
     */
    public static List<String> collectPearRdata(List<PearVideoItem> pearVideoItems) {
        List<String> rdatas = null;
        if (null != pearVideoItems) {
            rdatas = new ArrayList<>();
            for (PearVideoItem item : pearVideoItems) {
                if (null != item && !StringUtils.isEmpty(item.getRdata())) {
                    rdatas.add(item.getRdata());
                }
            }
        }
        return rdatas;
    }

    /**
     * Appends "vid," for each usable item and then drops the final comma, so vids a and b give
     * "a,b," and then "a,b". A null list gives null; a list with no usable vid gives "".
     */
    public static String joinPearVids(List<PearVideoItem> pearVideoItems) {
        String vids = null;
        if (null != pearVideoItems) {
            StringBuilder stringBuilder = new StringBuilder();
            for (PearVideoItem item : pearVideoItems) {
                if (null != item && !StringUtils.isEmpty(item.getVid())) {
                    stringBuilder.append(item.getVid()).append(",");
                }
            }
            if (stringBuilder.length() > 0) {
                // remove the tail ","
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
            vids = stringBuilder.toString();
        }
        return vids;
    }

    /**
     * Repeat "in" by "times" times with "," as separator. For example, in=1 times=3, result=1,1,1.
     * @return repeats with ","
     */
    public static String repeatWithComma(String in, int times) {
        String out = null;
        // An empty in, or times of 0 or less, gives null. A times of 1 gives in alone, because the
        // loop starts at 1.
        if (!StringUtils.isEmpty(in) && times > 0) {
            StringBuilder stringBuilder = new StringBuilder(in);
            for (int i = 1; i < times; i++) {
                stringBuilder.append(",").append(in);
            }
            out = stringBuilder.toString();
        }
        return out;
    }

    /**
     * 设置票数显示方式
     */
    public static void setTicketCount(int totalCount, TextView ticketCount) {
        Context context = AppContext.getContext();
        if (ticketCount == null || context == null) {
            return;
        }

        // Counts of zero or below show the zero-ticket string in the dimmer color instead of a
        // number.
        if (totalCount <= 0) {
            ticketCount.setTextColor(context.getResources().getColor(R.color.normal_shallow_white));
            ticketCount.setText(context.getResources().getString(R.string.channel_mine_zero_ticket));
        } else {
            ticketCount.setTextColor(context.getResources().getColor(R.color.normal_white));
            String countText = String.format(context.getResources().getString(R.string.channel_mine_ticket_count), totalCount + "");
            // The highlight bounds are 1 and the digit count plus 1 (for 25, they are 1 and 3), so
            // they depend on where channel_mine_ticket_count places the number.
            ticketCount.setText(ErrorMapper.highlightText(countText, 1, String.valueOf(totalCount).length() + 1, context.getResources().getColor(R
                    .color.channel_mine_ticket_count_color)));
        }
    }

    /**
     * 百分比数字格式化
     */
    public static String formatPercent(long have, long total) {
        String percent = "";
        // Only a strict fraction produces text: have must be above 0 and below total, so both 0%
        // and 100% give "".
        if (have > 0 && total > 0 && have < total ) {
            NumberFormat format = NumberFormat.getInstance();
            format.setMaximumFractionDigits(0);
            // The division is done in long arithmetic before the float conversion. So 1 of 3 gives
            // 100 / 3 = 33, formatted as "33%", while 1 of 300 gives 0, which the next check turns
            // into "".
            float number = 100L * have / total;
            if (number > 0) {
                percent = format.format(number) + "%";
            }
        }
        return percent;
    }

}
