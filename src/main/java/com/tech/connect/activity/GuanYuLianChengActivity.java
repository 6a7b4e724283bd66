/*
 * Shows the about screen, where each row opens a terms page or the contact page, or runs a version
 * check. initView routes every row's click to onClick, which dispatches by view id. The five terms
 * handlers open TermsActivity with different type extras that select the text. checkUpdate asks
 * the server for the latest Android version and offers an update when the installed one differs.
 */
package com.tech.connect.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.NoticeDialog;
import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.HttpUtils;
import com.tech.connect.util.update.UpdateUtils;
import com.tech.connect.util.update.VersionCodeBean;

import java.util.Map;

/**
 * Description :关于连程
 */
public class GuanYuLianChengActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guanyuliancheng);
        getHeadBar().setTitle("关于连程");
        initView();
    }

    private void initView(){
        findViewById(R.id.tv_check_update).setOnClickListener(this);
        findViewById(R.id.tv_terms).setOnClickListener(this);
        findViewById(R.id.tv_terms2).setOnClickListener(this);
        findViewById(R.id.tv_terms3).setOnClickListener(this);
        findViewById(R.id.tv_terms4).setOnClickListener(this);
        findViewById(R.id.tv_terms5).setOnClickListener(this);

        findViewById(R.id.tv_call_us).setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Ids not listed here are ignored.
        switch (v.getId()){
            case R.id.tv_check_update : checkUpdate(); break;
            case R.id.tv_terms : terms(); break;
            case R.id.tv_terms2 : terms2(); break;
            case R.id.tv_terms3 : terms3(); break;
            case R.id.tv_terms4 : terms4(); break;
            case R.id.tv_terms5 : terms5(); break;
            case R.id.tv_call_us : callUs(); break;
        }
    }

    /**
     * 查看会员条例
     */
    private void terms(){
        Intent intent = new Intent(activity, TermsActivity.class);
        // The type extra tells TermsActivity which document to show; the five terms methods differ
        // only in this value.
        intent.putExtra("type","TYPE_ACT_TIAOKUAN");
        jump2Activity(intent);
    }

    /**
     * 连程会规
     */
    private void terms2(){
        Intent intent = new Intent(activity, TermsActivity.class);
        intent.putExtra("type","TYPE_ACT_CONNECT_RULE");
        jump2Activity(intent);
    }
    /**
     * 连程协议
     */
    private void terms3(){
        Intent intent = new Intent(activity, TermsActivity.class);
        intent.putExtra("type","TYPE_ACT_XIEYI");
        jump2Activity(intent);
    }
    /**
     * 用户行为标准
     */
    private void terms4(){
        Intent intent = new Intent(activity, TermsActivity.class);
        intent.putExtra("type","USER_BEHAVIOR_STANDARD");
        jump2Activity(intent);
    }
    /**
     * 服务条例
     */
    private void terms5(){
        Intent intent = new Intent(activity, TermsActivity.class);
        intent.putExtra("type","TYPE_ACT_SERVICE");
        jump2Activity(intent);
    }
    /**
     * 联系我们
     */
    private void callUs()
    {
        // Opens the contact page in the in-app web view, passing its address as the url extra.
        Intent intent = new Intent(activity, SystemWebViewActivity.class);
        intent.putExtra("url","http://m.app.example/contact/index");
        jump2Activity(intent);
    }
    /**
     * 检查新版本
     */
    private void checkUpdate(){
        Map<String,Object> map = HttpUtils.getMap();
        // Asks for the version record of the android platform.
        map.put("type","android");
        HttpUtils.getAppVersion(map, new BaseEntityOb<VersionCodeBean>() {
            @Override
            public void onStart() {
                // A progress dialog appears when the request starts. hideDialog at the end of
                // onDataDeal closes it after success, failure and the caught exception.
                super.onStart();
                showDialog();
            }

            @Override
            public void onDataDeal(boolean success, VersionCodeBean versionCodeBean, String msg) {
                if (success && versionCodeBean != null){
                    try {
                        // Reads the installed app's own versionName to compare with the server's
                        // version.
                        PackageInfo info = getPackageManager().getPackageInfo(getPackageName(),0);
                        // This is plain string equality, so any difference leads to the update
                        // prompt, including a server version lower than the installed one. For
                        // example, installed 1.2.0 against server 1.2.1 prompts, while 1.2.1
                        // against 1.2.1 shows the up-to-date toast.
                        if (info.versionName.equals(versionCodeBean.getVersion())){
                            showToast("已经是最新版本！");
                        }else {
                            // The dialog shows the title from the server record, and only its
                            // confirm action starts UpdateUtils.initUpdate.
                            final NoticeDialog dialog = new NoticeDialog(activity);
                            dialog.setMsg(versionCodeBean.getTitle());
                            dialog.show();
                            dialog.setOnClickListener(new NoticeDialog.ClickListener() {
                                @Override
                                public void enter(BaseDialog baseDialog) {
                                    UpdateUtils.initUpdate(activity);
                                }
                            });
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // If looking up the app's own package throws, the stack trace is printed
                        // and no toast or dialog appears.
                        e.printStackTrace();
                    }
                }else {
                    // A failed request or a null version record shows the server message.
                    showToast(msg);
                }
                hideDialog();
            }
        });
    }
    private void updateApk(){

    }
}
