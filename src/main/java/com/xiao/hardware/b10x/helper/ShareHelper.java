/*
 * Keeps the app's settings in SharedPreferences: the display language, which defaults to the
 * system's language (XHelper.getSystemLanguage) until one is chosen, and the host that the
 * discovery probe goes to (RAConfig.UDP_GROUP_HOST unless set, e.g. 127.0.0.1 for the stand-in).
 */
package com.xiao.hardware.b10x.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiao.hardware.b10x.RAApplication;

public class ShareHelper {
    private static final String PREFERENCES_NAME = "settings";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_SEARCH_HOST = "search_host";

    private static SharedPreferences preferences() {
        return RAApplication.getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static RAConfig.LANGUAGE getLanguage() {
        String name = preferences().getString(KEY_LANGUAGE, null);
        return name == null ? XHelper.getSystemLanguage() : RAConfig.LANGUAGE.valueOf(name);
    }

    public static void setLanguage(RAConfig.LANGUAGE language) {
        preferences().edit().putString(KEY_LANGUAGE, language.name()).apply();
    }

    public static String getSearchHost() {
        return preferences().getString(KEY_SEARCH_HOST, RAConfig.UDP_GROUP_HOST);
    }

    public static void setSearchHost(String host) {
        preferences().edit().putString(KEY_SEARCH_HOST, host).apply();
    }
}
