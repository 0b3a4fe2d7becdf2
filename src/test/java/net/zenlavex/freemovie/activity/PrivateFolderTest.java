/*
 * Exercises the pattern lock, the private folder and the row menus by drawing patterns and tapping
 * visible texts. open launches an activity with a flag in intentData, with a null bundle for "",
 * or, for null, after creating M/a.mp4 and M/b.mp4 and passing the first scanned folder as DATA.
 * draw turns dot indices into touch events on the 3x3 pattern view, and tap clicks texts in the
 * topmost window so dialogs and popups take priority. Assertions check the stored password, the
 * files on disk, the rows still shown and which activity opened next.
 */
package net.zenlavex.freemovie.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import net.zenlavex.freemovie.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import util.PreferenceUtils;
import util.VideoBeanLoader;

/** Pattern lock, private folder, and the menus of folder and video rows. */
@RunWith(RobolectricTestRunner.class)
public class PrivateFolderTest {
    private static final String PF = "PRIVATE_FOLDER";

    private static Activity open(Class<? extends Activity> c, String flag) throws Exception {
        Bundle b = new Bundle();
        if (flag != null) b.putBoolean(flag, true);
        else {
            new File(Environment.getExternalStorageDirectory(), "M").mkdir();
            for (String n : new String[]{"M/a.mp4", "M/b.mp4"}) new File(Environment.getExternalStorageDirectory(), n).createNewFile();
            // Scanning stores records for both files, and the first folder found is taken to be M.
            b.putParcelable("DATA", VideoBeanLoader.loadVideoFolders().get(0));
        }
        // A flag of "" launches with null intentData.
        return Robolectric.buildActivity(c, new Intent().putExtra("intentData", "".equals(flag) ? null : b)).setup().get();
    }

    private static File file(String n) {
        return new File(Environment.getExternalStorageDirectory(), "M/" + n);
    }

    /**
     * Dot d sits at column d % 3 and row d / 3, with each event placed at the cell centre. Dot 5,
     * for example, is at (2.5c, 1.5c). The loop sends dots.length + 1 events: DOWN on the first
     * dot, MOVE on each following dot, and a final UP repeated on the last dot.
     */
    private static void draw(Activity a, int... dots) {
        View v = a.findViewById(R.id.patternView);
        float c = Math.min(v.getWidth(), v.getHeight()) / 3f;
        for (int k = 0; k <= dots.length; k++) {
            int d = dots[Math.min(k, dots.length - 1)];
            int act = k == 0 ? MotionEvent.ACTION_DOWN : k == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, act, (d % 3 + .5f) * c, (d / 3 + .5f) * c, 0));
        }
    }

    private static void assertOpened(Activity a, Class<?> c, String k) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        assertTrue(i.getBundleExtra("intentData").getBoolean(k));
    }

    /**
     * Returns the first visible TextView whose text equals t, searching depth-first and skipping
     * hidden subtrees.
     */
    private static View find(View v, String t) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && t.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), t);
            if (f != null) return f;
        }
        return null;
    }

    private static View find(Activity a, String t) {
        return find(a.getWindow().getDecorView(), t);
    }

    /** Clicks the views showing these texts, each in the topmost window. */
    private static void tap(String... texts) {
        for (String t : texts) {
            List<View> w = WindowManagerGlobal.getInstance().getWindowViews();
            // The last window view is the topmost, so text in an open dialog or popup is found
            // before the activity's own.
            View v = find(w.get(w.size() - 1), t);
            assertNotNull(t, v);
            while (!v.hasOnClickListeners()) v = (View) v.getParent();
            v.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void patternIsSetCheckedAndReset() throws Exception {
        Activity a = open(LockViewActivity.class, "");
        // Three dots are rejected as too short. The same four-dot pattern drawn twice is stored
        // with the dots joined by "&".
        draw(a, 0, 1, 2);
        assertEquals("Pattern is too short", ShadowToast.getTextOfLatestToast());
        draw(a, 0, 1, 2, 5);
        draw(a, 0, 1, 2, 5);
        assertEquals("0&1&2&5", PreferenceUtils.getPassword());
        assertOpened(a, LocalVideoListActivity.class, PF);
        assertTrue(a.isFinishing());

        a = open(LockViewActivity.class, "");
        // A wrong pattern shows a toast and starts nothing.
        draw(a, 0, 3, 6, 7);
        assertEquals("Wrong,try Again", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        draw(a, 0, 1, 2, 5);
        assertOpened(a, LocalVideoListActivity.class, PF);

        a = open(LocalVideoListActivity.class, PF);
        // From the private folder's menu, Modify password opens the lock screen, where the pattern
        // is drawn twice.
        tap("Menu", "Modify password");
        a = Robolectric.buildActivity(LockViewActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        draw(a, 8, 4, 0, 1);
        draw(a, 8, 4, 0, 1);
        assertEquals("8&4&0&1", PreferenceUtils.getPassword());
        assertTrue(a.isFinishing());
        // A reset finishes the lock screen without opening the list again.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void videosAreLockedFromTheListAndUnlockedInThePrivateFolder() throws Exception {
        PreferenceUtils.setPassword("0&1&2&5");
        Activity list = open(LocalVideoListActivity.class, null);
        // Selecting a.mp4 and confirming LOCK moves the file away and drops its row.
        tap("Menu", "Select", "a.mp4", "Hide", "LOCK");
        assertFalse(file("a.mp4").exists());
        assertNull(find(list, "a.mp4"));
        assertNotNull(find(list, "b.mp4"));

        list = open(LocalVideoListActivity.class, PF);
        // In the private folder, UNLOCK puts the file back at its path and removes it from the
        // private list.
        tap("Menu", "Select", "a.mp4", "Hide", "UNLOCK");
        assertTrue(file("a.mp4").exists());
        assertNull(find(list, "a.mp4"));
    }

    @Test
    public void folderRowLockAsksForAPatternThenLocksAll() throws Exception {
        // Opening the list first scans M, so the database already holds its videos.
        open(LocalVideoListActivity.class, null);
        Activity main = open(MainActivity.class, "");
        assertNotNull(find(main, "M"));
        // With no password stored, Lock opens the lock screen with RESET and leaves the files in
        // place.
        tap("More", "Lock", "LOCK");
        assertOpened(main, LockViewActivity.class, "RESET");
        assertTrue(file("a.mp4").exists());
        PreferenceUtils.setPassword("0&1&2&5");
        tap("More", "Lock", "LOCK");
        assertFalse(file("a.mp4").exists() || file("b.mp4").exists());
        assertNull(find(main, "M"));
        // Both videos now have private rows.
        assertEquals(2, VideoBeanLoader.loadPrivateVideos().size());
    }

    @Test
    public void videoRowMenuDeletesAndShares() throws Exception {
        Activity list = open(LocalVideoListActivity.class, null);
        // The first More belongs to the first row, a.mp4.
        tap("More", "Delete", "DELETE");
        assertFalse(file("a.mp4").exists());
        assertNull(find(list, "a.mp4"));
        tap("More", "Share");
        // Share goes through a chooser, whose wrapped send intent is in EXTRA_INTENT.
        Intent i = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertEquals(Uri.fromFile(file("b.mp4")), i.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
