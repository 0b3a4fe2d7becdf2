package net.zenlavex.freemovie;

import com.facebook.soloader.SoLoader;

import java.io.File;

/**
 * Lets Fresco start under Robolectric, which has no native library folder, and lets a test add
 * a second storage volume, which Robolectric's getExternalFilesDirs never lists.
 */
public class TestFreeMovieApplication extends FreeMovieApplication {
    public static File extraVolume;

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        extraVolume = null;
        super.onCreate();
    }

    @Override
    public File[] getExternalFilesDirs(String type) {
        File[] dirs = super.getExternalFilesDirs(type);
        return extraVolume == null ? dirs : new File[]{dirs[0], new File(extraVolume, "Android/data/x/files")};
    }
}
