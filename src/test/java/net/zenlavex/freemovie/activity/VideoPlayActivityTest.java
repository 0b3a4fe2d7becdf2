/*
 * Builds VideoPlayActivity from each kind of intent and checks, through play, the URL and title
 * handed to the player and that it starts preparing. A record plays videoPath or, when locked,
 * newPath. A URL under "URL" plays with a fixed title. View intents play a file URI's path, or a
 * content URI resolved through its _data column when a cursor is registered, and otherwise the URI
 * itself. One test runs the player to playing through ShadowMediaPlayer, then pauses it and
 * presses back.
 */
package net.zenlavex.freemovie.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZMediaSystem;
import net.zenlavex.freemovie.R;
import net.zenlavex.freemovie.bean.VideoBean;
import net.zenlavex.freemovie.player.VideoPlayerStandard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;

/** Playback from each source: a video record, an online URL, a URI from another app. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
    /**
     * Holds the last built activity so the lifecycle test can pause that same activity.
     */
    private ActivityController<VideoPlayActivity> ac;

    private VideoPlayerStandard play(Intent i, String url, String title) {
        ac = Robolectric.buildActivity(VideoPlayActivity.class, i).setup();
        VideoPlayerStandard p = ac.get().findViewById(R.id.videoplayer);
        assertEquals(url, p.getCurrentUrl());
        assertEquals(title, p.titleTextView.getText().toString());
        assertEquals(VideoPlayerStandard.CURRENT_STATE_PREPARING, p.currentState);
        return p;
    }

    private static Intent bean(boolean locked) {
        VideoBean v = new VideoBean();
        v.videoPath = "/s/a.mp4";
        v.videoName = "a.mp4";
        v.privateFile = locked;
        v.newPath = "/p/a.mp4";
        Bundle b = new Bundle();
        b.putParcelable("DATA", v);
        return new Intent().putExtra("intentData", b);
    }

    private static Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    @Test
    public void publicVideoPlaysAndPauseAndBackReachThePlayer() throws Exception {
        // MediaInfo(60000, 0) gives this path a 60 s duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/s/a.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        VideoPlayerStandard p = play(bean(false), "/s/a.mp4", "a.mp4");
        // Stands in for the player's surface becoming available.
        JZMediaManager.instance().onSurfaceTextureAvailable(new SurfaceTexture(0), 9, 9);
        // Preparation runs off the main thread, so the loop polls up to 200 times, about 2 s. Each
        // round runs main-looper tasks and, once the media player exists, reports rendering start,
        // which moves the player to playing.
        for (int i = 0; i < 200 && p.currentState != VideoPlayerStandard.CURRENT_STATE_PLAYING; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            MediaPlayer mp = ((JZMediaSystem) JZMediaManager.instance().jzMediaInterface).mediaPlayer;
            if (mp != null) shadowOf(mp).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            Thread.sleep(10);
        }
        assertEquals(VideoPlayerStandard.CURRENT_STATE_PLAYING, p.currentState);
        ac.pause();
        assertEquals(VideoPlayerStandard.CURRENT_STATE_PAUSE, p.currentState);
        // The player takes the back press and resets to normal instead of letting the activity
        // finish.
        ac.get().onBackPressed();
        assertFalse(ac.get().isFinishing());
        assertEquals(VideoPlayerStandard.CURRENT_STATE_NORMAL, p.currentState);
    }

    @Test
    public void privateVideoAndOnlineUrlPlay() {
        play(bean(true), "/p/a.mp4", "a.mp4");
        Bundle b = new Bundle();
        b.putString("URL", "http://h/v");
        play(new Intent().putExtra("intentData", b), "http://h/v", "OnLine Video");
    }

    @Test
    public void fileAndContentUrisPlay() {
        play(view("file:///s/m/b.mp4"), "/s/m/b.mp4", "b.mp4");
        // With no cursor registered for this URI, the URI itself plays and its last segment is the
        // title.
        play(view("content://x/v/7"), "content://x/v/7", "7");
        RoboCursor c = new RoboCursor();
        c.setColumnNames(Collections.singletonList("_data"));
        c.setResults(new Object[][]{{"/s/c.mp4"}});
        // A cursor whose _data column maps this URI to /s/c.mp4.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Uri.parse("content://x/v/8"), c);
        play(view("content://x/v/8"), "/s/c.mp4", "c.mp4");
    }

    @Test
    public void intentWithNothingToPlayLeavesThePlayerIdle() {
        VideoPlayerStandard p = Robolectric.buildActivity(VideoPlayActivity.class, new Intent()).setup().get().findViewById(R.id.videoplayer);
        assertEquals(-1, p.currentState); // never set up
    }
}
