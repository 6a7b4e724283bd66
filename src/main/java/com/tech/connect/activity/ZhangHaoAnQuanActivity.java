/*
 * Shows the logged-in user's id, phone and email, read from CurrentInfo, and lets the user bind a
 * phone, change the password or set an email. Phone binding returns through onActivityResult with
 * request code 996, and the labels are then redrawn from CurrentInfo. Email entry uses a dialog
 * that first stores the address in the cached user and redraws. It then sends the address to the
 * server through update, whose successful response replaces the cached user.
 */
package com.tech.connect.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.UserHttp;
import com.tech.connect.api.UserInfo;

import java.util.Map;

public class ZhangHaoAnQuanActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvNumber, mTvPhone, mTvPassword,mTvEmail;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhanghaoanquan);
        initUI();
        loadData();
    }

    private void loadData() {

    }

    private void initUI() {
        getHeadBar().setTitle("账号安全");
        mTvNumber = findViewById(R.id.tv_number);
        mTvPhone = findViewById(R.id.tv_phone);
        mTvPassword = findViewById(R.id.tv_password);
        mTvEmail = findViewById(R.id.tv_email);
        mTvPhone.setOnClickListener(this);
        mTvPassword.setOnClickListener(this);
        mTvEmail.setOnClickListener(this);
        updateUI();
    }

    private void updateUI(){
        // This assumes CurrentInfo holds a user; each label is read again on every call, so
        // redrawing after the cache changes is enough to refresh them.
        UserInfo userInfo = CurrentInfo.getUserInfo();
        mTvNumber.setText(String.valueOf(userInfo.id));
        // TextUtils.isEmpty treats null and "" the same, so an unset phone shows the bind prompt.
        if(TextUtils.isEmpty(userInfo.mobile)){
            mTvPhone.setText("绑定");
        } else{
            mTvPhone.setText(userInfo.mobile);
        }
        if(TextUtils.isEmpty(userInfo.email)){
            mTvEmail.setText("绑定");
        } else {
            mTvEmail.setText(userInfo.email);
        }
    }

    private void update( Map<String, Object> map) {
        // Caller entries are merged over the base map from UserHttp.getMap, replacing any equal
        // keys; a null map sends only the base entries.
        final Map<String, Object> mapUser = UserHttp.getMap();
        if (map != null) {
            mapUser.putAll(map);
        }
        UserHttp.updateUserInfo(mapUser, new BaseEntityOb<UserInfo>() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog opened here is closed at the start of onDataDeal.
                showDialog();
            }

            @Override
            public void onDataDeal(boolean b, UserInfo user, String msg) {
                hideDialog();
                // The server message is shown on both success and failure.
                showToast(msg);
                if (b) {
                    // The user returned by the server replaces the cached one, so CurrentInfo
                    // reflects what was actually saved.
                    CurrentInfo.setDataInfoByLogIn(user);
                    loadData();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_phone:
                jump2Activity(BindPhoneActivity.class,996);
                break;
            case R.id.tv_password:
                jump2Activity(EditPasswordActivity.class);
                break;
            case R.id.tv_email:
                emailDialog();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the phone-binding screen, started with code 996, triggers a redraw;
        // cancelling leaves the labels as they were.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case 996:
                    updateUI();
                    break;
            }
        }
    }

    private void emailDialog(){
        View view = View.inflate(ZhangHaoAnQuanActivity.this , R.layout.layout_dialog_email, null);
        final AlertDialog emailDialog = new AlertDialog.Builder(ZhangHaoAnQuanActivity.this).setView(view).show();
        final EditText et = view.findViewById(R.id.et_email);

        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emailDialog.dismiss();
            }
        });

        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the input is checked, so an empty entry only shows a
                // toast and the user must reopen the dialog to try again.
                emailDialog.dismiss();
                String s =et.getText().toString();
                // Only the exact empty string is rejected; whitespace or any other text is
                // accepted.
                if(s.equals("")){
                    Toast.makeText(getApplicationContext(), "请输入邮箱地址！"+s, Toast.LENGTH_LONG).show();
                } else {
                    // The address is written into the cached user and displayed before the server
                    // replies; if the request fails, only the toast from update follows.
                    CurrentInfo.getUserInfo().email = s;
                    CurrentInfo.setDataInfoByLogIn(CurrentInfo.getUserInfo());
                    updateUI();
                    Map<String, Object> map = UserHttp.getMap();
                    map.put("email",s);
                    update(map);
                }

            }
        });
    }
}
