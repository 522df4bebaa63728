/*
 * A PopupWindow built from a layout through its Builder: the content view, its size, whether a
 * touch outside closes it, and how far the activity behind it is dimmed while it shows (1 leaves
 * it as it is).
 */
package com.xiao.hardware.b10x.view.popupview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Builder collects the layout, size, outside-touch flag and dim level, and create() hands them all
 * to the private constructor, which inflates the view at once and looks up the window of the
 * Activity behind the given context. Each show overload here calls the platform's show first and
 * then sets that window's alpha to the level, and the dismiss listener puts it back to 1.
 */
public class CommonPopupWindow extends PopupWindow {

    /**
     * Null when no Activity is found in the context chain; then showing and dismissing leave every
     * window as it is.
     */
    private final Window mDimWindow;
    private final float mBackGroundLevel;

    private CommonPopupWindow(Builder builder) {
        // Inflated with no parent, so the popup's size comes only from the Builder, WRAP_CONTENT
        // by default.
        super(LayoutInflater.from(builder.context).inflate(builder.layoutId, null), builder.width, builder.height);
        mBackGroundLevel = builder.backGroundLevel;
        mDimWindow = findActivityWindow(builder.context);
        setOutsideTouchable(builder.outsideTouchable);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Any dismiss restores full opacity, whatever level the popup used.
        setOnDismissListener(() -> setWindowAlpha(1f));
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        setWindowAlpha(mBackGroundLevel);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        setWindowAlpha(mBackGroundLevel);
    }

    /**
     * Alpha is the opacity of the whole activity window: a level of 0.6 shows it at 60% until
     * dismiss sets 1.
     */
    private void setWindowAlpha(float alpha) {
        if (mDimWindow != null) {
            WindowManager.LayoutParams params = mDimWindow.getAttributes();
            params.alpha = alpha;
            mDimWindow.setAttributes(params);
        }
    }

    /**
     * Unwraps base contexts, so a ContextThemeWrapper around an Activity still yields its window;
     * an application context ends the loop with null.
     */
    private static Window findActivityWindow(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return ((Activity) context).getWindow();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static class Builder {
        private final Context context;
        private int layoutId;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean outsideTouchable;
        private float backGroundLevel = 1f;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Must be set before create(), because the constructor inflates this layout right away.
         */
        public Builder setView(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setBackGroundLevel(float level) {
            this.backGroundLevel = level;
            return this;
        }

        /**
         * Each call inflates a new view and builds a separate popup.
         */
        public CommonPopupWindow create() {
            return new CommonPopupWindow(this);
        }
    }
}
