/*
 * Holds one request queue, created when the class is initialized and shared by every caller.
 */
package com.cyvenor.tv.base.network.multipart;

import com.android.volley.RequestQueue;

/**
 * 表单文件上传请求使用的队列
 */
public class MultipartVolley {
    private static final RequestQueue QUEUE = new RequestQueue();

    public static RequestQueue getRequestQueue() {
        return QUEUE;
    }
}
