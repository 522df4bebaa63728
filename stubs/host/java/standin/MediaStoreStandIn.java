/*
 * Stand-in for the phone's media store (the MediaStore provider, authority "media", which Robolectric
 * lacks): a ContentProvider serving content://media/external/images/media and
 * content://media/external/video/media from one in-memory SQLite table (one files table for both, as
 * the real store has) with the columns GalleryHelper reads (_id, _data, _display_name,
 * relative_path, date_added, _size, duration, is_pending, mime_type, width, height).
 * insert makes a row whose file lies under the external storage folder at relative_path/_display_name
 * (as _data tells), openFile opens that file for the writer or reader, update changes a row (clearing
 * is_pending publishes it; _size is the file's length then), delete removes row and file. Queries
 * leave pending rows out, as the real store does; the selections GalleryHelper makes ("column like ?",
 * "_id=value") go to SQLite as they are, with their selection args as parameters.
 * It keeps no thumbnails: queries on .../images/thumbnails and .../video/thumbnails have no rows.
 * When a video is published it is scanned as the phone's media scanner would: its duration, width and
 * height are read from the file with FFmpeg into the row and registered with Robolectric's
 * MediaMetadataRetriever and MediaPlayer for its URI, as the phone's decoders would read them (one
 * that doesn't read as a video makes the retriever's setDataSource throw, as on the phone);
 * scanFile does the same for a video file that the app keeps outside the store (its RecordMovies).
 * Registered with Robolectric.setupContentProvider(MediaStoreStandIn.class, "media").
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MediaStoreStandIn extends ContentProvider {

    /**
     * The row's media type: the URI's TYPE segment, "images" or "video".
     */
    private static final String MEDIA_TYPE = MediaStore.Files.FileColumns.MEDIA_TYPE;

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, media_type TEXT NOT NULL,"
                + " _data TEXT, _display_name TEXT, relative_path TEXT, date_added INTEGER, _size INTEGER,"
                + " duration INTEGER, is_pending INTEGER NOT NULL DEFAULT 0, mime_type TEXT, width INTEGER, height INTEGER)");
        return true;
    }

    /**
     * The media type that content://media/external/TYPE/media[/id] names.
     */
    private static String mediaType(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 3 || !"media".equals(segments.get(2)) || !Arrays.asList("images", "video").contains(segments.get(1))) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return segments.get(1);
    }

    private static Uri tableUri(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return uri.buildUpon().path(segments.get(0) + "/" + segments.get(1) + "/" + segments.get(2)).build();
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues();
        row.put(MEDIA_TYPE, mediaType(uri));
        row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        apply(row, values);
        Uri item = ContentUris.withAppendedId(tableUri(uri), db.insertOrThrow("files", null, row));
        scanIfPublished(item);
        return item;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        try (Cursor rows = select(uri, null, selection, selectionArgs, true, null)) {
            while (rows.moveToNext()) {
                ContentValues row = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(rows, row);
                apply(row, values);
                count += db.update("files", row, MediaStore.MediaColumns._ID + "=?", new String[]{row.getAsString(MediaStore.MediaColumns._ID)});
                scanIfPublished(ContentUris.withAppendedId(tableUri(uri), row.getAsLong(MediaStore.MediaColumns._ID)));
            }
        }
        return count;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String[]> rows = new ArrayList<>();
        try (Cursor cursor = select(uri, new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA}, selection, selectionArgs, true, null)) {
            while (cursor.moveToNext()) {
                rows.add(new String[]{cursor.getString(0), cursor.getString(1)});
            }
        }
        for (String[] row : rows) {
            db.delete("files", MediaStore.MediaColumns._ID + "=?", new String[]{row[0]});
            if (row[1] != null) {
                new File(row[1]).delete();
            }
        }
        return rows.size();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No thumbnails are kept: their tables have no rows, so readers (Glide) open the item itself.
        if (uri.getPathSegments().size() == 3 && "thumbnails".equals(uri.getPathSegments().get(2))) {
            return new MatrixCursor(projection);
        }
        return select(uri, projection, selection, selectionArgs, false, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return column(uri, MediaStore.MediaColumns.MIME_TYPE, true);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String data = column(uri, MediaStore.MediaColumns.DATA, true);
        if (data == null) {
            throw new FileNotFoundException("No file for " + uri);
        }
        File file = new File(data);
        if (mode.contains("w")) {
            file.getParentFile().mkdirs();
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * The rows of the URI's media type (or its one item) that the selection matches, pending rows
     * only when asked for (writers see them, readers don't). The selection is SQL, its args and
     * every value added here are parameters.
     */
    private Cursor select(Uri uri, String[] projection, String selection, String[] selectionArgs, boolean withPending, String sortOrder) {
        StringBuilder where = new StringBuilder(MEDIA_TYPE + "=?");
        List<String> args = new ArrayList<>(Arrays.asList(mediaType(uri)));
        if (uri.getPathSegments().size() > 3) {
            where.append(" AND " + MediaStore.MediaColumns._ID + "=?");
            args.add(uri.getPathSegments().get(3));
        }
        if (!withPending) {
            where.append(" AND " + MediaStore.MediaColumns.IS_PENDING + "=?");
            args.add("0");
        }
        if (!TextUtils.isEmpty(selection)) {
            where.append(" AND (").append(selection).append(')');
            if (selectionArgs != null) {
                args.addAll(Arrays.asList(selectionArgs));
            }
        }
        return db.query("files", projection, where.toString(), args.toArray(new String[0]), null, null, sortOrder);
    }

    /**
     * One column of the item that the URI names, null when it names no item.
     */
    private String column(Uri uri, String column, boolean withPending) {
        if (uri.getPathSegments().size() <= 3) {
            return null;
        }
        try (Cursor row = select(uri, new String[]{column}, null, null, withPending, null)) {
            return row.moveToFirst() ? row.getString(0) : null;
        }
    }

    /**
     * Copies the values into the row; relative_path gets its trailing "/" and, with the name, gives
     * _data, as the real store derives it (a changed _data moves the file), the name gives mime_type
     * and the file gives _size.
     */
    private static void apply(ContentValues row, ContentValues values) {
        String before = row.getAsString(MediaStore.MediaColumns.DATA);
        row.putAll(values);
        String relative = row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        if (relative != null && !relative.endsWith("/")) {
            row.put(MediaStore.MediaColumns.RELATIVE_PATH, relative += "/");
        }
        String name = row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        String data = row.getAsString(MediaStore.MediaColumns.DATA);
        if (relative != null && name != null) {
            data = new File(Environment.getExternalStorageDirectory(), relative + name).getAbsolutePath();
            row.put(MediaStore.MediaColumns.DATA, data);
        } else if (data != null && name == null) {
            name = new File(data).getName();
            row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        }
        if (name != null) {
            row.put(MediaStore.MediaColumns.MIME_TYPE, URLConnection.guessContentTypeFromName(name.toLowerCase(Locale.ROOT)));
        }
        if (before != null && data != null && !before.equals(data) && new File(before).exists()) {
            new File(data).getParentFile().mkdirs();
            new File(before).renameTo(new File(data));
        }
        row.put(MediaStore.MediaColumns.SIZE, data != null ? new File(data).length() : 0);
    }

    private void scanIfPublished(Uri item) {
        String data = "video".equals(mediaType(item)) ? column(item, MediaStore.MediaColumns.DATA, false) : null;
        if (data == null || new File(data).length() == 0) {
            return;
        }
        long[] info = scanFile(data);
        if (info != null) {
            ContentValues scanned = new ContentValues();
            scanned.put(MediaStore.MediaColumns.DURATION, info[0]);
            scanned.put(MediaStore.MediaColumns.WIDTH, info[1]);
            scanned.put(MediaStore.MediaColumns.HEIGHT, info[2]);
            db.update("files", scanned, MediaStore.MediaColumns._ID + "=?", new String[]{item.getLastPathSegment()});
            DataSource source = DataSource.toDataSource(getContext(), item);
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(info[0]));
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(info[1]));
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(info[2]));
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo((int) info[0], 0));
        } else {
            // A file that doesn't read as a video fails the phone's retriever.
            ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(getContext(), item), new RuntimeException("setDataSource failed"));
        }
    }

    /**
     * Reads a video file's duration (ms), width and height with FFmpeg and registers them with
     * Robolectric's MediaMetadataRetriever and MediaPlayer for that path, as the phone's decoders
     * would report them; null when the file can't be read as a video.
     */
    public static long[] scanFile(String path) {
        try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(path)) {
            grabber.start();
            long[] info = {grabber.getLengthInTime() / 1000, grabber.getImageWidth(), grabber.getImageHeight()};
            grabber.stop();
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(info[0]));
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(info[1]));
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(info[2]));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo((int) info[0], 0));
            return info;
        } catch (Exception e) {
            return null;
        }
    }
}
