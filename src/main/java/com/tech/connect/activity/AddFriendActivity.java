/*
 * Searches for users by keyword as the user types and shows at most one matching user, opening a
 * chat with that user on tap. Each text change sends a UserHttp.search request. searchSeq tags
 * every request so that only the reply to the latest one updates userList. The adapter is built
 * once over userList and refreshed after each accepted reply.
 */
package com.tech.connect.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.HLineDivider;
import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.UserHttp;
import com.tech.connect.api.UserInfo;
import com.tech.connect.im.utils.DeviceUtils;
import com.tech.connect.util.ChatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddFriendActivity extends BaseActivity {

    private RecyclerView userRecycler;
    private BaseAdapter<UserInfo, BaseHolder> userAdapter;
    private List<UserInfo> userList = new ArrayList<>();
    private EditText et;
    /**
     * Number of the most recent search; earlier replies compare unequal and are ignored.
     */
    private int searchSeq;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        getHeadBar().setTitle("添加好友");
        initView();
    }

    private void initView() {
        userRecycler = (RecyclerView) findViewById(R.id.userRecycler);
        userRecycler.addItemDecoration(new HLineDivider());
        // Turns off the recycler's own vertical scrolling.
        userRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        userAdapter = new BaseAdapter<UserInfo, BaseHolder>
                (R.layout.item_layout_renmai, userList) {
            @Override
            protected void convert(BaseHolder holder, int position) {
                UserInfo item = userList.get(position);
                ImageView ivHead = (ImageView) holder.getView(R.id.ivHead);
                TextView tvName = (TextView) holder.getView(R.id.tvName);
                TextView tvFriend = (TextView) holder.getView(R.id.tvFriend);
                TextView tvJob = (TextView) holder.getView(R.id.tvJob);
                TextView tvCount = (TextView) holder.getView(R.id.tvCount);
                // The friend label is always hidden in search results.
                tvFriend.setVisibility(View.GONE);
                ImageLoader.getInstance().loadHead(activity, item.headImage, ivHead);
                if (isNotEmpty(item.getNickName())) {
                    tvName.setText(item.getNickName());
                    tvName.setVisibility(View.VISIBLE);
                } else {
                    tvName.setVisibility(View.GONE);
                }
                // Concatenating with an empty string turns the count into text for display.
                tvCount.setText(""+item.commonFriendCount);
                // The occupation object may be null; the job line is hidden unless it has a
                // non-empty name.
                if (item.occupationCategoryName != null && isNotEmpty(item.occupationCategoryName.name)) {
                    tvJob.setText(item.occupationCategoryName.name);
                    tvJob.setVisibility(View.VISIBLE);
                } else {
                    tvJob.setVisibility(View.GONE);
                }
            }
        };
        userRecycler.setAdapter(userAdapter);
        userAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                UserInfo item = userList.get(position);
                ChatUtil.toUsesrMessage(activity,item);
            }
        });
        et = (EditText) findViewById(R.id.et);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the field, sends a search with the current text.
                String msg = s.toString();
                searchUser(msg);
            }
        });
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hides the keyboard for these editor actions; returning false still lets the
                // default action handling run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_NONE
                        || actionId == EditorInfo.IME_NULL) {
                    DeviceUtils.hideKeyboard(activity, et);
                }
                return false;
            }
        });
    }

    private void searchUser(String msg) {
        Map<String, Object> map = UserHttp.getMap();
        map.put("keyword", msg);
        // Typing "ab" sends searches 1 and 2; if the reply to 1 arrives last, 1 no longer equals
        // searchSeq and it is dropped.
        final int seq = ++searchSeq;
        UserHttp.search(map, new BaseEntityOb<UserInfo>() {
            @Override
            public void onDataDeal(boolean isSuccess, UserInfo data, String msg) {
                if (seq != searchSeq) {
                    return;
                }
                // The list is emptied even on failure or a null reply, so a failed search shows no
                // rows.
                userList.clear();
                if (isSuccess && data != null) {
                    userList.add(data);
                }
                userAdapter.notifyDataSetChanged();
            }
        });
    }
}
