/*
 * A customer-service screen that shows the layout_building layout. isShowHeadBar returns false,
 * and both initView and loadData have empty bodies.
 */
package com.tech.connect.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.tech.connect.R;

public class KeFuActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("客服");
        setContentView(R.layout.layout_building);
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
