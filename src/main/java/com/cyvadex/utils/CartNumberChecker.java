/*
 * Checks a card number with the Luhn checksum over exactly its first 16 characters.
 */
package com.cyvadex.utils;

public class CartNumberChecker {
    public static boolean checkCartDigit(String cardNum) {
        char[] cardDigits = cardNum.toCharArray();
        int zarib;
        int sum = 0;
        boolean check = false;
        for (int i = 0; i < 16; i++) {
            // Zarib
            if (i % 2 == 0)
                zarib = 2;
            else
                zarib = 1;
            int temp = zarib * Integer.parseInt(cardDigits[i] + "");

            // A doubled digit such as 7 gives 14, which becomes 5 here. The number passes when the
            // total is a multiple of 10.
            if (temp > 9) temp = temp - 9;
            sum = sum + temp;
        }
        if (sum % 10 == 0) {
            check = true;
        }
        return check;
    }
}
