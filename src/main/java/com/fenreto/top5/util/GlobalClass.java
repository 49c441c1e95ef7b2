/*
 * Holds one shared, mutable static base URL for the remote database.
 */
package com.fenreto.top5.util;

public class GlobalClass {
    public static String base_url = "https://top5-database.example";
}
