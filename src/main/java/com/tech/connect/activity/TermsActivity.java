/*
 * Shows one agreement or info page whose text comes from the server. onCreate binds the content
 * TextView first. loadData then reads the "type" intent extra, falling back to TYPE_ACT_XIEYI,
 * maps it to a server alias and sends that alias through HttpUtils.terms. The response callback
 * puts the returned "title" into the head bar and renders the returned "content" as HTML in
 * mTvContent, or shows the error message as a toast. The cases differ only in the alias string
 * they send; the request and callback code is repeated unchanged in each.
 */
package com.tech.connect.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.HttpUtils;

import java.util.Map;

/**
 * 协议内容
 */

public class TermsActivity extends BaseActivity {

    /**
     * Values a caller puts in the "type" extra to pick which page loads. The switch in loadData
     * compares them by string value, so a caller must pass the constant's exact value, not its
     * name. For example, TYPE_ACT_AUDIT_STANDARDS holds "TYPE_ACT_AUDIT-standards" and
     * TYPE_ACT_USER_BEHAVIOR_STANDARD holds "USER_BEHAVIOR_STANDARD".
     */
    public static final String TYPE_ACT_XIEYI = "TYPE_ACT_XIEYI";
    public static final String TYPE_ACT_TIAOKUAN = "TYPE_ACT_TIAOKUAN";
    public static final String TYPE_ACT_ABOUT = "TYPE_ACT_ABOUT";
    public static final String TYPE_ACT_SERVICE = "TYPE_ACT_SERVICE";
    public static final String TYPE_ACT_CUSTOMSERVICE = "TYPE_ACT_CUSTOMSERVICE";
    public static final String TYPE_ACT_ANNUAL_FEE = "TYPE_ACT_ANNUAL_FEE"; //年费服务协议
    public static final String TYPE_ACT_FUNCTION = "TYPE_ACT_FUNCTION";//个性化功能协议
    public static final String TYPE_ACT_COOPERATION = "TYPE_ACT_COOPERATION";//商务合作协议
    public static final String TYPE_ACT_AUDIT_STANDARDS = "TYPE_ACT_AUDIT-standards";//审核标准
    public static final String TYPE_ACT_USER_SERVICE = "TYPE_ACT_USER_SERVICE";//用户服务协议
    public static final String TYPE_ACT_USER_BEHAVIOR_STANDARD = "USER_BEHAVIOR_STANDARD";//用户行为规范
    public static final String TYPE_ACT_CONNECT_RULE = "TYPE_ACT_CONNECT_RULE";//connect行为规范


    /**
     * Page type. loadData overwrites this initial value with the intent extra, then sets it back
     * to TYPE_ACT_XIEYI when the extra is absent or empty.
     */
    private String mType = TYPE_ACT_XIEYI;
    /**
     * Written by every response callback; assigned in initUI.
     */
    private TextView mTvContent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        initUI();

