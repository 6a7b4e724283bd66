/*
 * Edits how others may find the user, using the AppConfig received from the previous screen under
 * the extra "config". Switches sw_1 and sw_2 are stored as openSearchUserID and openSearchMobile,
 * and initView sets them from that config. Each later change writes 1 or 0 into the config and
 * posts the full set of flags with MyHttp.updateMyConfig. Switches sw_3 to sw_5 are made
 * non-focusable and are set in step with sw_1 rather than stored.
 */
package com.tech.connect.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.CompoundButton;

import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.MyHttp;
import com.tech.connect.im.widget.SwitchButton;
import com.tech.connect.model.AppConfig;

import java.util.Map;

public class YinSiLianXiRenFangShiActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private AppConfig mAppConfig;
    private SwitchButton sw1,sw2,sw3,sw4,sw5;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yinsilianxirenfangshi);
        getHeadBar().setTitle("添加我的方式");
        initView();
    }

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    private void initView() {
        mAppConfig = (AppConfig) getIntent().getSerializableExtra("config");
        sw1 = (SwitchButton) findViewById(R.id.sw_1);
        sw1.setOnCheckedChangeListener(this);
        sw2 = (SwitchButton) findViewById(R.id.sw_2);
        sw2.setOnCheckedChangeListener(this);
        sw3 = (SwitchButton) findViewById(R.id.sw_3);
        sw3.setOnCheckedChangeListener(this);
        sw3 = (SwitchButton) findViewById(R.id.sw_3);
        sw4 = (SwitchButton) findViewById(R.id.sw_4);
        sw5 = (SwitchButton) findViewById(R.id.sw_5);
        sw3.setFocusable(false);
        sw4.setFocusable(false);
        sw5.setFocusable(false);
        // If the intent carries no config, the switches keep their layout defaults and every
        // change handler returns early.
        if(mAppConfig != null){
            sw1.setChecked(mAppConfig.openSearchUserID == 1);
            sw2.setChecked(mAppConfig.openSearchMobile == 1);
        }
    }

    private void updateConfig(){
        // mAppConfig is read here without a null check, so this relies on onCheckedChanged having
        // already returned early when no config was passed.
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
        // Only a failure is reported; the returned config is not used.
        MyHttp.updateMyConfig(map, new BaseEntityOb<AppConfig>() {
            @Override
            public void onDataDeal(boolean b, AppConfig appConfig, String msg) {
                if (!b) {
                    showToast(msg);
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // no config passed in
        if(mAppConfig == null){
            return;
        }
        // sw_3 also routes here but has no case of its own, so a change on it only resends the
        // current config.
        switch (compoundButton.getId()){
            case R.id.sw_1:
                mAppConfig.openSearchUserID = b?1:0;
                // Turning sw_1 on checks sw_3, sw_4 and sw_5; turning it off clears all three.
                if(b){
                    sw3.setChecked(true);
                    sw4.setChecked(true);
                    sw5.setChecked(true);
                }else{
                    sw3.setChecked(false);
                    sw4.setChecked(false);
                    sw5.setChecked(false);
                }
                break;
            case R.id.sw_2:
                mAppConfig.openSearchMobile = b?1:0;
                break;
        }
        updateConfig();
    }

}
