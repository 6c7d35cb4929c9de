/*
 * Plain holder for one ranking. The int id defaults to 0, while the name and the ordered RankVideo
 * list stay null until set; each has a getter and setter.
 */
package com.cyvenor.tv.pianku.http.bean;

import java.util.List;

/**
 * 一个排行榜：c 是榜单 id，ctxt 是名称，body 是按名次排列的影片
 */
public class RankDataBean {

    private int c;

    private String ctxt;

    private List<RankVideo> body;

    public int getC() {
        return c;
    }

    public void setC(int c) {
        this.c = c;
    }

    public String getCtxt() {
        return ctxt;
    }

    public void setCtxt(String ctxt) {
        this.ctxt = ctxt;
    }

    public List<RankVideo> getBody() {
        return body;
    }

    public void setBody(List<RankVideo> body) {
        this.body = body;
    }
}
