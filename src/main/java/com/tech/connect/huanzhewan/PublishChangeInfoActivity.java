/*
 * Shows the 发布互换信息 header and the activity_publish_changeinfo layout, then calls initView and
 * loadData in that order.
 */
package com.tech.connect.huanzhewan;

import android.os.Bundle;

import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;

public class PublishChangeInfoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header is set before setContentView, the same order PublishBaoWuActivity uses.
        getHeadBar().setTitle("发布互换信息");
        setContentView(R.layout.activity_publish_changeinfo);
        initView();
        loadData();
    }

    private void initView() {


    }

    private void loadData() {


    }
}
