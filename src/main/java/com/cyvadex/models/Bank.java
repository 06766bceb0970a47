/*
 * Holds one row of the bank table as public fields, built either empty or through the
 * eleven-argument constructor. Neither constructor takes an id, so it is set separately with
 * setId. Update hands the whole object to dbQuery.bankUpdate, so every field should be filled in
 * before calling it.
 */
package com.cyvadex.models;

import com.cyvadex.utils.dbQuery;

public class Bank {
    public long id;
    public String name;
    public String pishShomare;
    public String transferLink;
    public String receivingLink;
    public String ussd;
    public String phoneNumber;
    public String image;
    public String cardImage;
    public String smsNumbers;
    public String smsProtect;
    public String shebaLink;

    public void setId(long id) {
        this.id = id;
    }

    public Bank(){

    }

    /**
     * The parameter order differs from the field order: phoneNumber comes before ussd and
     * smsNumbers, and receivingLink before transferLink. Positional callers must follow this
     * signature, not the table's column order.
     */
    public Bank(String name, String pishShomare, String phoneNumber, String ussd, String smsNumbers, String receivingLink, String transferLink, String image, String cardImage, String smsProtect, String shebaLink) {
        this.name = name;
        this.pishShomare = pishShomare;
        this.phoneNumber = phoneNumber;
        this.ussd = ussd;
        this.smsNumbers = smsNumbers;
        this.receivingLink = receivingLink;
        this.transferLink = transferLink;
        this.image = image;
        this.cardImage = cardImage;
        this.smsProtect = smsProtect;
        this.shebaLink = shebaLink;
    }


    public long getId() {
        return id;
    }


    public String getName() {
        return name;
    }

    public String getPishShomare() {
        return pishShomare;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getUssd() {
        return ussd;
    }

    public String getReceivingLink() {
        return receivingLink;
    }

    public String getTransferLink() {
        return transferLink;
    }

    public String getImage() {
        return image;
    }

    public String getCardImage() {
        return cardImage;
    }

    public String getSmsNumbers() {
        return smsNumbers;
    }

    /**
     * Unlike the other getters, this name begins with a lowercase s, so callers must use it
     * exactly as spelled.
     */
    public String getsmsProtect() {
        return smsProtect;
    }

    public String getShebaLink() {
        return shebaLink;
    }

    public void Update(){
        dbQuery.bankUpdate(this);
    }
}
