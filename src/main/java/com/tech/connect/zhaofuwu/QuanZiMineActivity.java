/*
 * Hosts a two-tab screen of image and video fragments for the user given by the "uid" extra,
 * switched through a `RadioGroup`. Fragments are created on first selection, added once to
 * `R.id.container`, then shown or hidden. After a restore, existing fragments are recovered from
 * the fragment manager so they are not added again.
 */
package com.tech.connect.zhaofuwu;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;

public class QuanZiMineActivity extends BaseActivity
{
    /**
     * The mine fragment is never created here. It is only picked up from restored state and hidden
     * when a tab is chosen.
     */
    private QuanZiImageFragment imageFragment;
    private QuanZiVideoFragment videoFragment;
    private QuanZiMineFragment mineFragment;
    private int index;
    private String uid;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quanzi);
        if (savedInstanceState != null)
        {
            // The restore scan fills these fields so that `showFragment` reuses the restored
            // instances instead of adding duplicates.
            for (Object f : getSupportFragmentManager().getFragments())
            {
                if (f instanceof QuanZiImageFragment)
                {
                    imageFragment = (QuanZiImageFragment) f;
                }
                else if (f instanceof QuanZiVideoFragment)
                {
                    videoFragment = (QuanZiVideoFragment) f;
                }
                else if (f instanceof QuanZiMineFragment)
                {
                    mineFragment = (QuanZiMineFragment) f;
                }
            }
        }
        Intent intent = getIntent();
        // `index` 0 opens images and 1 opens videos. Any other value checks no button and leaves
        // the container empty.
        index = intent.getIntExtra("index", 0);
        uid = intent.getStringExtra("uid");
        initView();
        loadData();
    }

    private void initView()
    {

        final RadioGroup group = findViewById(R.id.rg);
        // The listener is attached before `check()`, so the initial check below fires it and shows
        // the first fragment.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                if (checkedId == R.id.rbImage)
                {
                    showFragment(0);
                }
                else if (checkedId == R.id.rbVideo)
                {
                    showFragment(1);
                }
            }
        });
        if (index == 0)
        {
            group.check(R.id.rbImage);
        }
        else if (index == 1)
        {
            group.check(R.id.rbVideo);
        }
    }

    /**
     * The parameter shadows the field `index`.
     */
    private void showFragment(int index)
    {
        if (index == 0)
        {
            // Created on first use and added once, later taps only toggle visibility.
            if (imageFragment == null)
            {
                imageFragment = QuanZiImageFragment.getInstance(uid);
                addFragment(R.id.container, imageFragment);
            }
            showFragment(imageFragment);
            hideFragment(videoFragment);
            hideFragment(mineFragment);
        }
        else if (index == 1)
        {
            if (videoFragment == null)
            {
                videoFragment = QuanZiVideoFragment.getInstance(uid);
                addFragment(R.id.container, videoFragment);
            }
            hideFragment(imageFragment);
            showFragment(videoFragment);
            hideFragment(mineFragment);
        }
    }

    private void loadData()
    {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the image fragment only, and only once it exists.
        if (imageFragment != null)
            imageFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean isShowHeadBar()
    {
        return false;
    }
}
