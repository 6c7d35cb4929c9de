/*
 * Picks the PlayerControl for a player id: the activity id yields ActivityLivePlayer and any other
 * id yields CarouselLivePlayer; a null id throws NullPointerException in the String switch.
 */
package com.cyvenor.tv.live.player;

import com.cyvenor.tv.sdk.playerframework.player.PlayerControl;

public class LivePlayerFactory {

    public static PlayerControl createPlayer(String vClientLive) {
        switch (vClientLive) {

            // 轮播/电视台直播
            case "mgtv_carousel_live_player_v1.0":
            default:
                return new CarouselLivePlayer();

            // 活动直播
            case "mgtv_activity_live_player_v1.0":
                return new ActivityLivePlayer();

        }
    }
}
