/*
 * Helpers for the media screens' tests: waiting on the main looper, tapping DialogX's menus and
 * buttons as a user would (by their text), reading the shown tip, swiping a view, and the strings.
 */
package com.xiao.hardware.b10x.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.xiao.hardware.b10x.RAApplication;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.JzvdStd;

final class MediaTesting {

    private MediaTesting() {
    }

    static String text(int id) {
        return RAApplication.getAppContext().getString(id);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, for at most the given seconds.
     */
    static void waitFor(String what, int seconds, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            // The looper's clock moves on for delayed posts, the real one for other threads.
            SystemClock.sleep(50);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Taps the item with this text in a shown menu (a list inside a running dialog).
     */
    static void tapMenu(String item) {
        idle();
        for (BaseDialog dialog : new ArrayList<>(BaseDialog.getRunningDialogList())) {
            for (View view : views(dialog.getDialogView())) {
                if (view instanceof AbsListView) {
                    AdapterView<?> list = (AdapterView<?>) view;
                    for (int i = 0; i < list.getAdapter().getCount(); i++) {
                        if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                            // The finger goes down on the list first: the menu takes an item click
                            // only when the dialog did not move since that touch.
                            long now = SystemClock.uptimeMillis();
                            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
                            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 1, 1, 0));
                            list.performItemClick(list.getAdapter().getView(i, null, (ViewGroup) view), i, i);
                            idle();
                            return;
                        }
                    }
                }
            }
        }
        fail("no menu item " + item);
    }

    /**
     * Taps the button with this text in a running dialog.
     */
    static void tapButton(String label) {
        idle();
        for (BaseDialog dialog : new ArrayList<>(BaseDialog.getRunningDialogList())) {
            for (View view : views(dialog.getDialogView())) {
                if (view instanceof TextView && label.equals(((TextView) view).getText().toString()) && view.isClickable()) {
                    assertTrue(view.performClick());
                    idle();
                    return;
                }
            }
        }
        fail("no button " + label);
    }

    /**
     * The player's video surface comes up, as it does once the screen is drawn (Robolectric draws
     * nothing); returns once its MediaPlayer plays.
     */
    static void surfaceUp(JzvdStd player) {
        player.mediaInterface.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        JZMediaSystem media = (JZMediaSystem) player.mediaInterface;
        waitFor("playing", 10, () -> media.mediaPlayer != null && media.isPlaying());
    }

    /**
     * The tip that is showing (then closed: DialogX's timer never runs here).
     */
    static String tip() {
        idle();
        String message = String.valueOf(WaitDialog.getMessage());
        WaitDialog.dismiss();
        idle();
        return message;
    }

    /**
     * A finger put down at fromX and lifted at toX on the view.
     */
    static void swipe(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 10, 0));
        idle();
    }

    static List<View> views(View root) {
        List<View> result = new ArrayList<>();
        if (root == null) {
            return result;
        }
        result.add(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                result.addAll(views(group.getChildAt(i)));
            }
        }
        return result;
    }
}
