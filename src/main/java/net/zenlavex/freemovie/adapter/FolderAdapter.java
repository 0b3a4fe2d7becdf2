/*
 * Shows video folders (FolderBean) as rows with a video count and name, and a menu to lock or
 * delete all of a folder's videos. An edit mode swaps each row's action button for a checkbox, and
 * checkbox changes are reported to an optional OnVideoCheckListener. Leaving edit mode clears
 * every folder's check flag. Locking needs a stored private-folder password; without one,
 * LockViewActivity is opened with RESET true instead. Both actions remove the folder's row after
 * processing its videos.
 */
package net.zenlavex.freemovie.adapter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.util.ArrayList;

import net.zenlavex.freemovie.R;
import net.zenlavex.freemovie.activity.BaseActivity;
import net.zenlavex.freemovie.activity.LockViewActivity;
import net.zenlavex.freemovie.bean.FolderBean;
import net.zenlavex.freemovie.bean.VideoBean;

import listener.OnVideoCheckListener;

import util.FileUtils;
import util.PreferenceUtils;
import util.ToastUtils;
import util.VideoBeanLoader;

/**
 * Starts in normal mode, because editMode defaults to false.
 */
public class FolderAdapter extends BaseQuickAdapter<FolderBean, BaseViewHolder> {

    private boolean editMode;
    /**
     * May be null; check changes are then ignored.
     */
    private OnVideoCheckListener listener;

    public void setListener(OnVideoCheckListener listener) {
        this.listener = listener;
    }


    public FolderAdapter() {
        // An empty ArrayList is given up front so getData() is usable before any folders are set.
        super(R.layout.item_folder, new ArrayList<FolderBean>());
    }

    /**
     * Turning edit mode off clears the check flag on every folder, while turning it on keeps
     * existing flags. Either way all rows are rebound so the checkbox and action button swap
     * visibility.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!this.editMode) {
            for (FolderBean folderBean : getData()) {
                folderBean.check = false;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, FolderBean item) {

        bindItem(helper, item);

    }

    protected void bindItem(final BaseViewHolder holder, final FolderBean folder) {

        /***************** Video Count ********************/
        int videoCount = folder.videos.size();
        // The count is converted to a String because an int argument would be taken as a string
        // resource id by setText.
        holder.setText(R.id.tv_video_number, String.valueOf(videoCount));

        /***************** File Name ********************/
        holder.setText(R.id.tv_folder_name, folder.name);

        /***************** Edit Mode and Normal Mode ********************/
        holder.setVisible(R.id.ll_action, !editMode);
        // The action button and the checkbox are never visible together.
        holder.setVisible(R.id.checkbox, editMode);
        // The check state is restored from the bean on every bind, since rows are recycled. The
        // previous folder's listener is cleared first, so restoring the state reports nothing.
        holder.setOnCheckedChangeListener(R.id.checkbox, null);
        holder.setChecked(R.id.checkbox, folder.check);
        // Only the listener is told about the change, with this row's folder and the new state.
        holder.setOnCheckedChangeListener(R.id.checkbox, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) {
                    listener.onVideoChecked(folder, isChecked);
                }
            }
        });

        /***************** Item Action ********************/
        holder.getView(R.id.ll_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 of folder_item_menu locks and index 1 deletes; any other index does
                // nothing.
                new MaterialDialog.Builder(mContext)
                        .title(folder.name)
                        .items(R.array.folder_item_menu)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                switch (which) {
                                    case 0://Lock
                                        confirmLock(folder, holder.getAdapterPosition());
                                        break;
                                    case 1://Delete
                                        confirmDelete(folder, holder.getAdapterPosition());
                                        break;
                                }
                            }
                        })
                        .show();
            }
        });

    }


    /**
     * The title counts the folder's videos. For example, 3 gives "Delete 3 Videos?", while 1 or 0
     * give the singular "Video?".
     */
    public void confirmDelete(final FolderBean folder, final int position) {

        int videoCount = folder.videos.size();

        String title = "";

        if (videoCount > 1) {
            title = "Delete " + videoCount + " Videos?";
        } else {
            title = "Delete " + videoCount + " Video?";
        }

        new MaterialDialog.Builder(mContext)
                .title(title)
                .content("Video in folder will be deleted permanently.")
                .positiveText("DELETE")
                .negativeText("CANCEL")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // For each video the File is built first, then the stored record is
                        // removed through VideoBeanLoader, then the file is deleted if it is still
                        // present. After the loop the whole folder row is removed.
                        for (VideoBean videoBean : folder.videos) {
                            File videoFile = new File(videoBean.videoPath);
                            VideoBeanLoader.deleteVideo(videoBean);
                            if (videoFile.exists()) {
                                videoFile.delete();
                            }
                        }
                        //remove
                        getData().remove(folder);
                        //adapter
                        notifyItemRemoved(position);
                    }
                }).show();

    }


    /**
     * Builds the same count-based title as confirmDelete, for example "Lock 2 Videos?".
     */
    private void confirmLock(final FolderBean folder, final int position) {

        int videoCount = folder.videos.size();

        String title = "";

        if (videoCount > 1) {
            title = "Lock " + videoCount + " Videos?";
        } else {
            title = "Lock " + videoCount + " Video?";
        }

        new MaterialDialog.Builder(mContext)
                .title(title)
                .content("Videos will be protected in private folder. Only you can watch them.")
                .positiveText("LOCK")
                .negativeText("CANCEL")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        // With no password set, the folder stays in the list and the user is sent
                        // to set one; Lock must be chosen again afterwards.
                        if (TextUtils.isEmpty(PreferenceUtils.getPassword())) {
                            ToastUtils.show("Please first set Private Folder password! ");
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("RESET", true);
                            ((BaseActivity) mContext).openActivityWithData(LockViewActivity.class, bundle);
                        } else {
                            // Every video in the folder goes through FileUtils.lockVideo before
                            // the row is removed.
                            for (VideoBean videoBean : folder.videos) {
                                FileUtils.lockVideo(videoBean);
                            }
                            //remove
                            getData().remove(folder);
                            //adapter
                            notifyItemRemoved(position);
                        }

                    }
                }).show();

    }


}
