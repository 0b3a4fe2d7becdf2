/*
 * Creates three videos of 1024, 512 and 1 bytes, opens the list for the first loaded folder, and
 * drives the rows, the menu popup and the choice-mode bar by clicks. played reads back the record
 * sent to VideoPlayActivity, in the same bundle shape the list was opened with. Each test gets
 * fresh files from open.
 */
package net.zenlavex.freemovie.activity;

import static net.zenlavex.freemovie.activity.MainScreenTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.afollestad.materialdialogs.DialogAction;
import java.io.File;
import net.zenlavex.freemovie.R;
import net.zenlavex.freemovie.bean.VideoBean;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import util.VideoBeanLoader;

/** A folder's video list: summary, play on tap, and choice mode. */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
    LocalVideoListActivity a;
    File x, y, z;

    @Before
    public void open() throws Exception {
        x = vid("a.mp4", 1024);
        y = vid("b.mp4", 512);
        z = vid("c.mp4", 1);
        Bundle b = new Bundle();
        // The three files share this first folder, as the row checks show.
        b.putParcelable("DATA", VideoBeanLoader.loadVideoFolders().get(0));
        a = Robolectric.buildActivity(LocalVideoListActivity.class, new Intent().putExtra("intentData", b)).setup().get();
    }

    @Test
    public void showsVideosAndSummaryAndPlaysTappedOne() {
        assertEquals("a.mp4", txt(r(0), R.id.tv_video_name));
        assertEquals("b.mp4", txt(r(1), R.id.tv_video_name));
        // 1024 + 512 + 1 = 1537 bytes, shown as 1.50 KB.
        assertEquals("3  VIDEOS   1.50 KB", txt(a, R.id.tv_videos_des));
        click(r(1));
        assertEquals(y.getPath(), played().videoPath);
    }

    @Test
    public void choiceModeInfoDeleteAndLeave() {
        choiceMode();
        click(a.findViewById(R.id.ll_info));
        // With nothing selected, info opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        click(r(0));
        click(a.findViewById(R.id.ll_info));
        assertEquals("a.mp4", txt(dialog().getCustomView(), R.id.tv_file_name));
        click(r(1));
        click(r(2));
        // A second tap on row 2 clears its selection, leaving rows 0 and 1 selected.
        click(r(2));
        assertEquals("2 Selected", txt(a, R.id.tv_select_number));
        click(a.findViewById(R.id.ll_info));
        assertEquals("2 videos", txt(dialog().getCustomView(), R.id.tv_file_number));
        // 1024 + 512 = 1536 bytes, again shown as 1.50 KB.
        assertEquals("1.50 KB", txt(dialog().getCustomView(), R.id.tv_file_size));
        // In choice mode, taps select rows and start no playback.
        assertNull(shadowOf(a).getNextStartedActivity());
        click(a.findViewById(R.id.ll_delete));
        click(dialog().getActionButton(DialogAction.POSITIVE));
        assertFalse(x.exists() || y.exists());
        // Only c.mp4 remains, at 1 byte.
        assertEquals("1 VIDEO   1 B", txt(a, R.id.tv_videos_des));
        // Leaving choice mode makes a tap play again; row 0 is now c.mp4.
        click(a.findViewById(R.id.ll_dis_lockmode));
        click(r(0));
        assertEquals(z.getPath(), played().videoPath);
    }

    @Test
    public void recycledRowKeepsTheSelection() {
        choiceMode();
        click(r(0));
        RecyclerView rv = a.findViewById(R.id.video_rv_list);
        ((RecyclerView.Adapter) rv.getAdapter()).onBindViewHolder(rv.findViewHolderForAdapterPosition(0), 1);
        assertEquals("1 Selected", txt(a, R.id.tv_select_number));
    }

    void choiceMode() {
        click(a.findViewById(R.id.ll_menu));
        // The menu opens a popup window, and its select entry enters choice mode.
        click(shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_select));
    }

    View r(int i) {
        return row(a, R.id.video_rv_list, i);
    }

    VideoBean played() {
        return next(a, VideoPlayActivity.class).getBundleExtra("intentData").getParcelable("DATA");
    }
}
