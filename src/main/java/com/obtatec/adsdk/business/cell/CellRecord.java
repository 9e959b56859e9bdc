package com.obtatec.adsdk.business.cell;

/**
 * Base for the cell records: holds the first output field, text, defaulting to "", whose setters
 * ignore null and Integer.MAX_VALUE; subclasses append their own fields in toString.
 */
public abstract class CellRecord {

    private String text = "";

    public String getText() {
        return this.text;
    }

    public void setTextFromInt(int value) {
        if (value != Integer.MAX_VALUE) {
            text = String.valueOf(value);
        }
    }

    public void setText(String value) {
        if (value != null) {
            text = value;
        }
    }

    @Override
    abstract public String toString();
}
