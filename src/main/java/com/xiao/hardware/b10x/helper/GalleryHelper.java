/*
 * Saves captured and downloaded pictures and videos into the shared media store, and reads them
 * back for listing, details and deletion. On Android Q and later it works through content URIs: a
 * row is inserted with IS_PENDING set, bytes go in through the resolver, and a later update clears
 * IS_PENDING so the item shows up. Before Q, files are written to paths from FileHelper and then
 * registered by inserting their absolute path into the DATA column. Each get...MediaFile method
 * pairs with a matching insert...MediaFile method: the caller writes into the returned uri or file
 * between the two calls, and the second call publishes it. The listing methods filter rows with a
 * LIKE pattern on a folder name and sort the result, while the detail methods look up one row by
 * its id.
 */
package com.xiao.hardware.b10x.helper;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.xiao.hardware.b10x.RAApplication;
import com.xiao.hardware.b10x.bean.MediaFile;
import com.xiao.hardware.b10x.bean.PictureDetails;
import com.xiao.hardware.b10x.bean.PictureUri;
import com.xiao.hardware.b10x.bean.VideoDetails;
import com.xiao.hardware.b10x.bean.VideoUri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Holds only static methods and no fields; every method gets a fresh ContentResolver from
 * RAApplication's application context.
 */
public class GalleryHelper {

