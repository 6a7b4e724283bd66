/*
 * Shows another user's profile fetched from the server by id and, for friends, exposes
 * per-conversation IM settings (pin, do-not-disturb, clearing and searching history) plus a
 * blacklist action. onCreate binds views and listeners first. initIntent then reads either a
 * single uid or a list plus index from the Intent, and calls updateUserData, which starts the
 * profile request and the conversation-setting lookups independently. The profile callback stores
 * mUserInfo, and updateUI shows or hides sections depending on friendship and on whether the id is
 * the signed-in user's own. When a list was passed, the previous/next arrows move mIndex, swap
 * mUserId and reload, so mUserId is the shared state that every action reads.
 */
package com.tech.connect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.Space;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.ralviria.common.dialog.ItemsDialog;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.image.ImageShowActivity;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.LogTool;
import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.ImageApi;
import com.tech.connect.api.MyHttp;
import com.tech.connect.api.UserHttp;
import com.tech.connect.api.UserInfo;
import com.tech.connect.im.activity.SealSearchChattingDetailActivity;
import com.tech.connect.im.utils.OperationRong;
import com.tech.connect.im.utils.SealSearchConversationResult;
import com.tech.connect.im.widget.SwitchButton;
import com.tech.connect.model.ItemQuznZi;
import com.tech.connect.util.ChatUtil;
import com.tech.connect.zhaofuwu.FuWuView;
import com.tech.connect.zhaofuwu.QuanZiActivity;

import io.rong.imkit.RongIM;
import io.rong.imkit.utilities.PromptPopupDialog;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 其他用户信息
 */
