package model;

import android.text.TextUtils;

/**
 * A text together with the color it is shown in.
 */
public class TextModel{

    private final String text;

    /**
     * This is the color to apply to the previous text.
     */
    private final String color;


    /**
     * @return A builder that helps you create a TextModel.
     */
    public static Builder builder() {
        return new Builder();
    }


    public String getColor() {
        return color;
    }


    public String getText() {
        return text;
    }

    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof TextModel)) return false;
        TextModel other = (TextModel) obj;
        // Equal objects always have equal hashes, so a hash mismatch rules out equality before the
        // field checks.
        if (this.hashCode() != other.hashCode()) return false;
        if (text == null && other.text != null
                ||
                text != null && !text.equals(other.text)) return false;
        // Color is never null here, since build() rejects a null or empty color.
        if (!color.equals(other.color)) return false;
        return true;
    }

    public int hashCode() {
        // A null text adds nothing, so a model with null text hashes to its color's hash alone.
        return this.text == null ? color.hashCode() : this.text.hashCode() + color.hashCode();
    }


    private TextModel(String text, String color) {
        this.text = text;
        this.color = color;
    }


    /**
     * A builder that helps you create a TextModel
     */
    public static class Builder {
        private String text;
        private String color;

        public TextModel build() {
            // Null and empty colors both fail here; text may stay null.
            if(TextUtils.isEmpty(color)){
                throw new IllegalArgumentException("Text model must have a color");
            }
            return new TextModel(this.text, this.color);
        }


        public Builder setColor(String color) {
            this.color = color;
            return this;
        }


        public Builder setText(String text) {
            this.text = text;
            return this;
        }
    }
}
