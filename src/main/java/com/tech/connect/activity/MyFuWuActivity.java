/*
 * Hosts two tabs, llPei and llYue, that switch between a published-services fragment and a
 * MyYuYueServiceFragment inside flContainer. Tapping a tab sets mCurrentMyFuWu and calls
 * selectFragment, which creates that tab's fragment once, shows it and hides the other. initIntent
 * picks the starting tab by simulating a tap, so the listeners from initView must already be set.
 * After recreation, the fragments the FragmentManager restored are picked up again rather than
 * added a second time.
 */
package com.tech.connect.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.ralviria.common.utils.DataUtil;
import com.tech.connect.R;
import com.tech.connect.fragment.MyPublishServiceFragment;
import com.tech.connect.fragment.MyYuYueServiceFragment;
import com.tech.connect.util.SharedPreferencesUtils;

/**
 * 我的服务
 */
public class MyFuWuActivity extends BaseActivity {
    @BindView(R.id.llPei)
    LinearLayout llPei;
    @BindView(R.id.llYue)
    LinearLayout llYue;
    @BindView(R.id.flContainer)
    FrameLayout flContainer;
    /**
     * Tab that selectFragment shows; only the two tab listeners change it.
     */
    private MyFuWuType mCurrentMyFuWu = MyFuWuType.TYPE_TIGONG;

    private MyPublishServiceFragment mMyPublishServiceFragment;
    private MyYuYueServiceFragment mMyYuYueServiceFragment;

    /**
     * Both are read from the extras; orderType only picks the starting tab, while orderState is
     * handed to each fragment when it is first created.
     */
    private String orderType;
    private String orderState;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("我的发布-服务");
        setContentView(R.layout.activity_my_fabu_fuwu);
        // On recreation the FragmentManager has already restored the fragments, so they are found
        // here; null fields would make selectFragment add another copy to flContainer.
        if (savedInstanceState != null) {
            for (Object f : getSupportFragmentManager().getFragments()) {
                if (f instanceof MyPublishServiceFragment) {
                    mMyPublishServiceFragment = (MyPublishServiceFragment) f;
                } else if (f instanceof MyYuYueServiceFragment) {
                    mMyYuYueServiceFragment = (MyYuYueServiceFragment) f;
                }
            }
        }
        initView();
        // Must follow initView, since performClick only runs a listener that is already set.
        initIntent();
        SharedPreferencesUtils.saveFuwu(activity, "");//置空
    }

    private void initIntent() {
        Bundle bundle = getIntent().getExtras();
        int judgeType = 0;
        if (bundle != null) {
            orderType = bundle.getString("orderType");
            orderState = bundle.getString("orderState");

            // A non-empty orderType takes precedence over the int extra type, e.g. orderType "1"
            // parses to 1 and opens llYue; any value other than 0 selects llYue.
            if (isNotEmpty(orderType)) {
                judgeType = DataUtil.parseInt(orderType);
            } else {
                judgeType = getIntent().getIntExtra("type", 0);
            }
        } else {
            judgeType = getIntent().getIntExtra("type", 0);
        }

        if (judgeType == 0) {
            llPei.performClick();
        } else {
            llYue.performClick();
        }
    }

    private void initView() {

        llPei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentMyFuWu = MyFuWuType.TYPE_TIGONG;
                selectFragment();
            }
        });

        llYue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentMyFuWu = MyFuWuType.TYPE_YUYUE;
                selectFragment();
            }
        });
    }

    private void selectFragment() {
        switch (mCurrentMyFuWu) {
            case TYPE_TIGONG:
                // Created lazily, so a fragment's orderState is fixed at its first showing.
                if (mMyPublishServiceFragment == null) {
                    mMyPublishServiceFragment = MyPublishServiceFragment.newInstance(orderState);
                    addFragment(R.id.flContainer, mMyPublishServiceFragment);
                }
                showFragment(mMyPublishServiceFragment);
                hideFragment(mMyYuYueServiceFragment);

                // The selected flags mark the visible tab; each branch sets them as opposites.
                llPei.setSelected(true);
                llYue.setSelected(false);
                break;
            case TYPE_YUYUE:
                if (mMyYuYueServiceFragment == null) {
                    mMyYuYueServiceFragment = MyYuYueServiceFragment.newInstance(orderState);
                    addFragment(R.id.flContainer, mMyYuYueServiceFragment);
                }
                showFragment(mMyYuYueServiceFragment);
                hideFragment(mMyPublishServiceFragment);

                llPei.setSelected(false);
                llYue.setSelected(true);
                break;
            default:
                break;
        }
    }

    enum MyFuWuType {
        TYPE_TIGONG,
        TYPE_YUYUE
    }
}
