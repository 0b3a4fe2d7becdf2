/*
 * Hands an image address to a Fresco SimpleDraweeView, which loads and shows it. One overload
 * takes a URI string and the other a parsed Uri.
 */
package util;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Loads images into Fresco views.
 */
public class ImageLoader {

    public static void loadImage(String url, SimpleDraweeView view) {
        view.setImageURI(url);
    }

    public static void loadImage(Uri uri, SimpleDraweeView view) {
        view.setImageURI(uri);
    }
}
