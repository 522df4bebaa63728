/*
 * Runs the main screen that controls a remote camera-like device over the network. It binds a
 * search service and a socket command service, and it plays the device's RTSP stream through
 * FFMpegHelper into an ImageView. Pop-up windows let the user capture stills, record video, and
 * change zoom, focus, image mode, palette, language, ranging and Wi-Fi mode. Device and service
 * state arrive as EventBus events on the main thread, and a numeric code in each event selects the
 * step to take. Decoded frames are written into one shared bitmap under a write lock and read
 * under the read lock for pictures and recording. A Handler runs two timers: a half-second refresh
 * of the recording time, and a five-second watchdog that replays the stream when frames stop.
 */
package com.xiao.hardware.b10x.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Size;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kongzue.dialogx.dialogs.BottomDialog;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.xiao.hardware.b10x.R;
import com.xiao.hardware.b10x.adapter.DevicesAdapter;
import com.xiao.hardware.b10x.base.BaseActivity;
import com.xiao.hardware.b10x.bean.RemoteDevice;
import com.xiao.hardware.b10x.bean.eventbus.BlankEvent;
import com.xiao.hardware.b10x.bean.eventbus.ConnectionEvent;
import com.xiao.hardware.b10x.bean.eventbus.ConnmodeEvent;
import com.xiao.hardware.b10x.bean.eventbus.ContinuousDistanceEvent;
import com.xiao.hardware.b10x.bean.eventbus.ImagemodeEvent;
import com.xiao.hardware.b10x.bean.eventbus.InfoEvent;
import com.xiao.hardware.b10x.bean.eventbus.PaletteEvent;
import com.xiao.hardware.b10x.bean.eventbus.SearchEvent;
import com.xiao.hardware.b10x.bean.eventbus.SingleDistanceEvent;
import com.xiao.hardware.b10x.bean.eventbus.SynctimeEvent;
import com.xiao.hardware.b10x.bean.eventbus.WifiEvent;
import com.xiao.hardware.b10x.bean.eventbus.ZoomEvent;
import com.xiao.hardware.b10x.helper.ImageStyle;
import com.xiao.hardware.b10x.helper.RAConfig;
import com.xiao.hardware.b10x.helper.ShareHelper;
import com.xiao.hardware.b10x.helper.XHelper;
import com.xiao.hardware.b10x.helper.thread.RecordVideoThread;
import com.xiao.hardware.b10x.service.SearchDeviceService;
import com.xiao.hardware.b10x.service.SocketService;
import com.xiao.hardware.b10x.view.popupview.CommonPopupWindow;
import com.xiao.tools.ffmpeg.FFMpegHelper;
import com.xiao.tools.ffmpeg.OnPlayCallback;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备控制活动
 */
public class HomeActivity extends BaseActivity implements OnPlayCallback, RecordVideoThread.VideoFrameListener {

    /* ================================================================================================================
                                                        参数初始化
    ================================================================================================================*/

    /**
     * 录制视频时间区分
     */
    private static final int WHAT_RECORD_TIME = 0x01;
    /**
     * RTSP链接断开重连
     */
    private static final int WHAT_RTSP_REPLAY = 0x02;

    /* ================================================================================================================
                                                        主页面显示初始化
    ================================================================================================================*/
    private ImageView mHomeGalleryBtn;
    /**
     * The home labels and icons are looked up again by initHomeView after every configuration
     * change. These fields therefore always point at views of the layout currently set, and a
     * reference kept from an earlier layout would update a view no longer on screen.
     */
    private TextView mHomeGalleryText;
    private ImageView mHomePictureBtn;
    private TextView mHomePictureText;
    private ImageView mHomeRecordBtn;
    private TextView mHomeRecordText;
    private ImageView mHomeBlankBtn;
    private TextView mHomeBlankText;
    private ImageView mHomeZoomBtn;
    private TextView mHomeZoomText;
    private ImageView mHomeFocusingBtn;
    private TextView mHomeFocusingText;
    private ImageView mHomeImagemodeBtn;
    private TextView mHomeImagemodeText;
    private ImageView mHomePaletteBtn;
    private TextView mHomePaletteText;
    private ImageView mHomeSettingBtn;
    private TextView mHomeSettingText;
    /**
     * Shows the decoded stream. Its laid-out width and height also size new recordings and gate
     * picture capture, so a view that has not been measured yet (0 x 0) blocks both.
     */
    private ImageView mVideoFrameView;
    /**
     * Serves as play button, loading indicator (with mLoadVideoAnimation) and stopped indicator.
     * playVideoStream makes it unclickable while loading, and updateStopPlayView makes it
     * clickable again.
     */
    private ImageView mHomeVideoPlayImage;
    /**
     * Visible only while recording. While it is visible, the WHAT_RECORD_TIME loop rewrites its
     * text every 500 ms with the time elapsed since mRecordStartTime.
     */
    private TextView mHomeVideoRecordTime;

    /**
     * 播放器工具处理类
     */
    private FFMpegHelper mFFMpegHelper;
    /**
     * 视频存储线程
     */
    private RecordVideoThread mRecordThread;
    /**
     * 视频显示帧位图
     */
    private Bitmap mVideoFrameBitmap;
    /**
     * 记录开始时间
     */
    private long mRecordStartTime = 0L;

    /**
     * 读写锁
     */
    private final ReadWriteLock mReadWriteLock = new ReentrantReadWriteLock();
    /**
     * 录像标记
     */
    private boolean isRecord = false;
    /**
     * 播放动画
     */
    private Animation mLoadVideoAnimation;

    /**
     * 首页根组件视图
     */
    private View home_root_view;

    /**
     * 距离测量视图
     */
    private TextView home_distance_view;
    /**
     * 隐藏距离测量视图的任务
     */
    private Runnable hide_distance_view_runnable = new Runnable() {
        // Posted on mHandler two seconds after each continuous distance reading. Every new reading
        // removes and reposts it, so the label hides two seconds after the last reading. For
        // example, readings at 0 s, 1.5 s and 3 s hide the label at 5 s.
        @Override
        public void run() {
            // 隐藏距离测量视图
            home_distance_view.setVisibility(View.GONE);
        }
    };

    /**
     * 主页面菜单点击事件
     */
    private View.OnClickListener mHomeViewClick = new View.OnClickListener() {
        // Shared by every home menu icon and by the play image. The view id decides the action in
        // onHomeViewItemClick.
        @Override
        public void onClick(View v) {
            onHomeViewItemClick(v);
        }
    };

    /**
     * 设备信息扫描绑定服务
     */
    private SearchDeviceService mSearchService;

