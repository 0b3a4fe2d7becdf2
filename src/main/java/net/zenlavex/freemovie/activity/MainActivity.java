/*
 * Main screen with two tabs, local videos and settings, registered through the BaseTabsActivity
 * hooks for layout, tab text color and tab setup. The back key goes to the fragments first; if
 * none of them handles it, the task moves to the background instead of the activity finishing.
 */
package net.zenlavex.freemovie.activity;

import android.content.Intent;
import android.os.Bundle;

import net.zenlavex.freemovie.R;
import net.zenlavex.freemovie.fragment.LocalVideoFragment;
import net.zenlavex.freemovie.fragment.SettingFragment;

import util.FragmentUtils;

public class MainActivity extends BaseTabsActivity {


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected int getTabTextColor() {
        return R.color.color_bottom_tab_selector;
    }

    @Override
    protected void setupTabs() {
        setTabDivider(null);
        addTab(LocalVideoFragment.class, "Local Videos", R.drawable.tab_local_videos_icon);
        addTab(SettingFragment.class, "Settings", R.drawable.tab_setting_icon);
    }

    @Override
    public void onBackPressed() {
        if (!FragmentUtils.handleBackPressed(getSupportFragmentManager())) {
            // moveTaskToBack(true) keeps the activity alive in the background instead of
            // destroying it.
            moveTaskToBack(true);
        }
    }
}
