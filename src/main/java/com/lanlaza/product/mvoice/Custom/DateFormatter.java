/*
 * Declares the DateFormatter class, which has no fields or methods.
 */
package com.lanlaza.product.mvoice.Custom;

public class DateFormatter {
}
