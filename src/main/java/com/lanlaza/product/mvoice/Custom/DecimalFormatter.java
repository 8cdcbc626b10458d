/*
 * Formats a BigDecimal with at most two decimals. DecimalFormat uses only the last grouping
 * interval, so 1234567.5 gives "1,234,567.5".
 */
package com.lanlaza.product.mvoice.Custom;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class DecimalFormatter {
    public static String format(BigDecimal value){
        DecimalFormat decimalFormat = new DecimalFormat("##,##,##,##,###.##");
        String formatted = decimalFormat.format(value);
        return formatted;
    }

}
