/*
 * Lists karaoke videos from a YouTube Data API search for "nhạc trẻ karaoke", loads fifty more
 * results each time the user scrolls to the end, and opens the player screen for a tapped row.
 * onCreateView sets up the ads, the list and a Volley queue, and GetDataYouTubeFirst then puts the
 * first page straight into mangvideo. Reaching the last row starts a ThreadData, which posts
 * message 0 to show the footer and calls getmoredata. That sends GetDataYouTubePlus with the saved
 * token, and its response posts message 1, which on the main thread removes the footer, adds the
 * page and clears isloading. The steps share nextPageToken and isloading, and the token is null
 * while a page is loading and after the last one.
 */
package com.bravovio.hatkaraoke.PlayVideoYoutube;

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
import com.bravovio.hatkaraoke.PlayYoutubeHome.ManHinhPlayVideoHome;
import com.bravovio.hatkaraoke.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_NhacTre extends Fragment {
    /**
     * Appended as the key parameter to both search URLs.
     */
    private String API_YOUTUBE = "YOUR_YOUTUBE_API_KEY";
    /**
     * No search here uses it; it only goes to the player screen under "idplaylistyoutube".
     */
    private String ID_PLAYLIST_YOUTUBE = "PLDbLoRs1C4bu6zZq50jMDG2JHzicspkYT";

    private Integer totalResults;
    /**
     * The search page to fetch next, taken from each response. It is null until the first page
     * answers, null while a later page is loading, and null after a response without the field.
     */
    private String nextPageToken;
    /**
     * The loading row: message 0 adds it, and message 1 or a failed page removes it.
     * onScrollStateChanged checks the footer count to tell whether a load is running.
     */
    private View FooterView;
    private Integer SoLanLoadMore;

    /**
     * The rows the adapter shows. The first page is added here directly, and the whole list goes
     * to the player screen when a row is tapped.
     */
    private ArrayList<DoiTuongVideo> mangvideo = new ArrayList<>();
    /**
     * Later pages are parsed here and reach the list only through message 1 of mHandler, which the
     * page's response sends.
     */
    private ArrayList<DoiTuongVideo> mangvideoplus = new ArrayList<>();

    /**
     * Set when a page load starts and cleared by message 1, so scrolling starts at most one load
     * at a time. After a failed page, or the last one, the user's next drag clears it.
     */
    private boolean isloading = false;
    private boolean limitData = false;
    /**
     * Created in onCreateView on the main thread, so its messages are handled there even when
     * ThreadData posts them.
     */
    private mHandler mHandler;

    private MyAdapterForPlayVideo2 adapter;
    private ListView lvttvideoliver;
    private TextView tvthongbaoloi;
    private RequestQueue requestQueue;

    /**
     * Builds the view, starts both ads and the first page request, and sets the scroll listener
     * that drives paging.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nhac, container, false);

        // Loaded here once and loaded again after each close, so a later tap can show it again.
        InterstitialAd iad = new InterstitialAd(getContext());
        iad.setAdUnitId("YOUR_AD_UNIT_ID");
        AdRequest adRequestf = new AdRequest.Builder().build();
        iad.loadAd(adRequestf);

        MobileAds.initialize(getContext(), getString(R.string.idapp));
        final AdView mAdView = (AdView) view.findViewById(R.id.adViewnhac);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Makes the banner visible only after an ad has actually loaded.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });


        mHandler = new mHandler();
        FooterView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.footer_view, null);

        // A fragment can outlive its view, so without this a recreated view would show the old
        // rows ahead of the new first page.
        mangvideo.clear();
        // One queue serves every page of this view, and onDestroyView stops it.
        requestQueue = Volley.newRequestQueue(getContext());

        lvttvideoliver = (ListView) view.findViewById(R.id.lvdanhsachnhac);
        tvthongbaoloi = (TextView) view.findViewById(R.id.tvthongbaoloi);
        adapter = new MyAdapterForPlayVideo2(getContext(), R.layout.donglayoutforlistviewyoutube, mangvideo);
        lvttvideoliver.setAdapter(adapter);
        // Packs the whole list, the tapped row's video id and position, the current page token and
        // code 0 into a single bundle stored under "bundle".
        lvttvideoliver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final Intent i = new Intent(getActivity(), ManHinhPlayVideoHome.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("mangvideo", mangvideo);
                // position indexes mangvideo directly because the list has no header and its
                // footer is not selectable.
                bundle.putString("idvideo", mangvideo.get(position).getLinkvideo());
                bundle.putString("idplaylistyoutube", ID_PLAYLIST_YOUTUBE);
                bundle.putString("matoken", nextPageToken);
                bundle.putInt("position", position);
                bundle.putInt("codemonhoc", 0);
                i.putExtra("bundle", bundle);
                // Show the interstitial on every third item; the player opens once it is closed
                if (iad.isLoaded() == true && position % 3 == 0) {
                    iad.show();
                    // Each such tap sets a new listener that holds its own intent, so the player
                    // opens for the row that triggered this ad.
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

        // The first page has no pageToken. maxResults=50 caps a page at fifty results, and
        // order=relevance sets their order.
        String link = "https://www.googleapis.com/youtube/v3/search?part=snippet&q=nhạc%20trẻ%20karaoke&maxResults=50&order=relevance&key=" + API_YOUTUBE;
        try {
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
                // Fires once the last row, footer included, is on screen. Example: with 50 rows
                // and no footer TotalItemCount is 50, so a load starts when position 49 shows.
                // Before the first page arrives TotalItemCount is 0, which blocks a load on the
                // empty list.
                if (absListView.getLastVisiblePosition() == TotalItemCount - 1 && isloading == false && TotalItemCount != 0) {
                    isloading = true;
                    // The load starts on a new thread, and every view change it needs goes back
                    // through mHandler.
                    ThreadData thread = new ThreadData();
                    thread.start();
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops this view's queue; a recreated view gets a new one from onCreateView.
        requestQueue.stop();
    }

    /**
     * Requests one search page, appends its videos straight to mangvideo and refreshes the
     * adapter. If the request fails, the list is hidden and the error text is shown, and nothing
     * here tries again.
     */
    private void GetDataYouTubeFirst(String url) throws JSONException {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // If the first response has no nextPageToken, the exception is logged
                            // and the token stays null, so scrolling never loads more.
                            nextPageToken = response.getString("nextPageToken");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            String title;
                            String urlhinhanh;
                            String idvideo;
                            JSONArray arrayVideo = response.getJSONArray("items");
                            // Search items can be channels or playlists as well as videos, and
                            // only items whose id has a videoId become rows. Example: 50 items
                            // that include 3 channels give 47 rows.
                            for (int i = 0; i < arrayVideo.length(); i++) {
                                JSONObject video = (JSONObject) arrayVideo.get(i);
                                JSONObject checkvideo = video.getJSONObject("id");
                                if (checkvideo.has("videoId")) {
                                    JSONObject snippet = video.getJSONObject("snippet");
                                    title = snippet.getString("title");
                                    urlhinhanh = snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
                                    idvideo = video.getJSONObject("id").getString("videoId");
                                    // Read only to require these fields; a missing one throws
                                    snippet.getString("description");
                                    snippet.getString("publishedAt");
                                    mangvideo.add(new DoiTuongVideo(title, urlhinhanh, idvideo));
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Needed because mangvideo was changed directly and not through the
                        // adapter.
                        adapter.notifyDataSetChanged();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        lvttvideoliver.setVisibility(View.INVISIBLE);
                        tvthongbaoloi.setVisibility(View.VISIBLE);
                    }
                });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Runs the same search with MaToken as pageToken, but puts the results in mangvideoplus and
     * not in the list.
     */
    private void GetDataYouTubePlus(String MaToken) throws JSONException {
        String url = "https://www.googleapis.com/youtube/v3/search?part=snippet&q=nhạc%20trẻ%20karaoke&maxResults=50&order=relevance&key=" + API_YOUTUBE + "&pageToken=" + MaToken;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // If the field is missing, the token stays null from getmoredata, so
                            // this page was the last one.
                            nextPageToken = response.getString("nextPageToken");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            String title;
                            String urlhinhanh;
                            String idvideo;
                            JSONArray arrayVideo = response.getJSONArray("items");
                            for (int i = 0; i < arrayVideo.length(); i++) {
                                JSONObject video = (JSONObject) arrayVideo.get(i);
                                JSONObject checkvideo = video.getJSONObject("id");
                                if (checkvideo.has("videoId")) {
                                    JSONObject snippet = video.getJSONObject("snippet");
                                    title = snippet.getString("title");
                                    urlhinhanh = snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
                                    idvideo = video.getJSONObject("id").getString("videoId");
                                    // Read only to require these fields; a missing one throws
                                    snippet.getString("description");
                                    snippet.getString("publishedAt");
                                    mangvideoplus.add(new DoiTuongVideo(title, urlhinhanh, idvideo));
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The page has arrived: message 1 appends it to mangvideo.
                        mHandler.sendMessage(mHandler.obtainMessage(1, mangvideoplus));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The rows shown stay, and the token comes back, so that the next scroll
                        // to the end asks for this page again.
                        nextPageToken = MaToken;
                        lvttvideoliver.removeFooterView(FooterView);
                        Toast.makeText(lvttvideoliver.getContext(), R.string.thongbaoloi, Toast.LENGTH_SHORT).show();
                    }
                });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Empties the shared buffer and sends the request if there is a token. The list it returns is
     * the same buffer that the response fills later, not a finished page.
     */
    public ArrayList<DoiTuongVideo> getmoredata() {
        mangvideoplus.clear();
        if (nextPageToken != null) {
            String MaToken = nextPageToken;
            // Cleared before the request, whose response sets the next token, so a second call
            // cannot fetch the same page again.
            nextPageToken = null;
            try {
                GetDataYouTubePlus(MaToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mangvideoplus;
    }

    /**
     * Handles on the main thread the list changes requested from ThreadData and from the page
     * response.
     */
    public class mHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Not selectable, so a tap on it opens nothing.
                    lvttvideoliver.addFooterView(FooterView, null, false);
                    break;
                case 1:
                    // The footer is removed before the rows are added, so it never sits between
                    // old rows and new ones.
                    lvttvideoliver.removeFooterView(FooterView);
                    adapter.AddListItemAdapter((ArrayList<DoiTuongVideo>) msg.obj);
                    // Lets the next scroll to the end start another load.
                    isloading = false;
                    break;
            }
        }
    }

    /**
     * Starts one page load away from the main thread; the scroll listener creates one each time it
     * starts a load.
     */
    public class ThreadData extends Thread {
        @Override
        public void run() {
            // With no token nothing is posted, so isloading stays true and no further page is
            // requested. The page's response sends message 1, whenever it arrives.
            if (nextPageToken != null) {
                mHandler.sendEmptyMessage(0);
                getmoredata();
            }
        }
    }

}
