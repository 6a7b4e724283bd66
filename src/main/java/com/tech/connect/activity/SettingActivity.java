/*
 * Settings menu screen: each of seven rows opens a fixed account, notification, chat-record,
 * privacy-contact or about activity through jump2Activity. The last row asks for confirmation,
 * then calls UserHttp.logout and sends the user to login. initView must run after setContentView,
 * because it looks up the rows in the inflated layout.
 */
package com.tech.connect.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.NoticeDialog;
import com.tech.connect.ConnectApp;
import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.UserHttp;

public class SettingActivity extends BaseActivity {

    private TextView v1;
    private TextView v2;
    private TextView v3;
    private TextView v4;
    private TextView v5;
    private TextView v6;
    private TextView v7;

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("设置中心");
        // Must come before initView, whose findViewById lookups need this layout.
        setContentView(R.layout.activity_setting);
        initView();
        loadData();
    }

    private void initView() {
        v1 = (TextView) findViewById(R.id.v1);
        v2 = (TextView) findViewById(R.id.v2);
        v3 = (TextView) findViewById(R.id.v3);
        v4 = (TextView) findViewById(R.id.v4);
        v5 = (TextView) findViewById(R.id.v5);
        v6 = (TextView) findViewById(R.id.v6);
        v7 = (TextView) findViewById(R.id.v7);

        v1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump2Activity(ZhangHaoGuanLiActivity.class);
            }
        });
        v2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump2Activity(ZhangHaoAnQuanActivity.class);
            }
        });
        v3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump2Activity(XiaoXiTongZhiActivity.class);
            }
        });
        v4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump2Activity(LiaoTiaoJiLuActivity.class);
            }
        });
        v5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump2Activity(YinSiLianXiRenActivity.class);
            }
        });
        v6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump2Activity(GuanYuLianChengActivity.class);
            }
        });
        v7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The v7 row confirms before logging out; dismissing the dialog without pressing
                // enter leaves the session untouched.
                NoticeDialog noticeDialog = new NoticeDialog(activity);
                noticeDialog.setMsg("是否退出？");
                noticeDialog.setOnClickListener(new NoticeDialog.ClickListener() {
                    @Override
                    public void enter(BaseDialog dialog) {
                        dialog.dismiss();
                            UserHttp.logout(new BaseEntityOb<Object>() {
                                @Override
                                public void onDataDeal(boolean isSuccess, Object obj, String errMessage) {
                                    // Runs whether or not the logout request succeeded, because
                                    // isSuccess is not checked, so the user always lands on the
                                    // login screen.
                                    ConnectApp.toLogin();
                                }
                            });
                    }
                });
                noticeDialog.show();
            }
        });
    }

    private void loadData() {

    }
}
