/*
 * Callback reporting a selection either as a VOD EPG item or as a template data item.
 */
package com.cyvenor.tv.vod.player.setting.callback;

import com.cyvenor.tv.sdk.templateview.data.ItemData;
import com.cyvenor.tv.vod.data.model.EPG.IVodEpgBaseItem;

public interface ItemSelectListener {

    void onVodItemSelected(IVodEpgBaseItem vodEpgBaseItem);

    void onDataSelected(ItemData itemData);
}
