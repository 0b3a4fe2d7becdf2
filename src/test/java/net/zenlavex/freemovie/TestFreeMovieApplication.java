package net.zenlavex.freemovie;

import com.facebook.soloader.SoLoader;

/** Lets Fresco start under Robolectric, which has no native library folder. */
public class TestFreeMovieApplication extends FreeMovieApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
