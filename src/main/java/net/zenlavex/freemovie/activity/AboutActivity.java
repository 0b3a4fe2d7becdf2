/*
 * Shows the app's version name prefixed with "V" and closes when the back row is tapped. Clicks
 * arrive through the OnClickListener that BaseActivity implements, so the activity registers
 * itself as the listener.
 */
package net.zenlavex.freemovie.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.zenlavex.freemovie.R;

import util.AppInfo;

public class AboutActivity extends BaseActivity{
    private LinearLayout backLayout;
    private TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        initViews();
    }

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        backLayout.setOnClickListener(this);
        versionText = (TextView) findViewById(R.id.subVersion);
        // Example: a version name of 1.2 is shown as "V1.2".
        versionText.setText("V" + AppInfo.getVersionName(this));
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
        }
    }
}
