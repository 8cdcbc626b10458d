/*
 * Spells a rupee amount in English words using Indian crore, lakh and thousand grouping. convert
 * rounds the amount to paise, splits off the fraction, and sends the whole part and the paise to
 * rupeeToWord. rupeeToWord cuts a number into two-digit crore, lakh and thousand groups plus a
 * three-digit hundreds group. convertLessThanOneThousand spells each group from the two name
 * tables. The pieces carry padding spaces, which convert tidies with regexes at the end.
 */
package com.lanlaza.product.mvoice.Custom;

import android.util.Log;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class DecimalToWord {
    /**
     * Indexed by the tens digit. Each name starts with a space so pieces can be joined without
     * separators.
     */
    private static final String[] tensName = {
            "",
            " Ten",
            " Twenty",
            " Thirty",
            " Forty",
            " Fifty",
            " Sixty",
            " Seventy",
            " Eighty",
            " Ninety"
    };

    /**
     * Covers 0 to 19 because those numbers have their own names. Entry 0 is empty, so a zero unit
     * or remainder adds nothing.
     */
    private static final String[] numName = {
            "",
            " One",
            " Two",
            " Three",
            " Four",
            " Five",
            " Six",
            " Seven",
            " Eight",
            " Nine",
            " Ten",
            " Eleven",
            " Twelve",
            " Thirteen",
            " Fourteen",
            " Fifteen",
            " Sixteen",
            " Seventeen",
            " Eighteen",
            " Nineteen"
    };

    public static String convert(BigDecimal number) {
        String word = "";
        String rupee = "";
        String paise = "";

        // Rounded to paise as amounts are shown: 117.410 and 117.41 both give 41 ("Forty One Paise").
        number = number.setScale(2, RoundingMode.HALF_EVEN);
        // For 117.41, the floor is 117 and the difference is 0.41. After the setScale above the
        // scale is always 2, so moving the point right gives 41.
        BigDecimal bigFractionNumber = number.subtract(number.setScale(0, RoundingMode.FLOOR));
        int decimalPlace = number.scale();
        bigFractionNumber = bigFractionNumber.movePointRight(decimalPlace);
        int fractionNumber = bigFractionNumber.intValue();

        // longValue drops the fraction, so only the whole rupees are spelled here.
        rupee = rupeeToWord(number.longValue(), true);
        if (fractionNumber != 0) {
            paise = "And " + rupeeToWord(fractionNumber, false);
        }
        word = rupee + paise + "Only";

        // Worked example: 1234567.89 is built as " Twelve Lakh  Thirty Four Thousand  Five Hundred
        // Sixty Seven Rupees And  Eighty Nine Paise Only". The leading space is then stripped and
        // each double space between words collapses to one.
        word = word.replaceAll("^\\s+", "").replaceAll("\\b\\s{2,}\\b", " ");
        return word;
    }

    private static String rupeeToWord(long num, boolean rs) {
        if (num == 0) {
            return "";
        };
        // Zero-padding to nine digits fixes the slice positions. For example, 1234567 becomes
        // "001234567", giving crores 0, lakhs 12, thousands 34 and hundreds 567.
        DecimalFormat df = new DecimalFormat("000000000");
        String formatted = df.format(num);
        int crores = Integer.parseInt(formatted.substring(0,2));
        int lakhs = Integer.parseInt(formatted.substring(2, 4));
        int thousands = Integer.parseInt(formatted.substring(4, 6));
        int hundertens = Integer.parseInt(formatted.substring(6, 9));

        String croreStr = "";
        String lakhStr = "";
        String thousandStr = "";
        String hundredtensStr = "";
        croreStr = (crores != 0) ? convertLessThanOneThousand(crores) + " Crore " : "";
        lakhStr = (lakhs != 0) ? convertLessThanOneThousand(lakhs) + " Lakh " : "";

        thousandStr = (thousands != 0) ? convertLessThanOneThousand(thousands) + " Thousand " : "";
        // With rs set, " Rupees " is appended even when the hundreds group is zero, so 100000
        // reads "One Lakh Rupees". For paise, a zero group adds nothing.
        if (rs){
            hundredtensStr = ((hundertens != 0) ? convertLessThanOneThousand(hundertens) : "") + " Rupees ";
        }else{
            hundredtensStr = (hundertens != 0) ? convertLessThanOneThousand(hundertens) + " Paise " : "";
        }

        return croreStr + lakhStr + thousandStr + hundredtensStr;
    }

    private static String convertLessThanOneThousand(int number) {
        String soFar;
        // Remainders under 20 are looked up directly; otherwise units and tens are spelled
        // separately. For example, 115 gives " One Hundred Fifteen", 567 gives " Five Hundred
        // Sixty Seven", and 200 gives " Two Hundred".
        if (number % 100 < 20){
            soFar = numName[number % 100];
            number /= 100;
        }
        else {
            Log.e("DecimalToWord", "convertLessThanOneThousand: "+number);
            soFar = numName[number % 10];
            number /= 10;
            soFar = tensName[number % 10] + soFar;
            number /= 10;
        }
        if (number == 0) {
            return soFar;
        }
        else
            return numName[number] + " Hundred" + soFar;
    }
}
