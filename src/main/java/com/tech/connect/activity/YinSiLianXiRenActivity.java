/*
 * Shows three privacy switches tied to the user's AppConfig on the server, plus two rows that open
 * further settings screens. onResume fetches the config with MyHttp.getMyConfig, keeps it in
 * mAppConfig and copies three of its 0/1 flags onto the switches. Toggling a switch writes 1 or 0
 * back into mAppConfig and posts the full config with MyHttp.updateMyConfig. mAppConfig is null
 * until the first successful load, and until then the switch handler and updateConfig do nothing.
 * Row v1 hands the loaded config to YinSiLianXiRenFangShiActivity.
 */
package com.tech.connect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;

import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.MyHttp;
import com.tech.connect.im.widget.SwitchButton;
import com.tech.connect.model.AppConfig;

import java.util.Map;

public class YinSiLianXiRenActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private SwitchButton sw1,sw2,sw3;
    private AppConfig mAppConfig;

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yin_si_she_zhi);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The config is fetched on every resume, not only in onCreate, so edits made in the screen
        // opened from row v1 are read back from the server when the user returns here.
        loadData();
    }

    private void initView() {
        getHeadBar().setTitle("隐私设置");
        sw1 = (SwitchButton) findViewById(R.id.sw_1);
        sw1.setOnCheckedChangeListener(this);
        sw2 = (SwitchButton) findViewById(R.id.sw_2);
        sw2.setOnCheckedChangeListener(this);
        sw3 = (SwitchButton) findViewById(R.id.sw_3);
        sw3.setOnCheckedChangeListener(this);
        findViewById(R.id.v1).setOnClickListener(this);
        findViewById(R.id.v2).setOnClickListener(this);
    }


    private void loadData() {
        Map<String, Object> map = MyHttp.getMap();
        MyHttp.getMyConfig(map, new BaseEntityOb<AppConfig>() {
            @Override
            public void onDataDeal(boolean b, AppConfig appConfig, String msg) {
                // A failed request or a null body keeps any config already loaded and only shows
                // the server message.
                if (b && appConfig != null) {
                    // This is assigned before updateUI, so any checked-change callback raised
                    // while the switches are being set passes the null guard in onCheckedChanged.
                    mAppConfig = appConfig;
                    updateUI();
                } else{
                    showToast(msg);
                }
            }
        });
    }
    private void updateConfig(){
        if(mAppConfig == null){
            return;
        }
        // Every flag plus userId is sent, not only the one that was toggled, so untouched settings
        // go back with their last loaded values; for example, turning sw_2 off sends
        // openStrangerViewTenPhoto=0 together with the other nine loaded values.
        Map<String,Object> map = MyHttp.getMap();
        map.put("openFriendCircleNewRemind",mAppConfig.openFriendCircleNewRemind);
        map.put("openSearchUserID",mAppConfig.openSearchUserID);
        map.put("openFriendVerify",mAppConfig.openFriendVerify);
        map.put("openMessageVoice",mAppConfig.openMessageVoice);
        map.put("openNonWifiAutoImage",mAppConfig.openNonWifiAutoImage);
        map.put("openRemind",mAppConfig.openRemind);
        map.put("openSearchMobile",mAppConfig.openSearchMobile);
        map.put("openShock",mAppConfig.openShock);
        map.put("openStrangerViewTenPhoto",mAppConfig.openStrangerViewTenPhoto);
        map.put("openWifiAutoUpgrade",mAppConfig.openWifiAutoUpgrade);
        map.put("userId",mAppConfig.userId);
        MyHttp.updateMyConfig(map, new BaseEntityOb<AppConfig>() {
            @Override
            public void onDataDeal(boolean b, AppConfig appConfig, String msg) {
                // Success is silent and the returned AppConfig is ignored, because mAppConfig
                // already holds the new value.
                if (!b) {
                    showToast(msg);
                }
            }
        });
    }

    private void updateUI(){
        if(mAppConfig != null){
            // Only the value 1 counts as on; 0 or any other value leaves the switch off.
            if(mAppConfig.openFriendVerify == 1){
                sw1.setChecked(true);
            } else{
                sw1.setChecked(false);
            }
            if(mAppConfig.openStrangerViewTenPhoto == 1){
                sw2.setChecked(true);
            } else{
                sw2.setChecked(false);
            }
            if(mAppConfig.openFriendCircleNewRemind == 1){
                sw3.setChecked(true);
            } else{
                sw3.setChecked(false);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // config not loaded yet
        if(mAppConfig == null){
            return;
        }
        // sw_1 maps to openFriendVerify, sw_2 to openStrangerViewTenPhoto and sw_3 to
        // openFriendCircleNewRemind; checked becomes 1 and unchecked becomes 0.
        switch (compoundButton.getId()){
            case R.id.sw_1:
                mAppConfig.openFriendVerify = b?1:0;
                break;
            case R.id.sw_2:
                mAppConfig.openStrangerViewTenPhoto = b?1:0;
                break;
            case R.id.sw_3:
                mAppConfig.openFriendCircleNewRemind = b?1:0;
                break;
        }
        updateConfig();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.v1:
                Intent intent = new Intent(YinSiLianXiRenActivity.this,YinSiLianXiRenFangShiActivity.class);
                // This passes the current config, which is null if no load has succeeded yet; the
                // opened screen then returns early on every switch change.
                intent.putExtra("config",mAppConfig);
                jump2Activity(intent,996);
                break;
            case R.id.v2:
                jump2Activity(HeMingDanActivity.class);
                break;
        }
    }
}
