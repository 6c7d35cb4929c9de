/*
 * Keeps request parameters twice: in the inherited key/value map and as a list of multipart parts
 * built as values arrive. Text values become string parts and putFile adds a file part.
 * combinePartParams returns the live list, not a copy.
 */
package com.cyvenor.tv.base.network.multipart;

import com.android.internal.http.multipart.FilePart;
import com.android.internal.http.multipart.Part;
import com.android.internal.http.multipart.StringPart;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.network.RequestParameter;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MultipartParams extends RequestParameter {

    private List<Part> partList = new CopyOnWriteArrayList<>();

    // 合并参数
    public List<Part> combinePartParams() {
        return partList;
    }

    @Override
    public String put(String key, Object value) {
        return put(key, value.toString());
    }

    @Override
    public String put(String key, String value) {
        putStr(key, value);
        return super.put(key, value);
    }

    public void putFile(String key, String filePath){
        if (StringUtils.isStringEmpty(key) || StringUtils.isStringEmpty(filePath)) {
            return;
        }
        super.put(key, filePath);
        try {
            // If FilePart rejects the file with FileNotFoundException, the path stays in the map
            // but no part is added.
            partList.add(new FilePart(key, new File(filePath)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void putStr(String key, String value) {
        if (StringUtils.isStringEmpty(key)) {
            return;
        }
        if (StringUtils.isStringEmpty(value)) {
            value = "";
        }
        // Each call appends a part, so a repeated key yields repeated parts. An empty value is
        // sent as an empty string, while an empty key adds no part even though the caller still
        // stores it in the map.
        partList.add(new StringPart(key, value));
    }
}
