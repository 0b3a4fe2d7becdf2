/*
 * Inflates the settings layout and sends taps on its three rows to the pattern screen, the file
 * manager or About, through the host BaseActivity.
 */
package net.zenlavex.freemovie.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.zenlavex.freemovie.R;
import net.zenlavex.freemovie.activity.AboutActivity;
import net.zenlavex.freemovie.activity.BaseActivity;
import net.zenlavex.freemovie.activity.DirListActivity;
import net.zenlavex.freemovie.activity.LockViewActivity;

/**
 * The "Settings" tab: rows that open the private folder, the file manager and About.
 */
public class SettingFragment extends Fragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // All three rows share this fragment as their listener, and onClick tells them apart by
        // view id.
        view.findViewById(R.id.tv_private_folder).setOnClickListener(this);
        view.findViewById(R.id.tv_file_manager).setOnClickListener(this);
        view.findViewById(R.id.tv_about).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The host must be a BaseActivity, or this cast throws a ClassCastException.
        BaseActivity activity = (BaseActivity) getActivity();
        // Only the three ids registered in onCreateView arrive here. Any other id would match no
        // case and do nothing.
        switch (v.getId()) {
            case R.id.tv_private_folder:
                // The pattern screen opens the private folder once the pattern is drawn.
                activity.openActivity(LockViewActivity.class);
                break;
            case R.id.tv_file_manager:
                activity.openActivity(DirListActivity.class);
                break;
            case R.id.tv_about:
                activity.openActivity(AboutActivity.class);
                break;
        }
    }
}