        loadData();
    }

    /**
     * Picks the alias for mType and starts a single request. Nothing is rendered here; every UI
     * update happens later in the callback's onDataDeal.
     */
    private void loadData() {
        // getStringExtra yields null when the caller sent no "type". TextUtils.isEmpty treats null
        // and "" alike, so both cases open the "use-agreement" page.
        mType = getIntent().getStringExtra("type");
        if (TextUtils.isEmpty(mType))
            mType = TYPE_ACT_XIEYI;

        // A value that matches no case leaves the switch without making any request, so neither
        // the head bar title nor mTvContent is changed.
        switch (mType) {
            // Each case is wrapped in braces so it can declare its own local map. This is the
            // default page and sends the alias "use-agreement".
            case TYPE_ACT_XIEYI: {
                // Each request gets a fresh map from HttpUtils.getMap(); only the "alias" entry is
                // added here.
                Map<String, Object> map = HttpUtils.getMap();
                map.put("alias", "use-agreement");
                // The result is delivered later through onDataDeal of the BaseEntityOb passed
                // here, typed as a map of strings.
                HttpUtils.terms(map,
                        new BaseEntityOb<Map<String, String>>() {
                            @Override
                            public void onDataDeal(boolean success, Map<String, String> data, String errorMsg) {
                                // Both the success flag and a non-null payload are required. A
                                // success without data falls to the else branch and toasts
                                // errorMsg.
                                if (success && data != null) {
                                    // The head bar title comes from the server's "title" rather
                                    // than a local string, so it matches whichever page the server
                                    // returned.
                                    getHeadBar().setTitle(data.get("title"));
                                    String content = data.get("content");
                                    // "content" holds HTML markup. Html.fromHtml turns the tags
                                    // into styled spans, so the TextView shows the formatting
                                    // instead of the raw tags.
                                    mTvContent.setText(Html.fromHtml(content));
                                } else {
                                    showToast(errorMsg);
                                }
                            }
                        });
            }
            break;
            // Sends the alias "privacy-agreement"; the response is handled the same way as in the
            // first case.
            case TYPE_ACT_TIAOKUAN: {
                Map<String, Object> map = HttpUtils.getMap();
                map.put("alias", "privacy-agreement");
                HttpUtils.terms(map,
                        new BaseEntityOb<Map<String, String>>() {
                            @Override
                            public void onDataDeal(boolean success, Map<String, String> data, String errorMsg) {
                                if (success && data != null) {
                                    getHeadBar().setTitle(data.get("title"));
                                    String content = data.get("content");
                                    mTvContent.setText(Html.fromHtml(content));
                                } else {
                                    showToast(errorMsg);
                                }
                            }
                        });
            }
            break;

            // Sends the alias "about"; the response is handled the same way as in the first case.
            case TYPE_ACT_ABOUT: {
                Map<String, Object> map = HttpUtils.getMap();
                map.put("alias", "about");
                HttpUtils.terms(map,
                        new BaseEntityOb<Map<String, String>>() {
                            @Override
                            public void onDataDeal(boolean success, Map<String, String> data, String errorMsg) {
                                if (success && data != null) {
                                    getHeadBar().setTitle(data.get("title"));
                                    String content = data.get("content");
                                    mTvContent.setText(Html.fromHtml(content));
                                } else {
                                    showToast(errorMsg);
                                }
                            }
                        });

            }
            break;
            // Sends the alias "service-agreement"; the response is handled the same way.
            case TYPE_ACT_SERVICE: {
                Map<String, Object> map = HttpUtils.getMap();
                map.put("alias", "service-agreement");
                HttpUtils.terms(map,
                        new BaseEntityOb<Map<String, String>>() {
                            @Override
                            public void onDataDeal(boolean success, Map<String, String> data, String errorMsg) {
                                if (success && data != null) {
                                    getHeadBar().setTitle(data.get("title"));
                                    String content = data.get("content");
                                    mTvContent.setText(Html.fromHtml(content));
                                } else {
                                    showToast(errorMsg);
                                }
                            }
                        });

            }
            break;
            // Sends the alias "user-service-agreement"; the response is handled the same way.
            case TYPE_ACT_USER_SERVICE: {
                Map<String, Object> map = HttpUtils.getMap();
                map.put("alias", "user-service-agreement");
                HttpUtils.terms(map,
                        new BaseEntityOb<Map<String, String>>() {
                            @Override
                            public void onDataDeal(boolean success, Map<String, String> data, String errorMsg) {
                                if (success && data != null) {
                                    getHeadBar().setTitle(data.get("title"));
                                    String content = data.get("content");
                                    mTvContent.setText(Html.fromHtml(content));
                                } else {
                                    showToast(errorMsg);
                                }
                            }
                        });

            }
            break;
            // Sends the alias "customservice"; the response is handled the same way.
            case TYPE_ACT_CUSTOMSERVICE: {
                Map<String, Object> map = HttpUtils.getMap();
                map.put("alias", "customservice");
                HttpUtils.terms(map,
                        new BaseEntityOb<Map<String, String>>() {
                            @Override
                            public void onDataDeal(boolean success, Map<String, String> data, String errorMsg) {
                                if (success && data != null) {
                                    getHeadBar().setTitle(data.get("title"));
                                    String content = data.get("content");
                                    mTvContent.setText(Html.fromHtml(content));
                                } else {
                                    showToast(errorMsg);
                                }
                            }
                        });

            }
            break;
            // Sends the alias "annual-fee"; the response is handled the same way.
            case TYPE_ACT_ANNUAL_FEE: {
                Map<String, Object> map = HttpUtils.getMap();
                map.put("alias", "annual-fee");
                HttpUtils.terms(map,
                        new BaseEntityOb<Map<String, String>>() {
                            @Override
                            public void onDataDeal(boolean success, Map<String, String> data, String errorMsg) {
                                if (success && data != null) {
                                    getHeadBar().setTitle(data.get("title"));
                                    String content = data.get("content");
                                    mTvContent.setText(Html.fromHtml(content));
                                } else {
                                    showToast(errorMsg);
                                }
                            }
                        });

            }
            break;
            // Sends the alias "function"; the response is handled the same way.
            case TYPE_ACT_FUNCTION: {
                Map<String, Object> map = HttpUtils.getMap();
                map.put("alias", "function");
                HttpUtils.terms(map,
                        new BaseEntityOb<Map<String, String>>() {
                            @Override
                            public void onDataDeal(boolean success, Map<String, String> data, String errorMsg) {
                                if (success && data != null) {
                                    getHeadBar().setTitle(data.get("title"));
                                    String content = data.get("content");
                                    mTvContent.setText(Html.fromHtml(content));
                                } else {
                                    showToast(errorMsg);
                                }
                            }
                        });

            }
            break;
            // Sends the alias "cooperation"; the response is handled the same way.
            case TYPE_ACT_COOPERATION: {
                Map<String, Object> map = HttpUtils.getMap();
                map.put("alias", "cooperation");
                HttpUtils.terms(map,
                        new BaseEntityOb<Map<String, String>>() {
                            @Override
                            public void onDataDeal(boolean success, Map<String, String> data, String errorMsg) {
                                if (success && data != null) {
                                    getHeadBar().setTitle(data.get("title"));
                                    String content = data.get("content");
                                    mTvContent.setText(Html.fromHtml(content));
                                } else {
                                    showToast(errorMsg);
                                }
                            }
                        });

            }
            break;
            // Sends the alias "audit-standards". This case is reached only when the extra equals
            // "TYPE_ACT_AUDIT-standards".
            case TYPE_ACT_AUDIT_STANDARDS: {
                Map<String, Object> map = HttpUtils.getMap();
                map.put("alias", "audit-standards");
                HttpUtils.terms(map,
                        new BaseEntityOb<Map<String, String>>() {
                            @Override
                            public void onDataDeal(boolean success, Map<String, String> data, String errorMsg) {
                                if (success && data != null) {
                                    getHeadBar().setTitle(data.get("title"));
                                    String content = data.get("content");
                                    mTvContent.setText(Html.fromHtml(content));
                                } else {
                                    showToast(errorMsg);
                                }
                            }
                        });

            }
            break;
            // Sends the alias "user-behavior-standard". This case is reached when the extra equals
            // "USER_BEHAVIOR_STANDARD".
            case TYPE_ACT_USER_BEHAVIOR_STANDARD: {
                Map<String, Object> map = HttpUtils.getMap();
                map.put("alias", "user-behavior-standard");
                HttpUtils.terms(map,
                        new BaseEntityOb<Map<String, String>>() {
                            @Override
                            public void onDataDeal(boolean success, Map<String, String> data, String errorMsg) {
                                if (success && data != null) {
                                    getHeadBar().setTitle(data.get("title"));
                                    String content = data.get("content");
                                    mTvContent.setText(Html.fromHtml(content));
                                } else {
                                    showToast(errorMsg);
                                }
                            }
                        });

            }
            break;
            // Sends the alias "connect-rule"; the response is handled the same way.
            case TYPE_ACT_CONNECT_RULE: {
                Map<String, Object> map = HttpUtils.getMap();
                map.put("alias", "connect-rule");
                HttpUtils.terms(map,
                        new BaseEntityOb<Map<String, String>>() {
                            @Override
                            public void onDataDeal(boolean success, Map<String, String> data, String errorMsg) {
                                if (success && data != null) {
                                    getHeadBar().setTitle(data.get("title"));
                                    String content = data.get("content");
                                    mTvContent.setText(Html.fromHtml(content));
                                } else {
                                    showToast(errorMsg);
                                }
                            }
                        });

            }
            break;
        }
    }

    /**
     * Binds the single content view. onCreate calls it after setContentView and before loadData.
     */
    private void initUI() {
        mTvContent = (TextView) findViewById(R.id.tv_content);
    }
}
