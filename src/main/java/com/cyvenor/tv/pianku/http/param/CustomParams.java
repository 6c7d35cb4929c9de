package com.cyvenor.tv.pianku.http.param;

import com.cyvenor.tv.base.network.RequestParameter;

import java.util.HashMap;

/**
 * Adds a caller-supplied map of extra entries on top of the common parameters; the public
 * constants give key names and a page size that callers can use when filling that map.
 */
public class CustomParams extends CommonParams {

    public static final String KEY_PC = "pc";
    public static final String KEY_PN = "pn";
    public static final String KEY_FSTLVLID = "fstlvlId";
    public static final int PRE_PAGE_COUNT = 60;

    private HashMap<String, String> mParameters = null;

    public CustomParams(HashMap<String, String> args) {
        // The map is kept by reference, so changes the caller makes to it later show up in the
        // next combineParams call.
        mParameters = args;
    }

    @Override
    public RequestParameter combineParams() {
        RequestParameter parameter = super.combineParams();
        parameter.putAll(mParameters);
        return parameter;
    }

}
