/*
 * Keeps the app's settings in SharedPreferences: the display language, which defaults to the
 * system's language (XHelper.getSystemLanLanguage) until one is chosen.
 */
package com.xiao.hardware.b10x.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiao.hardware.b10x.RAApplication;

public class ShareHelper {
    private static final String PREFERENCES_NAME = "settings";
    private static final String KEY_LANGUAGE = "language";

    private static SharedPreferences preferences() {
        return RAApplication.getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static RAConfig.LANGUAGE getLanguage() {
        String name = preferences().getString(KEY_LANGUAGE, null);
        return name == null ? XHelper.getSystemLanLanguage() : RAConfig.LANGUAGE.valueOf(name);
    }

    public static void setLanguage(RAConfig.LANGUAGE language) {
        preferences().edit().putString(KEY_LANGUAGE, language.name()).apply();
    }
}
