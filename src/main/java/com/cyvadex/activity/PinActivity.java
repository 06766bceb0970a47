/*
 * Customises lollipin's lock screen. A request to set a PIN becomes an unlock request when a PIN
 * already exists. It supplies Persian prompts for each step, reports failures with toasts, and
 * opens MainActivity after a correct PIN. The forgot link only explains that the PIN cannot be
 * recovered.
 */
package com.cyvadex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.github.orangegangsters.lollipin.lib.managers.AppLock;
import com.github.orangegangsters.lollipin.lib.managers.AppLockActivity;
import com.github.orangegangsters.lollipin.lib.managers.LockManager;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PinActivity extends AppLockActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // MainActivity always asks for type 0 (set a PIN); once a PIN is stored the same start unlocks.
        if (getIntent().getIntExtra(AppLock.EXTRA_TYPE, AppLock.UNLOCK_PIN) == AppLock.ENABLE_PINLOCK
                && LockManager.getInstance().getAppLock().isPasscodeSet()) {
            // The extra is changed before super.onCreate runs, so the lock screen starts in unlock
            // mode.
            getIntent().putExtra(AppLock.EXTRA_TYPE, AppLock.UNLOCK_PIN);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getStepText(int reason) {
        // ENABLE_PINLOCK is the first entry of a new PIN and CONFIRM_PIN the second; every other
        // reason, such as unlocking, gets the plain prompt.
        switch (reason) {
            case AppLock.ENABLE_PINLOCK:
                return "رمز عبور جدید را وارد کنید";
            case AppLock.CONFIRM_PIN:
                return "رمز عبور را دوباره وارد کنید";
            default:
                return "رمز عبور را وارد کنید";
        }
    }

    @Override
    public String getForgotText() {
        return "رمز را فراموش کرده اید؟";
    }

    @Override
    public void showForgotDialog() {
        Toast.makeText(this, "رمز عبور قابل بازیابی نیست.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPinFailure(int attempts) {
        // a second entry that differs sends lollipin back to the first step (ENABLE_PINLOCK)
        if (getType() == AppLock.ENABLE_PINLOCK) {
            Toast.makeText(this, "رمزها یکسان نیستند، دوباره وارد کنید.", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "رمز عبور اشتباه است.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPinSuccess(int attempts) {
        // lollipin finishes this screen right after this call
        Intent intent = new Intent(PinActivity.this, MainActivity.class);
        // This is the flag MainActivity receives from each unlock screen.
        intent.putExtra("enteredPass", true);
        startActivity(intent);
    }
}
