/*
 * Tests the start screen with Robolectric. It checks the image flipper and looping music, that the
 * music player is released on stop and rebuilt on restart, and that no scheduled work survives
 * destroy. It also checks that the sing button opens the tabs and finishes the screen, that rate
 * picks the store app over the web page, and that exit finishes the screen. The media info
 * provider is set before each test so the screen's MediaPlayer can be prepared.
 */
package com.bravovio.hatkaraoke.ManHinhFirst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.bravovio.hatkaraoke.ActivityTabLayout;
import com.bravovio.hatkaraoke.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * This web page is what the rate button opens when no app handles the market URI.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.bravovio.hatkaraoke";

    @Before
    public void deviceReadsTheSoundFile() {
        // Every data source is reported as 1000 ms long, so ShadowMediaPlayer can prepare and play
        // the screen's sound.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void startScreenFlipsItsFourImagesAndPlaysMusicWhileShown() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ViewFlipper flipper = main.findViewById(R.id.tvdanhgia);
        // The flipper's children must appear in exactly this order; nen4 comes before nen3.
        int[] images = {R.drawable.nen1, R.drawable.nen2, R.drawable.nen4, R.drawable.nen3};
        assertEquals(images.length, flipper.getChildCount());
        for (int i = 0; i < images.length; i++) {
            ImageView image = (ImageView) flipper.getChildAt(i);
            assertEquals(images[i], shadowOf(image.getDrawable()).getCreatedFromResId());
        }
        assertTrue(flipper.isFlipping());
        assertNotNull(flipper.getInAnimation());
        assertNotNull(flipper.getOutAnimation());

        // Read straight from the package-visible field, since this test shares MainActivity's
        // package.
        MediaPlayer song = main.song;
        assertTrue(song.isPlaying());
        assertTrue(song.isLooping());
        controller.pause().stop();
        // END is the state after release(), so stopping the screen frees the player rather than
        // just pausing it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(song).getState());
        // Shown again: a new player, since the released one can't restart.
        controller.restart();
        // restart() runs onRestart, onStart and onResume, which must build a new player.
        assertNotSame(song, main.song);
        assertTrue(main.song.isPlaying());
        // Gone: nothing of it, such as its reshuffling timer, runs on.
        controller.pause().stop().destroy();
        // 30 seconds of looper time is enough to run any pending flip or timer callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // A next-task time of zero means the main looper's queue is empty after destroy.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void singOpensTheTabsAndClosesTheStartScreen() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.bottom).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityTabLayout.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void rateOpensTheStoreAppAndWithoutOneTheStorePage() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // With checkActivities on, startActivity fails for any intent that no registered handler
        // resolves. This makes the rate button's fallback observable.
        shadowOf(main.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE));
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, handler("browser"));
        main.findViewById(R.id.blocking).performClick();
        // Only the web intent resolves at this point, so the first click starts the store page.
        assertEquals(Uri.parse(STORE_PAGE), shadowOf(main).getNextStartedActivity().getData());

        Uri market = Uri.parse("market://details?id=com.bravovio.hatkaraoke");
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, market), handler("store"));
        main.findViewById(R.id.blocking).performClick();
        // Once the market URI resolves too, it wins over the web page.
        assertEquals(market, shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void exitClosesTheApp() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btndanhgia).performClick();
        assertTrue(main.isFinishing());
    }

    /**
     * The smallest ResolveInfo that the shadow package manager accepts as a handler, named after
     * the given package.
     */
    private static ResolveInfo handler(String app) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = app;
        info.activityInfo.name = app + ".Main";
        return info;
    }
}
