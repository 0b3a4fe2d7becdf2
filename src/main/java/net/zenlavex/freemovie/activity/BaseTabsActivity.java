/*
 * Tabs are fragments hosted in a FragmentTabHost. onCreate inflates the subclass layout, sets up
 * the host with the support fragment manager and android.R.id.tabcontent, and then calls
 * setupTabs. The change listener is registered only after that, so tab changes made while tabs are
 * being added never reach onTabChanged.
 */
package net.zenlavex.freemovie.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import net.zenlavex.freemovie.R;
import android.support.v4.app.FragmentTabHost;

/**
 * Base for tabbed screens. Subclasses return their layout id from getLayoutId, and that layout
 * must hold a FragmentTabHost with id android.R.id.tabhost. Tabs are added in setupTabs.
 */
public abstract class BaseTabsActivity extends BaseActivity implements TabHost.OnTabChangeListener {

    protected FragmentTabHost tabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // The host must be set up before addTab. Because of that, addTab should be called only
        // from setupTabs or later, when tabHost is no longer null.
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        setupTabs();
        tabHost.setOnTabChangedListener(this);
    }

    /**
     * A colour state list resource is returned and resolved with getColorStateList, so the label
     * colour follows the tab's selected state.
     */
    protected int getTabTextColor() {
        return R.color.tab_bottom_selector;
    }

    public void addTab(Class<? extends Fragment> cls, String label, int iconResource) {
        // The tab tag is the fragment class name, so adding the same class twice gives two tabs
        // with the same tag.
        tabHost.addTab(tabHost.newTabSpec(cls.getName()).setIndicator(createTabView(label, iconResource)), cls, null);
    }

    private View createTabView(String text, int icon) {
        // The view is inflated with no parent, because TabHost attaches the indicator itself.
        View view = LayoutInflater.from(this).inflate(R.layout.view_tab_bottom, null);
        ImageView iconView = (ImageView) view.findViewById(R.id.iv_tab);
        TextView textView = (TextView) view.findViewById(R.id.tv_tab);
        textView.setTextColor(getResources().getColorStateList(getTabTextColor()));
        textView.setText(text);
        iconView.setImageResource(icon);
        return view;
    }

    protected void setTabDivider(Drawable divider) {
        tabHost.getTabWidget().setDividerDrawable(divider);
    }

    protected abstract void setupTabs();

    protected abstract int getLayoutId();

    @Override
    public void onTabChanged(String s) {

    }
}
