/*
 * Reads and writes string entries of the "tvapp_app_message" store through ConfigUtils and logs
 * each access. resetStoredValues prunes that store down to the entries whose value equals a given
 * string. If any other entry exists, it clears the whole store and then writes the kept entries
 * back.
 */
package com.cyvenor.tv.appsetup;

import com.cyvenor.tv.base.core.ConfigUtils;
import com.cyvenor.tv.base.core.log.Logger;

import java.util.HashMap;
import java.util.Map;

public class PreferenceTools {
    public static String getStringValue(String key) {
        return readStringValue(key);
    }

    public static void resetStoredValues(String key) {
        Map<String, Object> allContent = (Map<String, Object>)ConfigUtils.getMap("tvapp_app_message");
        if (allContent != null) {
            boolean needResetFlag = false;
            Map<String, Object> needKeepValues = null;
            // Example: with entries a="x" and b="y" and key "x", a is kept and b sets the reset
            // flag, so the store is cleared and a="x" is written again. A null or non-String value
            // throws inside the try and also forces the reset.
            for (String temp : allContent.keySet()) {
                try {
                    String value = (String) allContent.get(temp);
                    // 保留
                    if(value.equals(key)){
                        if(needKeepValues == null){
                            needKeepValues = new HashMap<>();
                        }
                        needKeepValues.put(temp,value);
                    }else{
                        needResetFlag = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needResetFlag = true;
                }
            }
            // When every entry already matches, nothing is cleared and the kept values are only
            // written again.
            if (needResetFlag) {
                // 如果有不正常的值，则只要重置SharedPreferences文件即可
                ConfigUtils.clear((String)"tvapp_app_message");
            }
            if(needKeepValues != null){
                for(String temp : needKeepValues.keySet()){
                    setStringValue(temp,(String) needKeepValues.get(temp));
                }
            }
        }
    }

    public static void setStringValue(String key,String value){
        saveStringValue(key,value);
    }

    private static void saveStringValue(String key, String value) {
        Logger.d("SharePreferTools", "--->setStringValue value:" + value + ",key:" + key);
        ConfigUtils.put((String)"tvapp_app_message", (String)key, (Object)value);
    }

    private static String readStringValue(String key) {
        String value = ConfigUtils.get((String)"tvapp_app_message", (String)key, "");
        Logger.d("SharePreferTools", "--->getStringValue value:" + value + ",key:" + key);
        return value;
    }

}
