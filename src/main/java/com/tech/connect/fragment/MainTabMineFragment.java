/*
 * Builds the "mine" tab: a profile header, a VIP block, a verification label and rows that open
 * other screens. onViewCreated binds the views, renders the cached CurrentInfo user at once, then
 * loadData refreshes the user and VIP info from the server and renders again. Long-pressing the
 * avatar or cover opens the image picker; the picked path comes back through onActivityResult, is
 * previewed locally, uploaded with OssClient, and the returned URL is saved with
 * UserHttp.updateUserInfo. A red dot (pointMine) is set from SharedPreferences at start, shown by
 * showPoint and the two event methods, and hidden when the personal center row is tapped.
 */
package com.tech.connect.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.image.ImagePickActivity;
import com.ralviria.common.image.ImageShowActivity;
import com.ralviria.common.utils.DateUtil;
import com.ralviria.common.utils.LogTool;
import com.ralviria.common.utils.NumUtils;
import com.ralviria.common.utils.ParamsUtil;
import com.ralviria.oss.OssClient;
import com.ralviria.oss.OssResult;
import com.tech.connect.R;
import com.tech.connect.activity.AuthInfoActivity;
import com.tech.connect.activity.EditUserInfoActivity;
import com.tech.connect.activity.MyQRActivity;
import com.tech.connect.activity.SettingActivity;
import com.tech.connect.activity.ShareActivity;
import com.tech.connect.activity.ShouCangActivity;
import com.tech.connect.activity.UserInfoActivity;
import com.tech.connect.activity.VipInfoActivity;
import com.tech.connect.activity.WalletActivity;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.HttpUtils;
import com.tech.connect.api.UserHttp;
import com.tech.connect.api.UserInfo;
import com.tech.connect.im.widget.DragPointView;
import com.tech.connect.model.UserVipInfo;
import com.tech.connect.model.event.EventFuwuAciton1;
import com.tech.connect.model.event.EventLvYouAciton1;
import com.tech.connect.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainTabMineFragment extends BaseFragment {
    private ImageView  ivEdit; //编辑
    private ImageView ivCover; // 封面
    private ImageView ivHead; //头像
    private TextView tvName; //昵称
    private TextView tvSexAndAge; // 性别年龄
    private TextView tvInfo;//个人信息

    /**
     * Shows the verified or unverified text, chosen in initData from the three auth flags.
     */
    private TextView tvRenzheng;

    /**
     * Holds the VIP icon, expiry date and renew button; loadData hides it when the VIP query fails
     * or returns no data.
     */
    private LinearLayout llVipInfo;
    private ImageView ivVip;//vip
    private TextView tvVipDate;//会员时间
    private TextView tvVipCharge;//vip续费

    /**
     * Last VIP info from the server; it stays null until userSVip succeeds with data, and
     * initVipData does nothing while it is null.
     */
    private UserVipInfo mUserVipInfo;
    private DragPointView pointMine;
    private ImageView ivCode;//我的二维码

    @Override
    public View onCreateView(LayoutInflater inflater) {
        // No parent is passed, so the layout is inflated without a container.
        return inflater.inflate(R.layout.fragment_main_user, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Order matters: initView must bind every field before initData writes to them, and
        // initData fills the screen from cached data before loadData's network replies arrive.
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        loadData();
    }


    /**
     * Public hook to show the red dot; it only changes visibility and leaves the stored
     * preferences alone.
     */
    public void showPoint() {
        pointMine.setVisibility(View.VISIBLE);
    }

    private void initView(View view) {

        // The dot starts visible when either stored lvyou or fuwu value is non-empty; hiding it
        // later does not change those values, so a recreated view shows it again while they stay
        // non-empty.
        pointMine = view.findViewById(R.id.point_mine);
        //初始化小红点状态
        if (isNotEmpty(SharedPreferencesUtils.loadLvyou(activity)) || isNotEmpty(SharedPreferencesUtils.loadFuwu(activity))) {
            pointMine.setVisibility(View.VISIBLE);
        } else {
            pointMine.setVisibility(View.GONE);
        }

        llVipInfo = view.findViewById(R.id.llVipInfo);

        ivCover = view.findViewById(R.id.ivCover);
        ivCode = view.findViewById(R.id.ivCode);
        ivHead = view.findViewById(R.id.ivHead);
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the viewer only when a head image URL exists, with a one-item list
                // starting at index 0. It reads CurrentInfo at click time, so a picked image that
                // is only previewed locally is not shown here until the profile update succeeds.
                if(isNotEmpty(CurrentInfo.getUserInfo().headImage)){

                    ArrayList<String> list = new ArrayList<>();
                    list.add(CurrentInfo.getUserInfo().headImage);

                    ImageShowActivity.showImages(activity,list,0);
                }
            }
        });

        ivHead.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Request code 992 marks an avatar pick; onActivityResult and updateHead branch on
                // it to pick ivHead and the "headImage" key.
                ImagePickActivity.comeIn(activity, false, true, 992);
                return true;
            }
        });

        ivCover.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Request code 993 marks a cover pick, later mapped to ivCover and the
                // "backgroundImage" key.
                ImagePickActivity.comeIn(activity, false, true, 993);

                return true;
            }
        });

        ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isNotEmpty(CurrentInfo.getUserInfo().backgroundImage)){

                    ArrayList<String> list = new ArrayList<>();
                    list.add(CurrentInfo.getUserInfo().backgroundImage);

                    ImageShowActivity.showImages(activity,list,0);
                }
            }
        });
        tvName = view.findViewById(R.id.tvName);
        tvSexAndAge = view.findViewById(R.id.tvSexAndAge);
        ivEdit = view.findViewById(R.id.ivEdit);
        tvInfo = view.findViewById(R.id.tvInfo);
        ivVip = view.findViewById(R.id.ivVip);
        tvVipDate = view.findViewById(R.id.tvVipDate);
        tvVipCharge = view.findViewById(R.id.tvVipCharge);


        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started with request code 996, so on RESULT_OK onActivityResult re-renders the
                // header from CurrentInfo.
                jump2Activity(EditUserInfoActivity.class, 996);
            }
        });

        View rlVipCenter = view.findViewById(R.id.rlHuiyuanzhongxin);
        View rlPersonalCenter = view.findViewById(R.id.rlGerenzhongxin);
        View rlAuthCenter = view.findViewById(R.id.rlRenzhengzhongxin);
        tvRenzheng = view.findViewById(R.id.tvRenzheng);

        View rlWallet = view.findViewById(R.id.rlQianbao);
        View rlCollect = view.findViewById(R.id.rlShoucang);
        View rlAlbum = view.findViewById(R.id.rlXiangce);
        View rlService = view.findViewById(R.id.rlKefu);
        View rlSetting = view.findViewById(R.id.rlShezhi);
        View rlInvite = view.findViewById(R.id.rlYaoQing);
        View rlCooperation = view.findViewById(R.id.rlShangwu);

        rlCooperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cooperation and customer-service rows open a terms page chosen by a string
                // key rather than by an activity class.
                HttpUtils.toTermsActivity(activity, "TYPE_ACT_COOPERATION");
            }
        });

        rlVipCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump2Activity(VipInfoActivity.class);
            }
        });

        rlPersonalCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the dot before leaving; the stored preferences are untouched.
                pointMine.setVisibility(View.GONE);
                jump2Activity(UserInfoActivity.class);

            }
        });


        rlAuthCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump2Activity(AuthInfoActivity.class);
            }
        });

        rlWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump2Activity(WalletActivity.class);
            }
        });

        rlCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump2Activity(ShouCangActivity.class);
            }
        });


        rlAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImagePickActivity.comeIn(activity, true);
            }
        });

        rlService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HttpUtils.toTermsActivity(activity, "TYPE_ACT_CUSTOMSERVICE");
            }
        });

        rlSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump2Activity(SettingActivity.class);
            }
        });

        rlInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump2Activity(ShareActivity.class);
            }
        });

        ivCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other rows, this one builds the Intent directly from getContext
                // instead of using jump2Activity.
                Intent intent = new Intent(getContext(),MyQRActivity.class);
                startActivity(intent);
            }
        });
    }


    private void loadData() {
        // The two requests below are independent and their callbacks can arrive in either order;
        // each touches different views.
        HttpUtils.getUserInfo(new BaseEntityOb<UserInfo>() {
            @Override
            public void onDataDeal(boolean b, UserInfo userInfo, String s) {
                if (b && userInfo != null) {
                    // The fresh user replaces the cached one first, because initData reads only
                    // from CurrentInfo.
                    CurrentInfo.setDataInfoByLogIn(userInfo);
                    initData();
                }

            }
        });

        // 查询VIP信息
        UserHttp.userSVip(new BaseEntityOb<UserVipInfo>() {

            @Override
            public void onDataDeal(boolean b, UserVipInfo userVipInfo, String errorMsg) {
                // Three outcomes: success with data shows and fills the block; success without
                // data or a failure hides it.
                if (b) {
                    if (userVipInfo == null) {
                        llVipInfo.setVisibility(View.GONE);
                    } else {
                        mUserVipInfo = userVipInfo;
                        llVipInfo.setVisibility(View.VISIBLE);
                        // The same data is also copied into the shared instance returned by
                        // UserVipInfo.getUserVipInfo.
                        UserVipInfo.getUserVipInfo().updateUserVipInfo(mUserVipInfo);
                        initVipData();
                    }
                } else {
                    llVipInfo.setVisibility(View.GONE);
                }
            }
        });

    }

    private void initData() {
        // Renders the cached user; it runs from onViewCreated, after a successful refresh, and
        // after the edit screen returns OK.
        UserInfo userInfo = CurrentInfo.getUserInfo();


        // Any one of identity, mobile or skill auth equal to 1 counts as verified; all three must
        // be other values for unverified.
        if(userInfo.isIdentityAuth==1||userInfo.isMobileAuth==1||userInfo.isSkillAuth==1){
            tvRenzheng.setText("已认证");
        }else{
            tvRenzheng.setText("未认证");
        }


        // The avatar is loaded as a Bitmap and set through a callback, while the cover below is
        // loaded straight into its ImageView.
        ImageLoader.getInstance().loadBitmap(activity, userInfo.headImage, new ImageLoader.IAsBitmap() {
            @Override
            public void onResourceReady(Bitmap bitmap) {
                ivHead.setImageBitmap(bitmap);
            }
        });

        ImageLoader.getInstance().load(activity, userInfo.backgroundImage, ivCover, new RequestOptions[0]);

        tvName.setText(userInfo.getNickName());

        String sexAndAge = "";
        // Gender 0 and 1 map to the female and male words; any other value leaves the text empty.
        // Age 25 with gender 1 gives "男 25岁", but with gender 2 it gives " 25岁" with a leading
        // space.
        if (userInfo.gender == 0) {
            sexAndAge = "女";
        } else if (userInfo.gender == 1) {
            sexAndAge = "男";
        }
        tvSexAndAge.setText(sexAndAge + " " + String.valueOf(userInfo.age) + "岁");

        String provinceName = userInfo.provinceName;
        String cityName = userInfo.cityName;

        // Each part is skipped when empty or zero. With province and city set, height 0 and a
        // non-zero weight, the text is province, space, city, space, then the weight's own leading
        // space, so two spaces come before the weight number.
        StringBuilder sbInfo = new StringBuilder();

        if (isNotEmpty(provinceName)) {
            sbInfo.append(provinceName);
            sbInfo.append(" ");
        }
        if (isNotEmpty(cityName)) {
            sbInfo.append(cityName);
            sbInfo.append(" ");
        }
        if (userInfo.height != 0) {
            // Height and weight are formatted by NumUtils.getScale2String and suffixed with cm and
            // kg.
            sbInfo.append(NumUtils.getScale2String(userInfo.height));
            sbInfo.append("cm");
        }
        if (userInfo.weight != 0) {
            sbInfo.append(" ");
            sbInfo.append(NumUtils.getScale2String(userInfo.weight));
            sbInfo.append("kg");
        }

        tvInfo.setText(sbInfo.toString());
    }


    private void initVipData() {
        // Guard for calls made before a successful VIP query has filled the field.
        if (mUserVipInfo == null) {
            return;
        }

        // endTime is reformatted by DateUtil.formatYMDH2YMD and followed by the expiry word and
        // two spaces.
        tvVipDate.setText(DateUtil.formatYMDH2YMD(mUserVipInfo.endTime) + "到期  ");
        // setOnClickListener replaces any earlier listener, so calling this after every refresh
        // does not stack handlers.
        tvVipCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump2Activity(VipInfoActivity.class);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; 992 and 993 share updateHead, which uses the code to choose
        // the view and field.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 996) {
                initData();
            } else if (requestCode == 992) {
                updateHead(data, requestCode);
            } else if (requestCode == 993) {
                updateHead(data, requestCode);
            }
        }
    }


    private void updateHead(Intent data, final int requestCode) {
        // The picker returns paths under "Data_selectImages"; only the first is used, and nothing
        // happens for a null or empty list.
        ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("Data_selectImages");
        if (stringArrayListExtra != null && !stringArrayListExtra.isEmpty()) {
            final String imageUrl = stringArrayListExtra.get(0);
            if (requestCode == 992) {

                // Local preview before uploading, so the view changes even if the upload or the
                // profile update later fails.
                ImageLoader.getInstance().loadHead(activity, imageUrl, ivHead, new RequestOptions[0]);
            } else if (requestCode == 993) {

                ImageLoader.getInstance().load(activity, imageUrl, ivCover, new RequestOptions[0]);
            }

            List files = new ArrayList<>();

            // files gets at most one entry, and none when the path is empty, in which case nothing
            // is uploaded.
            if (!isEmpty(imageUrl))
                files.add(ParamsUtil.getInstance().create(OssClient.FileType.Image, imageUrl));

            if (files.size() > 0) {
                // The dialog stays open through the upload; on success update's onDataDeal closes
                // it, and on failure the else branch below does.
                showDialog();
                OssClient.getInstance().update(activity, files, new OssClient.UpdatesListener() {
                    @Override
                    public void onFinish(final boolean status, final List<OssResult> ossResult, final List<String> aliFile) {
                        // The result handling is posted through the fragment's handler instead of
                        // running directly inside the upload callback.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Map<String, Object> map = new HashMap<>();

                                LogTool.e(ossResult);
                                if (status) {

                                    // Only successful results whose srcUrl matches the picked path
                                    // are used, and the request code chooses the key. If none
                                    // match, the map stays empty and update sends only the base
                                    // parameters.
                                    for (OssResult ossUserEnum : ossResult) {

                                        if (ossUserEnum.isSuccess) {

                                            if (isSame(imageUrl, ossUserEnum.srcUrl)) {

                                                if (requestCode == 992) {
                                                    map.put("headImage", ossUserEnum.aliUrl);
                                                } else if (requestCode == 993) {
                                                    map.put("backgroundImage", ossUserEnum.aliUrl);
                                                }
                                            }
                                        }
                                    }

                                    update(map);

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

    private void update(Map<String, Object> map) {
        // Starts from the base parameters of UserHttp.getMap and adds the changed fields; putAll
        // overwrites any key already present, and a null map sends the base only.
        Map<String, Object> params = UserHttp.getMap();
        if (map != null) {
            params.putAll(map);
        }

        UserHttp.updateUserInfo(params, new BaseEntityOb<UserInfo>() {
            @Override
            public void onStart() {
                super.onStart();
                // Shows the dialog again at request start; it may already be open from the upload.
                showDialog();
            }

            @Override
            public void onDataDeal(boolean b, UserInfo userInfo, String errorMsg) {
                // Closes the dialog and shows the server message whether or not the call
                // succeeded. On success the returned user replaces the cached one, so avatar and
                // cover clicks then view the uploaded URL; the header itself is not re-rendered
                // here.
                hideDialog();
                showToast(errorMsg);
                if (b) {
                    CurrentInfo.setDataInfoByLogIn(userInfo);
                }

            }
        });
    }

    @Override
    protected boolean isShowHeadBar() {
        return false;
    }

    @Override
    protected boolean isFullStateBar() {
        return true;
    }


    /**
     * Shows the dot when an EventFuwuAciton1 arrives; the stored preferences are not changed.
     */
    public void onEventMainThread(EventFuwuAciton1 actionEvent1) {
        pointMine.setVisibility(View.VISIBLE);
    }

    /**
     * Same as the overload above, for EventLvYouAciton1.
     */
    public void onEventMainThread(EventLvYouAciton1 actionEvent1) {

        pointMine.setVisibility(View.VISIBLE);

    }
}
