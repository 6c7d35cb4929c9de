/*
 * Holds the list of PatchBean entries together with the two ids used for rollback.
 */
package com.cyvenor.nunai.hotfix.model;

import java.util.List;

/**
 * 补丁策略：可用补丁，以及回滚的基准版本和目标补丁
 */
public class PatchsBean {
    public List<PatchBean> patchs;
    public String rollBackToId;
    public String rollBackBaseId;
}
