/*
 * Pattern lock screen, used both to open the private folder and to set or reset its pattern.
 * onCreate reads the saved pattern and the RESET flag and sets the prompt. The detection listener
 * rejects short patterns. In setup it stores the first drawing in firstPattern and saves only when
 * a second drawing matches it; otherwise it compares the drawing with the saved pattern. Success
 * either finishes (reset) or opens LocalVideoListActivity with PRIVATE_FOLDER true and finishes
 * this screen.
 */
package net.zenlavex.freemovie.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.zenlavex.freemovie.R;
import net.zenlavex.freemovie.patternview.PatternView;

import util.PreferenceUtils;
import util.ToastUtils;

public class LockViewActivity extends BaseActivity {
    private PatternView patternView;
    private TextView noticeText;
    private boolean resetMode;
    /**
     * Read once in onCreate; it is not reloaded after setPassword on this screen.
     */
    private String savedPattern;
    /**
     * Null while the first drawing of a setup is awaited; it holds that drawing until the
     * confirmation arrives.
     */
    private String firstPattern;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lockview);
        findView(R.id.ll_back).setOnClickListener(this);
        patternView = (PatternView) findViewById(R.id.patternView);
        patternView.setTactileFeedbackEnabled(false);
        noticeText = findView(R.id.tv_notice);
        savedPattern = PreferenceUtils.getPassword();
        // Without extras intentData can be null, and resetMode then stays false.
        if (intentData != null) {
            resetMode = intentData.getBoolean("RESET");
        }
        if (!TextUtils.isEmpty(savedPattern) && !resetMode) {
            noticeText.setText("Draw your pattern");
        } else {
            noticeText.setText("Draw a pattern");
        }
        patternView.setPathColor(getResources().getColor(R.color.title_bg));
        patternView.setDotColor(getResources().getColor(R.color.title_bg));
        patternView.setCircleColor(getResources().getColor(R.color.title_bg));
        patternView.setOnPatternDetectedListener(new PatternView.OnPatternDetectedListener() {
            @Override
            public void onPatternDetected() {
                String[] connectedDot = patternView.getPatternString().split("&");
                // The pattern string is split on "&". Three or fewer parts are rejected and
                // cleared, so a pattern has to give at least four parts to be accepted.
                if (connectedDot.length <= 3) {
                    ToastUtils.show("Pattern is too short");
                    patternView.clearPattern();
                } else {
                    // Setup applies when no pattern is saved or when reset was requested; any
                    // other case is an unlock attempt.
                    if (savedPattern == null || resetMode) {
                        if (firstPattern == null) {
                            firstPattern = patternView.getPatternString();
                            patternView.clearPattern();
                            noticeText.setText("Confirm your pattern");
                        } else {
                            String confirmPwd = patternView.getPatternString();
                            if (firstPattern.equals(confirmPwd)) {
                                PreferenceUtils.setPassword(firstPattern);
                                //新密码设置成功
                                if (resetMode) {
                                    finish();
                                } else {//密码第一次设置
                                    Bundle data = new Bundle();
                                    data.putBoolean("PRIVATE_FOLDER", true);
                                    openActivityWithDataAndFinish(LocalVideoListActivity.class, data);
                                }
                            } else {
                                ToastUtils.show("Wrong,try Again");
                                noticeText.setText("Wrong,try Again");
                                // This second setText replaces the first at once, so the prompt
                                // ends as "Draw a pattern" and the mismatch is reported by the
                                // toast.
                                noticeText.setText("Draw a pattern");
                                //clear state
                                firstPattern = null;
                                patternView.clearPattern();
                            }
                        }
                    } else {
                        // Unlocking needs an exact string match with the stored pattern.
                        if (savedPattern.equals(patternView.getPatternString())) {
                            Bundle data = new Bundle();
                            data.putBoolean("PRIVATE_FOLDER", true);
                            openActivityWithDataAndFinish(LocalVideoListActivity.class, data);
                        } else {
                            ToastUtils.show("Wrong,try Again");
                            noticeText.setText("Wrong,try Again");
                            noticeText.setText("Draw your pattern");
                            //clear state
                            firstPattern = null;
                            patternView.clearPattern();
                        }
                    }
                }
            }
        });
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
