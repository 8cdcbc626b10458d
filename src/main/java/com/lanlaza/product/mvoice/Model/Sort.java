/*
 * Plain holder for one sort option: an int id, an int image value and a name, each readable and
 * replaceable through getters and setters.
 */
package com.lanlaza.product.mvoice.Model;

public class Sort {

    private int sortId;
    private int sortImage;
    private String sortName;

    /**
     * There is no no-argument constructor, so all three values must be supplied up front.
     */
    public Sort(int sortId, int sortImage, String sortName) {
        this.sortId = sortId;
        this.sortImage = sortImage;
        this.sortName = sortName;
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public int getSortImage() {
        return sortImage;
    }

    public void setSortImage(int sortImage) {
        this.sortImage = sortImage;
    }

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }
}
