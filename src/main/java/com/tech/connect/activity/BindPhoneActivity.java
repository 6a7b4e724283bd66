/*
 * First step of phone binding. It takes a phone number, checks only that it is not empty, and
 * opens BindPhone2Activity with the number as the phone extra under request code 996. When that
 * step returns RESULT_OK, this screen also finishes with RESULT_OK, so the original caller sees a
 * single result for the two-screen flow.
 */
package com.tech.connect.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.tech.connect.R;
import com.tech.connect.api.HttpUtils;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEtPhone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        initUI();

    }

    private void initUI() {
        getHeadBar().setTitle("账号安全");
        findViewById(R.id.btEnter).setOnClickListener(this);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        findViewById(R.id.tvRule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HttpUtils.toTermsActivity(activity, "TYPE_ACT_SERVICE");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btEnter:
                String phone = mEtPhone.getText().toString().trim();
                if (isEmpty(phone)) {
                    showToast("请输入手机号码");
                    return;
                }
                Intent intent = new Intent(this, BindPhone2Activity.class);
                intent.putExtra("phone", phone);
                // 996 is the request code matched in onActivityResult.
                jump2Activity(intent, 996);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user backing out of the second step, leaves this screen
        // open so another number can be entered.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 996:
                    setResult(Activity.RESULT_OK);
                    destroyActivity();
                    break;
                default:
                    break;
            }
        }
    }
}
