/*
 * The application: keeps the application context for the helpers that have no other (RAConfig,
 * XHelper, FileHelper, GalleryHelper, ShareHelper) and sets up DialogX for every screen.
 */
package com.xiao.hardware.b10x;

import android.app.Application;
import android.content.Context;

import com.kongzue.dialogx.DialogX;

public class RAApplication extends Application {

    private static Context sAppContext;

    public static Context getAppContext() {
        return sAppContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sAppContext = getApplicationContext();
        DialogX.init(this);
    }
}
