/*
 * Shows the layout_building screen under the fixed header title 淘人在线.
 */
package com.tech.connect.activity;

import android.os.Bundle;

import com.tech.connect.R;

public class EmptyActivity extends BaseActivity {

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getHeadBar().setTitle("淘人在线");
    setContentView(R.layout.layout_building);
    initView();
    loadData();
  }

  private void initView() {

  }

  private void loadData() {

  }
}
