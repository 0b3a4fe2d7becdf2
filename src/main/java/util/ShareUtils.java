package util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Sends a file to another app.
 */
public class ShareUtils {

    /**
     * Offers the file in a chooser titled with title; text, when not null, goes along as the
     * message.
     */
    public static void share(Context context, String filePath, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(FileUtils.getMimeType(filePath));
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        context.startActivity(Intent.createChooser(intent, title));
    }
}
