/*
 * Keeps one cached FTP client record each for pictures and videos, fills them with remote file
 * listings and passes download requests and results between callers and the event bus. A bound
 * caller first calls getDeviceFiles, which creates or reuses the record for that type and lists
 * the remote folder on a background thread. It then reads the listing through getFtpFiles and
 * starts transfers with downloadFiles. DownloadEvent results come back on the main thread, update
 * the same record and are re-posted as picture- or video-specific events.
 */
package com.xiao.hardware.b10x.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.xiao.hardware.b10x.R;
import com.xiao.hardware.b10x.bean.CloudFile;
import com.xiao.hardware.b10x.bean.DeviceFtpClient;
import com.xiao.hardware.b10x.bean.RemoteDevice;
import com.xiao.hardware.b10x.bean.eventbus.CloudFileEvent;
import com.xiao.hardware.b10x.bean.eventbus.DownloadEvent;
import com.xiao.hardware.b10x.bean.eventbus.PictureDownloadEvent;
import com.xiao.hardware.b10x.bean.eventbus.VideoDownloadEvent;
import com.xiao.hardware.b10x.helper.Alog;
import com.xiao.hardware.b10x.helper.FTPDownloadHelper;
import com.xiao.hardware.b10x.helper.RAConfig;
import com.xiao.hardware.b10x.helper.ShareHelper;
import com.xiao.hardware.b10x.helper.XHelper;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FtpClientService extends Service {

    public FtpClientService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder, but every binder hands back this same service instance
        // and therefore the same cached client records.
        return new FtpClientServiceBinder();
    }

    public class FtpClientServiceBinder extends Binder {

        public FtpClientService getFtpClientService() {
            return FtpClientService.this;
        }
    }

    /**
     * Bound to the main looper, so delayed posts run on the UI thread.
     */
    private Handler mHandler;

    /**
     * Created lazily by getDeviceFiles and dropped by releaseFtpService; every other method treats
     * null as "no listing yet".
     */
    private DeviceFtpClient pictures_client;
    private DeviceFtpClient videos_client;

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler(getMainLooper());

        // Registration is required for onDownloadEvent to receive results, and onDestroy undoes
        // it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * After this, the next getDeviceFiles builds fresh records from the device passed in, since a
     * cached record keeps the host and mac it was created with.
     */
    public void releaseFtpService() {
        pictures_client = null;
        videos_client = null;
    }

    public void getDeviceFiles(RemoteDevice device, RAConfig.FTPType type) {
        // Code 1 is posted before any checks, so listeners always see a start event, then later
        // either 2 (success) or 3 (failure).
        postEvent(new CloudFileEvent(type, CloudFileEvent.CLOUD_GET_START));

        if (device == null || TextUtils.isEmpty(device.mac) || TextUtils.isEmpty(device.host)) {
            // The failure is delayed by one second rather than posted at once, so it arrives after
            // the start event has been handled.
            mHandler.postDelayed(() -> {
                postEvent(new CloudFileEvent(type, CloudFileEvent.CLOUD_GET_FAILED));
            }, 1000);
            return;
        }

        DeviceFtpClient ftpClient;
        // Any type other than PICTURES is handled as videos, here and in every lookup below.
        if (type == RAConfig.FTPType.PICTURES) {
            if (pictures_client == null) {
                pictures_client = new DeviceFtpClient(device.host, device.mac, RAConfig.FTPType.PICTURES);
            }
            ftpClient = pictures_client;
        } else {
            if (videos_client == null) {
                videos_client = new DeviceFtpClient(device.host, device.mac, RAConfig.FTPType.VIDEOS);
            }
            ftpClient = videos_client;
        }

        // Network I/O runs on a new thread per call, and every exit path from the thread posts
        // exactly one code 2 or 3 event.
        new Thread(() -> {
            FTPClient client = new FTPClient();

            try {
                client.connect(ftpClient.host, RAConfig.FTP_PORT);
                int reply = client.getReplyCode();
                if (!FTPReply.isPositiveCompletion(reply)) {
                    Alog.e("获取失败#连接错误");
                    postEvent(new CloudFileEvent(type, CloudFileEvent.CLOUD_GET_FAILED));
                    client.disconnect();
                    return;
                }
                boolean login = client.login(RAConfig.FTP_USER, RAConfig.FTP_PWD);
                if (!login) {
                    Alog.e("获取失败#登录失败");
                    postEvent(new CloudFileEvent(type, CloudFileEvent.CLOUD_GET_FAILED));
                    client.disconnect();
                    return;
                }

                // Passive mode is set after login and before the listing, so the data connection
                // is opened from this side.
                client.enterLocalPassiveMode();

                String path;
                if (ftpClient.type == RAConfig.FTPType.PICTURES) {
                    // Both folder names are plain ASCII, so encoding with the default charset and
                    // decoding as ISO-8859-1 leaves the text unchanged.
                    byte[] bytes = RAConfig.FTP_PICTURE_DIR.getBytes();
                    path = new String(bytes, StandardCharsets.ISO_8859_1);
                } else {
                    byte[] bytes = RAConfig.FTP_VIDEO_DIR.getBytes();
                    path = new String(bytes, StandardCharsets.ISO_8859_1);
                }

                // Both moves must succeed, and the second is not tried if the first fails.
                boolean pathExists = client.changeToParentDirectory() && client.changeWorkingDirectory(path);
                if (!pathExists) {
                    Alog.e("获取失败#目录切换错误");
                    postEvent(new CloudFileEvent(type, CloudFileEvent.CLOUD_GET_FAILED));
                    client.disconnect();
                    return;
                }

                FTPFile[] files = client.listFiles();
                // This writes into the cached record, not a copy, which is why getFtpFiles can
                // read the listing once code 2 arrives.
                ftpClient.updateFiles(files);

                Alog.e("文件列表加载完成：" + type);
                postEvent(new CloudFileEvent(type, CloudFileEvent.CLOUD_GET_SUCCESS));

                client.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
                Alog.e("获取失败#发生异常-1");

                // Any exception, including one thrown by connect or listFiles, still yields a
                // failure event before the disconnect attempt.
                postEvent(new CloudFileEvent(type, CloudFileEvent.CLOUD_GET_FAILED));
                try {
                    client.disconnect();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

        }).start();
    }

    public void downloadFiles(List<CloudFile> downloadFiles, RAConfig.FTPType type) {
        // A null or empty list is ignored silently and posts no event at all.
        if (downloadFiles != null && downloadFiles.size() > 0) {
            DeviceFtpClient ftpClient;
            if (type == RAConfig.FTPType.PICTURES) {
                ftpClient = pictures_client;
            } else {
                ftpClient = videos_client;
            }
            if (ftpClient == null) {
                // Without a prior listing there is no host to download from, so a code 4 is
                // posted, which onDownloadEvent turns into a failure message.
                postEvent(new DownloadEvent(null, type, DownloadEvent.DOWNLOAD_FAILED));
                return;
            }
            // The pending list is stored first, so the result events from FTPDownloadHelper can
            // remove entries from it one by one.
            ftpClient.setFtpDownloadFiles(downloadFiles);

            FTPDownloadHelper.download(ftpClient.host, downloadFiles, type);
        }
    }

    public void updateDeviceFileState(RAConfig.FTPType type) {
        DeviceFtpClient ftpClient;
        if (type == RAConfig.FTPType.PICTURES) {
            ftpClient = pictures_client;
        } else {
            ftpClient = videos_client;
        }
        if (ftpClient == null) return;

        ftpClient.updateFileState();
    }

    public List<CloudFile> getFtpFiles(RAConfig.FTPType type) {
        DeviceFtpClient ftpClient;
        if (type == RAConfig.FTPType.PICTURES) {
            ftpClient = pictures_client;
        } else {
            ftpClient = videos_client;
        }
        // A null return means getDeviceFiles has not run for this type since creation or the last
        // release.
        if (ftpClient == null) return null;

        return ftpClient.getFtpFiles();
    }

    public List<CloudFile> getDownloadFiles(RAConfig.FTPType type) {
        DeviceFtpClient ftpClient;
        if (type == RAConfig.FTPType.PICTURES) {
            ftpClient = pictures_client;
        } else {
            ftpClient = videos_client;
        }
        if (ftpClient == null) return null;

        return ftpClient.getFtpDownloadFiles();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(DownloadEvent event) {
        DeviceFtpClient ftpClient;
        if (event.type == RAConfig.FTPType.PICTURES) {
            ftpClient = pictures_client;
        } else {
            ftpClient = videos_client;
        }

        // Codes 2 and 3 both drop the single finished file from the pending list, while 4 clears
        // the whole list and alerts the user.
        if (event.code == DownloadEvent.DOWNLOAD_FILE_PROGRESS) {
            // Nothing to update for this code
        } else if (event.code == DownloadEvent.DOWNLOAD_FILE_SUCCESS) {
            if (ftpClient != null) ftpClient.removeDownloadFile(event.file);
        } else if (event.code == DownloadEvent.DOWNLOAD_FILE_FAILED) {
            if (ftpClient != null) ftpClient.removeDownloadFile(event.file);
        } else if (event.code == DownloadEvent.DOWNLOAD_FAILED) {
            if (ftpClient != null) ftpClient.clearDownloadFiles();
            showDownloadFailedMessage(event.type);
        }

        // Every code, including 1, is re-posted under the same number as a type-specific event, so
        // screens only need to subscribe to their own type.
        postEvent(event.type == RAConfig.FTPType.PICTURES ? new PictureDownloadEvent(event.code) : new VideoDownloadEvent(event.code));
    }

    private void showDownloadFailedMessage(RAConfig.FTPType type) {
        // Strings come from a context built for the language stored in preferences, so the message
        // follows the in-app language setting.
        Context context = XHelper.getLanguageContext(this, ShareHelper.getLanguage());
        if (type == RAConfig.FTPType.PICTURES) {
            TipDialog.show(context.getString(R.string.popup_cloud_download_pictures_failed_message), WaitDialog.TYPE.ERROR);
        } else {
            TipDialog.show(context.getString(R.string.popup_cloud_download_videos_failed_message), WaitDialog.TYPE.ERROR);
        }
    }

    private void postEvent(Object object) {
        EventBus.getDefault().post(object);
    }
}
