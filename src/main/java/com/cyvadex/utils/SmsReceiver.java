/*
 * Turns an incoming SMS broadcast into a stored bank message. The parts are joined, and the sender
 * is matched against each bank's comma-separated SMS numbers after a country prefix is stripped
 * from both sides. Only on a match is the message saved, the per-bank and total unseen counters
 * raised together, the badge set and a notification posted. A sender that no bank lists leaves no
 * trace.
 */
package com.cyvadex.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.cyvadex.models.Bank;
import com.cyvadex.models.Sms;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Stores an incoming SMS whose sender is one of a bank's SMS numbers, raises the unseen counts and
 * shows a notification.
 */
public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        // A long message arrives as several parts from one sender. The sender and timestamp are
        // taken from the first part, and the bodies are appended in order.
        String sender = messages[0].getOriginatingAddress();
        StringBuilder body = new StringBuilder();
        for (SmsMessage message : messages) {
            body.append(message.getMessageBody());
        }

        Bank bank = findBank(sender);
        if (bank == null) {
            return;
        }

        new Sms(sender, String.valueOf(messages[0].getTimestampMillis()), body.toString(), "", bank.getId()).save();

        SharedPreferences perf = context.getSharedPreferences("application_Badge_count", Context.MODE_PRIVATE);
        // The total is computed before the single commit, so the badge shows exactly the value
        // that was stored. Each bank's counter is kept under bank_sms_count followed by the bank's
        // id.
        int total = perf.getInt("sms_count", 0) + 1;
        perf.edit()
                .putInt("bank_sms_count" + bank.getId(), perf.getInt("bank_sms_count" + bank.getId(), 0) + 1)
                .putInt("sms_count", total)
                .commit();
        ShortcutBadger.applyCount(context, total);

        CustomNotification.ShowNotification(context, (int) bank.getId(), bank.getImage(), bank.getName(), body.toString());
    }

    private static Bank findBank(String sender) {
        String number = localNumber(sender);
        for (Bank bank : dbQuery.getBankList()) {
            for (String smsNumber : bank.getSmsNumbers().split(",")) {
                String stored = localNumber(smsNumber);
                // An empty stored entry, from an empty column or a leading or doubled comma, is
                // skipped so it cannot match an empty sender. The first bank in id order that
                // matches wins.
                if (!stored.equals("") && stored.equals(number)) {
                    return bank;
                }
            }
        }
        return null;
    }

    // the number without the international prefix of the country code
    private static String localNumber(String number) {
        number = number.trim();
        // getCode1 is tried before getCode2, so if one code starts with the other, this order
        // decides how many characters are removed.
        if (number.startsWith(CountryCode.getCode1)) {
            return number.substring(CountryCode.getCode1.length());
        }
        if (number.startsWith(CountryCode.getCode2)) {
            return number.substring(CountryCode.getCode2.length());
        }
        return number;
    }
}
