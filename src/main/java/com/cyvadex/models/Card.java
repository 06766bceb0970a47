/*
 * Holds one card row, linked to a bank through bank_id, with package-private fields read through
 * getters. The ten-argument constructor leaves id at 0, for a card not yet stored. The
 * eleven-argument one takes the id first, for a card rebuilt from an existing row. save, Update
 * and getBank each go straight to dbQuery, so nothing is cached here.
 */
package com.cyvadex.models;

import com.cyvadex.utils.dbQuery;

public class Card {
    long id;
    String cartNumber;
    String personName;
    String personNumber;
    String hesabNumber;
    String shobe;
    String shebaNumber;
    String cvv2;
    String date;
    /**
     * Kept as an int here, although the card table declares its textColor column as TEXT, so the
     * value changes type on its way to and from storage.
     */
    int textColor;
    long bank_id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Card() {
    }

    /**
     * shebaNumber comes before shobe in the parameters, the reverse of the field order, and the
     * same holds in the constructor below.
     */
    public Card(String cartNumber, String personName, String personNumber, String hesabNumber, String shebaNumber, String shobe, String cvv2, String date, int textColor, long bank_id) {
        this.cartNumber = cartNumber;
        this.personName = personName;
        this.personNumber = personNumber;
        this.hesabNumber = hesabNumber;
        this.shebaNumber = shebaNumber;
        this.shobe = shobe;
        this.cvv2 = cvv2;
        this.date = date;
        this.textColor = textColor;
        this.bank_id = bank_id;
    }

    public Card(long id, String cartNumber, String personName, String personNumber, String hesabNumber, String shebaNumber, String shobe, String cvv2, String date, int textColor, long bank_id) {
        this.cartNumber = cartNumber;
        this.personName = personName;
        this.personNumber = personNumber;
        this.hesabNumber = hesabNumber;
        this.shebaNumber = shebaNumber;
        this.shobe = shobe;
        this.cvv2 = cvv2;
        this.date = date;
        this.textColor = textColor;
        this.bank_id = bank_id;
        this.id = id;
    }

    public String getCartNumber() {
        return cartNumber;
    }

    public String getPersonName() {
        return personName;
    }

    public String getPersonNumber() {
        return personNumber;
    }

    public String getHesabNumber() {
        return hesabNumber;
    }

    public String getShebaNumber() {
        return shebaNumber;
    }

    public String getShobe() {
        return shobe;
    }

    public String getCvv2() {
        return cvv2;
    }

    public String getDate() {
        return date;
    }

    public int getTextColor() {
        return textColor;
    }

    public long getBank_id() {
        return bank_id;
    }

    /**
     * Runs a lookup on every call instead of keeping a Bank reference, so calling it repeatedly in
     * a loop repeats the query.
     */
    public Bank getBank() {
        return dbQuery.getBankWithId(bank_id);
    }

    public void Update(){
        dbQuery.cardUpdate(this);
    }

    public void save(){
        dbQuery.cardSave(this);
    }
}
