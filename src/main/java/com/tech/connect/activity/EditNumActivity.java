/*
 * Works like the integer editor: the "data" extra pre-fills the field, and the trimmed text
 * returns under "data" with RESULT_OK. No input type is set in code, so the layout alone decides
 * what may be typed.
 */
package com.tech.connect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.tech.connect.R;

public class EditNumActivity extends BaseActivity {
    private EditText etContent;
    private String data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setRightText("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data = etContent.getText().toString().trim();
                // Whitespace-only input counts as empty and nothing is returned.
                if (isEmpty(data)) {
                    showToast("请输入内容");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("data", data);
                setResult(RESULT_OK, intent);
                destroyActivity();
            }
        });
        setContentView(R.layout.activity_edit_num);
        getHeadBar().setTitle("");
        Intent intent = getIntent();
        data = intent.getStringExtra("data");
        initView();
        // With no "data" extra the field starts empty.
        etContent.setText(data);
        etContent.setSelection(etContent.getText().length());
    }

    private void initView() {
        etContent = (EditText) findViewById(R.id.etContent);
    }
}
