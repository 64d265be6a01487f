/*
 * Tests that a string is non-null and not blank after trimming.
 */
package com.talvalia.utils;

public class TextUtil {
    public static boolean isValidate(String str) {
        return str != null && !"".equals(str.trim());
    }
}
