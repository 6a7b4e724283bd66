package com.tech.connect.activity;

//我的玩家
public class MyWanJiaActivity extends BaseActivity {
}
