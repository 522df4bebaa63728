/*
 * Test helper: runs HomeActivity under Robolectric as the app runs on a phone, against the camera
 * stand-in, and reads what DialogX shows.
 * - launch(): AppStart.prepare() (the phone on Wi-Fi, the discovery host at 127.0.0.1, the media
 *   store, the services bound), then HomeActivity; close() destroys them (that closes the socket
 *   and the Wi-Fi callback).
 * - waitFor(): runs the main looper in step with real time (the services post from their threads).
 * - DialogX shows its dialogs (MessageDialog, BottomDialog, TipDialog/WaitDialog) as views in the
 *   activity's decor view and lists them in BaseDialog.getRunningDialogList(): dialog() and tip()
 *   read the shown MessageDialog and tip from that list, find()/view() look views up in the decor
 *   view (BottomDialog's custom view too), popup() is the last CommonPopupWindow shown.
 */
package com.xiao.hardware.b10x;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.xiao.hardware.b10x.helper.ShareHelper;
import com.xiao.hardware.b10x.helper.XHelper;
import com.xiao.hardware.b10x.service.SearchDeviceService;
import com.xiao.hardware.b10x.service.SocketService;
import com.xiao.hardware.b10x.ui.activity.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.CameraStandIn;

public class AppRig {
    public final CameraStandIn camera = new CameraStandIn();
    public HomeActivity activity;
    public SearchDeviceService search;
    public SocketService socket;
    private ActivityController<HomeActivity> controller;
    private List<ServiceController<? extends Service>> services;

    /**
     * Starts the app on Wi-Fi, with the camera stand-in running or not.
     */
    public HomeActivity launch(boolean cameraOn) throws Exception {
        if (cameraOn) {
            camera.start();
        }
        services = AppStart.prepare();
        search = (SearchDeviceService) services.get(0).get();
        socket = (SocketService) services.get(1).get();
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /**
     * Starts the app with the camera on and waits until it found and connected it.
     */
    public HomeActivity launchConnected() throws Exception {
        launch(true);
        waitFor("connected", () -> socket.isConnect() && camera.getSyncedTime() != null);
        idle(300);
        WaitDialog.dismiss();
        idle(300);
        return activity;
    }

    public void close() {
        camera.stop();
        if (search != null) {
            // a search still running would post its end into the next test
            waitFor("search ended", () -> !search.isSearch());
        }
        WaitDialog.dismiss();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (services != null) {
            services.forEach(ServiceController::destroy);
        }
        BaseDialog.cleanAll();
        idle(100);
    }

    /**
     * Runs the main looper, its clock moving with real time, until the condition holds (15 s at most).
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("waited for " + what, System.currentTimeMillis() < deadline);
            idle(20);
        }
    }

    public static void idle(long ms) {
        for (long t = 0; t < ms; t += 20) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * A string in the app's chosen language, as the screens show it.
     */
    public String string(int id) {
        return XHelper.getLanguageContext(activity, ShareHelper.getLanguage()).getString(id);
    }

    public View decor() {
        return activity.getWindow().getDecorView();
    }

    /**
     * The shown view whose text is the given one, in the decor view (the screen and DialogX's
     * dialogs) or under root; null when none shows it.
     */
    public View find(String text) {
        return find(decor(), text);
    }

    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = ((ViewGroup) root).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The MessageDialog showing, or null.
     */
    public static MessageDialog dialog() {
        for (BaseDialog dialog : BaseDialog.getRunningDialogList()) {
            if (dialog instanceof MessageDialog && dialog.isShow()) {
                return (MessageDialog) dialog;
            }
        }
        return null;
    }

    /**
     * The text of the TipDialog (or WaitDialog) showing, or null.
     */
    public static String tip() {
        for (BaseDialog dialog : BaseDialog.getRunningDialogList()) {
            if (dialog instanceof WaitDialog && dialog.isShow()) {
                return String.valueOf(WaitDialog.getMessage());
            }
        }
        return null;
    }

    public void waitDialog(int titleId) {
        String title = string(titleId);
        waitFor("dialog \"" + title + "\"", () -> dialog() != null && title.contentEquals(dialog().getTitle()));
    }

    public void waitTip(int id) {
        String text = string(id);
        waitTip(text);
    }

    public static void waitTip(String text) {
        waitFor("tip \"" + text + "\"", () -> text.equals(tip()));
    }

    /**
     * Taps the OK button of the MessageDialog showing.
     */
    public static void clickOk() {
        dialog().getDialogImpl().btnSelectPositive.performClick();
        idle(200);
    }

    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Taps a view of the home screen or of a DialogX dialog by its id.
     */
    public void click(int viewId) {
        view(viewId).performClick();
        idle(200);
    }

    /**
     * Taps a view of the last popup window by its id.
     */
    public static void clickPopup(int viewId) {
        popup().getContentView().findViewById(viewId).performClick();
        idle(200);
    }

    /**
     * The resource that an ImageView of a popup shows, e.g. a selected or normal mark.
     */
    public static int imageOf(int viewId) {
        ImageView image = popup().getContentView().findViewById(viewId);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    public <T extends View> T view(int viewId) {
        T view = decor().findViewById(viewId);
        assertTrue("view shown", view != null);
        return view;
    }

    public boolean shows(int id) {
        return find(string(id)) != null;
    }

    public void waitShows(int id) {
        String text = string(id);
        waitFor("\"" + text + "\" shown", () -> find(text) != null);
    }
}
