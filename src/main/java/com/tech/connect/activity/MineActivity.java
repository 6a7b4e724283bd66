/*
 * Hosts a single MineFragment in flContainer and forwards activity results to it, so results for
 * requests the fragment starts reach it. After recreation it reuses the instance the fragment
 * manager restored.
 */
package com.tech.connect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.tech.connect.R;
import com.tech.connect.fragment.MineFragment;

public class MineActivity extends BaseActivity {

    MineFragment mMineFragment;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        // Only after recreation can the fragment manager already hold a MineFragment. Picking it
        // up here keeps the null check below from adding a second copy on top of the restored one.
        if (savedInstanceState != null) {
            for (Object f : getSupportFragmentManager().getFragments()) {
                if (f instanceof MineFragment) {
                    mMineFragment = (MineFragment) f;
                }
            }
        }
        if (mMineFragment == null) {
            mMineFragment = new MineFragment();
            addFragment(R.id.flContainer, mMineFragment);
        }
        showFragment(mMineFragment);
    }

    @Override
    protected boolean isShowHeadBar() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mMineFragment != null) {
            mMineFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