    /**
     * Holds mSearchService while the search service is bound. A successful bind immediately calls
     * initSearch, so a scan starts by itself at launch when the phone is on a WLAN. An unexpected
     * disconnect sets the field back to null.
     */
    private ServiceConnection mSearchDeviceConnect = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            // The cast works only because initService binds this connection to
            // SearchDeviceService, whose binder exposes the service through
            // getSearchDeviceService.
            mSearchService = ((SearchDeviceService.SearchDeviceBinder) binder).getSearchDeviceService();
            // 绑定成功
            show("搜索服务绑定成功");
            // 初始化搜索信息
            initSearch();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Called when the connection with the service disconnects unexpectedly
            mSearchService = null;
            // 解绑成功
            show("搜索服务解绑");
        }
    };

    /**
     * Socket服务
     */
    private SocketService mSocketService;

    /**
     * Holds mSocketService, through which every device command is sent. checkConnectDevice treats
     * a service that is not bound the same as a device that is not connected.
     */
    private ServiceConnection mSocketConnect = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            mSocketService = ((SocketService.SocketServiceBinder) binder).getSocketService();
            // 绑定成功
            show("Socket服务绑定成功");
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Called when the connection with the service disconnects unexpectedly
            mSocketService = null;
            // 解绑成功
            show("Socket服务解绑");
        }
    };

    /* ================================================================================================================
                                                        缩放窗口显示初始化
    ================================================================================================================*/

    /**
     * 弹出窗口(缩放、聚焦、图像模式、调色板、设置共用)
     */
    private CommonPopupWindow mPopupWindowView;
    /**
     * 缩放倍数界面尺寸
     */
    private Size mPopupZoomWindowViewSize;

    /**
     * These views are replaced each time makePopupZoomWindowView builds a new popup. The row
     * containers take the clicks, and the *_select images mark the current zoom.
     */
    private LinearLayout popup_zoom_layout;
    private RelativeLayout popup_zoom_1x;
    private ImageView popup_zoom_1x_select;
    private TextView popup_zoom_1x_image;
    private RelativeLayout popup_zoom_2x;
    private ImageView popup_zoom_2x_select;
    private TextView popup_zoom_2x_image;
    private RelativeLayout popup_zoom_3x;
    private ImageView popup_zoom_3x_select;
    private TextView popup_zoom_3x_image;
    private RelativeLayout popup_zoom_4x;
    private ImageView popup_zoom_4x_select;
    private TextView popup_zoom_4x_image;
    private RelativeLayout popup_zoom_5x;
    private ImageView popup_zoom_5x_select;
    private TextView popup_zoom_5x_image;
    private RelativeLayout popup_zoom_6x;
    private ImageView popup_zoom_6x_select;
    private TextView popup_zoom_6x_image;
    private RelativeLayout popup_zoom_8x;
    private ImageView popup_zoom_8x_select;
    private TextView popup_zoom_8x_image;

    /**
     * 缩放倍数参数变量
     */
    private RAConfig.Zoom mZoom = RAConfig.Zoom.ZOOM_1X;

    /**
     * 缩放倍数点击事件
     */
    private View.OnClickListener mPopupZoomWindowViewClick = new View.OnClickListener() {
        // Maps the tapped row to a RAConfig.Zoom and sends it when connected. The popup is
        // dismissed in every case. mZoom is assigned before the connection check, so the local
        // value changes even when nothing is sent, until a ZoomEvent overwrites it.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.popup_zoom_1x:        // 设置缩放1x
                    mZoom = RAConfig.Zoom.ZOOM_1X;
                    break;
                case R.id.popup_zoom_2x:        // 设置缩放2x
                    mZoom = RAConfig.Zoom.ZOOM_2X;
                    break;
                case R.id.popup_zoom_3x:        // 设置缩放3x
                    mZoom = RAConfig.Zoom.ZOOM_3X;
                    break;
                case R.id.popup_zoom_4x:        // 设置缩放4x
                    mZoom = RAConfig.Zoom.ZOOM_4X;
                    break;
                case R.id.popup_zoom_5x:        // 设置缩放5x
                    mZoom = RAConfig.Zoom.ZOOM_5X;
                    break;
                case R.id.popup_zoom_6x:        // 设置缩放6x
                    mZoom = RAConfig.Zoom.ZOOM_6X;
                    break;
                case R.id.popup_zoom_8x:        // 设置缩放8x
                    mZoom = RAConfig.Zoom.ZOOM_8X;
                    break;
            }
            // 判断socket服务是否绑定，是否连接
            if (mSocketService != null && mSocketService.isConnect()) {
                // 向当前连接设备发送缩放倍数改变命令
                mSocketService.setZoomParameter(mZoom);
            } else {
                // 提示发送失败
                tipFailed(R.string.config_confirm_failed_notconnected);
            }
            // 关闭当前缩放倍数选择窗口
            mPopupWindowView.dismiss();
        }
    };

    /* ================================================================================================================
                                                    视图显示模式切换窗口显示初始化
    ================================================================================================================*/

    /**
     * 视图显示模式
     */
    private View mPopupImagemodeLayout;
    /**
     * Filled by makePopupImagemodeWindowView. While no image-mode popup has been built,
     * mPopupImagemodeThermalSelect is null, and updatePopupImagemodeWindowView uses that to return
     * early.
     */
    private View mPopupImagemodeThermal;
    private ImageView mPopupImagemodeThermalSelect;
    private View mPopupImagemodeBlend;
    private ImageView mPopupImagemodeBlendSelect;
    private View mPopupImagemodeGlimmer;
    private ImageView mPopupImagemodeGlimmerSelect;
    private View mPopupImagemodePip;
    private ImageView mPopupImagemodePipSelect;

    /**
     * 图像显示模式属性变量
     */
    private RAConfig.IMAGEMODE mImagemode = RAConfig.IMAGEMODE.THERMAL;

    /**
     * 视图显示模式点击事件
     */
    private View.OnClickListener mPopupImagemodeWindowViewClick = new View.OnClickListener() {
        // Shared by the four image-mode rows. onPopupImagemodeViewClick chooses the mode from the
        // view id.
        @Override
        public void onClick(View v) {
            onPopupImagemodeViewClick(v);
        }
    };

    /* ================================================================================================================
                                                    选择调色板窗口显示初始化
    ================================================================================================================*/

    /**
     * 选择调色板
     */
    private View mPopupPaletteLayout;
    /**
     * Filled by makePopupPaletteWindowView. A null mPopupPaletteRainbowSelect tells
     * updatePopupPaletteWindowView that no palette popup exists yet.
     */
    private View mPopupPaletteRainbow;
    private ImageView mPopupPaletteRainbowSelect;
    private View mPopupPaletteIron;
    private ImageView mPopupPaletteIronSelect;
    private View mPopupPaletteCool;
    private ImageView mPopupPaletteCoolSelect;
    private View mPopupPaletteWhitehot;
    private ImageView mPopupPaletteWhitehotSelect;
    private View mPopupPaletteBlackhot;
    private ImageView mPopupPaletteBlackhotSelect;
    private View mPopupPaletteRedhot;
    private ImageView mPopupPaletteRedhotSelect;
    private View mPopupPaletteInfrared;
    private ImageView mPopupPaletteInfraredSelect;

    /**
     * 调色板属性变量
     */
    private RAConfig.PALETTES mPalette = RAConfig.PALETTES.RAINBOW;

    /**
     * 选择调色板点击事件
     */
    private View.OnClickListener mPopupPaletteWindowViewClick = new View.OnClickListener() {
        // Shared by the seven palette rows. onPopupPaletteViewClick chooses the palette from the
        // view id.
        @Override
        public void onClick(View v) {
            onPopupPaletteViewClick(v);
        }
    };

    /* ================================================================================================================
                                                        设置窗口显示初始化
    ================================================================================================================*/

    /**
     * 设置窗口
     */
    private View mPopupSettingLayout;
    /**
     * Filled by makePopupSettingWindowView each time the settings popup is built. The *_Select
     * images mark the current language.
     */
    private View mPopupSettingSearch;
    private View mPopupSettingDevices;
    private View mPopupSettingSynctime;
    private View mPopupSettingLanguageEnglish;
    private ImageView mPopupSettingLanguageEnglishSelect;
    private View mPopupSettingLanguageRussian;
    private ImageView mPopupSettingLanguageRussianSelect;
    private View mPopupSettingLanguageChinese;
    private ImageView mPopupSettingLanguageChineseSelect;
    private View mPopupSettingLanguagePolish;
    private ImageView mPopupSettingLanguagePolishSelect;
    private View mPopupSettingVersion;

    /**
     * 距离设置
     */
    private View popup_settings_distance;
    /**
     * Only the single and continuous layouts get click listeners. The *_next views and the section
     * view are looked up without being used further.
     */
    private View popup_settings_distance_single_layout;
    private View popup_settings_distance_single_next;
    private View popup_settings_distance_continuous_layout;
    private ImageView popup_settings_distance_continuous_next;

    /**
     * 语言版本属性变量
     */
    private RAConfig.LANGUAGE mLanguage = ShareHelper.getLanguage();

    /**
     * 设置窗口点击事件
     */
    private View.OnClickListener mPopupSettingWindowViewClick = new View.OnClickListener() {
        // One listener serves search, device list, time sync, version, the four language rows and
        // both ranging rows. onPopupSettingViewClick separates them by id.
        @Override
        public void onClick(View v) {
            onPopupSettingViewClick(v);
        }
    };

    /* ================================================================================================================
                                                mDevices(所有设备)窗口显示初始化
    ================================================================================================================*/

    /**
     * 所有设备
     */
    private View mPopupDevicesRoot;
    private View mPopupDevicesSearch;
    private ListView mPopupDeviceListView;
    private int mPopupDevicesListViewHeight;    // 设备列表视图显示高度
    private View mPopupDevicesSettings;

    /**
     * 设备列表展示适配器
     */
    private DevicesAdapter mPopupDevicesAdapter;
    /**
     * 设备列表窗口
     */
    private BottomDialog mPopupDevicesWindowView;
    /**
     * 设备列表窗口显示高度
     */
    private int mPopupDevicesRootHeight;
    /**
     * 设备配置窗口点击事件
     */
    private View.OnClickListener mPopupDevicesWindowViewClick = new View.OnClickListener() {
        // Shared by the search and settings buttons of the device list window.
        @Override
        public void onClick(View v) {
            onPopupDevicesViewClick(v);
        }
    };

    /* ================================================================================================================
                                                    mConfig(设备配置)窗口显示初始化
    ================================================================================================================*/

    private View mPopupConfigAp;
    /**
     * Assigned once, inside the BottomDialog's onBind in makePopupConfigWindowView. Because the
     * dialog object is kept after dismissal, these views stay bound to the same dialog.
     */
    private ImageView mPopupConfigApSelect;
    private View mPopupConfigSta;
    private ImageView mPopupConfigStaSelect;
    private View mPopupConfigApInput;
    private EditText mPopupConfigApssidInput;
    private EditText mPopupConfigAppwdInput;
    private View mPopupConfigStaInput;
    private EditText mPopupConfigStassidInput;
    private EditText mPopupConfigStapwdInput;
    private View mPopupConfigConfirm;
    private View mPopupConfigCancel;

    /**
     * 连接模式属性变量
     */
    private RAConfig.CONNMODE mConnmode = RAConfig.CONNMODE.STA;

    /**
     * 设备连接模式配置参数
     */
    private RAConfig.CONNMODE mDeviceConnmode = RAConfig.CONNMODE.STA;

    /**
     * 设备连接配置信息
     */
    private String mConnmodeApssid = "";
    /**
     * Last SSIDs and passwords the device reported through ConnmodeEvent, with spaces removed.
     * mDeviceConnmode holds the mode the device reported, while mConnmode holds the mode selected
     * in the dialog. onPopupConfigConfirmClick compares the inputs against these values to skip
     * sending an unchanged configuration.
     */
    private String mConnmodeAppwd = "";
    private String mConnmodeStassid = "";
    private String mConnmodeStapwd = "";

    /**
     * 设备配置窗口
     */
    private BottomDialog mPopupConfigWindowView;
    /**
     * 设备配置窗口点击事件
     */
    private View.OnClickListener mPopupConfigWindowViewClick = new View.OnClickListener() {
        // Shared by the AP and STA rows and the confirm and cancel buttons of the config dialog.
        @Override
        public void onClick(View v) {
            onPopupConfigViewClick(v);
        }
    };
    /**
     * 输入框内容监听
     */
    private TextWatcher mConfigInputTextWatcher = new TextWatcher() {
        // Attached to all four config inputs so that spaces can never be typed or pasted into an
        // SSID or password.
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // nothing to do
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // nothing to do
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Each call removes only the first space. Editing the Editable inside afterTextChanged
            // calls the watcher again, so the remaining spaces are removed one per nested call.
            // For example, pasting "a b c" becomes "ab c" and then "abc".
            String text = editable.toString();
            // 如果输入空格，会自动删除该空格
            if (text.indexOf(" ") != -1) {
                int start = text.indexOf(" ");
                editable.replace(start, start + 1, "");
            }
        }
    };

    /* ================================================================================================================
                                                       基础方法处理(重写方法说明见基类)
    ================================================================================================================*/

    @Override
    protected int onLayout() {
        // The same layout is set again by onConfigurationChanged, which then repeats initHomeView.
        return R.layout.activity_home;
    }

    /**
     * Only the home views are bound here. Each popup builds its own views when its menu entry is
     * tapped.
     */
    @Override
    protected void onInitView() {
        // 初始化主页面显示视图
        initHomeView();
    }

    /**
     * The subscriber is registered before the services are bound. EventBus delivers only to
     * registered subscribers, so an event posted before registration would not reach this screen.
     * mFFMpegHelper exists before initService runs, and onConnectionEvent calls it once a
     * connection succeeds.
     */
    @Override
    protected void onInitData() {
        // 初始化事件总线
        EventBus.getDefault().register(this);
        // 播放器工具处理类
        mFFMpegHelper = new FFMpegHelper();

        // 初始化服务(扫描服务 + Socket指令服务)
        initService();
        // 初始化应用显示语言
        initLanguage();
    }

    /**
     * Rebuilds the screen in place for the new configuration without recreating the activity. The
     * service bindings, the player and any recording thread keep running. Every popup is dismissed
     * and nulled because it belongs to the old layout and width, and pending UI timers are
     * cancelled; the record time timer starts again while recording. After this, the stream
     * watchdog is armed again only when the next frame arrives.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 提前关闭已经显示的窗体
        if (mPopupWindowView != null) {
            // Setting the field to null forces the next make* call to create a fresh popup. It
            // then uses the new getPopupWidth value and the current language context.
            mPopupWindowView.dismiss();
            mPopupWindowView = null;
        }
        if (mPopupDevicesWindowView != null) {
            mPopupDevicesWindowView.dismiss();
            mPopupDevicesWindowView = null;
        }
        if (mPopupConfigWindowView != null) {
            mPopupConfigWindowView.dismiss();
            mPopupConfigWindowView = null;
        }
        // 判断是否播放动画
        if (mHomeVideoPlayImage != null) {
            // Stops the loading spin on the old play image before its layout is replaced.
            mHomeVideoPlayImage.clearAnimation();
        }
        // 移除所有的线程任务指令
        mHandler.removeMessages(WHAT_RECORD_TIME);
        mHandler.removeMessages(WHAT_RTSP_REPLAY);
        // 移除距离测量的线程任务
        mHandler.removeCallbacks(hide_distance_view_runnable);
        // 重新加载不同屏幕下的页面布局
        setContentView(R.layout.activity_home);
        // 初始化主页面信息
        initHomeView();
        // 切换后重新加载显示语言内容
        initLanguage();
        // A recording that goes on shows its running time in the new layout again.
        if (isRecord) {
            updateRecordView(true);
            mHandler.sendEmptyMessage(WHAT_RECORD_TIME);
        }
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        // Messages arrive through mHandler from BaseActivity. WHAT_RECORD_TIME queues itself again
        // every 500 ms until stopRecord removes it. For example, 61.5 s after the start it shows
        // XHelper.getDurationText(61500).
        switch (msg.what) {
            // 录像时间记录处理
            case WHAT_RECORD_TIME:
                // The text update is posted through the view itself, so it runs on that view's UI
                // queue.
                mHomeVideoRecordTime.post(() -> {
                    // 显示录像时间
                    mHomeVideoRecordTime.setText(XHelper.getDurationText(System.currentTimeMillis() - mRecordStartTime));
                });
                // 数据延迟0.5S发送
                this.mHandler.sendEmptyMessageDelayed(WHAT_RECORD_TIME, 500);
                break;
            // RTSP流重连
            case WHAT_RTSP_REPLAY:
                // The watchdog message fires only when five seconds pass with no new frame,
                // because onPlayFrame keeps pushing it back. The stream is replayed only if the
                // device is still connected.
                if (checkConnectDevice()) {
                    // 重新播放视频流
                    playVideoStream();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown unbinds both services, stops receiving events, ends any recording, releases the
        // player and finally releases the wake lock taken when a connection succeeded. Both
        // unbindService calls assume that initService ran in onInitData.
        super.onDestroy();
        // 解绑服务信息
        unbindService(this.mSearchDeviceConnect);
        unbindService(this.mSocketConnect);
        // 关闭事件总线
        EventBus.getDefault().unregister(this);
        // 停止录像并释放视频流检测标记
        stopRecord();
        // The player is released only after stopRecord has ended the recording thread that reads
        // frames.
        mFFMpegHelper.release();
        releaseWakeLock();
    }

    /* ================================================================================================================
                                                    Video录像方法(重写方法说明见基类)
    ================================================================================================================*/

    /**
     * 录像每帧图像获取，返回当前帧的副本
     *
     * @return 当前帧位图副本，没有帧时返回null
     */
    @Override
    public Bitmap onRecordFrame() {
        // Called by the recording thread for each frame it writes. The copy is taken under the
        // read lock, so onPlayFrame cannot rewrite pixels in the middle of the copy, and the
        // caller owns the copy it gets. The result is null before the first frame and after
        // onPlayCode clears the bitmap for a new stream.
        // The field is read once, as the player thread may clear it meanwhile.
        Bitmap frame = mVideoFrameBitmap;
        if (frame != null) {
            mReadWriteLock.readLock().lock();
            Bitmap copy = frame.copy(Bitmap.Config.ARGB_8888, true);
            mReadWriteLock.readLock().unlock();
            return copy;
        }
        return null;
    }

    @Override
    public void onRecordCode(int code) {
    }

    /**
     * 更新录制按钮视图
     *
     * @param record true 录制;false 停止
     */
    private void updateRecordView(boolean record) {
        // 更新状态
        this.isRecord = record;
        // isRecord is set at once, because the record button's touch listener reads it. The view
        // changes are posted, so this method can be called from any thread.
        mHomeRecordBtn.post(() -> {
            // 显示录制视频的时间大小
            mHomeVideoRecordTime.setVisibility(record ? View.VISIBLE : View.GONE);
            // 录制文本标题改变
            mHomeRecordText.setText(record ? getStringValue(R.string.home_menu_record_stop) : getStringValue(R.string.home_menu_record_start));
        });
    }

    /**
     * 开始录像
     */
    private void startRecord() {
        // Recording needs a connected device and a stream that is actually playing. Otherwise a
        // tip is shown and nothing starts.
        if (!checkConnectDevice() || !mFFMpegHelper.isPlay()) {
            tipFailed(R.string.record_video_noplay_error);
            return;
        }
        // A thread that already exists means a recording is running or starting, so repeated calls
        // do nothing.
        if (mRecordThread != null) {
            return;
        }
        // 判断视频帧尺寸大小(不符合标准也不能录像)
        if (mVideoFrameView == null || mVideoFrameView.getWidth() * mVideoFrameView.getHeight() <= 0) {
            tipFailed(R.string.record_video_videsize_error);
            return;
        }
        // 判断是否生成录制视频线程
        mRecordThread = RecordVideoThread.load(mVideoFrameView.getWidth(), mVideoFrameView.getHeight(), mSocketService.getConnectionDevice().host);
        if (mRecordThread == null) {
            tipFailed(R.string.record_video_init_error);
            return;
        }
        // 开始录制视频
        mRecordThread.record(this);
        // 更新录制按钮标题
        updateRecordView(true);
        // 记录录制开始时间(用于判断是否过早结束录制)
        mRecordStartTime = System.currentTimeMillis();
        // 更新录制视图消息
        mHandler.sendEmptyMessage(WHAT_RECORD_TIME);
    }

    /**
     * 结束录像
     */
    private void stopRecord() {
        // Does nothing unless a recording is in progress. This lets onDestroy, disconnect and
        // connection-mode changes call it without checking first.
        if (mRecordThread == null || !mRecordThread.isRecording()) {
            return;
        }
        // 结束录制
        mRecordThread.stopRecord();
        // Clearing the field lets the next tap on the record button start a new thread.
        mRecordThread = null;
        // 更新录制按钮标题
        updateRecordView(false);
        // 移除视频时间显示
        mHandler.removeMessages(WHAT_RECORD_TIME);
        // 太早结束录制
        if (System.currentTimeMillis() - mRecordStartTime < RAConfig.RECORD_VIDEO_MIN_TIME) {
            tipFailed(R.string.record_video_nostart_error1);
        }
    }

    /* ================================================================================================================
                                                    Picture捕捉图片方法
    ================================================================================================================*/

    /**
     * 捕捉图片
     */
    private void takePicture() {
        // Same preconditions as recording, plus a frame must already exist. The read lock is held
        // while XHelper.takePicture works on the shared bitmap, so a frame arriving meanwhile
        // waits on the write lock. A false result shows no message.
        if (!checkConnectDevice() || !mFFMpegHelper.isPlay()) {
            tipFailed(R.string.picture_noplay_error);
            return;
        }
        ImageView imageView = mVideoFrameView;
        // The frame is read once, as the player thread may clear the field meanwhile.
        Bitmap frame = mVideoFrameBitmap;
        if (imageView == null || imageView.getWidth() * imageView.getHeight() <= 0 || frame == null) {
            tipFailed(R.string.picture_videsize_error);
            return;
        }
        mReadWriteLock.readLock().lock();
        boolean result = XHelper.takePicture(mSocketService.getConnectionDevice().host, frame);
        mReadWriteLock.readLock().unlock();
        if (result) {
            // 提示写入成功
            tipSuccess(R.string.picture_take_success);
        }
    }

    /* ================================================================================================================
                                                    Home 首页处理方法
    ================================================================================================================*/

    /**
     * 首页视图点击事件
     *
     * @param view
     */
    private void onHomeViewItemClick(View view) {
        // Called by mHomeViewClick. Commands that need the device check the connection
        // themselves or in the method they call.
        switch (view.getId()) {
            case R.id.home_gallery_icon:            // 多媒体相册显示
                startActivity(new Intent(this, MediaActivity.class));
                break;
            case R.id.home_picture_icon:            // 截取图片
                takePicture();
                break;
            case R.id.home_record_icon:             // 录像按钮(判断是否正在录制)
                // The record button has three states. With no thread, it starts a recording. With
                // a thread that is not recording yet, it shows a tip. With a recording running, it
                // stops it.
                if (mRecordThread == null) {
                    startRecord();
                } else if (!mRecordThread.isRecording()) {
                    tipFailed(R.string.record_video_nostart_error);
                } else {
                    stopRecord();
                }
                break;
            case R.id.home_blank_icon:              // 屏幕空白
                // Blanking requires a live connection; the reply arrives as a BlankEvent.
                if (checkConnectDevice()) {
                    mSocketService.blankRefresh();
                } else {
                    tipFailed(R.string.connection_device_failed);
                }
                break;
            case R.id.home_zoom_icon:               // 设备缩放显示
                showPopupZoomWindowView();
                break;
            case R.id.home_focusing_icon:           // 镜头聚焦
                showPopupFocusingWindowView();
                break;
            case R.id.home_imagemode_icon:          // 视频图像显示模式
                showPopupImagemodeWindowView();
                break;
            case R.id.home_palette_icon:            // 视频图像滤镜
                showPopupPaletteWindowView();
                break;
            case R.id.home_setting_icon:            // 基础设置
                showPopupSettingWindowView();
                break;
            case R.id.home_video_play_image:        // 播放视频流图像
                // The play image starts the stream only when connected. playVideoStream then
                // disables the image until playback fails or stops.
                if (!checkConnectDevice()) {
                    tipFailed(R.string.play_failed_notconnected_message);
                } else {
                    playVideoStream();
                }
                break;
        }
    }

    /**
     * 首页视图初始化
     */
    private void initHomeView() {
        // Runs at start-up and after every configuration change with the new layout. All lookups
        // and listeners must be repeated each time, because views from the previous layout are
        // gone.
        home_root_view = findViewById(R.id.home_root_view);
        mHomeGalleryBtn = findViewById(R.id.home_gallery_icon);
        mHomeGalleryText = findViewById(R.id.home_gallery_text);

        mHomePictureBtn = findViewById(R.id.home_picture_icon);
        mHomePictureText = findViewById(R.id.home_picture_text);

        mHomeRecordBtn = findViewById(R.id.home_record_icon);
        mHomeRecordText = findViewById(R.id.home_record_text);

        mHomeBlankBtn = findViewById(R.id.home_blank_icon);
        mHomeBlankText = findViewById(R.id.home_blank_text);

        mHomeZoomBtn = findViewById(R.id.home_zoom_icon);
        mHomeZoomText = findViewById(R.id.home_zoom_text);

        mHomeFocusingBtn = findViewById(R.id.home_focusing_icon);
        mHomeFocusingText = findViewById(R.id.home_focusing_text);

        mHomeImagemodeBtn = findViewById(R.id.home_imagemode_icon);
        mHomeImagemodeText = findViewById(R.id.home_imagemode_text);

        mHomePaletteBtn = findViewById(R.id.home_palette_icon);
        mHomePaletteText = findViewById(R.id.home_palette_text);

        mHomeSettingBtn = findViewById(R.id.home_setting_icon);
        mHomeSettingText = findViewById(R.id.home_setting_text);

        mVideoFrameView = findViewById(R.id.video_frame_view);

        mHomeVideoPlayImage = findViewById(R.id.home_video_play_image);

        mHomeVideoRecordTime = findViewById(R.id.home_video_record_time);

        // 测距视图
        home_distance_view = findViewById(R.id.home_distance_view);

        mHomeGalleryBtn.setOnClickListener(mHomeViewClick);
        mHomePictureBtn.setOnClickListener(mHomeViewClick);
        mHomeRecordBtn.setOnClickListener(mHomeViewClick);
        mHomeBlankBtn.setOnClickListener(mHomeViewClick);
        mHomeFocusingBtn.setOnClickListener(mHomeViewClick);
        mHomeImagemodeBtn.setOnClickListener(mHomeViewClick);
        mHomeZoomBtn.setOnClickListener(mHomeViewClick);
        mHomePaletteBtn.setOnClickListener(mHomeViewClick);
        mHomeSettingBtn.setOnClickListener(mHomeViewClick);
        mHomeVideoPlayImage.setOnClickListener(mHomeViewClick);

        // 设置菜单按钮按下效果
        ImageStyle.setYellowPressed(mHomeGalleryBtn);
        // The record button is left out of setYellowPressed. Its highlight depends on the
        // recording state and is handled by the touch listener below.
        ImageStyle.setYellowPressed(mHomePictureBtn);
        ImageStyle.setYellowPressed(mHomeBlankBtn);
        ImageStyle.setYellowPressed(mHomeImagemodeBtn);
        ImageStyle.setYellowPressed(mHomeZoomBtn);
        ImageStyle.setYellowPressed(mHomePaletteBtn);
        ImageStyle.setYellowPressed(mHomeSettingBtn);
        // 设置对应的内容显示
        if (mFFMpegHelper != null && mFFMpegHelper.isPlay()) {
            mHomeVideoPlayImage.setVisibility(View.GONE);
        } else {
            mHomeVideoPlayImage.setVisibility(View.VISIBLE);
        }
        // 更新录制按钮
        mHomeRecordBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ImageStyle.setYellow(mHomeRecordBtn);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The click on the record button is handled after ACTION_UP. The 100 ms delay
                    // lets that click update isRecord before the highlight is chosen, so the
                    // yellow state matches recording after a start or stop.
                    mHomeRecordBtn.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isRecord) {
                                ImageStyle.setYellow(mHomeRecordBtn);
                            } else {
                                ImageStyle.clear(mHomeRecordBtn);
                            }
                        }
                    }, 100);
                }
                // Returning false lets normal click handling go on, so mHomeViewClick still
                // receives the tap.
                return false;
            }
        });
    }

    /* ================================================================================================================
                                                    应用支持语言处理方法
    ================================================================================================================*/

    /**
     * 初始化应用显示语言
     */
    private void initLanguage() {
        // 获取已经设置的显示语言属性
        mLanguage = ShareHelper.getLanguage();
        // 更新语言对应的文本信息
        updateAppLanguageView();
    }

    /* ================================================================================================================
                                                    视频播放动画显示处理方法
    ================================================================================================================*/

    /**
     * 初始化播放视频动画
     */
    private void initAnimation() {
        // 播放动画效果
        if (mLoadVideoAnimation == null) {
            // The animation is loaded once and reused by every playVideoStream call.
            mLoadVideoAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_home_video_load_anim);
        }
    }

    /* ================================================================================================================
                                                    设备扫描信息处理方法
    ================================================================================================================*/

    /**
     * 初始化动态扫描数据
     */
    private void initSearch() {
        // 判断当前设备是否连接WIFI(是否具备扫描的条件)
        if (XHelper.isConnectWLAN() && mSearchService != null) {
            // 扫描可以用设备
            mSearchService.searchDevice();
        }
    }

    /* ================================================================================================================
                                                    视频设备连接处理方法
    ================================================================================================================*/

    /**
     * 检查连接设备信息
     *
     * @return true 设备已经连接;false 设备未连接
     */
    private boolean checkConnectDevice() {
        // Returns false both when the socket service is not bound yet and when it is bound with no
        // device connected. Callers need not check mSocketService for null after a true result.
        if (mSocketService == null || !mSocketService.isConnect()) {
            return false;
        }
        return true;
    }

    /**
     * 设备扫描事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchEvent(SearchEvent event) {
        // Code 1 means a scan started and code 2 means it finished. On finish, the device list
        // adapter, if it exists, gets the results and the current connection. An empty result
        // opens the retry dialog. Otherwise the first device found is connected automatically.
        if (event.code == 1) {
            // 开始搜索设备
            WaitDialog.show(getStringValue(R.string.search_wait_message));
        } else if (event.code == 2) {
            // 隐藏搜索等待加载框
            WaitDialog.dismiss();
            if (mPopupDevicesAdapter != null) {
                mPopupDevicesAdapter.setDevices(mSearchService.getSearchDevices());
                if (mSocketService != null) {
                    mPopupDevicesAdapter.setConnectionDevice(mSocketService.getConnectionDevice());
                }
            }
            // 扫描结束处理
            if (mSearchService.getSearchDevices().isEmpty()) {
                showSearchFailedDialog();
            } else {
                RemoteDevice device = mSearchService.getSearchDevices().get(0);
                // 判断Socket服务是否启动
                if (mSocketService == null || mSocketService.isConnect()) {
                    return;
                }
                // 连接第一个服务设备信息
                mSocketService.connectDevice(device.cloneDevice(), true);
            }
        }
    }

    /**
     * 设备连接事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionEvent(ConnectionEvent event) {
        // Code 1 means connecting, 2 failed, 3 connected and 4 disconnected. On failure, an
        // automatic attempt gets a dialog while a manual one gets a short tip.
        if (event.code == 1) {
            // 设备开始连接
            WaitDialog.show(getStringValue(R.string.connection_wait_message));
        } else if (event.code == 2) {
            WaitDialog.dismiss();
            if (event.isAutoConnect) {
                showConnectionFailedDialog();
            } else {
                tipFailed(R.string.connection_failed_tip);
            }
            // 更新扫描结束和连接设备的结果信息
            if (mPopupDevicesAdapter != null) {
                mPopupDevicesAdapter.setConnectionDevice(mSocketService.getConnectionDevice());
            }
        } else if (event.code == 3) {
            // 获取应用唤醒锁
            acquireWakeLock();
            // On success, a wake lock is held until disconnection or onDestroy. The device clock
            // is synced and the stream starts at once.
            WaitDialog.dismiss();
            // 更新扫描结束和连接设备的结果信息
            if (mPopupDevicesAdapter != null) {
                mPopupDevicesAdapter.setConnectionDevice(mSocketService.getConnectionDevice());
            }
            // 提示连接成功
            tipSuccess(R.string.connection_success_tip);
            // 同步时间信息
            mSocketService.syncDeviceTime();
            // 播放视频信息流
            playVideoStream();
        } else if (event.code == 4) {
            // 释放应用唤醒锁
            releaseWakeLock();
            // 断开连接信息
            showDisConnectionFailedDialog();
            // 更新扫描结束和连接设备的结果信息
            if (mPopupDevicesAdapter != null) {
                // On disconnection, the adapter shows the service's current connection device, and
                // recording, playback and the watchdog are all stopped below.
                mPopupDevicesAdapter.setConnectionDevice(mSocketService.getConnectionDevice());
            }
            // 断开连接提前关闭配置窗口
            if (mPopupConfigWindowView != null) {
                // The config dialog is only dismissed, not set to null, so
                // makePopupConfigWindowView reuses the same BottomDialog next time.
                mPopupConfigWindowView.dismiss();
            }
            // 停止录制
            stopRecord();
            // 停止播放
            mFFMpegHelper.release();
            // 更新停播视图
            updateStopPlayView();
            // 移除重连消息
            mHandler.removeMessages(WHAT_RTSP_REPLAY);
        }
    }

    /* ================================================================================================================
                                                    视频播放视图处理方法
    ================================================================================================================*/

    /**
     * RTSP流播放事件
     *
     * @param result 0 播放成功;其他 播放失败
     */
    @Override
    public void onPlayCode(final int result) {
        // Result 0 hides the play image and clears mVideoFrameBitmap, so the first frame of the
        // new stream allocates a bitmap of its own size. Any other result cancels the watchdog and
        // shows the play button again. The view changes are posted, so this callback works from
        // any thread.
        if (result == 0) {
            // 设置播放标记
            show("onPlayCode开始播放");
            // 提示播放成功
            mHomeVideoPlayImage.post(() -> {
                mHomeVideoPlayImage.clearAnimation();
                mHomeVideoPlayImage.setVisibility(View.GONE);
            });
            // 初始化video帧图像
            mVideoFrameBitmap = null;
        } else {
            show("播放出错");
            // 播放出错，移除重连消息
            mHandler.removeMessages(WHAT_RTSP_REPLAY);
            // 更新停播视图
            updateStopPlayView();
        }
    }

    /**
     * RTSP流数据
     *
     * @param bytes
     * @param width
     * @param height
     */
    @Override
    public void onPlayFrame(int[] bytes, int width, int height) {
        // Empty arrays and non-positive sizes are dropped before the watchdog is touched. Such
        // frames therefore do not keep a stalled stream alive.
        if (bytes == null || bytes.length <= 0 || width * height <= 0) {
            return;
        }
        // Works on a copy of the pixel array, independent of the caller's buffer.
        final int[] frames = bytes.clone();
        // 移除重连消息
        mHandler.removeMessages(WHAT_RTSP_REPLAY);
        // 5S内没有新的帧数据则重新播放
        mHandler.sendEmptyMessageDelayed(WHAT_RTSP_REPLAY, RAConfig.RTSP_REPLAY_TIMEOUT);

        // 直接播放每帧数据
        if (mVideoFrameBitmap == null) {
            // The bitmap is allocated from the first frame's size and reused for later frames. For
            // example, a 640 x 512 frame gives a bitmap of 327680 pixels.
            mVideoFrameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        // 获取线程锁
        mReadWriteLock.writeLock().lock();
        // Offset 0 and stride width copy the frame row by row into the full bitmap. The write lock
        // keeps onRecordFrame and takePicture from reading during the copy.
        mVideoFrameBitmap.setPixels(frames, 0, width, 0, 0, width, height);
        // 释放线程锁
        mReadWriteLock.writeLock().unlock();
        // The same bitmap object is set again after each frame so the view redraws with the new
        // pixels.
        mVideoFrameView.post(() -> {
            mVideoFrameView.setImageBitmap(mVideoFrameBitmap);
        });
    }

    /**
     * 更新播放功能视图
     */
    private void updateStopPlayView() {
        // Posted to the view, so disconnect handlers and player callbacks can call it from any
        // thread. Making the image clickable again is what lets the user retry playback.
        mHomeVideoPlayImage.post(() -> {
            // 清空动画效果
            mHomeVideoPlayImage.clearAnimation();
            // 播放视频流的图像显示
            mHomeVideoPlayImage.setVisibility(View.VISIBLE);
            // 显示播放图标
            mHomeVideoPlayImage.setImageResource(R.mipmap.ic_home_video_play_image);
            // 清空绘制
            ImageStyle.clear(mHomeVideoPlayImage);
            // 开启图像点击事件
            mHomeVideoPlayImage.setClickable(true);
        });
    }


    /**
     * 播放视频信息流
     */
    private void playVideoStream() {
        // 检查当前设备是否连接
        if (!checkConnectDevice()) {
            // Without a connection this returns silently. Callers that need a tip show it before
            // calling.
            return;
        }
        // 检查地址是否有效
        if (TextUtils.isEmpty(mSocketService.getConnectionDevice().rtsp)) {
            // The stream address comes from the connected device's rtsp field, and an empty
            // address shows an error tip.
            tipFailed(R.string.play_video_address_error);
            return;
        }
        // 移除重连消息
        mHandler.removeMessages(WHAT_RTSP_REPLAY);
        // 更新播放动画按钮样式
        if (mLoadVideoAnimation == null) {
            initAnimation();
        }
        // The image is unclickable while loading, so repeated taps cannot start a second playVideo
        // before onPlayCode reports back.
        mHomeVideoPlayImage.setClickable(false);
        mHomeVideoPlayImage.setImageResource(R.mipmap.ic_home_video_load_image);
        ImageStyle.setYellow(mHomeVideoPlayImage);
        mHomeVideoPlayImage.setVisibility(View.VISIBLE);
        mHomeVideoPlayImage.startAnimation(mLoadVideoAnimation);

        // 开始播放信息流
        mFFMpegHelper.playVideo(mSocketService.getConnectionDevice().rtsp, this);
    }

    /* ================================================================================================================
                                                    设备消息处理方法
    ================================================================================================================*/

    /**
     * 设备单次距离测量
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSingleDistanceEvent(SingleDistanceEvent event) {
        // Code 1 carries a valid reading, which XHelper.getDeviceDistance formats for the success
        // tip. Any other code is shown as a failure.
        if (event.code == 1) {
            tipSuccess(XHelper.getDeviceDistance(event.distance));
        } else {
            tipFailed(R.string.popup_settings_distance_failed);
        }
    }

    /**
     * 设备连续距离测量
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinuousDistanceEvent(ContinuousDistanceEvent event) {
        show("收到连续测距数据：" + event.distance);
        // Only code 1 readings are shown; other codes leave the label as it is. Each reading
        // resets the hide timer.
        if (event.code == 1) {
            home_distance_view.setVisibility(View.VISIBLE);
            home_distance_view.setText(XHelper.getDeviceDistance(event.distance));
            // 删除之前的定时器任务
            mHandler.removeCallbacks(hide_distance_view_runnable);
            // 设置2S后执行该任务隐藏当前距离显示
            mHandler.postDelayed(hide_distance_view_runnable, 2000);
        }
    }

    /**
     * 设备信息显示
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInfoEvent(InfoEvent event) {
        // The reported dev_type is checked first. A supported type is stored on the socket service
        // and the stream is started. An unsupported type opens a dialog that cannot be cancelled.
        if (event.code == InfoEvent.INFO_CODE_GET_SUCCESS) {
            // 验证设备类型是否支持
            if (XHelper.verificationDevType(event.dev_type)) {
                // 更新设备型号信息
                mSocketService.setRemoteDeviceType(event.dev_type);
                // 开始播放设备的RTSP流数据
                playVideoStream();
            } else {
                // 提示用户当前型号不支持
                show_message_dialog(R.string.support_failed_title, R.string.support_failed_message, R.string.support_failed_ok,
                        null, R.string.support_failed_cancel, null, false);
            }
        }
    }

    /**
     * 图像显示模式处理
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImagemodeEvent(ImagemodeEvent event) {
        // Stores the mode the device reports. updatePopupImagemodeWindowView returns early while
        // no image-mode popup has been built.
        if (event.code == 1) {
            mImagemode = event.imagemode;
            // 更新Imagemode选择字样
            updatePopupImagemodeWindowView();
        }
    }

    /**
     * 调色板处理
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaletteEvent(PaletteEvent event) {
        // Stores the reported palette. Marks are refreshed only if the palette popup has been
        // built.
        if (event.code == 1) {
            // 设置调色板
            mPalette = event.palette;
            // 显示字样改变
            updatePopupPaletteWindowView();
        }
    }

    /**
     * 设备缩放处理
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZoomEvent(ZoomEvent event) {
        // Stores the reported zoom. Marks are refreshed only if the zoom popup has been built.
        if (event.code == 1) {
            // 设置缩放倍数
            mZoom = event.zoom;
            // 显示字样改变
            updatePopupZoomWindowView();
        }
    }

    /**
     * 设备连接类型处理
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnmodeEvent(ConnmodeEvent event) {
        // Codes 0 and 1 carry the device's current configuration, which also resets the mode
        // selected in the dialog. Code 3 means a mode change was applied, so recording and
        // playback stop.
        if (event.code == 1 || event.code == 0) {
            mDeviceConnmode = event.connmode;
            // 更新当前要设置的显示连接模式
            mConnmode = event.connmode;
            // Spaces are removed from non-empty values, so " my wifi " becomes "mywifi". Empty
            // values are kept exactly as received.
            mConnmodeApssid = TextUtils.isEmpty(event.ap_ssid) ? event.ap_ssid : event.ap_ssid.replaceAll(" ", "");
            mConnmodeAppwd = TextUtils.isEmpty(event.ap_pwd) ? event.ap_pwd : event.ap_pwd.replaceAll(" ", "");
            mConnmodeStassid = TextUtils.isEmpty(event.sta_ssid) ? event.sta_ssid : event.sta_ssid.replaceAll(" ", "");
            mConnmodeStapwd = TextUtils.isEmpty(event.sta_pwd) ? event.sta_pwd : event.sta_pwd.replaceAll(" ", "");
            // 更新连接显示界面
            updatePopupConfigWindowView();
            // Copies the received values into the four inputs. It returns early while the config
            // dialog has never been created.
            updatePopupConfigConnmodeInputView();
        } else if (event.code == 3) {
            // 连接方式改变后，停止录制和播放
            stopRecord();
            // 停止播放
            mFFMpegHelper.release();
            // 更新停播视图
            updateStopPlayView();
            // 提示设置成功
            tipSuccess(R.string.config_confirm_success);
        }
    }

    /**
     * 屏幕空白处理
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlankEvent(BlankEvent event) {
    }

    /**
     * 时钟同步
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSynctimeEvent(SynctimeEvent event) {
    }

    /**
     * WIFI连接测试
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWifiEvent(WifiEvent event) {
        // A Wi-Fi connection starts a scan only when the search service is bound, not already
        // scanning, and no device is connected.
        if (event.isConnect) {
            // 判断网络信息
            if (mSearchService != null && !mSearchService.isSearch() && (mSocketService == null || !mSocketService.isConnect())) {
                mSearchService.searchDevice();
            }
        }
    }

    /* ================================================================================================================
                                                    服务信息处理方法
    ================================================================================================================*/

    /**
     * 显示搜索失败错误
     */
    private void showSearchFailedDialog() {
        // The retry button scans again if the search service is still bound. Returning false lets
        // the dialog close normally.
        show_message_dialog(R.string.search_failed_title, R.string.search_failed_message, R.string.search_failed_ok,
                new OnDialogButtonClickListener<MessageDialog>() {
                    @Override
                    public boolean onClick(MessageDialog baseDialog, View v) {
                        if (mSearchService != null) {
                            mSearchService.searchDevice();
                        }
                        return false;
                    }
                }, R.string.search_failed_cancel, null, false);
    }

    /**
     * 显示连接失败错误
     */
    private void showConnectionFailedDialog() {
        // Shown only for failed automatic connections. Manual attempts get a tip instead.
        show_message_dialog(R.string.connection_failed_title, R.string.connection_failed_message, R.string.connection_failed_ok,
                null, R.string.connection_failed_cancel, null, true);
    }

    /**
     * 显示断开连接错误
     */
    private void showDisConnectionFailedDialog() {
        // Shown whenever the connection drops, after the wake lock has been released.
        show_message_dialog(R.string.disconnection_failed_title, R.string.disconnection_failed_message, R.string.disconnection_failed_ok,
                null, R.string.disconnection_failed_cancel, null, true);
    }

    /**
     * 初始化服务命令
     */
    private void initService() {
        // 扫描设备服务启动
        Intent searchDeviceIntent = new Intent(this, SearchDeviceService.class);
        // BIND_AUTO_CREATE creates each service if needed. The fields are set later in
        // onServiceConnected, so both services can be null for a short time after onInitData.
        bindService(searchDeviceIntent, mSearchDeviceConnect, Context.BIND_AUTO_CREATE);

        // 控制命令服务启动
        Intent socketIntent = new Intent(this, SocketService.class);
        bindService(socketIntent, mSocketConnect, Context.BIND_AUTO_CREATE);
    }

    /* ================================================================================================================
                                                    应用语言视图处理方法
    ================================================================================================================*/

    /**
     * 更新应用语言设置
     */
    private void updateAppLanguageView() {
        // 保存显示语言
        ShareHelper.setLanguage(mLanguage);
        // 语言重新加载,关闭窗口重新加载
        if (mPopupWindowView != null) {
            // Saves mLanguage first, then dismisses and nulls every window. The next make* call
            // then builds its popup with getLanguageContext for the new language, and the home
            // labels are reset below.
            mPopupWindowView.dismiss();
            mPopupWindowView = null;
        }
        if (mPopupDevicesWindowView != null) {
            mPopupDevicesWindowView.dismiss();
            mPopupDevicesWindowView = null;
        }

        // 关闭配置窗口
        if (mPopupConfigWindowView != null) {
            mPopupConfigWindowView.dismiss();
            mPopupConfigWindowView = null;
        }
        // 更新名字
        mHomeGalleryText.setText(getStringValue(R.string.home_menu_gallery));
        mHomePictureText.setText(getStringValue(R.string.home_menu_capture));
        // The record label follows the thread's actual recording state, so changing the language
        // mid-recording keeps the stop label.
        if (mRecordThread != null && mRecordThread.isRecording()) {
            mHomeRecordText.setText(getStringValue(R.string.home_menu_record_stop));
        } else {
            mHomeRecordText.setText(getStringValue(R.string.home_menu_record_start));
        }
        mHomeBlankText.setText(getStringValue(R.string.home_menu_refresh));
        mHomeZoomText.setText(getStringValue(R.string.home_menu_zoom));
        mHomeFocusingText.setText(getStringValue(R.string.home_menu_focal));
        mHomeImagemodeText.setText(getStringValue(R.string.home_menu_blend));
        mHomePaletteText.setText(getStringValue(R.string.home_menu_palette));
        mHomeSettingText.setText(getStringValue(R.string.home_menu_setting));
    }

    /* ================================================================================================================
                                                    缩放窗口点击处理方法
    ================================================================================================================*/

    /**
     * 显示设置缩放窗口
     */
    private void makePopupZoomWindowView() {
        // 关闭之前的窗体显示
        if (mPopupWindowView != null) {
            // Only one popup exists at a time. Building a new one dismisses the last, whichever
            // kind it was.
            mPopupWindowView.dismiss();
        }
        // 缩放倍数显示窗口
        mPopupWindowView = new CommonPopupWindow.Builder(XHelper.getLanguageContext(this, ShareHelper.getLanguage()))
                .setView(R.layout.popup_zoom_layout)
                .setBackGroundLevel(1f)
                .setWidthAndHeight(getPopupWidth(), LinearLayout.LayoutParams.WRAP_CONTENT)
                .setOutsideTouchable(true)
                .create();
        mPopupWindowView.setFocusable(true);

        // 根页面布局
        View rootView = mPopupWindowView.getContentView();
        popup_zoom_layout = rootView.findViewById(R.id.popup_zoom_layout);

        // 设置1倍缩放比例
        popup_zoom_1x = rootView.findViewById(R.id.popup_zoom_1x);
        popup_zoom_1x_select = rootView.findViewById(R.id.popup_zoom_1x_select);
        popup_zoom_1x.setOnClickListener(mPopupZoomWindowViewClick);
        popup_zoom_1x_image = rootView.findViewById(R.id.popup_zoom_1x_image);

        // 设置2倍缩放比例
        popup_zoom_2x = rootView.findViewById(R.id.popup_zoom_2x);
        popup_zoom_2x_select = rootView.findViewById(R.id.popup_zoom_2x_select);
        popup_zoom_2x.setOnClickListener(mPopupZoomWindowViewClick);
        popup_zoom_2x_image = rootView.findViewById(R.id.popup_zoom_2x_image);

        // 设置3倍缩放比例
        popup_zoom_3x = rootView.findViewById(R.id.popup_zoom_3x);
        popup_zoom_3x_select = rootView.findViewById(R.id.popup_zoom_3x_select);
        popup_zoom_3x.setOnClickListener(mPopupZoomWindowViewClick);
        popup_zoom_3x_image = rootView.findViewById(R.id.popup_zoom_3x_image);

        // 设置4倍缩放比例
        popup_zoom_4x = rootView.findViewById(R.id.popup_zoom_4x);
        popup_zoom_4x_select = rootView.findViewById(R.id.popup_zoom_4x_select);
        popup_zoom_4x.setOnClickListener(mPopupZoomWindowViewClick);
        popup_zoom_4x_image = rootView.findViewById(R.id.popup_zoom_4x_image);

        // 设置5倍缩放比例
        popup_zoom_5x = rootView.findViewById(R.id.popup_zoom_5x);
        popup_zoom_5x_select = rootView.findViewById(R.id.popup_zoom_5x_select);
        popup_zoom_5x.setOnClickListener(mPopupZoomWindowViewClick);
        popup_zoom_5x_image = rootView.findViewById(R.id.popup_zoom_5x_image);

        // 设置6倍缩放比例
        popup_zoom_6x = rootView.findViewById(R.id.popup_zoom_6x);
        popup_zoom_6x_select = rootView.findViewById(R.id.popup_zoom_6x_select);
        popup_zoom_6x.setOnClickListener(mPopupZoomWindowViewClick);
        popup_zoom_6x_image = rootView.findViewById(R.id.popup_zoom_6x_image);

        // 设置8倍缩放选项
        popup_zoom_8x = rootView.findViewById(R.id.popup_zoom_8x);
        popup_zoom_8x_select = rootView.findViewById(R.id.popup_zoom_8x_select);
        popup_zoom_8x.setOnClickListener(mPopupZoomWindowViewClick);
        popup_zoom_8x_image = rootView.findViewById(R.id.popup_zoom_8x_image);

        // 更新界面
        updatePopupZoomWindowView();
    }

    /**
     * 更新缩放窗口视图文本资源
     */
    private void updatePopupZoomWindowView() {
        // Returns early until the zoom popup has been built; a ZoomEvent may arrive before then.
        if (popup_zoom_1x_select == null) {
            return;
        }
        popup_zoom_1x_select.setImageResource(mZoom == RAConfig.Zoom.ZOOM_1X ? R.mipmap.ic_popup_setting_select_focus : R.mipmap.ic_popup_setting_select_normal);
        popup_zoom_2x_select.setImageResource(mZoom == RAConfig.Zoom.ZOOM_2X ? R.mipmap.ic_popup_setting_select_focus : R.mipmap.ic_popup_setting_select_normal);
        popup_zoom_3x_select.setImageResource(mZoom == RAConfig.Zoom.ZOOM_3X ? R.mipmap.ic_popup_setting_select_focus : R.mipmap.ic_popup_setting_select_normal);
        popup_zoom_4x_select.setImageResource(mZoom == RAConfig.Zoom.ZOOM_4X ? R.mipmap.ic_popup_setting_select_focus : R.mipmap.ic_popup_setting_select_normal);
        popup_zoom_5x_select.setImageResource(mZoom == RAConfig.Zoom.ZOOM_5X ? R.mipmap.ic_popup_setting_select_focus : R.mipmap.ic_popup_setting_select_normal);
        popup_zoom_6x_select.setImageResource(mZoom == RAConfig.Zoom.ZOOM_6X ? R.mipmap.ic_popup_setting_select_focus : R.mipmap.ic_popup_setting_select_normal);
        popup_zoom_8x_select.setImageResource(mZoom == RAConfig.Zoom.ZOOM_8X ? R.mipmap.ic_popup_setting_select_focus : R.mipmap.ic_popup_setting_select_normal);
    }

    /**
     * 获取XOffset偏移量
     *
     * @return XOffset偏移量
     */
    public int getOffsetX() {
        // Moves landscape popups 80 dp to the left. For example, on a density-2 screen this is
        // -160 px.
        return -XHelper.dip2px(80);
    }

    /**
     * 获取YOffset偏移量
     *
     * @return YOffset偏移量
     */
    public int getOffsetY() {
        // Anchored below home_root_view, the popup is lifted by the root's full height, so its top
        // lines up with the root's top. The root must already be laid out, or the height is 0.
        return -home_root_view.getHeight();
    }

    /**
     * 获取设置弹窗显示宽度
     *
     * @return
     */
    public int getPopupWidth() {
        // 判断当前屏幕是否为横屏
        if (XHelper.orientationLandscape(this)) {
            // 横屏模式下 260dp
            return XHelper.dip2px(260);
        } else {
            // Portrait popups span the full width. Landscape ones are 260 dp wide, for example 780
            // px at density 3.
            return LinearLayout.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * 显示调整缩放窗口
     */
    private void showPopupZoomWindowView() {
        // Asks the device for its current zoom before building the popup. The ZoomEvent reply then
        // moves the marks while the popup is already showing.
        mSocketService.getZoomParameter();
        // 设置初始化
        makePopupZoomWindowView();
        // 判断是否需要显示弹窗
        if (mPopupWindowView != null && !mPopupWindowView.isShowing()) {
            // 横屏显示
            if (XHelper.orientationLandscape(this)) {
                // 设置弹窗坐标
                mPopupWindowView.showAsDropDown(home_root_view, this.getOffsetX(), this.getOffsetY(), Gravity.RIGHT);
            } else {
                // Landscape shows the popup at the top right next to the root view, and portrait
                // docks it at the bottom.
                mPopupWindowView.showAtLocation(home_root_view, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /* ================================================================================================================
                                                    镜头调焦点击处理方法
    ================================================================================================================*/

    /**
     * 镜头调焦布局
     */
    private LinearLayout mPopupFocusingLayout;
    /**
     * Focusing controls are press-and-hold. There is no selection state, so no update method
     * exists for them.
     */
    private ImageView mPopupFocusingLowerView;
    private ImageView mPopupFocusingPlusView;

    /**
     * 显示聚焦窗口
     */
    private void showPopupFocusingWindowView() {
        // 设置初始化
        makePopupFocusingWindowView();
        // 判断是否需要显示弹窗
        if (mPopupWindowView != null && !mPopupWindowView.isShowing()) {
            // 横屏显示
            if (XHelper.orientationLandscape(this)) {
                // 设置弹窗坐标
                mPopupWindowView.showAsDropDown(home_root_view, this.getOffsetX(), this.getOffsetY(), Gravity.RIGHT);
            } else {
                mPopupWindowView.showAtLocation(home_root_view, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     * 设置聚焦显示窗口
     */
    private void makePopupFocusingWindowView() {
        // 关闭之前的窗体显示
        if (mPopupWindowView != null) {
            mPopupWindowView.dismiss();
        }
        // 聚焦显示窗口
        mPopupWindowView = new CommonPopupWindow.Builder(XHelper.getLanguageContext(this, ShareHelper.getLanguage()))
                .setView(R.layout.popup_focusing_layout)
                .setBackGroundLevel(1f)
                .setWidthAndHeight(getPopupWidth(), LinearLayout.LayoutParams.WRAP_CONTENT)
                .setOutsideTouchable(true)
                .create();
        mPopupWindowView.setFocusable(true);
        // 根页面布局
        View rootView = mPopupWindowView.getContentView();
        mPopupFocusingLayout = rootView.findViewById(R.id.popup_focusing_layout);
        // 焦距降低
        mPopupFocusingLowerView = rootView.findViewById(R.id.popup_focusing_lower);
        // Pressing sends FOCUSING_LOWER and releasing sends FOCUSING_STOP, so the lens moves only
        // while held. Returning true keeps ACTION_UP coming to this listener. The release also
        // resets the image, because the press styling replaced it.
        mPopupFocusingLowerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ImageStyle.setYellowGrayPressed(mPopupFocusingLowerView);
                    // 判断当前是否开启
                    if (!checkConnectDevice()) {
                        tipFailed(R.string.connection_device_failed);
                    } else {
                        // 降低聚焦
                        mSocketService.focusingControlDevice(RAConfig.FOCUSING.FOCUSING_LOWER);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    ImageStyle.clear(mPopupFocusingLowerView);
                    mPopupFocusingLowerView.setImageResource(R.mipmap.ic_popup_focusing_lower_normal);
                    // 判断当前是否开启
                    if (checkConnectDevice()) {
                        // 停止焦距调节
                        mSocketService.focusingControlDevice(RAConfig.FOCUSING.FOCUSING_STOP);
                    }
                }
                return true;
            }
        });
        // 焦距提升
        mPopupFocusingPlusView = rootView.findViewById(R.id.popup_focusing_plus);
        // Mirrors the lower button, sending FOCUSING_PLUS on press and FOCUSING_STOP on release.
        mPopupFocusingPlusView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ImageStyle.setYellowGrayPressed(mPopupFocusingPlusView);
                    // 判断当前是否开启
                    if (!checkConnectDevice()) {
                        tipFailed(R.string.connection_device_failed);
                    } else {
                        // 提升聚焦
                        mSocketService.focusingControlDevice(RAConfig.FOCUSING.FOCUSING_PLUS);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    ImageStyle.clear(mPopupFocusingPlusView);
                    mPopupFocusingPlusView.setImageResource(R.mipmap.ic_popup_focusing_plus_normal);
                    // 判断当前是否开启
                    if (checkConnectDevice()) {
                        // 停止焦距调节
                        mSocketService.focusingControlDevice(RAConfig.FOCUSING.FOCUSING_STOP);
                    }
                }
                return true;
            }
        });
    }

    /* ================================================================================================================
                                                    图像显示模式点击处理方法
    ================================================================================================================*/

    /**
     * 更新图像显示模式
     *
     * @param view
     */
    private void onPopupImagemodeViewClick(View view) {
        // 判断设备是否关闭
        if (!checkConnectDevice()) {
            tipFailed(R.string.connection_device_failed);
            mPopupWindowView.dismiss();
            return;
        }
        // 选择当前的模式
        switch (view.getId()) {
            case R.id.popup_imagemode_thermal:
                mImagemode = RAConfig.IMAGEMODE.THERMAL;
                break;
            case R.id.popup_imagemode_blend:
                mImagemode = RAConfig.IMAGEMODE.BLEND;
                break;
            case R.id.popup_imagemode_glimmer:
                mImagemode = RAConfig.IMAGEMODE.GLIMMER;
                break;
            case R.id.popup_imagemode_pip:
                mImagemode = RAConfig.IMAGEMODE.PIP;
                break;
        }
        // 更新模式信息
        mSocketService.setImagemodeParameter(mImagemode);
        // 更新选择效果
        updatePopupImagemodeWindowView();
        // 关闭窗口
        mPopupWindowView.dismiss();
    }

    /**
     * 更新视图模式窗口视图文本资源
     */
    private void updatePopupImagemodeWindowView() {

        // Returns early while the image-mode popup has never been built; an ImagemodeEvent may
        // arrive before then.
        if (mPopupImagemodeThermalSelect == null) {
            return;
        }
        // 设置视图
        mPopupImagemodeThermalSelect.setImageResource(mImagemode == RAConfig.IMAGEMODE.THERMAL ? R.mipmap.ic_popup_imagemode_select_focus : R.mipmap.ic_popup_imagemode_select_normal);
        mPopupImagemodeBlendSelect.setImageResource(mImagemode == RAConfig.IMAGEMODE.BLEND ? R.mipmap.ic_popup_imagemode_select_focus : R.mipmap.ic_popup_imagemode_select_normal);
        mPopupImagemodeGlimmerSelect.setImageResource(mImagemode == RAConfig.IMAGEMODE.GLIMMER ? R.mipmap.ic_popup_imagemode_select_focus : R.mipmap.ic_popup_imagemode_select_normal);
        mPopupImagemodePipSelect.setImageResource(mImagemode == RAConfig.IMAGEMODE.PIP ? R.mipmap.ic_popup_imagemode_select_focus : R.mipmap.ic_popup_imagemode_select_normal);
    }

    /**
     * 显示图像显示模式设置对话框
     */
    private void showPopupImagemodeWindowView() {
        // 显示之前获取当前设备信息
        mSocketService.getImagemodeParameter();
        // 设置初始化
        makePopupImagemodeWindowView();
        // 判断是否需要显示
        if (mPopupWindowView != null && !mPopupWindowView.isShowing()) {
            // 横屏显示
            if (XHelper.orientationLandscape(this)) {
                // 设置弹窗坐标
                mPopupWindowView.showAsDropDown(home_root_view, getOffsetX(), getOffsetY(), Gravity.RIGHT);
            } else {
                // Shown only if the freshly built popup is not already on screen.
                mPopupWindowView.showAtLocation(home_root_view, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     * 初始化图像切换模式
     */
    private void makePopupImagemodeWindowView() {
        // 关闭之前的窗体显示
        if (mPopupWindowView != null) {
            // The builder uses the saved language's context, so labels inside the popup follow the
            // app's language setting.
            mPopupWindowView.dismiss();
        }
        // 图像显示模式窗口
        mPopupWindowView = new CommonPopupWindow.Builder(XHelper.getLanguageContext(this, ShareHelper.getLanguage()))
                .setView(R.layout.popup_imagemode_layout)
                .setBackGroundLevel(1f)
                .setWidthAndHeight(getPopupWidth(), LinearLayout.LayoutParams.WRAP_CONTENT)
                .setOutsideTouchable(true)
                .create();
        mPopupWindowView.setFocusable(true);
        // 根页面布局
        View rootView = mPopupWindowView.getContentView();
        mPopupImagemodeLayout = rootView.findViewById(R.id.popup_imagemode_layout);

        // 设置热成像模式
        mPopupImagemodeThermal = mPopupImagemodeLayout.findViewById(R.id.popup_imagemode_thermal);
        mPopupImagemodeThermal.setOnClickListener(mPopupImagemodeWindowViewClick);
        mPopupImagemodeThermalSelect = mPopupImagemodeLayout.findViewById(R.id.popup_imagemode_thermal_select);

        // 设置混合模式
        mPopupImagemodeBlend = mPopupImagemodeLayout.findViewById(R.id.popup_imagemode_blend);
        mPopupImagemodeBlend.setOnClickListener(mPopupImagemodeWindowViewClick);
        mPopupImagemodeBlendSelect = mPopupImagemodeLayout.findViewById(R.id.popup_imagemode_blend_select);

        // 设置微光模式
        mPopupImagemodeGlimmer = mPopupImagemodeLayout.findViewById(R.id.popup_imagemode_glimmer);
        mPopupImagemodeGlimmer.setOnClickListener(mPopupImagemodeWindowViewClick);
        mPopupImagemodeGlimmerSelect = mPopupImagemodeLayout.findViewById(R.id.popup_imagemode_glimmer_select);

        // 设置画中画模式
        mPopupImagemodePip = mPopupImagemodeLayout.findViewById(R.id.popup_imagemode_pip);
        mPopupImagemodePip.setOnClickListener(mPopupImagemodeWindowViewClick);
        mPopupImagemodePipSelect = mPopupImagemodeLayout.findViewById(R.id.popup_imagemode_pip_select);

        // 更新选择效果
        updatePopupImagemodeWindowView();
    }

    /* ================================================================================================================
                                                    调色板滤镜点击处理方法
    ================================================================================================================*/

    /**
     * 点击事件响应处理方法
     *
     * @param view
     */
    private void onPopupPaletteViewClick(View view) {
        // 判断设备是否关闭
        if (!checkConnectDevice()) {
            // When disconnected, the popup closes without changing mPalette or sending a command.
            tipFailed(R.string.connection_device_failed);
            mPopupWindowView.dismiss();
            return;
        }
        // 选择当前的模式
        switch (view.getId()) {
            case R.id.popup_palette_rainbow:
                mPalette = RAConfig.PALETTES.RAINBOW;
                break;
            case R.id.popup_palette_iron:
                mPalette = RAConfig.PALETTES.IRON;
                break;
            case R.id.popup_palette_cool:
                mPalette = RAConfig.PALETTES.COOL;
                break;
            case R.id.popup_palette_whitehot:
                mPalette = RAConfig.PALETTES.WHITEHOT;
                break;
            case R.id.popup_palette_blackhot:
                mPalette = RAConfig.PALETTES.BLACKHOT;
                break;
            case R.id.popup_palette_redhot:
                mPalette = RAConfig.PALETTES.REDHOT;
                break;
            case R.id.popup_palette_infrared:
                mPalette = RAConfig.PALETTES.INFRARED;
                break;
        }
        // 更新模式信息(设置滤镜)
        mSocketService.setPaletteParameter(mPalette);
        // 设置滤镜模式
        updatePopupPaletteWindowView();
        // 关闭窗口
        mPopupWindowView.dismiss();
    }

    /**
     * 更新滤镜模式选择文本资源
     */
    private void updatePopupPaletteWindowView() {
        // Returns early until the palette popup has been built.
        if (mPopupPaletteRainbowSelect == null) {
            return;
        }
        // 设置视图
        mPopupPaletteRainbowSelect.setImageResource(mPalette == RAConfig.PALETTES.RAINBOW ? R.mipmap.ic_popup_palette_select_focus : R.mipmap.ic_popup_palette_select_normal);
        mPopupPaletteIronSelect.setImageResource(mPalette == RAConfig.PALETTES.IRON ? R.mipmap.ic_popup_palette_select_focus : R.mipmap.ic_popup_palette_select_normal);
        mPopupPaletteCoolSelect.setImageResource(mPalette == RAConfig.PALETTES.COOL ? R.mipmap.ic_popup_palette_select_focus : R.mipmap.ic_popup_palette_select_normal);
        mPopupPaletteWhitehotSelect.setImageResource(mPalette == RAConfig.PALETTES.WHITEHOT ? R.mipmap.ic_popup_palette_select_focus : R.mipmap.ic_popup_palette_select_normal);
        mPopupPaletteBlackhotSelect.setImageResource(mPalette == RAConfig.PALETTES.BLACKHOT ? R.mipmap.ic_popup_palette_select_focus : R.mipmap.ic_popup_palette_select_normal);
        mPopupPaletteRedhotSelect.setImageResource(mPalette == RAConfig.PALETTES.REDHOT ? R.mipmap.ic_popup_palette_select_focus : R.mipmap.ic_popup_palette_select_normal);
        mPopupPaletteInfraredSelect.setImageResource(mPalette == RAConfig.PALETTES.INFRARED ? R.mipmap.ic_popup_palette_select_focus : R.mipmap.ic_popup_palette_select_normal);
    }

    /**
     * 显示设置滤镜窗口
     */
    private void showPopupPaletteWindowView() {
        // 显示之前获取当前设备信息
        mSocketService.getPaletteParameter();
        // 设置初始化
        makePopupPaletteWindowView();
        // 判断是否需要显示
        if (mPopupWindowView != null && !mPopupWindowView.isShowing()) {
            // 横屏显示
            if (XHelper.orientationLandscape(this)) {
                // 设置弹窗坐标
                mPopupWindowView.showAsDropDown(home_root_view, getOffsetX(), getOffsetY(), Gravity.RIGHT);
            } else {
                // Portrait placement docks the palette popup at the bottom of the screen.
                mPopupWindowView.showAtLocation(home_root_view, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     * 初始化调色板窗口
     */
    private void makePopupPaletteWindowView() {
        // 关闭之前的窗体显示
        if (mPopupWindowView != null) {
            // Dismissing here closes any other popup sharing the single window field, such as zoom
            // or settings.
            mPopupWindowView.dismiss();
        }
        // 调色板显示窗口
        mPopupWindowView = new CommonPopupWindow.Builder(XHelper.getLanguageContext(this, ShareHelper.getLanguage()))
                .setView(R.layout.popup_palette_layout)
                .setBackGroundLevel(1f)
                .setWidthAndHeight(getPopupWidth(), LinearLayout.LayoutParams.WRAP_CONTENT)
                .setOutsideTouchable(true)
                .create();
        mPopupWindowView.setFocusable(true);
        // 根页面布局
        View rootView = mPopupWindowView.getContentView();
        mPopupPaletteLayout = rootView.findViewById(R.id.popup_palette_layout);

        // 设置彩虹模式
        mPopupPaletteRainbow = mPopupPaletteLayout.findViewById(R.id.popup_palette_rainbow);
        mPopupPaletteRainbow.setOnClickListener(mPopupPaletteWindowViewClick);
        mPopupPaletteRainbowSelect = mPopupPaletteLayout.findViewById(R.id.popup_palette_rainbow_select);

        // 设置铁红模式
        mPopupPaletteIron = mPopupPaletteLayout.findViewById(R.id.popup_palette_iron);
        mPopupPaletteIron.setOnClickListener(mPopupPaletteWindowViewClick);
        mPopupPaletteIronSelect = mPopupPaletteLayout.findViewById(R.id.popup_palette_iron_select);

        // 设置冷色模式
        mPopupPaletteCool = mPopupPaletteLayout.findViewById(R.id.popup_palette_cool);
        mPopupPaletteCool.setOnClickListener(mPopupPaletteWindowViewClick);
        mPopupPaletteCoolSelect = mPopupPaletteLayout.findViewById(R.id.popup_palette_cool_select);

        // 设置白热模式
        mPopupPaletteWhitehot = mPopupPaletteLayout.findViewById(R.id.popup_palette_whitehot);
        mPopupPaletteWhitehot.setOnClickListener(mPopupPaletteWindowViewClick);
        mPopupPaletteWhitehotSelect = mPopupPaletteLayout.findViewById(R.id.popup_palette_whitehot_select);

        // 设置黑热模式
        mPopupPaletteBlackhot = mPopupPaletteLayout.findViewById(R.id.popup_palette_blackhot);
        mPopupPaletteBlackhot.setOnClickListener(mPopupPaletteWindowViewClick);
        mPopupPaletteBlackhotSelect = mPopupPaletteLayout.findViewById(R.id.popup_palette_blackhot_select);

        // 设置红热模式
        mPopupPaletteRedhot = mPopupPaletteLayout.findViewById(R.id.popup_palette_redhot);
        mPopupPaletteRedhot.setOnClickListener(mPopupPaletteWindowViewClick);
        mPopupPaletteRedhotSelect = mPopupPaletteLayout.findViewById(R.id.popup_palette_redhot_select);

        // 设置红外模式
        mPopupPaletteInfrared = mPopupPaletteLayout.findViewById(R.id.popup_palette_infrared);
        mPopupPaletteInfrared.setOnClickListener(mPopupPaletteWindowViewClick);
        mPopupPaletteInfraredSelect = mPopupPaletteLayout.findViewById(R.id.popup_palette_infrared_select);

        // 更新选择效果
        updatePopupPaletteWindowView();
    }

    /* ================================================================================================================
                                                    设置基础点击处理方法
    ================================================================================================================*/
    private void onPopupSettingViewClick(View view) {
        // Search and device list share one case and then close the popup. The language cases do
        // not dismiss it themselves, because updateAppLanguageView dismisses and nulls every
        // popup.
        switch (view.getId()) {
            case R.id.popup_setting_search:                 // 设置搜索
            case R.id.popup_setting_devices:                // 显示当前可连接设备
                if (view.getId() == R.id.popup_setting_search) {
                    show("搜索设备");
                    // 根据搜索还是显示设置设备
                    if (mSearchService != null && !mSearchService.isSearch()) {
                        mSearchService.searchDevice();
                    }
                } else if (view.getId() == R.id.popup_setting_devices) {
                    show("显示所有设备");
                    // 显示设备
                    showPopupDevicesWindowView();
                }
                // 关闭窗口
                mPopupWindowView.dismiss();
                break;
            case R.id.popup_setting_language_english:       // 设置语言(英文)
            case R.id.popup_setting_language_russian:       // 设置语言(俄文)
            case R.id.popup_setting_language_chinese:       // 设置语言(中文)
            case R.id.popup_setting_language_polish:        // 设置语言(波兰文)
                // 获取要设置的语言
                if (view.getId() == R.id.popup_setting_language_english) {
                    // Only mLanguage changes here. updateAppLanguageView saves it and refreshes
                    // the labels.
                    mLanguage = RAConfig.LANGUAGE.L_ENGLISH;
                } else if (view.getId() == R.id.popup_setting_language_russian) {
                    mLanguage = RAConfig.LANGUAGE.L_RUSSIAN;
                } else if (view.getId() == R.id.popup_setting_language_chinese) {
                    mLanguage = RAConfig.LANGUAGE.L_CHINESE;
                } else if (view.getId() == R.id.popup_setting_language_polish) {
                    mLanguage = RAConfig.LANGUAGE.L_POLISH;
                }
                // 设置APP显示语言
                updateAppLanguageView();
                break;
            case R.id.popup_setting_synctime:               // 设置时间同步
                // 需要判断当前设备是否有连接
                if (!checkConnectDevice()) {
                    tipFailed(R.string.connection_device_failed);
                } else {
                    // 向当前设备发送时间同步请求
                    mSocketService.syncDeviceTime();
                }
                // 设置窗口关闭
                mPopupWindowView.dismiss();
                break;
            case R.id.popup_setting_version:                // 设置APP版本信息弹框显示
                // The popup is closed before the version dialog opens, so the two are never shown
                // together.
                mPopupWindowView.dismiss();
                // 显示当前软件版本信息
                String versionMessage = String.format(getStringValue(R.string.popup_setting_version_message), "1.0.4");
                show_message_dialog(getStringValue(R.string.popup_setting_version_title), versionMessage,
                        getStringValue(R.string.popup_setting_version_ok),
                        null, getStringValue(R.string.popup_setting_version_cancel),
                        null, true);
                break;
            case R.id.popup_settings_distance_single_layout:                // 设置单次测距指令
                // The single reading comes back as a SingleDistanceEvent, shown as a tip.
                if (mSocketService != null && mSocketService.isConnect()) {
                    mSocketService.getDeviceSingleDistance();
                } else {
                    tipFailed(R.string.connection_device_failed);
                }
                // 设置窗口关闭
                mPopupWindowView.dismiss();
                break;
            case R.id.popup_settings_distance_continuous_layout:                // 设置连续测距指令
                // Continuous readings come back as ContinuousDistanceEvents, shown in
                // home_distance_view.
                if (mSocketService != null && mSocketService.isConnect()) {
                    mSocketService.getDeviceContinuousDistance();
                } else {
                    tipFailed(R.string.connection_device_failed);
                }
                // 设置窗口关闭
                mPopupWindowView.dismiss();
                break;
        }
    }

    /**
     * 更新基础设置视图文本
     */
    private void updatePopupSettingWindowView() {
        // Returns early until the settings popup exists. Marks are drawn from mLanguage.
        if (mPopupSettingLanguageEnglishSelect == null) {
            return;
        }
        // 设置视图
        mPopupSettingLanguageEnglishSelect.setImageResource(mLanguage == RAConfig.LANGUAGE.L_ENGLISH ? R.mipmap.ic_popup_setting_select_focus : R.mipmap.ic_popup_setting_select_normal);
        mPopupSettingLanguageRussianSelect.setImageResource(mLanguage == RAConfig.LANGUAGE.L_RUSSIAN ? R.mipmap.ic_popup_setting_select_focus : R.mipmap.ic_popup_setting_select_normal);
        mPopupSettingLanguageChineseSelect.setImageResource(mLanguage == RAConfig.LANGUAGE.L_CHINESE ? R.mipmap.ic_popup_setting_select_focus : R.mipmap.ic_popup_setting_select_normal);
        mPopupSettingLanguagePolishSelect.setImageResource(mLanguage == RAConfig.LANGUAGE.L_POLISH ? R.mipmap.ic_popup_setting_select_focus : R.mipmap.ic_popup_setting_select_normal);
    }

    /**
     * 显示设置信息窗口
     */
    private void showPopupSettingWindowView() {
        // 设置初始化
        makePopupSettingWindowView();
        // 判断是否需要显示
        if (mPopupWindowView != null && !mPopupWindowView.isShowing()) {
            // 横屏显示
            if (XHelper.orientationLandscape(this)) {
                // 设置弹窗坐标
                mPopupWindowView.showAsDropDown(home_root_view, this.getOffsetX(), this.getOffsetY(), Gravity.RIGHT);
            } else {
                // Portrait placement docks the settings popup at the bottom.
                mPopupWindowView.showAtLocation(home_root_view, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     * 初始化设置信息
     */
    private void makePopupSettingWindowView() {
        // 关闭之前的窗体显示
        if (mPopupWindowView != null) {
            // Each opening builds a new settings popup, so the language marks are drawn fresh from
            // mLanguage.
            mPopupWindowView.dismiss();
        }
        // 设置显示窗口
        mPopupWindowView = new CommonPopupWindow.Builder(XHelper.getLanguageContext(this, ShareHelper.getLanguage()))
                .setView(R.layout.popup_settings_layout)
                .setBackGroundLevel(1f)
                .setWidthAndHeight(getPopupWidth(), LinearLayout.LayoutParams.WRAP_CONTENT)
                .setOutsideTouchable(true)
                .create();
        mPopupWindowView.setFocusable(true);

        // 根页面布局
        View rootView = mPopupWindowView.getContentView();
        mPopupSettingLayout = rootView.findViewById(R.id.popup_setting_layout);

        // 设置摄像机扫描
        mPopupSettingSearch = mPopupSettingLayout.findViewById(R.id.popup_setting_search);
        mPopupSettingSearch.setOnClickListener(mPopupSettingWindowViewClick);
        // 设置摄像机设备
        mPopupSettingDevices = mPopupSettingLayout.findViewById(R.id.popup_setting_devices);
        mPopupSettingDevices.setOnClickListener(mPopupSettingWindowViewClick);
        // 同步时间
        mPopupSettingSynctime = mPopupSettingLayout.findViewById(R.id.popup_setting_synctime);
        mPopupSettingSynctime.setOnClickListener(mPopupSettingWindowViewClick);

        // 测量距离
        popup_settings_distance = mPopupSettingLayout.findViewById(R.id.popup_settings_distance);
        // 单次测距指令
        popup_settings_distance_single_layout = mPopupSettingLayout.findViewById(R.id.popup_settings_distance_single_layout);
        popup_settings_distance_single_next = mPopupSettingLayout.findViewById(R.id.popup_settings_distance_single_next);
        popup_settings_distance_single_layout.setOnClickListener(mPopupSettingWindowViewClick);
        // 连续测距指令
        popup_settings_distance_continuous_layout = mPopupSettingLayout.findViewById(R.id.popup_settings_distance_continuous_layout);
        popup_settings_distance_continuous_next = mPopupSettingLayout.findViewById(R.id.popup_settings_distance_continuous_next);
        popup_settings_distance_continuous_layout.setOnClickListener(mPopupSettingWindowViewClick);

        // 设置英文语言
        mPopupSettingLanguageEnglish = mPopupSettingLayout.findViewById(R.id.popup_setting_language_english);
        mPopupSettingLanguageEnglish.setOnClickListener(mPopupSettingWindowViewClick);
        mPopupSettingLanguageEnglishSelect = mPopupSettingLayout.findViewById(R.id.popup_setting_language_english_select);

        // 设置俄文语言
        mPopupSettingLanguageRussian = mPopupSettingLayout.findViewById(R.id.popup_setting_language_russian);
        mPopupSettingLanguageRussian.setOnClickListener(mPopupSettingWindowViewClick);
        mPopupSettingLanguageRussianSelect = mPopupSettingLayout.findViewById(R.id.popup_setting_language_russian_select);

        // 设置中文语言
        mPopupSettingLanguageChinese = mPopupSettingLayout.findViewById(R.id.popup_setting_language_chinese);
        mPopupSettingLanguageChinese.setOnClickListener(mPopupSettingWindowViewClick);
        mPopupSettingLanguageChineseSelect = mPopupSettingLayout.findViewById(R.id.popup_setting_language_chinese_select);

        // 设置波兰文语言
        mPopupSettingLanguagePolish = mPopupSettingLayout.findViewById(R.id.popup_setting_language_polish);
        mPopupSettingLanguagePolish.setOnClickListener(mPopupSettingWindowViewClick);
        mPopupSettingLanguagePolishSelect = mPopupSettingLayout.findViewById(R.id.popup_setting_language_polish_select);

        // 显示版本信息
        mPopupSettingVersion = mPopupSettingLayout.findViewById(R.id.popup_setting_version);
        mPopupSettingVersion.setOnClickListener(mPopupSettingWindowViewClick);

        // 视图显示处理
        updatePopupSettingWindowView();
    }

    /* ================================================================================================================
                                                    All Device显示视图点击处理方法
    ================================================================================================================*/

    /**
     * 显示窗口点击事件
     *
     * @param view
     */
    private void onPopupDevicesViewClick(View view) {
        // Settings opens the config dialog only while connected. The device list window closes in
        // both branches.
        switch (view.getId()) {
            case R.id.popup_devices_search:
                // 根据搜索还是显示设置设备
                if (mSearchService != null && !mSearchService.isSearch()) {
                    mSearchService.searchDevice();
                }
                break;
            case R.id.popup_devices_settings:
                // 关闭当前可以连接的设备信息，打开配置界面
                if (!checkConnectDevice()) {
                    tipFailed(R.string.connection_device_failed);
                    // 提前关闭
                    mPopupDevicesWindowView.dismiss();
                } else {
                    // 设备配置开启
                    showPopupConfigWindowView();
                    // 提前关闭
                    mPopupDevicesWindowView.dismiss();
                }
                break;
        }
    }

    /**
     * 显示设备列表视图
     */
    private void showPopupDevicesWindowView() {
        // 设置显示内容
        makePopupDevicesWindowView();
        // 判断是否需要显示
        if (mPopupDevicesWindowView != null && !mPopupDevicesWindowView.isShow()) {
            // Shown only if the window exists and is not already showing.
            mPopupDevicesWindowView.show();
        }
    }

    /**
     * 设置设备显示布局
     */
    private void makePopupDevicesWindowView() {
        // 设备列表窗口只创建一次
        if (mPopupDevicesWindowView == null) {
            // 设备列表适配器
            mPopupDevicesAdapter = new DevicesAdapter(this);
            // 设备列表窗口
            mPopupDevicesWindowView = BottomDialog.build(new OnBindView<BottomDialog>(R.layout.popup_devices_layout) {
                @Override
                public void onBind(BottomDialog dialog, View v) {
                    mPopupDevicesRoot = v;
                    // 搜索设备
                    mPopupDevicesSearch = v.findViewById(R.id.popup_devices_search);
                    mPopupDevicesSearch.setOnClickListener(mPopupDevicesWindowViewClick);
                    // 设备配置
                    mPopupDevicesSettings = v.findViewById(R.id.popup_devices_settings);
                    mPopupDevicesSettings.setOnClickListener(mPopupDevicesWindowViewClick);
                    // 设备列表: tapping a row connects that device as a manual connection
                    mPopupDeviceListView = v.findViewById(R.id.popup_devices_listview);
                    mPopupDeviceListView.setAdapter(mPopupDevicesAdapter);
                    mPopupDeviceListView.setOnItemClickListener((parent, view, position, id) -> {
                        if (mSocketService != null) {
                            mSocketService.connectDevice(((RemoteDevice) mPopupDevicesAdapter.getItem(position)).cloneDevice(), false);
                        }
                    });
                }
            });
        }
        // 更新设备列表和当前连接设备
        if (mSearchService != null) {
            mPopupDevicesAdapter.setDevices(mSearchService.getSearchDevices());
        }
        if (mSocketService != null) {
            mPopupDevicesAdapter.setConnectionDevice(mSocketService.getConnectionDevice());
        }
    }

    /* ================================================================================================================
                                                    所有可用设备选择配置点击处理方法
    ================================================================================================================*/

    /**
     * 设备配置窗口点击事件
     *
     * @param v
     */
    private void onPopupConfigViewClick(View v) {
        // Choosing AP or STA changes only the local selection and which inputs are visible.
        // Nothing is sent until confirm.
        switch (v.getId()) {
            case R.id.popup_config_ap:          // AP模式
            case R.id.popup_config_sta:         // STA模式
                if (v.getId() == R.id.popup_config_ap) {
                    mConnmode = RAConfig.CONNMODE.AP;
                } else {
                    mConnmode = RAConfig.CONNMODE.STA;
                }
                // 更新连接配置界面
                updatePopupConfigWindowView();
                break;
            case R.id.popup_config_confirm:     // 配置确认
                onPopupConfigConfirmClick();
                break;
            case R.id.popup_config_cancel:      // 配置取消
                mPopupConfigWindowView.dismiss();
                break;
        }
    }

    /**
     * 配置发送连接模式
     */
    private void onPopupConfigConfirmClick() {
        // 获取服务端连接配置
        String ssid;
        // Reads the inputs for the selected mode and checks them in order. The SSID must not be
        // empty, and it must fit in 32 bytes in the platform charset, so 11 Chinese characters (33
        // bytes in UTF-8) are rejected. A non-empty password must be 8 to 16 characters, so
        // "1234567" is rejected.
        String pwd;
        // 判断当前连接方式
        if (mConnmode == RAConfig.CONNMODE.AP) {
            ssid = mPopupConfigApssidInput.getText().toString().trim();
            pwd = mPopupConfigAppwdInput.getText().toString().trim();
        } else {
            ssid = mPopupConfigStassidInput.getText().toString().trim();
            pwd = mPopupConfigStapwdInput.getText().toString().trim();
        }
        // 判断不能为空
        if (TextUtils.isEmpty(ssid)) {
            tipFailed(R.string.config_confirm_failed_ssid);
            return;
        }
        // 判断是否支持该字符串长度
        if (ssid.getBytes().length > 32) {
            tipFailed(R.string.config_confirm_failed_ssid_2);
            return;
        }
        // 密码不为空时长度必须为8~16位
        if (!TextUtils.isEmpty(pwd) && (pwd.length() < 8 || pwd.length() > 16)) {
            tipFailed(R.string.config_confirm_failed_pwd);
            return;
        }
        // 判断是否有变化
        if (mConnmode == RAConfig.CONNMODE.AP) {
            // If the inputs match the last values the device reported and the device is already in
            // this mode, the dialog simply closes.
            if (ssid.equals(mConnmodeApssid) && pwd.equals(mConnmodeAppwd) && mDeviceConnmode == RAConfig.CONNMODE.AP) {
                mPopupConfigWindowView.dismiss();
                return;
            }
        } else {
            if (ssid.equals(mConnmodeStassid) && pwd.equals(mConnmodeStapwd) && mDeviceConnmode == RAConfig.CONNMODE.STA) {
                mPopupConfigWindowView.dismiss();
                return;
            }
        }
        // 判断设备是否连接
        if (!checkConnectDevice()) {
            tipFailed(R.string.config_confirm_failed_notconnected);
        } else {
            // The device confirms with a ConnmodeEvent of code 3, which stops recording and
            // playback.
            mSocketService.setConnmodeParameter(mConnmode, ssid, pwd);
        }
        mPopupConfigWindowView.dismiss();
    }

    /**
     * 更新连接配置显示界面
     */
    private void updatePopupConfigWindowView() {
        // Returns early while the dialog has never been created. Selection is shown by yellow
        // marks, and only the selected mode's inputs are visible.
        if (mPopupConfigWindowView == null) {
            return;
        }
        // 设置选择显示
        if (mConnmode == RAConfig.CONNMODE.AP) {
            ImageStyle.setYellow(mPopupConfigApSelect);
        } else {
            ImageStyle.clear(mPopupConfigApSelect);
        }
        if (mConnmode == RAConfig.CONNMODE.STA) {
            ImageStyle.setYellow(mPopupConfigStaSelect);
        } else {
            ImageStyle.clear(mPopupConfigStaSelect);
        }
        // 设置对应输入框显示
        mPopupConfigApInput.setVisibility(mConnmode == RAConfig.CONNMODE.AP ? View.VISIBLE : View.GONE);
        mPopupConfigStaInput.setVisibility(mConnmode == RAConfig.CONNMODE.STA ? View.VISIBLE : View.GONE);
    }

    /**
     * 更新显示的连接当前配置信息
     */
    private void updatePopupConfigConnmodeInputView() {
        // Copies the stored values into the inputs. The text watcher then removes any spaces they
        // might contain.
        if (mPopupConfigWindowView == null) {
            return;
        }
        // 更新当前配置文本内容
        mPopupConfigApssidInput.setText(mConnmodeApssid);
        mPopupConfigAppwdInput.setText(mConnmodeAppwd);
        mPopupConfigStassidInput.setText(mConnmodeStassid);
        mPopupConfigStapwdInput.setText(mConnmodeStapwd);
    }

    /**
     * 显示更新连接配置窗口
     */
    private void showPopupConfigWindowView() {
        // 更新连接配置信息
        mSocketService.getConnmodeParameter();
        // 设置显示内容
        makePopupConfigWindowView();
        // 判断是否需要显示
        if (mPopupConfigWindowView != null && !mPopupConfigWindowView.isShow()) {
            // Asking for the connection mode first lets the ConnmodeEvent reply fill the inputs.
            mPopupConfigWindowView.show();
        }
    }

    /**
     * 设置设备配置布局
     */
    private void makePopupConfigWindowView() {
        // 配置窗口只创建一次
        if (mPopupConfigWindowView == null) {
            // 设备配置窗口
            mPopupConfigWindowView = BottomDialog.build(new OnBindView<BottomDialog>(R.layout.popup_config_layout) {
                // The view fields are assigned only when the dialog binds its layout, and
                // listeners are attached at the same time. The two update calls then show the mode
                // and values already stored.
                @Override
                public void onBind(BottomDialog dialog, View v) {
                    // AP设置控件
                    mPopupConfigAp = v.findViewById(R.id.popup_config_ap);
                    mPopupConfigAp.setOnClickListener(mPopupConfigWindowViewClick);
                    mPopupConfigApSelect = v.findViewById(R.id.popup_config_ap_select);
                    // STA设置控件
                    mPopupConfigSta = v.findViewById(R.id.popup_config_sta);
                    mPopupConfigSta.setOnClickListener(mPopupConfigWindowViewClick);
                    mPopupConfigStaSelect = v.findViewById(R.id.popup_config_sta_select);
                    // AP输入控件
                    mPopupConfigApInput = v.findViewById(R.id.popup_config_ap_inputlayout);
                    mPopupConfigApssidInput = v.findViewById(R.id.popup_config_ap_ssid_input);
                    mPopupConfigAppwdInput = v.findViewById(R.id.popup_config_ap_pwd_input);
                    // 设置内容监听
                    mPopupConfigApssidInput.addTextChangedListener(mConfigInputTextWatcher);
                    mPopupConfigAppwdInput.addTextChangedListener(mConfigInputTextWatcher);
                    // STA输入控件
                    mPopupConfigStaInput = v.findViewById(R.id.popup_config_sta_inputlayout);
                    mPopupConfigStassidInput = v.findViewById(R.id.popup_config_sta_ssid_input);
                    mPopupConfigStapwdInput = v.findViewById(R.id.popup_config_sta_pwd_input);
                    // 设置内容监听
                    mPopupConfigStassidInput.addTextChangedListener(mConfigInputTextWatcher);
                    mPopupConfigStapwdInput.addTextChangedListener(mConfigInputTextWatcher);
                    // 确认设置
                    mPopupConfigConfirm = v.findViewById(R.id.popup_config_confirm);
                    mPopupConfigConfirm.setOnClickListener(mPopupConfigWindowViewClick);
                    // 取消设置
                    mPopupConfigCancel = v.findViewById(R.id.popup_config_cancel);
                    mPopupConfigCancel.setOnClickListener(mPopupConfigWindowViewClick);
                    // 设置界面显示内容
                    updatePopupConfigWindowView();
                    // 更新连接配置内容
                    updatePopupConfigConnmodeInputView();
                }
            });
        }
    }

}
