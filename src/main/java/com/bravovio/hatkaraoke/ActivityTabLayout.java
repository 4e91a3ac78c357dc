/*
 * Sets up a screen of six swipeable tabs, each a list fragment, whose titles come from the string
 * array R.array.tieudetab. The fragments are created once per onCreate and handed to a
 * FragmentPagerAdapter. A TabLayout is then bound to the ViewPager, so a tab tap and a swipe both
 * change the page. The adapter tags each fragment it adds as "android:switcher:<pager
 * id>:<position>", and tests look fragments up by that tag.
 */
package com.bravovio.hatkaraoke;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.bravovio.hatkaraoke.ManHinhDanhSachCaSi.Fragment_DanhSachCaSi;
import com.bravovio.hatkaraoke.PlayKaraokeRemix.Fragment_AriangNhacTre;
import com.bravovio.hatkaraoke.PlayKaraokeRemix.Fragment_ArirangKaraoke;
import com.bravovio.hatkaraoke.PlayKaraokeRemix.Fragment_KaraokeRemix;
import com.bravovio.hatkaraoke.PlayVideoYoutube.Fragment_NhacTre;
import com.bravovio.hatkaraoke.PlayVideoYoutube.Fragment_NhacVang;

/**
 * The lists, one tab each, titled by R.array.tieudetab in the same order.
 */
public class ActivityTabLayout extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_layout);

        // The order here is the tab order, and it must match the order of titles in
        // R.array.tieudetab. Position 0 is the first fragment, and position 5 is the singers list.
        final Fragment[] mangtab = {new Fragment_NhacTre(), new Fragment_NhacVang(), new Fragment_KaraokeRemix(),
                new Fragment_ArirangKaraoke(), new Fragment_AriangNhacTre(), new Fragment_DanhSachCaSi()};
        // getPageTitle indexes this array by position. It needs at least as many entries as
        // mangtab has fragments, which is six.
        final String[] tieudetab = getResources().getStringArray(R.array.tieudetab);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The pager calls this only when no fragment with this position's tag exists yet.
                // So each fragment instance is attached at most once per pager.
                return mangtab[position];
            }

            @Override
            public int getCount() {
                return mangtab.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tieudetab[position];
            }
        });
        ((TabLayout) findViewById(R.id.tablayout)).setupWithViewPager(viewPager);
    }
}
