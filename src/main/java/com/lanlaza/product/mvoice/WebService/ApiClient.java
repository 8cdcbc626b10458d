/*
 * Holds one public constant: a plain HTTP base address ending in a slash.
 */
package com.lanlaza.product.mvoice.WebService;

public class ApiClient {
    public static final String BASE_URL = "http://api.example/";
}
