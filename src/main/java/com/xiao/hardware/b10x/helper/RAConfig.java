/*
 * Holds app-wide constants and small enums: supported device models, camera and network timing,
 * remote-access settings, media folder and file-name templates, and the option sets for language,
 * focus, rotation, palette, connection mode, image mode and zoom. Other classes read these values
 * directly; XHelper checks device models against SUPPORT_DEV_TYPES and maps system languages onto
 * LANGUAGE.
 */
package com.xiao.hardware.b10x.helper;

import android.util.Size;

import com.xiao.hardware.b10x.R;
import com.xiao.hardware.b10x.RAApplication;

/**
 * Description:  各种配置
 */
public class RAConfig {

    //手机摄像头相关
    public static final Size MEDIA_RESOLUTION = new Size(1280, 960);

    //支持的设备型号
    public static final String[] SUPPORT_DEV_TYPES = {"C640", "HT-B101", "HB50"};

    //红外相机参数
    public static final int HEARTBEAT_INTERVAL = 1000; //红外相机保活心跳设置时长
    /**
     * Not final, unlike its neighbours, so it can be changed at run time and every reader sees the
     * change.
     */
    public static int DEVICE_DISTANCE_FREQUENCY = 5;//距离板返回数据频率
    public static final int INFOTYPE_TIMEOUT = 5000; //计算距离的最大时长
    public static final int PLAY_FRAME_TIMEOUT = 3000; //帧数据读取超时时长
    public static final int VIDEO_REPLAY_COUNT = 5; //view 回放重启最大次数


    //WIFI 联网参数
    public static final int TCP_CONN_PORT = 8080; //有线、WIFI TCP 端口
    public static final int RTSP_REPLAY_TIMEOUT = 5000; //RTSP 连接等待最大时长
    public static final int UDP_SEARCH_TIMEOUT = 5000; //UDP 搜索等待最大时长
    public static final int UDP_GROUP_PORT = 3702; //WIFI UDP 搜索端口
    public static final String UDP_GROUP_HOST = "239.255.255.250"; //WIFI UDP 搜索的 host
    public static final String FTP_PWD = "1234";
    public static final String FTP_USER = "thermal";
    public static final int FTP_PORT = 2121;
    public static final String FTP_VIDEO_DIR = "/Video";
    public static final String FTP_PICTURE_DIR = "/IMGS";

    //支持多种语言
    public enum LANGUAGE {
        L_ENGLISH, L_RUSSIAN, L_CHINESE, L_POLISH
    }

    //对焦相关
    public enum FOCUSING {
        FOCUSING_PLUS, FOCUSING_LOWER, FOCUSING_STOP
    }


    //图像翻转
    public enum Angle {
        ANGLE_0, ANGLE_90, ANGLE_180, ANGLE_270
    }


    /**
     * This and the folder names below call RAApplication.getAppContext() during class
     * initialisation, so RAConfig must not be touched before that call can return a context, or
     * the class fails to load.
     */
    public static final String PARAM_MEDIA_TYPE = RAApplication.getAppContext().getPackageName() + ".GALLERY_MEDIA_TYPE";


    //资源文件路径
    public static final String MEDIA_IMAGE_FOLDER = RAApplication.getAppContext().getString(R.string.app_name) + " Pictures";
    public static final String MEDIA_IMAGE_FOLDER_CLOUD = RAApplication.getAppContext().getString(R.string.app_name) + " Download Pictures";
    public static final String MEDIA_VIDEO_FOLDER = RAApplication.getAppContext().getString(R.string.app_name) + " Videos";
    public static final String MEDIA_VIDEO_FOLDER_CLOUD = RAApplication.getAppContext().getString(R.string.app_name) + " Download Videos";
    /**
     * The picture and movie templates end in lower-case extensions, while the matching suffix
     * constants are upper case.
     */
    public static final String PICTURES_NAME_FORMAT = "[_host]_[_time].jpg";
    public static final String PICTURES_SUFFIX = ".JPG";
    public static final String MOVIE_NAME_FORMAT = "[_host]_[_time].mp4";
    public static final String MOVIES_SUFFIX = ".MP4";

    //TF 卡下媒体资源路径
    public static final String MEDIA_DIRECTORY_PICTURES = "TakePictures";
    public static final String MEDIA_DIRECTORY_MOVIES = "RecordMovies";

    //录制时间短于该时间, 那么取消录像
    public static final double RECORD_VIDEO_MIN_TIME = 2000;

    //支持伪彩
    public enum PALETTES {

        /**
         * Each palette carries its own numeric code, which does not follow declaration order
         * (BLACKHOT is 1 but declared fifth), so use getValue rather than ordinal() when
         * exchanging codes.
         */
        RAINBOW(4),
        IRON(5),
        COOL(6),
        WHITEHOT(3),
        BLACKHOT(1),
        REDHOT(2),
        INFRARED(7);

        private int value;

        PALETTES(int value) {
            this.value = value;

        }

        public int getValue() {
            return value;
        }

        /**
         * Linear search by code: getItem(3) returns WHITEHOT, and any code with no match, such as
         * 9, falls back to IRON instead of returning null.
         */
        public static PALETTES getItem(int value) {

            for (PALETTES type : PALETTES.values()) {
                if (type.getValue() == value)
                    return type;
            }

            return IRON;
        }
    }


    //CONNMODE
    public enum CONNMODE {
        AP, STA
    }


    //四种图像模式
    public enum IMAGEMODE {
        THERMAL, BLEND, GLIMMER, PIP
    }

    //所支持的缩放
    public enum Zoom {
        /**
         * Declared in ascending order, so ordinal() + 1 equals the zoom factor: ZOOM_3X has
         * ordinal 2.
         */
        ZOOM_1X, ZOOM_2X, ZOOM_3X, ZOOM_4X, ZOOM_5X, ZOOM_6X, ZOOM_7X, ZOOM_8X
    }

    public enum MediaType {
        PICTURE_LOCAL, PICTURE_CLOUD, VIDEO_LOCAL, VIDEO_CLOUD
    }

    public enum ROTATE {
        R0, R90, R180, R270
    }

    public enum FTPType {
        PICTURES, VIDEOS
    }

}
