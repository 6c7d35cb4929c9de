/*
 * Carries the parameters of one search request between Android components as a Parcelable: search
 * key, voice result, raw input, final and previous query, and suggestion details. Callers fill it
 * through setters. writeToParcel flattens the nine strings in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.cyvenor.tv.search.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SearchIntent 参数
 */
@Deprecated
public class SearchIntentBean implements Parcelable {

    private String searchKey;

    /**
     * 语音结果数据
     */
    private String searchVoiceKey;

    private String input;

    /**
     * 最终搜索词
     */
    private String query;

    /**
     * 上一次搜索词
     */
    private String lastQuery;

    /**
     * The suggestion fields are all strings, including the position and count below, so nothing
     * here checks that they are numeric.
     */
    private String sug;

    /**
     * 联想词位置
     */
    private String sugidx;

    private String sofrom;

    /**
     * 联想词数量
     */
    private String sugCount;

    public SearchIntentBean() {
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public String getSearchVoiceKey() {
        return searchVoiceKey;
    }

    public void setSearchVoiceKey(String searchVoiceKey) {
        this.searchVoiceKey = searchVoiceKey;
    }

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getLastQuery() {
        return lastQuery;
    }

    public void setLastQuery(String lastQuery) {
        this.lastQuery = lastQuery;
    }

    public String getSug() {
        return sug;
    }

    public void setSug(String sug) {
        this.sug = sug;
    }

    public String getSugidx() {
        return sugidx;
    }

    public void setSugidx(String sugidx) {
        this.sugidx = sugidx;
    }

    public String getSofrom() {
        return sofrom;
    }

    public void setSofrom(String sofrom) {
        this.sofrom = sofrom;
    }

    public String getSugCount() {
        return sugCount;
    }

    public void setSugCount(String sugCount) {
        this.sugCount = sugCount;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in declaration order, and the Parcel constructor must read them in
        // exactly this order. Adding, removing or moving a field means changing both methods
        // together, or every later value lands in the wrong field.
        dest.writeString(this.searchKey);
        dest.writeString(this.searchVoiceKey);
        dest.writeString(this.input);
        dest.writeString(this.query);
        dest.writeString(this.lastQuery);
        dest.writeString(this.sug);
        dest.writeString(this.sugidx);
        dest.writeString(this.sofrom);
        dest.writeString(this.sugCount);
    }

    protected SearchIntentBean(Parcel in) {
        // Mirrors writeToParcel: each readString takes the next value, so this sequence must stay
        // identical to the writes. Null fields come back as null, since Parcel string writes and
        // reads carry null.
        this.searchKey = in.readString();
        this.searchVoiceKey = in.readString();
        this.input = in.readString();
        this.query = in.readString();
        this.lastQuery = in.readString();
        this.sug = in.readString();
        this.sugidx = in.readString();
        this.sofrom = in.readString();
        this.sugCount = in.readString();
    }

    /**
     * Required by the Parcelable contract; the framework uses it to rebuild single instances and
     * arrays when the bean is unparcelled.
     */
    public static final Creator<SearchIntentBean> CREATOR = new Creator<SearchIntentBean>() {
        @Override
        public SearchIntentBean createFromParcel(Parcel source) {
            return new SearchIntentBean(source);
        }

        @Override
        public SearchIntentBean[] newArray(int size) {
            return new SearchIntentBean[size];
        }
    };
}
