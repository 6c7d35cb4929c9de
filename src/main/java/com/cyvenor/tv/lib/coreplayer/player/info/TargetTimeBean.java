/*
 * Describes one watched point or span on the playback timeline, identified by tag, together with
 * the last reported position and which side of the point or span that position fell on. notifyType
 * selects the mode: 2 and 3 use the span from startTime to endTime, and any other value uses the
 * single targetTime. updateLastTimePosition stores a position and classifies it, and the isState
 * methods read that classification back. equals follows the same mode choice, and hashCode uses
 * the tag alone.
 */
package com.cyvenor.tv.lib.coreplayer.player.info;

/**
 * 描述：目标时间的bean
 */
public class TargetTimeBean {
    private int tag;
    private int notifyType;
    private int targetTime;
    private int startTime;
    private int endTime;

    private int lastTimeState;//上一个更新的时间处于当前比较的哪个区间：1 之前，2 区间内，3 之后

    private int lastTimePosition;
    private int matchType = 2;//最后用以判断对应的点是否生效的类型

    /**
     * The comparison is strict, so a position equal to targetTime is not before the target.
     */
    public boolean isBeforeTarget(int position) {
        return position < targetTime;
    }

    /**
     * Both ends are inclusive. With a start of 1000 and an end of 2000, positions 1000 and 2000
     * are both in range.
     */
    public boolean isInRange(int position) {
        return position >= startTime && position <= endTime;
    }

    /**
     * lastTimeState is 0 until the first update, so all three isState checks return false before
     * then.
     */
    public boolean isStateBefore() {
        return lastTimeState == 1;
    }

    public boolean isStateAfter() {
        return lastTimeState == 3;
    }

    public boolean isStateInside() {
        return lastTimeState == 2;
    }

    public int getLastTimePosition() {
        return lastTimePosition;
    }

    public void updateLastTimePosition(int lastTimePosition) {
        this.lastTimePosition = lastTimePosition;
        // In span mode with a start of 1000 and an end of 2000, 999 gives state 1, 1500 gives 2
        // and 2001 gives 3. Point mode only ever gives 1 or 3, and a position equal to targetTime
        // counts as after.
        switch (notifyType) {
            case 2:
            case 3:
                if (lastTimePosition < startTime) {
                    lastTimeState = 1;
                } else if (lastTimePosition > endTime) {
                    lastTimeState = 3;
                } else {
                    lastTimeState = 2;
                }
                break;
            default:
                if (lastTimePosition < targetTime) {
                    lastTimeState = 1;
                } else {
                    lastTimeState = 3;
                }
                break;
        }
    }

    public int getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getTargetTime() {
        return targetTime;
    }

    public void setTargetTime(int targetTime) {
        this.targetTime = targetTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getMatchType() {
        return matchType;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (!(obj instanceof TargetTimeBean)) {
            return result;
        }
        TargetTimeBean targetTimeBean = (TargetTimeBean) obj;
        if (this.tag == targetTimeBean.tag) {
            // Only the tag and the fields used by this object's mode are compared. notifyType,
            // matchType and the last-position state are ignored.
            switch (notifyType) {
                case 2:
                case 3:
                    return targetTimeBean.startTime == this.startTime && targetTimeBean.endTime == this.endTime;
                default:
                    return targetTimeBean.targetTime == this.targetTime;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // The hash uses the tag alone, which matches equals, because beans that are equal always
        // share a tag.
        return tag;
    }

    @Override
    public String toString() {
        return "TargetTimeBean{" +
                "tag=" + tag +
                ", notifyType=" + notifyType +
                ", targetTime=" + targetTime +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", lastTimeState=" + lastTimeState +
                ", lastTimePosition=" + lastTimePosition +
                ", matchType=" + matchType +
                '}';
    }
}
