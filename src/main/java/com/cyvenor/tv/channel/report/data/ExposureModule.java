/*
 * Holds one page module's exposure-report state: the layout template it is shown with, its display
 * index, its descriptive strings, and its report items grouped into sections, with one inner list
 * per section. The reporter keeps these sorted by module index and matches them to visible rows by
 * template identity.
 */
package com.cyvenor.tv.channel.report.data;

import com.cyvenor.tv.sdk.templateview.adapter.SectionItem;

import java.util.List;

/**
 * 曝光模型
 * 模板和数据的集合
 */

public class ExposureModule {
    private SectionItem template;//模板
    private int moduleIndex;
    private String moduleId;
    private String dataMode;
    private String moduleTitle;
    private String ottModuleType;
    /**
     * ModuleList<ModuleDataList<ReportItem>>
     */
    private List<List<? extends ReportItem>> itemLists;
    /**
     * Copied from the module bean; the reporter sends the extra recommended-video reports only for
     * modules where this is true.
     */
    private boolean recData;

    public SectionItem getTemplate() {
        return template;
    }

    public void setTemplate(SectionItem mTemplate) {
        this.template = mTemplate;
    }

    public int getModuleIndex() {
        return moduleIndex;
    }

    public void setModuleIndex(int moduleIndex) {
        this.moduleIndex = moduleIndex;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getDataMode() {
        return dataMode;
    }

    public void setDataMode(String dataMode) {
        this.dataMode = dataMode;
    }

    public String getModuleTitle() {
        return moduleTitle;
    }

    public void setModuleTitle(String moduleTitle) {
        this.moduleTitle = moduleTitle;
    }

    public String getOttModuleType() {
        return ottModuleType;
    }

    public void setOttModuleType(String ottModuleType) {
        this.ottModuleType = ottModuleType;
    }

    public List<List<? extends ReportItem>> getItemLists() {
        return itemLists;
    }

    public void setItemLists(List<List<? extends ReportItem>> itemLists) {
        this.itemLists = itemLists;
    }

    /**
     * Number of sections the template lays out, or 0 without a template; the reporter uses it to
     * bound section ranges and item counts.
     */
    public int getSectionCount() {
        return template == null ? 0 : template.getCount();
    }
    public boolean isRecData() {
        return recData;
    }

    public void setRecData(boolean recData) {
        this.recData = recData;
    }

    /**
     * Both overrides keep Object identity, so two modules with equal fields are still different
     * objects.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }
}
