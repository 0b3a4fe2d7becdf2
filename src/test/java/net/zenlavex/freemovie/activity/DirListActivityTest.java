/*
 * Drives the file manager through its real views under Robolectric. Each test starts from a small
 * tree under external storage built in start, taps rows by their visible name, and opens a row's
 * action dialog to pick entries by position: 0 properties, 1 rename, 2 copy, 3 move, 4 delete. It
 * then checks both the files on disk and the rows and toasts shown. Results arrive from background
 * work, so the helpers drain the main looper repeatedly with short sleeps, and some helpers poll
 * until an expected row or view state appears.
 */
package net.zenlavex.freemovie.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import net.zenlavex.freemovie.R;
import net.zenlavex.freemovie.TestFreeMovieApplication;
import net.zenlavex.freemovie.bean.VideoBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import util.FileSizeFormatter;
import util.FileUtils;

/** The file manager (DirListActivity, DirAdapter) as a user drives it. */
@RunWith(RobolectricTestRunner.class)
public class DirListActivityTest {
    private final File ext = Environment.getExternalStorageDirectory();
    private DirListActivity a;

    @Before
    public void start() throws Exception {
        // d holds a.txt and v.mp4 of 3 bytes each and a folder sub with x (1000 bytes) and y (600
        // bytes); e is an empty folder. propertiesShowFolderSize relies on sub totalling 1600
        // bytes.
        mk("d/a.txt", 3);
        mk("d/v.mp4", 3);
        mk("d/sub/x", 1000);
        mk("d/sub/y", 600);
        new File(ext, "e").mkdir();
        // The launch carries an explicitly null Bundle under "intentData", which opens the root
        // list titled "Directories".
        a = Robolectric.buildActivity(DirListActivity.class,
                new Intent().putExtra("intentData", (Bundle) null)).setup().get();
        idle();
    }

