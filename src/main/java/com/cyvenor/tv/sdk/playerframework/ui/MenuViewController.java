/*
 * Drives the playback menu's two lists. The tab list on the left is built once from the menu
 * configs, and focusing a tab rebuilds the option list on the right for that config. Options take
 * their current value from PlaybackState or PlayerSettings. Clicking an option writes any new
 * setting to PlayerSettings and reports it through dispatch to the PlayerEventListener. Key events
 * on either list and touch events on the menu are forwarded the same way.
 */
package com.cyvenor.tv.sdk.playerframework.ui;

import android.view.MotionEvent;
import android.view.View;

import com.cyvenor.tv.lib.coreplayer.api.Player;
import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.sdk.playerframework.R;
import com.cyvenor.tv.sdk.playerframework.controller.PlaybackState;
import com.cyvenor.tv.sdk.playerframework.controller.PlayerEventListener;
import com.cyvenor.tv.sdk.playerframework.controller.PlayerEventType;
import com.cyvenor.tv.sdk.playerframework.function.InfoModelFunction;
import com.cyvenor.tv.sdk.playerframework.function.ResourcesFunction;
import com.cyvenor.tv.sdk.playerframework.ui.adapter.BaseListAdapter;
import com.cyvenor.tv.sdk.playerframework.ui.adapter.MenuAdapter;
import com.cyvenor.tv.sdk.playerframework.ui.adapter.TabAdapter;
import com.cyvenor.tv.sdk.playerframework.ui.model.MenuItemModel;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;
import com.cyvenor.tv.sdk.playerframework.util.PlayerSettings;
import com.cyvenor.tv.sdk.playerframework.view.PlayMenuView;
import com.cyvenor.tv.sdk.playerframework.view.VerticalListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放菜单：左侧为菜单项（清晰度、画面比例、跳过片头片尾……），右侧为所选菜单项的选项。
 * 选中选项后通过事件监听通知外部。
 */
public class MenuViewController {

    /**
     * A scaling option's position becomes its AdjustType type, and the selected row comes from
     * getRatio().getType(). Index 0 (full screen) must therefore match type 0, and this order must
     * stay in step with those types.
     */
    private static final String[] SCALING_NAMES = {"全屏", "4:3", "16:9", "2.35:1"};
    /**
     * Index 0 means on and index 1 off: showItems maps a true setting to row 0, and onItemSelected
     * treats position 0 as on.
     */
    private static final String[] SWITCH_NAMES = {"开启", "关闭"};

    private final Player player;
    private final PlaybackState state;
    private final ResourcesFunction config;
    private final PlayMenuView.MenuEventHandler eventHandler;
    private final VerticalListView tabList;
    private final VerticalListView itemList;
    /**
     * Holds only the configs getTabTitle knows, in tab order, so a tab's position indexes this
     * list directly.
     */
    private final List<Integer> menuConfigs = new ArrayList<>();
    /**
     * Null until setEventListener is called; dispatch drops events while it is unset.
     */
    private PlayerEventListener eventListener;

