/*
 * Holds two international dialling prefix strings, readable only inside this package.
 */
package com.cyvadex.utils;

public class CountryCode {
    static String getCode1 = "+98";
    static String getCode2 = "0098";
}
