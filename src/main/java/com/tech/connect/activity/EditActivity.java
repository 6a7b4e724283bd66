/*
 * Collects one piece of free text and returns it under the "content" extra with RESULT_OK when the
 * header's right-hand button is tapped; the field starts empty.
 */
package com.tech.connect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.tech.connect.R;

public class EditActivity extends BaseActivity {
    private EditText etContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("编辑");
        getHeadBar().setRightText("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etContent.getText().toString().trim();
                // The text is checked after trimming, so input of only spaces is refused and
                // nothing is returned.
                if (isEmpty(content)) {
                    showToast("请输入内容");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("content", content);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        setContentView(R.layout.activity_edit_text);
        initView();
        loadData();
    }

    private void initView() {
        etContent = findViewById(R.id.etContent);
    }

    private void loadData() {

    }
}
