package com.lanlaza.product.mvoice.Model;

/**
 * One numbering series ("invoice", "quote" or "estimate"): the prefix, the next number to use and
 * the total length of a bill number, prefix included. The name hides java.lang.Number wherever
 * it is imported.
 */
public class Number {

    private int id;
    private String noFor;
    private String series;
    private int no;
    private int length;

    public Number() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNoFor() {
        return noFor;
    }

    public void setNoFor(String noFor) {
        this.noFor = noFor;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
