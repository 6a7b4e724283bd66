/*
 * Shows and edits the settings of one chat group whose conversation ID arrives in the "TargetId"
 * extra. A substring of that ID picks the backend: an ID containing "team_" goes to TeamHttp, one
 * containing "station_" goes to FuWuZhanHttp, and anything else goes to QunLiaoHttp. Loading,
 * updating, exiting, dismissing and batch member changes all repeat that same three-way dispatch.
 * onCreate binds the views, then getGroups fetches the group and fills mGroup and mGroupMember
 * before initGroupData and initGroupMemberData render them. Picker and editor screens report back
 * through onActivityResult, which changes local state first and then pushes the change to the
 * server.
 */
package com.tech.connect.im.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.NoticeDialog;
import com.ralviria.common.image.ImagePickActivity;
import com.ralviria.common.utils.ParamsUtil;
import com.ralviria.oss.OssClient;
import com.qiniu.android.storage.UploadManager;
import com.tech.connect.ConnectApp;
import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;
import com.tech.connect.activity.EditTextActivity;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.FuWuZhanHttp;
import com.tech.connect.api.QunLiaoHttp;
import com.tech.connect.api.TeamHttp;
import com.tech.connect.api.UserInfo;
import com.tech.connect.im.utils.OperationRong;
import com.tech.connect.im.utils.SealSearchConversationResult;
import com.tech.connect.im.widget.BottomMenuDialog;
import com.tech.connect.im.widget.DemoGridView;
import com.tech.connect.im.widget.SelectableRoundedImageView;
import com.tech.connect.im.widget.SwitchButton;
import com.tech.connect.model.GroupModel;
import com.tech.connect.model.response.GroupResponse;
import com.tech.connect.model.response.StationResponse;
import com.tech.connect.model.response.TeamResponse;
import com.tech.connect.util.ChatUtil;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.RongIM;
import io.rong.imkit.utilities.PromptPopupDialog;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One onClick and one onCheckedChanged serve every clickable row and both switches, branching on
 * the view id that initViews registered.
 */
