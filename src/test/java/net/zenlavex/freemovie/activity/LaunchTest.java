/*
 * Runs start-up as a user meets it: the splash screen, its delay, then MainActivity opened from
 * the splash's intent. It prints the visible texts and stored version and checks that the Local
 * Videos tab is current. sleep is shared with HomePageTest for its polling loops.
 */
package net.zenlavex.freemovie.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import util.PreferenceUtils;

/** The launch as a user sees it; the README's start command runs this class. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashFadesInThenOpensMainWithTwoTabs() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 1600 ms of looper time passes the splash's delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // the home page answer of a running stubs/ server, when there is one, arrives here
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The first tab shown is the local videos fragment.
        assertEquals("net.zenlavex.freemovie.fragment.LocalVideoFragment", main.tabHost.getCurrentTabTag());
        StringBuilder shown = new StringBuilder();
        collectTexts(main.findViewById(android.R.id.content), shown);
        System.out.println("Opened " + main.getClass().getSimpleName() + ", tab "
                + main.tabHost.getCurrentTabTag() + ", showing:" + shown
                + "\nStored home page version: " + PreferenceUtils.getVersionCode());
        assertTrue(shown.toString().contains("Local Videos"));
        assertTrue(shown.toString().contains("Settings"));
    }

    /**
     * Appends the text of each visible, non-empty TextView in tree order; an invisible view's
     * whole subtree is skipped.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * A 10 ms pause between looper drains gives background threads time to post their results.
     */
    static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
