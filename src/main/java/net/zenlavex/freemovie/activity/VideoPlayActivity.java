/*
 * Full-screen player that accepts three inputs: a VideoBean under "DATA" in the "intentData"
 * bundle extra, a "URL" string in that bundle, or a data URI from another app. The chosen source
 * is passed to VideoPlayerStandard and playback starts. onNewIntent repeats the same steps for a
 * new intent. The back key goes to the player first, and leaving the screen pauses playback.
 */
package net.zenlavex.freemovie.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import cn.jzvd.JZVideoPlayer;

import net.zenlavex.freemovie.R;
import net.zenlavex.freemovie.bean.VideoBean;
import net.zenlavex.freemovie.player.VideoPlayerStandard;

import util.FileUtils;

public class VideoPlayActivity extends AppCompatActivity {
    private VideoPlayerStandard videoPlayer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView, so this order is needed.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题
        setContentView(R.layout.activity_video_play);
        setFullScreen(true);
        videoPlayer = (VideoPlayerStandard) findViewById(R.id.videoplayer);
        playFromIntent(getIntent());
    }

    private void playFromIntent(Intent intent) {
        VideoBean videoBean = null;
        String onLineVideo = null;
        String fileName = null;
        // When the bundle is present a VideoBean wins over a URL; if both are absent, nothing
        // plays.
        Bundle intentData = intent.getBundleExtra("intentData");
        if (intentData != null) {
            videoBean = intentData.getParcelable("DATA");
            onLineVideo = intentData.getString("URL");
            if (videoBean != null) {
                if (videoBean.privateFile) {
                    // Private videos go through setUpPrivateVideo, and no startVideo call follows
                    // here.
                    videoPlayer.setUpPrivateVideo(videoBean);
                } else {
                    videoPlayer.setUp(videoBean.videoPath, JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN, videoBean.videoName);
                    videoPlayer.startVideo();
                }
            } else if (!TextUtils.isEmpty(onLineVideo)) {
                videoPlayer.setUp(onLineVideo, JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN, "OnLine Video");
                videoPlayer.startVideo();
            }
        } else {//GetVideoFile from URI
            // The URI branch runs only when there is no intentData bundle, and it does nothing if
            // the intent has no data.
            String path = intent.getData() == null ? null : intent.getData().getPath();
            if (path != null) {
                String videoPath = null;
                if (intent != null && intent.getData() != null) {
                    Uri uri = intent.getData();
                    final String scheme = uri.getScheme();
                    // A file scheme or no scheme gives the plain path. A content URI is resolved
                    // through FileUtils.getRealPath, and any other scheme passes the URI string as
                    // is.
                    if (scheme == null || scheme.equals(ContentResolver.SCHEME_FILE)) {
                        videoPath = uri.getPath();
                    } else {
                        videoPath = uri.toString();
                        if (scheme != null && scheme.equals(ContentResolver.SCHEME_CONTENT)) {
                            videoPath = FileUtils.getRealPath(this, videoPath);
                        }
                    }
                }
                // The title is the text after the last slash, so "/sdcard/Movies/a.mp4" gives
                // "a.mp4"; with no slash the whole path is used.
                int nameStartIndex = videoPath.lastIndexOf("/");
                if (nameStartIndex != -1) {
                    fileName = videoPath.substring(nameStartIndex + 1, videoPath.length());
                }
                videoPlayer.setUp(videoPath, JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN, fileName == null ? videoPath : fileName);
                videoPlayer.startVideo();
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        playFromIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // If the player consumes the back key, the activity stays open.
        if (videoPlayer.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here stops playback whenever the activity leaves the foreground.
        videoPlayer.pauseVideo();
    }

    /**
     * Only true has an effect: it adds FLAG_FULLSCREEN, and false leaves the window unchanged.
     */
    public void setFullScreen(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
        }
    }

}
