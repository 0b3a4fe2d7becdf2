/*
 * Reads video files from external storage into VideoBean records and mirrors each record into one
 * SQLite table keyed by path, so the private-folder and search lookups read stored rows instead of
 * the disk. loadVideoFolders walks the storage tree depth-first and calls loadVideo on every plain
 * file. loadVideo fills in file attributes and media metadata, then upserts the record through
 * saveVideo. Every database call goes through db(), which rebuilds the helper whenever the
 * application Context changes, and query maps rows back to beans, sorted by name.
 */
package util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import net.zenlavex.freemovie.FreeMovieApplication;
import net.zenlavex.freemovie.bean.FolderBean;
import net.zenlavex.freemovie.bean.VideoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads video files and keeps their records, public and private, in one SQLite table keyed by path.
 */
public class VideoBeanLoader {
    private static final String TABLE = "videos";
    /**
     * query reads cursor columns by index 0 to 8 in exactly this order, so reordering or inserting
     * a column here shifts every getter there.
     */
    private static final String[] COLUMNS = {"path", "name", "new_path", "private", "size", "duration",
            "update_times", "mime_type", "resolution"};
    /**
     * Cached helper, replaced by db() whenever the application Context differs from the one it was
     * built with.
     */
    private static DbHelper helper;

    private static class DbHelper extends SQLiteOpenHelper {
        /**
         * Kept only so db() can compare it with the current application Context.
         */
        final Context context;

        DbHelper(Context context) {
            // Schema version 1; raising it makes onUpgrade run, which drops every stored record,
            // private flags included.
            super(context, "videos.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // path is the primary key, which turns saveVideo's CONFLICT_REPLACE into an upsert:
            // saving the same path twice leaves one row holding the latest values.
            db.execSQL("CREATE TABLE " + TABLE + " (path TEXT PRIMARY KEY, name TEXT, new_path TEXT,"
                    + " private INTEGER, size INTEGER, duration INTEGER, update_times INTEGER,"
                    + " mime_type TEXT, resolution TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade rebuilds the table empty rather than migrating rows.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }

    /** The helper follows the current application Context (a new one after each Robolectric test). */
    private static synchronized SQLiteDatabase db() {
        Context context = FreeMovieApplication.getContext();
        if (helper == null || helper.context != context) {
            helper = new DbHelper(context);
        }
        // getWritableDatabase creates the file and table on first use; later calls return the
        // database the helper already holds open.
        return helper.getWritableDatabase();
    }

    /**
     * Returns null for anything FileUtils.isVideoFile rejects. Otherwise it builds a bean from the
     * file's own attributes, adds duration and resolution when the metadata yields them, and
     * stores it. Because the save replaces by path, a file that is already recorded gets its whole
     * row overwritten with this fresh bean, including new_path and the private flag.
     */
    public static VideoBean loadVideo(String path) {
        File file = new File(path);
        if (!FileUtils.isVideoFile(file)) {
            return null;
        }
        VideoBean video = new VideoBean();
        video.videoPath = file.getPath();
        video.videoName = file.getName();
        video.size = file.length();
        video.updateTimes = file.lastModified();
        video.mimeType = FileUtils.getMimeType(path);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (duration != null) {
                // A non-numeric duration throws here and is caught below, which also skips the
                // resolution step.
                video.duration = Long.parseLong(duration);
            }
            if (width != null && height != null) {
                // For example, width "1920" and height "1080" give "1920x1080". If either value is
                // missing, resolution stays unset.
                video.resolution = width + "x" + height;
            }
            retriever.release();
        } catch (Exception e) {
            // unreadable metadata: keep what the file itself gives
        }
        // The record is saved even when metadata reading failed, so the row still holds path,
        // name, size, time and mime type.
        saveVideo(video);
        return video;
    }

    /**
     * Scans from the external storage root. The result holds only folders that have at least one
     * video directly inside them.
     */
    public static List<FolderBean> loadVideoFolders() {
        List<FolderBean> folders = new ArrayList<>();
        walk(Environment.getExternalStorageDirectory(), folders);
        return folders;
    }

    private static void walk(File dir, List<FolderBean> folders) {
        // listFiles gives null for an unreadable directory or a non-directory, which ends this
        // branch without adding a folder.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        // Sorting by path makes subfolders and videos come out in the same order on every run.
        Arrays.sort(children);
        FolderBean folder = new FolderBean();
        folder.name = dir.getName();
        for (File child : children) {
            if (child.isDirectory()) {
                // A subfolder is finished and added before its parent. For example, with
                // Movies/x/c.mp4 and Movies/a.mp4, "x" is listed ahead of "Movies".
                walk(child, folders);
            } else {
                // null for a file that is not a video
                VideoBean video = loadVideo(child.getPath());
                if (video != null) {
                    folder.videos.add(video);
                }
            }
        }
        if (!folder.videos.isEmpty()) {
            folders.add(folder);
        }
    }

    public static List<VideoBean> loadPrivateVideos() {
        // Private rows are those saved with the flag stored as 1.
        return query("private = ?", new String[]{"1"});
    }

    public static List<VideoBean> searchVideos(String keyword) {
        // The keyword is bound as an argument, but any % or _ inside it still acts as a LIKE
        // wildcard; "mp" matches "a.mp4". Unlike the other queries, no match gives null rather
        // than an empty list, so callers must check for null.
        List<VideoBean> videos = query("name LIKE ?", new String[]{"%" + keyword + "%"});
        return videos.isEmpty() ? null : videos;
    }

    public static void deleteVideo(VideoBean video) {
        // Removes only the database row; the file on disk is not touched here.
        db().delete(TABLE, "path = ?", new String[]{video.videoPath});
    }

    public static void saveVideo(VideoBean video) {
        ContentValues values = new ContentValues();
        values.put("path", video.videoPath);
        values.put("name", video.videoName);
        values.put("new_path", video.newPath);
        // SQLite has no boolean type, so the flag is stored as 1 or 0, and query reads any nonzero
        // value back as true.
        values.put("private", video.privateFile ? 1 : 0);
        values.put("size", video.size);
        values.put("duration", video.duration);
        values.put("update_times", video.updateTimes);
        values.put("mime_type", video.mimeType);
        values.put("resolution", video.resolution);
        db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static List<VideoBean> query(String selection, String[] args) {
        List<VideoBean> videos = new ArrayList<>();
        // Ordering by "name" sorts every result list by file name.
        Cursor cursor = db().query(TABLE, COLUMNS, selection, args, null, null, "name");
        try {
            while (cursor.moveToNext()) {
                VideoBean video = new VideoBean();
                video.videoPath = cursor.getString(0);
                video.videoName = cursor.getString(1);
                video.newPath = cursor.getString(2);
                video.privateFile = cursor.getInt(3) != 0;
                video.size = cursor.getLong(4);
                video.duration = cursor.getLong(5);
                video.updateTimes = cursor.getLong(6);
                video.mimeType = cursor.getString(7);
                video.resolution = cursor.getString(8);
                videos.add(video);
            }
        } finally {
            // Closing in finally releases the cursor even when reading a column throws.
            cursor.close();
        }
        return videos;
    }
}
