package util;

import android.widget.Toast;

import net.zenlavex.freemovie.FreeMovieApplication;

/**
 * Short toasts on the application Context.
 */
public class ToastUtils {

    public static void show(String message) {
        Toast.makeText(FreeMovieApplication.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
