/*
 * Supplies extra key-value pairs, as a map, to add to a patch query.
 */
package com.cyvenor.nunai.hotfix.network;

import java.util.Map;

/**
 * 补丁查询附加的公共参数
 */
public interface IReqPublicParams {

    Map<String, String> getPublicReqParamsMap();
}
