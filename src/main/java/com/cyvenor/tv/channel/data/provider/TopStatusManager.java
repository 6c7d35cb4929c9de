/*
 * Builds and holds the list of items for the channel page's top bar. The list comes from a server
 * list of TopTitleModel entries, or from a fixed local set when that list yields nothing.
 * updateItems turns each model into a TopStatusItem through createItem, which hands off to
 * buildItem or createItemFromModel, and stores the result in the items field of the single shared
 * instance. The read methods query that same list. Each item's type string picks its default text
 * and icons, and types "3" and "8" are flagged waitCheck, which getVisibleItems uses to hide them.
 * Index lookups count positions in the full list, including hidden and null entries.
 */
package com.cyvenor.tv.channel.data.provider;

import android.content.Context;

import com.cyvenor.tv.adapter.config.FlavorUtil;
import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.data.bean.TopStatusItem;
import com.cyvenor.tv.channel.data.bean.TopTitleModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部状态的数据处理
 */
public class TopStatusManager {
    /**
     * Holds the last list built by updateItems. It is null until the first update, and also stays
     * null if no Context was available when the defaults were built. It may hold null entries,
     * because createItem can return null.
     */
    private List<TopStatusItem> items;

    private static TopStatusManager instance;

    private TopStatusManager() {
    }

    /**
     * Creates the shared instance lazily on the first call, so every caller reads and replaces the
     * same items list.
     */
    public static TopStatusManager getInstance() {
        if (null == instance) {
            instance = new TopStatusManager();
        }
        return instance;
    }

    /**
     * 更新顶部数据
     *
     * @param topTitleItems top模块下面的数据
     */
    public void updateItems(List<TopTitleModel> topTitleItems) {
        List<TopStatusItem> realItems = new ArrayList<>();
        if (topTitleItems != null && topTitleItems.size() > 0) {
            int lastIndex = topTitleItems.size() - 1;
            // Walks the models from last to first, so the output order is reversed: models [A, B]
            // give items [B, A] before the edge items are added.
            for (int i = lastIndex; i >= 0; i--) {
                TopTitleModel item = topTitleItems.get(i);
                // A null model or an empty button type falls back to "6", which createItem routes
                // to createItemFromModel. That returns null for a null model, so such entries are
                // dropped by the null check below.
                String type = "6";
                if (item != null && !StringUtils.isStringEmpty(item.getButtonType())) {
                    type = item.getButtonType();
                }
                TopStatusItem topStatusItem = createItem(item, type);
                if (topStatusItem != null) {
                    realItems.add(topStatusItem);
                }
            }
        }
        // If nothing survived (null or empty input, or no Context), the fixed default set replaces
        // the list. Otherwise a bare "7" item goes to the front and a "8" item to the end, so [B,
        // A] becomes [7, B, A, 8]. When FlavorUtil.isTmjlFlavor() is true, the front entry is
        // null.
        if (realItems.size() <= 0) {
            items = createDefaultItems();
        } else {
            realItems.add(0, createItem(null, "7"));
            realItems.add(createItem(null, "8"));
            items = realItems;
        }
    }

    /**
     * 根据布局类型构建数据
     *
     * @param item top模块下面的数据
     * @param type 按钮类型
     * @return TopStatusItem
     */
    private TopStatusItem createItem(TopTitleModel item, String type) {
        TopStatusItem topStatusItem = null;
        Context context = AppContext.getContext();
        // Returns null when no Context is available, or when isTmjlFlavor() is true and the type
        // is "7", so callers must allow for null. Types "1" to "5" take local string and drawable
        // resources as defaults, "7" and "8" get no text or icons, and any other type, including
        // "6" and unknown values, is built from the model alone.
        if (context != null && (!FlavorUtil.isTmjlFlavor() || !"7".equals(type))) {
            switch (type) {
                case "1":
                    // Picks the gray drawable when ServerSideConfigs.isGrayMode() is true, and
                    // uses the same drawable for both icon slots.
                    int iconId = ServerSideConfigs.isGrayMode() ? R.drawable.channel_top_vip_new_gray
                            : R.drawable.channel_top_vip_new;
                    topStatusItem = buildItem(item, type, context.getString(R.string.channel_top_vip_text),
                            context.getString(R.string.channel_top_renew_text), iconId, iconId);
                    break;
                case "2":
                    topStatusItem = buildItem(item, type, context.getString(R.string.channel_top_search_text), null,
                            R.drawable.channel_top_search_selector, 0);
                    break;
                case "3":
                    topStatusItem = buildItem(item, type, context.getString(R.string.channel_top_task_text), null,
                            R.drawable.channel_top_task_selector, 0);
                    break;
                case "4":
                    topStatusItem = buildItem(item, type, context.getString(R.string.channel_top_center_text), null,
                            R.drawable.channel_top_login_selector, 0);
                    break;
                case "5":
                    topStatusItem = buildItem(item, type, context.getString(R.string.channel_top_history_text), null,
                            R.drawable.channel_top_record_selector, 0);
                    break;
                case "7":
                case "8":
                    topStatusItem = buildItem(null, type, null, null, 0, 0);
                    break;
                default:
                    topStatusItem = createItemFromModel(item);
                    break;
            }
        }
        return topStatusItem;
    }

