/*
 * Shows a fixed list of three singers, each with a drawable and a YouTube Data API search link
 * built from the singer's name. A tap on a row starts ManHinhBaiHatCaSi with two extras,
 * "linkvideocasi" (the search link) and "tencasi" (the name). The list is rebuilt every time the
 * fragment's view is created.
 */
package com.bravovio.hatkaraoke.ManHinhDanhSachCaSi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bravovio.hatkaraoke.DoiTuong.doituongcasi;
import com.bravovio.hatkaraoke.R;

import java.util.ArrayList;

/**
 * The singers tab: a tap on a singer opens ManHinhBaiHatCaSi with that singer's search link.
 */
public class Fragment_DanhSachCaSi extends Fragment {
    /**
     * Appended as the key parameter at the end of each singer's search link.
     */
    private String API_YOUTUBE = "YOUR_YOUTUBE_API_KEY";
    private ArrayList<doituongcasi> mangcasi = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_danh_sach_ca_si, container, false);
        // onCreateView can run again for the same fragment when the pager re-creates its view.
        // Without the clear, the three singers would be appended again and the list would show six
        // rows.
        mangcasi.clear();
        mangcasi.add(casi("Mỹ Tâm", R.drawable.casi1));
        mangcasi.add(casi("Đàm Vĩnh Hưng", R.drawable.casi2));
        mangcasi.add(casi("Như Quỳnh", R.drawable.casi3));

        ListView lvdanhsachcasi = (ListView) view.findViewById(R.id.lvdanhsachcasi);
        lvdanhsachcasi.setAdapter(new MyAdapterDanhSachCasi(getContext(), R.layout.dongcasi, mangcasi));
        lvdanhsachcasi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getActivity(), ManHinhBaiHatCaSi.class);
                // The position indexes mangcasi directly, because the list has no header rows. The
                // clicked view is never read, so a click with a null view works too.
                i.putExtra("linkvideocasi", mangcasi.get(position).getLinkyoutube());
                i.putExtra("tencasi", mangcasi.get(position).getTencasi());
                startActivity(i);
            }
        });
        return view;
    }

    /**
     * A singer whose songs are the first 50 search results for "name karaoke"; the songs screen
     * appends "&pageToken=..." for the next pages.
     */
    private doituongcasi casi(String tencasi, int hinhanh) {
        // Uri.encode percent-encodes the name in UTF-8, spaces included. The literal "%20karaoke"
        // is an already-encoded space followed by the word. The result ends "&maxResults=50&key="
        // plus API_YOUTUBE, which is exactly what ListsTest expects.
        return new doituongcasi(tencasi, hinhanh, "https://www.googleapis.com/youtube/v3/search?part=snippet&q="
                + Uri.encode(tencasi) + "%20karaoke&maxResults=50&key=" + API_YOUTUBE);
    }
}
