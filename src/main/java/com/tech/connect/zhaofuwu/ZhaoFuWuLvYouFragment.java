/*
 * Hosts a screen with a city picker, a filter-options launcher and two tabs that swap child
 * fragments inside R.id.container. A tab tap restyles both tab bars and calls showFragment. That
 * method creates each child on its first showing, with the current city in its arguments, then
 * shows that child and hides the other. Results from the city picker (request 10001) and the
 * options screen (request 10003) are kept in fields and pushed to every child that already exists.
 * A child created later therefore starts from the stored city and, for the second tab, the stored
 * options.
 */
package com.tech.connect.zhaofuwu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralviria.common.model.City;
import com.tech.connect.R;
import com.tech.connect.activity.CityChooseActivity;
import com.tech.connect.fragment.BaseFragment;
import com.tech.connect.model.ItemCatSub;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 服务->服务侣游
 */
public class ZhaoFuWuLvYouFragment extends BaseFragment {

    /**
     * Both children are created by showFragment on first use. Null means that tab has never been
     * opened, and onActivityResult forwards results only to the children that are non-null.
     */
    private ZhaoFuWuLvYouPeiFragment zhaoFuWuLvYouPeiFragment;
    private ZhaoFuWuLvYouYaoFragment zhaoFuWuLvYouYaoFragment;

    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_zhaofuwu_lvyou, null);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private TextView tvCity;
    private City city;

    private void initView(View view) {
        view.findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        tvCity = view.findViewById(R.id.tvCity);
        // This label stays until a City comes back from the picker; onActivityResult then replaces
        // it with the city name.
        tvCity.setText("切换城市");
        tvCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CityChooseActivity.class);
                // Request code 10001 is matched in onActivityResult to handle the chosen city.
                intent.putExtra("isSelectAll", true);
                jump2Activity(intent, 10001);
            }
        });
        view.findViewById(R.id.tvOptions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ZhaoFuWuOptionsChooseActivity.class);
                // The current selections are passed so the options screen can open with them. They
                // stay null until the first 10003 result sets them.
                intent.putExtra("gender", gender);
                intent.putExtra("age", age);
                intent.putExtra("distance", distance);
                intent.putExtra("validType", validType);
                intent.putExtra("userStatus", userStatus);
                jump2Activity(intent, 10003);
            }
        });
        final View llPei = view.findViewById(R.id.llPei);
        final View llYue = view.findViewById(R.id.llYue);
        final View tvPei = view.findViewById(R.id.tvPei);
        final View tvYue = view.findViewById(R.id.tvYue);
        llPei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llPei.setBackgroundResource(R.drawable.common_shape_corner5_stroke_yellow);
                llYue.setBackgroundResource(R.drawable.common_shape_corner5_stroke_white);
                tvPei.setSelected(true);
                tvYue.setSelected(false);
                showFragment(0);
            }
        });
        llYue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llPei.setBackgroundResource(R.drawable.common_shape_corner5_stroke_white);
                llYue.setBackgroundResource(R.drawable.common_shape_corner5_stroke_yellow);
                tvPei.setSelected(false);
                tvYue.setSelected(true);
                showFragment(1);
            }
        });
        // Selects the first tab in code so its child is created and shown as soon as the view
        // exists. City is still null at this point, so that child gets a null "city" argument.
        llPei.performClick();

        View container = view.findViewById(R.id.container);
    }

    /**
     * Only index 0 or 1 has an effect. On each call the chosen child is created if missing, shown,
     * and the other child is hidden.
     */
    private void showFragment(int index) {
        if (index == 0) {
            if (zhaoFuWuLvYouPeiFragment == null) {
                zhaoFuWuLvYouPeiFragment = new ZhaoFuWuLvYouPeiFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("city", city);
                zhaoFuWuLvYouPeiFragment.setArguments(bundle);
                addFragment(R.id.container, zhaoFuWuLvYouPeiFragment);
            }
            showFragment(zhaoFuWuLvYouPeiFragment);
            hideFragment(zhaoFuWuLvYouYaoFragment);
        } else if (index == 1) {
            if (zhaoFuWuLvYouYaoFragment == null) {
                zhaoFuWuLvYouYaoFragment = new ZhaoFuWuLvYouYaoFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("city", city);
                zhaoFuWuLvYouYaoFragment.setArguments(bundle);
                addFragment(R.id.container, zhaoFuWuLvYouYaoFragment);
                // Options picked before this tab was first opened are copied into the new child's
                // optMap, so its requests include them.
                if (optMap != null) {
                    zhaoFuWuLvYouYaoFragment.optMap.putAll(optMap);
                }
            }
            hideFragment(zhaoFuWuLvYouPeiFragment);
            showFragment(zhaoFuWuLvYouYaoFragment);
        }
    }

    /**
     * These fields hold the last selections from the options screen, so that screen can reopen
     * pre-filled. optMap holds their value fields keyed by name and is null until the first 10003
     * result.
     */
    private ItemCatSub gender, age, distance, validType, userStatus;
    private Map<String, Object> optMap;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 10001) {
                Serializable serializable = data.getSerializableExtra("data");
                // A result that is not a City is ignored, and the label and children keep their
                // current city.
                if (serializable != null && serializable instanceof City) {
                    city = (City) serializable;
                    tvCity.setText(city.name);
                    if (zhaoFuWuLvYouPeiFragment != null) {
                        zhaoFuWuLvYouPeiFragment.onCityClick(city);
                    }
                    if (zhaoFuWuLvYouYaoFragment != null) {
                        zhaoFuWuLvYouYaoFragment.onCityClick(city);
                    }
                }
            } else if (requestCode == 10003) {
                // A new map is built on every result, so a key absent from this result is dropped
                // from the filter while its field keeps the older selection. Example: a result
                // with only gender and age gives a two-entry map, even though distance may still
                // hold an earlier choice.
                Map<String, Object> map = new HashMap<>();
                Serializable sGender = data.getSerializableExtra("gender");
                Serializable sAge = data.getSerializableExtra("age");
                Serializable sDistance = data.getSerializableExtra("distance");
                Serializable sValidType = data.getSerializableExtra("validType");
                Serializable sUserStatus = data.getSerializableExtra("userStatus");
                if (sGender != null && sGender instanceof ItemCatSub) {
                    gender = (ItemCatSub) sGender;
                    map.put("gender", gender.value);
                }
                if (sAge != null && sAge instanceof ItemCatSub) {
                    age = (ItemCatSub) sAge;
                    map.put("age", age.value);
                }
                if (sDistance != null && sDistance instanceof ItemCatSub) {
                    distance = (ItemCatSub) sDistance;
                    map.put("distance", distance.value);
                }
                if (sValidType != null && sValidType instanceof ItemCatSub) {
                    validType = (ItemCatSub) sValidType;
                    map.put("validType", validType.value);
                }
                if (sUserStatus != null && sUserStatus instanceof ItemCatSub) {
                    userStatus = (ItemCatSub) sUserStatus;
                    map.put("userStatus", userStatus.value);
                }
                // The map is kept for a second child created later. Existing children get the same
                // map right away.
                optMap = map;
                if (zhaoFuWuLvYouPeiFragment != null) {
                    zhaoFuWuLvYouPeiFragment.onOptClick(map);
                }
                if (zhaoFuWuLvYouYaoFragment != null) {
                    zhaoFuWuLvYouYaoFragment.onOptClick(map);
                }
            }

        }
    }
}