    /**
     * Non-empty server texts override the local defaults txt1 and txt2; for example, an empty
     * getButtonText1() keeps the resource text. Icon resource ids are always the ones passed in,
     * while icon URLs are copied only from a non-null model.
     */
    private TopStatusItem buildItem(TopTitleModel item, String type, String txt1, String txt2, int icon1, int icon2) {
        String buttonText1 = null;
        String buttonText2 = null;
        if (item != null) {
            buttonText1 = item.getButtonText1();
            buttonText2 = item.getButtonText2();
        }
        TopStatusItem topStatusItem = new TopStatusItem();
        topStatusItem.setTitle1(!StringUtils.isStringEmpty(buttonText1) ? buttonText1 : txt1);
        topStatusItem.setTitle2(!StringUtils.isStringEmpty(buttonText2) ? buttonText2 : txt2);
        topStatusItem.setType(type);
        topStatusItem.setIconId1(icon1);
        topStatusItem.setIconId2(icon2);
        if (item != null) {
            topStatusItem.setIconUrl1(item.getImgurl1());
            topStatusItem.setIconUrl2(item.getImgurl2());
        }
        // Types "3" and "8" are marked waitCheck, which keeps them out of getVisibleItems while
        // they stay in items and count toward its indices.
        if ("3".equals(type) || "8".equals(type)) {
            topStatusItem.setWaitCheck(true);
        } else {
            topStatusItem.setWaitCheck(false);
        }

        return topStatusItem;
    }

    /**
     * Yields a type "6" item carrying the model's texts, image URLs and jump URI. It returns null
     * when the model is null or its first button text is empty, and no local resources are used.
     */
    private TopStatusItem createItemFromModel(TopTitleModel itemData) {
        TopStatusItem topStatusItem = null;
        if (null != itemData && !StringUtils.isStringEmpty(itemData.getButtonText1())) {
            topStatusItem = new TopStatusItem();
            topStatusItem.setType("6");
            topStatusItem.setTitle1(itemData.getButtonText1());
            topStatusItem.setTitle2(itemData.getButtonText2());
            topStatusItem.setIconUrl1(itemData.getImgurl1());
            topStatusItem.setIconUrl2(itemData.getImgurl2());
            topStatusItem.setJumpUrl(itemData.getUri());
        }
        return topStatusItem;
    }

    /**
     * Produces the fixed order 7, 4, 3, 2, 1, 8 when a Context exists, otherwise null, which
     * leaves items null. The "7" entry is null when isTmjlFlavor() is true.
     */
    private List<TopStatusItem> createDefaultItems() {
        List<TopStatusItem> defaultItems = null;
        if (AppContext.getContext() != null) {
            defaultItems = new ArrayList<>();
            defaultItems.add(createItem(null, "7"));
            defaultItems.add(createItem(null, "4"));
            defaultItems.add(createItem(null, "3"));
            defaultItems.add(createItem(null, "2"));
            defaultItems.add(createItem(null, "1"));
            defaultItems.add(createItem(null, "8"));
        }
        return defaultItems;
    }

    /**
     * 过滤掉待检查的数据
     *
     * @return 用于界面展示的数据列表
     */
    public List<TopStatusItem> getVisibleItems() {
        // Returns null before any update or whenever items is null. Otherwise it returns a new
        // list without null or waitCheck entries, so its positions can differ from those in items.
        List<TopStatusItem> notHiddenItems = null;
        if (items != null) {
            notHiddenItems = new ArrayList<>();
            for (TopStatusItem item : items) {
                if (item != null && !item.isWaitCheck()) {
                    notHiddenItems.add(item);
                }
            }
        }
        return notHiddenItems;
    }

    /**
     * 获取任务入口在整个List中的index
     *
     * @return 任务入口index
     */
    public int getTaskItemIndex() {
        // Gives the position of the first item whose isTaskItem() is true, counted in the full
        // items list with hidden and null entries included. It returns -1 when there is no such
        // item or no list.
        int taskIndex = -1;
        int size;
        if (items != null && (size = items.size()) > 0) {
            for (int i = 0; i < size; i++) {
                TopStatusItem item = items.get(i);
                if (item != null && item.isTaskItem()) {
                    taskIndex = i;
                    break;
                }
            }
        }
        return taskIndex;
    }

    /**
     * Runs the same search as getTaskItemIndex but for the first isAdItem() entry, with positions
     * counted in the full list, and returns -1 when none is found.
     */
    public int getAdItemIndex() {
        int targetIndex = -1;
        int size;
        if (items != null && (size = items.size()) > 0) {
            for (int i = 0; i < size; i++) {
                TopStatusItem item = items.get(i);
                if (item != null && item.isAdItem()) {
                    targetIndex = i;
                    break;
                }
            }
        }
        return targetIndex;
    }

    /**
     * 获取List中index的数据
     *
     * @param index 指定数据的index
     * @return item数据
     */
    public TopStatusItem getItem(int index) {
        TopStatusItem topStatusItem = null;
        // Negative or out-of-range indexes and a missing list give null, and a stored null entry
        // also comes back as null.
        if (index >= 0 && items != null && index < items.size()) {
            topStatusItem = items.get(index);
        }
        return topStatusItem;
    }
}
