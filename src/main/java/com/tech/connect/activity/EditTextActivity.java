/*
 * Edits text passed in the "data" extra and sends the trimmed result back under the same key with
 * RESULT_OK.
 */
package com.tech.connect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.tech.connect.R;

public class EditTextActivity extends BaseActivity {
    private EditText etContent;
    private Intent intent;
    private String data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setRightText("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data = etContent.getText().toString().trim();
                if (isEmpty(data)) {
                    showToast("请输入内容");
                    return;
                }
                // The result reuses the Intent that started this screen, so any other extras the
                // caller put in it come back unchanged alongside the new "data".
                intent.putExtra("data", data);
                setResult(RESULT_OK, intent);
                destroyActivity();
            }
        });
        setContentView(R.layout.activity_edit_text);
        intent = getIntent();
        data = intent.getStringExtra("data");
        initView();
        etContent.setText(data);
        // Moves the cursor to the end of the pre-filled text.
        etContent.setSelection(etContent.getText().length());
    }

    private void initView() {
        etContent = findViewById(R.id.etContent);
    }
}
