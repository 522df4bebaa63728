/*
 * Resolves where media files live in the app's external files area and reports facts about them.
 * Downloaded pictures and videos go under per-key subfolders of cloud roots, and isWithinDir
 * checks that each path stays inside its parent. Captures and recordings get millisecond names,
 * either in the standard Pictures and Movies folders or in TakePictures and RecordMovies, which
 * getMultimediaFiles lists. The remaining methods are stateless helpers for MIME type,
 * modification time, duration, resolution, size text and display path.
 */
package com.xiao.hardware.b10x.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.text.TextUtils;

import com.xiao.hardware.b10x.RAApplication;
import com.xiao.hardware.b10x.bean.VideoInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class FileHelper {
    /**
     * 获取下载的视频文件路径
     */
    public static File getDownloadVideoFile(String key, String file_name) {
        // Builds root/key/name.MP4 and creates the key folder. Everything after the last dot is
        // replaced, e.g. clip_01.avi becomes clip_01.MP4. It returns null if the key or name
        // leaves its parent after canonicalizing, or on any exception, including a name without a
        // dot, where lastIndexOf gives -1 and substring throws.
        try {
            File dir = getDownloadVideosRootDir();
            File file = new File(dir.getAbsolutePath() + File.separator + key);
            // Runs before mkdirs, so a key such as ../x is rejected before any folder is created.
            if (!isWithinDir(dir, file)) {
                return null;
            }
            if (!file.exists()) {
                file.mkdirs();
            }
            String name = file_name.substring(0, file_name.lastIndexOf(".")) + RAConfig.MOVIES_SUFFIX;
            File target = new File(file.getAbsolutePath() + File.separator + name);
            if (!isWithinDir(file, target)) {
                return null;
            }
            return target;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static File getDownloadVideosRootDir() {
        try {
            // getExternalFilesDir returns null when external storage is unavailable. The
            // NullPointerException that follows is caught, and null is returned.
            File file = RAApplication.getAppContext().getExternalFilesDir(RAConfig.MEDIA_VIDEO_FOLDER_CLOUD);
            if (!file.exists()) {
                file.mkdirs();
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取下载的图片文件路径
     */
    public static File getDownloadPictureFile(String key, String file_name) {
        // Same scheme as the video variant but with a .JPG extension under the pictures cloud
        // root, e.g. IMG_5.png becomes IMG_5.JPG.
        try {
            File dir = getDownloadPicturesRootDir();
            File file = new File(dir.getAbsolutePath() + File.separator + key);
            if (!isWithinDir(dir, file)) {
                return null;
            }
            if (!file.exists()) {
                file.mkdirs();
            }
            String name = file_name.substring(0, file_name.lastIndexOf(".")) + RAConfig.PICTURES_SUFFIX;
            File target = new File(file.getAbsolutePath() + File.separator + name);
            if (!isWithinDir(file, target)) {
                return null;
            }
            return target;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first. The trailing
     * separator on the prefix keeps a sibling such as /a/bc from matching base /a/b. A path equal
     * to the base counts as inside.
     */
    private static boolean isWithinDir(File dir, File target) throws IOException {
        String base = dir.getCanonicalPath();
        String path = target.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    public static File getDownloadPicturesRootDir() {
        try {
            File file = RAApplication.getAppContext().getExternalFilesDir(RAConfig.MEDIA_IMAGE_FOLDER_CLOUD);
            if (!file.exists()) {
                file.mkdirs();
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static File getCapturePictureFile() {
        try {
            File dir = getCapturePicturesRootDir();
            // The name comes from the current milliseconds, so two calls in the same millisecond
            // give the same path. The file itself is not created.
            String name = System.currentTimeMillis() + RAConfig.PICTURES_SUFFIX;
            return new File(dir.getAbsolutePath() + File.separator + name);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static File getCapturePicturesRootDir() {
        try {
            File file = RAApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (!file.exists()) {
                file.mkdirs();
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getAssetsFileString(String filePath) {
        if (filePath == null || filePath.isEmpty()) {
            return "";
        }
        try {
            // available() is taken as the full length, one read fills the buffer, and the bytes
            // are decoded in the platform default charset. A null or empty path, or any failure,
            // gives an empty string.
            try (InputStream is = RAApplication.getAppContext().getAssets().open(filePath)) {
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                return new String(buffer);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static File getRecordVideoFile() {
        try {
            File dir = getRecordVideosRootDir();
            String name = System.currentTimeMillis() + RAConfig.MOVIES_SUFFIX;
            return new File(dir.getAbsolutePath() + File.separator + name);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static File getRecordVideosRootDir() {
        try {
            File file = RAApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
            if (!file.exists()) {
                file.mkdirs();
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取应用内存储路径
     */
    public static String getRootPath(String type) {
        // No null check: with storage unavailable, toString throws, and the callers below catch
        // it.
        File file = RAApplication.getAppContext().getExternalFilesDir(type);
        return file.toString();
    }

    /**
     * 获取拍照图片的存储路径
     */
    public static String getPicturePath(String address) {
        // Creates an empty file named <address>_<millis>.jpg in TakePictures and returns its path,
        // e.g. address cam1 at 123456 ms gives cam1_123456.jpg. A null address makes replace
        // throw, which is caught. Failure to create the file also returns an empty string.
        try {
            String path = getRootPath(RAConfig.MEDIA_DIRECTORY_PICTURES);
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String filename = RAConfig.PICTURES_NAME_FORMAT;
            filename = filename.replace("[_host]", address).replace("[_time]", String.valueOf(System.currentTimeMillis()));
            path = path + File.separator + filename;
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            if (file.exists()) {
                return file.getPath();
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取录像的存储路径
     */
    public static String getRecordFilePath(String address) {
        // Same scheme as getPicturePath, but creates an empty .mp4 file in RecordMovies.
        try {
            String path = getRootPath(RAConfig.MEDIA_DIRECTORY_MOVIES);
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String filename = RAConfig.MOVIE_NAME_FORMAT;
            filename = filename.replace("[_host]", address).replace("[_time]", String.valueOf(System.currentTimeMillis()));
            path = path + File.separator + filename;
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            if (file.exists()) {
                return file.getPath();
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取路径下的指定类型文件，按修改时间从新到旧排序
     *
     * @param type 1-图片 2-视频
     */
    public static List<File> getMultimediaFiles(int type) {
        // Type 1 lists TakePictures and type 2 lists RecordMovies. Other values, a missing folder
        // or an empty folder give an empty list. Every entry is returned, with no filter by name
        // or kind.
        List<File> list = new ArrayList<>();
        try {
            File[] tmpList = null;
            if (type == 1) {
                String picPath = getRootPath(RAConfig.MEDIA_DIRECTORY_PICTURES);
                File f = new File(picPath);
                if (f.exists()) {
                    tmpList = f.listFiles();
                }
            } else if (type == 2) {
                String videoPath = getRootPath(RAConfig.MEDIA_DIRECTORY_MOVIES);
                File f1 = new File(videoPath);
                if (f1.exists()) {
                    tmpList = f1.listFiles();
                }
            }
            if (tmpList != null && tmpList.length > 0) {
                Arrays.sort(tmpList, new Comparator<File>() {
                    @Override
                    public int compare(File file, File t1) {
                        // Uses the sign of the long difference instead of casting it to int, so
                        // large gaps cannot overflow. For files modified at 5000 and 2000, the
                        // difference is 3000, so the result is -1 and the newer file sorts first.
                        long result = file.lastModified() - t1.lastModified();
                        if (result > 0) {
                            return -1;
                        } else if (result == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
                for (int i = 0; i < tmpList.length; i++) {
                    list.add(tmpList[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static File[] fileMerger(File[] a, File[] b) {
        // A null side returns the other array itself, not a copy. When both exist, a's entries
        // come first, then b's.
        if (a == null && b == null) {
            return null;
        }
        if (a != null && b == null) {
            return a;
        }
        if (a == null && b != null) {
            return b;
        }
        File[] result = new File[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    public static String getMimeType(File file) {
        // Guesses from the file name's extension through the JDK's file name map without reading
        // the content. An unknown extension gives null.
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        return fileNameMap.getContentTypeFor(file.getName());
    }

    public static boolean hasVideoFile(File file) {
        String map_type;
        boolean result = false;
        // True only when the guessed type contains video, e.g. video/mp4. A null file or an
        // unknown extension gives false.
        if (file != null && !TextUtils.isEmpty(file.getPath())) {
            map_type = getMimeType(file);
            if (map_type != null && map_type.indexOf("video") >= 0) {
                result = true;
            }
        }
        return result;
    }

    public static String getFileLastTime(File file) {
        if (file != null && file.exists()) {
            // Formats in the default time zone. A missing file gives an empty string.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return format.format(new Date(file.lastModified()));
        }
        return "";
    }

    public static VideoInfo getVideoFileDuration(File file) {
        // Both fields start as N.A. A missing duration makes parseLong throw, which leaves both at
        // N.A. A missing width or height is joined in as the text null, e.g. null x null.
        VideoInfo item = new VideoInfo();
        item.video_duration = "N.A";
        item.video_rz = "N.A";
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(file.getPath());
            item.video_duration = XHelper.getDurationText(Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            item.video_rz = width + " x " + height;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // release always runs, and an IOException from it is rethrown unchecked.
            try {
                mmr.release();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return item;
    }

    public static String getImageFileRez(File file) {
        // Returns width x height of the decoded bitmap, e.g. 640 x 480. A null or missing file, or
        // one that doesn't decode (an empty one, say), gives an empty string.
        if (file != null && file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            return bitmap == null ? "" : bitmap.getWidth() + " x " + bitmap.getHeight();
        }
        return "";
    }

    public static String getFileSize(long size) {
        // Uses binary units, and the pattern #.00 always prints two decimals with no leading zero,
        // e.g. 1536 gives 1.50KB and 512 gives 512.00B. Zero is handled separately as 0B, since
        // the pattern would print .00B.
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (size == 0) {
            fileSizeString = "0B";
        } else if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    public static String getFilePath(File file) {
        if (file == null) {
            return "N.A";
        }
        String path = file.getPath();
        // Keeps the path from the separator before the first Android occurrence, e.g.
        // /storage/emulated/0/Android/data/x/a.jpg gives /Android/data/x/a.jpg. The > 0 test
        // returns the path whole when it lacks Android or starts with it. A null file gives N.A.
        if (!TextUtils.isEmpty(path) && path.indexOf("Android") > 0) {
            return path.substring(path.indexOf("Android") - 1);
        }
        return path;
    }
}
