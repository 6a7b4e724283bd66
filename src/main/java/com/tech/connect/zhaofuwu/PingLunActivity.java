/*
 * Shows the comment screen: onCreate titles the head bar 评论, adds a 清空 action on its right,
 * inflates activity_pinglun and then calls initView before loadData.
 */
package com.tech.connect.zhaofuwu;

import android.os.Bundle;
import android.view.View;

import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;

/**
 * 评论页面
 */
public class PingLunActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("评论").setRightText("清空", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        setContentView(R.layout.activity_pinglun);

        initView();
        loadData();
    }


    private void initView() {

    }

    private void loadData() {

    }
}
