/*
 * Manages the accounts on the device: it lists the users cached by LoginUserCache, and a footer
 * offers two status choices, adding an account and logging out. Tapping a cached user other than
 * the current one logs out through UserHttp and restarts login with that user's stored mobile and
 * password. The status rows send status "1" or "2" with UserHttp.updateUserInfo and move the check
 * mark once the server's user is stored in CurrentInfo. Adding an account and exiting both log out
 * and return to the login screen; exit asks for confirmation first.
 */
package com.tech.connect.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.NoticeDialog;
import com.ralviria.common.utils.BaseAdapter2;
import com.tech.connect.ConnectApp;
import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.UserHttp;
import com.tech.connect.api.UserInfo;
import com.tech.connect.model.ItemZWKiHome;
import com.tech.connect.util.LoginUserCache;

import java.util.List;
import java.util.Map;

public class ZhangHaoGuanLiActivity extends BaseActivity implements View.OnClickListener {
    private ListView mListView;
    private GuanliAdapter<UserInfo> mGuanliAdapter;
    private ImageView ivStatus1, ivStatus2;
    private RelativeLayout rlStatus1, rlStatus2;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhang_hao_guan_li);
        initUI();
        // This must run after initUI, because it fills mGuanliAdapter, which initUI creates.
        loadCacheUser();
    }

    private void initUI() {
        getHeadBar().setTitle("账号管理");
        mListView = (ListView) findViewById(R.id.listview);
        View view = getLayoutInflater().inflate(R.layout.footer_zhanghaoguanli, null);
        ivStatus1 = (ImageView) view.findViewById(R.id.iv_status_1);
        ivStatus2 = (ImageView) view.findViewById(R.id.iv_status_2);
        rlStatus1 = (RelativeLayout) view.findViewById(R.id.rl_status_1);
        rlStatus2 = (RelativeLayout) view.findViewById(R.id.rl_status_2);
        // The list has a footer but no header, so item positions 0 to n-1 still match the
        // adapter's items directly.
        mListView.addFooterView(view);
        view.findViewById(R.id.tv_exit).setOnClickListener(this);
        view.findViewById(R.id.add).setOnClickListener(this);
        // Status "1" marks the first row; any other value, including null, marks the second.
        if (TextUtils.equals("1", CurrentInfo.getUserInfo().status)) {
            ivStatus1.setVisibility(View.VISIBLE);
            ivStatus2.setVisibility(View.INVISIBLE);
        } else {
            ivStatus2.setVisibility(View.VISIBLE);
            ivStatus1.setVisibility(View.INVISIBLE);
        }
        rlStatus1.setOnClickListener(this);
        rlStatus2.setOnClickListener(this);
        mGuanliAdapter = new GuanliAdapter<>();
        mListView.setAdapter(mGuanliAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A null item is ignored, and tapping the account that is already current does
                // nothing.
                final UserInfo item = (UserInfo) mGuanliAdapter.getItem(i);
                if (item == null) {
                    return;
                }
                // switching to another cached account: log out, then log in with its credentials
                if (item.id != CurrentInfo.getUserInfo().id) {
                    // The stored ItemZWKiHome data is cleared before the switch so that it does
                    // not carry over to the next account.
                    if (ItemZWKiHome.loadBiao() != null) {
                        ItemZWKiHome.clearBiao();
                    }
                    UserHttp.logout(new BaseEntityOb<Object>() {
                        @Override
                        public void onDataDeal(boolean b, Object o, String msg) {
                            // This runs whatever the logout result, since b is not checked, and
                            // logs in with the tapped account's cached mobile and pwd.
                            ConnectApp.toLoginWithParam(item.mobile, item.pwd);
                        }
                    });
                }
            }
        });
    }

    private void loadCacheUser() {
        List<UserInfo> loadAllCacheUser = LoginUserCache.loadAllCacheUser(this);
        // A null cache leaves the list empty apart from the footer.
        if (loadAllCacheUser != null) {
            mGuanliAdapter.addCollection(loadAllCacheUser);
            mGuanliAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add:
                // The login screen opens after logout, whatever its result.
                UserHttp.logout(new BaseEntityOb<Object>() {
                    @Override
                    public void onDataDeal(boolean b, Object o, String msg) {
                        ConnectApp.toLogin();
                    }
                });
                break;
            case R.id.rl_status_1:
                updateUserStatus("1");
                break;
            case R.id.rl_status_2:
                updateUserStatus("2");
                break;
            case R.id.tv_exit:
                exit();
                break;
        }
    }

    /**
     * Binds each cached UserInfo to item_layout_zhanghao, marking the account that is currently
     * logged in.
     */
    class GuanliAdapter<T> extends BaseAdapter2 {
        @Override
        protected View newView(Context mContext, int position, ViewGroup parent) {
            return LayoutInflater.from(ZhangHaoGuanLiActivity.this).inflate(R.layout.item_layout_zhanghao, null);
        }

        @Override
        protected void bindView(View view, int position, Object t) {
            UserInfo user = (UserInfo) t;
            ((TextView) view.findViewById(R.id.tv_name)).setText("" + user.id);
            View ivCurrent = view.findViewById(R.id.iv_current);
            // The mark is chosen by comparing ids with CurrentInfo; INVISIBLE rather than GONE
            // keeps the row layout the same in both cases.
            if (user.id == CurrentInfo.getUserInfo().id) {
                ivCurrent.setVisibility(View.VISIBLE);
            } else {
                ivCurrent.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public long getItemId(int i) {
            // Item ids are list positions, not account ids.
            return i;
        }
    }

    private void updateUserStatus(String status) {
        Map<String, Object> map = UserHttp.getMap();
        map.put("status", status);
        UserHttp.updateUserInfo(map, new BaseEntityOb<UserInfo>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean b, UserInfo user, String msg) {
                // On failure nothing changes and no message is shown, so the marks keep showing
                // the previous status.
                if (b) {
                    CurrentInfo.setDataInfoByLogIn(user);
                    // The marks follow the stored server response, not the requested value; for
                    // example, requesting "2" while the server returns "1" leaves the first row
                    // marked.
                    if (TextUtils.equals("1", CurrentInfo.getUserInfo().status)) {
                        ivStatus1.setVisibility(View.VISIBLE);
                        ivStatus2.setVisibility(View.INVISIBLE);
                    } else {
                        ivStatus2.setVisibility(View.VISIBLE);
                        ivStatus1.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    private void exit() {
        NoticeDialog noticeDialog = new NoticeDialog(activity);
        noticeDialog.setMsg("是否退出？");
        noticeDialog.setOnClickListener(new NoticeDialog.ClickListener() {
            @Override
            public void enter(BaseDialog bs) {
                // The dialog is dismissed before logout, and the login screen then opens
                // regardless of the logout result.
                bs.dismiss();
                UserHttp.logout(new BaseEntityOb<Object>() {
                    @Override
                    public void onDataDeal(boolean b, Object o, String msg) {
                        ConnectApp.toLogin();
                    }
                });
            }
        });
        noticeDialog.show();
    }
}
