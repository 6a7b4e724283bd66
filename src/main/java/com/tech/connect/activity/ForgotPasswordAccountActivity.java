package com.tech.connect.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.tech.connect.api.BillAccountHttp;
import com.tech.connect.api.CurrentInfo;

import java.util.Map;

/**
 * Sets a new lock password for the intimate account whose id arrives as the "id" extra (the
 * screen beside ResetPasswordAccountActivity, which needs the old one). Identity is proved by an
 * SMS code to the user's own phone, on ForgotPasswordActivity's form.
 */
public class ForgotPasswordAccountActivity extends ForgotPasswordActivity {

    private String mAccountId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("忘记锁定密码");
        mAccountId = getIntent().getStringExtra("id");
        etPhone.setText(CurrentInfo.getUserInfo().mobile);
        etPhone.setEnabled(false);
    }

    /**
     * /v1/user/close/account/forget {userCloseAccountId, mobile, verificationCode, newPassword,
     * newPassword2}, named as the change-password request names them.
     */
    @Override
    protected void submit(String phone, String code, String password, String passwordEnter) {
        Map<String, Object> map = BillAccountHttp.getMap();
        map.put("userCloseAccountId", mAccountId);
        map.put("mobile", phone);
        map.put("verificationCode", code);
        map.put("newPassword", password);
        map.put("newPassword2", passwordEnter);
        BillAccountHttp.forgot(map, resultOb());
    }
}
