/*
 * The start command (README): runs the app in its host, Robolectric, as a launcher would. The
 * camera stand-in starts on 127.0.0.1, the application (RAApplication) is created, the phone is
 * shown as on Wi-Fi with the app's services bound as Android binds them, then HomeActivity is
 * started and the main looper runs for -Dstart.seconds seconds. At the end it prints what the home
 * screen shows and saves a PNG screenshot of it (-Dstart.screenshot, default
 * target/home-screen.png). Run by `mvn test -Dtest=AppStart`; plain `mvn test` leaves it out.
 */
package com.xiao.hardware.b10x;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.hardware.b10x.helper.ShareHelper;
import com.xiao.hardware.b10x.service.FtpClientService;
import com.xiao.hardware.b10x.service.SearchDeviceService;
import com.xiao.hardware.b10x.service.SocketService;
import com.xiao.hardware.b10x.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.CameraStandIn;
import standin.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land-mdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        long seconds = Long.getLong("start.seconds", 20);
        File screenshot = new File(System.getProperty("start.screenshot", "target/home-screen.png"));

        CameraStandIn camera = new CameraStandIn();
        camera.start();
        List<ServiceController<? extends Service>> services = prepare();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();
        for (long ms = 0; ms < seconds * 1000; ms += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        View root = activity.getWindow().getDecorView();
        System.out.println("== Home screen after " + seconds + " s");
        printTexts(root, "");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        screenshot.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screenshot: " + screenshot.getAbsolutePath());
        controller.pause().stop().destroy();
        services.forEach(ServiceController::destroy);
        camera.stop();
    }

    /**
     * What the phone gives the app before the launcher starts it: the Wi-Fi connection, the
     * discovery target on this machine, the media store, and the services that bindService reaches (Robolectric
     * binds none by itself; destroy the returned controllers at the end). Tests start the app the
     * same way.
     */
    public static List<ServiceController<? extends Service>> prepare() {
        Application application = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShareHelper.setSearchHost(CameraStandIn.HOST);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        List<ServiceController<? extends Service>> controllers = new ArrayList<>();
        for (Class<? extends Service> type : List.of(SearchDeviceService.class, SocketService.class, FtpClientService.class)) {
            Intent intent = new Intent(application, type);
            ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create();
            shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(application, type), controller.get().onBind(intent));
            controllers.add(controller);
        }
        return controllers;
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "\"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