public class GroupDetailActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final int DISMISS_GROUP = 26;
    private static final int QUIT_GROUP = 27;
    private static final int GET_GROUP_INFO = 30;
    private static final int CHECKGROUPURL = 39;


    private static final int UPDATE_GROUP_HEADER = 25;
    private static final int SET_GROUP_NAME = 29;
    private static final int UPDATE_GROUP_NAME = 32;
    private static final int SEARCH_TYPE_FLAG = 1;

    /**
     * Read from the "conversationType" extra and used only for the search result built in onClick.
     * Pin, mute and clear-history calls always pass ConversationType.GROUP instead.
     */
    private Conversation.ConversationType mConversationType;
    private static final int CLICK_CONVERSATION_USER_PORTRAIT = 1;

    /**
     * The full target ID, prefix included. IM calls and launched screens get it unchanged, while
     * server requests strip "team_" or "station_" from it first.
     */
    private String fromConversationId;
    /**
     * Stays null until a getGroups callback succeeds. Several handlers check it for null before
     * reading logo, name, id or groupId.
     */
    private GroupModel mGroup;
    private TextView mGroupDisplayNameText;
    private DemoGridView mGridView;
    /**
     * Assigned the same list object as mGroup.users, so inserts and removals in onActivityResult
     * also change mGroup.users, which GridAdapter member clicks index into.
     */
    private List<UserInfo> mGroupMember;
    private SwitchButton messageTop;
    private SwitchButton messageNotification;
    private Button mQuitBtn;
    private Button mDismissBtn;
    private TextView mTextViewMemberSize;
    private int mGroupMemberCount = 0;
    private TextView mGroupName;
    private SelectableRoundedImageView mGroupHeader;
    private String imageUrl;
    private String newGroupName;
    private Uri selectUri;

    private BottomMenuDialog dialog;

    /**
     * True only when the logged-in user's id equals mGroup.userId. It gates avatar and name
     * editing, the dismiss button and the extra remove-member grid cell. Nothing in this class
     * sets it back to false.
     */
    private boolean isCreated = false;
    private boolean isFromConversation;//是否是从会话窗口传过来的群组信息


    /**
     * The Qiniu token constant and UploadManager are never read here; logo uploads in
     * updateGroupLogo go through OssClient.
     */
    private static final int GET_QI_NIU_TOKEN = 133;
    private UploadManager uploadManager;


    private SealSearchConversationResult mResult;

    private LinearLayout mGroupAnnouncementDividerLinearLayout, mGroupNotice, mSearchMessagesLinearLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_group);
        initViews();

        // A missing or empty "TargetId" leaves isFromConversation false, so nothing is fetched and
        // the screen keeps its layout defaults with mGroup null.
        fromConversationId = getIntent().getStringExtra("TargetId");
        mConversationType = (Conversation.ConversationType) getIntent().getSerializableExtra("conversationType");
        if (!TextUtils.isEmpty(fromConversationId)) {
            isFromConversation = true;
        }

        if (isFromConversation) {
            getGroups();
        }

        setPortraitChangeListener();
        setGroupsInfoChangeListener();
    }

    /**
     * Chooses the info endpoint by substring test, with "team_" checked before "station_". For
     * example, "team_42" sends id "42" to TeamHttp, "station_7" sends "7" to FuWuZhanHttp, and
     * "1234" goes unchanged to QunLiaoHttp. The tests use contains and replace, not a prefix
     * match, so every occurrence of the marker is removed from the id.
     */
    private void getGroups() {

        Map<String, Object> map = new HashMap<>();
        if (fromConversationId.contains("team_")) {
            map.put("id", fromConversationId.replace("team_", ""));
            TeamHttp.info(map, new BaseEntityOb<TeamResponse>() {
                @Override
                public void onStart() {
                    super.onStart();
                    // The loading dialog opens when the request starts, and onDataDeal hides it
                    // whether or not isSuccess is true.
                    showDialog();
                }

                @Override
                public void onDataDeal(boolean isSuccess, TeamResponse entity, String response) {
                    if (isSuccess && entity != null) {
                        // The fields are assigned before initGroupData and initGroupMemberData
                        // run, because both read mGroup and mGroupMember. A failed or empty
                        // response leaves all of them untouched.
                        mGroup = entity.team;
                        mGroupMember = entity.team.users;
                        mGroupMemberCount = entity.teamUserCount;
                        getHeadBar().setTitle(entity.team.name);
                        initGroupData();
                        initGroupMemberData();
                    }
                    hideDialog();
                }
            });
        } else if (fromConversationId.contains("station_")) {
            map.put("id", fromConversationId.replace("station_", ""));
            FuWuZhanHttp.info(map, new BaseEntityOb<StationResponse>() {
                @Override
                public void onStart() {
                    super.onStart();
                    showDialog();
                }

                @Override
                public void onDataDeal(boolean isSuccess, StationResponse entity, String response) {
                    if (isSuccess && entity != null) {
                        mGroup = entity.serviceStation;
                        mGroupMember = entity.serviceStation.users;
                        mGroupMemberCount = entity.serviceStationUserCount;
                        getHeadBar().setTitle(entity.serviceStation.name);
                        initGroupData();
                        initGroupMemberData();
                    }
                    hideDialog();
                }
            });
        } else {
            map.put("id", fromConversationId);
            QunLiaoHttp.info(map, new BaseEntityOb<GroupResponse>() {
                @Override
                public void onStart() {
                    super.onStart();
                    showDialog();
                }

                @Override
                public void onDataDeal(boolean isSuccess, GroupResponse entity, String response) {
                    if (isSuccess && entity != null) {
                        mGroup = entity.group;
                        mGroupMember = entity.group.users;
                        mGroupMemberCount = entity.groupUserCount;
                        getHeadBar().setTitle(entity.group.name);
                        initGroupData();
                        initGroupMemberData();
                    }
                    hideDialog();
                }
            });
        }

    }

    /**
     * Renders the loaded group: it shows the logo and name, syncs the pin and mute switches from
     * the IM SDK's local state, and decides ownership and button visibility. It needs mGroup to be
     * non-null.
     */
    private void initGroupData() {
        String uri = mGroup.logo;
        ImageLoader.getInstance().displayImage(uri, mGroupHeader, ConnectApp.getOptions());
        mGroupName.setText(mGroup.name);

        if (RongIM.getInstance() != null) {
            // Pin and mute state are read from the local IM conversation of type GROUP, keyed by
            // fromConversationId. Errors are ignored, so the switches keep their layout defaults.
            RongIM.getInstance().getConversation(Conversation.ConversationType.GROUP, fromConversationId, new RongIMClient.ResultCallback<Conversation>() {
                @Override
                public void onSuccess(Conversation conversation) {
                    if (conversation == null) {
                        return;
                    }
                    // The switch listener is already registered by initViews, so this programmatic
                    // change can reach onCheckedChanged. That handler would then write the value
                    // just read back through OperationRong, since mGroup is set by now.
                    if (conversation.isTop()) {
                        messageTop.setChecked(true);
                    } else {
                        messageTop.setChecked(false);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {

                }
            });
            RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, fromConversationId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                @Override
                public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                    // Only DO_NOT_DISTURB checks the mute switch; any other status unchecks it.
                    if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                        messageNotification.setChecked(true);
                    } else {
                        messageNotification.setChecked(false);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }


        // The ownership test can only turn isCreated on. A non-owner keeps it false from its field
        // initializer.
        if (mGroup.userId == CurrentInfo.getUserInfo().id) {
            isCreated = true;
        }

        // Both branches show the announcement row and its divider. Only the owner branch shows
        // dismiss and hides quit, so for non-owners those two buttons keep their layout
        // visibility.
        if (!isCreated) {
            mGroupAnnouncementDividerLinearLayout.setVisibility(View.VISIBLE);
            mGroupNotice.setVisibility(View.VISIBLE);
        } else {
            mGroupAnnouncementDividerLinearLayout.setVisibility(View.VISIBLE);
            mDismissBtn.setVisibility(View.VISIBLE);
            mQuitBtn.setVisibility(View.GONE);
            mGroupNotice.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Returns early on a null or empty list, which leaves the previous title, count and adapter in
     * place. Otherwise both labels show the list size, so 12 members give "(12)". A fresh
     * GridAdapter is built each time, so the grid reflects changes made in onActivityResult.
     */
    private void initGroupMemberData() {

        if (mGroupMember == null || mGroupMember.size() <= 0) {
            return;
        }
        setTitle(getString(R.string.group_info) + "(" + mGroupMember.size() + ")");
        mTextViewMemberSize.setText(getString(R.string.group_member_size) + "(" + mGroupMember.size() + ")");
        mGridView.setAdapter(new GridAdapter(this, mGroupMember));

        for (UserInfo item : mGroupMember) {
        }

    }


    /**
     * Most actions read mGroup or the ownership flag, so before getGroups succeeds they either do
     * nothing or fall back to defaults.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Only the owner can pick a new avatar. Request code 991 is matched in
            // onActivityResult, which uploads the first selected image.
            case R.id.ll_group_port: //修改群头像
                if (isCreated) {
                    ImagePickActivity.comeIn(activity, false, true, 991);
                }
                break;
            // Opens the text editor with the current name. Request code 3 is matched in
            // onActivityResult, which reads the edited text from the "data" extra.
            case R.id.ll_group_name: //修改群名称
                if (isCreated) {
                    intent = new Intent(activity, EditTextActivity.class);
                    intent.putExtra("data", mGroup.name);
                    jump2Activity(intent, 3);
                }
                break;
            case R.id.group_member_size_item: //群成员列表
                intent = new Intent(GroupDetailActivity.this, TotalGroupMemberActivity.class);
                // Passes the full target ID, prefix included.
                intent.putExtra("targetId", fromConversationId);
                startActivity(intent);
                break;
            case R.id.group_clean: //清空聊天记录
                clearHistory();
                break;
            case R.id.group_quit:  //退出群聊
                exitGroup();
                break;
            case R.id.group_dismiss: //解散群
                deleteGroup();
                break;
            case R.id.group_announcement: //群公告
                intent = new Intent(GroupDetailActivity.this, GroupNoticeActivity.class);
                intent.putExtra("conversationType", Conversation.ConversationType.GROUP.getValue());
                intent.putExtra("targetId", fromConversationId);
                startActivity(intent);
                break;
            // Builds a search context for this conversation with an empty filter and no preset
            // messages. The search screen opens only once mGroup is loaded, and the title falls
            // back to groupId when the name is empty.
            case R.id.ac_ll_search_chatting_records:
                intent = new Intent(GroupDetailActivity.this, SealSearchChattingDetailActivity.class);
                intent.putExtra("filterString", "");
                intent.putParcelableArrayListExtra("filterMessages", new ArrayList<>());

                mResult = new SealSearchConversationResult();
                Conversation conversation = new Conversation();
                conversation.setTargetId(fromConversationId);
                conversation.setConversationType(mConversationType);
                mResult.setConversation(conversation);

                if (mGroup != null) {
                    String photoUrl = mGroup.logo;
                    mResult.setId(mGroup.groupId);
                    if (!TextUtils.isEmpty(photoUrl)) {
                        mResult.setPortraitUri(photoUrl);
                    }
                    if (!TextUtils.isEmpty(mGroup.name)) {
                        mResult.setTitle(mGroup.name);
                    } else {
                        mResult.setTitle(mGroup.groupId);
                    }
                    intent.putExtra("searchConversationResult", mResult);
                    intent.putExtra("flag", SEARCH_TYPE_FLAG);
                    startActivity(intent);
                }
                break;
        }
    }


    /**
     * Forwards the new switch state for the GROUP conversation to OperationRong. Before mGroup is
     * loaded a toggle changes only the switch itself, and nothing is persisted.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean onOroff) {
        switch (compoundButton.getId()) {
            case R.id.sw_group_top:
                if (onOroff) {
                    if (mGroup != null) {
                        OperationRong.setConversationTop(this, Conversation.ConversationType.GROUP, fromConversationId, true);
                    }
                } else {
                    if (mGroup != null) {
                        OperationRong.setConversationTop(this, Conversation.ConversationType.GROUP, fromConversationId, false);
                    }
                }
                break;
            case R.id.sw_group_notfaction:
                if (onOroff) {
                    if (mGroup != null) {
                        OperationRong.setConverstionNotif(this, Conversation.ConversationType.GROUP, fromConversationId, true);
                    }
                } else {
                    if (mGroup != null) {
                        OperationRong.setConverstionNotif(this, Conversation.ConversationType.GROUP, fromConversationId, false);
                    }
                }
                break;
        }
    }

    /**
     * 退出群
     */
    private void exitGroup() {
        NoticeDialog dialog2 = new NoticeDialog(activity);
        dialog2.setMsg("是否退出群？");
        dialog2.setOnClickListener(new NoticeDialog.ClickListener() {
            @Override
            public void enter(BaseDialog dialog) {
                dialog.dismiss();
                if (fromConversationId.contains("team_")) {
                    Map<String, Object> map = TeamHttp.getMap();
                    map.put("id", fromConversationId.replace("team_", ""));
                    TeamHttp.exit(map, new BaseEntityOb<Map<String, String>>() {
                        @Override
                        public void onDataDeal(boolean isSuccess, Map<String, String> entity, String response) {
                            if (isSuccess) {
                                showToast("退出群聊");
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    });
                } else if (fromConversationId.contains("station_")) {
                    Map<String, Object> map = TeamHttp.getMap();
                    map.put("id", fromConversationId.replace("station_", ""));
                    FuWuZhanHttp.exit(map, new BaseEntityOb<Map<String, String>>() {
                        @Override
                        public void onDataDeal(boolean isSuccess, Map<String, String> entity, String response) {
                            if (isSuccess) {
                                showToast("退出群聊");
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    });
                } else {
                    Map<String, Object> map = QunLiaoHttp.getMap();
                    map.put("id", fromConversationId);
                    QunLiaoHttp.out(map, new BaseEntityOb<String>() {
                        @Override
                        public void onDataDeal(boolean isSuccess, String entity, String response) {
                            if (isSuccess) {
                                showToast("退出群聊");
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    });
                }
            }
        });
        dialog2.show();
    }

    /**
     * 解散群
     */
    private void deleteGroup() {
        NoticeDialog dialog2 = new NoticeDialog(activity);
        dialog2.setMsg("是否解散本群？");
        dialog2.setOnClickListener(new NoticeDialog.ClickListener() {
            @Override
            public void enter(BaseDialog dialog) {
                dialog.dismiss();
                if (fromConversationId.contains("team_")) {
                    Map<String, Object> map = TeamHttp.getMap();
                    map.put("id", fromConversationId.replace("team_", ""));
                    TeamHttp.delete(map, new BaseEntityOb<String>() {
                        @Override
                        public void onDataDeal(boolean isSuccess, String entity, String response) {
                            if (isSuccess) {
                                showToast("群已解散");
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    });
                } else if (fromConversationId.contains("station_")) {
                    Map<String, Object> map = TeamHttp.getMap();
                    map.put("id", fromConversationId.replace("station_", ""));
                    FuWuZhanHttp.delete(map, new BaseEntityOb<String>() {
                        @Override
                        public void onDataDeal(boolean isSuccess, String entity, String response) {
                            if (isSuccess) {
                                showToast("群已解散");
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    });
                } else {
                    Map<String, Object> map = QunLiaoHttp.getMap();
                    map.put("id", fromConversationId);
                    QunLiaoHttp.delete(map, new BaseEntityOb<String>() {
                        @Override
                        public void onDataDeal(boolean isSuccess, String entity, String response) {
                            if (isSuccess) {
                                showToast("群已解散");
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    });
                }
            }
        });
        dialog2.show();
    }

    /**
     * 清空聊天记录
     */
    private void clearHistory() {
        PromptPopupDialog dialog2 = PromptPopupDialog.newInstance(activity, getString(R.string.clean_group_chat_history));
        dialog2.setLayoutRes(R.layout.rc_dialog_popup_prompt_warning)
                .setPromptButtonClickedListener(new PromptPopupDialog.OnPromptButtonClickedListener() {
                    @Override
                    public void onPositiveButtonClicked() {
                        if (RongIM.getInstance() != null && mGroup != null) {
                            RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, fromConversationId, new RongIMClient.ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean cleared) {
                                    showToast(getString(R.string.clear_success));
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                    showToast(getString(R.string.clear_failure));
                                }
                            });
                        }
                    }
                }).show();
    }

    /**
     * Checks the returned extras in a fixed order: "newAddMember", then "deleteMember", and only
     * then request codes 991 and 3. resultCode is never checked, and a null data intent does
     * nothing. Any result that carries a non-empty member list is handled as a membership change,
     * whichever request produced it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            List<UserInfo> newMembers = (List<UserInfo>) data.getSerializableExtra("newAddMember");
            List<UserInfo> deleteMembers = (List<UserInfo>) data.getSerializableExtra("deleteMember");

            if (newMembers != null && newMembers.size() > 0) {
                for (UserInfo info : newMembers) {
                    // Each new member is inserted at index 1, so the batch lands after the first
                    // entry in reverse order. For example, adding [A, B] to [X, Y] gives [X, B, A,
                    // Y]. This needs mGroupMember to be loaded and non-empty.
                    mGroupMember.add(1, info);
                }
                // The grid is refreshed from the local list before the server request is sent, and
                // addMemberBatch's callback only reports success.
                initGroupMemberData();

                addMemberBatch(newMembers);
            } else if (deleteMembers != null && deleteMembers.size() > 0) {

                // Ids are compared as strings, so numeric and textual ids match by value. The
                // inner loop breaks right after remove, because continuing to iterate a list it
                // just changed would throw ConcurrentModificationException. At most one entry is
                // removed per returned member.
                for (UserInfo info : deleteMembers) {
                    for (UserInfo userInfo : mGroupMember) {
                        if (String.valueOf(userInfo.id).equals(String.valueOf(info.id))) {
                            mGroupMember.remove(userInfo);
                            break;
                        }
                    }
                }

                initGroupMemberData();

                removeMemberBatch(deleteMembers);
            } else if (requestCode == 991) {
                // Only the first selected image is used.
                ArrayList<String> tempFiles = data
                        .getStringArrayListExtra("Data_selectImages");
                if (tempFiles != null && !tempFiles.isEmpty()) {
                    imageUrl = tempFiles.get(0);

                    // The local image is shown at once, but mGroup.logo changes only after the
                    // upload in updateGroupLogo succeeds.
                    com.ralviria.common.image.ImageLoader.getInstance()
                            .loadHead(activity, imageUrl, mGroupHeader);
                    updateGroupLogo(imageUrl);
                }
            } else if (requestCode == 3) {
                String name = data.getStringExtra("data");
                mGroupName.setText(name);
                //更新群
                updateGroupName(name);

            }
        }

    }


    /**
     * Writes the new name into mGroup first, then sends the full set of editable fields. Logo,
     * area code and coordinates come from the current mGroup, and the id is mGroup.id rather than
     * the stripped conversation ID.
     */
    private void updateGroupName(String name) {
        mGroup.name = name;
        Map<String, Object> map = QunLiaoHttp.getMap();
        map.put("name", name);
        map.put("id", mGroup.id);
        map.put("logo", mGroup.logo);
        map.put("areaCode", mGroup.areaCode);
        map.put("lat", mGroup.lat);
        map.put("lng", mGroup.lng);
        updateGroupEngin(map);
    }

    /**
     * The request map is filled before the upload starts, so it carries the name as it was at that
     * moment. After a successful upload the returned remote path becomes both mGroup.logo and the
     * "logo" entry. The map is final so the callback can complete it.
     */
    private void updateGroupLogo(String url) {


        final Map<String, Object> map = QunLiaoHttp.getMap();

        map.put("id", mGroup.id);
        map.put("name", mGroup.name);
        map.put("areaCode", mGroup.areaCode);
        map.put("lat", mGroup.lat);
        map.put("lng", mGroup.lng);

        OssClient.getInstance().update(activity, ParamsUtil.getInstance().create(OssClient.FileType.Image, url), new OssClient.UpdateListener() {
            @Override
            public void onFinish(final boolean success, final String ossPath) {
                // The upload callback posts to the activity's handler, so the mGroup change, the
                // request and any toast run on the handler's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            mGroup.logo = ossPath;
                            map.put("logo", ossPath);
                            updateGroupEngin(map);
                        } else {
                            showToast("图片上传失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends the update to the endpoint matching the ID's backend. Only failures are reported, by
     * showing the raw response text as a toast.
     */
    private void updateGroupEngin(Map<String, Object> map) {
        if (fromConversationId.contains("team_")) {
            TeamHttp.update(map, new BaseEntityOb<String>() {
                @Override
                public void onDataDeal(boolean isSuccess, String entity, String response) {
                    if (!isSuccess) {
                        showToast(response);
                    }
                }
            });
        } else if (fromConversationId.contains("station_")) {
            FuWuZhanHttp.update(map, new BaseEntityOb<String>() {
                @Override
                public void onDataDeal(boolean isSuccess, String entity, String response) {
                    if (!isSuccess) {
                        showToast(response);
                    }
                }
            });
        } else {
            QunLiaoHttp.update(map, new BaseEntityOb<String>() {
                @Override
                public void onDataDeal(boolean isSuccess, String entity, String response) {
                    if (!isSuccess) {
                        showToast(response);
                    }
                }
            });
        }
    }

    /**
     * Converts each member id to a Long and sends the list as "userIds", with "groupId" holding
     * the stripped conversation ID. For example, "team_42" sends groupId "42" to
     * TeamHttp.batchJoin. Only success shows a toast.
     */
    private void addMemberBatch(List<UserInfo> users) {
        Map<String, Object> map = QunLiaoHttp.getMap();

        List<Long> longs = new ArrayList<>();
        for (UserInfo info : users) {
            longs.add(Long.valueOf(info.id));
        }

        if (fromConversationId.contains("team_")) {
            map.put("groupId", fromConversationId.replace("team_", ""));
            map.put("userIds", longs);
            TeamHttp.batchJoin(map, new BaseEntityOb<String>() {
                @Override
                public void onDataDeal(boolean isSuccess, String entity, String response) {
                    if (isSuccess) showToast("添加成功");
                }
            });
        } else if (fromConversationId.contains("station_")) {
            map.put("groupId", fromConversationId.replace("station_", ""));
            map.put("userIds", longs);
            FuWuZhanHttp.batchJoin(map, new BaseEntityOb<String>() {
                @Override
                public void onDataDeal(boolean isSuccess, String entity, String response) {
                    if (isSuccess) showToast("添加成功");
                }
            });
        } else {
            map.put("groupId", fromConversationId);
            map.put("userIds", longs);
            QunLiaoHttp.batchJoin(map, new BaseEntityOb<String>() {
                @Override
                public void onDataDeal(boolean isSuccess, String entity, String response) {
                    if (isSuccess) showToast("添加成功");
                }
            });
        }

    }

    /**
     * Mirrors addMemberBatch with the batchOut endpoints: same id conversion, same stripped
     * "groupId", and a toast only on success.
     */
    private void removeMemberBatch(List<UserInfo> users) {
        Map<String, Object> map = QunLiaoHttp.getMap();

        List<Long> longs = new ArrayList<>();
        for (UserInfo info : users) {
            longs.add(Long.valueOf(info.id));
        }

        if (fromConversationId.contains("team_")) {
            map.put("groupId", fromConversationId.replace("team_", ""));
            map.put("userIds", longs);
            TeamHttp.batchOut(map, new BaseEntityOb<String>() {
                @Override
                public void onDataDeal(boolean isSuccess, String entity, String response) {
                    if (isSuccess) showToast("移除成功");
                }
            });
        } else if (fromConversationId.contains("station_")) {
            map.put("groupId", fromConversationId.replace("station_", ""));
            map.put("userIds", longs);
            FuWuZhanHttp.batchOut(map, new BaseEntityOb<String>() {
                @Override
                public void onDataDeal(boolean isSuccess, String entity, String response) {
                    if (isSuccess) showToast("移除成功");
                }
            });
        } else {
            map.put("groupId", fromConversationId);
            map.put("userIds", longs);
            QunLiaoHttp.batchOut(map, new BaseEntityOb<String>() {
                @Override
                public void onDataDeal(boolean isSuccess, String entity, String response) {
                    if (isSuccess) showToast("移除成功");
                }
            });
        }

    }

    /**
     * Ends the screen with result code 501 and an empty intent.
     */
    private void backAsGroupDismiss() {
        Intent intent = new Intent();
        setResult(501, intent);
        finish();
    }

    /**
     * Looks up every view and routes clicks and switch changes to this activity. This must run
     * before any data arrives, because initGroupData and the adapter write into these fields.
     */
    private void initViews() {
        messageTop = (SwitchButton) findViewById(R.id.sw_group_top);
        messageNotification = (SwitchButton) findViewById(R.id.sw_group_notfaction);
        // The switch listeners are attached here, before initGroupData sets the switches, so those
        // later programmatic changes also pass through onCheckedChanged.
        messageTop.setOnCheckedChangeListener(this);
        messageNotification.setOnCheckedChangeListener(this);

        final LinearLayout mClearLinearLayout = (LinearLayout) findViewById(R.id.group_clean);
        mGridView = (DemoGridView) findViewById(R.id.gridview);
        mTextViewMemberSize = (TextView) findViewById(R.id.group_member_size);

        mGroupHeader = (SelectableRoundedImageView) findViewById(R.id.group_header);


        LinearLayout mGroupDisplayNameLinearLayout = (LinearLayout) findViewById(R.id.group_displayname);
        mGroupDisplayNameText = (TextView) findViewById(R.id.group_displayname_text);
        mGroupName = (TextView) findViewById(R.id.group_name);
        mQuitBtn = (Button) findViewById(R.id.group_quit);
        mDismissBtn = (Button) findViewById(R.id.group_dismiss);
        RelativeLayout mMemberCountItem = (RelativeLayout) findViewById(R.id.group_member_size_item);
        RelativeLayout mMemberOnlineStatus = (RelativeLayout) findViewById(R.id.group_member_online_status);



        final LinearLayout layout = (LinearLayout) findViewById(R.id.ll_group_port);

        final LinearLayout layout_name = (LinearLayout) findViewById(R.id.ll_group_name);

        mGroupAnnouncementDividerLinearLayout = (LinearLayout) findViewById(R.id.ac_ll_group_announcement_divider);
        mGroupNotice = (LinearLayout) findViewById(R.id.group_announcement);

        mSearchMessagesLinearLayout = (LinearLayout) findViewById(R.id.ac_ll_search_chatting_records);
        layout.setOnClickListener(this);
        layout_name.setOnClickListener(this);
        mMemberCountItem.setOnClickListener(this);
        mGroupDisplayNameLinearLayout.setOnClickListener(this);
        mMemberOnlineStatus.setOnClickListener(this);
        // The online-status row is made visible only when the "isDebug" flag in the "config"
        // preferences is true.
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        boolean isDebug = sp.getBoolean("isDebug", false);
        if (isDebug) {
            mMemberOnlineStatus.setVisibility(View.VISIBLE);
        }


        mQuitBtn.setOnClickListener(this);
        mDismissBtn.setOnClickListener(this);
        mClearLinearLayout.setOnClickListener(this);
        mGroupNotice.setOnClickListener(this);
        mSearchMessagesLinearLayout.setOnClickListener(this);
    }

    private void setPortraitChangeListener() {
    }


    private void setGroupsInfoChangeListener() {
    }

    /**
     * Lists up to 30 members, followed by action cells. A list of 31 or more is cut to a subList
     * view of its first 30 entries; exactly 30 stays whole.
     */
    private class GridAdapter extends BaseAdapter {
        Context context;
        private List<UserInfo> list;


        public GridAdapter(Context context, List<UserInfo> list) {
            if (list.size() >= 31) {
                this.list = list.subList(0, 30);
            } else {
                this.list = list;
            }
            this.context = context;
        }

        @Override
        public int getCount() {
            // extra trailing cells: add member, plus remove member for the creator
            if (isCreated) {
                // For example, 5 members viewed by the owner give 7 cells: positions 0 to 4 are
                // members, 5 is add and 6 is remove.
                return list.size() + 2;
            } else {
                return list.size() + 1;
            }
        }

        @Override
        public Object getItem(int position) {
            // Only member positions, those below list.size(), map to an element. The action cells
            // have no backing item.
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled views are reused, and each branch below resets the name text, avatar image
            // and click listener, because a recycled cell may have shown a different kind of
            // entry.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.social_chatsetting_gridview_item, parent, false);
            }
            SelectableRoundedImageView iv_avatar = (SelectableRoundedImageView) convertView.findViewById(R.id.iv_avatar);
            TextView tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            ImageView badge_delete = (ImageView) convertView.findViewById(R.id.badge_delete);

            // The owner's last cell opens the friend selector in delete mode with request 101.
            // onActivityResult then looks for a "deleteMember" list.
            if ((position == getCount() - 1) && isCreated) {
                tv_username.setText("");
                badge_delete.setVisibility(View.GONE);
                iv_avatar.setImageResource(R.drawable.icon_btn_deleteperson);

                iv_avatar.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(GroupDetailActivity.this, SelectFriendsActivity.class);
                        intent.putExtra("isDeleteGroupMember", true);
                        intent.putExtra("GroupId", mGroup.groupId);
                        startActivityForResult(intent, 101);
                    }
                });
            } else if (((isCreated && position == getCount() - 2) || (!isCreated && position == getCount() - 1))
                    ) {
                tv_username.setText("");
                badge_delete.setVisibility(View.GONE);
                iv_avatar.setImageResource(R.drawable.jy_drltsz_btn_addperson);

                iv_avatar.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(GroupDetailActivity.this, SelectFriendsActivity.class);
                        intent.putExtra("isAddGroupMember", true);
                        intent.putExtra("GroupId", mGroup.groupId);
                        startActivityForResult(intent, 100);
                    }
                });
            } else {
                // Member cells show the nickname, or "匿名" when it is empty. A click opens a chat
                // through mGroup.users at the same position, which is the list this adapter was
                // built from.
                final UserInfo bean = list.get(position);
                if (bean != null && !TextUtils.isEmpty(bean.getNickName())) {
                    tv_username.setText(bean.getNickName());
                } else {
                    tv_username.setText("匿名");
                }

                ImageLoader.getInstance().displayImage(bean.headImage, iv_avatar, ConnectApp.getOptions());

                iv_avatar.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ChatUtil.toUsesrMessage(GroupDetailActivity.this.activity, mGroup.users.get(position).id);
                    }
                });
            }
            return convertView;
        }
    }

}
