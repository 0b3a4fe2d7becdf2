package net.zenlavex.freemovie.player;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import net.zenlavex.freemovie.bean.VideoBean;

/**
 * The app's player: the library's standard player plus helpers for locked videos, Back and pause.
 */
public class VideoPlayerStandard extends JZVideoPlayerStandard {
    public VideoPlayerStandard(Context context) {
        super(context);
    }

    public VideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Plays a locked video from its private location. */
    public void setUpPrivateVideo(VideoBean video) {
        setUp(video.newPath, SCREEN_WINDOW_FULLSCREEN, video.videoName);
        startVideo();
    }

    /** True when the player consumed Back (e.g. leaving full screen). */
    public boolean handleBackPressed() {
        return JZVideoPlayer.backPress();
    }

    public void pauseVideo() {
        if (currentState == CURRENT_STATE_PLAYING) {
            JZMediaManager.pause();
            onStatePause();
        }
    }
}
