/*
 * Changes the user's password. Three fields hold the old password and the new one twice; commit
 * checks them in order and only then sends old and new values through UserHttp.changePassword. A
 * failure shows the server message, and success shows a confirmation and closes the screen.
 */
package com.tech.connect.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.UserHttp;

import java.util.Map;

public class EditPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtPwd, mEtPwd1, mEtPwd2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_password);
        initUI();
    }

    private void initUI() {
        getHeadBar().setTitle("修改密码");
        findViewById(R.id.btEnter).setOnClickListener(this);
        mEtPwd = (EditText) findViewById(R.id.etPasswordOld);
        mEtPwd1 = (EditText) findViewById(R.id.etPassword1);
        mEtPwd2 = (EditText) findViewById(R.id.etPassword2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btEnter://确认
                commit();
                break;
        }
    }

    private void commit() {
        String strPwdOld = mEtPwd.getText().toString().trim();
        String strPwd1 = mEtPwd1.getText().toString().trim();
        String strPwd2 = mEtPwd2.getText().toString().trim();
        if (isEmpty(strPwdOld)) {
            showToast("请输入密码");
            return;
        }
        // Only the second new-password field is checked for emptiness; an empty first field with a
        // filled second one is then caught by the mismatch check below.
        if (isEmpty(strPwd2)) {
            showToast("请输入新密码");
            return;
        }
        if (isNotSame(strPwd1, strPwd2)) {
            showToast("两次输入的密码不一致");
            return;
        }
        Map<String, Object> map = UserHttp.getMap();
        // strPwd1 is sent only after passing the comparison with strPwd2.
        map.put("newPassword", strPwd1);
        map.put("oldPassword", strPwdOld);
        UserHttp.changePassword(map, new BaseEntityOb<Object>() {
            @Override
            public void onDataDeal(boolean isSuccess, Object baseEntity, String message) {
                if (!isSuccess) {
                    showToast(message);
                } else {
                    showToast("修改成功");
                    // No result is set before finishing, so the caller receives RESULT_CANCELED
                    // even on success.
                    finish();
                }
            }
        });
    }


}
