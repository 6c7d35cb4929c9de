/*
 * Plain holder for one recommended item's image URL, jump URL, index in its data and scrid, with a
 * toString that prints all four.
 */
package com.cyvenor.tv.screensaver.recommend;

public class RecommendObject {
    public String imageUrl;
    public String jumpUrl;
    public int indexInData;
    public String scrid;

    @Override
    public String toString() {
        return "RecommendObject{" +
                "imageUrl='" + imageUrl + '\'' +
                ", jumpUrl='" + jumpUrl + '\'' +
                ", indexInData=" + indexInData +
                ", scrid='" + scrid + '\'' +
                '}';
    }
}
