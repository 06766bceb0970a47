/*
 * Maps the card, bank and sms tables of App.DB to and from model objects. Each reader runs a query
 * and hands the cursor to a private builder, which makes one model per row and closes the cursor.
 * Cards and messages are written through one ContentValues helper each, so their insert and update
 * write the same columns. An insert copies the new row id into the model, and later update and
 * delete calls match on that id. Lists are sorted by id, except messages, which come highest id
 * first.
 */
package com.cyvadex.utils;

import android.content.ContentValues;
import android.database.Cursor;

import com.cyvadex.models.Bank;
import com.cyvadex.models.Card;
import com.cyvadex.models.Sms;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries over the tables of DB, on the database App opens.
 */
public class dbQuery {

    // ---------- card ----------

    public static List<Card> getCardList() {
        // A null column list selects every column. The builders need this because they look up
        // each column by name.
        return cardList(App.DB.query("card", null, null, null, null, null, "id"));
    }

    public static List<Card> getCardListWithPersonName(String personName) {
        return cardList(App.DB.query("card", null, "personName = ?", new String[]{personName}, null, null, "id"));
    }

    public static Card getCardWithId(String id) {
        List<Card> cards = cardList(App.DB.query("card", null, "id = ?", new String[]{id}, null, null, null));
        // Returns null, not an empty Card, when no row has the given id.
        return cards.isEmpty() ? null : cards.get(0);
    }

