package com.cyvadex.utils;

/**
 * The store the app is published in: "bazaar", "myket" or "iranapps".
 */
public class Market {
    /**
     * This field is not final, so callers read it at run time rather than having it inlined.
     */
    public static String marcket = "bazaar";
}
