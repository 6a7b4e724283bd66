package com.tech.connect.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.gyf.barlibrary.ImmersionBar;
import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.ForceDialog;
import com.tech.connect.ConnectApp;
import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.HttpUtils;
import com.tech.connect.api.UserInfo;
import com.tech.connect.fragment.MainTabContactFragment;
import com.tech.connect.fragment.MainTabFindFragment;
import com.tech.connect.fragment.MainTabHomeFragment;
import com.tech.connect.fragment.MainTabMessageFragment;
import com.tech.connect.fragment.MainTabMineFragment;
import com.tech.connect.im.widget.DragPointView;
import com.tech.connect.model.event.EventAddNewFriend;
import com.tech.connect.model.event.EventFuwuAciton;
import com.tech.connect.model.event.EventLvYouAciton;
import com.tech.connect.model.event.EventNewFriendApply;
import com.tech.connect.receiver.TagAliasOperatorHelper;
import com.tech.connect.util.CatUtils;
import com.tech.connect.util.CityListUtils;
import com.tech.connect.util.SchoolUtils;
import com.tech.connect.util.SharedPreferencesUtils;
import com.tech.connect.util.SoftKeyBoardListener;
import com.tech.connect.util.ToastUtil;
import com.tech.connect.util.update.UpdateUtils;
import com.tech.connect.util.update.VersionCodeBean;
import com.tech.connect.view.MenuTabView;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, DragPointView.OnDragListencer {

    /**
     * Index in this list equals the view's tag and the position handled by showFragment(int): 0
     * home, 1 message, 2 contact, 3 find, 4 mine.
     */
    private List<MenuTabView> tabViewList;
    /**
     * Starts at -1 so that the first performClick on tab 0 is not dropped by the same-tab check in
     * onClick.
     */
    private int currentIndex = -1;
    private MainTabHomeFragment mainTabHomeFragment;
    private MainTabMessageFragment mainTabMessageFragment;
    private MainTabContactFragment mainTabContactFragment;
    private MainTabFindFragment mainLighterFragment;
    private MainTabMineFragment mainTabMineFragment;
    private long mLastClickTime;
    private DragPointView mUnreadNumView;
    private Conversation.ConversationType[] mConversationsTypes = null;
    private LinearLayout llTab;
    private DragPointView pointMine;

    private DragPointView mContactNumView;

    @Override
    protected void initImmersionBar(ImmersionBar immersionBar) {
        immersionBar.fitsSystemWindows(false)
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .init();
    }

    @Override
    protected boolean isShowHeadBar() {
        return false;
    }

    /**
     * initView must run before connectRongYunServer, because the unread observer registered there
     * writes to mUnreadNumView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState != null) {
            for (Object f : getSupportFragmentManager().getFragments()) {
                if (f instanceof MainTabHomeFragment) {
                    mainTabHomeFragment = (MainTabHomeFragment) f;
                } else if (f instanceof MainTabMessageFragment) {
                    mainTabMessageFragment = (MainTabMessageFragment) f;
                } else if (f instanceof MainTabContactFragment) {
                    mainTabContactFragment = (MainTabContactFragment) f;
                } else if (f instanceof MainTabFindFragment) {
                    mainLighterFragment = (MainTabFindFragment) f;
                } else if (f instanceof MainTabMineFragment) {
                    mainTabMineFragment = (MainTabMineFragment) f;
                }
            }
        }
        initView();
        CatUtils.getInstance().init();
        SchoolUtils.getInstance().init();
        CityListUtils.getInstance(this).init();
        connectRongYunServer();
        initJpushAlias();
        checkUpdate();
    }

    private void initView() {
        // Pairs with the unregister in onDestroy; the onEventMainThread methods below receive
        // events only while registered.
        EventBus.getDefault().register(this);

        llTab = (LinearLayout) findViewById(R.id.llTab);
        pointMine = (DragPointView) findViewById(R.id.point_mine);

        // The mine-tab dot shows if either stored value is non-empty; opening tab 4 hides it
        // again.
        if (isNotEmpty(SharedPreferencesUtils.loadLvyou(activity))
                || isNotEmpty(SharedPreferencesUtils.loadFuwu(activity))) {
            pointMine.setVisibility(View.VISIBLE);
        } else {
            pointMine.setVisibility(View.GONE);
        }

        showNoticeBindPhone();//绑定手机号提示框

        MenuTabView tab0 = (MenuTabView) findViewById(R.id.tab0);
        MenuTabView tab1 = (MenuTabView) findViewById(R.id.tab1);
        MenuTabView tab2 = (MenuTabView) findViewById(R.id.tab2);
        MenuTabView tab3 = (MenuTabView) findViewById(R.id.tab3);
        MenuTabView tab4 = (MenuTabView) findViewById(R.id.tab4);

        tab0.setTab(MenuTabView.TabMenu.Home);
        tab1.setTab(MenuTabView.TabMenu.Message);
        tab2.setTab(MenuTabView.TabMenu.Contact);
        tab3.setTab(MenuTabView.TabMenu.Lighter);
        tab4.setTab(MenuTabView.TabMenu.User);

        tabViewList = new ArrayList<>();
        tabViewList.add(tab0);
        tabViewList.add(tab1);
        tabViewList.add(tab2);
        tabViewList.add(tab3);
        tabViewList.add(tab4);
        for (int i = 0; i < tabViewList.size(); i++) {
            MenuTabView v = tabViewList.get(i);
            // The tag is what onClick reads to pick the tab, so it must match the position in
            // tabViewList.
            v.setTag(i);
            v.setOnClickListener(this);
        }
        // Goes through onClick, which selects tab 0 and shows the home fragment.
        tabViewList.get(0).performClick();

        mUnreadNumView = (DragPointView) findViewById(R.id.seal_num);
        mUnreadNumView.setOnClickListener(this);
        mUnreadNumView.setDragListencer(this);

        mContactNumView = (DragPointView) findViewById(R.id.contact_num);
        mContactNumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Dragging the contact badge away only hides it; nothing else is cleared.
        mContactNumView.setDragListencer(new DragPointView.OnDragListencer() {
            @Override
            public void onDragOut() {
                mContactNumView.setVisibility(View.GONE);
            }
        });
        // Only these conversation types are cleared when the unread badge is dragged out in
        // onDragOut.
        mConversationsTypes = new Conversation.ConversationType[]{
                Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP,
                Conversation.ConversationType.PUBLIC_SERVICE, Conversation.ConversationType.APP_PUBLIC_SERVICE,
                Conversation.ConversationType.SYSTEM};

        // The bottom tab bar is hidden while the soft keyboard is up and restored when it closes.
        SoftKeyBoardListener.setListener(activity, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                llTab.setVisibility(View.GONE);
            }

            @Override
            public void keyBoardHide(int height) {
                llTab.setVisibility(View.VISIBLE);
            }
        });

    }

    private void showNoticeBindPhone() {
        // The dialog shows only when the launching intent sets this extra to true; its button
        // dismisses it and opens AuthPhoneActivity.
        if (getIntent().getBooleanExtra("isNoticeBindPhone", false)) {
            final ForceDialog dialog = new ForceDialog(activity);
            dialog.setMsg("为了您更好的使用该号码权益，确保该号码不被它人抢注，请尽快前往认证中心进行手机号等身份认证。连程支持手机号、连程号和微信、QQ快捷登录等四种登录方式。一个手机号只能绑定一个连程号，祝福您美好工作生活从连程开始，谢谢。");
            dialog.setOnClickListener(new ForceDialog.ClickListener() {
                @Override
                public void enter(BaseDialog dialog) {
                    dialog.dismiss();
                    jump2Activity(AuthPhoneActivity.class);
                }
            });
            dialog.show();
        }

    }

    @Override
    public void onClick(View v) {
        Object obj = v.getTag();
        // Only views tagged with an Integer switch tabs; a click on any other view does nothing
        // here.
        if (null != obj && obj instanceof Integer) {
            int clickIndex = (int) obj;
            // Re-clicking the current tab is ignored, so fragments are not shown or hidden again.
            if (currentIndex == clickIndex) {
                return;
            } else {
                currentIndex = clickIndex;
                for (int i = 0; i < tabViewList.size(); i++) {
                    MenuTabView tabView = tabViewList.get(i);
                    if (currentIndex == i) {
                        tabView.setSelected(true);
                    } else {
                        tabView.setSelected(false);
                    }
                }
                showFragment(currentIndex);
            }
        }
    }

    /**
     * index must be 0 to 4, or the list lookup throws.
     */
    public void performClickIndex(int index) {
        tabViewList.get(index).performClick();
    }

    /**
     * Each fragment is created and added to R.id.container once, then reused. The chosen one is
     * shown and the other four are hidden. Positions outside 0 to 4 change nothing.
     */
    public void showFragment(int position) {
        if (position == 0) {
            // Opening home also creates and adds the contact fragment, so it already exists,
            // hidden, before the contact tab is first opened.
            if (mainTabContactFragment == null) {
                mainTabContactFragment = new MainTabContactFragment();
                addFragment(R.id.container, mainTabContactFragment);
            }

            if (mainTabHomeFragment == null) {
                mainTabHomeFragment = new MainTabHomeFragment();
                addFragment(R.id.container, mainTabHomeFragment);
            }

            showFragment(mainTabHomeFragment);
            hideFragment(mainTabMessageFragment);
            hideFragment(mainTabContactFragment);
            hideFragment(mainLighterFragment);
            hideFragment(mainTabMineFragment);
        } else if (position == 1) {
            if (mainTabMessageFragment == null) {
                mainTabMessageFragment = new MainTabMessageFragment();

                // The conversation-list URI is built under this app's package and set before the
                // fragment is added.
                Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                        .appendPath("conversationlist")
                        .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话非聚合显示
                        .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")//设置群组会话非聚合显示
                        .build();

                mainTabMessageFragment.setUri(uri);
                addFragment(R.id.container, mainTabMessageFragment);
            }

            hideFragment(mainTabHomeFragment);
            showFragment(mainTabMessageFragment);
            hideFragment(mainTabContactFragment);
            hideFragment(mainLighterFragment);
            hideFragment(mainTabMineFragment);
        } else if (position == 2) {
            // Opening the contact tab clears the new-friend badge raised by the friend events.
            mContactNumView.setVisibility(View.GONE);
            if (mainTabContactFragment == null) {
                mainTabContactFragment = new MainTabContactFragment();
                addFragment(R.id.container, mainTabContactFragment);
            }

            hideFragment(mainTabHomeFragment);
            hideFragment(mainTabMessageFragment);
            showFragment(mainTabContactFragment);
            hideFragment(mainLighterFragment);
            hideFragment(mainTabMineFragment);
        } else if (position == 3) {
            if (mainLighterFragment == null) {
                mainLighterFragment = new MainTabFindFragment();
                addFragment(R.id.container, mainLighterFragment);
            }

            hideFragment(mainTabHomeFragment);
            hideFragment(mainTabMessageFragment);
            hideFragment(mainTabContactFragment);
            showFragment(mainLighterFragment);
            hideFragment(mainTabMineFragment);
        } else if (position == 4) {
            // Opening the mine tab hides its dot; the stored values checked in initView are not
            // changed here.
            pointMine.setVisibility(View.GONE);
            if (mainTabMineFragment == null) {
                mainTabMineFragment = new MainTabMineFragment();
                addFragment(R.id.container, mainTabMineFragment);
            }

            hideFragment(mainTabHomeFragment);
            hideFragment(mainTabMessageFragment);
            hideFragment(mainTabContactFragment);
            hideFragment(mainLighterFragment);
            showFragment(mainTabMineFragment);
        }
    }

    @Override
    public void onBackPressed() {
        long curent = System.currentTimeMillis();
        // Two presses within 1000 ms exit. Because mLastClickTime starts at 0, the first press
        // always only shows the toast.
        if (curent - mLastClickTime > 1000) {
            mLastClickTime = curent;
            showToast("再按一次退出连程");
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 连接融云服务器（仅在主进程中）
     */
    private void connectRongYunServer() {

        // Runs only when the current process name equals the package name, that is, only in the
        // main process.
        if (getApplicationInfo().packageName.equals(ConnectApp.getConnectApp().getCurProcessName(getApplicationContext()))) {
            RongIM.connect(CurrentInfo.getAppInfo().rongyunToken, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    // The toast and the jump to login are posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.getInstance().showToastShort(MainActivity.this, "账号异常，请重新登录");
                            ConnectApp.toLogin();
                        }
                    });
                }

                @Override
                public void onSuccess(String s) {
                    UserInfo userInfo = CurrentInfo.getUserInfo();
                    // A user id of 0 counts as not logged in and leads to the login screen.
                    if (null != userInfo && userInfo.id != 0L
                            && !TextUtils.isEmpty("" + userInfo.id)) {
                        // The IM user id is the decimal string of the app user id. An empty
                        // headImage gives a null portrait.
                        io.rong.imlib.model.UserInfo rUser = new io.rong.imlib.model.UserInfo(
                                "" + userInfo.id,
                                userInfo.getNickName(),
                                isEmpty(
                                        userInfo.headImage) ? null : Uri.parse(userInfo.headImage));

                        RongIM.getInstance().setCurrentUserInfo(rUser);

                        RongIM.getInstance().setMessageAttachedUserInfo(true);
                    } else {
                        ConnectApp.toLogin();
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.getInstance().showToastShort(MainActivity.this, "账号异常，请重新登录");
                            ConnectApp.toLogin();
                        }
                    });
                }
            });


            RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
                @Override
                public boolean onReceived(Message message, int i) {
                    return false;
                }
            });

            // Counts only private and group chats. For example, 0 hides the badge, 42 shows "42",
            // and 150 or any negative value shows "···".
            RongIM.getInstance().addUnReadMessageCountChangedObserver(new IUnReadMessageObserver() {
                @Override
                public void onCountChanged(int left) {
                    if (left == 0) {
                        mUnreadNumView.setVisibility(View.GONE);
                    } else if (left > 0 && left < 100) {
                        mUnreadNumView.setVisibility(View.VISIBLE);
                        mUnreadNumView.setText(String.valueOf(left));
                    } else {
                        mUnreadNumView.setVisibility(View.VISIBLE);
                        mUnreadNumView.setText("···");
                    }
                }
            }, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP);


        }
    }

    /**
     * 初始化极光推送别名
     */
    private void initJpushAlias() {
        SharedPreferences isPushPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        // The flag is only read here, never written. While it stays false, every start sends a new
        // alias request.
        boolean mIsSet = isPushPreferences.getBoolean("jpush_alias", false);
        if (!mIsSet) {
            TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
            tagAliasBean.action = 2;
            // The shared sequence is bumped first, so this request is sent with a fresh number.
            com.tech.connect.receiver.TagAliasOperatorHelper.sequence++;
            String alias = String.valueOf(CurrentInfo.getUserInfo().id);
            if (isNotEmpty(alias)) {
                tagAliasBean.alias = alias;
                tagAliasBean.isAliasAction = true;
            } else {
                tagAliasBean.isAliasAction = false;
            }
            TagAliasOperatorHelper.getInstance().handleAction(
                    getApplicationContext(),
                    com.tech.connect.receiver.TagAliasOperatorHelper.sequence,
                    tagAliasBean);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results with request codes 992, 993 or 1004 reach the mine fragment, and
        // only once it exists.
        if (RESULT_OK == resultCode && requestCode != 996
                && (requestCode == 992 || requestCode == 993 || requestCode == 1004)
                && mainTabMineFragment != null) {
            mainTabMineFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDragOut() {
        // The badge is hidden and success is reported at once, before the asynchronous clearing
        // finishes. Errors in that clearing are ignored.
        mUnreadNumView.setVisibility(View.GONE);
        showToast(getString(R.string.clear_success));
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (conversations != null && conversations.size() > 0) {
                    for (Conversation c : conversations) {
                        // Clears the unread status of every conversation of the types in
                        // mConversationsTypes, not just the visible ones.
                        RongIM.getInstance().clearMessagesUnreadStatus(c.getConversationType(), c.getTargetId(), null);
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        }, mConversationsTypes);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called on the main thread by EventBus by method-name convention; it raises the contact
     * badge.
     */
    public void onEventMainThread(EventNewFriendApply eventNewFriendApply) {
        mContactNumView.setVisibility(View.VISIBLE);
    }

    public void onEventMainThread(EventAddNewFriend friend) {
        mContactNumView.setVisibility(View.VISIBLE);
    }

    /**
     * Raises the mine dot and, if the fragment is attached, its own dot too.
     */
    public void onEventMainThread(EventFuwuAciton eventFuwuAction) {
        pointMine.setVisibility(View.VISIBLE);
        if (mainTabMineFragment != null && mainTabMineFragment.isAdded()) {
            mainTabMineFragment.showPoint();
        }
    }

    public void onEventMainThread(EventLvYouAciton eventLvYouAction) {
        pointMine.setVisibility(View.VISIBLE);
        if (mainTabMineFragment != null && mainTabMineFragment.isAdded()) {
            mainTabMineFragment.showPoint();
        }
    }

    /**
     * Asks the server for the "android" version and compares it with the installed versionName.
     */
    private void checkUpdate() {
        Map<String, Object> map = HttpUtils.getMap();
        map.put("type", "android");
        HttpUtils.getAppVersion(map, new BaseEntityOb<VersionCodeBean>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean isSuccess, final VersionCodeBean data, String error) {
                try {
                    if (isSuccess) {
                        if (null != data) {
                            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
                            String version = pi.versionName;
                            // Any string difference counts as an update, including a server
                            // version that is older than the installed one.
                            if (!version.equals(data.getVersion())) {
                                // Only a required update (value 1) shows a dialog; otherwise
                                // nothing is shown.
                                if (data.getIsRequired() == 1) {
                                    final ForceDialog dialog = new ForceDialog(activity);
                                    dialog.setMsg(data.getTitle());
                                    dialog.show();
                                    // The listener is set after show(); the button starts
                                    // UpdateUtils.initUpdate and does not dismiss the dialog.
                                    dialog.setOnClickListener(new ForceDialog.ClickListener() {
                                        @Override
                                        public void enter(BaseDialog dialog) {
                                            UpdateUtils.initUpdate(activity);
                                        }
                                    });
                                }
                            }
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
