/*
 * Hosts two tabs in one container and switches between a feed fragment and a QuanZiMineFragment
 * through a RadioGroup. Each fragment is created and added only when its tab is first selected.
 * After that it is only shown or hidden, so both keep their state while the other tab is visible.
 * After recreation the fields are re-linked to the fragments the manager restored, which keeps a
 * second copy from being added.
 */
package com.tech.connect.discover;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;
import com.tech.connect.zhaofuwu.QuanZiMineFragment;

public class PengYouQuanActivity extends BaseActivity {

    private PengYouQuanFragment imageFragment;
    private QuanZiMineFragment mineFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pengyouquan);
        // Restored fragments are already attached to the container, so finding them here stops
        // showFragment from adding duplicates.
        if (savedInstanceState != null) {
            for (Object f : getSupportFragmentManager().getFragments()) {
                if (f instanceof PengYouQuanFragment) {
                    imageFragment = (PengYouQuanFragment) f;
                } else if (f instanceof QuanZiMineFragment) {
                    mineFragment = (QuanZiMineFragment) f;
                }
            }
        }
        initView();
    }

    @Override
    protected boolean isShowHeadBar() {
        // No activity head bar is shown; the feed fragment sets up its own bar with back and
        // publish actions.
        return false;
    }

    private void initView() {
        RadioGroup rg = findViewById(R.id.rg);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbImage) {
                    showFragment(0);
                } else if (checkedId == R.id.rbMine) {
                    showFragment(1);
                }
            }
        });
        // Selecting the image tab goes through the listener above, which adds and shows the feed
        // fragment.
        rg.check(R.id.rbImage);
    }

    /**
     * Only positions 0 and 1 do anything; any other value is ignored.
     */
    private void showFragment(int position) {
        if (position == 0) {
            if (imageFragment == null) {
                imageFragment = new PengYouQuanFragment();
                addFragment(R.id.container, imageFragment);
            }
            showFragment(imageFragment);
            hideFragment(mineFragment);
        } else if (position == 1) {
            if (mineFragment == null) {
                mineFragment = QuanZiMineFragment.newInstance(1);
                addFragment(R.id.container, mineFragment);
            }
            hideFragment(imageFragment);
            showFragment(mineFragment);
        }
    }
}
