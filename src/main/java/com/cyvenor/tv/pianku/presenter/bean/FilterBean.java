/*
 * Records the user's filter choice: the chosen first-layer item with its position, plus a list of
 * picked tag items kept to one entry per non-empty parent name. Changing the first-layer position
 * empties the tag list. Adding a tag replaces the earlier tag from the same parent and appends the
 * new one at the end.
 */
package com.cyvenor.tv.pianku.presenter.bean;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.pianku.http.bean.FLayerItem;
import com.cyvenor.tv.pianku.http.bean.TLayerItem;

import java.util.ArrayList;
import java.util.List;

public class FilterBean
{
    /**
     * An index of -1 means nothing has been chosen yet. Both fields are package-private and are
     * written directly by updateFirstItem.
     */
    public static class FilterFirstItem
    {
        FLayerItem mFLayerItem ;
        int        index = -1;

        public FLayerItem getFLayerItem()
        {
            return mFLayerItem;
        }

        public int getIndex()
        {
            return index;
        }

        public void setIndex(int index)
        {
            this.index = index;
        }
    }

	private List<FilterItem> mFilterItemList  = new ArrayList<>();
	private FilterFirstItem  mFilterFirstItem = new FilterFirstItem() ;

	/**
	 * Only a different index resets the state. Calling again with the same index keeps the old
	 * item and the list, even when a different item is passed.
	 */
	public void updateFirstItem(FLayerItem item, int index){
        if (index != mFilterFirstItem.getIndex()) {
            mFilterFirstItem.mFLayerItem = item;
            mFilterFirstItem.index = index;
            getFilterItemList().clear();
        }
    }

	public void clear() {
	    mFilterItemList.clear();
	}

    public FilterFirstItem getFirstItem(){
        return mFilterFirstItem;
    }

	public List<FilterItem> getFilterItemList() {
		return mFilterItemList;
	}

	public void addFilterItem(FilterItem item) {
		if (item == null || item.getItem() == null) {
			return;
		}
		// replace an existing item that belongs to the same parent
		for (int i = 0; i < mFilterItemList.size(); i++) {
			FilterItem filterItem = mFilterItemList.get(i);
			if(filterItem != null){
				TLayerItem tLayerItem = filterItem.getItem();
				// Only the first entry with the same parent is removed. Entries whose parent name
				// is empty are never replaced, so several of them can coexist.
				if(tLayerItem != null && !StringUtils.isEmpty(tLayerItem.getParentEName())
						&& tLayerItem.getParentEName().equals(item.getItem().getParentEName())){
					mFilterItemList.remove(i);
					break;
				}
			}
		}
        // Appending keeps the most recent choice last; for example, list [A, B] plus a new tag
        // from row A becomes [B, A].
        mFilterItemList.add(item);
	}
}
