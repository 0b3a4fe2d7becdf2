/*
 * Shows the videos of one folder, or of the private folder, and lets the user select some to lock
 * or unlock, delete or inspect. initViews reads PRIVATE_FOLDER from intentData and fills the
 * VideoAdapter either from the passed FolderBean or from VideoBeanLoader.loadPrivateVideos.
 * onClick switches between normal mode and choice mode by swapping the layouts and the adapter's
 * item click listener. The adapter reports check changes through onVideoChecked into
 * selectedVideos, which the info, hide and delete actions read. Lock and delete clear that list
 * when they finish, and updateVideoCountText then recomputes the summary from whatever data
 * remains.
 */
package net.zenlavex.freemovie.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.zenlavex.freemovie.R;
import net.zenlavex.freemovie.adapter.VideoAdapter;
import net.zenlavex.freemovie.bean.FolderBean;
import net.zenlavex.freemovie.bean.VideoBean;

import listener.OnVideoCheckListener;

import util.DensityUtils;
import util.FileSizeFormatter;
import util.FileUtils;
import util.PreferenceUtils;
import util.ToastUtils;
import util.VideoBeanLoader;

public class LocalVideoListActivity extends BaseActivity implements View.OnClickListener, OnVideoCheckListener<VideoBean> {
    private RecyclerView videoList;
    /**
     * Set once in initViews and never changed afterwards; it picks the data source, lock versus
     * unlock, which path gets deleted and whether the popup offers the password item.
     */
    private boolean privateMode;
    private VideoAdapter videoAdapter;
    private RelativeLayout normalModeLayout;
    private RelativeLayout choiceModeLayout;
    private LinearLayout exitChoiceModeLayout;
    private TextView selectNumberText;
    private TextView videosDesText;
    private PopupWindow popupMenu;
    private View menuAnchor;
    /**
     * The only selection state: onVideoChecked adds and removes entries, and lock, delete and
     * leaving choice mode clear it. It holds the same VideoBean objects as the adapter data, so
     * removing by object from getData() works.
     */
    private List<VideoBean> selectedVideos = new ArrayList<VideoBean>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        // initViews looks views up by id, so it has to run after setContentView.
        initViews();
    }

    /**
     * The popup is built once on the first call and then reused, so privateMode as read in
     * initViews decides for good whether the password item shows. The height is 100dp with
     * that item and 50dp without it; the sort item is always hidden.
     */
    private void showPopupMenu() {
        if (popupMenu == null) {
            popupMenu = new PopupWindow(this);
            popupMenu.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupMenu.setFocusable(true);
            popupMenu.setTouchable(true);
            popupMenu.setOutsideTouchable(true);
            popupMenu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = layoutInflater.inflate(R.layout.pop_vodeolist_menu, null);
            View selectItem = contentView.findViewById(R.id.ll_select);
            selectItem.setOnClickListener(this);
            View modifyPwd = contentView.findViewById(R.id.ll_modify_pwd);
            if (privateMode) {
                modifyPwd.setVisibility(View.VISIBLE);
                modifyPwd.setOnClickListener(this);
                popupMenu.setHeight(DensityUtils.dp2px(this, 100.0F));
            } else {
                popupMenu.setHeight(DensityUtils.dp2px(this, 50.0F));
            }
            View sortItem = contentView.findViewById(R.id.ll_sort);
            sortItem.setVisibility(View.GONE);
            popupMenu.setContentView(contentView);
            popupMenu.setWidth(DensityUtils.dp2px(this, 200.0F));
        }
        // The offsets are relative to the anchor's lower-left corner: 170dp to the left, and up by
        // the title height.
        popupMenu.showAsDropDown(menuAnchor, -DensityUtils.dp2px(this, 170.0F), (int) -getResources().getDimension(R.dimen.title_height));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_menu:
                showPopupMenu();
                break;
            // Leaving choice mode resets the selection and the counter text by hand, because
            // onVideoChecked is the only other place that updates them.
            case R.id.ll_dis_lockmode:
                videoAdapter.setEditMode(false);
                selectedVideos.clear();
                selectNumberText.setText("0 Selected");
                choiceModeLayout.setVisibility(View.GONE);
                normalModeLayout.setVisibility(View.VISIBLE);
                //add open video event again
                videoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Bundle data = new Bundle();
                        data.putParcelable("DATA", (VideoBean) adapter.getItem(position));
                        openActivityWithData(VideoPlayActivity.class, data);
                    }
                });
                break;
            case R.id.ll_info:
                // With nothing selected nothing happens. One video uses the adapter's own
                // properties view, and two or more get the summed dialog from showVideoProperties.
                if (selectedVideos.size() > 0) {
                    if (selectedVideos.size() == 1) {
                        videoAdapter.showProperties(selectedVideos.get(0));
                    } else {
                        showVideoProperties();
                    }
                }
                break;
            case R.id.ll_hide:
                lockOrUnlockVideos();
                break;
            case R.id.ll_delete:
                deleteSelectedVideos();
                break;
            // Entering choice mode makes a tap toggle the checkbox in the tapped row instead of
            // opening the player.
            case R.id.ll_select:
                popupMenu.dismiss();
                videoAdapter.setEditMode(true);
                choiceModeLayout.setVisibility(View.VISIBLE);
                normalModeLayout.setVisibility(View.GONE);
                videoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
                        checkBox.setChecked(!checkBox.isChecked());
                    }
                });
                break;
            // RESET true makes LockViewActivity set a new pattern and then simply finish,
            // returning here.
            case R.id.ll_modify_pwd:
                popupMenu.dismiss();
                Bundle data = new Bundle();
                data.putBoolean("RESET", true);
                openActivityWithData(LockViewActivity.class, data);
                break;
            // The sort item is made GONE in showPopupMenu, so this case only dismisses the popup.
            case R.id.ll_sort:
                popupMenu.dismiss();
                break;
        }
    }

    /**
     * Sums the sizes of the selected videos; for example, three videos of 100, 200 and 300 bytes
     * show "3 videos" and the formatted 600 bytes.
     */
    private void showVideoProperties() {
        View view = this.getLayoutInflater().inflate(R.layout.view_videos_property, null);
        TextView fileNumberText = (TextView) view.findViewById(R.id.tv_file_number);
        TextView fileSizeText = (TextView) view.findViewById(R.id.tv_file_size);

        fileNumberText.setText(selectedVideos.size() + " videos");

        long totalSize = 0;
        for (VideoBean videoBean : selectedVideos) {
            totalSize += videoBean.size;
        }
        fileSizeText.setText(FileSizeFormatter.formatSize(totalSize));

        new MaterialDialog.Builder(this)
                .title("Properties")
                .customView(view, false)
                .positiveText("OK")
                .show();

    }

    /**
     * The dialog wording depends on privateMode and the count: 1 gives "Lock 1 Video?", 3 gives
     * "Lock 3 Videos?", and the unlock variants behave the same way. The confirm callback works on
     * selectedVideos as it stands when the button is pressed.
     */
    private void lockOrUnlockVideos() {
        int videoCount = selectedVideos.size();
        if (videoCount > 0) {
            String title;
            String des;
            String positive;
            if (privateMode) {
                title = videoCount > 1 ? "UnLock " + videoCount + " Videos?" : "UnLock " + videoCount + " Video?";
                des = "Videos will be moved to public.";
                positive = "UNLOCK";
            } else {
                title = videoCount > 1 ? "Lock " + videoCount + " Videos?" : "Lock " + videoCount + " Video?";
                des = "Videos will be protected in private folder. Only you can watch them.";
                positive = "LOCK";
            }
            new MaterialDialog.Builder(this)
                    .title(title)
                    .content(des)
                    .positiveText(positive)
                    .negativeText("CANCEL")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            //检查是否有创建过账号密码,没有就先创建
                            if (TextUtils.isEmpty(PreferenceUtils.getPassword())) {
                                ToastUtils.show("Please first set Private Folder password! ");
                                Bundle data = new Bundle();
                                data.putBoolean("RESET", true);
                                openActivityWithData(LockViewActivity.class, data);
                            } else {
                                for (VideoBean videoBean : selectedVideos) {
                                    if (privateMode) {
                                        FileUtils.unlockVideo(videoBean);
                                    } else {
                                        FileUtils.lockVideo(videoBean);
                                    }
                                    // Each moved video is removed from the adapter's backing list
                                    // one at a time. The single notifyDataSetChanged after the
                                    // loop redraws everything at once.
                                    videoAdapter.getData().remove(videoBean);
                                }
                                selectedVideos.clear();
                                selectNumberText.setText("0 Selected");
                                videoAdapter.notifyDataSetChanged();
                                // Recomputes the count and total size from the remaining adapter
                                // data, so it must come after the removals.
                                updateVideoCountText();
                            }
                        }
                    })
                    .show();
        }
    }

    /**
     * Asks before deleting, then removes each selected video from the list. In private mode it
     * targets the file at newPath and also drops the record through VideoBeanLoader.deleteVideo;
     * otherwise it targets the file at videoPath.
     */
    private void deleteSelectedVideos() {
        int videoCount = selectedVideos.size();
        if (videoCount > 0) {
            String title = videoCount > 1 ? "Delete " + videoCount + " Videos?" : "Delete " + videoCount + " Video?";
            new MaterialDialog.Builder(this)
                    .title(title)
                    .content("Video in folder will be deleted permanently.")
                    .positiveText("DELETE")
                    .negativeText("CANCEL")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            for (VideoBean videoBean : selectedVideos) {
                                videoAdapter.getData().remove(videoBean);
                                File deleteFile;
                                if (privateMode) {
                                    deleteFile = new File(videoBean.newPath);
                                    VideoBeanLoader.deleteVideo(videoBean);
                                } else {
                                    deleteFile = new File(videoBean.videoPath);
                                }
                                // A file that is already gone is skipped; the entry still leaves
                                // the list.
                                if (deleteFile.exists()) {
                                    deleteFile.delete();
                                }
                            }
                            selectedVideos.clear();
                            selectNumberText.setText("0 Selected");
                            videoAdapter.notifyDataSetChanged();
                            updateVideoCountText();
                        }
                    })
                    .show();
        }
    }

    /**
     * Needs intentData from the base class, and in public mode also a FolderBean under "DATA". The
     * adapter and videosDesText must both be set before the final updateVideoCountText, which
     * reads them.
     */
    public void initViews() {
        normalModeLayout = (RelativeLayout) findViewById(R.id.rl_normal_mode);
        normalModeLayout.setOnClickListener(this);
        exitChoiceModeLayout = (LinearLayout) findViewById(R.id.ll_dis_lockmode);
        exitChoiceModeLayout.setOnClickListener(this);
        choiceModeLayout = (RelativeLayout) findViewById(R.id.rl_choice_mode);
        choiceModeLayout.setOnClickListener(this);
        menuAnchor = findView(R.id.ll_menu);
        findViewById(R.id.ll_menu).setOnClickListener(this);
        findViewById(R.id.ll_delete).setOnClickListener(this);
        findViewById(R.id.ll_hide).setOnClickListener(this);
        findViewById(R.id.ll_info).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        videoList = findView(R.id.video_rv_list);
        TextView nameText = findView(R.id.tv_title);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        videoList.setLayoutManager(layoutManager);
        // Bundle.getBoolean returns false for a missing key, so public mode is the default.
        privateMode = intentData.getBoolean("PRIVATE_FOLDER");
        videoAdapter = new VideoAdapter();
        videoAdapter.setListener(this);
        videoList.setAdapter(videoAdapter);
        if (!privateMode) {
            FolderBean folderBean = intentData.getParcelable("DATA");
            // The folder's own video list becomes the adapter's backing list, which the lock and
            // delete actions later remove from.
            videoAdapter.setNewData(folderBean.videos);
            nameText.setText(folderBean.name);
        } else {
            nameText.setText("Private Folder");
            List<VideoBean> protectVideoList = VideoBeanLoader.loadPrivateVideos();
            videoAdapter.setNewData(protectVideoList);
        }
        videosDesText = findView(R.id.tv_videos_des);
        // The default tap passes the tapped VideoBean under "DATA", the key
        // VideoPlayActivity.playFromIntent reads from its intentData bundle.
        videoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle data = new Bundle();
                data.putParcelable("DATA", (VideoBean) adapter.getItem(position));
                openActivityWithData(VideoPlayActivity.class, data);
            }
        });
        selectNumberText = (TextView) findViewById(R.id.tv_select_number);
        updateVideoCountText();
    }

    /**
     * The label is "VIDEO" for zero or one item and " VIDEOS" otherwise. The leading space gives
     * "2  VIDEOS" before the size, while one item reads "1 VIDEO" followed by the size.
     */
    public void updateVideoCountText() {
        long totalSize = 0L;
        for (VideoBean videoBean : videoAdapter.getData()) {
            totalSize += videoBean.size;
        }
        String text = videoAdapter.getItemCount() > 1 ? " VIDEOS" : "VIDEO";
        videosDesText.setText(videoAdapter.getItemCount() + " " + text + "   " + FileSizeFormatter.formatSize(totalSize));
    }

    /**
     * Called through the listener registered in initViews. It mirrors the flag onto the bean and
     * keeps selectedVideos and the counter in step.
     */
    @Override
    public void onVideoChecked(VideoBean item, boolean check) {
        item.check = check;
        if (check) {
            selectedVideos.add(item);
        } else if (selectedVideos.contains(item)) {
            selectedVideos.remove(item);
        }
        selectNumberText.setText(selectedVideos.size() + " Selected");
    }
}
