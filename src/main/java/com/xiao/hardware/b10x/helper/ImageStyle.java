/*
 * Applies tints to ImageViews: one fixed color, removal of any tint, or one of three color state
 * lists from resources whose color follows the view's state.
 */
package com.xiao.hardware.b10x.helper;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.xiao.hardware.b10x.R;

public class ImageStyle {

    /**
     * Tints with one fixed color parsed from a hex string, so the tint does not change with the
     * view's state.
     */
    public static void setYellow(ImageView image){
        //设置下黄色即可，统一操作
        ImageViewCompat.setImageTintList(image, ColorStateList.valueOf(Color.parseColor("#bbd333")));
    }

    public static void clear(ImageView image){
        // A null list removes whatever tint the other methods set.
        image.setImageTintList(null);
    }

    public static void setYellowPressed(ImageView image){
        // ContextCompat resolves the list against the view's own context; the three pressed
        // methods differ only in the resource.
        ImageViewCompat.setImageTintList(image, ContextCompat.getColorStateList(image.getContext(), R.color.switch_image_yellow_style));
    }

    public static void setYellowGrayPressed(ImageView image){
        ImageViewCompat.setImageTintList(image, ContextCompat.getColorStateList(image.getContext(), R.color.switch_image_yellow_gray_style));
    }

    public static void setYellowGray2Pressed(ImageView image){
        ImageViewCompat.setImageTintList(image, ContextCompat.getColorStateList(image.getContext(), R.color.switch_image_yellow_gray2_style));
    }

}
