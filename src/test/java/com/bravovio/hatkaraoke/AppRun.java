package com.bravovio.hatkaraoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import youtubedataapi.YouTubeDataApiStandIn;

/**
 * Runs the app on the Robolectric device as a user does, from its start screen on.
 */
public final class AppRun {

    /**
     * Starts the app, taps "Hát karaoke" and returns the tabs that it opens. The start screen, which
     * finishes, is then stopped and destroyed as Android does.
     */
    public static ActivityTabLayout openTabs() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.bottom).performClick();
        ActivityTabLayout tabs = follow(main.get(), ActivityTabLayout.class);
        main.pause().stop().destroy();
        return tabs;
    }

    /** Selects a tab and returns its fragment's view. */
    public static View tab(ActivityTabLayout tabs, int position) {
        ((TabLayout) tabs.findViewById(R.id.tablayout)).getTabAt(position).select();
        idle();
        return shown(tabs, position);
    }

    /** The view of a tab that the pager holds: the selected one or one beside it. */
    public static View shown(ActivityTabLayout tabs, int position) {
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

    /**
     * Scrolls a list to its end until its last page has come. The next page first fails: the rows
     * stay and a toast says so. The user's next drag asks again, and the page comes more than three
     * seconds later, while a tap on the loading row does nothing. After it nothing follows.
     */
    public static void assertPagesOnce(ListView list, int rows, String firstAdded, String last) throws Exception {
        int handedIn = titles(list).size();
        int toasts = ShadowToast.shownToastCount();
        YouTubeDataApiStandIn.stop();
        try {
            scrollToEnd(list);
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
        } finally {
            YouTubeDataApiStandIn.start();
        }
        assertEquals(list.getContext().getString(R.string.thongbaoloi), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(handedIn, titles(list).size());
        assertEquals(0, list.getFooterViewsCount());

        YouTubeDataApiStandIn.setLatency(4000);
        try {
            drag(list);
            waitFor(() -> list.getFooterViewsCount() == 1);
            // The loading row, below the last, shows once the list is scrolled on to it.
            waitFor(() -> {
                list.scrollListBy(list.getHeight());
                return list.getLastVisiblePosition() == list.getCount() - 1;
            });
            tap(list, list.getChildAt(list.getCount() - 1 - list.getFirstVisiblePosition()));
            waitFor(() -> titles(list).size() > handedIn);
        } finally {
            YouTubeDataApiStandIn.setLatency(0);
        }
        List<String> titles = titles(list);
        assertEquals(rows, titles.size());
        assertEquals(firstAdded, titles.get(handedIn));
        assertEquals(last, titles.get(rows - 1));
        assertEquals(0, list.getFooterViewsCount());

        scrollToEnd(list);
        runFor(3500);
        assertEquals(rows, titles(list).size());
        assertEquals(0, list.getFooterViewsCount());
    }

    /** A finger's tap on a row that the list shows. */
    public static void tap(ListView list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        runFor(500);
    }

    /** A finger's drag down the list, which scrolls it back a little; it stops before it lifts. */
    public static void drag(ListView list) {
        float x = list.getWidth() / 2f;
        float y = list.getHeight() / 3f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y + i * 20, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, x, y + 200, 0));
        runFor(300);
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
