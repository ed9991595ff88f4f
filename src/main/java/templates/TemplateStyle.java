/*
 * Holds the styling values for a native ad template, filled in through the chained setters of
 * Builder. Every field starts at 0, which the class comment treats as keeping the template's own
 * value.
 */
package templates;

/**
 * Text colors and sizes and the background color of a native ad template. A size of 0 or an unset
 * color keeps the template's own.
 */
public class TemplateStyle {
    public int primaryTextColor;
    public float primaryTextSize;
    public int secondaryTextColor;
    public float secondaryTextSize;
    public int tertiaryTextColor;
    public float tertiaryTextSize;
    public int buttonTextColor;
    public int backgroundColor;

    public static class Builder {
        /**
         * The builder writes straight into this one instance. build returns it without copying, so
         * setter calls made after build also change the style already returned.
         */
        public TemplateStyle style = new TemplateStyle();

        public Builder primaryTextColor(int color) {
            style.primaryTextColor = color;
            return this;
        }

        public Builder primaryTextSize(float size) {
            style.primaryTextSize = size;
            return this;
        }

        public Builder secondaryTextColor(int color) {
            style.secondaryTextColor = color;
            return this;
        }

        public Builder secondaryTextSize(float size) {
            style.secondaryTextSize = size;
            return this;
        }

        public Builder tertiaryTextColor(int color) {
            style.tertiaryTextColor = color;
            return this;
        }

        public Builder tertiaryTextSize(float size) {
            style.tertiaryTextSize = size;
            return this;
        }

        public Builder buttonTextColor(int color) {
            style.buttonTextColor = color;
            return this;
        }

        public Builder backgroundColor(int color) {
            style.backgroundColor = color;
            return this;
        }

        /**
         * Repeated calls return the same object.
         */
        public TemplateStyle build() {
            return style;
        }
    }
}
