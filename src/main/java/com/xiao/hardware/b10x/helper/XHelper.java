/*
 * Collects stateless helpers used across the app: media deletion and JPEG saving, dp and screen
 * metrics, language detection and locale contexts, Wi-Fi and IPv4 address queries, free-port
 * search, duration and distance text, and parsing timestamps out of remote file names. Most
 * methods read resources or system services through RAApplication.getAppContext(), so they need
 * that context to exist. The only shared state is the static date format used by parse_cloud_time.
 */
package com.xiao.hardware.b10x.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Size;

import com.xiao.hardware.b10x.RAApplication;
import com.xiao.hardware.b10x.bean.PictureUri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

/**
 * Description:  小工具
 */
public class XHelper {
    private static final String TAG = "XIAO_";


    /**
     * Shared by parse_cloud_time; the length of its pattern is also the minimum stamp length that
     * method accepts.
     */
    private static SimpleDateFormat cloud_simple_format = new SimpleDateFormat("yyyyMMdd_HHmmss");


    //从图库中删除该图片
    public static boolean deletePicture(PictureUri pictureUri) {
        if (pictureUri == null || pictureUri.picture_uri == null)
            return false;

        ContentResolver contentResolver = RAApplication.getAppContext().getContentResolver();

        int count = 0;
        try {
            // The result is the number of rows the content resolver removed; a thrown exception
            // leaves it at 0, so the method returns false both for failure and for nothing found.
            count = contentResolver.delete(pictureUri.picture_uri, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count != 0;
    }


    //dp to px
    public static int dip2px(float dpValue) {
        final float scale = RAApplication.getAppContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10.3 dp at density 2.0 gives
        // 20.6 + 0.5 = 21.1, so 21.
        return (int) (dpValue * scale + 0.5f);
    }


    //returns true if the devices is rotated to Landscape mode
    public static boolean orientationLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }


    //判断系统语言
    public static RAConfig.LANGUAGE getSystemLanguage() {
        LocaleList localeList = LocaleList.getDefault();
        // Only the first locale in the user's list is checked; "zh", "ru" and "pl" map to their
        // enums, and anything else, including a null locale, gives L_ENGLISH.
        Locale local = localeList.get(0);

        if (null != local) {
            if (local.getLanguage().equalsIgnoreCase("zh")) {
                return RAConfig.LANGUAGE.L_CHINESE;
            } else if (local.getLanguage().equalsIgnoreCase("ru")) {
                return RAConfig.LANGUAGE.L_RUSSIAN;
            } else if (local.getLanguage().equalsIgnoreCase("pl")) {
                return RAConfig.LANGUAGE.L_POLISH;
            }
        }

        return RAConfig.LANGUAGE.L_ENGLISH;
    }


    //手机是否连接 wlan
    public static boolean isConnectWLAN() {
        ConnectivityManager connMgr = (ConnectivityManager) RAApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Asks about the Wi-Fi network type specifically; no info for that type counts as not
        // connected.
        NetworkInfo activeNetInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (activeNetInfo == null) {
            return false;
        }
        return activeNetInfo.isConnected();

    }


    //获取当前手机各网卡的 IPv4 地址（排除回环地址）
    public static List<String> getNetAddress() {
        try {
            List<String> addresses = new ArrayList<>();
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            NetworkInterface networkInterface;
            Enumeration<InetAddress> inetAddresses;
            String ip;
            while (interfaces.hasMoreElements()) {
                networkInterface = interfaces.nextElement();
                inetAddresses = networkInterface.getInetAddresses();
                for (InetAddress inetAddress : Collections.list(inetAddresses)) {
                    // IPv6 addresses are skipped, so only IPv4 text is collected.
                    if (inetAddress instanceof Inet6Address) {
                        continue;
                    }
                    ip = inetAddress.getHostAddress();

                    if (TextUtils.isEmpty(ip) || inetAddress.getHostAddress().equals("127.0.0.1")) {
                        continue;
                    }

                    addresses.add(inetAddress.getHostAddress());
                }

            }

            return addresses;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Any exception while enumerating returns null, not an empty list, so callers must check
        // for null.
        return null;
    }


    //端口是否被占用
    public static boolean isPortUsing(int port) {
        ServerSocket serverSocket;
        try {
            // Trying to bind a server socket is the test: an IOException means the port counts as
            // in use; a successful bind is closed straight away and reported free.
            serverSocket = new ServerSocket(port);
        } catch (IOException ex) {
            ex.printStackTrace();
            return true;
        }
        try {
            serverSocket.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }


    //从给定端口起查找第一个未被占用的端口
    public static int getUnusedPort(int port) {

        int tempPort = port;
        // Tries each port from the given one upward through 65535 and returns the first that
        // binds, or -1 if all are taken.
        while (tempPort <= 0xFFFF) {
            if (!isPortUsing(tempPort)) {
                break;
            }
            tempPort++;
        }

        if (tempPort > 0xFFFF) {
            return -1;
        } else {
            return tempPort;
        }
    }


    //获取设备屏幕大小
    public static Size getScreenSize() {
        DisplayMetrics dm = RAApplication.getAppContext().getResources().getDisplayMetrics();
        return new Size(dm.widthPixels, dm.heightPixels);
    }


    /**
     * 获取时差转为时分秒
     *
     * @param ms
     * @return
     */
    public static String getDurationText(long ms) {
        String timeText = "";
        // Example for 3,723,000 ms: hours = 1, minutes = 2, seconds = 3, giving "01: 02: 03";
        // hours are taken modulo one day, so 25 h shows as 01.
        long hours = ms % (1000 * 60 * 60 * 24) / (1000 * 60 * 60);
        long minutes = (ms % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (ms % (1000 * 60)) / (1000);

        timeText += hours < 10 ? "0" + hours + ": " : hours + ": ";
        timeText += minutes < 10 ? "0" + minutes + ": " : minutes + ": ";
        timeText += seconds < 10 ? "0" + seconds : seconds + "";

        return timeText;
    }


    //缩放图片
    public static Bitmap bitmapScale(Bitmap bitmap, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        // Width and height scale independently, so aspect ratio is not kept: 200x100 to 100x100
        // gives factors 0.5 and 1.0; the final true enables filtering.
        matrix.postScale(scaleWidth, scaleHeight);

        // 得到新的图片
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }


    //抓取图片保存
    public static boolean takePicture(String localName, Bitmap localBitmap) {
        try {
            // FileHelper.getPicturePath decides the location; the bitmap is then written as JPEG
            // at quality 100 over any existing file, and any exception returns false.
            String savePath = FileHelper.getPicturePath(localName);
            File file = new File(savePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            try (FileOutputStream fos = new FileOutputStream(file)) {
                localBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                fos.flush();
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    //检测设备型号是否已适配过
    public static boolean verificationDevType(String devType) {

        if (TextUtils.isEmpty(devType))
            return false;

        for (String item : RAConfig.SUPPORT_DEV_TYPES) {
            // Comparison trims the input and ignores case, so " c640 " matches "C640"; null or
            // empty input returns false.
            if (devType.trim().equalsIgnoreCase(item))
                return true;
        }

        return false;
    }


    //开关提示，空实现
    public static void show(String msg) {

    }


    //切换 APP 语言
    public static Context getLanguageContext(Context ctx, RAConfig.LANGUAGE language) {

        Resources resource = ctx.getResources();
        Configuration config = resource.getConfiguration();

        Locale locale = Locale.ENGLISH;

        // Locale.ENGLISH stays the default if no case sets another.
        switch (language) {

            case L_ENGLISH:
                locale = Locale.ENGLISH;
                break;
            case L_RUSSIAN:
                locale = new Locale("ru", "RU");
                break;
            case L_CHINESE:
                locale = Locale.CHINA;
                break;
            case L_POLISH:
                locale = new Locale("pl");
                break;
        }

        config.setLocale(locale);

        // Returns a new context carrying the chosen locale; callers must use the returned context
        // to see strings in that language.
        return ctx.createConfigurationContext(config);


    }


    //根据云端名称解析导出时间
    public static long parse_cloud_time(String name) {
        if (TextUtils.isEmpty(name))
            return 0;

        // The stamp is the text between the first "_" and the first "."; a missing separator
        // returns 0.
        int start_pos = name.indexOf("_");
        int end_pos = name.indexOf(".");

        if (start_pos < 0 || end_pos < 0)
            return 0;

        String cloud_time = "";

        try {
            cloud_time = name.substring(start_pos + 1, end_pos);
            // A name of the form X_yyyyMMdd_HHmmss.jpg yields a 15-character stamp; anything
            // shorter returns 0, and a "." found before the "_" makes substring throw, which is
            // caught and also returns 0.
            if (TextUtils.isEmpty(cloud_time) || cloud_time.length() < "yyyyMMdd_HHmmss".length())
                return 0;

            return cloud_simple_format.parse(cloud_time).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }


    public static String getDeviceDistance(int distance) {
        String formatted;
        if (distance < 0) {
            formatted = "D = " + 0 + "m";
        } else {
            // The value is read as hundredths of a metre with one decimal kept: 1234 gives "D =
            // 12.3m"; negatives give "D = 0m"; String.format uses the default locale, so the
            // decimal separator can be a comma.
            formatted = String.format("%.1f", ((float) distance / 100));
            return "D = " + formatted + "m";
        }
        return formatted;
    }
}
