/*
 * Sets the base head bar title, then inflates the shared recycler layout; nothing here fills or
 * binds that list.
 */
package com.tech.connect.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.tech.connect.R;

public class MyFaBuBaoWuActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("我的发布-宝物");
        setContentView(R.layout.layout_recycler);

    }

}