public class OtherInfoActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private ImageView ivHead, ivSex, ivReturn, ivDelete, ivUserBack;
    private TextView tvAddress, tvName, tvAccount, tvPhone, tvExtra, tvNote;
    /**
     * Id of the profile on screen; every server call, IM call and jump uses it. A value of 0 after
     * reading the Intent means there is nothing to show.
     */
    private long mUserId;
    /**
     * Profile last accepted for mUserId; null until the first response arrives, and several
     * handlers do nothing while it is null.
     */
    private UserInfo mUserInfo;
    private LinearLayout llMore;
    private View vDynamic, vPhone;
    private LinearLayout llDynamic, llPhone, llUserBack; // 动态
    /**
     * Backing list handed to adapter1 by reference, so it is cleared and refilled in place rather
     * than replaced.
     */
    public List<ItemQuznZi> dynamicImageList = new ArrayList<>();
    private RecyclerView recyclerDynamic;
    private BaseAdapter<ItemQuznZi, BaseHolder> adapter1;
    private Button btSendMessage, btAdd;
    /**
     * Users the arrows step through; replaced by the Intent's "datas" list in initIntent.
     */
    private ArrayList<UserInfo> mUserInfoList = new ArrayList<>();
    /**
     * Position of the shown user in mUserInfoList, or -1 when the screen was opened for a single
     * uid and the arrow bar is hidden.
     */
    private int mIndex = -1;
    private boolean isMore;
    private Space mSpace;

    private SwitchButton messageTop, messageNotification;
    private TextView friendName;
    private LinearLayout mSearchChattingRecordsLinearLayout;
    private LinearLayout mLlChatSetting;
    /**
     * Search descriptor rebuilt on each tap of the search-history row and passed to the search
     * screen.
     */
    private SealSearchConversationResult mResult;

    @Override
    protected boolean isShowHeadBar() {
        // No head bar from the base activity; this layout carries its own back and more buttons.
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView looks up views, and initView must run before
        // initIntent, because initIntent toggles llMore and the callbacks it triggers write into
        // the bound views.
        setContentView(R.layout.activity_other_info);
        initView();
        initIntent();
    }

    private void initView() {
        llDynamic = findViewById(R.id.llDynamic);
        recyclerDynamic = findViewById(R.id.recyclerDynamic);
        // Thumbnails of the user's dynamics scroll in a single horizontal row.
        recyclerDynamic.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        btAdd = (Button) findViewById(R.id.btAdd);
        btSendMessage = (Button) findViewById(R.id.btSendMessage);
        mSpace = (Space) findViewById(R.id.spacer);
        vPhone = findViewById(R.id.vPhone);
        vDynamic = findViewById(R.id.vDynamic);
        llPhone = findViewById(R.id.llPhone);
        llUserBack = findViewById(R.id.llUserBack);
        ivUserBack = findViewById(R.id.ivUserBack);

//chatSetting
        messageTop = findViewById(R.id.sw_freind_top);
        messageNotification = findViewById(R.id.sw_friend_notfaction);
        friendName = findViewById(R.id.friend_name);
        mSearchChattingRecordsLinearLayout = findViewById(R.id.ac_ll_search_messages);
        findViewById(R.id.clean_friend).setOnClickListener(this);
        // This activity handles both switches itself in onCheckedChanged and handles the clear and
        // search rows in onClick.
        messageNotification.setOnCheckedChangeListener(this);
        messageTop.setOnCheckedChangeListener(this);
        mSearchChattingRecordsLinearLayout.setOnClickListener(this);
        mLlChatSetting = findViewById(R.id.ll_chat_setting);

        ivHead = findViewById(R.id.ivHead);
        tvNote = findViewById(R.id.tvNote);
        ivSex = findViewById(R.id.ivSex);
        tvName = findViewById(R.id.tvName);
        tvAccount = findViewById(R.id.tvAccount);
        tvExtra = findViewById(R.id.tvExtra);
        tvPhone = findViewById(R.id.tvPhone);
        tvAddress = findViewById(R.id.tvAddress);
        llMore = findViewById(R.id.llMore);
        ivReturn = (ImageView) findViewById(R.id.ivReturn);
        ivDelete = (ImageView) findViewById(R.id.ivDelete);

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.tvNote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor is prefilled with the current display name, so it needs a loaded
                // profile. The result returns under request code 3 to onActivityResult.
                if (null == mUserInfo) {
                    return;
                }
                Intent intent = new Intent(activity, EditTextActivity.class);
                intent.putExtra("data", mUserInfo.getNickName());
                jump2Activity(intent, 3);
            }
        });

        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previews only when a head image URL exists, passing a one-element list that
                // opens at index 0.
                if (null != mUserInfo && isNotEmpty(mUserInfo.headImage)) {
                    ArrayList<String> list = new ArrayList();
                    list.add(mUserInfo.headImage);
                    ImageShowActivity.showImages(activity, list, 0);
                }
            }
        });

        findViewById(R.id.ivMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleMoreClick();
            }
        });

        btAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses mUserId directly rather than the profile, so it works before the profile
                // loads. The id is turned into a String by concatenation.
                ChatUtil.addFriend(activity, mUserId + "");
            }
        });

        btSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chatting needs the loaded profile, so taps before the first response are
                // ignored.
                if (null == mUserInfo) {
                    return;
                }
                ChatUtil.chat(activity, mUserInfo);
            }
        });

        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the first entry this shows a toast. Otherwise it steps back, switches mUserId
                // and reloads both profile and conversation settings; e.g. mIndex 2 becomes 1 and
                // mUserId becomes the id of the list's element 1.
                if (mIndex == 0) {
                    showToast("没有上一个了");
                } else {
                    --mIndex;
                    mUserId = mUserInfoList.get(mIndex).id;
                    updateUserData();
                }
            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the last entry; e.g. with 5 users and mIndex 4 it only shows the "no
                // next" toast.
                if (mIndex == mUserInfoList.size() - 1) {
                    showToast("没有下一个了");
                } else {
                    ++mIndex;
                    mUserId = mUserInfoList.get(mIndex).id;
                    updateUserData();
                }
            }
        });
    }

    private void initIntent() {
        // uid defaults to 0 when the extra is absent.
        mUserId = getIntent().getLongExtra("uid", 0);
        mUserInfoList = (ArrayList<UserInfo>) getIntent().getSerializableExtra("datas");
        mIndex = getIntent().getIntExtra("index", -1);
        // An index means the caller passed a list, and that entry's id overrides uid. A missing
        // list or out-of-range index throws, which is caught and printed, leaving the uid value in
        // place.
        if (mIndex != -1) { // 显示更多
            isMore = true;
            llMore.setVisibility(View.VISIBLE);
            try {
                mUserId = mUserInfoList.get(mIndex).id;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            llMore.setVisibility(View.GONE);
        }

        // With neither a uid nor a usable list entry, the id stays 0 and the screen closes before
        // any request is made.
        if (mUserId == 0) {
            finish();
            return;
        }
        updateUserData();
    }

    private void updateUserData() {
        // Profile and conversation settings are fetched independently; neither waits for the
        // other.
        loadData();
        loadConversationConfig();
    }

    private void handleMoreClick() {
        // Single-item menu: position -1 is ignored and position 0 blacklists the shown user.
        new ItemsDialog(this, new String[]{"加入黑名单"}, new ItemsDialog.ItemChooseListener() {
            @Override
            public void choose(ItemsDialog dialog, int position) {
                dialog.dismiss();
                switch (position) {
                    case -1:
                        break;
                    case 0:
                        // Blacklisting happens in two steps: first in the IM client, then on the
                        // server via blackCreate. The screen returns RESULT_OK and closes only
                        // when both succeed. An IM error stops before the server call, and a
                        // server failure shows the server's message.
                        RongIM.getInstance().addToBlacklist(String.valueOf(mUserId), new RongIMClient.OperationCallback() {
                            @Override
                            public void onSuccess() {
                                Map<String, Object> map = MyHttp.getMap();
                                map.put("blackUserId", mUserId);
                                MyHttp.blackCreate(map, new BaseEntityOb<Object>() {
                                    @Override
                                    public void onDataDeal(boolean isSuccess, Object data, String msg) {
                                        if (isSuccess) {
                                            showToast("已添加到黑名单");
                                            setResult(RESULT_OK);
                                            finish();
                                        } else {
                                            showToast(msg);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                showToast("加入失败");
                            }
                        });
                        break;
                }
            }
        }).show();
    }

    // 加载用户信息
    private void loadData() {
        Map<String, Object> map = UserHttp.getMap();
        map.put("id", mUserId);
        // Captures the id at request time so the callback can drop the reply if the arrows moved
        // mUserId meanwhile. For example, a request goes out for user 7, the user taps next to
        // user 8, and when the reply for 7 arrives it is ignored.
        final long requestUserId = mUserId;
        UserHttp.userInfo(map, new BaseEntityOb<UserInfo>() {
            @Override
            public void onDataDeal(boolean isSuccess, UserInfo userInfo, String msg) {
                if (isSuccess && requestUserId == mUserId) {
                    mUserInfo = userInfo;
                    updateUI();
                }
            }
        });
    }

    private void updateUI() {
        // Requires mUserInfo to be non-null; it is called only from the loadData callback right
        // after assigning it.
        ImageLoader.getInstance().load(this, mUserInfo.headImage, ivHead,
                RequestOptions.circleCropTransform());
        ImageLoader.getInstance().loadWithoutPlaceholder(this, mUserInfo.backgroundImage, ivUserBack, new RequestOptions().centerCrop());
        tvName.setText(mUserInfo.getNickName());
        tvPhone.setText(mUserInfo.mobile);

        // Gender 1 selects the man icon and 0 the woman icon; any other value leaves the icon as
        // it was, which can be the previous user's when browsing a list.
        if (mUserInfo.gender == 1) {
            ivSex.setImageResource(R.drawable.icon_man);
        } else if (mUserInfo.gender == 0) {
            ivSex.setImageResource(R.drawable.icon_women);
        }

        if (isNotEmpty(mUserInfo.sign)) {
            tvExtra.setText(mUserInfo.sign);
            tvExtra.setVisibility(View.VISIBLE);
        } else {
            tvExtra.setVisibility(View.GONE);
        }
        // The note label shows the nickname, which is the same field the note editor prefills and
        // later overwrites.
        tvNote.setText(mUserInfo.getNickName());
        // Shows the requested id, not the profile's own id field.
        tvAccount.setText(mUserId + "");
        // Replaces the phone text set above with "未知" when the mobile number is empty.
        if (isNotEmpty(mUserInfo.mobile)) {
            tvPhone.setText(mUserInfo.mobile);
        } else {
            tvPhone.setText("未知");
        }
        // Joins non-empty address parts with trailing spaces; e.g. province "A", empty city and
        // area "C" give "A C", and all three empty give "未知".
        StringBuilder address = new StringBuilder();
        if (isNotEmpty(mUserInfo.provinceName)) {
            address.append(mUserInfo.provinceName + " ");
        }
        if (isNotEmpty(mUserInfo.cityName)) {
            address.append(mUserInfo.cityName + " ");
        }
        if (isNotEmpty(mUserInfo.areaName)) {
            address.append(mUserInfo.areaName);
        }
        if (isNotEmpty(address.toString())) {
            tvAddress.setText(address.toString());
        } else {
            tvAddress.setText("未知");
        }

        // 动态
        dynamicImageList.clear();
        // The list is cleared first so switching users never keeps earlier entries. The section
        // shows only for a non-empty list; otherwise it is hidden without refreshing the adapter.
        if (mUserInfo.serviceCircleList != null && !mUserInfo.serviceCircleList.isEmpty()) {
            llDynamic.setVisibility(View.VISIBLE);
            llDynamic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, QuanZiActivity.class);
                    intent.putExtra("uid", mUserId + "");
                    jump2Activity(intent);
                }
            });
            vDynamic.setVisibility(View.VISIBLE);
            dynamicImageList.addAll(mUserInfo.serviceCircleList);
            initAdapter1();
        } else {
            vDynamic.setVisibility(View.GONE);
            llDynamic.setVisibility(View.GONE);
        }

        // isFriend 0 means not a friend: hide the note row, chat settings and more menu, and show
        // the add button and spacer. Any other value is treated as a friend.
        if (mUserInfo.isFriend == 0) {
            findViewById(R.id.ll_note).setVisibility(View.GONE);
            mLlChatSetting.setVisibility(View.GONE);
            findViewById(R.id.ivMore).setVisibility(View.GONE);
            btAdd.setVisibility(View.VISIBLE);
            mSpace.setVisibility(View.VISIBLE);
        } else {
            btAdd.setVisibility(View.GONE);
            mSpace.setVisibility(View.GONE);
            findViewById(R.id.ll_note).setVisibility(View.VISIBLE);
            mLlChatSetting.setVisibility(View.VISIBLE);
            findViewById(R.id.ivMore).setVisibility(View.VISIBLE);
        }

        // 如果是自己 隐藏添加好友 及 聊天设置
        if (mUserId == CurrentInfo.getUserInfo().id) {
            // This check runs after the friend block, so on one's own profile it overrides those
            // visibilities. The phone row is shown only here.
            btAdd.setVisibility(View.GONE);
            mLlChatSetting.setVisibility(View.GONE);
            findViewById(R.id.ivMore).setVisibility(View.GONE);
            findViewById(R.id.ll_note).setVisibility(View.GONE);

            vPhone.setVisibility(View.VISIBLE);
            llPhone.setVisibility(View.VISIBLE);
        } else {
            vPhone.setVisibility(View.GONE);
            llPhone.setVisibility(View.GONE);
        }
    }

    private void initAdapter1() {
        // The adapter is created once and reused across users; because it holds dynamicImageList,
        // later calls only need to notify it.
        if (adapter1 == null) {
            adapter1 = new BaseAdapter<ItemQuznZi, BaseHolder>(R.layout.item_layout_image, dynamicImageList) {
                @Override
                protected void convert(BaseHolder holder, int position) {
                    ImageView iv = (ImageView) holder.getView(R.id.iv);
                    // Prefers the image derived from images by ImageApi.getImage and falls back to
                    // videoCover when that is empty.
                    String url = ImageApi.getImage(dynamicImageList.get(position).images);
                    if (TextUtils.isEmpty(url)) {
                        url = dynamicImageList.get(position).videoCover;
                    }
                    LogTool.i(FuWuView.class, "image : " + url);

                    ImageLoader.getInstance().load(activity, url, iv, new RequestOptions().centerCrop());
                }
            };
            recyclerDynamic.setAdapter(adapter1);
            // Every thumbnail opens the same QuanZiActivity for the shown user, whichever one is
            // tapped.
            adapter1.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    Intent intent = new Intent(activity, QuanZiActivity.class);
                    intent.putExtra("uid", mUserId + "");
                    jump2Activity(intent);
                }
            });
        }
        adapter1.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 is the note editor, and a result with no data is ignored. The label and
        // in-memory nickname change at once, before the server confirms the remark.
        if (null != data && requestCode == 3) {
            String note = data.getStringExtra("data");
            tvNote.setText(note);
            mUserInfo.setNickName(note); // 设置备注后更新mUserInfo
            // 请求接口，更新数据
            updateUser(note);
        }
    }

    // 更改备注
    private void updateUser(String note) {
        Map<String, Object> map = UserHttp.getMap();
        // The server keys the remark by the loaded profile's id and returns a message that is
        // shown as a toast on success.
        map.put("friendId", mUserInfo.id);
        map.put("remark", note);
        UserHttp.remark(map, new BaseEntityOb<String>() {
            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {
                if (isSuccess) {
                    showToast(data);
                } else {
                    showToast(msg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_ll_search_messages:
                // Opens message search scoped to the private conversation with mUserId, with an
                // empty filter and no preset messages; flag 1 is passed through to the search
                // screen.
                Intent intent = new Intent(this, SealSearchChattingDetailActivity.class);
                intent.putExtra("filterString", "");
                intent.putParcelableArrayListExtra("filterMessages", new ArrayList<>());
                mResult = new SealSearchConversationResult();
                Conversation conversation = new Conversation();
                conversation.setTargetId(String.valueOf(mUserId));
                conversation.setConversationType(Conversation.ConversationType.PRIVATE);
                mResult.setConversation(conversation);
                UserInfo providerUserInfo = mUserInfo;
                String myId = CurrentInfo.getUserInfo().id + "";
                String myName = CurrentInfo.getUserInfo().getNickName();
                String myPortraitUrl = CurrentInfo.getUserInfo().headImage;

                // The title and portrait come from the loaded profile, with the title falling back
                // to the id. Without a profile, the own user's data is used only when mUserId is
                // the signed-in id; otherwise only the conversation is set.
                if (providerUserInfo != null) {
                    String portraitUri = providerUserInfo.headImage;
                    mResult.setId(String.valueOf(providerUserInfo.id));
                    if (!TextUtils.isEmpty(portraitUri)) {
                        mResult.setPortraitUri(portraitUri);
                    }
                    if (!TextUtils.isEmpty(providerUserInfo.getNickName())) {
                        mResult.setTitle(providerUserInfo.getNickName());
                    } else {
                        mResult.setTitle(String.valueOf(providerUserInfo.id));
                    }
                } else {
                    if (String.valueOf(mUserId).equals(myId)) {
                        mResult.setId(myId);
                        if (!TextUtils.isEmpty(myPortraitUrl)) {
                            mResult.setPortraitUri(myPortraitUrl);
                        }
                        if (!TextUtils.isEmpty(myName)) {
                            mResult.setTitle(myName);
                        } else {
                            mResult.setTitle(myId);
                        }
                    }
                }
                intent.putExtra("searchConversationResult", mResult);
                intent.putExtra("flag", 1);
                startActivity(intent);
                break;
            case R.id.clean_friend:
                // Clearing happens only after the user confirms the warning dialog.
                PromptPopupDialog mDialog = PromptPopupDialog.newInstance(this,
                        getString(R.string.clean_private_chat_history));
                mDialog.setLayoutRes(R.layout.rc_dialog_popup_prompt_warning).setPromptButtonClickedListener(new PromptPopupDialog.OnPromptButtonClickedListener() {
                    @Override
                    public void onPositiveButtonClicked() {
                        // Clearing uses the shown user's id and does nothing until a profile has
                        // loaded.
                        if (RongIM.getInstance() != null) {
                            if (null != mUserInfo) {
                                RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, String.valueOf(mUserId),
                                        new RongIMClient.ResultCallback<Boolean>() {
                                            @Override
                                            public void onSuccess(Boolean aBoolean) {
                                                showToast(getString(R.string.clear_success));
                                            }

                                            @Override
                                            public void onError(RongIMClient.ErrorCode errorCode) {
                                                showToast(getString(R.string.clear_failure));
                                            }
                                        });
                            }
                        }
                    }
                }).show();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch maps directly to the matching IM setting for the private conversation with
        // mUserId, and changes made before the profile loads are ignored.
        switch (buttonView.getId()) {
            case R.id.sw_freind_top: //置顶
                if (isChecked) {
                    if (null != mUserInfo) {
                        OperationRong.setConversationTop(this, Conversation.ConversationType.PRIVATE, String.valueOf(mUserId), true);
                    }
                } else {
                    if (null != mUserInfo) {
                        OperationRong.setConversationTop(this, Conversation.ConversationType.PRIVATE, String.valueOf(mUserId), false);
                    }
                }
                break;
            case R.id.sw_friend_notfaction: //消息免打扰
                if (isChecked) {
                    if (null != mUserInfo) {
                        OperationRong.setConverstionNotif(this, Conversation.ConversationType.PRIVATE, String.valueOf(mUserId), true);
                    }
                } else {
                    if (null != mUserInfo) {
                        OperationRong.setConverstionNotif(this, Conversation.ConversationType.PRIVATE, String.valueOf(mUserId), false);
                    }
                }
                break;
        }
    }

    private void loadConversationConfig() {
        // The pin switch mirrors conversation.isTop. A null conversation leaves the switch
        // unchanged, and errors are ignored.
        RongIM.getInstance().getConversation(Conversation.ConversationType.PRIVATE, String.valueOf(mUserId), new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                if (conversation != null) {
                    if (conversation.isTop()) {
                        messageTop.setChecked(true);
                    } else {
                        messageTop.setChecked(false);
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });

        RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.PRIVATE,
                String.valueOf(mUserId),
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                        // The do-not-disturb switch is the inverse of notifying: NOTIFY turns it
                        // off, and any other status turns it on.
                        if (Conversation.ConversationNotificationStatus.NOTIFY == conversationNotificationStatus) {
                            messageNotification.setChecked(false);
                        } else {
                            messageNotification.setChecked(true);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {

                    }
                });
    }
}
