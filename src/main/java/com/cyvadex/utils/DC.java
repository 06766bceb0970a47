/*
 * Seeds a fresh install. excute writes one bank row for each BANKS entry into App.DB inside a
 * single transaction. initSetting stores the default login type and two dialog flags in the
 * application_setting preferences. Neither method checks what is already stored, so a second
 * excute adds all 25 banks again and a second initSetting overwrites any settings the user
 * changed.
 */
package com.cyvadex.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * First-run data: the bank rows and the first settings.
 */
public class DC {

    // name, card prefix, USSD, logo drawable, card drawable
    private static final String[][] BANKS = {
            {"ملی ایران", "603799", "*717#", "bank_melli", "card_melli"},
            {"سپه", "589210", "", "bank_sepah", "card_sepah"},
            {"ملت", "610433", "*720#", "bank_mellat", "card_mellat"},
            {"تجارت", "627353", "*724#", "bank_tejarat", "card_tejarat"},
            {"صادرات ایران", "603769", "*719#", "bank_saderat", "card_saderat"},
            {"کشاورزی", "603770", "", "bank_keshavarzi", "card_keshavarzi"},
            {"مسکن", "628023", "", "bank_maskan", "card_maskan"},
            {"رفاه کارگران", "589463", "", "bank_refah", "card_refah"},
            {"پارسیان", "622106", "", "bank_parsian", "card_parsian"},
            {"پاسارگاد", "502229", "", "bank_pasargad", "card_pasargad"},
            {"سامان", "621986", "", "bank_saman", "card_saman"},
            {"اقتصاد نوین", "627412", "", "bank_eghtesad_novin", "card_eghtesad_novin"},
            {"سینا", "639346", "", "bank_sina", "card_sina"},
            {"شهر", "502806", "", "bank_shahr", "card_shahr"},
            {"دی", "502938", "", "bank_dey", "card_dey"},
            {"پست بانک ایران", "627760", "", "bank_post", "card_post"},
            {"توسعه تعاون", "502908", "", "bank_tosee_taavon", "card_tosee_taavon"},
            {"کارآفرین", "627488", "", "bank_karafarin", "card_karafarin"},
            {"آینده", "636214", "", "bank_ayandeh", "card_ayandeh"},
            {"سرمایه", "639607", "", "bank_sarmayeh", "card_sarmayeh"},
            {"قرض‌الحسنه رسالت", "504172", "", "bank_resalat", "card_resalat"},
            {"گردشگری", "505416", "", "bank_gardeshgari", "card_gardeshgari"},
            {"ایران زمین", "505785", "", "bank_iran_zamin", "card_iran_zamin"},
            {"صنعت و معدن", "627961", "", "bank_sanat_madan", "card_sanat_madan"},
            {"توسعه صادرات", "627648", "", "bank_tosee_saderat", "card_tosee_saderat"},
    };

    /**
     * Rows go in array order, so on an empty table getBankList, which sorts by id, returns the
     * banks in the order listed above. The tests use this when they take entries 0 and 2.
     */
    public static void excute() {
        App.DB.beginTransaction();
        // If anything throws before setTransactionSuccessful, endTransaction in the finally block
        // rolls the transaction back and none of the rows are kept.
        try {
            for (String[] bank : BANKS) {
                ContentValues values = new ContentValues();
                values.put("name", bank[0]);
                values.put("pishShomare", bank[1]);
                // Columns without a seed value get empty strings, not null. SmsReceiver splits
                // smsNumbers on commas and skips the single empty entry that this gives, so a
                // seeded bank matches no sender until its numbers are set.
                values.put("phoneNumber", "");
                // Index 2 is the USSD code, which is empty for most entries. The logo and card
                // drawable names follow at indexes 3 and 4.
                values.put("ussd", bank[2]);
                values.put("smsNumbers", "");
                values.put("receivingLink", "");
                values.put("transferLink", "");
                values.put("image", bank[3]);
                values.put("cardImage", bank[4]);
                // Stored as the text "true" rather than as a flag. dbQuery reads it back as a
                // string.
                values.put("smsProtect", "true");
                values.put("shebaLink", "");
                App.DB.insert("bank", null, values);
            }
            App.DB.setTransactionSuccessful();
        } finally {
            App.DB.endTransaction();
        }
    }

    public static void initSetting(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("application_setting", Context.MODE_PRIVATE).edit();
        editor.putString("login_type", "pin");
        editor.putBoolean("exit_dialog", true);
        editor.putBoolean("cart_preview", true);
        // commit writes synchronously, so the defaults are on disk before this method returns.
        editor.commit();
    }
}
