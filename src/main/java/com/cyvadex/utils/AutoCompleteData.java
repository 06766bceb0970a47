/*
 * Keeps two append-only suggestion lists, phone numbers and person names, in the "autoComplete"
 * preferences file. Each list is stored as numbered keys such as phone_number0 and phone_number1,
 * plus a separate count key. add appends a value only when ckeckValue finds it absent, and get
 * rebuilds the list in insertion order from the count. add ignores any list name other than the
 * two known ones, and get returns null for it.
 */
package com.cyvadex.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AutoCompleteData {
    public static void add(Context ct, String t, String value) {
        SharedPreferences perf = ct.getSharedPreferences("autoComplete", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = perf.edit();
        // The duplicate check runs before anything is written, so adding "0912" twice leaves
        // countPhoneNumber at 1.
        if (ckeckValue(ct, t, value)) {
            switch (t) {
                case "charge_phone_number":
                    int phoneLenght = perf.getInt("countPhoneNumber", 0);
                    editor.putString("phone_number" + phoneLenght, value);
                    // The new key uses the old count as its index and then raises the count. With
                    // 2 numbers stored, the value goes to phone_number2 and the count becomes 3.
                    editor.putInt("countPhoneNumber", phoneLenght + 1);
                    // commit writes synchronously before returning, so a following get or
                    // ckeckValue sees the new value.
                    editor.commit();
                    break;
                case "cart_person_name":
                    int personLenght = perf.getInt("countPersonName", 0);
                    editor.putString("person_name" + personLenght, value);
                    editor.putInt("countPersonName", personLenght + 1);
                    editor.commit();
                    break;
            }
        }
    }

    public static boolean ckeckValue(Context ct, String t, String value) {
        SharedPreferences perf = ct.getSharedPreferences("autoComplete", Context.MODE_PRIVATE);

        switch (t) {
            case "charge_phone_number":
                int phoneLenght = perf.getInt("countPhoneNumber", 0);
                for (int i = 0; i < phoneLenght; i++) {
                    String a = perf.getString("phone_number" + i, "");
                    if (a.equals(value)) {
                        return false;
                    }
                }

                break;
            case "cart_person_name":
                int personLenght = perf.getInt("countPersonName", 0);
                for (int i = 0; i < personLenght; i++) {
                    String a = perf.getString("person_name" + i, "");
                    if (a.equals(value)) {
                        return false;
                    }
                }
                break;
        }
        return true;
    }

    public static String[] get(Context ct, String t) {
        SharedPreferences perf = ct.getSharedPreferences("autoComplete", Context.MODE_PRIVATE);
        switch (t) {
            case "charge_phone_number":
                int phoneLenght = perf.getInt("countPhoneNumber", 0);
                String[] phones = new String[phoneLenght];
                for (int i = 0; i < phones.length; i++) {
                    phones[i] = perf.getString("phone_number" + i, "");
                }

                return phones;
            case "cart_person_name":
                int personLenght = perf.getInt("countPersonName", 0);
                String[] persons = new String[personLenght];
                for (int i = 0; i < persons.length; i++) {
                    persons[i] = perf.getString("person_name" + i, "");
                }
                return persons;
        }

        return null;
    }
}
