/*
 * One option with a name and a checked flag, which defaults to false.
 */
package com.cyvenor.tv.channel.data.bean;

/**
 * 设置页的一个选项
 */
public class SetUpItemModel {
    private String name;
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Changes only this option; other options' flags are left untouched.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
