package com.cyvadex.utils;

/**
 * The steps the backup key passes through; each hands its input on unchanged.
 */
public class KeyTransform {

    /**
     * Every step returns its argument, so any chain of them yields its input, and null passes
     * through as null.
     */
    public static String rcdapp1(String s) {
        return s;
    }

    public static String rcdapp2(String s) {
        return s;
    }

    public static String rcdapp3(String s) {
        return s;
    }

    public static String rcdapp4(String s) {
        return s;
    }

    public static String rcdapp5(String s) {
        return s;
    }

    public static String rcdapp6(String s) {
        return s;
    }
}
