/*
 * Serves three modes chosen by intent extras. In add mode it lists the user's contacts; in delete
 * mode it lists the members of the group named by "GroupId", leaving out the current user. In both
 * of these a tap toggles a tick, and the confirm button returns the ticked users. With neither
 * extra, a tap opens a private chat and closes the screen. Both loads fill the same users list
 * that the adapter draws from.
 */
package com.tech.connect.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.HLineDivider;
import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.MyHttp;
import com.tech.connect.api.UserInfo;
import com.tech.connect.model.GroupModel;
import com.tech.connect.util.ChatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks people. With "isAddGroupMember" it offers the user's friends and returns the ticked ones
 * as "newAddMember"; with "isDeleteGroupMember" it offers the members of the group "GroupId"
 * (a conversation id) except the user and returns them as "deleteMember". With neither extra a
 * tap on a friend starts a private chat.
 */
public class SelectFriendsActivity extends BaseActivity {

    /**
     * Backing list shared with the adapter; it is filled once by whichever load the mode picks,
     * then redrawn via notifyDataSetChanged.
     */
    private final List<UserInfo> users = new ArrayList<>();
    /**
     * Ticked users in tap order. contains and remove go through UserInfo.equals, so ticking and
     * unticking depend on how UserInfo compares.
     */
    private final ArrayList<UserInfo> selected = new ArrayList<>();
    private BaseAdapter<UserInfo, BaseHolder> adapter;
    private boolean isAdd, isDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isAdd = getIntent().getBooleanExtra("isAddGroupMember", false);
        isDelete = getIntent().getBooleanExtra("isDeleteGroupMember", false);
        // If both extras are set, add mode wins here and for the result key, while the member list
        // still comes from the group load.
        getHeadBar().setTitle(isAdd ? "添加群成员" : isDelete ? "移除群成员" : "发起聊天");
        setContentView(R.layout.activity_select_friends);
        RecyclerView recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        recycler.addItemDecoration(new HLineDivider());
        adapter = new BaseAdapter<UserInfo, BaseHolder>(R.layout.item_layout_select_friend, users) {
            @Override
            protected void convert(BaseHolder holder, int position) {
                UserInfo user = users.get(position);
                ImageLoader.getInstance().loadHead(activity, user.headImage, (ImageView) holder.getView(R.id.ivHead));
                ((TextView) holder.getView(R.id.tvName)).setText(user.getNickName());
                ImageView ivCheck = (ImageView) holder.getView(R.id.ivCheck);
                // Checkboxes appear only in the two picking modes; in chat mode each row is a
                // plain entry.
                ivCheck.setVisibility(isAdd || isDelete ? View.VISIBLE : View.GONE);
                ivCheck.setImageResource(selected.contains(user) ? R.drawable.icon_checkbox_checked : R.drawable.icon_checkbox);
            }
        };
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                UserInfo user = users.get(position);
                if (!isAdd && !isDelete) {
                    // In chat mode a tap starts the conversation and closes the picker, so nothing
                    // is ever ticked.
                    ChatUtil.chat(activity, user);
                    destroyActivity();
                    return;
                }
                // remove returns false when the user was not ticked, so one tap ticks and the next
                // unticks.
                if (!selected.remove(user)) {
                    selected.add(user);
                }
                // The whole list is redrawn so the tapped row's checkbox reflects the new state.
                adapter.notifyDataSetChanged();
            }
        });
        recycler.setAdapter(adapter);

        if (isAdd || isDelete) {
            getHeadBar().setRightText("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty selection is refused with a toast, so the caller never receives an
                    // empty list.
                    if (selected.isEmpty()) {
                        showToast("请选择成员");
                        return;
                    }
                    Intent data = new Intent();
                    // The key follows the mode: "newAddMember" in add mode, otherwise
                    // "deleteMember".
                    data.putExtra(isAdd ? "newAddMember" : "deleteMember", selected);
                    setResult(RESULT_OK, data);
                    destroyActivity();
                }
            });
        }
        // Delete mode draws from the group's members; add mode and chat mode both use the contact
        // list.
        if (isDelete) {
            TotalGroupMemberActivity.loadGroup(getIntent().getStringExtra("GroupId"), new TotalGroupMemberActivity.GroupListener() {
                @Override
                public void onGroup(GroupModel group, String msg) {
                    if (group == null || group.users == null) {
                        showToast(msg);
                        return;
                    }
                    for (UserInfo user : group.users) {
                        // Users are compared by id with the current user, so the user never
                        // appears as someone they can remove.
                        if (user.id != CurrentInfo.getUserInfo().id) {
                            users.add(user);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            MyHttp.contacts(MyHttp.getMap(), new BaseEntityOb<List<UserInfo>>() {
                @Override
                public void onDataDeal(boolean isSuccess, List<UserInfo> data, String msg) {
                    // On failure or a null list the server's message is toasted and the list stays
                    // empty.
                    if (!isSuccess || data == null) {
                        showToast(msg);
                        return;
                    }
                    users.addAll(data);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
}
