/*
 * Shows the current user's own profile page: cover, head image, nickname, VIP status and the
 * entries to MyFaBuActivity, MyFuWuActivity, MyLvYouActivity, MyWanJiaActivity and
 * MyGuanZhuActivity. initView binds the views, sets the point_fuwu and point_lvyou dots from
 * values stored through SharedPreferencesUtils, and wires the click handlers. loadData fills in
 * the VIP state and the profile images and name from the UserVipInfo and CurrentInfo singletons.
 * loadData runs in onCreate and again in every onResume, so the page is redrawn with current data
 * whenever it returns to the foreground, for example after VipGoOnActivity finishes.
 */
package com.tech.connect.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.image.ImageShowActivity;
import com.ralviria.common.utils.DateUtil;
import com.tech.connect.R;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.UserInfo;
import com.tech.connect.im.widget.DragPointView;
import com.tech.connect.model.UserVipInfo;
import com.tech.connect.util.SharedPreferencesUtils;

import java.util.ArrayList;

public class UserInfoActivity extends BaseActivity {
    private ImageView ivVip;
    private TextView tvCharge;
    private TextView tvDate;
    private UserVipInfo mUserVipInfo;
    private DragPointView point_fuwu;
    private DragPointView point_lvyou;

    @Override
    protected boolean isShowHeadBar() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initView();
        loadData();

    }

    private void initView() {
        //服务和旅行
        point_fuwu = (DragPointView) findViewById(R.id.point_fuwu);
        point_lvyou = (DragPointView) findViewById(R.id.point_lvyou);
        // Each dot is visible while its stored value is non-empty. Tapping the matching entry
        // stores "", so the dot stays hidden on later visits.
        if(isNotEmpty(SharedPreferencesUtils.loadFuwu(activity))){
            point_fuwu.setVisibility(View.VISIBLE);
        }else{
            point_fuwu.setVisibility(View.GONE);
        }

        if(isNotEmpty(SharedPreferencesUtils.loadLvyou(activity))){
            point_lvyou.setVisibility(View.VISIBLE);
        }else{
            point_lvyou.setVisibility(View.GONE);
        }

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                onBackPressed();
            }
        });
        ivCover = (ImageView) findViewById(R.id.ivCover);
        ivHead = (ImageView) findViewById(R.id.ivHead);
        ivVip = (ImageView) findViewById(R.id.ivVip);
        tvName = (TextView) findViewById(R.id.tvName);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvCharge = (TextView) findViewById(R.id.tvCharge);

        // Opens the full-screen viewer only when a head image URL exists, passing a one-item list
        // starting at index 0. The URL is read from CurrentInfo at click time, not taken from the
        // value loaded earlier.
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNotEmpty(CurrentInfo.getUserInfo().headImage)) {
                    ArrayList<String> images = new ArrayList<>();
                    images.add(CurrentInfo.getUserInfo().headImage);
                    ImageShowActivity.showImages(activity, images, 0);
                }

            }
        });
        ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNotEmpty(CurrentInfo.getUserInfo().backgroundImage)) {
                    ArrayList<String> images = new ArrayList<>();
                    images.add(CurrentInfo.getUserInfo().backgroundImage);
                    ImageShowActivity.showImages(activity, images, 0);
                }

            }
        });

        findViewById(R.id.tvFaBu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(MyFaBuActivity.class);
            }
        });
        findViewById(R.id.tvFuWu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored value before leaving, so the dot is gone now and also when
                // initView runs in a later instance.
                SharedPreferencesUtils.saveFuwu(activity,"");
                point_fuwu.setVisibility(View.GONE);

                jump2Activity(MyFuWuActivity.class);
            }
        });
        findViewById(R.id.tvLvXing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesUtils.saveLvyou(activity,"");
                point_lvyou.setVisibility(View.GONE);

                jump2Activity(MyLvYouActivity.class);
            }
        });
        findViewById(R.id.tvWanJia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(MyWanJiaActivity.class);
            }
        });
        findViewById(R.id.tvGuanZhu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(MyGuanZhuActivity.class);
            }
        });
    }

    /**
     * Assigned in initView, which onCreate runs before loadData dereferences these fields.
     */
    private ImageView ivCover;
    private ImageView ivHead;
    private TextView tvName;

    private void loadData() {
        mUserVipInfo = UserVipInfo.getUserVipInfo();
        // A userId of 0 counts as no VIP, the same as a null record. In that case the badge and
        // expiry date are hidden and the button reads "开通" instead of "续费".
        if (mUserVipInfo != null && mUserVipInfo.userId != 0) {
            ivVip.setVisibility(View.VISIBLE);
            tvDate.setVisibility(View.VISIBLE);
            // endTime is reformatted with DateUtil.formatYMDH2YMD, and then "到期" is appended.
            tvDate.setText(DateUtil.formatYMDH2YMD(mUserVipInfo.endTime) + "到期");
            tvCharge.setText("续费");
        } else {
            ivVip.setVisibility(View.GONE);
            tvDate.setVisibility(View.GONE);

            tvCharge.setText("开通");
        }
        // Both button labels lead to VipGoOnActivity. Calling setOnClickListener again on each
        // reload replaces the previous listener.
        tvCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump2Activity(VipGoOnActivity.class);
            }
        });
        UserInfo userInfo = CurrentInfo.getUserInfo();
        // The cover shows icon_headbar both while the image is loading and if loading fails.
        ImageLoader.getInstance().load(activity, userInfo.backgroundImage, ivCover,
                new RequestOptions().placeholder(R.drawable.icon_headbar).error(R.drawable.icon_headbar)
        );
        ImageLoader.getInstance().loadHead(activity, userInfo.headImage, ivHead);
        tvName.setText(userInfo.getNickName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }
}
