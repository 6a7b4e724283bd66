/*
 * Hosts two tabs, llPei and llYue, that switch between a published-travel fragment and a
 * MyYuYueLvYouFragment in flContainer. Each tap sets mCurrentMyLvYou and calls selectFragment,
 * which creates that tab's fragment once, shows it and hides the other. initView ends by tapping
 * llPei, so the published fragment is built before initIntent reads the extras and taps the
 * starting tab. Restored fragments are found first, so none is added twice.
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
import com.tech.connect.fragment.MyPublishLvYouFragment;
import com.tech.connect.fragment.MyYuYueLvYouFragment;
import com.tech.connect.util.SharedPreferencesUtils;

/**
 * 我的旅游
 */
public class MyLvYouActivity extends BaseActivity {

    @BindView(R.id.llPei)
    LinearLayout llPei;
    @BindView(R.id.llYue)
    LinearLayout llYue;
    @BindView(R.id.flContainer)
    FrameLayout flContainer;
    private MyLvYouType mCurrentMyLvYou = MyLvYouType.TYPE_TIGONG;

    private MyPublishLvYouFragment mMyPublishLvYouFragment;
    private MyYuYueLvYouFragment mMyYuYueLvYouFragment;

    private String orderType;
    private String orderState;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("我的旅行");
        setContentView(R.layout.activity_my_fabu_lvyou);
        // Reuses the fragments the FragmentManager restored; otherwise selectFragment would add
        // duplicates to flContainer.
        if (savedInstanceState != null) {
            for (Object f : getSupportFragmentManager().getFragments()) {
                if (f instanceof MyPublishLvYouFragment) {
                    mMyPublishLvYouFragment = (MyPublishLvYouFragment) f;
                } else if (f instanceof MyYuYueLvYouFragment) {
                    mMyYuYueLvYouFragment = (MyYuYueLvYouFragment) f;
                }
            }
        }
        // Read before initView, because its closing performClick already creates the published
        // fragment with this orderState.
        orderState = getIntent().getStringExtra("orderState");
        initView();
        initIntent();
        SharedPreferencesUtils.saveLvyou(activity,"");//置空
    }

    private void initIntent() {
        Bundle bundle = getIntent().getExtras();
        int judgeType = 0;
        // A non-empty orderType decides the tab over the int extra type; 0 opens llPei and any
        // other value opens llYue.
        if (bundle != null) {
            orderType = bundle.getString("orderType");
            orderState = bundle.getString("orderState");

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
                mCurrentMyLvYou = MyLvYouType.TYPE_TIGONG;
                selectFragment();
            }
        });

        llYue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentMyLvYou = MyLvYouType.TYPE_YUYUE;
                selectFragment();
            }
        });

        // Selects llPei immediately; if initIntent then picks llYue, both fragments exist and the
        // published one is hidden.
        llPei.performClick();
    }

    private void selectFragment() {
        switch (mCurrentMyLvYou) {
            case TYPE_TIGONG:
                // Created only once, so later changes to orderState do not reach the fragment.
                if (mMyPublishLvYouFragment == null) {
                    mMyPublishLvYouFragment = MyPublishLvYouFragment.newInstance(orderState);
                    addFragment(R.id.flContainer, mMyPublishLvYouFragment);
                }
                showFragment(mMyPublishLvYouFragment);
                hideFragment(mMyYuYueLvYouFragment);

                // The selected flags mark the visible tab and are set as opposites in each branch.
                llPei.setSelected(true);
                llYue.setSelected(false);
                break;
            case TYPE_YUYUE:
                if (mMyYuYueLvYouFragment == null) {
                    mMyYuYueLvYouFragment = MyYuYueLvYouFragment.newInstance(orderState);
                    addFragment(R.id.flContainer, mMyYuYueLvYouFragment);
                }
                showFragment(mMyYuYueLvYouFragment);
                hideFragment(mMyPublishLvYouFragment);

                llPei.setSelected(false);
                llYue.setSelected(true);
                break;
            default:
                break;
        }
    }

    enum MyLvYouType {
        TYPE_TIGONG,
        TYPE_YUYUE
    }
}
