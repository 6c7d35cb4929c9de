/*
 * Mutable data holder for one suggestion row; name is fixed at construction, while type, title
 * flag and button text are set afterward.
 */
package com.cyvenor.tv.search.data;

/**
 * 联想区的一行：词（或标题），类型（0 联想，1 历史，2 热搜，3 搜索全部），标题行可带按钮文字。两行的词相同即视为同一行。
 */
public class SuggestItemBean {
    private String name;
    /**
     * Stays 0 until setItemType is called.
     */
    private int itemType;
    private boolean title;
    private String buttonText;

    public SuggestItemBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isTitle() {
        return title;
    }

    public void setTitle(boolean title) {
        this.title = title;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    @Override
    public boolean equals(Object o) {
        // Type, title flag and button text are ignored, so a history row and a hot-search row with
        // the same word are equal, and two null names are equal too.
        return o instanceof SuggestItemBean && (name == null ? ((SuggestItemBean) o).name == null : name.equals(((SuggestItemBean) o).name));
    }

    @Override
    public int hashCode() {
        // Hashing name alone keeps hashCode consistent with equals; a null name hashes to 0.
        return name == null ? 0 : name.hashCode();
    }
}
