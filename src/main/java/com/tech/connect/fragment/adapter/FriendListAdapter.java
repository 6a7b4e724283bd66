/*
 * Binds a list of UserInfo friends to ListView rows and groups them by the first character of each
 * pinyin field, which also drives the SectionIndexer methods. getView asks getSectionForPosition
 * for a row's key, then asks getPositionForSection for the first row holding that key. Only the
 * row where the two agree shows the letter header. updateListView swaps in a new list and redraws.
 * Every bind also reads a debug flag from shared preferences to decide whether the user id is
 * shown.
 */
package com.tech.connect.fragment.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.tech.connect.ConnectApp;
import com.tech.connect.R;
import com.tech.connect.api.UserInfo;
import com.tech.connect.im.widget.SelectableRoundedImageView;

import io.rong.imageloader.core.ImageLoader;

import java.util.List;

public class FriendListAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Held by reference and not copied. getCount and getItem accept null and then report zero rows
     * and null items.
     */
    private List<UserInfo> list = null;
    private Context mContext;

    public FriendListAdapter(Context mContext, List<UserInfo> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     * @param list
     */
    public void updateListView(List<UserInfo> list) {
        // The caller's list replaces the old one as is, and notifyDataSetChanged makes the
        // ListView rebind against it.
        this.list = list;
        notifyDataSetChanged();
    }



    public int getCount() {
        if (list != null) {
            return this.list.size();
        }
        return 0;
    }

    public Object getItem(int position) {
        if (list == null)
            return null;
        // Positions at or past the end yield null instead of throwing.
        if (position >= list.size())
            return null;
        return list.get(position);
    }

    public long getItemId(int position) {
        // The row index doubles as the id, so an id follows the position, not the user, when the
        // list changes.
        return position;
    }

    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder = null;
        final UserInfo mContent = list.get(position);
        // A row is inflated only when there is no recycled view. The holder caches the five child
        // views in the tag, so recycled rows skip findViewById.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.friend_item, arg2, false);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.friendname);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            viewHolder.mImageView = (SelectableRoundedImageView) view.findViewById(R.id.frienduri);
            viewHolder.tvUserId = (TextView) view.findViewById(R.id.friend_id);
            viewHolder.tvLixian = (TextView) view.findViewById(R.id.tvLixian);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // 根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);

        // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            // Example: with pinyin values abc, amy, bob, positions 0 and 2 are the first rows for
            // 'a' and 'b' and show A and B, while position 1 hides its header. A row with empty
            // pinyin gets '#' as its section, but getPositionForSection skips empty pinyin. Such a
            // row therefore shows a header only if some pinyin really starts with '#'.
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            String letter = mContent.pinyin;
            if(!TextUtils.isEmpty(letter)){//判空
                // Sections compare the raw first char, but the header shows it upper-cased. So amy
                // and Anna fall into separate sections that both display A.
                letter = String.valueOf(letter.toUpperCase().charAt(0));
            }
            viewHolder.tvLetter.setText(letter);
        } else {
            // Both branches set visibility because a recycled view may still carry the previous
            // row's state.
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mContent.getNickName())) {
            viewHolder.tvTitle.setText(this.list.get(position).getNickName());
        } else {
            // Rows with an empty or null nickname show a fixed placeholder title.
            viewHolder.tvTitle.setText("匿名");
        }

        ImageLoader.getInstance().displayImage(this.list.get(position).headImage,viewHolder.mImageView, ConnectApp.getOptions());
        // The flag is read from the private config preferences on every bind, so a change reaches
        // rows as they are rebound.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("config",Context.MODE_PRIVATE);
        boolean isDebug = sharedPreferences.getBoolean("isDebug",false);
        if(isDebug){
            viewHolder.tvUserId.setVisibility(View.VISIBLE);
            // Appending "" turns the id into text, so a numeric id is not taken by setText as a
            // string resource id.
            viewHolder.tvUserId.setText(this.list.get(position).id+"");
        } else {
            viewHolder.tvUserId.setVisibility(View.GONE);
        }

        // Calling equals on the literals tolerates a null status. Only status "0" or "2" shows the
        // tvLixian label.
        if ("0".equals(mContent.status) ||
                "2".equals(mContent.status)) {
            viewHolder.tvLixian.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tvLixian.setVisibility(View.GONE);
        }

        return view;

    }


    /**
     * Per-row cache of child views, stored as the row view's tag.
     */
    final static class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
        SelectableRoundedImageView mImageView;
        TextView tvUserId;
        TextView tvLixian;
    }



    @Override
    public Object[] getSections() {
        // No section objects are returned. Sections here are plain char codes produced by
        // getSectionForPosition.
        return new Object[0];
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // Returns the first pinyin char as an int, or '#' (35) when pinyin is empty or null.
        if( TextUtils.isEmpty(list.get(position).pinyin)){
            return '#';
        }else{
            return list.get(position).pinyin.charAt(0);
        }

    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // Linear scan that returns the first matching index, or -1 when none matches. getView
        // calls it for each row, so every bind costs time in proportion to the list size.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).pinyin;
            if(!TextUtils.isEmpty(sortStr)){
                char firstChar = sortStr.charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
        }
        return -1;
    }

}
