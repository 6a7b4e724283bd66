/*
 * Edits a number passed in the "data" extra. The field is pre-filled with it and limited to number
 * input. On confirm, the trimmed text goes back under the same "data" key with RESULT_OK.
 */
package com.tech.connect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.tech.connect.R;

public class EditIntNumActivity extends BaseActivity {
    private EditText etContent;
    private String data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setRightText("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data = etContent.getText().toString().trim();
                // Blank or whitespace-only input is refused with a toast and the screen stays
                // open.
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
        setContentView(R.layout.activity_edit_num_int);
        getHeadBar().setTitle("");
        Intent intent = getIntent();
        data = intent.getStringExtra("data");
        initView();
        // TYPE_CLASS_NUMBER alone asks for plain digits, with no sign or decimal flag set.
        etContent.setInputType(InputType.TYPE_CLASS_NUMBER);
        etContent.setText(data);
        // Places the cursor after the pre-filled value so typing appends to it.
        etContent.setSelection(etContent.getText().length());
    }

    private void initView() {
        etContent = (EditText) findViewById(R.id.etContent);
    }
}
