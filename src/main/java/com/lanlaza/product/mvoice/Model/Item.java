/*
 * Holds one item's data: name, price, hsn, tax value, inclusive flag, description, unit,
 * quantities, discount fields and a trash flag. Three constructors fill different subsets of
 * these, and the rest stay at Java defaults. stockQuantity is set only through its setter. Four
 * static comparators sort by name, case-insensitively, or by itemPrice, ascending or descending,
 * and need a non-null value in the field they read. No method here computes a price, tax or
 * discount; each value is stored as given.
 */
package com.lanlaza.product.mvoice.Model;

import java.math.BigDecimal;
import java.util.Comparator;

public class Item {

    public static Comparator<Item> NameAsceComparator = new Comparator<Item>() {
        @Override
        public int compare(Item self, Item other) {
            // Ignores case, so "pen" and "Pen" compare equal. The descending variant swaps the
            // arguments rather than negating the result.
            return self.getItemName().compareToIgnoreCase(other.getItemName());
        }
    };

    public static Comparator<Item> NameDescComparator = new Comparator<Item>() {
        @Override
        public int compare(Item self, Item other) {
            return other.getItemName().compareToIgnoreCase(self.getItemName());
        }
    };

    public static Comparator<Item> AmountAsceComparator = new Comparator<Item>() {
        @Override
        public int compare(Item self, Item other) {
            // Compares itemPrice by value with scale ignored, so 5.5 equals 5.50 and sorts before
            // 12.
            return self.getItemPrice().compareTo(other.getItemPrice());
        }
    };

    public static Comparator<Item> AmountDescComparator = new Comparator<Item>() {
        @Override
        public int compare(Item self, Item other) {
            return other.getItemPrice().compareTo(self.getItemPrice());
        }
    };

    private int id;
    private String itemName;
    private BigDecimal itemPrice;
    private String hsn;
    private BigDecimal itemTax;
    private boolean isInclusive;
    /**
     * Kept separate from quantity; no constructor sets it.
     */
    private int stockQuantity;
    private String desc;
    private String unit;
    private int quantity;
    /**
     * discountInRupee, discount and discountAmount are independent stored values. Nothing in this
     * class derives discountAmount from discount or reads the flag.
     */
    private boolean discountInRupee;
    private BigDecimal discount;
    private BigDecimal discountAmount;
    private boolean trash;

    public Item() {
    }

    /**
     * Sets only id, name, price, hsn, tax, desc and trash. The quantity and discount fields keep
     * their defaults: 0, false or null.
     */
    public Item(int id, String itemName, BigDecimal itemPrice, String hsn, BigDecimal itemTax, String desc, boolean trash) {
        this.id = id;
        this.itemName = itemName;
        this.itemPrice = itemPrice;
        this.hsn = hsn;
        this.itemTax = itemTax;
        this.desc = desc;
        this.trash = trash;
    }

    /**
     * Leaves unit null and stockQuantity 0. Parameters run quantity, desc, then itemTax, whereas
     * the first constructor takes itemTax before desc, so positional arguments must follow each
     * signature exactly.
     */
    public Item(int id, String itemName, BigDecimal itemPrice, String hsn, int quantity, String desc, BigDecimal itemTax, boolean isInclusive, boolean discountInRupee, BigDecimal discount, BigDecimal discountAmount, boolean trash) {
        this.id = id;
        this.itemName = itemName;
        this.itemPrice = itemPrice;
        this.hsn = hsn;
        this.itemTax = itemTax;
        this.isInclusive = isInclusive;
        this.quantity = quantity;
        this.discountInRupee = discountInRupee;
        this.discount = discount;
        this.discountAmount = discountAmount;
        this.desc = desc;
        this.trash = trash;
    }

    /**
     * Matches the previous constructor but takes unit right after desc, so only stockQuantity
     * stays at 0.
     */
    public Item(int id, String itemName, BigDecimal itemPrice, String hsn, int quantity, String desc, String unit, BigDecimal itemTax, boolean isInclusive, boolean discountInRupee, BigDecimal discount, BigDecimal discountAmount, boolean trash) {
        this.id = id;
        this.itemName = itemName;
        this.itemPrice = itemPrice;
        this.hsn = hsn;
        this.itemTax = itemTax;
        this.isInclusive = isInclusive;
        this.desc = desc;
        this.unit = unit;
        this.quantity = quantity;
        this.discountInRupee = discountInRupee;
        this.discount = discount;
        this.discountAmount = discountAmount;
        this.trash = trash;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public BigDecimal getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(BigDecimal itemPrice) {
        this.itemPrice = itemPrice;
    }

    public String getHsn() {
        return hsn;
    }

    public void setHsn(String hsn) {
        this.hsn = hsn;
    }

    public BigDecimal getItemTax() {
        return itemTax;
    }

    public void setItemTax(BigDecimal itemTax) {
        this.itemTax = itemTax;
    }

    public boolean isInclusive() {
        return isInclusive;
    }

    public void setInclusive(boolean inclusive) {
        isInclusive = inclusive;
    }

    public int getStockQuantity() {
        return stockQuantity;
    }

    public void setStockQuantity(int stockQuantity) {
        this.stockQuantity = stockQuantity;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public boolean isDiscountInRupee() {
        return discountInRupee;
    }

    public void setDiscountInRupee(boolean discountInRupee) {
        this.discountInRupee = discountInRupee;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public boolean isTrash() {
        return trash;
    }

    public void setTrash(boolean trash) {
        this.trash = trash;
    }
}
