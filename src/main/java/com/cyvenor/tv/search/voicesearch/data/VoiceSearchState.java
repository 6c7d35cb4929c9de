/*
 * Plain mutable holder for one voice-search state: a position, a text, and finished and enabled
 * flags, each with a getter and setter and no validation. Fields start as 0, null, false and
 * false.
 */
package com.cyvenor.tv.search.voicesearch.data;

public class VoiceSearchState {
    private int position;
    private String text;
    private boolean finished;
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
