package com.lanlaza.product.mvoice.Model;

/**
 * One date format choice: the example shown to the user, the SimpleDateFormat pattern and
 * whether it is the selected one.
 */
public class DateFormat {

    private String date;
    private String value;
    private boolean selected;

    public DateFormat(String date, String value, boolean selected) {
        this.date = date;
        this.value = value;
        this.selected = selected;
    }

    public String getDate() {
        return date;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
