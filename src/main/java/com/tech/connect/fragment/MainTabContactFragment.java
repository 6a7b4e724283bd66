/*
 * Shows the user's contact list. The list is fetched from the server by updateUI and restored from
 * a disk cache at start. Both paths end in updateFriendsList, which fills pinyin, sorts with
 * PinyinComparator and binds FriendListAdapter under a header with new-friend, group-chat and self
 * rows. mFriendList holds the full list and each load replaces it. Search text filters it into
 * mFilteredFriendList, and the side letter bar jumps to sections. Reloads come from
 * pull-to-refresh, a RESULT_OK return from the add-friend screen and EventBus events. Each fetch
 * writes the list back to the cache.
 */
package com.tech.connect.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.ralviria.common.utils.CacheDataSd;
import com.ralviria.common.utils.LogTool;
import com.ralviria.common.utils.ThreadManager;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.tech.connect.ConnectApp;
import com.tech.connect.R;
import com.tech.connect.activity.AddFriendActivity;
import com.tech.connect.activity.FriendApplyActivity;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.MyHttp;
import com.tech.connect.api.UserInfo;
import com.tech.connect.fragment.adapter.FriendListAdapter;
import com.tech.connect.im.utils.DeviceUtils;
import com.tech.connect.im.utils.pinyin.PinyinComparator;
import com.tech.connect.im.utils.pinyin.SideBar;
import com.tech.connect.im.widget.SelectableRoundedImageView;
import com.tech.connect.model.event.Event2BlackList;
import com.tech.connect.model.event.EventAddNewFriend;
import com.tech.connect.model.event.EventNewFriendApply;
import com.tech.connect.qunliao.QunLiaoActivity;
import com.tech.connect.util.ChatUtil;

