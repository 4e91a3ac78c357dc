/*
 * Adapter that shows singers as rows of a name and an image, reusing row views through a holder
 * stored as each view's tag.
 */
package com.bravovio.hatkaraoke.ManHinhDanhSachCaSi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravovio.hatkaraoke.DoiTuong.doituongcasi;
import com.bravovio.hatkaraoke.R;

import java.util.ArrayList;

public class MyAdapterDanhSachCasi extends BaseAdapter{
    private Context context;
    private int layout;
    private ArrayList<doituongcasi> arrayList;
    public MyAdapterDanhSachCasi(Context context, int layout, ArrayList<doituongcasi> arrayList) {
        this.context = context;
        this.layout = layout;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; the row data lives only in arrayList.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Viewholder viewholder;
        if(convertView == null){
            viewholder =new Viewholder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the layout params of the row's root are not applied.
            convertView=inflater.inflate(layout,null);
            viewholder.tvtencasi = (TextView) convertView.findViewById(R.id.tencasi);
            viewholder.imghinhanh = (ImageView) convertView.findViewById(R.id.imgcasi);
            convertView.setTag(viewholder);
        }
        else{
            // A recycled row brings its holder with it, so the view lookups run once per row view.
            viewholder = (Viewholder) convertView.getTag();
        }

        doituongcasi doituong = arrayList.get(position);
        viewholder.tvtencasi.setText("Ca Sĩ: " +doituong.getTencasi());
        // getHinhanh is used as a drawable resource id.
        viewholder.imghinhanh.setImageResource(doituong.getHinhanh());
        return convertView;
    }

    private class Viewholder{
        TextView tvtencasi;
        ImageView imghinhanh;
    }
}
