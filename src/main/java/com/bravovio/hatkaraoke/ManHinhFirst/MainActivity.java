/*
 * Runs the opening screen. A ViewFlipper cycles through four background images every 6 s, and a
 * repeating CountDownTimer reshuffles which entry and exit animations it uses, while a looping
 * sound plays from onStart until onStop. One button leads to ActivityTabLayout: when an
 * interstitial is already loaded it is shown first, and navigation waits until it closes. A second
 * button opens the app's store page, using the web address when no app handles market links, and a
 * third closes the screen. The sound player is created in every onStart and released in every
 * onStop, so those two callbacks must stay paired.
 */
package com.bravovio.hatkaraoke.ManHinhFirst;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.bravovio.hatkaraoke.ActivityTabLayout;
import com.bravovio.hatkaraoke.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class MainActivity extends AppCompatActivity {

    ViewFlipper viewFlipper;
    /**
     * The array length sets how many images the flipper gets and the range of the random first
     * image; this order is the order they are shown in.
     */
    int[] manghinhanh = {R.drawable.nen1, R.drawable.nen2, R.drawable.nen4, R.drawable.nen3};

    Button btnsingkara;
    Button btndanhgia;
    Button btnthoat;
    /**
     * Static and filled in onCreate from getPackageName, before any click can build a store link
     * from it.
     */
    public static String appPackageName;
    /**
     * Replaced with a new player in each onStart and released in each onStop, so between onStop
     * and the next onStart it refers to a released player.
     */
    MediaPlayer song;
    /**
     * Kept so onDestroy can cancel it; otherwise onFinish would restart it without end.
     */
    CountDownTimer timer;

    @Override
    protected void onStart() {
        super.onStart();
        // Created here rather than in onCreate because onStop releases it, and returning to the
        // screen calls onStart again, which needs a fresh player.
        song = MediaPlayer.create(getApplicationContext(), R.raw.hayhatlen);
        song.start();
        song.setLooping(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        appPackageName = getPackageName();

        // The view ids do not follow the field names: the flipper is tvdanhgia, the enter button
        // bottom, the rating button blocking and the exit button btndanhgia.
        viewFlipper = (ViewFlipper) findViewById(R.id.tvdanhgia);
        btnsingkara = (Button) findViewById(R.id.bottom);
        btndanhgia = (Button) findViewById(R.id.blocking);
        btnthoat=(Button)findViewById(R.id.btndanhgia) ;
        // Final so the click listener below can show it, and loaded here so it may be ready by the
        // first tap.
        final InterstitialAd iad = new InterstitialAd(this);
        iad.setAdUnitId("YOUR_MAIN_INTERSTITIAL_AD_UNIT_ID");

        AdRequest adRequest= new AdRequest.Builder().build();

        iad.loadAd(adRequest);
        //call animation
        Animation rightin = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.traslaterightfadein);
        Animation rightout = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.translaterightfadeuot);
        Animation leftin = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.traslateleftfadein);
        Animation leftout = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.traslateleftfadeout);
        Animation fadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
        Animation fadeuot = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout);
        Animation rotaterightin = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.traslaterightfaderotatein);
        Animation rotaterightout = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.translaterightfaderotateuot);
        Animation rotateleftin = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.traslateleftfaderotatein);
        Animation rotateleftout = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.translatelefttfaderotateuot);
        // Four in-animations and five out-animations. The two lists are shuffled separately, so
        // any entry can be paired with any exit.
        final ArrayList<Animation> mangin = new ArrayList<>();
        final ArrayList<Animation> mangout = new ArrayList<>();
        {
            mangin.add(rightin);
            mangin.add(leftin);
            mangin.add(rotaterightin);
            mangin.add(rotateleftin);
        }
        {
            mangout.add(rightout);
            mangout.add(leftout);
            mangout.add(fadeuot);
            mangout.add(rotaterightout);
            mangout.add(rotateleftout);
        }

        // One ImageView per array entry; CENTER_CROP fills the flipper and crops what overflows.
        for (int i = 0; i < manghinhanh.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(manghinhanh[i]);
            viewFlipper.addView(imageView);
        }
        viewFlipper.setFlipInterval(6000);
        viewFlipper.setAutoStart(true);
        //mặc định
        viewFlipper.setInAnimation(mangin.get(0));
        viewFlipper.setOutAnimation(mangout.get(0));
        // Runs 20000 ms with a tick every 5000 ms, and onFinish starts it again, so the pair is
        // reshuffled every 5 s until onDestroy cancels it. Ticks come more often than the 6 s
        // flips, so each flip uses whatever pair was set last.
        timer = new CountDownTimer(20000, 5000) {
            @Override
            public void onTick(long l) {
                Collections.shuffle(mangin);
                Collections.shuffle(mangout);
                viewFlipper.setInAnimation(mangin.get(0));
                viewFlipper.setOutAnimation(mangout.get(0));
            }
            @Override
            public void onFinish() {
                start();
            }
        }.start();
        Random random = new Random();
        // nextInt(4) gives 0 to 3, so any of the four images can be shown first.
        viewFlipper.setDisplayedChild(random.nextInt(manghinhanh.length));
        btnsingkara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an ad ready, the tab screen opens only from onAdClosed. The listener is set
                // in this same click, before the user can close the ad.
                if(iad.isLoaded()){
                    iad.show();
                    iad.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            // A shown interstitial is used up, so a new one is requested after
                            // each close.
                            AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
                            iad.loadAd(adRequest);

                            Intent i = new Intent(MainActivity.this, ActivityTabLayout.class);
                            startActivity(i);
                            overridePendingTransition(R.anim.fadein, R.anim.fadeout);

                            // Finishing removes this screen, so Back from the tab screen does not
                            // return here, and onStop and onDestroy then release the sound and
                            // cancel the timer.
                            finish();
                        }
                    });
                }else{
                    Intent i = new Intent(MainActivity.this, ActivityTabLayout.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                    finish();
                }

            }
        });
        btndanhgia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A market URI needs an app that handles it; without one, startActivity throws
                    // ActivityNotFoundException, and the same page opens as an https link instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        btnthoat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    @Override
    protected void onStop() {
        super.onStop();
        // The player is stopped and then released, and it can't be used after release; this is why
        // onStart makes a new one.
        song.stop();
        song.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling ends the onFinish restart loop, which would otherwise keep changing the
        // animations of a destroyed screen.
        timer.cancel();
    }
}
