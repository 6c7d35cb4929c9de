/*
 * Dispatches a URL to a method that is invoked reflectively. The caller fills the table through
 * registerAll with a list of provider classes, each contributing its getJMethodNames() map. Until
 * registerAll runs, the table is empty and open does nothing. Each key has the form
 * "URL##class##method", and only the size of its value list is used, as the expected argument
 * count. open scans keys, instantiates the matching class with its no-arg constructor, and invokes
 * the named method with the given arguments.
 */
package com.cyvenor.tv.lib.jumper.router;

import com.cyvenor.tv.base.core.StringUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MethodRouter {

    private static final String TAG = "Jumper/MethodRouter";

    /**
     * Only the size of each value list is read by open, to compare with the argument count; its
     * contents are never used.
     */
    private Map<String, List<String>> mRouterTable = new HashMap<String, List<String>>();

    private static MethodRouter instance;

    /**
     * A key must split into exactly these three "##"-separated parts; any other shape is skipped.
     */
    private static final int STR_LEN = 3;
    private static final int STR_URL_INDEX = 0;
    private static final int STR_PKG_INDEX = 1;
    private static final int STR_METHOD_INDEX = 2;

    private MethodRouter() {}

    public static MethodRouter getInstance() {
        if (instance == null) {
            instance = new MethodRouter();
        }
        return instance;
    }

    /**
     * Clears the table first, so a second call replaces the previous registrations rather than
     * adding to them.
     */
    public void registerAll(List<String> clsNames) {
        mRouterTable.clear();
        if (clsNames != null) {
            for (String clsName : clsNames) {
                try {
                    Class<?> classType = Class.forName(clsName);
                    Object object = classType.newInstance();
                    Map<String, List<String>> subMap = (Map<String, List<String>>) (classType
                            .getDeclaredMethod("getJMethodNames").invoke(object));
                    mRouterTable.putAll(subMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Example: a key "a/b##x.Foo##bar" with a two-element list matches open("a/b", p1, p2). The
     * split gives 3 parts, part 0 equals "a/b", and 2 equals 2, so a new x.Foo has bar(p1, p2)
     * invoked. Calling open("a/b") passes an empty array, not null, so it matches only a list of
     * size 0.
     */
    public void open(String urlWith, Object... params) {
        if (!StringUtils.isEmpty(urlWith)) {
            for (String key : mRouterTable.keySet()) {
                if (!StringUtils.isEmpty(key)) {
                    // key格式: URL##类名##方法名
                    String[] curItems = key.split("##");
                    if (curItems.length == STR_LEN && urlWith.equals(curItems[STR_URL_INDEX])) {
                        //URL 匹配,执行相应的逻辑
                        try {
                            Class<?> cls = Class.forName(curItems[STR_PKG_INDEX]);
                            // A fresh instance is created on every dispatch, so the target method
                            // sees no state kept from earlier calls.
                            Object propObj = cls.newInstance();
                            List<String> paramsList = mRouterTable.get(key);
                            boolean paramsFitFlag = false;
                            if ((paramsList == null && params == null)
                                    || (paramsList != null && params != null && paramsList.size() == params.length)) {
                                paramsFitFlag = true;
                            }
                            // When the counts differ, the scan continues, so another key with the
                            // same URL and a different argument count can still match.
                            if (paramsFitFlag) {
                                //参数长度匹配, 执行选中的方法
                                Method[] methods = cls.getDeclaredMethods();
                                // The first declared method with that name is invoked. Overloads
                                // are not told apart, and getDeclaredMethods returns methods in no
                                // particular order.
                                for (Method m : methods) {
                                    if (m.getName().equals(curItems[STR_METHOD_INDEX])) {
                                        m.invoke(propObj, params);
                                        return;
                                    }
                                }
                                // Once the count matches, the search ends here even when no method
                                // of that name exists.
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any reflective failure stops the whole scan, so later keys are not
                            // tried.
                            break;
                        }
                    }
                }
            }
        }

    }
}
