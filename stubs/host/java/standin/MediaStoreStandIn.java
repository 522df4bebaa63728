/*
 * Stand-in for the phone's media store (the MediaStore provider, authority "media", which Robolectric
 * lacks): a ContentProvider serving content://media/external/images/media and
 * content://media/external/video/media with the columns GalleryHelper reads (_id, _data,
 * _display_name, relative_path, date_added, size, duration, is_pending, mime_type, width, height).
 * insert makes a row whose file lies under the external storage folder at relative_path/_display_name
 * (as _data tells), openFile opens that file for the writer or reader, update changes a row (clearing
 * is_pending publishes it), delete removes row and file. Queries leave pending rows out, as the real
 * store does, and take the selections GalleryHelper makes: "column like ?" (SQL LIKE with % and _,
 * case-insensitive) and "column=value". Rows are kept in memory: Robolectric's SQLite needs its native
 * runtime, which has no Linux Arm build, and these tests must run there too.
 * When a video is published it is scanned as the phone's media scanner would: its duration, width and
 * height are read from the file with FFmpeg into the row and registered with Robolectric's
 * MediaMetadataRetriever and MediaPlayer for its URI, as the phone's decoders would read them;
 * scanFile does the same for a video file that the app keeps outside the store (its RecordMovies). Tests and the start command register it with
 * Robolectric.setupContentProvider(MediaStoreStandIn.class, "media").
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaStoreStandIn extends ContentProvider {

    private static final String[] COLUMNS = {
            MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.RELATIVE_PATH, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DURATION, MediaStore.MediaColumns.IS_PENDING, MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT};

    private static final Pattern LIKE = Pattern.compile("\\s*(\\w+)\\s+like\\s+\\?\\s*", Pattern.CASE_INSENSITIVE);
    private static final Pattern EQUALS = Pattern.compile("\\s*(\\w+)\\s*=\\s*(\\?|-?\\d+)\\s*");

    /**
     * Rows by table ("images", "video"), each row a column map, in insertion order.
     */
    private final Map<String, Map<Long, Map<String, Object>>> tables = new LinkedHashMap<>();
    private long next_id = 1;

    @Override
    public boolean onCreate() {
        tables.put("images", new LinkedHashMap<>());
        tables.put("video", new LinkedHashMap<>());
        return true;
    }

    /**
     * The table that content://media/external/TABLE/media[/id] names.
     */
    private Map<Long, Map<String, Object>> table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 3 || !"media".equals(segments.get(2)) || !tables.containsKey(segments.get(1))) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return tables.get(segments.get(1));
    }

    private static Long itemId(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() > 3 ? Long.valueOf(segments.get(3)) : null;
    }

    private static Uri tableUri(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return uri.buildUpon().path(segments.get(0) + "/" + segments.get(1) + "/" + segments.get(2)).build();
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        Map<Long, Map<String, Object>> table = table(uri);
        Map<String, Object> row = new LinkedHashMap<>();
        long id = next_id++;
        row.put(MediaStore.MediaColumns._ID, id);
        row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        row.put(MediaStore.MediaColumns.IS_PENDING, 0);
        apply(row, values);
        table.put(id, row);
        Uri item = ContentUris.withAppendedId(tableUri(uri), id);
        scanIfPublished(item, row);
        return item;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<Map<String, Object>> rows = select(uri, selection, selectionArgs, true);
        for (Map<String, Object> row : rows) {
            File before = file(row);
            apply(row, values);
            File after = file(row);
            if (before != null && after != null && !before.equals(after) && before.exists()) {
                after.getParentFile().mkdirs();
                before.renameTo(after);
            }
            scanIfPublished(ContentUris.withAppendedId(tableUri(uri), (Long) row.get(MediaStore.MediaColumns._ID)), row);
        }
        return rows.size();
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        Map<Long, Map<String, Object>> table = table(uri);
        List<Map<String, Object>> rows = select(uri, selection, selectionArgs, true);
        for (Map<String, Object> row : rows) {
            table.remove((Long) row.get(MediaStore.MediaColumns._ID));
            File file = file(row);
            if (file != null) {
                file.delete();
            }
        }
        return rows.size();
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map<String, Object> row : select(uri, selection, selectionArgs, false)) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = value(row, columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized String getType(Uri uri) {
        List<Map<String, Object>> rows = select(uri, null, null, true);
        return itemId(uri) != null && rows.size() == 1 ? (String) rows.get(0).get(MediaStore.MediaColumns.MIME_TYPE) : null;
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (itemId(uri) == null) {
            throw new FileNotFoundException("Not an item: " + uri);
        }
        List<Map<String, Object>> rows = select(uri, null, null, true);
        File file = rows.size() == 1 ? file(rows.get(0)) : null;
        if (file == null) {
            throw new FileNotFoundException("No file for " + uri);
        }
        if (mode.contains("w")) {
            file.getParentFile().mkdirs();
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * Copies the values into the row; relative_path gets its trailing "/" and, with the name, gives
     * _data, as the real store derives it.
     */
    private void apply(Map<String, Object> row, ContentValues values) {
        for (String key : values.keySet()) {
            Object value = values.get(key);
            if (value instanceof Boolean) {
                value = ((Boolean) value) ? 1 : 0;
            }
            if (MediaStore.MediaColumns.RELATIVE_PATH.equals(key) && value != null && !value.toString().endsWith("/")) {
                value = value + "/";
            }
            row.put(key, value);
        }
        Object relative = row.get(MediaStore.MediaColumns.RELATIVE_PATH);
        Object name = row.get(MediaStore.MediaColumns.DISPLAY_NAME);
        if (relative != null && name != null) {
            row.put(MediaStore.MediaColumns.DATA, new File(Environment.getExternalStorageDirectory(), relative + name.toString()).getAbsolutePath());
        } else if (row.get(MediaStore.MediaColumns.DATA) != null && name == null) {
            row.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(row.get(MediaStore.MediaColumns.DATA).toString()).getName());
        }
        Object display = row.get(MediaStore.MediaColumns.DISPLAY_NAME);
        if (display != null) {
            row.put(MediaStore.MediaColumns.MIME_TYPE, URLConnection.guessContentTypeFromName(display.toString().toLowerCase(Locale.ROOT)));
        }
    }

    private static File file(Map<String, Object> row) {
        Object data = row.get(MediaStore.MediaColumns.DATA);
        return data != null ? new File(data.toString()) : null;
    }

    private static Object value(Map<String, Object> row, String column) {
        if (MediaStore.MediaColumns.SIZE.equals(column)) {
            File file = file(row);
            return file != null && file.exists() ? file.length() : 0L;
        }
        return row.get(column);
    }

    /**
     * The rows of the URI's table (or its one item) that the selection matches; pending rows only
     * when asked for (writers see them, readers don't).
     */
    private List<Map<String, Object>> select(Uri uri, String selection, String[] args, boolean withPending) {
        Map<Long, Map<String, Object>> table = table(uri);
        Long id = itemId(uri);
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> row : table.values()) {
            if (id != null && !id.equals(row.get(MediaStore.MediaColumns._ID))) {
                continue;
            }
            if (!withPending && Integer.valueOf(1).equals(row.get(MediaStore.MediaColumns.IS_PENDING))) {
                continue;
            }
            if (matches(row, selection, args)) {
                result.add(row);
            }
        }
        return result;
    }

    private static boolean matches(Map<String, Object> row, String selection, String[] args) {
        if (selection == null || selection.trim().isEmpty()) {
            return true;
        }
        Matcher like = LIKE.matcher(selection);
        if (like.matches()) {
            Object value = value(row, like.group(1));
            return value != null && likeRegex(args[0]).matcher(value.toString()).matches();
        }
        Matcher equals = EQUALS.matcher(selection);
        if (equals.matches()) {
            Object value = value(row, equals.group(1));
            String expected = "?".equals(equals.group(2)) ? args[0] : equals.group(2);
            return value != null && value.toString().equals(expected);
        }
        throw new IllegalArgumentException("Selection not supported by the media store stand-in: " + selection);
    }

    /**
     * SQL LIKE: % any run, _ any one character, the rest literal, ASCII case ignored.
     */
    private static Pattern likeRegex(String like) {
        StringBuilder regex = new StringBuilder();
        StringBuilder literal = new StringBuilder();
        for (char c : like.toCharArray()) {
            if (c == '%' || c == '_') {
                if (literal.length() > 0) {
                    regex.append(Pattern.quote(literal.toString()));
                    literal.setLength(0);
                }
                regex.append(c == '%' ? ".*" : ".");
            } else {
                literal.append(c);
            }
        }
        if (literal.length() > 0) {
            regex.append(Pattern.quote(literal.toString()));
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    }

    private void scanIfPublished(Uri item, Map<String, Object> row) {
        File file = file(row);
        if (!"video".equals(item.getPathSegments().get(1)) || Integer.valueOf(1).equals(row.get(MediaStore.MediaColumns.IS_PENDING))
                || file == null || !file.exists() || file.length() == 0) {
            return;
        }
        long[] info = scanFile(file.getAbsolutePath());
        if (info != null) {
            row.put(MediaStore.MediaColumns.DURATION, info[0]);
            row.put(MediaStore.MediaColumns.WIDTH, info[1]);
            row.put(MediaStore.MediaColumns.HEIGHT, info[2]);
            DataSource source = DataSource.toDataSource(getContext(), item);
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(info[0]));
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(info[1]));
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(info[2]));
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo((int) info[0], 0));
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
