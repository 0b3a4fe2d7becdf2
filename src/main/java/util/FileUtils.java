/*
 * Copies, moves, renames and deletes files and folders with java.io, and moves videos between
 * their public path and a "private" folder under the app's internal files dir. lockVideo,
 * unlockVideo and renameFile change the bean only after the file operation succeeds; the two video
 * methods then pass it to VideoBeanLoader.saveVideo. The boolean methods report failure by
 * returning false. The remaining helpers map paths to extensions, MIME types, icons and volume
 * roots.
 */
package util;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.facebook.drawee.view.SimpleDraweeView;

import net.zenlavex.freemovie.FreeMovieApplication;
import net.zenlavex.freemovie.R;
import net.zenlavex.freemovie.bean.DirFileBean;
import net.zenlavex.freemovie.bean.VideoBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * File operations of the file manager and the private folder, and file type helpers.
 */
public class FileUtils {
    /**
     * Entries are compared with the lowercased extension, so they must be lowercase.
     */
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "m4v", "3gp", "mkv", "avi",
            "mov", "flv", "wmv", "webm", "ts", "mpg", "mpeg", "rmvb");

    /** Moves the video into the app's private folder, out of reach of the file manager. */
    public static void lockVideo(VideoBean video) {
        Context context = FreeMovieApplication.getContext();
        File source = new File(video.videoPath);
        File dir = new File(context.getFilesDir(), "private");
        // Returns silently when the source is not a plain file or the private folder can't be
        // made, and the bean is then left as it was.
        if (!source.isFile() || !(dir.isDirectory() || dir.mkdirs())) {
            return;
        }
        File target = new File(dir, source.getName());
        if (target.exists()) {
            // A name clash is avoided by putting the current millisecond count in front, so a.mp4
            // becomes <millis>_a.mp4 and the existing file is not overwritten.
            target = new File(dir, System.currentTimeMillis() + "_" + source.getName());
        }
        if (move(source, target)) {
            video.newPath = target.getPath();
            video.privateFile = true;
            VideoBeanLoader.saveVideo(video);
        }
    }

    /** Moves a locked video back to its public path. */
    public static void unlockVideo(VideoBean video) {
        if (video.newPath == null) {
            return;
        }
        File target = new File(video.videoPath);
        File parent = target.getParentFile();
        // The public folder may have been removed while the video was locked, so it is made again
        // before the move back.
        if (!parent.isDirectory() && !parent.mkdirs()) {
            return;
        }
        if (move(new File(video.newPath), target)) {
            video.privateFile = false;
            video.newPath = null;
            VideoBeanLoader.saveVideo(video);
        }
    }

    public static boolean copyFile(String sourcePath, String destDir, boolean cut) {
        File source = new File(sourcePath);
        File dir = new File(destDir);
        if (!source.isFile() || !(dir.isDirectory() || dir.mkdirs())) {
            return false;
        }
        File target = new File(dir, source.getName());
        if (!copy(source, target)) {
            return false;
        }
        // With cut set, the result is true only when the source was also deleted; if the copy
        // fails, the source is never touched. A file of the same name already in destDir is
        // overwritten.
        return !cut || source.delete();
    }

    public static boolean copyDirectory(String sourcePath, String destDir, boolean cut) {
        File source = new File(sourcePath);
        File target = new File(destDir, source.getName());
        // a folder can't be copied into itself
        if (!source.isDirectory() || isWithin(target, source) || !copyTree(source, target)) {
            return false;
        }
        return !cut || deleteFile(source);
    }

    public static long calculateSize(File file) {
        // listFiles returns null for a plain file, so its own length is used. For a folder, the
        // sizes of all files below it are added up.
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += calculateSize(child);
        }
        return size;
    }

    public static boolean deleteFile(File file) {
        // Children go first, because File.delete fails on a folder that is not empty. A failed
        // child does not stop the others, but it makes the result false.
        File[] children = file.listFiles();
        boolean ok = true;
        if (children != null) {
            for (File child : children) {
                ok &= deleteFile(child);
            }
        }
        return file.delete() && ok;
    }

    public static void renameFile(DirFileBean bean, String oldName, String newName) {
        File parent = new File(bean.path).getParentFile();
        File target = new File(parent, newName);
        // Never replaces an existing file. The bean is updated only when renameTo succeeds, and
        // the method gives no result, so a caller can only tell whether it worked by checking
        // bean.name.
        if (!target.exists() && new File(parent, oldName).renameTo(target)) {
            bean.name = newName;
            bean.path = target.getPath();
        }
    }

    /** Roots of the volumes other than the primary one, such as an SD card. */
    public static List<String> getExternalStoragePaths() {
        List<String> paths = new ArrayList<>();
        File[] dirs = FreeMovieApplication.getContext().getExternalFilesDirs(null);
        // Entry 0 is the primary volume and is skipped, and entries are null for volumes not
        // available now. The path is cut before "/Android/data", so
        // /storage/sdcard1/Android/data/pkg/files yields /storage/sdcard1.
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null) {
                String path = dirs[i].getPath();
                int end = path.indexOf("/Android/data");
                paths.add(end > 0 ? path.substring(0, end) : path);
            }
        }
        return paths;
    }

    public static String getMimeType(String path) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension(path));
        // A missing or unknown extension gives the wildcard type.
        return type == null ? "*/*" : type;
    }

    public static boolean isValidFileName(String name) {
        if (name == null || name.isEmpty() || name.equals(".") || name.equals("..")) {
            return false;
        }
        for (char c : name.toCharArray()) {
            // Rejects control characters, DEL and any of / \ : * ? " < > |.
            if (c < 0x20 || c == 0x7f || "/\\:*?\"<>|".indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }

    public static boolean isVideoFile(File file) {
        return file.isFile() && VIDEO_EXTENSIONS.contains(extension(file.getName()));
    }

    public static void scanVideoFile(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()},
                new String[]{getMimeType(file.getPath())}, null);
    }

    public static void loadFileIcon(DirFileBean bean, SimpleDraweeView view) {
        if (bean.isDir) {
            view.setActualImageResource(R.drawable.ic_folder);
        } else if (bean.isVideo) {
            view.setImageURI(Uri.fromFile(new File(bean.path)));
        } else {
            view.setActualImageResource(R.drawable.ic_file);
        }
    }

    /** The file path behind a content URI, or the URI itself when the resolver has none. */
    public static String getRealPath(Context context, String uriString) {
        Uri uri = Uri.parse(uriString);
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // no such provider, permission or column
        }
        return uriString;
    }

    private static String extension(String name) {
        int slash = name.lastIndexOf('/');
        int dot = name.lastIndexOf('.');
        // The dot must come after the last slash: "clip.MP4" gives "mp4", while "dir.v/clip" gives
        // no extension.
        return dot > slash ? name.substring(dot + 1).toLowerCase(Locale.US) : "";
    }

    private static boolean isWithin(File file, File root) {
        try {
            String path = file.getCanonicalPath();
            String rootPath = root.getCanonicalPath();
            return path.equals(rootPath) || path.startsWith(rootPath + File.separator);
        } catch (IOException e) {
            // A path that can't be resolved counts as inside the root, so copyDirectory refuses
            // the copy.
            return true;
        }
    }

    private static boolean move(File source, File target) {
        // renameTo is tried first; when it fails, for instance across volumes, the
        // copy-then-delete path runs instead.
        if (source.renameTo(target)) {
            return true;
        }
        if (copy(source, target) && source.delete()) {
            return true;
        }
        // When the copy or the deletion of the source failed, the target is removed, so the file
        // remains only at its source.
        target.delete();
        return false;
    }

    private static boolean copyTree(File source, File target) {
        if (!source.isDirectory()) {
            return copy(source, target);
        }
        File[] children = source.listFiles();
        if (children == null || !(target.isDirectory() || target.mkdirs())) {
            return false;
        }
        for (File child : children) {
            // Stops at the first entry that fails, leaving whatever was already copied.
            if (!copyTree(child, new File(target, child.getName()))) {
                return false;
            }
        }
        return true;
    }

    private static boolean copy(File source, File target) {
        try (FileInputStream in = new FileInputStream(source); FileOutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            // A half-written target is deleted; try-with-resources has already closed both streams
            // when this runs.
            target.delete();
            return false;
        }
        return true;
    }
}
