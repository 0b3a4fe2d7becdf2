/*
 * Exercises FileUtils and VideoBeanLoader on real files under the external storage directory:
 * locking and unlocking a video, copying, cutting and deleting trees, renaming, and file-name
 * checks. mk writes each file's relative path as its content, so a moved file can be checked by
 * what it holds.
 */
package util;

import static org.junit.Assert.*;

import android.os.Environment;

import net.zenlavex.freemovie.bean.DirFileBean;
import net.zenlavex.freemovie.bean.VideoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** The file rules of FileUtils and VideoBeanLoader through the real code. */
@RunWith(RobolectricTestRunner.class)
public class FileRulesTest {
    private final File ext = Environment.getExternalStorageDirectory();

    private File mk(String path) throws Exception {
        File f = new File(ext, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), path.getBytes());
        return f;
    }

    @Test
    public void lockThenUnlockPutsFileBackWithItsRecord() throws Exception {
        File f = mk("M/a.mp4");
        VideoBean v = VideoBeanLoader.loadVideo(f.getPath());
        // Locking moves the file out of external storage and lists it as private under its
        // original path.
        FileUtils.lockVideo(v);
        assertFalse(f.exists());
        assertFalse(v.newPath.startsWith(ext.getPath()));
        assertTrue(new File(v.newPath).exists());
        assertEquals(f.getPath(), VideoBeanLoader.loadPrivateVideos().get(0).videoPath);
        FileUtils.unlockVideo(v);
        // Unlocking brings back the same bytes at the original path.
        assertEquals("M/a.mp4", new String(Files.readAllBytes(f.toPath())));
        assertTrue(VideoBeanLoader.loadPrivateVideos().isEmpty());
        VideoBean r = VideoBeanLoader.searchVideos("a.mp4").get(0);
        assertEquals(f.getPath(), r.videoPath);
        // The searched record keeps the original path and no longer has a newPath.
        assertNull(r.newPath);
    }

    @Test
    public void copyCutAndDeleteTrees() throws Exception {
        File a = mk("s/a.txt"), b = mk("s/t/b.txt"), s = a.getParentFile();
        String d = new File(ext, "d").getPath();
        // With false the source stays; with true it is removed, as in a cut.
        assertTrue(FileUtils.copyFile(a.getPath(), d, false));
        assertTrue(a.exists() && new File(d, "a.txt").length() == a.length());
        // The target folder d/e does not exist yet and gets created.
        assertTrue(FileUtils.copyFile(a.getPath(), d + "/e", true));
        assertFalse(a.exists());
        assertTrue(new File(d, "e/a.txt").exists());
        // Copying s into its own subfolder s/t fails.
        assertFalse(FileUtils.copyDirectory(s.getPath(), b.getParent(), false));
        assertTrue(FileUtils.copyDirectory(s.getPath(), d, true));
        assertFalse(s.exists());
        assertEquals("s/t/b.txt", new String(Files.readAllBytes(new File(d, "s/t/b.txt").toPath())));
        // Deletes the non-empty folder together with everything in it.
        assertTrue(FileUtils.deleteFile(new File(d)));
        assertFalse(new File(d).exists());
    }

    @Test
    public void renameAndNameRules() throws Exception {
        File a = mk("r/a.txt");
        mk("r/c.txt");
        DirFileBean bean = new DirFileBean();
        bean.path = a.getPath();
        bean.name = "a.txt";
        // Renaming onto an existing name leaves the bean unchanged.
        FileUtils.renameFile(bean, "a.txt", "c.txt");
        assertEquals("a.txt", bean.name);
        FileUtils.renameFile(bean, "a.txt", "b.txt");
        assertEquals("b.txt", bean.name);
        assertEquals(new File(ext, "r/b.txt").getPath(), bean.path);
        assertTrue(new File(bean.path).exists() && !a.exists());
        // Rejected: null, empty, dot names, path separators, reserved characters and a line break.
        for (String bad : new String[]{null, "", ".", "..", "a/b", "a\\b", "a:b", "a*", "a?", "a\"", "<a>", "a|", "a\n"}) {
            assertFalse(bad, FileUtils.isValidFileName(bad));
        }
        // A leading dot and a space are allowed.
        assertTrue(FileUtils.isValidFileName(".a b"));
    }
}
