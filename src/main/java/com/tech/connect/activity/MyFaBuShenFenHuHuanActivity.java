/*
 * Sets the head bar title and the shared recycler layout. It loads no data and attaches no adapter
 * or listeners.
 */
package com.tech.connect.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.tech.connect.R;

public class MyFaBuShenFenHuHuanActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("我的发布-身份互换");
        setContentView(R.layout.layout_recycler);
    }
}