    public MenuViewController(PlayMenuView root, Player player, PlaybackState state,
                              ResourcesFunction config, InfoModelFunction infoModel,
                              PlayMenuView.MenuEventHandler eventHandler) {
        this.player = player;
        this.state = state;
        this.config = config;
        this.eventHandler = eventHandler;
        tabList = (VerticalListView) root.findViewById(R.id.sdkplayer_menu_tab_list);
        itemList = (VerticalListView) root.findViewById(R.id.sdkplayer_menu_item_list);

        // Without an InfoModelFunction the default configs are used; otherwise the info model
        // chooses, with the defaults passed in.
        int[] configs = infoModel == null ? InfoModelFunction.DEFAULT_MENU_CONFIGS
                : infoModel.getMenuConfig(InfoModelFunction.DEFAULT_MENU_CONFIGS);
        List<String> tabs = new ArrayList<>();
        // Unknown configs are dropped here so tabs and menuConfigs keep the same length and order.
        // For example, configs {quality, 99, feedback} yield two tabs, with feedback at position
        // 1.
        for (int c : configs) {
            String title = getTabTitle(c);
            if (title != null) {
                menuConfigs.add(c);
                tabs.add(title);
            }
        }
        TabAdapter tabAdapter = new TabAdapter(config, tabList, tabs);
        tabAdapter.setFocusListener(new BaseListAdapter.OnItemFocusListener() {
            @Override
            public void onItemFocusChange(View view, int position, boolean hasFocus) {
                // Only gaining focus rebuilds the options, so the right list is replaced each time
                // a new tab is focused.
                if (hasFocus) {
                    showItems(menuConfigs.get(position));
                }
            }
        });
        tabAdapter.setKeyListener(keyListener);
        tabList.setAdapter(tabAdapter, 0, 0);
        // Shows the first tab's options at once, since no focus event has fired yet; with no known
        // configs the option list gets no adapter.
        if (!menuConfigs.isEmpty()) {
            showItems(menuConfigs.get(0));
        }
    }

    public void setEventListener(PlayerEventListener listener) {
        this.eventListener = listener;
    }

    public void onTouchEvent(MotionEvent ev) {
        dispatch(PlayerEventType.EVENT_TYPE_MENU_TOUCH_EVENT, ev);
    }

    /**
     * Shared by the tab and option adapters: every key is reported as a menu key event, and the
     * listener returns false rather than claiming the key.
     */
    private final BaseListAdapter.OnItemKeyListener keyListener = new BaseListAdapter.OnItemKeyListener() {
        @Override
        public boolean onItemKey(View view, android.view.KeyEvent event, int position) {
            dispatch(PlayerEventType.EVENT_TYPE_MENU_KEY_EVENT, event);
            return false;
        }
    };

    /**
     * Varargs keep each event's payload as given; with none, as for feedback, the listener gets an
     * empty array.
     */
    private void dispatch(PlayerEventType type, Object... data) {
        if (eventListener != null) {
            eventListener.onEvent(type, data);
        }
    }

    /**
     * Null marks a config the menu does not show, and the constructor filters on it.
     */
    private static String getTabTitle(int menuConfig) {
        switch (menuConfig) {
            case InfoModelFunction.MENU_CONFIG_QUALITY:
                return "清晰度";
            case InfoModelFunction.MENU_CONFIG_SWITCH_SCALING:
                return "画面比例";
            case InfoModelFunction.MENU_CONFIG_SKIP_HEAD_AND_TAIL:
                return "跳过片头片尾";
            case InfoModelFunction.MENU_CONFIG_SWITCH_BARRAGE:
                return "弹幕";
            case InfoModelFunction.MENU_CONFIG_BARRAGE_SETTING:
                return "弹幕设置";
            case InfoModelFunction.MENU_CONFIG_FEEDBACK:
                return "意见反馈";
            default:
                return null;
        }
    }

