/*
 * Shows the activity_qunliao layout and, because isShowHeadBar returns false, hides the base
 * activity's head bar.
 */
package com.tech.connect.qunliao;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;

public class QunLiaoActivity extends BaseActivity {
    @Override
    protected boolean isShowHeadBar() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qunliao);
    }
}
