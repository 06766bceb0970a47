/*
 * Holds one received message with its sender number, date, account number and bank link. The id
 * starts at 0 and is given through setId. save passes the object to dbQuery, while delete removes
 * a message by the id it is given.
 */
package com.cyvadex.models;

import com.cyvadex.utils.dbQuery;

public class Sms {
    long id;
    private String phoneNumber;
    private String date;
    private String message;
    private long bank_id;
    private String hesabNumber;

    public Sms(String phoneNumber, String date, String message, String hesabNumber, long bank_id) {
        this.phoneNumber = phoneNumber;
        this.date = date;
        this.message = message;
        this.bank_id = bank_id;
        this.hesabNumber = hesabNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Looks the linked bank up by bank_id on every call.
     */
    public Bank getBank() {
        return dbQuery.getBankWithId(bank_id);
    }

    public long getBankId() {
        return bank_id;
    }

    public String getHesabNumber() {
        return hesabNumber;
    }

    public void save() {
        dbQuery.smsSave(this);
    }

    /**
     * The sms_id argument is used as given, so any Sms object can delete any stored message, not
     * only itself.
     */
    public void delete(long sms_id) {
        dbQuery.deleteSms(sms_id);
    }
}
