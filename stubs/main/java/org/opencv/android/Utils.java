/*
 * Stand-in for OpenCV's Android-only org.opencv.android.Utils, whose natives exist only in the
 * Android build of OpenCV: the same two conversions in plain Java over Bitmap pixels and
 * Mat.put/get. bitmapToMat gives an 8-bit RGBA Mat of the bitmap's size, as OpenCV's does;
 * matToBitmap takes an 8-bit gray, RGB or RGBA Mat of the bitmap's size and writes its pixels into
 * the bitmap, opaque unless the Mat has an alpha channel.
 */
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class Utils {

    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        if (bmp == null) {
            throw new IllegalArgumentException("bmp == null");
        }
        if (mat == null) {
            throw new IllegalArgumentException("mat == null");
        }
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] argb = new int[width * height];
        bmp.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] rgba = new byte[argb.length * 4];
        for (int i = 0; i < argb.length; i++) {
            int pixel = argb[i];
            rgba[i * 4] = (byte) (pixel >> 16);
            rgba[i * 4 + 1] = (byte) (pixel >> 8);
            rgba[i * 4 + 2] = (byte) pixel;
            rgba[i * 4 + 3] = (byte) (pixel >>> 24);
        }
        mat.create(height, width, CvType.CV_8UC4);
        mat.put(0, 0, rgba);
    }

    public static void matToBitmap(Mat mat, Bitmap bmp) {
        if (mat == null) {
            throw new IllegalArgumentException("mat == null");
        }
        if (bmp == null) {
            throw new IllegalArgumentException("bmp == null");
        }
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        if (mat.cols() != width || mat.rows() != height) {
            throw new IllegalArgumentException("Mat " + mat.cols() + "x" + mat.rows() + " and Bitmap " + width + "x" + height + " differ in size");
        }
        if (mat.depth() != CvType.CV_8U) {
            throw new IllegalArgumentException("Mat depth must be CV_8U");
        }
        Mat rgba = new Mat();
        if (mat.channels() == 1) {
            Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_GRAY2RGBA);
        } else if (mat.channels() == 3) {
            Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_RGB2RGBA);
        } else if (mat.channels() == 4) {
            mat.copyTo(rgba);
        } else {
            throw new IllegalArgumentException("Mat must have 1, 3 or 4 channels");
        }
        byte[] data = new byte[width * height * 4];
        rgba.get(0, 0, data);
        rgba.release();
        int[] argb = new int[width * height];
        for (int i = 0; i < argb.length; i++) {
            argb[i] = ((data[i * 4 + 3] & 0xff) << 24) | ((data[i * 4] & 0xff) << 16)
                    | ((data[i * 4 + 1] & 0xff) << 8) | (data[i * 4 + 2] & 0xff);
        }
        bmp.setPixels(argb, 0, width, 0, 0, width, height);
    }
}
