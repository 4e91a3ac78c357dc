/*
 * Lists the videos of one YouTube playlist, fetched with Volley from the YouTube Data API
 * playlistItems endpoint in pages of up to 50 items. onCreateView queues the first page, which
 * fills mangvideo. When the list is scrolled to its last row, a ThreadData posts message 0 to show
 * a footer and calls getmoredata; the request that starts fills mangvideoplus and posts message 1,
 * and mHandler then drops the footer and appends the rows. nextPageToken links these steps: each
 * response replaces it, getmoredata clears it before asking, and the error path puts it back.
 * Tapping a row opens ManHinhPlayVideoHome with the list, the row's video id, the playlist id and
 * the token, sometimes after an interstitial.
 */
package com.bravovio.hatkaraoke.PlayKaraokeRemix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.bravovio.hatkaraoke.DoiTuong.DoiTuongVideo;
import com.bravovio.hatkaraoke.PlayVideoYoutube.MyAdapterForPlayVideo2;
import com.bravovio.hatkaraoke.PlayYoutubeHome.ManHinhPlayVideoHome;
import com.bravovio.hatkaraoke.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_AriangNhacTre extends Fragment {

    String API_YOUTUBE = "YOUR_YOUTUBE_API_KEY";
    /**
     * Used in both request URLs and also passed to the player screen.
     */
    String ID_PLAYLIST_YOUTUBE = "PLileZPC4tp8cScSyexOmdebUAW1rKP6Mm";
    /**
     * Token for the next page. It is null before the first response, while a page request is
     * running and after the last page, and ThreadData loads nothing while it is null.
     */
    String nextPageToken;
    Integer totalResults;
    Integer SoLanLoadMore;

    MyAdapterForPlayVideo2 adapter;
    private ListView lvttvideoliver;
    private TextView tvthongbaoloi;
    private RequestQueue requestQueue;
    /**
     * The adapter's backing list, which only GetDataYouTubeFirst adds to; it is also sent whole to
     * the player screen.
     */
    private ArrayList<DoiTuongVideo> mangvideo = new ArrayList<DoiTuongVideo>();
    /**
     * One list object reused for every later page: cleared when a page is requested, then filled
     * by that page's response.
     */
    private ArrayList<DoiTuongVideo> mangvideoplus = new ArrayList<DoiTuongVideo>();

    View FooterView;
    mHandler mHandler;
    /**
     * Only one ThreadData runs at a time. onScroll sets this and handler case 1 clears it; after a
     * failed page, or the last one, the user's next drag does.
     */
    boolean isloading = false;
    boolean limitData = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nhac, container, false);


        //-----------load ads

        final InterstitialAd iad=new InterstitialAd(getContext());
        iad.setAdUnitId("YOUR_NHACTRE_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequestf= new AdRequest.Builder().build();
        iad.loadAd(adRequestf);

        MobileAds.initialize(getContext(),getString(R.string.idapp));
        // The banner is made visible only from onAdLoaded.
        final AdView mAdView=(AdView) view.findViewById(R.id.adViewnhac);

        AdRequest adRequest= new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });

        // A Handler made with no arguments binds to the current thread's Looper, here the main
        // thread, so ThreadData can post footer changes through it.
        mHandler = new mHandler();
        LayoutInflater inflater1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once without a parent and added and removed as the list footer many times.
        FooterView = inflater1.inflate(R.layout.footer_view, null);
        //initview

        mangvideo.clear();
        // One queue serves every page of this view, and onDestroyView stops it.
        requestQueue = Volley.newRequestQueue(getContext());

        lvttvideoliver = (ListView) view.findViewById(R.id.lvdanhsachnhac);
        tvthongbaoloi = (TextView) view.findViewById(R.id.tvthongbaoloi);
        // The same list that GetDataYouTubeFirst fills, so notifyDataSetChanged alone shows the
        // first page.
        adapter = new MyAdapterForPlayVideo2(getContext(), R.layout.donglayoutforlistviewyoutube, mangvideo);
        lvttvideoliver.setAdapter(adapter);

        lvttvideoliver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Built before the ad decision so both branches open the same screen with the same
                // extras.
                final Intent i = new Intent(getActivity(), ManHinhPlayVideoHome.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("mangvideo", mangvideo);
                // There is no header and the footer can't be selected, so position indexes
                // mangvideo directly.
                bundle.putString("idvideo", mangvideo.get(position).getLinkvideo());
                bundle.putString("idplaylistyoutube", ID_PLAYLIST_YOUTUBE);
                // This can be null when no page follows or when a page request is running.
                bundle.putString("matoken", nextPageToken);
                bundle.putInt("codemonhoc", 2);
                bundle.putInt("position", position);
                i.putExtra("bundle", bundle);
                // Only rows 0, 3, 6 and so on show a loaded ad first; tapping row 4, for example,
                // opens the video at once.
                if (iad.isLoaded() && position%3==0) {
                    iad.show();
                    iad.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
                            iad.loadAd(adRequest);

                            startActivity(i);

                        }
                    });
                } else {
                    startActivity(i);
                }
            }
        });

        // maxResults=50 is the most the API returns per page; later pages use the same URL plus
        // pageToken.
        String link = "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&playlistId=" + ID_PLAYLIST_YOUTUBE + "&key=" + API_YOUTUBE + "&maxResults=50";
        try {
            // The request is asynchronous, so JSON errors are caught inside its listener rather
            // than here.
            GetDataYouTubeFirst(link);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        lvttvideoliver.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // The footer shows while a page loads. Without it a drag allows the next load;
                // the list's own relayout after a failed page does not, so it can't retry at once.
                if (i == SCROLL_STATE_TOUCH_SCROLL && lvttvideoliver.getFooterViewsCount() == 0) {
                    isloading = false;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int FirstItem, int VisibleItemCount, int TotalItemCount) {
                // TotalItemCount != 0 matters: on an empty list getLastVisiblePosition returns -1,
                // which equals 0 - 1 and would otherwise start a load before the first page
                // arrives.
                if (absListView.getLastVisiblePosition() == TotalItemCount - 1 && isloading == false && TotalItemCount != 0) {
                    isloading = true;
                    // A new thread is made for each trigger; isloading, set just before, keeps a
                    // second one from starting until the page is handled.
                    ThreadData threadData = new ThreadData();
                    threadData.start();
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new queue is made on the next onCreateView, so stopping this one does not affect later
        // views.
        requestQueue.stop();
    }


    private void GetDataYouTubeFirst(String url) throws JSONException {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // When the response has no nextPageToken key, getString throws and the catch
                    // leaves the field unchanged, null on the first page, so no more pages load.
                    nextPageToken = response.getString("nextPageToken");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // A JSONException from any item ends the loop there, keeping the items already
                    // added.
                    JSONArray arrayVideo = response.getJSONArray("items");
                    for (int i = 0; i < arrayVideo.length(); i++) {
                        JSONObject video = (JSONObject) arrayVideo.get(i);
                        // Items whose snippet has no thumbnails are skipped rather than shown
                        // without an image.
                        if (video.getJSONObject("snippet").has("thumbnails")) {
                            JSONObject snippet = video.getJSONObject("snippet");
                            String title = snippet.getString("title");
                            String urlhinhanh = snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
                            String idvideo = snippet.getJSONObject("resourceId").getString("videoId");
                            // The values are discarded, but a missing description or publishedAt
                            // still throws and ends the loop at that item.
                            snippet.getString("description");
                            snippet.getString("publishedAt");
                            mangvideo.add(new DoiTuongVideo(title, urlhinhanh, idvideo));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called even after a parse error, so the rows parsed before it are still shown.
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // After a first-page failure the list is hidden and the error text shown; nothing
                // in this fragment retries.
                lvttvideoliver.setVisibility(View.INVISIBLE);
                tvthongbaoloi.setVisibility(View.VISIBLE);
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Only starts the request and returns the same mangvideoplus object, emptied. The response
     * fills it later, and then hands it to the adapter as message 1.
     */
    public ArrayList<DoiTuongVideo> getmoredata() {
        // The response fills this list asynchronously, after the method returns.
        mangvideoplus.clear();
        if (nextPageToken != null) {
            String MaToken = nextPageToken;
            // Cleared before queueing the request, so another trigger can't fetch the same
            // page. On the last page the response leaves it null.
            nextPageToken = null;
            try {
                GetDataYouTubePlus(MaToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mangvideoplus;
    }

    private void GetDataYouTubePlus(String MaToken) throws JSONException {
        // Same request as the first page, plus the token saved by getmoredata.
        String url = "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&playlistId=" + ID_PLAYLIST_YOUTUBE + "&key=" + API_YOUTUBE + "&maxResults=50&pageToken=" + MaToken;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // On the last page the key is missing, so the field stays null as getmoredata
                    // left it, and later scrolls start no request.
                    nextPageToken = response.getString("nextPageToken");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    JSONArray arrayVideo = response.getJSONArray("items");
                    for (int i = 0; i < arrayVideo.length(); i++) {
                        JSONObject video = (JSONObject) arrayVideo.get(i);
                        // Same parsing as the first page, except the rows go to mangvideoplus.
                        if (video.getJSONObject("snippet").has("thumbnails")) {
                            JSONObject snippet = video.getJSONObject("snippet");
                            String title = snippet.getString("title");
                            String urlhinhanh = snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
                            String idvideo = snippet.getJSONObject("resourceId").getString("videoId");
                            snippet.getString("description");
                            snippet.getString("publishedAt");
                            mangvideoplus.add(new DoiTuongVideo(title, urlhinhanh, idvideo));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sent even when parsing failed partway, so the footer is always removed and
                // isloading reset on a successful response.
                mHandler.sendMessage(mHandler.obtainMessage(1, mangvideoplus));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The rows shown stay, and the token comes back, so that the next scroll to the
                // end asks for this page again.
                nextPageToken = MaToken;
                // isloading is left true here, so the next load waits for a drag on the list.
                lvttvideoliver.removeFooterView(FooterView);
                Toast.makeText(lvttvideoliver.getContext(), R.string.thongbaoloi, Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Runs off the main thread and posts UI work as message 0; the page's response sends message 1.
     * With a null token nothing is sent, isloading stays true, and no further load starts.
     */
    public class ThreadData extends Thread {
        @Override
        public void run() {
            // With a null token the thread ends without sending anything, so no footer appears.
            if (nextPageToken != null) {
                // Posted before the request so the footer shows while the page loads.
                mHandler.sendEmptyMessage(0);

                // The returned list is not used here; the rows arrive through message 1.
                getmoredata();
            }
        }
    }

    public class mHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Not selectable, so a tap on it opens nothing.
                    lvttvideoliver.addFooterView(FooterView, null, false);
                    break;
                case 1:
                    // Removed before the rows are added, so the new rows appear above where the
                    // footer was.
                    lvttvideoliver.removeFooterView(FooterView);
                    // The page's response is the only sender of what 1, and its obj is always
                    // mangvideoplus, the list getmoredata returns.
                    adapter.AddListItemAdapter((ArrayList<DoiTuongVideo>) msg.obj);
                    // Reset only after the rows are added, so the list has grown before another
                    // scroll can trigger a load.
                    isloading = false;
                    break;
            }
        }
    }

}
