/*
 * Works on bill identifiers and amounts through independent static methods that share no state.
 * isValidShenase checks the last digit as a modulo-11 check digit. getGhabzType maps the digit
 * before it to a label, and getPrice shortens an amount string.
 */
package com.cyvadex.utils;

public class Charge {
    public static boolean isValidShenase(String ShenaseGhabz) {

        // The lookahead keeps a lone "0", so "000" becomes "0". An empty input would give a
        // negative array size below.
        ShenaseGhabz = ShenaseGhabz.replaceFirst("^0+(?!$)", "");


        int[] weigths = new int[ShenaseGhabz.length() - 1];


        int r = 2;

        for (int i = weigths.length - 1; i >= 0; i--) {
            weigths[i] = r;
            r++;
            if (r == 8) r = 2;
        }

        r = 0;

        for (int i = weigths.length - 1; i >= 0; i--) {
            r = r + (Integer.parseInt(ShenaseGhabz.charAt(i) + "") * weigths[i]);
        }

        r = r - (11 * (r / 11));

        int k;

        // For "1236", the weights 4, 3 and 2 give 1*4 + 2*3 + 3*2 = 16, which leaves remainder 5.
        // So k is 6, which matches the last digit.
        if (r == 0 || r == 1) k = 0;
        else k = 11 - r;

        return k == Integer.parseInt(ShenaseGhabz.charAt(ShenaseGhabz.length() - 1) + "");

    }

    public static String getPrice(String price) {
        price = price.replaceFirst("^0+(?!$)", "");
        String royeKargezari = "";
        // Copies the first length-minus-5 characters, so "1250000" gives "12" and then "12000".
        // Amounts with fewer than six digits give "000".
        for (int i = price.length(); i >= 6; i--) {
            royeKargezari = royeKargezari + price.toCharArray()[price.length() - i];
        }
        royeKargezari = royeKargezari + "000";
        return royeKargezari;
    }

    public static String getGhabzType(String ShenaseGhabz) {
        String type;
        switch (ShenaseGhabz.charAt(ShenaseGhabz.length() - 2)) {
            case '1':
                type = "آب";
                break;
            case '2':
                type = "برق";
                break;
            case '3':
                type = "گاز";
                break;
            case '4':
                type = "تلفن ثابت";
                break;
            case '5':
                type = "تلفن همراه";
                break;
            case '6':
                type = "عوارض شهرداری";
                break;
            case '8':
                type = "سازمان مالیات";
                break;
            case '9':
                type = "جرایم راهنمایی رانندگی";
                break;
            default:
                type = "نا معتبر";
        }
        return type;
    }

}
