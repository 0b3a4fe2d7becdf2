/*
 * Splash screen that fades the logo in over 1500 ms, then opens MainActivity and finishes.
 * Meanwhile checkVersion asks the server for a version code, and when it is newer than the stored
 * one loadHomePage fetches the home page data and saves it to preferences. Both requests run on
 * the io scheduler and deliver on the main thread. Navigation waits only for the animation, never
 * for the network.
 */
package net.zenlavex.freemovie.activity;


import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import net.zenlavex.freemovie.R;
import net.zenlavex.freemovie.bean.ListHomePageResponse;
import net.zenlavex.freemovie.service.ApiService;
import net.zenlavex.freemovie.service.ServiceGenerator;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import util.LogUtils;
import util.PreferenceUtils;

public class SplashActivity extends BaseActivity {

    private ImageView logoImage;
    private ObjectAnimator fadeInAnimator;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activiy_splash);
        initViews();
        // Animates the logo's alpha from fully transparent to opaque.
        fadeInAnimator = ObjectAnimator.ofFloat(logoImage, "alpha", 0f, 1f);
        fadeInAnimator.setDuration(1500);
        fadeInAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Navigation hangs only on the animation's end, so a slow or failed request never
                // delays it.
                openActivityAndFinish(MainActivity.class);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        fadeInAnimator.start();
    }

    private void initViews() {
        logoImage = (ImageView) findViewById(R.id.iv_logo);
        // The version request starts in onCreate before the animation, and its result may arrive
        // after this activity has finished.
        checkVersion();
    }

    private void checkVersion() {
        ApiService apiService = ServiceGenerator.create(ApiService.class);
        apiService.getHomePageVersionCode()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    // A failed version check is ignored, and the home page is simply not
                    // refreshed.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Integer versionCode) {
                        // server version code is newer than the saved one
                        if (versionCode != null && PreferenceUtils.getVersionCode() < versionCode) {
                            loadHomePage();
                        }
                    }
                });
    }

    private void loadHomePage() {
        ApiService apiService = ServiceGenerator.create(ApiService.class);
        apiService.getHomePageData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ListHomePageResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; nothing is retried.
                        LogUtils.log("ccx ==" + e.getMessage());
                    }

                    @Override
                    public void onNext(ListHomePageResponse homePageData) {
                        // Only non-null data overwrites what preferences already hold.
                        if (homePageData != null) {
                            PreferenceUtils.saveHomePage(homePageData);
                        }
                    }
                });
    }
}
