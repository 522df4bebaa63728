/*
 * Downloads device files over FTP with at most one worker thread per FTP type, held in two static
 * fields. download() reuses or creates the worker for the type: the first batch starts the thread,
 * and later batches join its queue. The worker logs in, enters the type's remote folder and copies
 * queued files one at a time into a file or content URI from GalleryHelper, then registers each
 * with the gallery. Every outcome is posted as a DownloadEvent on the default EventBus, and an
 * ending worker clears its static slot.
 */
package com.xiao.hardware.b10x.helper;

import com.xiao.hardware.b10x.RAApplication;
import com.xiao.hardware.b10x.bean.CloudFile;
import com.xiao.hardware.b10x.bean.MediaFile;
import com.xiao.hardware.b10x.bean.eventbus.DownloadEvent;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.greenrobot.eventbus.EventBus;

public class FTPDownloadHelper {
    /**
     * Current worker per type. It is null when none exists, and a finished worker resets it so
     * that download() builds a fresh thread.
     */
    private static DownloadThread pictures_thread;
    private static DownloadThread videos_thread;

    private static class DownloadThread extends Thread {
        private FTPClient client;
        private String host;
        private List<CloudFile> download_files;
        /**
         * Checked before each file, so cancelDownload stops the loop only after the current file.
         * Entries not yet reached stay in the list. Volatile, as another thread sets it.
         */
        private volatile boolean need_download;
        private RAConfig.FTPType type;
        /**
         * Set under the class lock once the loop has found the queue empty, so that download()
         * gives later files to a new worker instead of this one.
         */
        private boolean finished;

        private DownloadThread(String host, RAConfig.FTPType type) {
            client = new FTPClient();
            need_download = false;
            this.host = host;
            this.type = type;
        }

        /**
         * A null list marks a worker that has not started. The first call builds the queue, marks
         * the files Waiting_Download, sets the flag and starts the thread. Later calls only
         * append, because a Thread can be started once; a second start would throw
         * IllegalThreadStateException. The queue is a synchronized list, as the worker takes from
         * it while this appends.
         */
        public void download(List<CloudFile> files) {
            if (download_files == null) {
                download_files = Collections.synchronizedList(new ArrayList<>());
                for (CloudFile item : files) {
                    item.cloud_type = CloudFile.CloudType.Waiting_Download;
                    download_files.add(item);
                }
                need_download = true;
                start();
            } else {
                for (CloudFile item : files) {
                    item.cloud_type = CloudFile.CloudType.Waiting_Download;
                    download_files.add(item);
                }
            }
        }

        public void cancelDownload() {
            need_download = false;
        }

        /**
         * Looks at the queue under the class lock that download() holds, so a batch is either
         * queued before the loop sees it empty or finds this worker finished and starts another.
         */
        private boolean hasQueuedFiles() {
            synchronized (FTPDownloadHelper.class) {
                finished = download_files == null || download_files.size() == 0;
                return !finished;
            }
        }

