/*
 * Converts between page-jump parameter objects and URI query data. buildUri hands a model's map
 * params to ServerBurrowTools to make a URI. parseParams goes the other way, feeding every query
 * pair into a model and returning its params. toParamMap reads a params object's own fields by
 * reflection into a string map.
 */
package com.cyvenor.tv.sdk.burrow.tvapp.util;

import android.net.Uri;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.lib.jumper.burrow.ServerBurrowTools;
import com.cyvenor.tv.sdk.burrow.tvapp.urimodel.BaseUriModel;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Set;

public class UriParamUtil {

    public static <T extends PageJumpParams> Uri buildUri(String schema, String jumpModuleType, String jumpType, BaseUriModel<T> model) {
        // A null model gives ServerBurrowTools a null map instead of failing here.
        return ServerBurrowTools.buildUri(schema, jumpModuleType, jumpType, model == null ? null : model.getMapParams());
    }

    public static HashMap<String, String> toParamMap(PageJumpParams bean) {
        if (bean == null) {
            return null;
        }
        HashMap<String, String> data = new HashMap<>();
        // getDeclaredFields returns only the fields declared on the bean's own class, so fields
        // inherited from PageJumpParams or other superclasses are left out. Private fields are
        // readable after setAccessible.
        Field fs[] = bean.getClass().getDeclaredFields();
        for (int i = 0; i < fs.length; i++) {
            Field f = fs[i];
            f.setAccessible(true);
            // Types are compared by class name. A String field is added only when it is non-null
            // and non-empty, so "" is skipped.
            if (f.getType().getName().equals(String.class.getName())) {
                try {
                    if (f.get(bean) != null && !StringUtils.isEmpty(f.get(bean).toString())) {
                        data.put(f.getName(), (String) f.get(bean));
                    }
                } catch (Exception e) {
                    // A failing read skips that field only; the rest of the map is still built.
                    e.printStackTrace();
                }
            } else if (f.getType().getName().equals(Integer.class.getName()) || f.getType().getName().equals("int")
                    || f.getType().getName().equals(Boolean.class.getName()) || f.getType().getName().equals("boolean")
                    || f.getType().getName().equals(Long.class.getName()) || f.getType().getName().equals("long")) {
                try {
                    Object v = f.get(bean);
                    if (v != null) {
                        data.put(f.getName(), String.valueOf(v));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    public static <T extends PageJumpParams> T parseParams(Uri uri, BaseUriModel<T> model) {
        // Returns null when uri or model is null. Otherwise it returns the model's params, even
        // when the URI has no query.
        if (uri == null || model == null) {
            return null;
        }
        Set<String> parameters = uri.getQueryParameterNames();
        if (parameters != null && !parameters.isEmpty()) {
            for (String key : parameters) {
                // getQueryParameter gives the decoded first value of a repeated key, so ?a=1&a=2
                // sets a to "1"; the name set holds each key once.
                String value = uri.getQueryParameter(key);
                model.setValue(key, value);
            }
        }
        return model.getParams();
    }
}
