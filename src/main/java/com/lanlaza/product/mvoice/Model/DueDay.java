package com.lanlaza.product.mvoice.Model;

/**
 * One due-days choice: the label shown to the user, the number of days and whether it is the
 * selected one.
 */
public class DueDay {

    private String day;
    private int value;
    private boolean selected;

    public DueDay(String day, int value, boolean selected) {
        this.day = day;
        this.value = value;
        this.selected = selected;
    }

    public String getDay() {
        return day;
    }

    public int getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
