/*
 * Shows the user's accounts in two tabs, or an empty state with a create button when there are
 * none. Loading runs as a fixed chain: loadData calls loadOpenData, whose success refills
 * mQinmiAccountModels and only then starts loadOpenedData. That response picks the empty or filled
 * layout and, once hasAccount is set, builds the tabs in initView. The first tab's fragment is
 * built from the latest response and the second from the shared list. Returning from the create
 * screen with RESULT_OK reruns the whole chain.
 */
package com.tech.connect.qimiaccount;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.BillAccountHttp;
import com.tech.connect.model.QinmiAccountModel;
import com.tech.connect.model.response.QinmiAccountResponse;
import com.tech.connect.qimiaccount.fragment.OpenFragment;
import com.tech.connect.qimiaccount.fragment.OpenedFragment;

import java.util.ArrayList;
import java.util.List;

public class QinmiAccountActivity extends BaseActivity {

    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    @BindView(R.id.tvOpenMine)
    TextView tvOpenMine;
    @BindView(R.id.tvOpenThere)
    TextView tvOpenThere;


    /**
     * These are refound from the fragment manager after recreation, so initView can remove or hide
     * the existing fragments instead of adding new ones on top.
     */
    private OpenedFragment mOpenedFragment;
    private OpenFragment mOpenFragment;

    /**
     * Latest openedList response, stored only in the branch that finds accounts.
     */
    private QinmiAccountResponse mQinmiAccountResponse;

    /**
     * Result of openList, refilled in place on each load. It is created as an ArrayList, which the
     * cast in initView relies on.
     */
    private List<QinmiAccountModel> mQinmiAccountModels = new ArrayList<>();

    @BindView(R.id.llNoQinmi)
    LinearLayout llNoQinmi;
    @BindView(R.id.tvAddAQinmiAccount)
    TextView tvAddAQinmiAccount;
    @BindView(R.id.llHasQinmi)
    LinearLayout llHasQinmi;

    /**
     * Set when either request shows accounts; it gates the call to initView.
     */
    private boolean hasAccount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qinmi);
        ButterKnife.bind(this);
        // After recreation the manager still holds the old fragments, so their references are
        // restored here.
        if (savedInstanceState != null) {
            for (Object f : getSupportFragmentManager().getFragments()) {
                if (f instanceof OpenFragment) {
                    mOpenFragment = (OpenFragment) f;
                } else if (f instanceof OpenedFragment) {
                    mOpenedFragment = (OpenedFragment) f;
                }
            }
        }
        getHeadBar().setTitle("亲密账户");

        tvAddAQinmiAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 10002 is matched in onActivityResult to reload after an account is
                // created.
                jump2Activity(CreateAccountActivity.class, 10002);
            }
        });

        loadData();

    }

    /**
     * Runs only after data arrives and at least one account exists; the first tab's fragment is
     * created anew for each load, the second is created on first show and reused afterwards.
     */
    private void initView() {
        // Dropping the old first-tab fragment makes the click handler below build a new one from
        // the current response; commitAllowingStateLoss avoids an exception if state was already
        // saved.
        if (mOpenFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(mOpenFragment).commitAllowingStateLoss();
            mOpenFragment = null;
        }


        tvOpenMine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvOpenThere.setTextColor(getResources().getColor(R.color.common_colorTextGray));
                tvOpenMine.setTextColor(getResources().getColor(R.color.common_colorOrange));
                if (mOpenFragment == null) {
                    mOpenFragment = OpenFragment.getInstance(mQinmiAccountResponse);
                    addFragment(R.id.fl_container, mOpenFragment);
                }
                showFragment(mOpenFragment);

                hideFragment(mOpenedFragment);
            }
        });


        tvOpenThere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvOpenThere.setTextColor(getResources().getColor(R.color.common_colorOrange));
                tvOpenMine.setTextColor(getResources().getColor(R.color.common_colorTextGray));

                if (mOpenedFragment == null) {
                    // The cast holds because the field was created as an ArrayList.
                    mOpenedFragment = OpenedFragment.getInstance((ArrayList<QinmiAccountModel>) mQinmiAccountModels);
                    addFragment(R.id.fl_container, mOpenedFragment);
                }
                showFragment(mOpenedFragment);

                hideFragment(mOpenFragment);
            }
        });

        tvOpenMine.setSelected(true);

        // performClick runs the first tab's listener, so every initView shows and colors the first
        // tab.
        tvOpenMine.performClick();


    }

    /**
     * Picks the empty or the filled layout. When a body is present, the empty state needs both
     * accountCount 0 and an empty list, so accountCount 0 with two listed accounts still shows the
     * tabs. With no body, or on failure, the list alone decides.
     */
    private void loadOpenedData() {

        BillAccountHttp.openedList(BillAccountHttp.getMap(), new BaseEntityOb<QinmiAccountResponse>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onDataDeal(boolean success, QinmiAccountResponse response, String msg) {
                hideDialog();

                if (success) {

                    if (response != null) {
                        if (response.accountCount == 0 && mQinmiAccountModels.isEmpty()) {
                            llNoQinmi.setVisibility(View.VISIBLE);
                            llHasQinmi.setVisibility(View.GONE);
                        } else {
                            hasAccount = true;
                            mQinmiAccountResponse = response;
                            llNoQinmi.setVisibility(View.GONE);
                            llHasQinmi.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (!mQinmiAccountModels.isEmpty()) {
                            hasAccount = true;
                            llNoQinmi.setVisibility(View.GONE);
                            llHasQinmi.setVisibility(View.VISIBLE);
                        } else {
                            llNoQinmi.setVisibility(View.VISIBLE);
                            llHasQinmi.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (!mQinmiAccountModels.isEmpty()) {
                        hasAccount = true;
                        llNoQinmi.setVisibility(View.GONE);
                        llHasQinmi.setVisibility(View.VISIBLE);
                    } else {
                        llNoQinmi.setVisibility(View.VISIBLE);
                        llHasQinmi.setVisibility(View.GONE);
                    }
                }

                // The tabs are built only once accounts exist; the empty state never creates
                // fragments.
                if (hasAccount) {
                    initView();
                }

            }
        });
    }

    /**
     * On failure this only hides the loading dialog and does not send the second request, so the
     * layouts stay as they were.
     */
    private void loadOpenData() {
        BillAccountHttp.openList(BillAccountHttp.getMap(), new BaseEntityOb<List<QinmiAccountModel>>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onDataDeal(boolean success, List<QinmiAccountModel> response, String msg) {
                hideDialog();

                if (success) {
                    // replace the previous result so a reload does not duplicate entries
                    mQinmiAccountModels.clear();
                    if (response != null && !response.isEmpty()) {
                        mQinmiAccountModels.addAll(response);
                    }

                    // Called only after the list is filled, because loadOpenedData reads
                    // mQinmiAccountModels.
                    loadOpenedData();

                }
            }


        });
    }

    private void loadData() {

        loadOpenData();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 10002:
                // Only a confirmed creation triggers a reload; a cancelled create screen leaves
                // the current view as it is.
                if (resultCode == RESULT_OK) {
                    loadData();
                }
                break;
        }
    }


}