        @Override
        public void run() {
            try {
                // Connects to the FTP port and needs a positive completion reply before
                // logging in. Each failure before the file loop posts DOWNLOAD_FAILED with a null
                // file.
                client.connect(host, RAConfig.FTP_PORT);
                if (FTPReply.isPositiveCompletion(client.getReplyCode())) {
                    if (client.login(RAConfig.FTP_USER, RAConfig.FTP_PWD)) {
                        // Passive mode makes the client open the data connections to the server.
                        client.enterLocalPassiveMode();
                        String download_path;
                        if (type == RAConfig.FTPType.PICTURES) {
                            // The folder name's bytes are reread as ISO-8859-1, the charset
                            // FTPClient uses by default, so these ASCII names pass through
                            // unchanged.
                            download_path = new String(RAConfig.FTP_PICTURE_DIR.getBytes(), StandardCharsets.ISO_8859_1);
                        } else {
                            download_path = new String(RAConfig.FTP_VIDEO_DIR.getBytes(), StandardCharsets.ISO_8859_1);
                        }
                        // Moves up one level before entering the type folder, so that folder is
                        // resolved from the parent of the login directory. If either change fails,
                        // no file is tried.
                        if (client.changeToParentDirectory() && client.changeWorkingDirectory(download_path)) {
                            // Always takes the head of the queue and removes it whatever the
                            // outcome, so each file is tried once. Files appended by download()
                            // during the loop are reached in order.
                            while (need_download && hasQueuedFiles()) {
                                CloudFile file = download_files.get(0);
                                client.setFileType(FTP.BINARY_FILE_TYPE);
                                file.cloud_type = CloudFile.CloudType.Downloading;
                                // The name is encoded in GB2312 and carried through ISO-8859-1, so
                                // the server receives the GB2312 bytes as they are. A null stream
                                // means the transfer could not be opened, and the file fails.
                                InputStream is = client.retrieveFileStream(new String(file.file_name.getBytes("gb2312"), StandardCharsets.ISO_8859_1));
                                if (is != null) {
                                    MediaFile item;
                                    if (type == RAConfig.FTPType.PICTURES) {
                                        item = GalleryHelper.getDownloadPictureMediaFile(file.device_mac, file.file_name);
                                    } else {
                                        item = GalleryHelper.getDownloadVideoMediaFile(file.device_mac, file.file_name);
                                    }
                                    // A destination counts only if GalleryHelper gave an item with
                                    // a file or a content URI. The file takes precedence;
                                    // otherwise the URI is opened through the app's
                                    // ContentResolver.
                                    if (item != null && (item.file != null || item.uri != null)) {
                                        OutputStream os = null;
                                        if (item.file != null) {
                                            os = new FileOutputStream(item.file);
                                        } else {
                                            os = RAApplication.getAppContext().getContentResolver().openOutputStream(item.uri);
                                        }
                                        if (os != null) {
                                            // The streams are closed even when the copy throws.
                                            try {
                                                byte[] buf = new byte[1024];
                                                int len = 0;
                                                long send_size = 0;
                                                long total_size = file.file_size;
                                                long check_time = System.currentTimeMillis();
                                                while ((len = is.read(buf)) != -1) {
                                                    os.write(buf, 0, len);
                                                    send_size += len;
                                                    // Percent of the listed file_size copied so far,
                                                    // e.g. 512000 of 2048000 bytes gives 25. A file_size
                                                    // of 0 makes the quotient infinite, and the int cast
                                                    // turns that into Integer.MAX_VALUE.
                                                    file.download_progress = (int) ((send_size / (total_size * 1.0)) * 100);
                                                    // Progress events are limited to one per second. The
                                                    // value is updated on every chunk, so each event
                                                    // carries the latest figure.
                                                    if ((System.currentTimeMillis() - check_time) >= 1000) {
                                                        check_time = System.currentTimeMillis();
                                                        postEvent(new DownloadEvent(file, type, DownloadEvent.DOWNLOAD_FILE_PROGRESS));
                                                    }
                                                }
                                                os.flush();
                                            } finally {
                                                os.close();
                                                is.close();
                                            }
                                            // Reads the server's transfer-complete reply, which
                                            // must follow retrieveFileStream before the next
                                            // command is sent on the connection. A transfer that
                                            // the server reports failed or cut short fails the
                                            // file, which stays out of the gallery.
                                            if (client.completePendingCommand()) {
                                                // Pictures and videos are registered through
                                                // different GalleryHelper inserts once the copy is
                                                // closed.
                                                if (type == RAConfig.FTPType.PICTURES) {
                                                    GalleryHelper.insertDownloadPictureMediaFile(item);
                                                } else {
                                                    GalleryHelper.insertRecordVideoToGallery(item);
                                                }
                                                file.cloud_type = CloudFile.CloudType.Downloaded;
                                                postEvent(new DownloadEvent(file, type, DownloadEvent.DOWNLOAD_FILE_SUCCESS));
                                            } else {
                                                file.cloud_type = CloudFile.CloudType.Download_Failed;
                                                postEvent(new DownloadEvent(file, type, DownloadEvent.DOWNLOAD_FILE_FAILED));
                                            }
                                            if (download_files != null && file != null) {
                                                download_files.remove(file);
                                            }
                                        } else {
                                            file.cloud_type = CloudFile.CloudType.Download_Failed;
                                            is.close();
                                            if (download_files != null && file != null) {
                                                download_files.remove(file);
                                            }
                                            postEvent(new DownloadEvent(file, type, DownloadEvent.DOWNLOAD_FILE_FAILED));
                                        }
                                    } else {
                                        file.cloud_type = CloudFile.CloudType.Download_Failed;
                                        is.close();
                                        if (download_files != null && file != null) {
                                            download_files.remove(file);
                                        }
                                        postEvent(new DownloadEvent(file, type, DownloadEvent.DOWNLOAD_FILE_FAILED));
                                    }
                                } else {
                                    file.cloud_type = CloudFile.CloudType.Download_Failed;
                                    if (download_files != null && file != null) {
                                        download_files.remove(file);
                                    }
                                    postEvent(new DownloadEvent(file, type, DownloadEvent.DOWNLOAD_FILE_FAILED));
                                }
                            }
                        } else {
                            postEvent(new DownloadEvent(null, type, DownloadEvent.DOWNLOAD_FAILED));
                        }
                    } else {
                        postEvent(new DownloadEvent(null, type, DownloadEvent.DOWNLOAD_FAILED));
                    }
                } else {
                    postEvent(new DownloadEvent(null, type, DownloadEvent.DOWNLOAD_FAILED));
                }
            } catch (Exception e) {
                e.printStackTrace();
                postEvent(new DownloadEvent(null, type, DownloadEvent.DOWNLOAD_FAILED));
            }
            // Closes the control connection, whether the session succeeded, failed or was
            // cancelled.
            try {
                client.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing the slot lets the next download() create a new thread, since this one
            // cannot be restarted. A slot that download() has already given to a new worker stays.
            synchronized (FTPDownloadHelper.class) {
                if (type == RAConfig.FTPType.PICTURES) {
                    if (pictures_thread == this) pictures_thread = null;
                } else {
                    if (videos_thread == this) videos_thread = null;
                }
            }
        }

        private void postEvent(Object object) {
            // Posts from this worker thread; which thread receives the event depends on each
            // subscriber's thread mode.
            EventBus.getDefault().post(object);
        }
    }

    /**
     * Null or empty lists are ignored, and any type other than PICTURES goes to the video worker.
     * The host is fixed when a worker is created, so a different host passed while that worker
     * exists has no effect. A worker whose loop has ended is replaced by a new one.
     */
    public static synchronized void download(String host, List<CloudFile> files, RAConfig.FTPType type) {
        if (files != null && files.size() > 0) {
            DownloadThread thread;
            if (type == RAConfig.FTPType.PICTURES) {
                if (pictures_thread == null || pictures_thread.finished) {
                    pictures_thread = new DownloadThread(host, type);
                }
                thread = pictures_thread;
            } else {
                if (videos_thread == null || videos_thread.finished) {
                    videos_thread = new DownloadThread(host, type);
                }
                thread = videos_thread;
            }
            thread.download(files);
        }
    }
}
