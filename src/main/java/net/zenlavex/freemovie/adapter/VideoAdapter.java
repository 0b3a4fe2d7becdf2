/*
 * Lists videos as rows with a thumbnail, title, and either duration or size, plus a menu to lock
 * or unlock, delete, show properties or share. Edit mode swaps the action button for a checkbox
 * whose changes go to an optional OnVideoCheckListener, and leaving edit mode clears all check
 * flags. Lock and unlock need a stored private-folder password; keepOnChange decides whether a
 * toggled video's row is removed or only redrawn. When hosted by LocalVideoListActivity, delete
 * and lock toggles ask it to refresh its video count.
 */
package net.zenlavex.freemovie.adapter;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.util.ArrayList;

import net.zenlavex.freemovie.R;
import net.zenlavex.freemovie.activity.BaseActivity;
import net.zenlavex.freemovie.activity.LocalVideoListActivity;
import net.zenlavex.freemovie.activity.LockViewActivity;
import net.zenlavex.freemovie.bean.VideoBean;

import listener.OnVideoCheckListener;

import util.FileSizeFormatter;
import util.FileUtils;
import util.ImageLoader;
import util.PreferenceUtils;
import util.ShareUtils;
import util.ToastUtils;
import util.VideoBeanLoader;

public class VideoAdapter extends BaseQuickAdapter<VideoBean, BaseViewHolder> {

    /**
     * False by default, so rows start with the action button showing and the checkbox hidden.
     */
    private boolean editMode;
    private OnVideoCheckListener listener;

    public void setListener(OnVideoCheckListener listener) {
        this.listener = listener;
    }

    /**
     * Leaving edit mode resets every video's check flag, then all rows are rebound.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!this.editMode) {
            for (VideoBean videoBean : getData()) {
                videoBean.check = false;
            }
        }
        notifyDataSetChanged();
    }

    public void setKeepOnChange(boolean keepOnChange) {
        this.keepOnChange = keepOnChange;
    }

    /**
     * When false, the default, a locked or unlocked video is removed from the list; when true, its
     * row stays.
     */
    private boolean keepOnChange;

    public VideoAdapter() {
        // Starts with an empty list so getData() is never empty of a backing list.
        super(R.layout.item_video, new ArrayList<VideoBean>());
    }

    @Override
    protected void convert(BaseViewHolder holder, VideoBean item) {

        bindItem(holder, item);

    }

