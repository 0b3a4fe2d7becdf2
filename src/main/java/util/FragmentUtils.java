package util;

import android.support.v4.app.FragmentManager;

/**
 * Back handling for fragment screens.
 */
public class FragmentUtils {

    /**
     * Pops the back stack when it holds an entry; false when there is nothing to go back to.
     */
    public static boolean handleBackPressed(FragmentManager fragmentManager) {
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }
}
