package com.bravovio.hatkaraoke;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import youtubedataapi.YouTubeDataApiStandIn;

/**
 * Starts the app on Robolectric, the device here, with the YouTube Data API stand-in, and writes
 * what is on screen to target/*.png: the start screen, the tabs after a tap on "Hát karaoke", and
 * the player after a tap on a row. Not a test: the README's start command runs it
 * (mvn test -Dtest=Launcher).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    @Test
    public void start() throws Exception {
        // The device's part: Robolectric's media player needs to be told the sound file's length.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        YouTubeDataApiStandIn.start();
        // As Android does: the manifest's launcher activity, started with its launch intent.
        Context context = RuntimeEnvironment.getApplication();
        Activity main = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        screenshot(main, "screen-1-start", () -> true);

        main.findViewById(R.id.bottom).performClick();
        Activity tabs = start(shadowOf(main).getNextStartedActivity());
        ListView nhacTre = tabs.findViewById(R.id.lvdanhsachnhac);
        screenshot(tabs, "screen-2-tabs", () -> nhacTre.getCount() > 0);

        nhacTre.performItemClick(nhacTre.getChildAt(1), 1, 0);
        Activity player = start(shadowOf(tabs).getNextStartedActivity());
        TextView video = player.findViewById(R.id.myyoutube);
        screenshot(player, "screen-3-player", () -> video.length() > 0);
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Runs the device until the screen shows what it waits for, and pictures a moment later. */
    private static void screenshot(Activity activity, String name, BooleanSupplier shown) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!shown.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/" + name + ".png");
    }
}
