/*
 * Shows a singer's videos as a list that pages in from a YouTube Data API JSON feed whose URL
 * arrives in the intent. onCreate fetches the first page. When the list is scrolled to its last
 * row, ThreadData shows a footer through mHandler, and getmoredata requests the next page with the
 * stored token. That page's response fills mangvideoplus and sends it back to mHandler to be
 * appended. nextPageToken and isloading are the shared state that gates page loads. Tapping a row
 * hands the whole list, the token and the feed URL to ManHinhPlayVideoDSCasi, sometimes after an
 * interstitial ad.
 */
package com.bravovio.hatkaraoke.ManHinhDanhSachCaSi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.google.android.gms.ads.InterstitialAd;
import com.bravovio.hatkaraoke.DoiTuong.DoiTuongVideo;
import com.bravovio.hatkaraoke.PlayVideoYoutube.MyAdapterForPlayVideo2;
import com.bravovio.hatkaraoke.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManHinhBaiHatCaSi extends AppCompatActivity {
    private String API_YOUTUBE="YOUR_YOUTUBE_API_KEY";
    /**
     * Feed URL from the intent. Each later page uses this URL plus a pageToken parameter, and the
     * URL is also passed on to the player screen.
     */
    private String link;
    private String ID_PLAYLIST_YOUTUBE="PLDbLoRs1C4bu6zZq50jMDG2JHzicspkYT";
    private ListView lvdanhsachbaihat;
    private MyAdapterForPlayVideo2 adapter;
    /**
     * Token for the next page. It is null before the first response, when the feed gives none, and
     * while a page request is out, since getmoredata clears it. ThreadData does nothing while it
     * is null.
     */
    private String nextPageToken;
    /**
     * The rows the adapter shows. The adapter holds this same list, so rows appended through the
     * adapter land here and a tapped position indexes it directly.
     */
    private ArrayList<DoiTuongVideo> mangvideo = new ArrayList<>();
    /**
     * Buffer for one page: getmoredata clears it, the response fills it, and message 1 copies it
     * into the rows.
     */
    private ArrayList<DoiTuongVideo> mangvideoplus = new ArrayList<>();
    /**
     * True while a page load runs. The scroll listener starts no new load until the handler clears
     * it on message 1, or, after a failed page or the last one, the user's next drag does.
     */
    private boolean isloading = false;
    /**
     * Loading row. onScrollStateChanged checks whether it is in the list to tell that a load is
     * still running.
     */
    private View FooterView;
    private boolean limitData = false;
    private TextView tvtencasitieude;
    private Integer totalResults;
    private Integer SoLanLoadMore;
    private   mHandler mHandler;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_man_hinh_bai_hat_ca_si);
        tvtencasitieude = (TextView) findViewById(R.id.tvtieudecasi);
        lvdanhsachbaihat = (ListView)findViewById(R.id.lvdanhsachbaihatcasi);
        // One interstitial for the screen, loaded here and loaded again after each close. It is
        // final so the click listener can reach it.
        final InterstitialAd iad = new InterstitialAd(getApplicationContext());
        iad.setAdUnitId("YOUR_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        iad.loadAd(adRequest);
        mHandler = new mHandler();
        // One queue serves every page of this screen, and onDestroy stops it.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        FooterView = inflater.inflate(R.layout.footer_view,null);
        mangvideo.clear();
        Intent i = getIntent();
        link = i.getStringExtra("linkvideocasi");
        String ten = i.getStringExtra("tencasi");
        tvtencasitieude.setText("Những Bài Hát Hay Nhất Của: "+ten);
        tvtencasitieude.setSelected(true);
        mangvideo.clear();
        adapter = new MyAdapterForPlayVideo2(this,R.layout.donglayoutforlistviewyoutube,mangvideo);
        lvdanhsachbaihat.setAdapter(adapter);
        lvdanhsachbaihat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final Intent i = new Intent(ManHinhBaiHatCaSi.this,ManHinhPlayVideoDSCasi.class);
                Bundle bundle = new Bundle();
                // The player screen gets the rows, the token and the feed URL so it can keep
                // paging from where this list stopped. While a page load is out the token is null,
                // and the player screen then fetches no further pages.
                bundle.putSerializable("mangvideo",mangvideo);
                bundle.putString("idvideo",mangvideo.get(position).getLinkvideo());
                bundle.putString("matoken",nextPageToken);
                bundle.putString("link",link);
                bundle.putInt("codemonhoc",2);
                bundle.putInt("position",position);
                i.putExtra("bundle",bundle);
                // Show an interstitial on every third item before opening the player
                if(iad.isLoaded() && position%3 == 0){
                    iad.show();
                    // The listener is set after show and replaced on each such tap, so the intent
                    // of the latest tap is the one started when the ad closes.
                    iad.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            AdRequest adRequest = new AdRequest.Builder()
                                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                                    .build();
                            iad.loadAd(adRequest);
                            startActivity(i);
                        }
                    });
                }
                else startActivity(i);
            }
        });
        try {
            // Only the first page. Its response sets the first token, and paging starts only once
            // rows exist, since onScroll ignores an empty list.
            GetDataYouTubeFirst(link);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        lvdanhsachbaihat.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // The footer shows while a page loads. Without it a drag allows the next load;
                // the list's own relayout after a failed page does not, so it can't retry at once.
                if(i == SCROLL_STATE_TOUCH_SCROLL && lvdanhsachbaihat.getFooterViewsCount() == 0){
                    isloading = false;
                }
            }
            @Override
            public void onScroll(AbsListView absListView, int FirstItem, int VisibleItemCount, int TotalItemCount) {
                // Example: with 20 rows, a last visible position of 19 starts a load; with no rows
                // TotalItemCount is 0 and nothing starts. isloading is set here on the main thread
                // before the worker runs, so later scroll events in the same drag start nothing.
                if(absListView.getLastVisiblePosition() == TotalItemCount -1 && isloading == false&& TotalItemCount != 0){
                    isloading = true;
                    ThreadData threadData = new ThreadData();
                    threadData.start();
                }
            }
        });
    }
    private void GetDataYouTubeFirst(String url) throws JSONException {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A single-page feed has no nextPageToken. getString then throws, the catch
                    // leaves the token null, and no page is ever requested on scroll.
                    nextPageToken=response.getString("nextPageToken");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // One catch covers the whole loop. A missing field in any item ends the loop,
                    // keeping the items added before it and dropping the rest of the page.
                    JSONArray arrayVideo = response.getJSONArray("items");
                    for(int i=0;i<arrayVideo.length();i++){
                        JSONObject video = (JSONObject) arrayVideo.get(i);
                        // Items whose id has no videoId are skipped, so a page can add fewer rows
                        // than it has items.
                        if(video.getJSONObject("id").has("videoId")){
                            JSONObject snippet = video.getJSONObject("snippet");
                            String title = snippet.getString("title");
                            String urlhinhanh = snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
                            String idvideo=video.getJSONObject("id").getString("videoId");
                            // Read and discarded, yet a missing description or publishedAt still
                            // throws and ends the loop.
                            snippet.getString("description");
                            snippet.getString("publishedAt");
                            mangvideo.add(new DoiTuongVideo(title,urlhinhanh,idvideo));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs on the main thread, where Volley delivers responses, and runs even after a
                // parse error, so any rows added so far are shown.
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The first page is not retried. With no rows, onScroll never starts paging.
                Toast.makeText(ManHinhBaiHatCaSi.this, R.string.thongbaoloi, Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }
    private void GetDataYouTubePlus(String MaToken) throws JSONException {
        // The token is joined with &, so link must already carry a query string.
        String url=link+"&pageToken="+MaToken;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    nextPageToken=response.getString("nextPageToken");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    JSONArray arrayVideo = response.getJSONArray("items");
                    for(int i=0;i<arrayVideo.length();i++){
                        JSONObject video = (JSONObject) arrayVideo.get(i);
                        if(video.getJSONObject("id").has("videoId")){
                            JSONObject snippet = video.getJSONObject("snippet");
                            String title = snippet.getString("title");
                            String urlhinhanh = snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
                            String idvideo=video.getJSONObject("id").getString("videoId");
                            snippet.getString("description");
                            snippet.getString("publishedAt");
                            mangvideoplus.add(new DoiTuongVideo(title,urlhinhanh,idvideo));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The page has arrived: message 1 appends it.
                mHandler.sendMessage(mHandler.obtainMessage(1, mangvideoplus));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The rows shown stay, and the token comes back, so that the next scroll to the
                // end asks for this page again.
                nextPageToken=MaToken;
                lvdanhsachbaihat.removeFooterView(FooterView);
                Toast.makeText(ManHinhBaiHatCaSi.this, R.string.thongbaoloi, Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }
    /**
     * Runs off the main thread and changes the UI only through mHandler: message 0 shows the
     * footer, and message 1, which the page's response sends, appends the page.
     */
    public class ThreadData extends Thread {
        @Override
        public void run() {
            // If a load already took the token, or there is no next page, the worker ends without
            // showing the footer.
            if(nextPageToken != null) {
                mHandler.sendEmptyMessage(0);
                getmoredata();
            }
        }
    }
    /**
     * Starts the request for the next page and returns the list it fills. The token is cleared
     * before the request, so a second call before the response fetches nothing. The response then
     * sets the token for the following page.
     */
    public ArrayList<DoiTuongVideo> getmoredata(){
        // Clearing here leaves the rows already shown in place, because message 1 copied the
        // previous page's entries into mangvideo.
        mangvideoplus.clear();
        if(nextPageToken!=null){
            String MaToken=nextPageToken;
            nextPageToken=null;
            try {
                GetDataYouTubePlus(MaToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Returns before the response arrives, so the list is still empty here. ThreadData ignores
        // it, and the page reaches the adapter through message 1.
        return mangvideoplus;
    }
    /**
     * Built in onCreate on the main thread, so its messages are handled there and may change the
     * ListView. The worker and the Volley callbacks only send it messages.
     */
    public class mHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    // Not selectable, so a tap on it opens nothing.
                    lvdanhsachbaihat.addFooterView(FooterView, null, false);
                    break;
                case 1:
                    lvdanhsachbaihat.removeFooterView(FooterView);
                    // The page's entries are copied into the adapter's list, which is mangvideo,
                    // so the next getmoredata clearing mangvideoplus does not remove them.
                    adapter.AddListItemAdapter((ArrayList<DoiTuongVideo>) msg.obj);
                    isloading=false;
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }
}
