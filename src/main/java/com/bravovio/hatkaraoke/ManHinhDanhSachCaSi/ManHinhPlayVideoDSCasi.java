/*
 * Plays a chosen video in an embedded YouTube player above the list it was picked from, and lets
 * the user tap other rows to play them. onCreate unpacks the bundle from ManHinhBaiHatCaSi: the
 * rows, the chosen video, its position, the feed URL and the page token, so paging continues where
 * that screen stopped. The player starts asynchronously. Once onInitializationSuccess stores it in
 * playerk, taps load videos into it directly. Paging works as on the list screen: ThreadData and
 * getmoredata take nextPageToken, GetDataYouTubePlus fetches the page, and mHandler shows the
 * footer and appends the rows, with isloading gating new loads.
 */
package com.bravovio.hatkaraoke.ManHinhDanhSachCaSi;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.bravovio.hatkaraoke.DoiTuong.DoiTuongVideo;
import com.bravovio.hatkaraoke.PlayVideoYoutube.MyAdapterForPlayVideo2;
import com.bravovio.hatkaraoke.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManHinhPlayVideoDSCasi extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener{
    private YouTubePlayerView youTubePlayerView;
    String API_YOUTUBE="YOUR_YOUTUBE_API_KEY";
    private String ID_PLAYLIST_YOUTUBE;
    /**
     * Replaced in onCreate by the caller's list. The adapter holds that list, so appended pages
     * land in it and tapped positions index it.
     */
    private ArrayList<DoiTuongVideo> mangvideonhan=new ArrayList<>();
    private ListView lvdanhsachplay;
    private String idvideo2;
    /**
     * Starts as the caller's token, which is null when the caller had no next page or had a load
     * out. While it is null, no page is fetched.
     */
    private String nextPageToken;
    private ArrayList<DoiTuongVideo> mangvideoplus= new ArrayList<>();
    private MyAdapterForPlayVideo2 adapter;
    private int position;
    private View FooterView;
    private int codemonhoc;
    /**
     * Null until onInitializationSuccess runs.
     */
    private YouTubePlayer playerk;
    private mHandler mHandler;
    private RequestQueue requestQueue;
    String url;
    String link;
    private String idvideo;
    /**
     * Same gate as on the list screen: set when the last row shows, and cleared by message 1 or by
     * a drag with no footer present.
     */
    boolean isloading=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        mHandler = new mHandler();
        // One queue serves every page of this screen, and onDestroy stops it.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        FooterView = inflater.inflate(R.layout.footer_view,null);
        mangvideonhan.clear();
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // Assigned before the adapter is built, since the adapter keeps whichever list it is
        // given.
        mangvideonhan = (ArrayList<DoiTuongVideo>) bundle.getSerializable("mangvideo");
        idvideo=bundle.getString("idvideo");
        // The video chosen last, which a fullscreen toggle reloads: the caller's until a row is
        // tapped here.
        idvideo2=idvideo;
        link = bundle.getString("link");
        position = bundle.getInt("position");
        codemonhoc=bundle.getInt("codemonhoc");
        nextPageToken=bundle.getString("matoken");
        youTubePlayerView = (YouTubePlayerView)findViewById(R.id.myyoutube);
        lvdanhsachplay = (ListView)findViewById(R.id.lvdanhsachplay);
        // Initialization is asynchronous, and onInitializationSuccess or onInitializationFailure
        // runs later. playerk is therefore still null for the rest of onCreate.
        youTubePlayerView.initialize(API_YOUTUBE,this);
        adapter = new MyAdapterForPlayVideo2(getApplicationContext(),R.layout.donglayoutforlistviewyoutube,mangvideonhan);
        lvdanhsachplay.setAdapter(adapter);
        // Single choice keeps one row marked. The chosen row is scrolled to and checked, and a
        // later tap moves the check to the tapped row.
        lvdanhsachplay.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        lvdanhsachplay.setSelection(position);
        lvdanhsachplay.setItemChecked(position,true);
        lvdanhsachplay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Kept so the fullscreen listener can reload the last tapped video. Before the
                // player has started, onInitializationSuccess loads it.
                idvideo2 = mangvideonhan.get(position).getLinkvideo();
                if (playerk != null) {
                    playerk.loadVideo(idvideo2);
                }
            }
        });
        lvdanhsachplay.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // The footer shows while a page loads. Without it a drag allows the next load;
                // the list's own relayout after a failed page does not, so it can't retry at once.
                if(i == SCROLL_STATE_TOUCH_SCROLL && lvdanhsachplay.getFooterViewsCount() == 0){
                    isloading = false;
                }
            }
            @Override
            public void onScroll(AbsListView absListView, int FirstItem, int VisibleItemCount, int TotalItemCount) {
                // Example: with 30 rows, the load starts when position 29 is the last one visible.
                // An empty list never starts one.
                if(absListView.getLastVisiblePosition() == TotalItemCount -1 && isloading == false&& TotalItemCount != 0){
                    isloading = true;
                    ThreadData threadData = new ThreadData();
                    threadData.start();
                }
            }
        });
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        playerk = player;
        // A restored player keeps its own video. Only a fresh player loads idvideo2, which may
        // already be a row tapped before initialization.
        if (!wasRestored) {
            playerk.loadVideo(idvideo2);
        }
        playerk.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
            @Override
            public void onFullscreen(boolean b) {
                // Runs on every fullscreen toggle, in either direction, and loads the last video
                // tapped in this list, or the one opened before any tap.
                playerk.loadVideo(idvideo2);
            }
        });
    }


    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        // Every initialization failure shows this one message, whatever the result says.
        Toast.makeText(this, "Không có kết nối mạng ! Vui lòng kiểm tra lại", Toast.LENGTH_SHORT).show();
    }
    /**
     * Same paging worker as in ManHinhBaiHatCaSi, driven through mHandler; the page's response
     * sends message 1.
     */
    public class ThreadData extends Thread {
        @Override
        public void run() {
            // A null token, whether from the caller or from a load already out, ends the worker
            // without a footer.
            if(nextPageToken != null) {
                mHandler.sendEmptyMessage(0);
                getmoredata();
            }
        }
    }


    private void GetDataYouTubePlus(String MaToken) throws JSONException {
        // The token is joined with &, so link must already carry a query string. url keeps the
        // last page URL requested.
        url=link+"&pageToken="+MaToken;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // On the last page getString throws, the token stays null from getmoredata,
                    // and scrolling fetches nothing more.
                    nextPageToken=response.getString("nextPageToken");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // One catch surrounds the loop. A missing field ends it, keeping the items
                    // already added and dropping the rest, and items with no videoId are skipped.
                    JSONArray arrayVideo = response.getJSONArray("items");
                    for(int i=0;i<arrayVideo.length();i++){
                        JSONObject video = (JSONObject) arrayVideo.get(i);
                        if(video.getJSONObject("id").has("videoId")){
                            JSONObject snippet = video.getJSONObject("snippet");
                            String title = snippet.getString("title");
                            String urlhinhanh = snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
                            String idvideo=video.getJSONObject("id").getString("videoId");
                            // Read and discarded, yet still able to throw and end the loop.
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
                lvdanhsachplay.removeFooterView(FooterView);
                Toast.makeText(ManHinhPlayVideoDSCasi.this, R.string.thongbaoloi, Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }
    /**
     * The token is cleared before the request starts; a new one is set only when the request
     * completes.
     */
    public ArrayList<DoiTuongVideo> getmoredata(){
        // Entries from the previous page already sit in mangvideonhan through addAll, so clearing
        // the buffer leaves them shown.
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
        return mangvideoplus;
    }
    /**
     * Created on the main thread in onCreate, so messages from the worker and from the response
     * are handled there, where the ListView may be changed.
     */
    public class mHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    // Not selectable, so a tap on it plays nothing.
                    lvdanhsachplay.addFooterView(FooterView, null, false);
                    break;
                case 1:
                    lvdanhsachplay.removeFooterView(FooterView);
                    // Appends to mangvideonhan through the adapter, so the new rows can be played
                    // by position at once.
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
