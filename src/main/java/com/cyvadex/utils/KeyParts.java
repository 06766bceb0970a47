/*
 * Supplies ten fixed text fragments, one per method, and each method returns the same literal on
 * every call. Nothing here joins them; the caller sets the order, so changing any fragment or the
 * order of the calls changes the resulting key.
 */
package com.cyvadex.utils;

/**
 * Pieces of the backup encryption key, joined in order by the caller.
 */
public class KeyParts {

    public static String rcdapp1() {
        return "k7%";
    }

    public static String rcdapp2() {
        return "@d";
    }

    public static String rcdapp3() {
        return "bN6";
    }

    public static String rcdapp4() {
        return "cH";
    }

    public static String rcdapp5() {
        return "4aV";
    }

    public static String rcdapp6() {
        return "q@F";
    }

    public static String rcdapp7() {
        return "SV";
    }

    public static String rcdapp8() {
        return "8yW";
    }

    public static String rcdapp9() {
        return "fO";
    }

    public static String rcdapp10() {
        return "zIR";
    }
}
