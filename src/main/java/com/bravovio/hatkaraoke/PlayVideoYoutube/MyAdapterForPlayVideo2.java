/*
 * Adapter for the video lists of both shown screens. Each row shows a title and a thumbnail
 * fetched by Picasso, and AddListItemAdapter appends a page and refreshes the list.
 */
package com.bravovio.hatkaraoke.PlayVideoYoutube;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravovio.hatkaraoke.DoiTuong.DoiTuongVideo;
import com.bravovio.hatkaraoke.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MyAdapterForPlayVideo2 extends BaseAdapter {
    private Context context;
    private int layout;
    /**
     * The caller's list itself, since only the reference is stored. Appends here therefore grow
     * the caller's list too, and row positions stay in step with it.
     */
    private ArrayList<DoiTuongVideo> mangvideo;

    public MyAdapterForPlayVideo2(Context context, int layout, ArrayList<DoiTuongVideo> mangvideo) {
        this.context = context;
        this.layout = layout;
        this.mangvideo = mangvideo;
    }

    @Override
    public int getCount() {
        return mangvideo.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; row objects are reachable only through the list given
        // to the constructor.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewholder holder;
        if(convertView  == null ){
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated against parent without attaching, so the row root keeps its layout params.
            convertView = inflater.inflate(layout, parent, false);
            holder = new viewholder();
            holder.tvtieude =(TextView) convertView.findViewById(R.id.text2);
            holder.imghinhanh= (ImageView) convertView.findViewById(R.id.ghost_view);
            convertView.setTag(holder);
        }
        else{
            holder= (viewholder) convertView.getTag();
        }
        DoiTuongVideo doituong = mangvideo.get(position);
        holder.tvtieude.setText(doituong.getTieude());
        // Loads asynchronously. On a recycled row, Picasso replaces the earlier request for the
        // same ImageView, so a late image does not land on the wrong row.
        Picasso
                .with(context)
                .load(doituong.getLinkhinhanh())
                .into(holder.imghinhanh);

        return convertView;
    }
    /**
     * Appends a loaded page to the rows and redraws the list.
     */
    public void AddListItemAdapter(ArrayList<DoiTuongVideo> mangthem) {
        // Copies the entries, so a later clear of mangthem leaves these rows in place.
        mangvideo.addAll(mangthem);
        notifyDataSetChanged();
    }

    private class viewholder{
        TextView tvtieude;
        ImageView imghinhanh;
    }
}
