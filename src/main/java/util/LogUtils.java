/*
 * Writes debug-level messages to Logcat under the tag "FreeMovie".
 */
package util;

import android.util.Log;

/**
 * The app's log.
 */
public class LogUtils {

    public static void log(String message) {
        Log.d("FreeMovie", message);
    }
}
