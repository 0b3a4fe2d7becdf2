/*
 * Shows the video folders in a list and opens a folder's video list or the search screen on a tap.
 * The host activity must be a BaseActivity, because both click paths cast to it. The adapter is
 * made in onCreateView and refilled from VideoBeanLoader.loadVideoFolders in every onResume, so
 * returning from another screen shows the current folders.
 */
package net.zenlavex.freemovie.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.zenlavex.freemovie.R;
import net.zenlavex.freemovie.activity.BaseActivity;
import net.zenlavex.freemovie.activity.LocalVideoListActivity;
import net.zenlavex.freemovie.activity.SearchLocalVideoActivity;
import net.zenlavex.freemovie.adapter.FolderAdapter;

import util.VideoBeanLoader;

/**
 * The "Local Videos" tab: the folders on storage that hold videos. The list is read again each
 * time the tab shows.
 */
public class LocalVideoFragment extends Fragment implements View.OnClickListener {
    private FolderAdapter folderAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_video, container, false);
        view.findViewById(R.id.tv_search).setOnClickListener(this);
        RecyclerView folderList = (RecyclerView) view.findViewById(R.id.folder_rv_list);
        folderList.setLayoutManager(new LinearLayoutManager(getActivity()));
        folderAdapter = new FolderAdapter();
        folderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle data = new Bundle();
                // The tapped FolderBean goes as a Parcelable under the key "DATA", and the opened
                // screen must read that same key.
                data.putParcelable("DATA", folderAdapter.getItem(position));
                ((BaseActivity) getActivity()).openActivityWithData(LocalVideoListActivity.class, data);
            }
        });
        folderList.setAdapter(folderAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, after onCreateView has made folderAdapter, so the list follows any
        // change made while another screen was on top.
        folderAdapter.setNewData(VideoBeanLoader.loadVideoFolders());
    }

    @Override
    public void onClick(View v) {
        ((BaseActivity) getActivity()).openActivity(SearchLocalVideoActivity.class);
    }
}