    private void mk(String p, int n) throws Exception {
        File f = new File(ext, p);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[n]);
    }

    private File f(String p) {
        return new File(ext, p);
    }

    private void idle() {
        // Twenty rounds of idling plus a 10 ms sleep, about 200 ms in all, give background threads
        // time to post their results back to the main looper.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Only looks at rows currently laid out as RecyclerView children. It returns null for a name
     * that is not on screen and skips rows without a folder-name view.
     */
    private View row(String name) {
        RecyclerView rv = a.findViewById(R.id.dir_rv_list);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View r = rv.getChildAt(i);
            if (r.findViewById(R.id.tv_folder_name) != null && text(r, R.id.tv_folder_name).equals(name)) return r;
        }
        return null;
    }

    private void click(View v) {
        v.performClick();
        idle();
    }

    private void tap(String name) {
        click(row(name));
    }

    private void inD() {
        tap("Internal");
        tap("d");
    }

    private MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Opens the row's action dialog through its ll_action view, clicks the n-th list item, then
     * returns the latest dialog, such as the rename input dialog that the pick opens.
     */
    private MaterialDialog pick(String name, int n) {
        click(row(name).findViewById(R.id.ll_action));
        click(dialog().getRecyclerView().getChildAt(n));
        return dialog();
    }

    private void input(MaterialDialog d, String s) {
        d.getInputEditText().setText(s);
        click(d.getActionButton(DialogAction.POSITIVE));
    }

    /**
     * Backs out of d to the volume listing, enters e and taps paste, then polls up to 50 idle
     * rounds until a row with the given name appears.
     */
    private void pasteInE(String name) {
        click(a.findViewById(R.id.ll_back));
        tap("e");
        a.findViewById(R.id.iv_past).performClick();
        for (int i = 0; i < 50 && row(name) == null; i++) idle();
    }

    /**
     * Depth-first search that returns the first view of type c, or null.
     */
    private static <T> T find(View v, Class<T> c) {
        if (c.isInstance(v)) return c.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), c);
            if (t != null) return t;
        }
        return null;
    }

    @Test
    public void entersFoldersAndBack() {
        assertEquals("Directories", text(a.getWindow().getDecorView(), R.id.tv_title));
        tap("Internal");
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_menu).getVisibility());
        assertNotNull(row("e"));
        tap("d");
        assertEquals("d", text(a.getWindow().getDecorView(), R.id.tv_title));
        assertNotNull(row("a.txt"));
        click(a.findViewById(R.id.ll_back));
        assertEquals("Internal", text(a.getWindow().getDecorView(), R.id.tv_title));
        click(a.findViewById(R.id.ll_back));
        assertNotNull(row("Internal"));
        click(a.findViewById(R.id.ll_back));
        // Back from the root list finishes the activity rather than staying on screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void pullToRefresh() throws Exception {
        inD();
        mk("d/n.txt", 1);
        // No public method fires the refresh, so the listener is read by reflection and called
        // directly, as a pull gesture would.
        Field l = SwipeRefreshLayout.class.getDeclaredField("mListener");
        l.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) l.get(a.findViewById(R.id.swipeLayout))).onRefresh();
        idle();
        assertNotNull(row("n.txt"));
    }

    private void newFolder(String name) {
        click(a.findViewById(R.id.ll_menu));
        // The options menu opens in its own popup window, so its ListView is searched in the last
        // window view. Item 1 is the new-folder entry.
        List<View> w = WindowManagerGlobal.getInstance().getWindowViews();
        ListView menu = find(w.get(w.size() - 1), ListView.class);
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        idle();
        input(dialog(), name);
    }

    @Test
    public void createsFolder() {
        inD();
        newFolder("nf");
        assertTrue(f("d/nf").isDirectory());
        // The new folder is expected as the first child of the list.
        assertEquals("nf", text(((RecyclerView) a.findViewById(R.id.dir_rv_list)).getChildAt(0), R.id.tv_folder_name));
        // A name containing a slash is rejected with the invalid-name toast. Deleting d afterwards
        // makes the next creation fail, and no row is added.
        newFolder("a/b");
        assertEquals("File name is inValid!", ShadowToast.getTextOfLatestToast());
        FileUtils.deleteFile(f("d"));
        newFolder("gone");
        assertEquals("Create Failed!", ShadowToast.getTextOfLatestToast());
        assertNull(row("gone"));
    }

    @Test
    public void backFromAnExtraVolumeReturnsToTheRootList() {
        // Set before the root list is shown again; TestFreeMovieApplication then reports "sd" as a
        // second volume, so going back to the root after Internal lists it.
        TestFreeMovieApplication.extraVolume = f("sd");
        f("sd/m").mkdirs();
        tap("Internal");
        click(a.findViewById(R.id.ll_back));
        tap("sd");
        tap("m");
        click(a.findViewById(R.id.ll_back));
        click(a.findViewById(R.id.ll_back));
        // Two backs from m must land on the root list, not on Internal.
        assertNotNull(row("Internal"));
    }

    @Test
    public void failedPasteShowsThePasteIconAgain() {
        inD();
        // Copies sub, then pastes it into sub itself; the paste fails, and the test waits until
        // the paste icon is visible again and the progress view is gone.
        pick("sub", 2);
        tap("sub");
        a.findViewById(R.id.iv_past).performClick();
        for (int i = 0; i < 50 && a.findViewById(R.id.iv_past).getVisibility() != View.VISIBLE; i++) idle();
        assertEquals("Past Failed!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void copyThenPaste() {
        inD();
        pick("a.txt", 2);
        pasteInE("a.txt");
        // A copy leaves the source in place.
        assertTrue(f("e/a.txt").exists() && f("d/a.txt").exists());
        assertEquals("Past Success!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moveFolderThenPaste() {
        inD();
        pick("sub", 3);
        pasteInE("sub");
        assertTrue(f("e/sub/y").exists());
        // A move removes the source folder.
        assertFalse(f("d/sub").exists());
    }

    @Test
    public void renames() {
        inD();
        input(pick("a.txt", 1), "b.txt");
        assertTrue(f("d/b.txt").exists() && !f("d/a.txt").exists());
        assertNotNull(row("b.txt"));
    }

    @Test
    public void deletes() {
        inD();
        // Delete needs the confirm dialog's positive button before the folder goes.
        click(pick("sub", 4).getActionButton(DialogAction.POSITIVE));
        assertFalse(f("d/sub").exists());
        assertNull(row("sub"));
    }

    @Test
    public void propertiesShowFolderSize() {
        inD();
        pick("sub", 0);
        // The properties dialog fills its custom view later, so the test polls until it exists.
        for (int i = 0; i < 50 && dialog().getCustomView() == null; i++) idle();
        // 1000 + 600 bytes inside sub give 1600.
        assertEquals(FileSizeFormatter.formatSize(1600), text(dialog().getCustomView(), R.id.tv_file_size));
    }

    @Test
    public void tapsOpenFiles() {
        inD();
        tap("v.mp4");
        // A video opens VideoPlayActivity with the bean for that path.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), i.getComponent().getClassName());
        VideoBean v = i.getBundleExtra("intentData").getParcelable("DATA");
        assertEquals(f("d/v.mp4").getPath(), v.videoPath);
        tap("a.txt");
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("text/plain", i.getType());
        // With activity checking on, starting an intent that nothing resolves throws, so the next
        // tap on a.txt produces the no-app toast.
        shadowOf(a.getApplication()).checkActivities(true);
        tap("a.txt");
        assertEquals("No app can open this file!", ShadowToast.getTextOfLatestToast());
    }
}
