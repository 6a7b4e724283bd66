/*
 * Loads the group through TotalGroupMemberActivity.loadGroup and shows its notice read-only. The
 * field is unlocked, and a save button added, only when the current user is the group's owner.
 * Saving resends the loaded group's fields with the new notice. The request goes to the team,
 * service-station or chat-group update depending on the conversation id's prefix, and success
 * closes the screen.
 */
package com.tech.connect.im.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.FuWuZhanHttp;
import com.tech.connect.api.QunLiaoHttp;
import com.tech.connect.api.TeamHttp;
import com.tech.connect.model.GroupModel;

import java.util.Map;

/**
 * The announcement of the group whose conversation id arrives as "targetId". Members read it; the
 * owner can edit it and save it through the group's update request.
 */
public class GroupNoticeActivity extends BaseActivity {

    private EditText etNotice;
    private String targetId;
    private GroupModel mGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("群公告");
        setContentView(R.layout.activity_group_notice);
        etNotice = (EditText) findViewById(R.id.etNotice);
        // The field stays disabled until the load confirms ownership, so non-owners can read but
        // never edit.
        etNotice.setEnabled(false);
        targetId = getIntent().getStringExtra("targetId");
        // The dialog is hidden in the callback on both outcomes; on failure only the message is
        // toasted and the field stays empty.
        showDialog();
        TotalGroupMemberActivity.loadGroup(targetId, new TotalGroupMemberActivity.GroupListener() {
            @Override
            public void onGroup(GroupModel group, String msg) {
                hideDialog();
                if (group == null) {
                    showToast(msg);
                    return;
                }
                mGroup = group;
                etNotice.setText(group.notice);
                // The owner is found by comparing the group's userId with the current user's id.
                // The save button exists only in this branch, so save never runs before mGroup is
                // set.
                if (group.userId == CurrentInfo.getUserInfo().id) {
                    etNotice.setEnabled(true);
                    getHeadBar().setRightText("保存", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            save();
                        }
                    });
                }
            }
        });
    }

    /**
     * The update carries the group's other fields unchanged, as GroupDetailActivity's updates do,
     * plus the new "notice".
     */
    private void save() {
        Map<String, Object> map = QunLiaoHttp.getMap();
        map.put("id", mGroup.id);
        map.put("name", mGroup.name);
        map.put("logo", mGroup.logo);
        map.put("areaCode", mGroup.areaCode);
        map.put("lat", mGroup.lat);
        map.put("lng", mGroup.lng);
        // The trimmed text is sent as is; an empty notice is not rejected.
        map.put("notice", etNotice.getText().toString().trim());
        BaseEntityOb<String> ob = new BaseEntityOb<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {
                hideDialog();
                showToast(msg);
                if (isSuccess) {
                    destroyActivity();
                }
            }
        };
        // The endpoint is chosen by substring, with "team_" checked first. For example, "team_12"
        // goes to TeamHttp, "station_5" to FuWuZhanHttp, and any other id to QunLiaoHttp.
        if (targetId.contains("team_")) {
            TeamHttp.update(map, ob);
        } else if (targetId.contains("station_")) {
            FuWuZhanHttp.update(map, ob);
        } else {
            QunLiaoHttp.update(map, ob);
        }
    }
}
