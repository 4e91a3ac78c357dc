package com.bravovio.hatkaraoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.hatkaraoke.ManHinhFirst.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Runs the app on the Robolectric device as a user does, from its start screen on.
 */
public final class AppRun {

    /** Starts the app, taps "Hát karaoke" and returns the tabs that it opens. */
    public static ActivityTabLayout openTabs() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.bottom).performClick();
        return follow(main, ActivityTabLayout.class);
    }

    /** Selects a tab and returns its fragment's view. */
    public static View tab(ActivityTabLayout tabs, int position) {
        ((TabLayout) tabs.findViewById(R.id.tablayout)).getTabAt(position).select();
        idle();
        return tabs.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView();
    }

    /** Starts, as Android does, the activity that {@code from} asked for last, and returns it shown. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Waits until the list shows {@code count} rows, and checks the titles of the first ones. */
    public static void assertRows(ListView list, int count, String... first) {
        waitFor(() -> titles(list).size() >= count);
        List<String> titles = titles(list);
        assertEquals(count, titles.size());
        assertEquals(Arrays.asList(first), titles.subList(0, first.length));
    }

    /** The titles that the rows of a video list show, in order. */
    public static List<String> titles(ListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.text2)).getText().toString());
        }
        return titles;
    }

    /** Scrolls the list to its last row, as a user's fling does. */
    public static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        idle();
    }

    /** Runs the device, network answers included, until the condition holds (at most 20 s). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }

    /** Runs the device for a while of real time, so that background work can finish. */
    public static void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
