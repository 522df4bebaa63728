/*
 * SKELETON (issue 7 fills it in): stand-in for OpenCV's Android-only Utils.
 */
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.Mat;

public class Utils {
    public static void bitmapToMat(Bitmap bmp, Mat mat) {
    }

    public static void matToBitmap(Mat mat, Bitmap bmp) {
    }
}