    /**
     * Runs on every bind. Because rows are recycled, every visibility and checkbox state is set
     * from the bean.
     */
    protected void bindItem(final BaseViewHolder holder, final VideoBean video) {

        /***************** Title ********************/
        holder.setText(R.id.tv_video_name, video.videoName);

        /***************** Thumbnail ********************/
        // A non-null imagePath is used as the thumbnail only if that file exists. With no
        // imagePath, or a missing one, the video file itself is passed to the loader.
        if (video.imagePath != null && new File(video.imagePath).exists()) {
            ImageLoader.loadImage(Uri.fromFile(new File(video.imagePath)), holder.getView(R.id.iv_video_pic));
        } else {
            ImageLoader.loadImage(Uri.fromFile(new File(video.videoPath)), holder.getView(R.id.iv_video_pic));
        }


        /***************** Edit Mode and Normal Mode ********************/
        holder.setVisible(R.id.ll_action, !editMode);
        holder.setVisible(R.id.checkbox, editMode);

        // The previous video's listener is cleared first, so restoring the state reports nothing.
        holder.setOnCheckedChangeListener(R.id.checkbox, null);
        // The bean's check flag is restored while no listener is attached.
        holder.setChecked(R.id.checkbox, video.check);

        /***************** Duration and File Size ********************/
        if (video.duration == 0) {
            holder.setVisible(R.id.tv_video_size, true);
            holder.setVisible(R.id.tv_video_duration, false);
            holder.setText(R.id.tv_video_size, FileSizeFormatter.formatSize(video.size));
        } else {
            holder.setVisible(R.id.tv_video_size, false);
            holder.setVisible(R.id.tv_video_duration, true);
            holder.setText(R.id.tv_video_duration, FileSizeFormatter.formatDuration(video.duration / 1000));
        }

        // Attached only after the state is restored, so only user changes reach the listener.
        holder.setOnCheckedChangeListener(R.id.checkbox, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) {
                    listener.onVideoChecked(video, isChecked);
                }
            }
        });

        /***************** Item Action ********************/
        holder.getView(R.id.ll_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Private videos get private_video_item_menu, others normal_video_item_menu. Both
                // are read with the same index mapping: 0 lock toggle, 1 delete, 2 properties, 3
                // share.
                new MaterialDialog.Builder(mContext)
                        .title(video.videoName)
                        .items(video.privateFile ? R.array.private_video_item_menu : R.array.normal_video_item_menu)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                switch (which) {
                                    case 0://Lock or UnLock
                                        confirmLockToggle(video, holder.getAdapterPosition());
                                        break;
                                    case 1://Delete
                                        confirmDelete(video, holder.getAdapterPosition());
                                        break;
                                    case 2://Properties
                                        showProperties(video);
                                        break;
                                    case 3://Share
                                        shareVideo(video);
                                        break;
                                }
                            }
                        })
                        .show();
            }
        });

    }

    /**
     * Hands the original videoPath to ShareUtils with "Share Video" as the title.
     */
    private void shareVideo(VideoBean video) {
        ShareUtils.share(mContext, video.videoPath, "Share Video", null);
    }

    /**
     * Private videos are deleted from newPath and others from videoPath. The record is removed
     * through VideoBeanLoader before the file is deleted, and then the row is removed.
     */
    private void confirmDelete(final VideoBean video, final int position) {

        new MaterialDialog.Builder(mContext)
                .title("Delete video from device?")
                .content("Video  will be deleted permanently.")
                .positiveText("DELETE")
                .negativeText("CANCEL")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        File videoFile = null;
                        if (video.privateFile) {
                            videoFile = new File(video.newPath);
                        } else {
                            videoFile = new File(video.videoPath);
                        }

                        VideoBeanLoader.deleteVideo(video);

                        if (videoFile.exists()) {
                            videoFile.delete();
                        }
                        //remove
                        getData().remove(video);
                        //adapter
                        notifyItemRemoved(position);

                        // Other host activities get no count refresh.
                        if (mContext instanceof LocalVideoListActivity) {
                            ((LocalVideoListActivity) mContext).updateVideoCountText();
                        }
                    }
                }).show();

    }

    /**
     * The wording is chosen from privateFile: a private video is offered UNLOCK, any other video
     * LOCK. Both titles always say "1 Videos".
     */
    private void confirmLockToggle(final VideoBean video, final int position) {
        String title = "";
        String content = "";
        String positive = "";
        if (video.privateFile) {
            title = "UnLock 1 Videos?";
            content = "Videos will be moved to public.";
            positive = "UNLOCK";
        } else {
            title = "Lock 1 Videos?";
            content = "Videos will be protected in private folder. Only you can watch them.";
            positive = "LOCK";
        }

        new MaterialDialog.Builder(mContext)
                .title(title)
                .content(content)
                .positiveText(positive)
                .negativeText("CANCEL")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        // Without a password nothing is toggled; the lock screen opens with RESET
                        // true.
                        if (TextUtils.isEmpty(PreferenceUtils.getPassword())) {
                            ToastUtils.show("Please first set Private Folder password! ");
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("RESET", true);
                            ((BaseActivity) mContext).openActivityWithData(LockViewActivity.class, bundle);
                        } else {
                            // Private videos are unlocked and all others locked.
                            if (video.privateFile) {
                                FileUtils.unlockVideo(video);
                            } else {
                                FileUtils.lockVideo(video);
                            }
                            //remove
                            if (!keepOnChange) {
                                // With keepOnChange false the row is removed; otherwise it stays
                                // and is rebound from the bean at the captured position.
                                getData().remove(video);
                                //adapter
                                notifyItemRemoved(position);
                            } else {
                                notifyItemChanged(position);
                            }

                            if (mContext instanceof LocalVideoListActivity) {
                                ((LocalVideoListActivity) mContext).updateVideoCountText();
                            }
                        }
                    }
                }).show();

    }


    /**
     * Fills view_video_property from the bean and shows it in a dialog without an extra scroll
     * view.
     */
    public void showProperties(VideoBean videoBean) {


        View customView = mLayoutInflater.inflate(R.layout.view_video_property, null);

        ((TextView) customView.findViewById(R.id.tv_file_name)).setText(videoBean.videoName);

        TextView filePathText = (TextView) customView.findViewById(R.id.tv_file_path);

        if (videoBean.privateFile) {
            filePathText.setText("Private Folder");
        } else {
            // Shows the parent folder. For example, "/sdcard/Movies/a.mp4" gives "/sdcard/Movies".
            // The path must contain "/", because a missing one makes lastIndexOf return -1 and
            // substring throw.
            filePathText.setText(videoBean.videoPath.substring(0, videoBean.videoPath.lastIndexOf("/")));
        }


        ((TextView) customView.findViewById(R.id.tv_file_size)).setText(FileSizeFormatter.formatSize(videoBean.size));

        TextView createTimeText = (TextView) customView.findViewById(R.id.tv_file_createtime);
        // An updateTimes of 0 falls back to the stored updateTime text; otherwise the numeric time
        // is formatted.
        if (videoBean.updateTimes == 0) {
            createTimeText.setText(videoBean.updateTime);
        } else {
            createTimeText.setText(FileSizeFormatter.formatTime(videoBean.updateTimes));
        }
        ((TextView) customView.findViewById(R.id.tv_file_type)).setText(videoBean.mimeType);
        ((TextView) customView.findViewById(R.id.tv_file_duration)).setText(FileSizeFormatter.formatDuration(videoBean.duration / 1000));
        ((TextView) customView.findViewById(R.id.tv_file_resolution)).setText(videoBean.resolution);

        new MaterialDialog.Builder(mContext)
                .title("Properties")
                .customView(customView, false)
                .positiveText("OK")
                .show();

    }


}
