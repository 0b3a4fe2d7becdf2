package util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import net.zenlavex.freemovie.FreeMovieApplication;
import net.zenlavex.freemovie.bean.ListHomePageResponse;

/**
 * The app's settings: the private-folder pattern and the stored home page.
 */
public class PreferenceUtils {

    private static SharedPreferences preferences() {
        return FreeMovieApplication.getContext().getSharedPreferences("freemovie", Context.MODE_PRIVATE);
    }

    /**
     * Null while no pattern is stored.
     */
    public static String getPassword() {
        return preferences().getString("password", null);
    }

    public static void setPassword(String password) {
        preferences().edit().putString("password", password).apply();
    }

    /**
     * The version code of the stored home page, 0 before any.
     */
    public static int getVersionCode() {
        return preferences().getInt("version_code", 0);
    }

    public static void saveHomePage(ListHomePageResponse homePage) {
        preferences().edit()
                .putInt("version_code", homePage.versionCode)
                .putString("home_page", new Gson().toJson(homePage))
                .apply();
    }
}
