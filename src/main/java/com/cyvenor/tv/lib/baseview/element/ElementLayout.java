/*
 * Plain mutable record of size, gravity, margins and padding for one element, filled in through a
 * fluent builder. ViewElement.measure reads width and height, where
 * ViewGroup.LayoutParams.MATCH_PARENT or WRAP_CONTENT stand for the parent's size or the wrapped
 * size. UnionElementView.drawElement reads gravity and margins to place the element, and
 * TextElement reads the paddings to size and offset its text. The fields are public and can be
 * edited after build; the element must then be measured again before the change shows.
 */
package com.cyvenor.tv.lib.baseview.element;

public class ElementLayout {
    public int width;
    public int height;
    /**
     * Position code switched on in UnionElementView.drawElement; any value it does not list,
     * including the default 0, places the element at the top left, offset by marginLeft and
     * marginTop.
     */
    public int gravity;
    public int marginLeft;
    public int marginRight;
    public int marginTop;
    public int marginBottom;
    /**
     * Among the shown elements only TextElement reads the paddings; placement in the host ignores
     * them.
     */
    public int paddingLeft;
    public int paddingRight;
    public int paddingTop;
    public int paddingBottom;

    public static class Builder {
        /**
         * Every value starts at 0, so a width or height left unset gives a zero-sized element
         * unless it is set to a LayoutParams constant.
         */
        private int width = 0;
        private int height = 0;
        private int gravity;
        private int marginLeft;
        private int marginRight;
        private int marginTop;
        private int marginBottom;
        private int paddingLeft;
        private int paddingRight;
        private int paddingTop;
        private int paddingBottom;

        public ElementLayout.Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public ElementLayout.Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public ElementLayout.Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public ElementLayout.Builder setMarginLeft(int marginLeft) {
            this.marginLeft = marginLeft;
            return this;
        }

        public ElementLayout.Builder setMarginRight(int marginRight) {
            this.marginRight = marginRight;
            return this;
        }

        public ElementLayout.Builder setMarginTop(int marginTop) {
            this.marginTop = marginTop;
            return this;
        }

        public ElementLayout.Builder setMarginBottom(int marginBottom) {
            this.marginBottom = marginBottom;
            return this;
        }

        public ElementLayout.Builder setPaddingLeft(int paddingLeft) {
            this.paddingLeft = paddingLeft;
            return this;
        }

        public ElementLayout.Builder setPaddingRight(int paddingRight) {
            this.paddingRight = paddingRight;
            return this;
        }

        public ElementLayout.Builder setPaddingTop(int paddingTop) {
            this.paddingTop = paddingTop;
            return this;
        }

        /**
         * Copies each builder value into a new instance, so one builder can produce several
         * independent layouts and later setter calls do not change layouts already built.
         */
        public ElementLayout build() {
            ElementLayout layoutInfo = new ElementLayout();
            layoutInfo.width = this.width;
            layoutInfo.height = this.height;
            layoutInfo.gravity = this.gravity;
            layoutInfo.marginTop = this.marginTop;
            layoutInfo.marginRight = this.marginRight;
            layoutInfo.marginBottom = this.marginBottom;
            layoutInfo.marginLeft = this.marginLeft;
            layoutInfo.paddingLeft = this.paddingLeft;
            layoutInfo.paddingRight = this.paddingRight;
            layoutInfo.paddingTop = this.paddingTop;
            layoutInfo.paddingBottom = this.paddingBottom;
            return layoutInfo;
        }
    }
}
