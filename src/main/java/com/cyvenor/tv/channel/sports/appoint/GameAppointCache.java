/*
 * Stores each appointment as a JSON string in a private SharedPreferences file, keyed by game id,
 * so saving an id twice overwrites the first entry. The preferences are fetched from the app
 * context on every call, and every write uses apply. The single instance is created lazily.
 */
package com.cyvenor.tv.channel.sports.appoint;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.channel.sports.bean.GameAppointInfo;
import com.cyvenor.tv.channel.sports.bean.SportGameBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GameAppointCache {

    private static GameAppointCache instance = null;
    private final String prefsName = "channel_sports_game";

    private GameAppointCache() {
        //ignore
    }

    public static synchronized GameAppointCache getInstance() {
        if (instance == null) {
            instance = new GameAppointCache();
        }
        return instance;
    }

    /**
     * Rewrites each stored appointment whose game, in the fresh list, has a different parsed start
     * time or title, using SportsGameUtils.toAppointInfo. Games with no stored entry are skipped.
     * It returns true only if at least one entry was rewritten. Example: stored open time 1000 ms
     * against a parsed start of 2000 ms gives a rewrite and true.
     */
    public boolean syncGames(List<SportGameBean> sportGames) {
        if (sportGames == null || sportGames.size() == 0) {
            return false;
        }
        List<GameAppointInfo> appoints = getAllAppoints();
        if (appoints == null || appoints.size() == 0) {
            //无预约，直接返回，不用更新
            return false;
        }
        boolean hasUpdate = false;
        SharedPreferences.Editor editor = getPrefs().edit();
        for (SportGameBean gameBean : sportGames) {
            if (gameBean == null) {
                continue;
            }
            String id = String.valueOf(gameBean.getSportGameId());
            GameAppointInfo appointInfo = getAppoint(id);
            if (appointInfo == null) {
                continue;
            }
            if (TimeUtil.parseTimeMillis(gameBean.getStartTime(), "yyyy-MM-dd HH:mm:ss")
                    != appointInfo.getOpenTime()
                    || !SportsGameUtils.isSameTextOrBothEmpty(appointInfo.getTitle(),
                    gameBean.getTitle())) {
                editor.putString(id, JSON.toJSONString(SportsGameUtils.toAppointInfo(gameBean)));
                hasUpdate = true;
            }
        }
        if (hasUpdate) {
            // All rewrites go into one editor, which is applied once, and only when something
            // changed.
            editor.apply();
        }
        return hasUpdate;
    }

    public List<GameAppointInfo> getAllAppoints() {
        Map<String, ?> all = getPrefs().getAll();
        if (all == null) {
            return null;
        }

        List<GameAppointInfo> list = new ArrayList<>();
        Set<String> keys = all.keySet();
        // Each value is cast to String and parsed; an entry that fails is logged and skipped, so
        // the list can be shorter than the number of keys.
        for (String key : keys) {
            try {
                list.add(JSON.parseObject((String) all.get(key), GameAppointInfo.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public void saveAppoint(GameAppointInfo info) {
        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(info.getId(), JSON.toJSONString(info)).apply();
    }

    public void removeAppoint(String id) {
        getPrefs().edit().remove(id).apply();
    }

    public GameAppointInfo getAppoint(String id) {
        SharedPreferences sp = getPrefs();
        String json = sp.getString(id, null);
        try {
            if (!StringUtils.isEmpty(json)) {
                return JSON.parseObject(json, GameAppointInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Checks only that the key is present, without parsing, so an entry that getAppoint cannot
     * parse still counts as an appointment.
     */
    public boolean hasAppoint(String id) {
        return getPrefs().contains(id);
    }

    private SharedPreferences getPrefs() {
        return AppContext.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

}
