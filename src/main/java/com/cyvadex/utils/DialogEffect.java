/*
 * Returns one of the library's dialog animation effects, each equally likely, drawing from a new
 * Random on every call.
 */
package com.cyvadex.utils;

import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;

import java.util.Random;

public class DialogEffect {

    public static Effectstype getRandomEffect() {
        Effectstype[] effects = Effectstype.values();
        return effects[new Random().nextInt(effects.length)];
    }
}
