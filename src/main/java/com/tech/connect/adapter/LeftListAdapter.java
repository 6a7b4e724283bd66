/*
 * Adapter for the left category list, with one row per leftStr entry styled by the flagArray entry
 * at the same index. Both arrays belong to the caller, so the caller changes flags and calls
 * notifyDataSetChanged to restyle the rows. A null leftStr gives no rows.
 */
package com.tech.connect.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tech.connect.R;
import com.tech.connect.model.CatChoose;

public class LeftListAdapter extends BaseAdapter {

    private Context context;
    private CatChoose[] leftStr;
    /**
     * Must be at least as long as leftStr, since updataView indexes it by row position.
     */
    boolean[] flagArray;

    public LeftListAdapter(Context context, CatChoose[] leftStr, boolean[] flagArray) {
        this.leftStr = leftStr;
        this.context = context;
        this.flagArray = flagArray;
    }

    @Override
    public int getCount() {
        if (leftStr != null) {
            return leftStr.length;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return leftStr[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Newly inflated rows keep their Holder in the view tag, so recycled rows skip the
        // findViewById lookups.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.left_list_item,
                    null);
            holder.left_item_flag = (ImageView) convertView
                    .findViewById(R.id.left_item_flag);
            holder.left_item_txt = (TextView) convertView
                    .findViewById(R.id.left_item_txt);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.updataView(position);
        return convertView;
    }

    private class Holder {

        private ImageView left_item_flag;
        private TextView left_item_txt;

        public void updataView(int position) {
            left_item_txt.setText(leftStr[position].name);
            // The flagged row gets a gray background, red text and a visible marker, and every
            // other row gets white, black and a hidden marker. Both branches set all three so a
            // recycled row loses its old styling.
            if (flagArray[position]) {
                left_item_txt.setBackgroundColor(context.getResources()
                        .getColor(R.color.common_colorGray));
                left_item_txt.setTextColor(Color.RED);
                left_item_flag.setVisibility(View.VISIBLE);
            } else {
                left_item_txt.setBackgroundColor(Color.WHITE);
                left_item_txt.setTextColor(Color.BLACK);
                left_item_flag.setVisibility(View.GONE);
            }

        }

    }

}
