/*
 * Shows a user's circle content, selected by the "uid" extra, as an image tab and a video tab that
 * are switched with a radio group. Each tab's fragment is created the first time it is selected
 * and then only shown or hidden. After the activity is recreated, the fragments the fragment
 * manager restored are picked up again, so they are not added twice. Activity results are
 * forwarded to the image fragment.
 */
package com.tech.connect.zhaofuwu;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;

public class QuanZiActivity extends BaseActivity {

    /**
     * Taken from the "index" extra: 0 selects the image tab and 1 the video tab; any other value
     * leaves both unchecked and shows no fragment.
     */
    private int index;
    private QuanZiImageFragment imageFragment;
    private QuanZiVideoFragment videoFragment;
    private QuanZiMineFragment mineFragment;
    private String uid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quanzi);
        // Fragments restored by the fragment manager are matched by type and reattached to the
        // fields, so showFragment does not add a second copy.
        if (savedInstanceState != null) {
            for (Object f : getSupportFragmentManager().getFragments()) {
                if (f instanceof QuanZiImageFragment) {
                    imageFragment = (QuanZiImageFragment) f;
                } else if (f instanceof QuanZiVideoFragment) {
                    videoFragment = (QuanZiVideoFragment) f;
                } else if (f instanceof QuanZiMineFragment) {
                    mineFragment = (QuanZiMineFragment) f;
                }
            }
        }

        Intent intent = getIntent();
        index = intent.getIntExtra("index", 0);
        uid = intent.getStringExtra("uid");

        initView();
        loadData();
    }

    private void initView(){
        RadioGroup rg = findViewById(R.id.rg);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbImage) {
                    showFragment(0);
                } else if (checkedId == R.id.rbVideo) {
                    showFragment(1);
                }
            }
        });
        // Checking a button here fires the listener above, which shows the first fragment; the
        // listener must therefore be set before this call.
        if(index == 0){
            rg.check(R.id.rbImage);
        }else if(index == 1){
            rg.check(R.id.rbVideo);
        }
    }

    /**
     * The selected fragment is created and added to the container only if its field is null, and
     * the other fragments are hidden. mineFragment is only ever hidden here, and it is set only
     * when restored from the fragment manager.
     */
    private void showFragment(int ix) {
        if (ix == 0) {
            if (imageFragment == null) {
                imageFragment = QuanZiImageFragment.getInstance(uid);
                addFragment(R.id.container, imageFragment);
            }
            showFragment(imageFragment);
            hideFragment(videoFragment);
            hideFragment(mineFragment);
        } else if (ix == 1) {
            if (videoFragment == null) {
                videoFragment = QuanZiVideoFragment.getInstance(uid);
                addFragment(R.id.container, videoFragment);
            }
            hideFragment(imageFragment);
            showFragment(videoFragment);
            hideFragment(mineFragment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the image fragment receives results, and only once it has been created or restored.
        if (imageFragment != null) {
            imageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void loadData(){

    }

    @Override
    protected boolean isShowHeadBar() {
        return false;
    }
}
