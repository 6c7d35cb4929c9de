/*
 * Turns each query parameter of a uri into a string entry of a new Bundle; a uri with no query
 * gives an empty bundle.
 */
package com.cyvenor.tv.lib.jumper.burrow.factory;

import android.net.Uri;
import android.os.Bundle;

/**
 * query的每个键都以字符串放入bundle，重复的键只取第一个值
 */
public class DefaultJumpParam implements IJumpParam {

    @Override
    public Bundle getBundle(Uri uri) {
        Bundle bundle = new Bundle();
        for (String key : uri.getQueryParameterNames()) {
            bundle.putString(key, uri.getQueryParameter(key));
        }
        return bundle;
    }
}
