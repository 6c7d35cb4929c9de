/*
 * Flattens an ordered list of SectionItem objects into one RecyclerView list, where each section
 * takes getTotalCount() consecutive positions, with its header first if it has one. Four lists are
 * kept in step: sections, positions and itemIds hold one entry per flat position, and sectionSizes
 * holds one entry per section. Section start offsets are never stored; every lookup sums
 * sectionSizes up to the index. Headers get negative stable ids and other entries get non-negative
 * ids counted across the whole list, and shiftItemIds realigns them after each structural change.
 */
package com.cyvenor.tv.sdk.templateview.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Section adapter
 * 
 * */
public abstract class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // section item 队列, 与每个 item的 Section 映射
    private ArrayList<SectionItem> sections = new ArrayList<SectionItem>();

    // section 队列, 与每个 section 尺寸映射
    private ArrayList<Integer> sectionSizes = new ArrayList<Integer>();

    // 每个 item 的 position, 与每个 section 的 cursor 映射
    private ArrayList<Integer> positions = new ArrayList<Integer>();

    // 与每个 item 位置映射, 用作稳定 ID
    private ArrayList<Integer> itemIds = new ArrayList<Integer>();

    /**
     * Stable ids make the RecyclerView use getItemId. RecyclerView rejects this call once the
     * adapter has observers, so it has to run here, before the adapter is attached.
     */
    public SectionAdapter() {
        setHasStableIds(true);
    }

    /**
     * Appends at the end without notifying the RecyclerView. Example: on an empty adapter, a
     * section with a header and two items gets ids [-1, 0, 1]; a following header-less section of
     * two items reads lastOldId 1 and gets ids 2 and 3.
     */
    public void addSection(@NonNull SectionItem section) {
        int sectionHash = section.getTotalCount();
        int size = itemIds.size();
        int lastOldId = size > 0 ? itemIds.get(size - 1) : -1;
        for (int i = 0; i < sectionHash; i++) {
            sections.add(section);
            positions.add(i);
            //如果header显示且为index为0的值, 则重新进行计算
            if (section.isHeader() && i == 0) {
                // The header id is minus its flat position minus one, so a header at position 0
                // gets -1 and can never equal a non-negative item id.
                itemIds.add(-size - 1); // 避免增量算法与 header ID 冲突
            } else {
                // With a header, real items start at i = 1, so the added 0 keeps them consecutive;
                // either way the ids continue right after the last id already stored.
                itemIds.add(lastOldId + (section.isHeader() ? 0 : 1) + i);
            }
        }
        sectionSizes.add(sectionHash);
    }

    /**
     * 给定 section 的位置，获取此 section
     * @param sectionIndex index
     * @return SectionItem
     * */
    public SectionItem getSection(int sectionIndex) {
        if (sectionIndex < 0 || sectionIndex >= sectionSizes.size()) {
            return null;
        }
        // The section's start offset is the sum of all earlier sizes: with sizes [3, 2], section 1
        // starts at 3.
        int offset = 0;
        for (int i = 0; i < sectionIndex; i++) {
            offset += sectionSizes.get(i);
        }
        // The bound check covers a zero-size section at the end, whose offset equals the list
        // size.
        return offset < sections.size() ? sections.get(offset) : null;
    }

    /**
     * Drops every flat entry of the section at index, then moves later ids back by its size; an
     * out-of-range index is ignored.
     */
    public void removeSection(int index) {
        if (index < 0 || index >= sectionSizes.size()) {
            return;
        }
        int offset = 0;
        for (int i = 0; i < index; i++) {
            offset += sectionSizes.get(i);
        }
        int count = sectionSizes.get(index);
        int end = offset + count;
        SectionItem s = getSectionItem(offset);
        // realCount is the number of non-header entries. Header ids move by the full count because
        // they encode positions; item ids move by realCount because only items are counted.
        int realCount = s != null && s.isHeader() ? count - 1 : count;
        for (int i = offset; i < end; i++) {
            // Removes at offset each time, not at i, because every removal shifts the following
            // entries down by one.
            sections.remove(offset);
            positions.remove(offset);
            itemIds.remove(offset);
        }
        // 减少后续的item id
        shiftItemIds(offset, -count, -realCount);
        sectionSizes.remove(index);

        // 更新减少的数据
        notifyItemRangeChanged(offset, end - offset, "");
        notifyItemRangeRemoved(offset, end - offset);
    }

    /**
     * Replaces in place and reports a changed range over the smaller of the old and new sizes,
     * plus an insert or remove for the difference.
     */
    public void replaceSection(int index, SectionItem section) {
        if (section == null || index < 0 || index >= sectionSizes.size()) {
            return;
        }
        int offset = 0;
        for (int i = 0; i < index; i++) {
            offset += sectionSizes.get(i);
        }
        int end = offset + sectionSizes.get(index);
        int count = sectionSizes.get(index);
        SectionItem s = getSectionItem(offset);
        int realCount = s != null && s.isHeader() ? count - 1 : count;
        for (int i = offset; i < end; i++) {
            sections.remove(offset);
            positions.remove(offset);
            itemIds.remove(offset);
        }
        // 减少后续的item id
        shiftItemIds(offset, -count, -realCount);
        sectionSizes.remove(index);

        // 更新 section
        int sectionHash = section.getTotalCount();
        // The id just before the section is the base for the new item ids; at offset 0 the base is
        // -1, as in addSection.
        int lastDistict = offset > 0 && offset <= itemIds.size() ? itemIds.get(offset - 1) : -1;
        for (int i = 0; i < sectionHash; i++) {
            sections.add(i + offset, section);
            positions.add(i + offset, i);
            if (section.isHeader() && i == 0) {
                // Adding at offset is the same as adding at i + offset here, since i is 0.
                itemIds.add(offset, -offset - 1); // 避免增量算法与 header ID 冲突
            } else {
                itemIds.add(i + offset, lastDistict + (section.isHeader() ? 0 : 1) + i);
            }
        }
        // 增加后续的item id
        shiftItemIds(offset + sectionHash, sectionHash, (section.isHeader()) ? sectionHash - 1 : sectionHash);
        sectionSizes.add(index, sectionHash);

        // 更新数据
        notifyItemRangeChanged(offset, Math.min(sectionHash, count), "");
        if (sectionHash > count) {
            notifyItemRangeInserted(offset + count, sectionHash - count);
        } else if (sectionHash < count) {
            notifyItemRangeRemoved(offset + sectionHash, count - sectionHash);
        }
    }

    public void insertSection(int index, SectionItem section) {
        if (section == null || index < 0) {
            return;
        }
        // An index past the last section is clamped, so the section is appended; a negative index
        // or a null section was already ignored above.
        index = Math.min(index, sectionSizes.size());
        int offset = 0;
        for (int i = 0; i < index; i++) {
            offset += sectionSizes.get(i);
        }
        int sectionHash = section.getTotalCount();
        int lastDistict = offset > 0 && offset <= itemIds.size() ? itemIds.get(offset - 1) : -1;
        for (int i = 0; i < sectionHash; i++) {
            sections.add(i + offset, section);
            positions.add(i + offset, i);
            if (section.isHeader() && i == 0) {
                itemIds.add(offset, -offset - 1); // 避免增量算法与 header ID 冲突
            } else {
                itemIds.add(i + offset, lastDistict + (section.isHeader() ? 0 : 1) + i);
            }
        }
        // 增加后续的item id
        shiftItemIds(offset + sectionHash, sectionHash, (section.isHeader()) ? sectionHash - 1 : sectionHash);
        sectionSizes.add(index, sectionHash);

        // 更新数据
        notifyItemRangeChanged(offset, sectionHash, "");
        notifyItemRangeInserted(offset, sectionHash);
    }

    //改变item唯一标志id的下标值
    private void shiftItemIds(int start, int delta, int negDetaIds) {
        // Negative header ids encode position and so move opposite to delta: a header at position
        // 4 has id -5, and after 3 entries are inserted before it, it becomes -8 = -(7) - 1.
        // Non-negative item ids move by negDetaIds.
        for (int i = start, size = this.itemIds.size(); i < size; i++) {
            int oldId = this.itemIds.get(i);
            if (oldId < 0) {
                this.itemIds.set(i, oldId - delta);
            } else {
                this.itemIds.set(i, oldId + negDetaIds);
            }
        }
    }

    /**
     * Empties all four lists together and redraws the whole list.
     */
    public void clearSections() {
        sectionSizes.clear();
        positions.clear();
        sections.clear();
        itemIds.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A position past the end gives null, and nothing is bound.
        SectionItem s = getSectionItem(position);
        if (s != null) {
            if (s.isHeader() && isHeaderPosition(position)) {// header in card
                s.bindHolder(holder);
            } else {// item in card
                // bindItem receives the index among the section's items, with the header excluded,
                // so the first item gets 0.
                s.bindItem(holder, getPositionInSection(position));
            }
        }
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    @Override
    public long getItemId(int position) {
        // Positions outside the stored ids fall back to the position itself.
        if (position >= 0 && position < itemIds.size()) {
            return itemIds.get(position);
        }
        return position;
    }

    /**
     * True only at the first position of a section whose header flag is set. The loop walks the
     * running end offsets of the sections and stops once one passes position. Example: with sizes
     * [3, 2], position 3 equals the end of section 0, which is the start of section 1.
     */
    public boolean isHeaderPosition(int position) {
        int hash = sectionSizes.size();
        int offset = 0;
        SectionItem s = getSectionItem(position);
        if (s == null) {
            return false;
        } else if (offset == position) {// position 0 is a header only if its section has one
            return s.isHeader();
        }
        for (int i = 0; i < hash; i++) {
            offset += sectionSizes.get(i);
            if (offset == position && s.isHeader()) {
                return true;
            } else if (offset > position) {
                return false;
            }
        }
        return false;
    }

    public SectionItem getSectionItem(int position) {
        return (position >= 0 && position < sections.size()) ? sections.get(position) : null;
    }

    /**
     * positions holds the index including the header, and one is subtracted when the section has a
     * header. So the header gives -1 and, with a header, flat index 1 in the section gives 0;
     * out-of-range positions also give -1.
     */
    public int getPositionInSection(int position) {
        if (position < 0 || position >= positions.size()) {
            return -1;
        }
        SectionItem s = getSectionItem(position);
        return s == null ? -1 : positions.get(position) - (s.isHeader() ? 1 : 0);
    }

    /**
     * Matches by identity, not equals, and checks only the entry at each section's start offset;
     * returns -1 for null or when no section matches.
     */
    public int indexOfSection(SectionItem s) {
        if (s != null) {
            int hash = sectionSizes.size();
            int size = sections.size();
            int index = 0, offset = 0;
            while (index < hash && offset < size) {
                SectionItem current = sections.get(offset);
                if (current == s) {
                    return index;
                }
                int count = sectionSizes.get(index);
                offset += count;
                index++;
            }
        }
        return -1;
    }

    public int getSectionCount() {
        return sectionSizes.size();
    }

    public abstract int getColumnCount();

    /**
     * Gives 0 when no section owns the position and the column count for a header position; any
     * other position defers to the section's getRowOf.
     */
    public int getItemViewType2(int position) {
        SectionItem s = getSectionItem(position);
        if (s == null) {
            return 0;
        }
        if (s.isHeader() && isHeaderPosition(position)) {
            return getColumnCount();
        }

        return s.getRowOf(getColumnCount(), getPositionInSection(position));
    }
}