    public static int getCardCount() {
        Cursor cursor = App.DB.rawQuery("SELECT COUNT(*) FROM card", null);
        // COUNT(*) always yields exactly one row, even for an empty table, so moveToFirst lands on
        // it and the count is 0 in that case.
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    public static void cardSave(Card card) {
        // insert returns the new row id, or -1 if the row could not be written. Either value
        // becomes the card's id, which cardUpdate and deleteCard later match on.
        card.setId(App.DB.insert("card", null, cardValues(card)));
    }

    public static void cardUpdate(Card card) {
        // A card whose id matches no row, such as one that was never saved, changes nothing and
        // raises no error.
        App.DB.update("card", cardValues(card), "id = ?", new String[]{String.valueOf(card.getId())});
    }

    public static void deleteCard(long id) {
        App.DB.delete("card", "id = ?", new String[]{String.valueOf(id)});
    }

    private static ContentValues cardValues(Card card) {
        ContentValues values = new ContentValues();
        values.put("cartNumber", card.getCartNumber());
        values.put("personName", card.getPersonName());
        values.put("personNumber", card.getPersonNumber());
        values.put("hesabNumber", card.getHesabNumber());
        values.put("shebaNumber", card.getShebaNumber());
        values.put("shobe", card.getShobe());
        values.put("cvv2", card.getCvv2());
        values.put("date", card.getDate());
        // textColor is stored as decimal text, and cardList turns it back with Integer.parseInt.
        // For example, Color.BLACK is stored as "-16777216" and read back as the same int.
        values.put("textColor", String.valueOf(card.getTextColor()));
        values.put("bank_id", card.getBank_id());
        return values;
    }

    private static List<Card> cardList(Cursor c) {
        List<Card> cards = new ArrayList<>();
        // A fresh cursor sits before the first row, so moveToNext visits every row, and an empty
        // result gives an empty list.
        while (c.moveToNext()) {
            // Columns are found by name on each row, so their order in the table does not matter.
            // A textColor value that is null or not a number makes parseInt throw, and the whole
            // list fails.
            cards.add(new Card(c.getLong(c.getColumnIndex("id")),
                    c.getString(c.getColumnIndex("cartNumber")),
                    c.getString(c.getColumnIndex("personName")),
                    c.getString(c.getColumnIndex("personNumber")),
                    c.getString(c.getColumnIndex("hesabNumber")),
                    c.getString(c.getColumnIndex("shebaNumber")),
                    c.getString(c.getColumnIndex("shobe")),
                    c.getString(c.getColumnIndex("cvv2")),
                    c.getString(c.getColumnIndex("date")),
                    Integer.parseInt(c.getString(c.getColumnIndex("textColor"))),
                    c.getLong(c.getColumnIndex("bank_id"))));
        }
        // The builder closes the cursor it is given, so each caller hands over a fresh query and
        // does not touch the cursor afterwards.
        c.close();
        return cards;
    }

    // ---------- bank ----------

    public static List<Bank> getBankList() {
        return bankList(App.DB.query("bank", null, null, null, null, null, "id"));
    }

    public static Bank getBankWithId(long id) {
        List<Bank> banks = bankList(App.DB.query("bank", null, "id = ?", new String[]{String.valueOf(id)}, null, null, null));
        // Returns null when no bank has the id.
        return banks.isEmpty() ? null : banks.get(0);
    }

    /**
     * Every bank column is written, matched by id, so a Bank read through getBankList with one
     * field changed is stored back whole. The column set is the same one DC.excute seeds.
     */
    public static void bankUpdate(Bank bank) {
        ContentValues values = new ContentValues();
        values.put("name", bank.getName());
        values.put("pishShomare", bank.getPishShomare());
        values.put("phoneNumber", bank.getPhoneNumber());
        values.put("ussd", bank.getUssd());
        values.put("smsNumbers", bank.getSmsNumbers());
        values.put("receivingLink", bank.getReceivingLink());
        values.put("transferLink", bank.getTransferLink());
        values.put("image", bank.getImage());
        values.put("cardImage", bank.getCardImage());
        values.put("smsProtect", bank.getsmsProtect());
        values.put("shebaLink", bank.getShebaLink());
        App.DB.update("bank", values, "id = ?", new String[]{String.valueOf(bank.getId())});
    }

    private static List<Bank> bankList(Cursor c) {
        List<Bank> banks = new ArrayList<>();
        while (c.moveToNext()) {
            // The Bank constructor takes no id, so the id is set from the row right after
            // construction.
            Bank bank = new Bank(c.getString(c.getColumnIndex("name")),
                    c.getString(c.getColumnIndex("pishShomare")),
                    c.getString(c.getColumnIndex("phoneNumber")),
                    c.getString(c.getColumnIndex("ussd")),
                    c.getString(c.getColumnIndex("smsNumbers")),
                    c.getString(c.getColumnIndex("receivingLink")),
                    c.getString(c.getColumnIndex("transferLink")),
                    c.getString(c.getColumnIndex("image")),
                    c.getString(c.getColumnIndex("cardImage")),
                    c.getString(c.getColumnIndex("smsProtect")),
                    c.getString(c.getColumnIndex("shebaLink")));
            bank.setId(c.getLong(c.getColumnIndex("id")));
            banks.add(bank);
        }
        c.close();
        return banks;
    }

    // ---------- sms ----------

    public static List<Sms> getMessageList(long bankId) {
        // Only the given bank's messages, with the highest id first.
        return smsList(App.DB.query("sms", null, "bank_id = ?", new String[]{String.valueOf(bankId)}, null, null, "id DESC"));
    }

    public static void smsSave(Sms sms) {
        // As with cards, the returned row id, or -1 on failure, becomes the message's id.
        sms.setId(App.DB.insert("sms", null, smsValues(sms)));
    }

    public static void smsUpdate(Sms sms) {
        App.DB.update("sms", smsValues(sms), "id = ?", new String[]{String.valueOf(sms.getId())});
    }

    public static void deleteSms(long id) {
        App.DB.delete("sms", "id = ?", new String[]{String.valueOf(id)});
    }

    private static ContentValues smsValues(Sms sms) {
        ContentValues values = new ContentValues();
        values.put("phoneNumber", sms.getPhoneNumber());
        values.put("date", sms.getDate());
        values.put("message", sms.getMessage());
        values.put("hesabNumber", sms.getHesabNumber());
        values.put("bank_id", sms.getBankId());
        return values;
    }

    private static List<Sms> smsList(Cursor c) {
        List<Sms> messages = new ArrayList<>();
        while (c.moveToNext()) {
            Sms sms = new Sms(c.getString(c.getColumnIndex("phoneNumber")),
                    c.getString(c.getColumnIndex("date")),
                    c.getString(c.getColumnIndex("message")),
                    c.getString(c.getColumnIndex("hesabNumber")),
                    c.getLong(c.getColumnIndex("bank_id")));
            sms.setId(c.getLong(c.getColumnIndex("id")));
            messages.add(sms);
        }
        c.close();
        return messages;
    }
}
