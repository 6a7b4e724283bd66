/*
 * Shows the current user's membership state, with their cover image, head image and nickname, and
 * lets them change their head image. loadData reads the stored VIP info and user info and redraws
 * the screen; it runs at creation, on every resume and after a successful profile update. A long
 * press on the head opens the image picker. The picked image is previewed locally, uploaded
 * through OssClient, and its uploaded URL is sent as "headImage" in a user-info update. On success
 * the returned user is stored via CurrentInfo and the screen reloads. Both the charge label and
 * the free label open VipGoOnActivity.
 */
package com.tech.connect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.image.ImagePickActivity;
import com.ralviria.common.image.ImageShowActivity;
import com.ralviria.common.utils.DateUtil;
import com.ralviria.common.utils.LogTool;
import com.ralviria.common.utils.ParamsUtil;
import com.ralviria.oss.OssClient;
import com.ralviria.oss.OssResult;
import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.UserHttp;
import com.tech.connect.api.UserInfo;
import com.tech.connect.model.UserVipInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会员说明
 *
 */
public class VipInfoActivity extends BaseActivity {

    private ImageView ivCover, ivHead, ivVip;
    private TextView tvName, tvDate, tvCharge, tvFunction, tvFree;
    /**
     * Refreshed from UserVipInfo on each loadData call; it is read only while choosing the
     * membership layout.
     */
    private UserVipInfo mUserVipInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_info);
        initView();
        loadData();
    }

    @Override
    protected boolean isShowHeadBar() {
        // The layout supplies its own back button (ivBack), so the shared head bar stays hidden.
        return false;
    }

    private void initView() {
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.tvCharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(VipGoOnActivity.class);
            }
        });
        ivCover = findViewById(R.id.ivCover);
        ivHead = findViewById(R.id.ivHead);
        ivVip = findViewById(R.id.ivVip);
        tvName = findViewById(R.id.tvName);
        tvDate = findViewById(R.id.tvDate);
        tvCharge = findViewById(R.id.tvCharge);
        tvFunction = findViewById(R.id.tvFunction);
        tvFree = findViewById(R.id.tvFree);
        tvFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tvFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(VipGoOnActivity.class);
            }
        });
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer opens only when the user has a head image; with no image a tap does
                // nothing.
                if (isNotEmpty(CurrentInfo.getUserInfo().headImage)) {
                    ArrayList<String> urls = new ArrayList<>();
                    urls.add(CurrentInfo.getUserInfo().headImage);
                    ImageShowActivity.showImages(activity, urls, 0);
                }
            }
        });
        ivHead.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Request code 992 is the value onActivityResult checks to route the picked image
                // into updateHead.
                ImagePickActivity.comeIn(activity, false, true, 992);
                return true;
            }
        });
        ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNotEmpty(CurrentInfo.getUserInfo().backgroundImage)) {
                    ArrayList<String> urls = new ArrayList<>();
                    urls.add(CurrentInfo.getUserInfo().backgroundImage);
                    ImageShowActivity.showImages(activity, urls, 0);
                }
            }
        });
    }

    private void loadData() {
        mUserVipInfo = UserVipInfo.getUserVipInfo();
        // A null record or a userId of 0 both count as no membership: the VIP badge and expiry
        // date are hidden and the button gets the activate label. Otherwise the badge and date
        // show and the button gets the renew label.
        if (mUserVipInfo == null || mUserVipInfo.userId == 0) {
            ivVip.setVisibility(View.GONE);
            tvDate.setVisibility(View.GONE);
            tvCharge.setText("开通");
        } else {
            ivVip.setVisibility(View.VISIBLE);
            tvDate.setVisibility(View.VISIBLE);
            // endTime is reformatted by DateUtil to a year-month-day string, and the expiry suffix
            // is appended.
            tvDate.setText(DateUtil.formatYMDH2YMD(mUserVipInfo.endTime) + "到期");
            tvCharge.setText("续费");
        }

        UserInfo userInfo = CurrentInfo.getUserInfo();
        // The cover falls back to icon_headbar both while loading and when loading fails.
        ImageLoader.getInstance().load(activity, userInfo.backgroundImage, ivCover, new RequestOptions().placeholder(R.drawable.icon_headbar).error(R.drawable.icon_headbar));
        ImageLoader.getInstance().loadHead(activity, userInfo.headImage, ivHead);
        tvName.setText(userInfo.getNickName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs after onCreate's call, so opening the screen loads twice; returning from
        // VipGoOnActivity picks up any new membership state.
        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful picker result with request code 992 is handled; cancelled picks are
        // ignored.
        if (RESULT_OK == resultCode) {
            if (requestCode == 992) {
                updateHead(data);
            }
        }
    }

    /**
     * 更新头像
     */
    private void updateHead(Intent data) {
        // The picker returns a list under "Data_selectImages", and only the first entry is used.
        ArrayList<String> images = data.getStringArrayListExtra("Data_selectImages");
        if (images != null && !images.isEmpty()) {
            final String imageUrl = images.get(0);
            // Shows the local image right away, before the upload finishes.
            ImageLoader.getInstance().loadHead(activity, imageUrl, ivHead);
            {
                List ossParams = new ArrayList<>();
                if (!isEmpty(imageUrl)) {
                    ossParams.add(ParamsUtil.getInstance().create(OssClient.FileType.Image, imageUrl));
                }
                // The list has one entry only when imageUrl is non-empty, so an empty path skips
                // both the upload and the dialog.
                if (ossParams.size() > 0) {
                    // The dialog stays up until the failure branch below or update's onDataDeal
                    // hides it.
                    showDialog();
                    {
                        OssClient.getInstance().update(activity, ossParams, new OssClient.UpdatesListener() {
                            @Override
                            public void onFinish(boolean isSuccess, List<OssResult> data, List<String> fails) {
                                // The upload callback posts its work onto handler before touching
                                // views or dialogs.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Map<String, Object> uploadOssUrls = new HashMap<>();
                                        LogTool.e(data);
                                        if (isSuccess) {
                                            for (OssResult result : data) {
                                                if (result.isSuccess) {
                                                    // Only a successful result whose srcUrl matches the
                                                    // picked path supplies the new head URL. If none
                                                    // matches, the map stays empty and update still
                                                    // sends the base parameters.
                                                    if (isSame(imageUrl, result.srcUrl)) {
                                                        uploadOssUrls.put("headImage", result.aliUrl);
                                                    }
                                                }
                                            }
                                            update(uploadOssUrls);
                                        } else {
                                            hideDialog();
                                            showToast("图片上传失败");
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * 更新个人信息
     */
    private void update(final Map<String, Object> params) {
        Map<String, Object> map = UserHttp.getMap();
        if (params != null) {
            // Caller entries are layered over the base map from UserHttp.getMap, replacing any
            // keys that are the same.
            map.putAll(params);
        }

        UserHttp.updateUserInfo(map, new BaseEntityOb<UserInfo>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onDataDeal(boolean isSuccess, UserInfo userInfo, String tip) {
                hideDialog();
                showToast(tip);
                if (isSuccess) {
                    // The returned user replaces the cached one, so loadData redraws the name and
                    // images from it.
                    CurrentInfo.setDataInfoByLogIn(userInfo);
                    loadData();
                }
            }
        });
    }
}
