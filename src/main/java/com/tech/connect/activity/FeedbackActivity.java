/*
 * Collects free-form feedback and posts it through HttpUtils.feedbackCreate. A tap on the enter
 * button reads and trims the text, builds the request map, and sends it. The callback shows a
 * progress dialog while the request runs and reports the server's message.
 */
package com.tech.connect.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.HttpUtils;

import java.util.Map;

/**
 * Sends the user's feedback text as "content" to /v1/feedback/create. The screen closes once the
 * server accepts it.
 */
public class FeedbackActivity extends BaseActivity {

    private EditText etContent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("意见反馈");
        setContentView(R.layout.activity_feedback);
        etContent = (EditText) findViewById(R.id.etContent);
        findViewById(R.id.btEnter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etContent.getText().toString().trim();
                // The text is trimmed first, so input made only of whitespace counts as empty and
                // is never sent.
                if (isEmpty(content)) {
                    showToast("请输入反馈内容");
                    return;
                }
                Map<String, Object> map = HttpUtils.getMap();
                map.put("content", content);
                HttpUtils.feedbackCreate(map, new BaseEntityOb<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showDialog();
                    }

                    @Override
                    public void onDataDeal(boolean isSuccess, Object data, String msg) {
                        // The dialog opened in onStart is hidden here on both success and failure,
                        // and the server's msg is toasted either way; only success closes the
                        // screen.
                        hideDialog();
                        showToast(msg);
                        if (isSuccess) {
                            destroyActivity();
                        }
                    }
                });
            }
        });
    }
}
