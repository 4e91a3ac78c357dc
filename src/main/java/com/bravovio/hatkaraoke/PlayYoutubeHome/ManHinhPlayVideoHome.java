package com.bravovio.hatkaraoke.PlayYoutubeHome;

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

/**
 * Plays one video from a list passed in by the caller and loads further playlist pages as the user
 * scrolls to the bottom.
 */
public class ManHinhPlayVideoHome extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    private String API_YOUTUBE =  "YOUR_YOUTUBE_API_KEY";
    private String ID_PLAYLIST_YOUTUBE =  "PLNIjEk6ai0zHSFG2wj2LCR2a9ArrEiHm6";
    private ArrayList<DoiTuongVideo> mangvideonhan = new ArrayList<>();
    private ArrayList<DoiTuongVideo> mangvideoplus = new ArrayList<>();
    private MyAdapterForPlayVideo2 adapter;
    private YouTubePlayer playerk;
    private YouTubePlayerView youTubePlayerView;
    private ListView lvdanhsachplay;
    private View FooterView;
    boolean isloading =false; // Để kiểm tra xem hiện có đang load gì ở đây hay không?
    private String idvideo,idvideo2;
    private int position;
    private int codemonhoc;
    private  String nextPageToken;
    private Integer totalResults;
    private Integer SoLanLoadMore;
    private boolean limitData = false;
    private mHandler mHandler;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);

        mHandler = new mHandler();
        // One queue serves every page of this screen, and onDestroy stops it.
        requestQueue = Volley.newRequestQueue(this);
        FooterView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.footer_view,null);
        mangvideonhan.clear();
        // Nhận dữ liệu mảng Video
        Bundle bundle = getIntent().getBundleExtra("bundle");
        mangvideonhan = (ArrayList<DoiTuongVideo>) bundle.getSerializable("mangvideo");
        idvideo = bundle.getString("idvideo");
        // The video chosen last, which a fullscreen toggle reloads: the caller's until a row is
        // tapped here.
        idvideo2 = idvideo;
        position = bundle.getInt("position");
        codemonhoc = bundle.getInt("codemonhoc");
        // The token for the page after the videos already received; null means there are no more
        // pages to load.
        nextPageToken = bundle.getString("matoken");
        // The playlist that the calling list pages; this screen's own when the caller names none.
        ID_PLAYLIST_YOUTUBE = bundle.getString("idplaylistyoutube", ID_PLAYLIST_YOUTUBE);
        // Ánh xạ tới layout xml
        youTubePlayerView = (YouTubePlayerView)findViewById(R.id.myyoutube);
        lvdanhsachplay = (ListView)findViewById(R.id.lvdanhsachplay);
        // Initialisation is asynchronous, so playerk stays null until onInitializationSuccess
        // runs.
        youTubePlayerView.initialize(API_YOUTUBE,this);
        adapter = new MyAdapterForPlayVideo2(getApplicationContext(),R.layout.donglayoutforlistviewyoutube,mangvideonhan);
        lvdanhsachplay.setAdapter(adapter);
        // set hightlight video
        lvdanhsachplay.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Scrolls to and highlights the video the caller opened.
        lvdanhsachplay.setSelection(position);
        lvdanhsachplay.setItemChecked(position, true);
        // bat su kien khi bam vao selected item listview
        lvdanhsachplay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position here is the clicked row index, not the field. Before the player has
                // started, onInitializationSuccess loads the video tapped.
                idvideo2 = mangvideonhan.get(position).getLinkvideo();
                if (playerk != null) {
                    playerk.loadVideo(idvideo2);
                }
            }
        });
        lvdanhsachplay.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // The footer shows while a page loads. Without it a drag allows the next load;
                // the list's own relayout after a failed page does not, so it can't retry at once.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL && lvdanhsachplay.getFooterViewsCount() == 0) {
                    isloading = false;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int FirstItem, int VisibleItemCount, int TotalItemCount) {
                // khi cuộn cnuts tới cuối bằng tổng số bản ghi trong listview hiện tại
                if(absListView.getLastVisiblePosition() == TotalItemCount-1 && isloading == false && TotalItemCount!=0){
                    isloading = true;
                    ThreadData threadData = new ThreadData();
                    threadData.start();

                }
            }
        });
    }

    @Override
    public void onInitializationSuccess (YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        playerk = player;

        // Loads the starting video only on a fresh start, not when the player restores its own
        // state.
        if (!wasRestored) { // Nếu phương thức onCreate() vừa được gọi mới đây
            playerk.loadVideo(idvideo2);
        }
        playerk.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
            @Override
            public void onFullscreen(boolean isFullscreen) {
                playerk.loadVideo(idvideo2);
            }
        });

    }

    @Override
    public void onInitializationFailure (YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        Toast.makeText(ManHinhPlayVideoHome.this, "Không có kết nối mạng ! Vui lòng kiểm tra lại", Toast.LENGTH_SHORT).show();
    }

    private void GetDataYouTubePlus(String MaToken) throws JSONException {
        // Requests up to 50 playlist items at a time, starting from the page that MaToken names.
        String url = "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&playlistId=" + ID_PLAYLIST_YOUTUBE + "&key=" + API_YOUTUBE + "&maxResults=50&pageToken=" + MaToken;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    nextPageToken = response.getString("nextPageToken");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An empty response counts as the end of the playlist: the footer is removed and
                // limitData is set.
                if (response != null && response.length() != 0)
                {
                    try {
                        // Lấy thành phần thuộc tính JSONArray của item  từ trong Json tổng
                        JSONArray jsonitemsarray = response.getJSONArray("items");
                        // Duyệt từng phần tử con của Mảng hiện tại
                        for ( int i=0; i<jsonitemsarray.length(); i++) {

                            JSONObject jsonObjectsnippet = jsonitemsarray.getJSONObject(i).getJSONObject("snippet");
                            // An entry without thumbnails (a deleted or private video) is skipped.
                            if (!jsonObjectsnippet.has("thumbnails")) {
                                continue;
                            }
                            String title = jsonObjectsnippet.getString("title");
                            String urlhinhanh = jsonObjectsnippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
                            String idvideo = jsonObjectsnippet.getJSONObject("resourceId").getString("videoId");
                            // Each other item needs snippet.title, thumbnails.medium.url and
                            // resourceId.videoId. A missing key stops the loop, so earlier items
                            // are kept and later ones are lost.
                            mangvideoplus.add(new DoiTuongVideo(title,urlhinhanh,idvideo));

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    lvdanhsachplay.removeFooterView(FooterView);
                    limitData = true;
                }
                mHandler.sendMessage(mHandler.obtainMessage(1, mangvideoplus));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The rows shown stay, and the token comes back, so that the next scroll to the
                // end asks for this page again.
                nextPageToken = MaToken;
                lvdanhsachplay.removeFooterView(FooterView);
                Toast.makeText(ManHinhPlayVideoHome.this, R.string.thongbaoloi, Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }
    /**
     * Returns the same mangvideoplus object that the Volley callback fills later, so the list may
     * still be empty when this method returns.
     */
    public ArrayList<DoiTuongVideo> getmoredata(){
        mangvideoplus.clear();
        if(nextPageToken!=null){
            String MaToken = nextPageToken;
            // Clearing the token before the request means no second request can start until
            // onResponse stores the next one. If the response has no "nextPageToken" (the last
            // page), getString throws, the token stays null and no more pages are requested.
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
     * Runs off the UI thread so the scroll callback returns at once; every ListView change is sent
     * through mHandler instead. The Volley response hands the filled list to the UI thread as
     * message 1 when it arrives.
     */
    public class ThreadData extends Thread {
        @Override
        public void run() {
            if(nextPageToken!=null){
                mHandler.sendEmptyMessage(0);
                getmoredata();
            }
        }
    }
    /**
     * Created in onCreate, so it is bound to the main looper. what 0 shows the loading footer, and
     * what 1 removes it, appends the fetched videos and allows the next load.
     */
    public class mHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0: // Nếu đang tải thêm dữ liệu (chưa tải xong), hiện Dòng chữ "Đang tải thêm dữ liệu"
                    // Not selectable, so a tap on it plays nothing.
                    lvdanhsachplay.addFooterView(FooterView, null, false);
                    break;
                case 1: // Nếu đã tải xong dữ liệu, ẩn dòng chữ
                    lvdanhsachplay.removeFooterView(FooterView);
                    // lấy mảng dữ liệu vừa tải dưới BG, thêm vào adapter của listview chính, update lại cho adapter
                    adapter.AddListItemAdapter((ArrayList<DoiTuongVideo>) msg.obj);
                    // isloading là dấu trạng thái xem đã load xong chưa?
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