import io.rong.eventbus.EventBus;
import io.rong.imageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainTabContactFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Full contact list. updateFriendsList replaces it wholesale, and filterData sorts it in place
     * when the search text is empty.
     */
    private List<UserInfo> mFriendList;
    /**
     * Stays null until the first updateFriendsList call, so the side bar listener and filterData
     * check for null before using it.
     */
    private FriendListAdapter mFriendListAdapter;

    /**
     * Result of the last filter. When the query was empty, it is the same object as mFriendList.
     */
    private List<UserInfo> mFilteredFriendList;
    private PinyinComparator mPinyinComparator;

    private final static int CLICK_CONTACT_FRAGMENT_FRIEND = 2;

    private SideBar mSidBar;
    private TextView mUnreadTextView;
    private EditText mEtFindFriend;
    private ListView mListView;
    private FrameLayout mFlSidbarContainer;

    private SelectableRoundedImageView mSelectableRoundedImageView;
    private TextView mNameTextView;
    private TextView mDialogTextView;

    private View mHeadView;

    private ProxyLayout<FrameLayout> proxyLayout;

    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_main_tab_contact, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The add icon opens AddFriendActivity with request code 996. A RESULT_OK return reloads
        // the contacts, and BaseFragment also passes 996 to onResult4Permission.
        getHeadBar().setTitle("通讯录")
                .setRightIcon(R.drawable.icon_contact_add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jump2Activity(AddFriendActivity.class, 996);
                    }
                });
        // Order matters. initView finds the views and creates the proxyLayout that updateUI's
        // callback finishes. initData creates the lists that updateFriendsList and filterData
        // read. The network fetch and the cache read then run concurrently, and whichever reaches
        // updateFriendsList last decides what is shown.
        initView(view);
        initData();
        updateUI();
        loadCacheContacts();
        refreshUIListener();
    }

    /**
     * Both list taps and the self row lead here. ChatUtil.chat opens the chat with the given user.
     */
    private void startFriendDetailsPage(final UserInfo friend) {
        ChatUtil.chat(activity, friend);
    }

    private void initView(View view) {
        // Registered here and unregistered in onDestroy. The onEventMainThread methods below are
        // the receivers.
        EventBus.getDefault().register(this);
        mListView = (ListView) view.findViewById(R.id.listview);
        mSidBar = (SideBar) view.findViewById(R.id.sidrbar);
        mFlSidbarContainer = (FrameLayout) view.findViewById(R.id.fl_sidebar_container);
        mEtFindFriend = (EditText) view.findViewById(R.id.et_find_friend);
        mDialogTextView = (TextView) view.findViewById(R.id.group_dialog);
        mSidBar.setTextView(mDialogTextView);

        mHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.item_contact_list_header, null);
        mUnreadTextView = (TextView) mHeadView.findViewById(R.id.tv_unread);
        RelativeLayout re_newfriend = (RelativeLayout) mHeadView.findViewById(R.id.re_newfriends);
        RelativeLayout re_chatroom = (RelativeLayout) mHeadView.findViewById(R.id.re_chatroom);

        RelativeLayout re_contact_me_item = (RelativeLayout) mHeadView.findViewById(R.id.contact_me_item);
        mSelectableRoundedImageView = (SelectableRoundedImageView) mHeadView.findViewById(R.id.contact_me_img);
        mNameTextView = (TextView) mHeadView.findViewById(R.id.contact_me_name);
        updatePersonalUI();

        // Added as a list header, so positions from item click callbacks are one higher than
        // adapter item indexes.
        mListView.addHeaderView(mHeadView);

        re_contact_me_item.setOnClickListener(this);
        re_chatroom.setOnClickListener(this);
        re_newfriend.setOnClickListener(this);

        mSidBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                if (mFriendListAdapter == null) {
                    return;
                }
                // Maps the touched letter's first character to the first position of that section.
                // A result of -1 means no contact is in it, and the list stays where it is.
                int position = mFriendListAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mListView.setSelection(position);
                }
            }
        });

        mEtFindFriend.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogTool.e("beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogTool.e("onTextChanged");
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogTool.e("onTextChanged");
                // Each edit refilters the full list. Clearing the box restores the full list and
                // hides the keyboard.
                String filterStr = s.toString();
                filterData(filterStr);
                if (TextUtils.isEmpty(filterStr)) {
                    DeviceUtils.hideKeyboard(getContext(), mEtFindFriend);
                }
            }
        });

        mListView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                       int oldTop, int oldRight, int oldBottom) {

                // When the list's bottom edge moves up, the side bar is hidden, and it returns
                // when the bottom moves down again. Equal bottoms leave it unchanged.
                if (oldBottom > bottom) {
                    mSidBar.setVisibility(View.INVISIBLE);
                } else if (bottom > oldBottom) {
                    mSidBar.setVisibility(View.VISIBLE);

                }
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int firstVisibleItem) {

            }

            @Override
            public void onScroll(AbsListView arg0, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // hide the section letter while the list scrolls
                if (mDialogTextView != null) {
                    mDialogTextView.setVisibility(View.INVISIBLE);
                }
            }
        });

        mEtFindFriend.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView arg0, int actionId, KeyEvent event) {
                // Each listed IME action only hides the keyboard. Returning false leaves the
                // editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_NONE
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    DeviceUtils.hideKeyboard(getContext(), mEtFindFriend);
                }
                return false;
            }
        });

        // Wraps the side bar container in a pull-to-refresh layout. Pulling down reloads from the
        // server, and updateUI's callback calls dragFinish. Pulling up does nothing.
        proxyLayout = new ProxyLayout<FrameLayout>(activity, mFlSidbarContainer);
        proxyLayout.setCanRefresh(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Downer(PullToRefreshLayout refreshLayout) {
                updateUI();
            }

            @Override
            public void drag2Upper(PullToRefreshLayout refreshLayout) {}
        });
    }

    private void initData() {
        // This adapter is not stored in mFriendListAdapter. updateFriendsList later replaces it
        // with one that is.
        mFriendList = new ArrayList<>();
        FriendListAdapter listAdapter = new FriendListAdapter(getActivity(), mFriendList);
        mListView.setAdapter(listAdapter);
        mFilteredFriendList = new ArrayList<>();
        mPinyinComparator = PinyinComparator.getInstance();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Can run before the view exists, hence the null check. Hides the letter popup whenever
        // the tab's visibility changes.
        if (mDialogTextView != null) {
            mDialogTextView.setVisibility(View.INVISIBLE);
        }
    }

    private void filterData(String filterStr) {
        List<UserInfo> filterList = new ArrayList<>();

        try {
            // An empty query reuses mFriendList itself, so the sort below reorders the full list
            // in place.
            if (TextUtils.isEmpty(filterStr)) {
                filterList = mFriendList;
                mEtFindFriend.clearFocus();
            } else {
                filterList.clear();
                for (UserInfo sortModel : mFriendList) {

                    // Contacts without a nickname or pinyin never match a non-empty query.
                    if (TextUtils.isEmpty(sortModel.getNickName()) || TextUtils.isEmpty(sortModel.pinyin)) {
                        continue;
                    }

                    String name = sortModel.getNickName().toUpperCase();
                    String spelling = sortModel.pinyin.toUpperCase();

                    String id = "" + sortModel.id;
                    String mobile = sortModel.mobile;

                    // Nickname and pinyin match case-insensitively because both sides are
                    // uppercased. For example, "bo" becomes "BO" and matches nickname "Bob" as
                    // "BOB". The id and mobile are not uppercased.
                    String upperStr = filterStr.toUpperCase();

                    if (name.contains(upperStr) ||
                            spelling.contains(upperStr) ||
                            spelling.startsWith(upperStr) ||
                            id.contains(upperStr) ||
                            (isNotEmpty(mobile) && mobile.contains(upperStr))
                            ) {
                        filterList.add(sortModel);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The sort runs even if the loop threw partway, on whatever was collected. With no adapter
        // yet, the result is stored but not shown.
        Collections.sort(filterList, mPinyinComparator);
        mFilteredFriendList = filterList;
        if (mFriendListAdapter != null) {
            mFriendListAdapter.updateListView(filterList);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK returns are handled, and only 996 reloads. Other codes, such as 997 from
        // the group chat row, fall through.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 996: {
                    updateUI();
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.re_newfriends: {

                // Hides the unread badge that onEventMainThread(EventNewFriendApply) shows.
                mUnreadTextView.setVisibility(View.GONE);
                Intent intent = new Intent(getActivity(), FriendApplyActivity.class);
                intent.putExtra("type", FriendApplyActivity.TYPE_FRIEND_GROUP);
                jump2Activity(intent);

                break;
            }
            case R.id.re_chatroom: {
                jump2Activity(QunLiaoActivity.class, 997);
                break;
            }
            case R.id.contact_me_item: {
                // The self row opens the chat page with the current user's own info.
                UserInfo myInfo = CurrentInfo.getUserInfo();
                startFriendDetailsPage(myInfo);
                break;
            }
        }
    }

    private void updateUI() {

        // A detached fragment, where getActivity is null, returns at once without caching or
        // calling dragFinish. Otherwise list updates are posted with runOnUiThread.
        MyHttp.contacts(MyHttp.getMap(), new BaseEntityOb<List<UserInfo>>() {
            @Override
            public void onDataDeal(boolean isSuc, final List<UserInfo> data, String errorMsg) {
                final Activity act = getActivity();
                if (act == null) {
                    return;
                }
                // A failed, null or empty response clears the shown list instead of keeping the
                // old one.
                if (isSuc && data != null && data.size() > 0) {
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateFriendsList(data);
                        }
                    });
                } else {
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateFriendsList(new ArrayList<UserInfo>());
                        }
                    });
                }
                // The cache write runs on a pool thread and serializes whatever mFriendList holds
                // when it runs. dragFinish then ends the pull-to-refresh gesture.
                cacheContacts();
                proxyLayout.dragFinish();
            }
        });
    }

    private void updateFriendsList(List<UserInfo> resultFriendList) {
        // dDatas is true when a non-empty list was shown before, which only happens after an
        // adapter was created here, so that adapter is given the new data. Otherwise a new adapter
        // and item listeners are set. Clearing the old list also empties mFilteredFriendList when
        // both are the same object.
        boolean dDatas;
        if (null != mFriendList && mFriendList.size() > 0) {
            mFriendList.clear();
            dDatas = true;
        } else {
            dDatas = false;
        }
        mFriendList = resultFriendList;

        if (null != mFriendList && mFriendList.size() > 0) {
            // Fills user.pinyin, which filterData requires, before sorting with PinyinComparator.
            handleFriendDataForSort();
            Collections.sort(mFriendList, mPinyinComparator);
        }

        if (dDatas) {
            mSidBar.setVisibility(View.VISIBLE);
            mFriendListAdapter.updateListView(mFriendList);
        } else {
            mSidBar.setVisibility(View.VISIBLE);
            mFriendListAdapter = new FriendListAdapter(getActivity(), mFriendList);

            mListView.setAdapter(mFriendListAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                    // Click positions count the header row. With the header from initView, the
                    // first contact is position 1 and adapter item 0.
                    if (mListView.getHeaderViewsCount() > 0) {
                        UserInfo friend = (UserInfo) mFriendListAdapter.getItem(pos - 1);
                        startFriendDetailsPage(friend);
                    } else {
                        UserInfo friend = (UserInfo) mFriendListAdapter.getItem(pos);
                        startFriendDetailsPage(friend);
                    }
                }
            });
            mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long l) {
                    // A long press opens the same chat as a tap. Returning true consumes it, so no
                    // click follows.
                    UserInfo friend = (UserInfo) mFriendListAdapter.getItem(pos - 1);
                    startFriendDetailsPage(friend);
                    return true;
                }
            });
        }
    }

    private void updatePersonalUI() {
        // Shows the current user's avatar and nickname in the header's self row. It is called
        // once, from initView.
        ImageLoader.getInstance().displayImage(CurrentInfo.getUserInfo().headImage, mSelectableRoundedImageView, ConnectApp.getOptions());
        mNameTextView.setText(CurrentInfo.getUserInfo().getNickName());
    }

    private void handleFriendDataForSort() {
        for (UserInfo user : mFriendList) {
            if (TextUtils.isEmpty(user.getNickName())) {
                continue;
            }
            try {
                // Converts the nickname to toneless pinyin with no separator between syllables,
                // then uppercases the first letter. A conversion error stores "#" instead.
                String pinyin = PinyinHelper.convertToPinyinString(user.getNickName(), "", PinyinFormat.WITHOUT_TONE);
                pinyin = replaceFirstCharacterWithUppercase(pinyin);
                user.pinyin = pinyin;
            } catch (Exception e) {
                e.printStackTrace();
                user.pinyin = "#";
            }
        }
    }

    private String replaceFirstCharacterWithUppercase(String nickname) {
        if (!TextUtils.isEmpty(nickname)) {
            char first = nickname.charAt(0);
            char dest = first;
            // Only ASCII lowercase letters change: subtracting 32 maps 'a'..'z' to 'A'..'Z', so
            // "bob" becomes "Bob" while a leading digit stays. An empty string yields "#".
            if (first >= 'a' && first <= 'z') {
                dest = (char) (first - 32);
            }
            nickname = dest + nickname.substring(1);

            return nickname;
        } else {
            return "#";
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls these methods on the main thread, choosing one by parameter type. Blacklist
     * changes and added friends reload from the server.
     */
    public void onEventMainThread(Event2BlackList event2BlackList) {
        updateUI();
    }

    public void onEventMainThread(EventNewFriendApply eventNewFriendApply) {
        // A new friend application only shows the unread badge on the header row; the list is not
        // reloaded.
        mUnreadTextView.setVisibility(View.VISIBLE);
    }

    public void onEventMainThread(EventAddNewFriend event) {
        updateUI();
    }

    /**
     * Reads the cached JSON on a pool thread and posts the result to the main thread. A null read
     * means there is no cache, and IOException and JsonParseException are caught.
     */
    private void loadCacheContacts() {
        ThreadManager.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] data = CacheDataSd.ReadSD(getContext());
                    if (data == null) {
                        return;
                    }
                    final String dataStr = new String(data, "UTF-8");
                    // The TypeToken keeps the List<UserInfo> element type, so Gson builds UserInfo
                    // objects rather than generic maps.
                    final List<UserInfo> fLst = new Gson().fromJson(dataStr, new TypeToken<List<UserInfo>>() {}.getType());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateFriendsList(fLst);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void cacheContacts() {
        ThreadManager.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Saved as a JSON array of UserInfo, the form loadCacheContacts reads back.
                    // Any failure is only printed.
                    String jsonStr = new Gson().toJson(mFriendList);
                    CacheDataSd.SaveSD(getContext(), jsonStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void refreshUIListener() {
    }

    @Override
    protected boolean isFullStateBar() {
        return true;
    }

    @Override
    protected boolean isShowHeadBar(){
        return true;
    }
}