    /**
     * 返回已录制视频文件
     * @return MediaFile 已录制文件
     */
    public static MediaFile getRecordMediaFile(){
        // Only one of uri or file is set, chosen by the SDK check below; this method leaves the
        // other field untouched.
        MediaFile mf = new MediaFile();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The name is the current epoch milliseconds plus .MP4, so a millis value of 1234
            // gives 1234.MP4; two calls in the same millisecond ask for the same name.
            String video_name = System.currentTimeMillis() + RAConfig.MOVIES_SUFFIX;
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + File.separator + RAConfig.MEDIA_VIDEO_FOLDER);
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, video_name);
            // The Images constant names the same MediaColumns column that video rows use. The row
            // stays hidden until insertRecordVideoToGallery clears the flag.
            values.put(MediaStore.Images.Media.IS_PENDING, true);
            // If insert returns null, the MediaFile comes back with both fields unset, and
            // insertRecordVideoToGallery then returns false.
            mf.uri = RAApplication.getAppContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }else{
            // Before Q the caller writes directly to this file path, which FileHelper supplies.
            mf.file = FileHelper.getRecordVideoFile();
        }
        return mf;
    }

    /**
     * 插入视频到相册
     * @return true成功 false失败
     */
    public static boolean insertRecordVideoToGallery(MediaFile mf){

        // Expects the MediaFile from getRecordMediaFile after the caller has finished writing;
        // null or a MediaFile with neither target set is rejected.
        if(mf == null || (mf.file == null && mf.uri == null)){
            return false;
        }

        // The same SDK test as in getRecordMediaFile decides which field must be set, so a
        // MediaFile holding only the other field returns false.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if(mf.uri == null){
                return false;
            }
            //恢复文件信息，向媒体库发送保存事件
            ContentResolver cr = RAApplication.getAppContext().getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.IS_PENDING, false);
            // Clearing IS_PENDING publishes the entry. The updated-row count is ignored, so true
            // is returned even if no row changed.
            cr.update(mf.uri, values, null, null);
        }else{
            if(mf.file == null){
                return false;
            }
            //向媒体库发送保存事件
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, mf.file.getAbsolutePath());
            // Registers the existing file by its path. The returned URI is discarded, so the
            // method returns true whatever insert gives back.
            RAApplication.getAppContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
        return true;
    }

    /**
     * 插入视频到相册，Android Q及以上复制成功后删除源文件
     * @param video_file 源文件
     */
    public static boolean insertVideoToGallery(File video_file){

        // The checks run before the media store is touched: a null, missing, directory or
        // unreadable file returns false.
        if (video_file == null) {
            return false;
        }

        if (!video_file.exists() || !video_file.isFile()) {
            return false;
        }

        if (!video_file.canRead()) {
            return false;
        }

        // On Q and later the file is copied into a new pending MediaStore entry and the source is
        // then deleted. Before Q the file stays where it is and only its path is registered, so
        // the source is never deleted there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String video_name = System.currentTimeMillis() + RAConfig.MOVIES_SUFFIX;
            ContentValues video_detail = new ContentValues();
            video_detail.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + File.separator + RAConfig.MEDIA_VIDEO_FOLDER);
            video_detail.put(MediaStore.MediaColumns.DISPLAY_NAME, video_name);
            video_detail.put(MediaStore.Images.Media.IS_PENDING, true);

            ContentResolver cr = RAApplication.getAppContext().getContentResolver();

            Uri video_uri = null;
            try {
                // The display name follows the same millis-plus-.MP4 rule as getRecordMediaFile.
                video_uri = cr.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video_detail);

                if (video_uri == null) {
                    return false;
                }

                // Copies in 1024-byte chunks. read returns -1 at end of stream, and only the bytes
                // actually read are written, so a last partial chunk of, say, 300 bytes writes
                // exactly 300.
                try (OutputStream os = cr.openOutputStream(video_uri);
                     FileInputStream fis = new FileInputStream(video_file)) {
                    byte[] buffer = new byte[1024];
                    int read = 0;
                    while (-1 != (read = fis.read(buffer))) {
                        os.write(buffer, 0, read);
                    }
                    os.flush();
                }

                //恢复文件信息，向媒体库发送保存事件
                video_detail.put(MediaStore.Images.Media.IS_PENDING, false);
                // The same ContentValues object is reused, so this update also rewrites
                // RELATIVE_PATH and DISPLAY_NAME with the values already inserted, plus IS_PENDING
                // now false.
                cr.update(video_uri, video_detail, null, null);

                //删除源文件
                video_file.delete();
            } catch (Exception ex) {
                // Any failure in opening, copying or publishing lands here. The inserted row is
                // deleted so no half-written pending entry remains, and the source file is kept.
                ex.printStackTrace();
                if (video_uri != null) {
                    cr.delete(video_uri, null, null);
                }
                return false;
            }
        }else {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, video_file.getAbsolutePath());
            // The pre-Q insert result is not checked; the method still returns true.
            RAApplication.getAppContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }

        return true;
    }

    /**
     * 从媒体库中获取录制或下载的视频列表
     *
     * @param video_type 视频类型
     * @return 视频列表
     */
    public static List<VideoUri> getVideos(RAConfig.MediaType video_type) {

        ContentResolver content_resolver = RAApplication.getAppContext().getContentResolver();
        List<VideoUri> list_videos = new ArrayList<>();

        // The pattern wraps the folder name in %, so it matches any path that contains that name
        // anywhere. Any media type other than VIDEO_LOCAL selects the cloud folder.
        String vselections = "";
        if (video_type == RAConfig.MediaType.VIDEO_LOCAL) {
            vselections = "%" + RAConfig.MEDIA_VIDEO_FOLDER + "%";
        } else {
            vselections = "%" + RAConfig.MEDIA_VIDEO_FOLDER_CLOUD + "%";
        }

        Cursor cursor = null;
        // Q and later filter on RELATIVE_PATH; older versions filter on the absolute DATA path.
        // Both contain the folder name, so the same pattern works for both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            cursor = content_resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.RELATIVE_PATH, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DISPLAY_NAME}, MediaStore.Video.Media.RELATIVE_PATH + " like ?", new String[]{vselections}, null);
        }else{
            cursor = content_resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DISPLAY_NAME}, MediaStore.Video.Media.DATA + " like ?", new String[]{vselections}, null);
        }

        if (null != cursor) {
            while (cursor.moveToNext()) {
                int vindex = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                // A row without an _ID column is skipped, because the content URI is built from
                // that id.
                if (vindex == -1) {
                    continue;
                }

                VideoUri vu = new VideoUri();
                vu.video_id = cursor.getLong(vindex);
                // The item URI is EXTERNAL_CONTENT_URI with the id appended, so id 42 gives the
                // base URI followed by /42. deleteVideo and getVideoDetails rely on this URI.
                vu.video_uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, vu.video_id);
                // The type is copied from the argument rather than read from the row, so every
                // entry in one result shares it.
                vu.video_type = video_type;

                vindex = cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);
                if (vindex != -1) {
                    // DATE_ADDED is stored raw, in seconds since the epoch; the field keeps its
                    // default when the column is absent.
                    vu.date_added = cursor.getLong(vindex);
                }

                vindex = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
                if (vindex != -1) {
                    vu.video_name = cursor.getString(vindex);
                }
                list_videos.add(vu);
            }
            cursor.close();
        }

        //排序
        if (list_videos.size() > 0) {
            // Collections.sort uses VideoUri's natural ordering, so VideoUri must implement
            // Comparable; an empty list skips the sort.
            Collections.sort(list_videos);
        }

        return list_videos;
    }

    /**
     * 获取视频详细信息
     *
     * @param vu 视频地址
     * @return 视频详细信息
     */
    public static VideoDetails getVideoDetails(VideoUri vu) {

        ContentResolver content_resolver = RAApplication.getAppContext().getContentResolver();

        Cursor cursor = null;
        // Both branches run the same query for the single row whose _ID equals vu.video_id, so vu
        // must be non-null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            cursor = content_resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DISPLAY_NAME}, MediaStore.Video.Media._ID + "=" + vu.video_id, null, null);
        }else{
            cursor = content_resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DISPLAY_NAME}, MediaStore.Video.Media._ID + "=" + vu.video_id, null, null);
        }

        if (null != cursor) {
            // A null cursor, or one without a row for the id, makes the method return null;
            // otherwise the first row fills a new VideoDetails.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return null;
            }
                VideoDetails vd = new VideoDetails();
                int vindex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                if (vindex != -1) {
                    vd.video_storage = cursor.getString(vindex);
                }

                vindex = cursor.getColumnIndex(MediaStore.Video.Media.SIZE);
                if (vindex != -1) {
                    vd.video_size = cursor.getLong(vindex);
                }

                // The projection above has no column named resolution, so this lookup gives -1 and
                // the value comes from the retriever below.
                vindex = cursor.getColumnIndex("resolution");
                if (vindex != -1) {
                    vd.video_resolution = cursor.getString(vindex);
                }

                if(TextUtils.isEmpty(vd.video_resolution)){
                    // Reads width and height from the media itself through vu.video_uri. A missing
                    // key returns null, which string concatenation turns into the text null, so
                    // the result is either, for example, 1920x1080 or nullxnull.
                    // A uri that can't be opened as a video leaves the resolution empty.
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    try {
                        mmr.setDataSource(RAApplication.getAppContext(), vu.video_uri);
                        String w = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                        String h = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                        vd.video_resolution = w + "x" + h;
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    try {
                        // release frees the retriever's native resources; any exception it throws
                        // is only logged.
                        mmr.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                vindex = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
                if (vindex != -1) {
                    long duration = cursor.getLong(vindex);
                    // DURATION is in milliseconds; XHelper.getDurationText turns it into display
                    // text.
                    vd.video_duration = XHelper.getDurationText(duration);
                }

                vindex = cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);
                if (vindex != -1) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    long date = cursor.getLong(vindex);
                    // DATE_ADDED is in seconds, hence the factor of 1000, so 90 becomes 90000 ms.
                    // The format uses the default locale and time zone.
                    vd.video_time = simpleDateFormat.format(new Date(date * 1000));
                }

                vindex = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
                if (vindex != -1) {
                    vd.video_name = cursor.getString(vindex);
                }
                // The cursor is closed on this path; the null-cursor path has nothing to close.
                cursor.close();
                return vd;
        }
        return null;
    }

    /**
     * 从媒体库中获取视频文件名称
     *
     * @return 文件名,例如：111.MP4
     */
    public static String getVideoName(long vid) {

        // An empty string is returned for a negative id, a null cursor, no matching row or a
        // missing name column.
        String vn = "";

        if (vid < 0) {
            return vn;
        }

        ContentResolver content_resolver = RAApplication.getAppContext().getContentResolver();

        Cursor cursor = null;

        // There is no SDK branch here because only _ID and DISPLAY_NAME are read.
        cursor = content_resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME}, MediaStore.Video.Media._ID + "=" + vid, null, null);

        if (cursor != null) {
            if(cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
                if(index >= 0){
                    vn = cursor.getString(index);
                }
            }
            cursor.close();
        }
        return vn;
    }

    /**
     * 根据视频Uri删除视频
     * @return true删除ok
     */
    public static boolean deleteVideo(VideoUri vu){
        boolean deleteStatus = false;
        if(vu == null || vu.video_uri == null){
            return deleteStatus;
        }

        int count = 0;
        ContentResolver content_resolver = RAApplication.getAppContext().getContentResolver();
        try {
            // Deleting by item URI removes the media row. Any exception is logged and leaves count
            // at 0, so the method returns false.
            count = content_resolver.delete(vu.video_uri, null, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Success means at least one row was deleted.
        if(count != 0){
            deleteStatus = true;
        }
        return deleteStatus;
    }


    /**
     * 插入图片到相册
     * @return true成功 false失败
     */
    public static boolean insertBitmapToGallery(Bitmap bitmap){

        // The area check uses int multiplication and rejects a zero-sized bitmap before anything
        // is written.
        if(bitmap == null || (bitmap.getWidth() * bitmap.getHeight()) <= 0){
            //未知的bitmap
            return false;
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            // Named with the current epoch milliseconds plus .JPG, for example 1234.JPG.
            String picture_name = System.currentTimeMillis() + RAConfig.PICTURES_SUFFIX;

            ContentValues picture_detail = new ContentValues();
            picture_detail.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + RAConfig.MEDIA_IMAGE_FOLDER);
            picture_detail.put(MediaStore.MediaColumns.DISPLAY_NAME, picture_name);
            picture_detail.put(MediaStore.Images.Media.IS_PENDING, true);

            ContentResolver cr = RAApplication.getAppContext().getContentResolver();

            Uri picture_uri = null;
            try {
                picture_uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture_detail);

                // A null insert skips the write and the cleanup and falls through to the final
                // false, because there is no row to delete.
                if (picture_uri != null) {

                    try (OutputStream os = cr.openOutputStream(picture_uri)) {
                        // JPEG at quality 100 is written straight into the resolver's output stream.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);

                        os.flush();
                    }

                    //恢复文件信息，向媒体库发送保存事件
                    picture_detail.put(MediaStore.Images.Media.IS_PENDING, false);
                    // The reused ContentValues rewrites path and name along with IS_PENDING false,
                    // which makes the picture visible.
                    cr.update(picture_uri, picture_detail, null, null);

                    return true;
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
            // This is reached only after an exception once the row was inserted; deleting the
            // pending row keeps a partly written image out of the gallery.
            if(picture_uri != null){
                //插入失败，清理保存信息
                cr.delete(picture_uri, null, null);
            }
        }else{
            //先把文件保存到特殊的目录，然后通知系统刷新媒体库，再次扫描该文件
            File save_file = FileHelper.getCapturePictureFile();
            // Before Q the JPEG goes to a file from FileHelper, and its path is then registered.
            ContentResolver cr = RAApplication.getAppContext().getContentResolver();
            try {
                try (FileOutputStream os = new FileOutputStream(save_file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);

                    os.flush();
                }

                //向媒体库通知刷新
                ContentValues picture_info = new ContentValues();
                picture_info.put(MediaStore.Images.Media.DATA, save_file.getAbsolutePath());
                // Registers the saved file by path. The update that follows writes the same DATA
                // value to the new row.
                Uri picture_uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture_info);
                cr.update(picture_uri, picture_info, null, null);

                return true;
            }catch (Exception ex){
                ex.printStackTrace();
                // On failure the partly written file is removed so no broken JPEG stays in the
                // capture folder.
                if(save_file != null && save_file.exists()){
                    save_file.delete();
                }
            }
        }
        // Every failure path in both branches ends here.
        return false;
    }

    /**
     * 从媒体库中获取拍摄或下载的图片列表
     *
     * @param picture_type 图片类型
     * @return 图片列表
     */
    public static List<PictureUri> getPictures(RAConfig.MediaType picture_type) {

        ContentResolver content_resolver = RAApplication.getAppContext().getContentResolver();
        List<PictureUri> list_pictures = new ArrayList<>();

        String[] selectionArgs = null;
        Cursor cursor = null;

        // Only the filtered column differs between the branches: RELATIVE_PATH on Q and later, the
        // absolute DATA path before Q. The selection arguments are built the same way in both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            // Any type other than PICTURE_LOCAL selects the cloud image folder.
            if (picture_type == RAConfig.MediaType.PICTURE_LOCAL) {
                selectionArgs = new String[]{"%" + RAConfig.MEDIA_IMAGE_FOLDER + "%"};
            } else {
                selectionArgs = new String[]{"%" + RAConfig.MEDIA_IMAGE_FOLDER_CLOUD + "%"};
            }

            // 获取图片id,拍照时间,图片名称
            String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.RELATIVE_PATH, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DISPLAY_NAME};
            cursor = content_resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.RELATIVE_PATH + " like ?",
                    selectionArgs, null);
        } else {

            if (picture_type == RAConfig.MediaType.PICTURE_LOCAL) {
                selectionArgs = new String[]{"%" + RAConfig.MEDIA_IMAGE_FOLDER + "%"};
            } else {
                selectionArgs = new String[]{"%" + RAConfig.MEDIA_IMAGE_FOLDER_CLOUD + "%"};
            }

            // 获取图片id,拍照时间,图片名称
            String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DISPLAY_NAME};
            cursor = content_resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.DATA + " like ?",
                    selectionArgs, null);
        }

        if (null != cursor) {
            while (cursor.moveToNext()) {
                int vindex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                if (vindex == -1) {
                    continue;
                }

                PictureUri pu = new PictureUri();
                pu.picture_id = cursor.getLong(vindex);
                // The item URI is the base images URI with the id appended; deletePicture and
                // getPictureDetails rely on it.
                pu.picture_uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pu.picture_id);

                vindex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
                if (vindex != -1) {
                    pu.date_added = cursor.getLong(vindex);
                }
                // The type comes from the argument, not from the row.
                pu.picture_type = picture_type;

                vindex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                if (vindex != -1) {
                    pu.picture_name = cursor.getString(vindex);
                }

                list_pictures.add(pu);
            }
            cursor.close();
        }

        //排序
        if (list_pictures.size() > 0) {
            // Uses PictureUri's natural ordering, which requires PictureUri to implement
            // Comparable.
            Collections.sort(list_pictures);
        }

        return list_pictures;
    }

    /**
     * 获取图片详细信息
     *
     * @param pu 图片地址
     * @return PictureDetails 图片详细信息
     */
    public static PictureDetails getPictureDetails(PictureUri pu) {


        ContentResolver content_resolver = RAApplication.getAppContext().getContentResolver();

        Cursor cursor = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 获取图片id,路径,大小,拍照时间,图片名称
            String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DISPLAY_NAME};
            // Looks up the single row whose _ID equals pu.picture_id, so pu must be non-null; both
            // branches use the same projection.
            cursor = content_resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media._ID + "=" + pu.picture_id, null, null);
        } else {
            // 获取图片id,路径,大小,拍照时间,图片名称
            String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DISPLAY_NAME};
            cursor = content_resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media._ID + "=" + pu.picture_id, null, null);
        }

        if (null != cursor) {
            // A null cursor, or one without a row for the id, returns null; otherwise the first row
            // fills a new PictureDetails.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return null;
            }
                PictureDetails pd = new PictureDetails();
                int vindex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (vindex != -1) {
                    pd.picture_storage = cursor.getString(vindex);
                }

                vindex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
                if (vindex != -1) {
                    pd.picture_filesize = cursor.getLong(vindex);
                }

                // The projection has no resolution column, so this lookup gives -1 and the size is
                // measured below.
                vindex = cursor.getColumnIndex("resolution");
                if (vindex != -1) {
                    pd.picture_resolution = cursor.getString(vindex);
                }

                if(TextUtils.isEmpty(pd.picture_resolution)){
                    // Decodes the full image from pu.picture_uri only to read its dimensions. Any
                    // I/O or decode exception is logged and leaves the resolution empty.
                    try {
                        //从uri获取bitmap
                        InputStream bitmapInputStream = content_resolver.openInputStream(pu.picture_uri);
                        if(bitmapInputStream != null){
                            Bitmap bitmap = BitmapFactory.decodeStream(bitmapInputStream);
                            if(bitmap != null && !bitmap.isRecycled()){
                                pd.picture_resolution = bitmap.getWidth() + "x" + bitmap.getHeight();
                                // The bitmap is recycled at once because only its width and height
                                // were needed.
                                bitmap.recycle();
                            }
                            bitmapInputStream.close();
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }

                vindex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
                if (vindex != -1) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    long date = cursor.getLong(vindex);
                    // DATE_ADDED is in seconds, so it is multiplied by 1000 before formatting in
                    // the default time zone.
                    pd.picture_capturetime = simpleDateFormat.format(new Date(date * 1000));
                }

                vindex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                if (vindex != -1) {
                    pd.picture_name = cursor.getString(vindex);
                }
                cursor.close();
                return pd;
        }
        return null;
    }

    /**
     * 根据图片Uri删除图片
     * @return true删除ok
     */
    public static boolean deletePicture(PictureUri pu){
        boolean deleteStatus = false;
        if(pu == null || pu.picture_uri == null){
            return deleteStatus;
        }

        int count = 0;
        ContentResolver content_resolver = RAApplication.getAppContext().getContentResolver();
        try {
            count = content_resolver.delete(pu.picture_uri, null, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if(count != 0){
            deleteStatus = true;
        }
        return deleteStatus;
    }

    /**
     * 获取相册下载的图片的文件
     * @param sn 图片对应的设备序列号
     * @param filename 图片名称，例如：100.7Z
     * @return MediaFile 下载到相册中的图片
     */
    public static MediaFile getDownloadPictureMediaFile(String sn, String filename){
        MediaFile mf = new MediaFile();

        // Keeps the name up to its last dot and forces .JPG, so 100.7Z becomes 100.JPG; filename
        // must contain a dot.
        final String save_filename = filename.substring(0, filename.lastIndexOf(".")) + RAConfig.PICTURES_SUFFIX;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            // RELATIVE_PATH ends with the file name itself, so the entry's path contains the cloud
            // folder, sn and save_filename as segments; findDownloadPictureInGallery searches for
            // exactly that sequence.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + RAConfig.MEDIA_IMAGE_FOLDER_CLOUD + File.separator + sn + File.separator + save_filename);
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, save_filename);
            values.put(MediaStore.Images.Media.IS_PENDING, true);
            // Inserted as pending; insertDownloadPictureMediaFile clears the flag once the
            // download has been written.
            mf.uri = RAApplication.getAppContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }else{
            // Before Q, FileHelper supplies the target file for this device serial number and
            // name.
            mf.file = FileHelper.getDownloadPictureFile(sn, save_filename);
        }
        return mf;
    }

    /**
     * 插入下载的文件到相册
     * @return true成功 ,false失败
     */
    public static boolean insertDownloadPictureMediaFile(MediaFile mf){

        // Publishes a MediaFile from getDownloadPictureMediaFile; the SDK test decides which field
        // must be present.
        if(mf == null || (mf.uri == null && mf.file == null)){
            return false;
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if(mf.uri == null){
                return false;
            }
            //恢复文件信息，向媒体库发送保存事件
            ContentResolver cr = RAApplication.getAppContext().getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.IS_PENDING, false);
            // Clearing IS_PENDING makes the picture visible. The row count is ignored, so true
            // follows.
            cr.update(mf.uri, values, null, null);
        }else{
            if(mf.file == null){
                return false;
            }
            //向媒体库发送保存事件
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, mf.file.getAbsolutePath());
            // Registers the downloaded file's path; the insert result is discarded.
            RAApplication.getAppContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return true;
    }

    /**
     * 判断指定设备下载的图片文件是否在相册存在
     * @param sn 设备序列号
     * @param filename 图片名称(100.7Z)
     * @return true存在 false不存在
     */
    public static boolean findDownloadPictureInGallery(String sn, String filename){

        if(TextUtils.isEmpty(sn) || TextUtils.isEmpty(filename)){
            return false;
        }

        // Uses the same renaming as getDownloadPictureMediaFile, so both refer to the same entry
        // name.
        final String save_filename = filename.substring(0, filename.lastIndexOf(".")) + RAConfig.PICTURES_SUFFIX;

        ContentResolver content_resolver = RAApplication.getAppContext().getContentResolver();
        // The pattern matches any path containing cloud folder/sn/name, so sn A1 and 100.7Z look
        // for <cloud folder>/A1/100.JPG. On Q and later that sequence is in RELATIVE_PATH, because
        // the name was put into it; before Q it is in DATA.
        final String target_file_name = "%" + RAConfig.MEDIA_IMAGE_FOLDER_CLOUD + File.separator + sn + File.separator + save_filename + "%";
        Cursor cursor = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            cursor = content_resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.RELATIVE_PATH}, MediaStore.Images.Media.RELATIVE_PATH + " like ?", new String[]{target_file_name}, null);
        }else{
            cursor = content_resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, MediaStore.Images.Media.DATA + " like ?", new String[]{target_file_name}, null);
        }

        if(cursor != null) {
            // One matching row is enough. The cursor is closed whether a row is found or not.
            if(cursor.moveToNext()) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    /**
     * 获取相册下载的视频的文件
     * @param sn 视频对应的设备序列号
     * @param filename 视频名称，例如：100.MP4
     * @return MediaFile 下载到相册中的视频文件
     */
    public static MediaFile getDownloadVideoMediaFile(String sn, String filename){
        MediaFile mf = new MediaFile();

        // Keeps the name up to its last dot and forces .MP4, so 100.mp4 becomes 100.MP4; filename
        // must contain a dot.
        final String save_filename = filename.substring(0, filename.lastIndexOf(".")) + RAConfig.MOVIES_SUFFIX;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            // As with pictures, the file name is the last segment of RELATIVE_PATH, which is what
            // findDownloadVideoInGallery matches.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + File.separator + RAConfig.MEDIA_VIDEO_FOLDER_CLOUD + File.separator + sn + File.separator + save_filename);
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, save_filename);
            values.put(MediaStore.Images.Media.IS_PENDING, true);
            // The row stays pending until insertDownloadVideoMediaFile clears IS_PENDING.
            mf.uri = RAApplication.getAppContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }else{
            mf.file = FileHelper.getDownloadVideoFile(sn, save_filename);
        }
        return mf;
    }

    /**
     * 插入下载的文件到相册
     * @return true成功 ,false失败
     */
    public static boolean insertDownloadVideoMediaFile(MediaFile mf){

        // Publishes a MediaFile from getDownloadVideoMediaFile; a missing field for the running
        // SDK returns false.
        if(mf == null || (mf.uri == null && mf.file == null)){
            return false;
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if(mf.uri == null){
                return false;
            }
            //恢复文件信息，向媒体库发送保存事件
            ContentResolver cr = RAApplication.getAppContext().getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.IS_PENDING, false);
            // Clears IS_PENDING so the video appears; the update count is ignored.
            cr.update(mf.uri, values, null, null);
        }else{
            if(mf.file == null){
                return false;
            }
            //向媒体库发送保存事件
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, mf.file.getAbsolutePath());
            // Registers the file path in the video table; the result is discarded.
            RAApplication.getAppContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
        return true;
    }

    /**
     * 判断指定设备下载的视频文件是否在相册存在
     * @param sn 设备序列号
     * @param filename 视频名称(100.MP4)
     * @return true存在 false不存在
     */
    public static boolean findDownloadVideoInGallery(String sn, String filename){

        if(TextUtils.isEmpty(sn) || TextUtils.isEmpty(filename)){
            return false;
        }

        // Uses the same renaming as getDownloadVideoMediaFile so the search targets the same name.
        final String save_filename = filename.substring(0, filename.lastIndexOf(".")) + RAConfig.MOVIES_SUFFIX;

        ContentResolver content_resolver = RAApplication.getAppContext().getContentResolver();
        // Matches cloud video folder/sn/name anywhere in RELATIVE_PATH on Q and later, or in DATA
        // before Q.
        final String target_file_name = "%" + RAConfig.MEDIA_VIDEO_FOLDER_CLOUD + File.separator + sn + File.separator + save_filename + "%";
        Cursor cursor = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            cursor = content_resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.RELATIVE_PATH}, MediaStore.Video.Media.RELATIVE_PATH + " like ?", new String[]{target_file_name}, null);
        }else{
            cursor = content_resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA}, MediaStore.Video.Media.DATA + " like ?", new String[]{target_file_name}, null);
        }

        if(cursor != null) {
            if(cursor.moveToNext()) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }
}
