package listener;

/**
 * Told when a row's checkbox changes in edit mode.
 */
public interface OnVideoCheckListener<T> {
    void onVideoChecked(T item, boolean check);
}
