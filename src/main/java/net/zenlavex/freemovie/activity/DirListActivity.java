/*
 * Browses device storage. When isRootList is true, the list shows the primary external storage
 * directory and each existing extra storage path. Tapping a directory sets currentDir and lists
 * its children, while Back walks up with getParentFile until a storage root and then returns to
 * the root list. A tapped video opens VideoPlayActivity with a VideoBean; other files go to an
 * ACTION_VIEW intent. The popup menu creates files or folders in currentDir. Copy and cut are
 * recorded through showPasteBar into copiedFile and isCut, and pasteFile copies or moves on a
 * worker thread, posting the outcome to the UI thread.
 */
package net.zenlavex.freemovie.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.zenlavex.freemovie.R;
import net.zenlavex.freemovie.adapter.DirAdapter;
import net.zenlavex.freemovie.bean.DirFileBean;
import net.zenlavex.freemovie.bean.VideoBean;

import util.DensityUtils;
import util.FileUtils;
import util.ToastUtils;
import util.VideoBeanLoader;

public class DirListActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout backLayout;
    private TextView titleView;
    private RecyclerView dirList;
    private SwipeRefreshLayout swipeLayout;
    private DirAdapter dirAdapter;
    /*活动当前的目录*/
    private File currentDir = null;
    /**
     * While true, the list holds storage roots and currentDir is null, except before the first
     * directory is opened. Leaving a directory back to the roots sets both again.
     */
    public boolean isRootList = true;
    private TextView filePathView;
    private LinearLayout pastLayout;
    /**
     * The entry waiting to be pasted; null means nothing is pending and the paste icon does
     * nothing.
     */
    private DirFileBean copiedFile;
    /*进入目录前最后可见的位置*/
    private int scrollPosition;
    /*粘贴状态图标*/
    private View pastView;
    /**
     * Shown in place of the paste icon while a paste runs.
     */
    private View progressView;
    /*拷贝的文件的状态 true为剪切*/
    private boolean isCut;
    /*是否正在复制*/
    private boolean isPasting;
    private TextView pathNameView;
    /**
     * Built on the first showMenu call and reused afterwards.
     */
    private PopupMenu menuPopup;
    private LinearLayout menuLayout;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dir_list);
        initViews();
    }

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        backLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        dirList = (RecyclerView) findViewById(R.id.dir_rv_list);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        dirAdapter = new DirAdapter();
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        dirList.setLayoutManager(llm);
        // setEmptyView with a layout id inflates into the bound RecyclerView, so it follows
        // bindToRecyclerView.
        dirAdapter.bindToRecyclerView(dirList);
        dirAdapter.setEmptyView(R.layout.filelist_empty_view);
        //点击事件的监听
        dirAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DirFileBean fileInfo = dirAdapter.getItem(position);
                if(fileInfo.isDir){
                    currentDir = new File(fileInfo.path);
                    isRootList = false;
                    menuLayout.setVisibility(View.VISIBLE);
                    // Only one position is kept. After going two levels down and pressing Back
                    // twice, both restores use the position saved on the last entry.
                    scrollPosition = ((LinearLayoutManager) dirList.getLayoutManager()).findLastVisibleItemPosition();
                    pathNameView.setText(fileInfo.name);
                    refreshList();
                }else{
                    if(fileInfo.isVideo){
                        VideoBean video = VideoBeanLoader.loadVideo(fileInfo.path);
                        // When VideoBeanLoader returns null, the tap does nothing.
                        if(video != null){
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("DATA",video);
                            openActivityWithData(VideoPlayActivity.class,bundle);
                        }
                    }else{
                        // Non-video files go to another app chosen by the MIME type derived from
                        // the path; with no such app a toast says so.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile(new File(fileInfo.path)),FileUtils.getMimeType(fileInfo.path));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            ToastUtils.show("No app can open this file!");
                        }
                    }
                }
            }
        });

        /*列表添加Adapter*/
        dirList.setAdapter(dirAdapter);
        //下拉刷新
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
                // refreshList reads the directory synchronously, so the spinner is cleared right
                // after it returns.
                swipeLayout.setRefreshing(false);
            }
        });
        filePathView = (TextView) findViewById(R.id.tv_file_path);
        swipeLayout.setOnClickListener(this);
        findViewById(R.id.iv_past).setOnClickListener(this);
        findViewById(R.id.iv_cancel).setOnClickListener(this);
        pastLayout = (LinearLayout) findViewById(R.id.ll_past);
        pastView = findView(R.id.iv_past);
        progressView = findView(R.id.progress);
        pathNameView = findView(R.id.tv_path_name);
        menuLayout = (LinearLayout) findViewById(R.id.ll_menu);
        menuLayout.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back during a paste only hides the bar; the worker thread keeps running and still posts
        // its result.
        if(isPasting) {
            pastLayout.setVisibility(View.GONE);
        }
        if(isRootList){
            /*当前如果时根目录*/
            finish();
        }else{
            /*判断当前目录是否是根目录 是根目录则回溯到根目录*/
            if(currentDir.getPath().equals(Environment.getExternalStorageDirectory().getPath())
                    || FileUtils.getExternalStoragePaths().contains(currentDir.getPath())){
                // Reaching a storage root (the primary storage or any listed extra path) returns
                // to the root list. This also drops the pending copy, resets isCut and hides the
                // menu, since there is no directory to paste or create into.
                isRootList = true;
                currentDir = null;
                pastLayout.setVisibility(View.GONE);
                copiedFile = null;
                isCut = false;
                menuLayout.setVisibility(View.GONE);
            }else{
                // Goes up one level. Example: /storage/emulated/0/Movies/A becomes
                // /storage/emulated/0/Movies, labelled "Movies".
                currentDir = currentDir.getParentFile();
                pathNameView.setText(currentDir.getName());
            }
            refreshList();
            /*保持原来的位置*/
            if(!isRootList && dirAdapter.getItemCount() >= scrollPosition){
                dirList.scrollToPosition(scrollPosition);
            }
        }
    }

    private void refreshList() {
        if(isRootList){
            File internal = Environment.getExternalStorageDirectory();
            List<DirFileBean> fileInfoList = new ArrayList<>();
            // The primary storage comes first; createDirFileBean names it "Internal".
            fileInfoList.add(createDirFileBean(internal));
            for(String path : FileUtils.getExternalStoragePaths()){
                File external = new File(path);
                // Listed extra paths that are missing or not directories are skipped.
                if(external.exists() && external.isDirectory()){
                    DirFileBean fileBean = createDirFileBean(external);
                    fileInfoList.add(fileBean);
                }
            }

            dirAdapter.setNewData(fileInfoList);
            filePathView.setText("");
            filePathView.setVisibility(View.GONE);
            titleView.setText("Directories");

            LinearLayout.LayoutParams titleLPs = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            // The title's top margin is 15dp at the root and 7dp inside a directory, where the
            // path line is also shown.
            titleLPs.setMargins(0, DensityUtils.dp2px(this,15),0,0);
        }else{
            List<DirFileBean> fileBeanList = new ArrayList<>();
            // When currentDir is null or not a directory, the list and title keep their previous
            // contents. An unreadable directory, for which listFiles returns null, gives an empty
            // list in the order listFiles returns.
            if(currentDir != null && currentDir.isDirectory()){
                File[] files = currentDir.listFiles();
                if(files != null){
                    for(File file : files){
                        fileBeanList.add(createDirFileBean(file));
                    }
                }
                filePathView.setText(currentDir.getPath());
                filePathView.setVisibility(View.VISIBLE);
                // Matches the "Internal" name given to the same directory in the root list.
                if(currentDir.getPath().equals(Environment.getExternalStorageDirectory().getPath())){
                    titleView.setText("Internal");
                }else{
                    titleView.setText(currentDir.getName());
                }
                LinearLayout.LayoutParams titleLPs;
                titleLPs = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                titleLPs.setMargins(0, DensityUtils.dp2px(this,7),0,0);
                dirAdapter.setNewData(fileBeanList);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_back:
                // The on-screen back row walks up like hardware Back instead of closing the
                // screen.
                onBackPressed();
                break;
            case R.id.ll_menu:
                showMenu();
                break;
            case R.id.iv_cancel:
                // Only copiedFile is cleared; isCut keeps its value until the next showPasteBar.
                copiedFile = null;
                pastLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_past:
                pasteFile();
                break;
        }
    }

    /**
     * 文件夹中功能菜单
     */
    private void showMenu() {
        if(menuPopup == null){
            // Anchored to the menu row, which is visible only inside a directory.
            menuPopup = new PopupMenu(this,findView(R.id.ll_menu));
            menuPopup.getMenuInflater().inflate(R.menu.dir_menu,menuPopup.getMenu());
            menuPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch(menuItem.getItemId()){
                        case R.id.add_file:
                            // add_file passes false, which creates a file; add_folder passes true,
                            // which creates a folder.
                            showCreateDialog(false);
                            break;
                        case R.id.add_folder:
                            showCreateDialog(true);
                            break;
                    }
                    // Returns true for every item, so each click counts as handled.
                    return true;
                }
            });
        }
        menuPopup.show();
    }

    /**
     * 新建文件
     * @param isFolder true新建文件夹 false新建文件
     */
    private void showCreateDialog(final boolean isFolder) {
        String title = isFolder ? "Create New Folder" : "Create New File";
        String hint = isFolder ? "Input Folder Name" : "Input File Name";
        new MaterialDialog.Builder(this)
                .title(title)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(hint,"",new MaterialDialog.InputCallback(){

                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Empty input does nothing. Invalid names, names already present in
                        // currentDir and a failed create only show a toast.
                        if(!TextUtils.isEmpty(input)){
                            if(!FileUtils.isValidFileName(input.toString())){
                                ToastUtils.show("File name is inValid!");
                            }else{
                                // The menu row is shown only after entering a directory and hidden
                                // on return to the root, so currentDir is set whenever this dialog
                                // can appear.
                                File file = new File(currentDir.getPath(), input.toString());
                                if(file.exists()){
                                    ToastUtils.show("File already exists!");
                                }else{
                                    boolean created = false;
                                    if(isFolder){
                                        created = file.mkdir();
                                    }else{
                                        try {
                                            created = file.createNewFile();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if(created){
                                        // The new entry is inserted at the top and scrolled into
                                        // view instead of re-reading the directory. The next
                                        // refreshList puts it back in listFiles order.
                                        dirAdapter.addData(0,createDirFileBean(file));
                                        dirList.scrollToPosition(0);
                                    }else{
                                        ToastUtils.show("Create Failed!");
                                    }
                                }
                            }
                        }
                    }
                }).show();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, the first start included, so changes made while the screen was
        // hidden appear.
        refreshList();
    }

    /**
     * 设置拷贝那个文件位置
     */
    public void showPasteBar(DirFileBean fileBean,boolean cutMode){
        // Only records the source and mode and shows the paste icon; nothing is copied until
        // pasteFile.
        pastView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        pastLayout.setVisibility(View.VISIBLE);
        copiedFile = fileBean;
        isCut = cutMode;
        pathNameView.setText("");
    }

    /**
     * 生成fileinfo
     */
    private DirFileBean createDirFileBean(File file){
        DirFileBean fileInfo = new DirFileBean();
        fileInfo.path = file.getPath();
        if(file.isDirectory()){
            File[] children = file.listFiles();
            // childSize is the number of direct entries, or 0 when the folder can't be read.
            // Example: a folder with 3 entries gets childSize 3.
            fileInfo.childSize = children != null ? children.length : 0;
            fileInfo.isDir = true;
        }else{
            fileInfo.size = file.length();
            if(FileUtils.isVideoFile(file)){
                fileInfo.isVideo = true;
                // Each video file is passed to scanVideoFile every time it is listed.
                FileUtils.scanVideoFile(this,file);
            }
            fileInfo.isDir = false;
        }

        if(Environment.getExternalStorageDirectory().getPath().equals(fileInfo.path)){
            fileInfo.name = "Internal";
        }else{
            fileInfo.name = file.getName();
        }
        fileInfo.lastModifyTime = file.lastModified();
        return fileInfo;
    }

    /**
     * 粘贴文件
     */
    private void pasteFile() {
        if(copiedFile != null){
            final File source = new File(copiedFile.path);
            // Nothing happens if the source no longer exists or already sits in currentDir, so
            // pasting into the same folder is a no-op.
            if(source.exists() && !source.getParent().equals(currentDir.getPath())){
                pastView.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                // The thread works on what is chosen now: Back or cancel may change these fields.
                final String path = currentDir.getPath();
                final DirFileBean copied = copiedFile;
                final boolean cut = isCut;
                //创建新的线程
                Thread pastThread = new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        // isPasting is set from the worker thread; onBackPressed reads it to
                        // decide whether to hide the bar.
                        isPasting = true;
                        boolean isDirSource = source.isDirectory();
                        boolean success = isDirSource ? FileUtils.copyDirectory(source.getPath(),path,cut) :
                                FileUtils.copyFile(source.getPath(),path,cut);
                        if(success){
                            final DirFileBean newBean = new DirFileBean();
                            // The path is the target directory plus the source name. Example:
                            // /sdcard/a.mp4 pasted into /sdcard/Movies gives /sdcard/Movies/a.mp4.
                            newBean.path = path + File.separator + source.getName();
                            // Size, counts, flags, name and time come from the entry recorded at
                            // copy time, not from the new file on disk.
                            newBean.size = copied.size;
                            newBean.childSize = copied.childSize;
                            newBean.isDir = copied.isDir;
                            newBean.isVideo = copied.isVideo;
                            newBean.name = copied.name;
                            newBean.lastModifyTime = copied.lastModifyTime;
                            // Cleared only on success, so a failed paste keeps the source for a
                            // retry.
                            copiedFile = null;
                            isPasting = false;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The entry is appended only if the user is still in the
                                    // target directory. Otherwise the bar just hides, and the file
                                    // appears on the next refresh of that directory.
                                    if(currentDir != null && currentDir.getPath().equals(path)){
                                        dirAdapter.addData(newBean);
                                        ToastUtils.show("Past Success!");
                                    }
                                    pastLayout.setVisibility(View.GONE);
                                }
                            });
                        }else{
                            // A failed copy or move puts the paste icon back, so it can be tried
                            // again or cancelled.
                            isPasting = false;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pastView.setVisibility(View.VISIBLE);
                                    progressView.setVisibility(View.GONE);
                                    ToastUtils.show("Past Failed!");
                                }
                            });
                        }
                    }
                };
                pastThread.start();
            }
        }
    }

}
