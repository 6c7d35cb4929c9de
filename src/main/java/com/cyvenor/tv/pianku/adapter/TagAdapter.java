/*
 * Menu adapter for Tag items. Each row is a focusable PiankuTagView created in code and showing
 * the tag's name, while selection, focus and click handling come from BaseMenuAdapter.
 */
package com.cyvenor.tv.pianku.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.pianku.http.bean.Tag;
import com.cyvenor.tv.pianku.view.PiankuTagView;
import com.cyvenor.tv.pianku.viewholder.BaseViewHolder;

/**
 * @简述：左侧分类标签列表管理
 */
public class TagAdapter extends BaseMenuAdapter<Tag> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public TagAdapter(Context context) {
        super(context);
    }


    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Views are built with the application context from AppContext, not with the context given
        // to the constructor. They stay focusable in touch mode, so rows can still take focus
        // then.
        Context context = AppContext.getContext();
        PiankuTagView itemView = new PiankuTagView(context);
        itemView.setFocusable(true);
        itemView.setFocusableInTouchMode(true);
        return new TagViewHolder(itemView);
    }


    class TagViewHolder extends BaseMenuViewHolder<Tag> {
        @Override
        protected void bindData(Tag data) {
            // An empty name clears the text, so a recycled view does not keep the previous tag's
            // name.
            if (!StringUtils.isStringEmpty(data.getTagName())) {
                tagView.setText(data.getTagName());
            } else {
                tagView.setText("");
            }
        }

        public TagViewHolder(PiankuTagView itemView) {
            super(itemView);
        }
    }

}
