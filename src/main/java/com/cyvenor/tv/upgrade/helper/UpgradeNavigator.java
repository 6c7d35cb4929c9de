/*
 * Chooses how the user is sent to upgrade, using the channel name from server-side config. The
 * choice is either the in-app upgrade screen, which receives the upgrade info serialized to JSON,
 * or the app market's details page for this package. Both routes launch from the application
 * context through IntentLauncher.
 */
package com.cyvenor.tv.upgrade.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.IntentLauncher;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.upgrade.model.UpgradeInfo;
import com.cyvenor.tv.upgrade.ui.UpgradeActivity;

public class UpgradeNavigator {

  /**
   * 打开升级对应的界面
   */
  public static void openUpgrade(UpgradeInfo info) {
    String channelName = ServerSideConfigs.getChannelName();
    if (StringUtils.isEmpty(channelName)) {
      startUpgradeActivity(info);
    } else {
      // Only the one listed channel goes to the market; any other non-empty name falls back to the
      // upgrade screen, the same as an empty name.
      switch (channelName) {
        case "SHAFA10":
          openAppMarket();
          break;
        default:
          startUpgradeActivity(info);
          break;
      }
    }
  }


  /**
   * 启动升级Activity
   */
  private static void startUpgradeActivity(UpgradeInfo info) {
    if (info != null) {
      Context context = AppContext.getContext();
      Intent intent = new Intent(context, UpgradeActivity.class);
      // NEW_TASK is required because the intent is started from the application context rather
      // than from an activity.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("page_jump_params", JSON.toJSONString(info));
      IntentLauncher.startActivitySafely(intent, context);
    }
  }

  private static void openAppMarket() {
    Context context = AppContext.getContext();
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_VIEW);
    intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
    IntentLauncher.startActivitySafely(intent, context);
  }
}
