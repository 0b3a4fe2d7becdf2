/*
 * Checks the main screen: Settings rows opening their screens, back handling, the Local Videos
 * folder list, and FolderAdapter binding. Its static helpers (vid, idle, click, next, row, txt,
 * dialog) are package-visible for the other video tests. vid writes zero-filled files under Movies
 * on external storage, and next asserts the class of the next started activity and returns its
 * intent.
 */
package net.zenlavex.freemovie.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseViewHolder;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.zenlavex.freemovie.R;
import net.zenlavex.freemovie.adapter.FolderAdapter;
import net.zenlavex.freemovie.bean.FolderBean;
import net.zenlavex.freemovie.fragment.SettingFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Main screen tabs, Settings rows, About and the Local Videos tab; helpers for the video tests. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void settingsRowsOpenScreensAboutAndBackMovesTaskBack() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.tabHost.setCurrentTabByTag(SettingFragment.class.getName());
        idle();
        click(m.findViewById(R.id.tv_private_folder));
        // The private-folder row opens the lock screen with no intentData bundle.
        assertNull(next(m, LockViewActivity.class).getBundleExtra("intentData"));
        click(m.findViewById(R.id.tv_file_manager));
        next(m, DirListActivity.class);
        click(m.findViewById(R.id.tv_about));
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class, next(m, AboutActivity.class)).setup().get();
        assertEquals("V1.0", txt(a, R.id.subVersion));
        click(a.findViewById(R.id.ll_back));
        assertTrue(a.isFinishing());
        // With a fragment on the back stack, the first back press must pop it and not leave the
        // screen.
        m.getSupportFragmentManager().beginTransaction().add(new Fragment(), "f").addToBackStack(null).commit();
        idle();
        m.onBackPressed();
        idle();
        assertEquals(0, m.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(shadowOf(m).isTaskMovedToBack());
        m.onBackPressed();
        // The second back moves the task to the back instead of finishing the activity.
        assertTrue(shadowOf(m).isTaskMovedToBack());
        assertFalse(m.isFinishing());
    }

    @Test
    public void localVideosListsFolderOpensItAndSearch() throws Exception {
        // Two 1-byte files in Movies make one folder row with a count of 2.
        vid("a.mp4", 1);
        vid("b.mp4", 1);
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        View r = row(m, R.id.folder_rv_list, 0);
        assertEquals("Movies", txt(r, R.id.tv_folder_name));
        assertEquals("2", txt(r, R.id.tv_video_number));
        click(r);
        FolderBean f = next(m, LocalVideoListActivity.class).getBundleExtra("intentData").getParcelable("DATA");
        // Videos are in sorted order, so b.mp4 is second.
        assertEquals("b.mp4", f.videos.get(1).videoName);
        click(m.findViewById(R.id.tv_search));
        next(m, SearchLocalVideoActivity.class);
    }

    @Test
    public void folderRowRecycledToAnotherFolderReportsNoStaleCheck() {
        // Edit mode with the first folder checked. Rebinding one holder from position 0 to
        // position 1 must not fire the listener while the row's check state is restored.
        FolderAdapter fa = new FolderAdapter();
        FolderBean checked = new FolderBean();
        checked.check = true;
        fa.setNewData(new ArrayList<>(Arrays.asList(checked, new FolderBean())));
        fa.setEditMode(true);
        List<Boolean> reported = new ArrayList<>();
        fa.setListener((folder, check) -> reported.add(check));
        BaseViewHolder h = fa.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        fa.onBindViewHolder(h, 0);
        fa.onBindViewHolder(h, 1);
        assertTrue(reported.isEmpty());
    }

    static File vid(String name, int size) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "Movies/" + name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[size]);
        return f;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View v) {
        v.performClick();
        idle();
    }

    static Intent next(Activity a, Class<?> c) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    static View row(Activity a, int list, int i) {
        idle();
        // findViewHolderForAdapterPosition gives null for a row not yet laid out, hence the idle
        // first.
        return ((RecyclerView) a.findViewById(list)).findViewHolderForAdapterPosition(i).itemView;
    }

    static String txt(Activity a, int id) {
        return txt(a.getWindow().getDecorView(), id);
    }

    static String txt(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }
}
