package com.sysaren.linkme.immutable.utils;

public class StringUtil {

    /**
     * Removes every whitespace character. Null stays null.
     */
    public static String filterSpace(String str) {
        return str != null ? str.replaceAll("\\s", "") : null;
    }
}
