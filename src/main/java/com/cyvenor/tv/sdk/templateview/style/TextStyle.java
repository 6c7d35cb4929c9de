/*
 * Immutable text settings for a label such as an item's corner tag; the shorter constructors fill
 * in a size of 15 and a gravity of -1.
 */
package com.cyvenor.tv.sdk.templateview.style;

public class TextStyle {

    private int id;

    private String text;

    private float size;
    
    private int gravity;
    
    private int color;
    
    public TextStyle(int id, String text, int color) {
        this(id, text, 15f, color);
    }
    
    public TextStyle(int id, String text, float size, int color) {
        this(id, text, size, -1, color);
    }

    /**
     * Only id, text and color have getters; size and gravity are stored but never read in this
     * class.
     */
    public TextStyle(int id, String text, float size, int gravity, int color) {
        super();
        this.id = id;
        this.text = text;
        this.size = size;
        this.gravity = gravity;
        this.color = color;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }
}
