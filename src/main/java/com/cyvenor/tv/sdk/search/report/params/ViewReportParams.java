/*
 * Builds exposure report parameters from a server-issued rpt string, using act tvappview. The
 * constructor parses rpt into a key/value map once, and each combineParams call puts those pairs,
 * then act and bid, and finally delegates to the inherited combineParams.
 */
package com.cyvenor.tv.sdk.search.report.params;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.sdk.reporter.params.BaseParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 搜索模块后台曝光PV埋点
 */
public class ViewReportParams extends BaseParams {

    private static final String STR_SYMBOL_AND = "&"; // 与符号

    private static final String STR_SYMBOL_EQUALS = "="; // 等号

    protected static final String FIELD_ACT = "act"; // 动作

    private static final String FIELD_BID = "bid";

    private static final String VALUE_BID = "3.2.23";

    private static final String VALUE_ACT = "tvappview";

    private Map<String, String> mParamMap; // 上报参数

    public ViewReportParams(String rpt) {
        mParamMap = parseRpt(rpt);
    }

    @Override
    public RequestParameter combineParams() {
        if (mParamMap != null) {
            putAll(mParamMap);
        }

        // Written after the parsed map, so these two constants come last.
        put(FIELD_ACT, VALUE_ACT);

        put(FIELD_BID, VALUE_BID);

        return super.combineParams();
    }

    /**
     * Extra = pieces are dropped and repeated keys keep their last value, since HashMap.put
     * replaces them. For example, "x=1=2&y=3&y=4" gives {x=1, y=4}. A null or empty rpt gives an
     * empty map, not null.
     */
    private Map<String, String> parseRpt(String rpt) {
        Map<String, String> paramMap = new HashMap<String, String>();

        if (!StringUtils.isEmpty(rpt)) {
            String[] fields = rpt.split(STR_SYMBOL_AND);
            for (String field : fields) {
                if (!StringUtils.isEmpty(field)) {
                    String[] keyValue = field.split(STR_SYMBOL_EQUALS);
                    if (keyValue.length > 1) {
                        paramMap.put(keyValue[0], keyValue[1]);
                    }
                }
            }
        }

        return paramMap;
    }
}
