/*
 * Serializable value for one quality option: an int stream id, an optional display name and a VIP
 * flag. When no name is given, getName fills it lazily from BitStream.getString(stream) and keeps
 * the result in the field. equals compares stream and name through getName, and clone copies all
 * three fields.
 */
package com.cyvenor.tv.sdk.playerframework.ui.model;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.sdk.playerframework.model.BitStream;

import java.io.Serializable;

public class QualityInfo implements Serializable {
    private int stream;
    private String name;
    private boolean isVip;

    public QualityInfo(int stream) {
        this.stream = stream;
    }

    public QualityInfo(int stream, boolean isVip) {
        this.stream = stream;
        this.isVip = isVip;
    }

    public QualityInfo(int stream, String name) {
        this.stream = stream;
        this.name = name;
    }

    public int getStream() {
        return stream;
    }

    public String getName() {
        // The first call with a null or empty name writes the derived name into the field.
        // toString reads the field directly, so it shows the name only once one is set or derived.
        if (StringUtils.isEmpty(name)) {
            name = BitStream.getString(stream);
        }
        return name;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean isVip) {
        this.isVip = isVip;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof QualityInfo)) {
            return false;
        }
        // Because equality goes through getName, a nameless instance is compared by its derived
        // name. isVip is not compared, so two infos differing only in VIP are equal.
        return getStream() == ((QualityInfo) o).getStream() && getName().equals(((QualityInfo) o).getName());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("QualityInfo{");
        sb.append("stream=");
        sb.append(stream);
        sb.append(", name='");
        sb.append(name);
        sb.append("\'");
        sb.append(", isVip='");
        sb.append(isVip);
        sb.append("\'");
        sb.append("}");
        return sb.toString();
    }
    
    @Override
    public QualityInfo clone() {
        // A new instance is built through the constructor and the VIP flag is copied after it.
        QualityInfo q = new QualityInfo(this.stream, this.name);
        q.setVip(this.isVip);
        return q;
    }
}
