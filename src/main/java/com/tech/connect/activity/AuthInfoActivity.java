/*
 * Shows the user's four verification states (phone, identity, skill, company) and opens the
 * matching submission screen. initData fills the labels at once from the cached flags in
 * CurrentInfo.getUserInfo(); loadData then asks AuthHttp.info for the server's text, overwrites
 * the labels and refreshes the cached mobile number. Every child screen is started with request
 * code 996, and a RESULT_OK under that code triggers loadData again. Whether a row opens its
 * screen depends on the cached flag for phone, on the label text for identity and company, and on
 * nothing for skill.
 */
package com.tech.connect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.tech.connect.R;
import com.tech.connect.api.AuthHttp;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.CurrentInfo;

import java.util.Map;

public class AuthInfoActivity extends BaseActivity {
    private TextView tvPhone;
    private TextView tvCard;
    private TextView tvSkill;
    private TextView tvCompany;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("认证中心");
        setContentView(R.layout.activity_auth_info);
        initView();
        initData();
        loadData();
    }

    private void initData() {
        // Only a flag of exactly 1 counts as verified; any other value shows 未认证.
        tvPhone.setText(CurrentInfo.getUserInfo().isMobileAuth == 1 ? "已认证" : "未认证");
        tvCard.setText(CurrentInfo.getUserInfo().isIdentityAuth == 1 ? "已认证" : "未认证");
        tvSkill.setText(CurrentInfo.getUserInfo().isSkillAuth == 1 ? "已认证" : "未认证");
        tvCompany.setText(CurrentInfo.getUserInfo().isCompanyAuth == 1 ? "已认证" : "未认证");
    }

    private void initView() {
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvCard = (TextView) findViewById(R.id.tvCard);
        tvSkill = (TextView) findViewById(R.id.tvSkill);
        tvCompany = (TextView) findViewById(R.id.tvCompany);

        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decided by the cached flag, not by the label, and loadData never changes this
                // flag, so the phone row's behaviour stays as initData found it.
                if (CurrentInfo.getUserInfo().isMobileAuth == 1) {
                    return;
                }
                jump2Activity(AuthPhoneActivity.class, 996);
            }
        });

        tvCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decided by the label text: only an empty label or 未认证 opens the screen, so once
                // loadData writes any identityInfo text, this row stops opening it.
                String card = tvCard.getText().toString();
                if (isEmpty(card) || "未认证".equals(card)) {
                    jump2Activity(AuthCardActivity.class, 996);
                }
            }
        });
        tvSkill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no guard here: the skill screen opens whatever the label says.
                jump2Activity(AuthSkillActivity.class, 996);
            }
        });
        tvCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String card = tvCompany.getText().toString();
                // Opens only while the label is empty, "企业未认证", or the "未认证" from initData().
                if (isEmpty(card) || "企业未认证".equals(card) || "未认证".equals(card)) {
                    jump2Activity(AuthCorporationActivity.class, 996);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK are required; a cancelled or refused submission
        // leaves the labels as they were.
        if (RESULT_OK == resultCode && requestCode == 996) {
            loadData();
        }
    }

    private void loadData() {
        AuthHttp.info(new BaseEntityOb<Map<String, Object>>() {
            @Override
            public void onDataDeal(boolean isOk, Map<String, Object> entity, String msg) {
                // Keep the labels from the cached flags when the call fails or entity is null.
                if (!isOk || entity == null) {
                    return;
                }
                // These stay empty when a key is missing or not a String.
                String phone = "";
                String card = "";
                String skill = "";
                String company = "";
                if (isOk && entity != null) {
                    Object o = entity.get("mobile");
                    if (o != null && o instanceof String) {
                        String mobile = (String) o;
                        // Only the cached mobile number is refreshed; the isXxxAuth flags read by
                        // initData and the phone row are left unchanged.
                        CurrentInfo.getUserInfo().mobile = mobile;
                    }
                    Object o1 = entity.get("mobileInfo");
                    if (o1 != null && o1 instanceof String) {
                        phone = (String) o1;
                    }
                    Object o2 = entity.get("identityInfo");
                    if (o2 != null && o2 instanceof String) {
                        card = (String) o2;
                    }
                    Object o3 = entity.get("skillInfo");
                    if (o3 != null && o3 instanceof String) {
                        skill = (String) o3;
                    }
                    Object o4 = entity.get("companyInfo");
                    if (o4 != null && o4 instanceof String) {
                        company = (String) o4;
                    }
                }
                if (isEmpty(phone)) {
                    tvPhone.setText("未认证");
                } else {
                    tvPhone.setText(phone);
                }
                if (isEmpty(card)) {
                    tvCard.setText("未认证");
                } else {
                    tvCard.setText(card);
                }
                // Unlike phone and card, skill and company get no 未认证 fallback, so a missing value
                // clears the label; an empty company label still lets its row open.
                tvSkill.setText(skill);
                tvCompany.setText(company);
            }
        });
    }

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }
}