    /**
     * 显示菜单项的选项，当前值所在行为选中行
     */
    private void showItems(final int menuConfig) {
        final List<MenuItemModel> items = new ArrayList<>();
        // Row to select. It stays 0 when no quality matches; feedback uses -1 because it has no
        // current value.
        int current = 0;
        switch (menuConfig) {
            case InfoModelFunction.MENU_CONFIG_QUALITY:
                List<QualityInfo> qualities = state.getQualityList();
                if (qualities != null) {
                    for (int i = 0; i < qualities.size(); i++) {
                        QualityInfo q = qualities.get(i);
                        items.add(new MenuItemModel(q.getName(), 0));
                        // Matched by stream code, and if several rows share a code the last one
                        // wins. For example, a list [low, high] with high as the current quality
                        // gives current = 1.
                        if (q.getStream() == state.getQuality().getStream()) {
                            current = i;
                        }
                    }
                }
                break;
            case InfoModelFunction.MENU_CONFIG_SWITCH_SCALING:
                for (String name : SCALING_NAMES) {
                    items.add(new MenuItemModel(name, 0));
                }
                // Relies on the ratio type being an index into SCALING_NAMES, from 0 to 3.
                current = PlayerSettings.getRatio().getType();
                break;
            case InfoModelFunction.MENU_CONFIG_SKIP_HEAD_AND_TAIL:
                addSwitchItems(items);
                current = PlayerSettings.isSkipHeadAndTail() ? 0 : 1;
                break;
            case InfoModelFunction.MENU_CONFIG_SWITCH_BARRAGE:
                addSwitchItems(items);
                current = PlayerSettings.isBarrageEnabled() ? 0 : 1;
                break;
            case InfoModelFunction.MENU_CONFIG_BARRAGE_SETTING:
                addSwitchItems(items);
                current = PlayerSettings.isBarrageSetting() ? 0 : 1;
                break;
            case InfoModelFunction.MENU_CONFIG_FEEDBACK:
                items.add(new MenuItemModel("提交反馈", 0));
                current = -1;
                break;
            default:
                break;
        }
        // A new adapter is built each time, so the options reflect the settings as they stand when
        // the tab gains focus.
        MenuAdapter adapter = new MenuAdapter(config, itemList, current, items);
        adapter.setKeyListener(keyListener);
        // The callback captures menuConfig, so a click applies to the tab whose options were
        // built.
        adapter.setClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position) {
                return onItemSelected(menuConfig, position);
            }
        });
        itemList.setAdapter(adapter, current, -1);
    }

    private static void addSwitchItems(List<MenuItemModel> items) {
        for (String name : SWITCH_NAMES) {
            items.add(new MenuItemModel(name, 0));
        }
    }

    /**
     * Returns true when a setting was applied, and false for feedback or an unknown config. Each
     * case writes PlayerSettings before dispatching, so listeners reading the settings see the new
     * value.
     */
    private boolean onItemSelected(int menuConfig, int position) {
        boolean on = position == 0;
        switch (menuConfig) {
            case InfoModelFunction.MENU_CONFIG_QUALITY:
                // The position indexes the same quality list that showItems built its rows from.
                QualityInfo quality = state.getQualityList().get(position);
                dispatch(PlayerEventType.EVENT_TYPE_MENU_SWITCH_QUALITY, quality);
                break;
            case InfoModelFunction.MENU_CONFIG_SWITCH_SCALING:
                // The row position becomes the type directly; for example, row 2 (16:9) gives type
                // 2.
                AdjustType type = new AdjustType(position);
                PlayerSettings.setRatio(type);
                // The handler, if set, gets the player and the new type before the event is
                // dispatched.
                if (eventHandler != null) {
                    eventHandler.handle(player, type);
                }
                dispatch(PlayerEventType.EVENT_TYPE_MENU_SWITCH_SCALING, type);
                break;
            case InfoModelFunction.MENU_CONFIG_SKIP_HEAD_AND_TAIL:
                PlayerSettings.setSkipHeadAndTail(on);
                dispatch(PlayerEventType.EVENT_TYPE_MENU_SKIP_HEAD_AND_TAIL, on);
                break;
            case InfoModelFunction.MENU_CONFIG_SWITCH_BARRAGE:
                PlayerSettings.setBarrageEnabled(on);
                dispatch(PlayerEventType.EVENT_TYPE_MENU_SWITCH_BARRAGE, on);
                break;
            case InfoModelFunction.MENU_CONFIG_BARRAGE_SETTING:
                PlayerSettings.setBarrageSetting(on);
                dispatch(PlayerEventType.EVENT_TYPE_MENU_BARRAGE_SETTING, on);
                break;
            case InfoModelFunction.MENU_CONFIG_FEEDBACK:
                // Feedback stores no setting and returns false after reporting.
                dispatch(PlayerEventType.EVENT_TYPE_MENU_FEEDBACK);
                return false;
            default:
                return false;
        }
        return true;
    }
}
