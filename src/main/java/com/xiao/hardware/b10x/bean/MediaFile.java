/*
 * Holds a java.io.File and an android.net.Uri together as one plain value with no behavior.
 */
package com.xiao.hardware.b10x.bean;

import android.net.Uri;

import java.io.File;

public class MediaFile {
    public File file;
    public Uri uri;
}
