/*
 * Album screen shell that sets a title and inflates a layout; its setup and load steps are empty
 * and the head bar is hidden.
 */
package com.tech.connect.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.tech.connect.R;

/**
 * 相册管理
 *
 */
public class XiangCeActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("相册");
        setContentView(R.layout.activity_base_info);
        initView();
        loadData();
    }

    @Override
    protected boolean isShowHeadBar() {
        return false;
    }

    private void initView() {

    }

    private void loadData() {
    }
}
