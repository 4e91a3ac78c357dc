/*
 * Lists one YouTube playlist 50 items at a time from the playlistItems API through a Volley queue,
 * with a banner and an interstitial ad around it. The first page goes straight into mangvideo.
 * Later pages start when the last row comes into view: a ThreadData posts message 0 to show a
 * footer and queues the request. Its response fills the shared mangvideoplus buffer and posts
 * message 1, on which the handler hands the rows to the adapter and reopens loading. nextPageToken
 * and isloading together decide when the next page may be asked for.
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
import com.bravovio.hatkaraoke.PlayYoutubeHome.ManHinhPlayVideoHome;
import com.bravovio.hatkaraoke.PlayVideoYoutube.MyAdapterForPlayVideo2;
import com.bravovio.hatkaraoke.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_KaraokeRemix extends Fragment {

    String API_YOUTUBE = "YOUR_YOUTUBE_API_KEY";
    /**
     * Names the playlist in each request URL and reaches the player screen as idplaylistyoutube.
     */
    String ID_PLAYLIST_YOUTUBE = "PLileZPC4tp8cRyF04BS7J9pdvWzzBM2JJ";

    private ListView lvttvideoliver;
    private TextView tvthongbaoloi;
    private RequestQueue requestQueue;

    /**
     * Backs the adapter and takes the first page directly; a tap sends the whole list to the
     * player screen.
     */
    private ArrayList<DoiTuongVideo> mangvideo = new ArrayList<>();
    /**
     * A single buffer reused for each later page: getmoredata clears it, the response fills it,
     * and message 1 passes it to the adapter.
     */
    private ArrayList<DoiTuongVideo> mangvideoplus = new ArrayList<>();

    MyAdapterForPlayVideo2 adapter;

    View FooterView;
    /**
     * Keeps onScroll from starting a second ThreadData; message 1 clears it, as does a drag while
     * no footer is shown.
     */
    boolean isloading = false;
    boolean limitData = false;
    mHandler mHandler;
    Integer SoLanLoadMore;
    Integer totalResults;
    /**
     * Null means no page can be asked for: before the first response, while a later page is
     * loading, and after a response without nextPageToken.
     */
    String nextPageToken;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nhac, container, false);

        // Loaded once here and again after each close, so a later tap can show it.
        final InterstitialAd iad = new InterstitialAd(getContext());
        iad.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequestf = new AdRequest.Builder().build();
        iad.loadAd(adRequestf);


        MobileAds.initialize(getContext(), getString(R.string.idapp));
            final    AdView mAdView = (AdView) view.findViewById(R.id.adViewnhac);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);

            mAdView.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdView.setVisibility(View.VISIBLE);
                }
            });


        // Built on the main thread, so its messages run there and may change the ListView, while
        // ThreadData runs on a thread of its own.
        mHandler = new mHandler();

        // Inflated once and reused: message 0 adds it under the list, and the end of each page
        // removes it.
        FooterView =((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.footer_view,null);

        // The fragment's fields outlive its view, so a recreated view would otherwise show the
        // earlier rows with the first page added again.
        mangvideo.clear();
        // One queue serves every page of this view, and onDestroyView stops it.
        requestQueue = Volley.newRequestQueue(getContext());
        lvttvideoliver = (ListView) view.findViewById(R.id.lvdanhsachnhac);
        tvthongbaoloi = (TextView)view.findViewById(R.id.tvthongbaoloi);

        adapter = new MyAdapterForPlayVideo2(getContext(),R.layout.donglayoutforlistviewyoutube,mangvideo);
        lvttvideoliver.setAdapter(adapter);

        lvttvideoliver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                final Intent i  = new Intent(Fragment_KaraokeRemix.this.getActivity(), ManHinhPlayVideoHome.class);
                Bundle bundle = new Bundle();

                // The player gets the full list, the tapped index, the playlist id and the next
                // page's token, which is null while a page loads or when none is left.
                bundle.putSerializable("mangvideo",mangvideo);
                bundle.putString("idvideo",mangvideo.get(position).getLinkvideo());
                bundle.putInt("position",position);
                bundle.putString("idplaylistyoutube",ID_PLAYLIST_YOUTUBE);
                bundle.putString("matoken",nextPageToken);

                i.putExtra("bundle",bundle);

                // An ad shows on positions 0, 3, 6 and so on once one has loaded; position 7 gives
                // 7 % 3 = 1 and opens the player straight away. With the ad shown, the player
                // starts only after it is closed.
                if (iad.isLoaded() && position%3==0){
                    iad.show();
                    iad.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
                            iad.loadAd(adRequest);
                            startActivity(i);
                        }
                    });
                }
                else {
                    startActivity(i);
                }
            }
        });
        // The first request has no pageToken and asks for up to 50 items.
        String link = "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&playlistId="+ID_PLAYLIST_YOUTUBE+"&key="+API_YOUTUBE+"&maxResults=50";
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
                // Fires once the last row is visible: with 50 rows TotalItemCount is 50, so the
                // last visible position must be 49. A count of 0, before the first page arrives,
                // starts nothing.
                if((absListView.getLastVisiblePosition()==TotalItemCount-1)&&(isloading==false)&&(TotalItemCount!=0)){
                    isloading = true;
                    Thread thread = new ThreadData();
                    thread.start();
                }
            }
        });


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requestQueue.stop();
    }

    /**
     * Loads the first page into mangvideo; only after this sets nextPageToken can the scroll
     * listener ask for more.
     */
    private void GetDataYouTubeFirst(String url) throws JSONException {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A playlist of one page has no nextPageToken, so getString throws, the token
                    // stays null and no further page is ever asked for.
                    nextPageToken = response.getString("nextPageToken");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    JSONArray arrayVideo = response.getJSONArray("items");
                    for (int i =0;i<arrayVideo.length();i++){
                        JSONObject video = (JSONObject)arrayVideo.get(i);
                        // Entries lacking thumbnails are left out, so the list can be shorter than
                        // the page returned.
                        if (video.getJSONObject("snippet").has("thumbnails")==true){
                            JSONObject snippet = video.getJSONObject("snippet");
                            String title = snippet.getString("title");
                            String urlhinhanh = snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
                            String idvideo = snippet.getJSONObject("resourceId").getString("videoId");
                            snippet.getString("description");
                            snippet.getString("publishedAt");
                            mangvideo.add(new DoiTuongVideo(title,urlhinhanh,idvideo));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called once, after every row of the page is in, so the list redraws one time.
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed first page hides the list behind the error text; nothing in this class
                // requests it again.
                lvttvideoliver.setVisibility(View.INVISIBLE);
                tvthongbaoloi.setVisibility(View.VISIBLE);
            }
        });
        requestQueue.add(request);
    }

    /**
     * Fills mangvideoplus asynchronously. The caller already holds that list, so items appear in
     * it only when the response arrives, which then hands it on as message 1.
     */
    private void GetDataYouTubePlus(String MaToken) throws JSONException {
        String url = "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&playlistId="+ID_PLAYLIST_YOUTUBE+"&key="+API_YOUTUBE+"&maxResults=50&pageToken="+MaToken;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getmoredata already set the token to null, so a final page without
                    // nextPageToken keeps it null and loading stops for good.
                    nextPageToken = response.getString("nextPageToken");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Message 1 below is still sent, with an empty buffer, which removes the footer
                // again and clears isloading.
                if (response == null || response.length() == 0) {
                    lvttvideoliver.removeFooterView(FooterView);
                    limitData = true;
                } else {
                    JSONObject jsonObjectsnippet; // jsonitems moi video la 1 snippet;

                    try {
                        JSONArray jsonitemsarray = response.getJSONArray("items");
                        for (int i = 0; i < jsonitemsarray.length(); i++) {
                            jsonObjectsnippet = jsonitemsarray.getJSONObject(i).getJSONObject("snippet");
                            // An entry without thumbnails (a deleted or private video) is skipped,
                            // as on the first page.
                            if (!jsonObjectsnippet.has("thumbnails")) {
                                continue;
                            }

                            String title = jsonObjectsnippet.getString("title");
                            String urlhinhanh = jsonObjectsnippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
                            String videoId = jsonObjectsnippet.getJSONObject("resourceId").getString("videoId");

                            mangvideoplus.add(new DoiTuongVideo( title,urlhinhanh,videoId));

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The buffer goes as it is; the handler gives its rows to the adapter, removes the
                // footer and clears isloading.
                mHandler.sendMessage(mHandler.obtainMessage(1, mangvideoplus));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The rows shown stay, and the token comes back, so that the next scroll to the
                // end asks for this page again.
                nextPageToken = MaToken;
                lvttvideoliver.removeFooterView(FooterView);
                Toast.makeText(lvttvideoliver.getContext(), R.string.thongbaoloi, Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(request);
    }

    /**
     * Queues a later page and returns the buffer at once, still empty; its rows arrive with
     * message 1.
     */
    public ArrayList<DoiTuongVideo> getmoredata(){

        mangvideoplus.clear();
        if (nextPageToken !=null){
            String MaToken = nextPageToken;
            // Cleared before queuing so a second ThreadData cannot request the same page; the
            // response writes the next token.
            nextPageToken = null;
            try {
                GetDataYouTubePlus(MaToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return mangvideoplus;
    }

    //handler load more data

    public class mHandler extends  Handler{
        @Override
        public void handleMessage(Message msg) {
            // Message 0 comes from ThreadData before a page is requested; message 1 comes once
            // that page's response has been read.
            switch (msg.what){
                case 0:
                    // Not selectable, so a tap on it opens nothing.
                    lvttvideoliver.addFooterView(FooterView, null, false); // them footerview
                    break;

                case 1:
                    lvttvideoliver.removeFooterView(FooterView); //remove footerview
                    // msg.obj is the shared mangvideoplus buffer, read here before a next
                    // getmoredata can clear it, because isloading is still true.
                    adapter.AddListItemAdapter((ArrayList<DoiTuongVideo>) msg.obj);
                    isloading = false;
                    break;
            }
        }
    }

    //lop can dung thread
    public class ThreadData extends Thread{

        @Override
        public void run() {
            // Without a token nothing is queued and isloading stays true until a drag with no
            // footer shown reopens loading.
            if (nextPageToken !=null) {
                mHandler.sendEmptyMessage(0);

                // The page's response sends message 1, whenever it arrives.
                getmoredata();
            }
        }
    }

}
