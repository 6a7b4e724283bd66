/*
 * Deprecated screen that only sets its layout and the title 团队之家; initView is empty, so nothing is
 * bound or loaded.
 */
package com.tech.connect.zhaofuwu;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;

@Deprecated
public class GroupInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhaofuwu_group_info);
		getHeadBar().setTitle("团队之家");
		initView();
	}

	private void initView() {

	}
}
