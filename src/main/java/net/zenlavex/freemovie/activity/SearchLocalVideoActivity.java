/*
 * Search screen for local videos. A keyword from CommonSearchUserView is looked up with
 * VideoBeanLoader.searchVideos. Each hit is kept only if its file still exists, and records whose
 * file is gone are deleted from the loader. The results replace the adapter data, and a tap opens
 * VideoPlayActivity with the VideoBean under "DATA".
 */
package net.zenlavex.freemovie.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.zenlavex.freemovie.R;
import net.zenlavex.freemovie.adapter.VideoAdapter;
import net.zenlavex.freemovie.bean.VideoBean;
import net.zenlavex.freemovie.view.CommonSearchUserView;

import util.VideoBeanLoader;

public class SearchLocalVideoActivity extends BaseActivity {
    private CommonSearchUserView searchView;
    private RecyclerView videoList;
    private VideoAdapter adapter;
    private MaterialDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_video);
        searchView = findView(R.id.search_view);
        videoList = findView(R.id.video_rv_list);
        findViewById(R.id.ll_back).setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        videoList.setLayoutManager(layoutManager);
        adapter = new VideoAdapter();
        adapter.setKeepOnChange(true);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle data = new Bundle();
                data.putParcelable("DATA", (VideoBean) adapter.getItem(position));
                openActivityWithData(VideoPlayActivity.class, data);
            }
        });
        videoList.setAdapter(adapter);
        searchView.setSearchListener(new CommonSearchUserView.SearchListener() {
            @Override
            public void onSearch(String keyword) {
                searchView.setEmptyViewState(false);
                hideKeyboard();
                // Built on the first search and reused after that. searchVideos dismisses it at
                // the end, so it must exist before searchVideos runs.
                if (loadingDialog == null) {
                    loadingDialog = new MaterialDialog.Builder(SearchLocalVideoActivity.this)
                            .title("Search video")
                            .content("Searching, please wait...")
                            .progress(true, 0)
                            .build();
                }
                // The loader returns the list directly, so the search runs on the thread that
                // handles the search callback.
                searchVideos(keyword);
            }

            @Override
            public void onSearchCleared() {
                searchView.setEmptyViewState(false);
                // Clearing the keyword empties the list.
                adapter.setNewData(new ArrayList<VideoBean>());
            }
        });
    }

    private void searchVideos(String keyword) {
        List<VideoBean> videos = VideoBeanLoader.searchVideos(keyword);
        List<VideoBean> validVideos = new ArrayList<>();
        // Only a null result turns on the empty view; an empty list just shows no rows.
        if (videos != null) {
            for (VideoBean videoBean : videos) {
                File videoFile;
                // Private videos are checked at newPath and public ones at videoPath, the same
                // paths LocalVideoListActivity deletes.
                if (videoBean.privateFile) {
                    videoFile = new File(videoBean.newPath);
                } else {
                    videoFile = new File(videoBean.videoPath);
                }
                if (videoFile.exists()) {
                    validVideos.add(videoBean);
                } else {
                    // A record whose file is missing is removed from the loader, so later searches
                    // no longer return it.
                    VideoBeanLoader.deleteVideo(videoBean);
                }
            }
        } else {
            searchView.setEmptyViewState(true);
        }
        adapter.setNewData(validVideos);
        // Depends on onSearch having built loadingDialog before this call.
        loadingDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }
}
