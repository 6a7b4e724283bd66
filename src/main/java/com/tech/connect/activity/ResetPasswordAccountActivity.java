/*
 * Changes the password of the account whose id arrives in the Intent extra "id". The button checks
 * the old password, the new one and its confirmation, then sends them through
 * BillAccountHttp.changePwd on top of the base map from BillAccountHttp.getMap. The server message
 * is always shown, and only a success returns RESULT_OK and closes.
 */
package com.tech.connect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralviria.common.utils.MD5Util;
import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.BillAccountHttp;

import java.util.Map;

public class ResetPasswordAccountActivity extends BaseActivity {

    protected EditText etOldPassword,etPassword, etPasswordEnter;
    protected Button btEnter;
    private String mAccountId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        initView();
    }

    private void initView(){
        getHeadBar().setTitle("重置密码");
        // Read once when the view is set up and sent as "userCloseAccountId". It is null if the
        // caller passed no "id" extra.
        mAccountId = getIntent().getStringExtra("id");

        etOldPassword = (EditText)findViewById(R.id.etOldPass);
        etPassword = (EditText)findViewById(R.id.etPassword);
        etPasswordEnter = (EditText)findViewById(R.id.etPasswordEnter);
        btEnter = (Button)findViewById(R.id.btEnter);
        btEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String oldPassword  = etOldPassword.getText().toString().trim();
                String password  = etPassword.getText().toString().trim();
                String passwordEnter  = etPasswordEnter.getText().toString().trim();

                if(isEmpty(oldPassword)){
                    showToast("请输入旧密码");
                    return;
                }
                if(isEmpty(password)){
                    showToast("请输入新密码");
                    return;
                }
                // The two new-password fields must match locally before any request is made.
                if(isNotSame(password,passwordEnter)){
                    showToast("两次输入的密码不一致");
                    return;
                }
                MD5Util.encrypt2MD5String(password);
                // Starts from BillAccountHttp's base map, and the password fields and account id
                // are added on top of it.
                Map<String,Object> map = BillAccountHttp.getMap();
                map.put("oldPassword",oldPassword);
                map.put("newPassword",password);
                // Both new-password fields are sent even though they were already checked equal
                // here.
                map.put("newPassword2",passwordEnter);
                map.put("userCloseAccountId",mAccountId);
                BillAccountHttp.changePwd(map, new BaseEntityOb<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();

                    }

                    @Override
                    public void onDataDeal(boolean isSuccess, Object o, String msg) {
                        // The server message is shown whether or not the change succeeded. On
                        // failure the screen stays open with the fields as entered.
                        showToast(msg);
                        if(isSuccess){
                            setResult(RESULT_OK, new Intent());
                            destroyActivity();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
            }
        });

    }

}
