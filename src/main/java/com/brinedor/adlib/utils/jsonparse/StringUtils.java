package com.brinedor.adlib.utils.jsonparse;

public class StringUtils {

    /** Case-insensitive equality; two nulls are equal, a null and a string are not. */
    public static boolean isEqualsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
