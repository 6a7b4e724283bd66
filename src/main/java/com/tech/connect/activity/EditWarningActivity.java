/*
 * Shows a text-entry screen whose header title comes from the "title" intent extra, with a 保存
 * action on the right.
 */
package com.tech.connect.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.tech.connect.R;

public class EditWarningActivity extends BaseActivity {
  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String title = getIntent().getStringExtra("title");
    // When isEmpty reports no title, the header falls back to 描述.
    if (isEmpty(title)) {
      title = "描述";
    }
    getHeadBar().setTitle(title).setRightText("保存", new View.OnClickListener() {
      @Override public void onClick(View v) {
      
      }
    });
    setContentView(R.layout.activity_warning_edit);
    initView();
    loadData();
  }
  
  private void initView() {
    EditText editText = (EditText) findViewById(R.id.etContent);
  }
  
  private void loadData() {
  
  }
}
