/*
 * Creates two video files, loads their records, opens the search screen, then checks hit counts
 * and the empty-result view through keywords typed into the search field; find runs each search
 * and reads the list's row count.
 */
package net.zenlavex.freemovie.activity;

import static net.zenlavex.freemovie.activity.MainScreenTest.*;
import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import java.io.File;
import net.zenlavex.freemovie.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import util.FileUtils;
import util.VideoBeanLoader;

/** Keyword search of the stored video records. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    SearchLocalVideoActivity s;

    @Test
    public void findsExistingRecordsDropsStaleOnesAndClears() throws Exception {
        vid("alpha.mp4", 1);
        File b = vid("beta.mp4", 1);
        // Records are loaded before the activity starts, so the searches below have something to
        // find.
        VideoBeanLoader.loadVideoFolders();
        s = Robolectric.buildActivity(SearchLocalVideoActivity.class).setup().get();
        View empty = s.findViewById(R.id.tv_search_empty);
        assertEquals(1, find("alp"));
        assertEquals("alpha.mp4", txt(row(s, R.id.video_rv_list, 0), R.id.tv_video_name));
        assertEquals(0, find("zzz"));
        assertEquals(View.VISIBLE, empty.getVisibility());
        // Deleting beta's file leaves a stale record: the first search for it shows no rows yet
        // keeps the empty view hidden, and only a repeat search shows that view.
        b.delete();
        assertEquals(0, find("beta"));
        assertEquals(View.GONE, empty.getVisibility());
        find("beta");
        assertEquals(View.VISIBLE, empty.getVisibility());
        // A locked record still matches its keyword.
        FileUtils.lockVideo(VideoBeanLoader.searchVideos("alp").get(0));
        assertEquals(1, find("alp"));
        click(s.findViewById(R.id.iv_search_clear));
        assertEquals(0, find(null));
    }

    /**
     * A null keyword only reads the current row count, which is what the check after the clear
     * button needs.
     */
    int find(String k) {
        EditText e = s.findViewById(R.id.et_search);
        if (k != null) {
            e.setText(k);
            e.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            idle();
        }
        return ((RecyclerView) s.findViewById(R.id.video_rv_list)).getAdapter().getItemCount();
    }
}
