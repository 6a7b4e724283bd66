/*
 * Builds the discover tab from three rows. The circle and near rows open PengYouQuanActivity and
 * NearActivity directly. The scan row opens QRActivity with request code 1001, and
 * onActivityResult reads the reply from its extras. result_type 1 passes result_string to
 * ChatUtil.addFriend, and result_type 2 shows a failure toast. Any other type, a missing intent or
 * missing extras is ignored.
 */
package com.tech.connect.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.tech.connect.R;
import com.tech.connect.activity.NearActivity;
import com.tech.connect.activity.QRActivity;
import com.tech.connect.discover.PengYouQuanActivity;
import com.tech.connect.util.ChatUtil;

public class MainTabFindFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_main_tab_find, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getHeadBar().setTitle("发现");
        initView(view);
        loadData();
    }

    private void initView(View parent) {
        View rlCircle = parent.findViewById(R.id.rlCircle);
        ImageView mCircleNewImage = (ImageView) parent.findViewById(R.id.ivNew);
        View mCircleNewDotImage = parent.findViewById(R.id.vMessageDot);

        View rlScan = parent.findViewById(R.id.rlScan);
        View rlNear = parent.findViewById(R.id.rlNear);

        rlCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(PengYouQuanActivity.class);
            }
        });

        rlScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1001 ties the scanner's reply to the check in onActivityResult.
                jump2Activity(QRActivity.class, 1001);
            }
        });

        rlNear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(NearActivity.class);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is not checked, and a reply without an intent or extras does nothing.
        // getInt returns 0 for a missing result_type, which matches neither branch.
        if (requestCode == 1001 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            if (bundle.getInt("result_type") == 1) {
                String s = bundle.getString("result_string");
                addFriend(s);
            } else if (bundle.getInt("result_type") == 2) {
                showToast("解析二维码失败");
            }
        }
    }

    private void addFriend(String addStr) {
        // Hands the scanned string to ChatUtil.addFriend together with the host activity.
        ChatUtil.addFriend(activity, addStr);
    }

    private void loadData() {
    }

    @Override
    protected boolean isFullStateBar(){
        return true;
    }

    @Override
    protected boolean isShowHeadBar(){
        return true;
    }
}
