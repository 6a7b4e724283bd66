/*
 * onCreate shows a progress dialog, hands the intent's targetId to loadGroup and fills the list
 * only inside the callback. loadGroup picks one of three HTTP endpoints by the id's prefix and
 * reduces each typed response to a GroupModel for the one GroupListener, so onCreate handles
 * teams, service stations and plain groups alike.
 */
package com.tech.connect.im.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.FuWuZhanHttp;
import com.tech.connect.api.QunLiaoHttp;
import com.tech.connect.api.TeamHttp;
import com.tech.connect.fragment.adapter.FriendListAdapter;
import com.tech.connect.model.GroupModel;
import com.tech.connect.model.response.GroupResponse;
import com.tech.connect.model.response.StationResponse;
import com.tech.connect.model.response.TeamResponse;
import com.tech.connect.util.ChatUtil;

import java.util.Map;

/**
 * Every member of the group whose conversation id arrives as "targetId"; a tap opens the member's
 * profile.
 */
public class TotalGroupMemberActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("群成员");
        setContentView(R.layout.activity_total_group_member);
        final ListView listView = (ListView) findViewById(R.id.listview);
        // Paired with hideDialog, which runs first in the callback, so the dialog also closes when
        // loading fails.
        showDialog();
        loadGroup(getIntent().getStringExtra("targetId"), new GroupListener() {
            @Override
            public void onGroup(final GroupModel group, String msg) {
                hideDialog();
                // A null group or null user list is treated as failure, and the toast shows the
                // message passed along with it.
                if (group == null || group.users == null) {
                    showToast(msg);
                    return;
                }
                // With 12 members the title reads 群成员(12).
                getHeadBar().setTitle("群成员(" + group.users.size() + ")");
                listView.setAdapter(new FriendListAdapter(activity, group.users));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes group.users directly because the adapter was built from
                        // that same list; group is final so this listener can capture it.
                        ChatUtil.toUsesrMessage(activity, group.users.get(position));
                    }
                });
            }
        });
    }

    /**
     * Loads a group by its conversation id with GroupDetailActivity's dispatch: ids containing
     * "team_" are teams, "station_" service stations, any other a plain group. The listener gets
     * null and the server's message on failure.
     */
    static void loadGroup(String targetId, final GroupListener listener) {
        // Every branch fills the same map with the single key id.
        Map<String, Object> map = QunLiaoHttp.getMap();
        // "team_" is tested before "station_", so an id containing both counts as a team; replace
        // strips every occurrence, so "team_42" is sent as "42".
        if (targetId.contains("team_")) {
            map.put("id", targetId.replace("team_", ""));
            TeamHttp.info(map, new BaseEntityOb<TeamResponse>() {
                @Override
                public void onDataDeal(boolean isSuccess, TeamResponse data, String msg) {
                    // A failed call or a null body passes null, but msg is passed either way so
                    // the caller can show it.
                    listener.onGroup(isSuccess && data != null ? data.team : null, msg);
                }
            });
        } else if (targetId.contains("station_")) {
            map.put("id", targetId.replace("station_", ""));
            FuWuZhanHttp.info(map, new BaseEntityOb<StationResponse>() {
                @Override
                public void onDataDeal(boolean isSuccess, StationResponse data, String msg) {
                    listener.onGroup(isSuccess && data != null ? data.serviceStation : null, msg);
                }
            });
        } else {
            map.put("id", targetId);
            QunLiaoHttp.info(map, new BaseEntityOb<GroupResponse>() {
                @Override
                public void onDataDeal(boolean isSuccess, GroupResponse data, String msg) {
                    listener.onGroup(isSuccess && data != null ? data.group : null, msg);
                }
            });
        }
    }

    /**
     * One callback for all three kinds of group; a null group signals failure.
     */
    interface GroupListener {
        void onGroup(GroupModel group, String msg);
    }
}
