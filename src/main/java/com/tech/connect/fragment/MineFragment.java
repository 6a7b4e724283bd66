/*
 * Shows the signed-in user's profile screen: avatar, cover image, name, gender and age, a location
 * and body line, and a VIP expiry row, with taps that open viewers, editors and other screens.
 * onViewCreated wires the listeners and paints at once from the cached CurrentInfo user. loadData
 * then fetches the user record and the VIP record from the server and repaints. Long-pressing the
 * avatar or cover starts an image picker with request code 992 or 993. onActivityResult passes the
 * chosen path to updateHead, which previews it locally, uploads it through OssClient and sends the
 * returned remote URL in an updateUserInfo call.
 */
package com.tech.connect.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.image.ImagePickActivity;
import com.ralviria.common.image.ImageShowActivity;
import com.ralviria.common.utils.DateUtil;
import com.ralviria.common.utils.LogTool;
import com.ralviria.common.utils.NumUtils;
import com.ralviria.common.utils.ParamsUtil;
import com.ralviria.common.view.CircleImageView;
import com.ralviria.oss.OssClient;
import com.ralviria.oss.OssResult;
import com.tech.connect.R;
import com.tech.connect.activity.EditUserInfoActivity;
import com.tech.connect.activity.FeedbackActivity;
import com.tech.connect.activity.MyQRActivity;
import com.tech.connect.activity.ShareActivity;
import com.tech.connect.activity.SystemWebViewActivity;
import com.tech.connect.activity.VipInfoActivity;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.HttpUtils;
import com.tech.connect.api.UserHttp;
import com.tech.connect.api.UserInfo;
import com.tech.connect.model.UserVipInfo;
import com.tech.connect.qimiaccount.QinmiAccountActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineFragment extends BaseFragment {

    @BindView(R.id.ivCover)
    ImageView ivCover;
    @BindView(R.id.ivHead)
    CircleImageView ivHead;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvSexAndAge)
    TextView tvSexAndAge;
    @BindView(R.id.tvInfo)
    TextView tvInfo;
    @BindView(R.id.ivVip)
    ImageView ivVip;
    @BindView(R.id.tvVipDate)
    TextView tvVipDate;
    @BindView(R.id.tvVipCharge)
    TextView tvVipCharge;
    @BindView(R.id.llVipInfo)
    LinearLayout llVipInfo;
    @BindView(R.id.ivAccount)
    ImageView ivAccount;
    @BindView(R.id.rlAccount)
    RelativeLayout rlAccount;
    @BindView(R.id.ivKefu)
    ImageView ivKefu;
    @BindView(R.id.rlKefu)
    RelativeLayout rlKefu;
    @BindView(R.id.ivShangwu)
    ImageView ivShangwu;
    @BindView(R.id.rlShangwu)
    RelativeLayout rlShangwu;
    @BindView(R.id.ivYaoQing)
    ImageView ivYaoQing;
    @BindView(R.id.rlYaoQing)
    RelativeLayout rlYaoQing;
    @BindView(R.id.ivYoujiang)
    ImageView ivYoujiang;
    @BindView(R.id.rlYoujiang)
    RelativeLayout rlYoujiang;
    @BindView(R.id.ivCode)
    ImageView ivCode;
    @BindView(R.id.ivEdit)
    ImageView ivEdit;
    @BindView(R.id.ivBack)
    ImageView ivBack;

    /**
     * Holds the last VIP record from userSVip. It stays null until a successful, non-null response
     * arrives, and initVipData does nothing while it is null.
     */
    private UserVipInfo mUserVipInfo;

    @Override
    public View onCreateView(LayoutInflater inflater) {
        // With no parent passed, the root element's layout_ attributes are not applied.
        View view = inflater.inflate(R.layout.fragment_mine, null);
        // Must come before initView: rlAccount, rlShangwu, rlKefu, rlYaoQing, rlYoujiang and
        // ivBack are assigned only by this binding, so setting their listeners would throw
        // NullPointerException without it.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: views must exist before initData writes to them. initData paints the
        // cached user right away, and loadData repaints later when the server replies.
        initView(view);
        initData();
        loadData();
    }

    private void initView(View view) {
        llVipInfo = (LinearLayout) view.findViewById(R.id.llVipInfo);
        ivCover = (ImageView) view.findViewById(R.id.ivCover);
        ivCode = (ImageView) view.findViewById(R.id.ivCode);
        ivHead = (CircleImageView) view.findViewById(R.id.ivHead);
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no avatar URL the tap does nothing; otherwise the viewer opens a one-item
                // list at index 0.
                if (isNotEmpty(CurrentInfo.getUserInfo().headImage)) {
                    ArrayList<String> images = new ArrayList<>();
                    images.add(CurrentInfo.getUserInfo().headImage);
                    ImageShowActivity.showImages(activity, images, 0);
                }
            }
        });
        ivHead.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the click listener does not also open
                // the viewer. The result comes back to onActivityResult under 992, which
                // updateHead treats as the avatar.
                ImagePickActivity.comeIn(activity, false, true, 992);
                return true;
            }
        });
        ivCover.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 993 routes the picked image to the cover and to the backgroundImage field.
                ImagePickActivity.comeIn(activity, false, true, 993);
                return true;
            }
        });
        ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNotEmpty(CurrentInfo.getUserInfo().backgroundImage)) {
                    ArrayList<String> images = new ArrayList<>();
                    images.add(CurrentInfo.getUserInfo().backgroundImage);
                    ImageShowActivity.showImages(activity, images, 0);
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroyActivity();
            }
        });
        tvName = (TextView) view.findViewById(R.id.tvName);
        tvSexAndAge = (TextView) view.findViewById(R.id.tvSexAndAge);
        ivEdit = (ImageView) view.findViewById(R.id.ivEdit);
        tvInfo = (TextView) view.findViewById(R.id.tvInfo);
        ivVip = (ImageView) view.findViewById(R.id.ivVip);
        tvVipDate = (TextView) view.findViewById(R.id.tvVipDate);
        tvVipCharge = (TextView) view.findViewById(R.id.tvVipCharge);

        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When this screen returns RESULT_OK under 996, onActivityResult repaints from
                // CurrentInfo.
                jump2Activity(EditUserInfoActivity.class, 996);
            }
        });

        rlAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(QinmiAccountActivity.class);
            }
        });

        rlShangwu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SystemWebViewActivity.class);
                // The web screen reads the page address from the "url" extra.
                intent.putExtra("url", "http://m.connect-app.example/business/index");
                jump2Activity(intent);
            }
        });

        rlKefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SystemWebViewActivity.class);
                intent.putExtra("url", "http://m.connect-app.example/help/index");
                jump2Activity(intent);
            }
        });

        rlYaoQing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(ShareActivity.class);
            }
        });

        ivCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyQRActivity.class);
                startActivity(intent);
            }
        });

        rlYoujiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(FeedbackActivity.class);
            }
        });
    }

    private void loadData() {
        // On success with a non-null body, the fresh user replaces the cached one and the screen
        // is repainted; a failure or null body leaves the cached values on screen.
        HttpUtils.getUserInfo(new BaseEntityOb<UserInfo>() {
            @Override
            public void onDataDeal(boolean isSuccess, UserInfo userInfo, String msg) {
                if (isSuccess && null != userInfo) {
                    CurrentInfo.setDataInfoByLogIn(userInfo);
                    initData();
                }
            }
        });
        // A failure or a null body hides the VIP row. A non-null record is kept in mUserVipInfo,
        // copied into the shared UserVipInfo holder, and then rendered.
        UserHttp.userSVip(new BaseEntityOb<UserVipInfo>() {
            @Override
            public void onDataDeal(boolean isSuccess, UserVipInfo vipInfo, String msg) {
                if (isSuccess) {
                    if (vipInfo == null) {
                        llVipInfo.setVisibility(View.GONE);
                    } else {
                        mUserVipInfo = vipInfo;
                        llVipInfo.setVisibility(View.VISIBLE);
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
        UserInfo userInfo = CurrentInfo.getUserInfo();
        // The avatar arrives as a Bitmap through a callback and is set on ivHead, while the cover
        // is loaded straight into its ImageView.
        ImageLoader.getInstance().loadBitmap(activity, userInfo.headImage, new ImageLoader.IAsBitmap() {
            @Override
            public void onResourceReady(Bitmap bitmap) {
                ivHead.setImageBitmap(bitmap);
            }
        });
        ImageLoader.getInstance().load(activity, userInfo.backgroundImage, ivCover);
        tvName.setText(userInfo.getNickName());
        String sex = "";
        // Only gender 0 and 1 get a label; any other value leaves sex empty, so the text starts
        // with a space. For example, gender 1 and age 25 give the male label, a space, then 25 and
        // the age suffix.
        if (userInfo.gender == 0) {
            sex = "女";
        } else if (userInfo.gender == 1) {
            sex = "男";
        }
        tvSexAndAge.setText(sex + " " + String.valueOf(userInfo.age) + "岁");
        String provinceName = userInfo.provinceName;
        String cityName = userInfo.cityName;
        // Each non-empty place name is followed by a space, and a height or weight of 0 is left
        // out. For example, province P, no city, height 170 and weight 0 give "P " followed by the
        // formatted 170 and "cm".
        StringBuilder stringBuilder = new StringBuilder();
        if (isNotEmpty(provinceName)) {
            stringBuilder.append(provinceName);
            stringBuilder.append(" ");
        }
        if (isNotEmpty(cityName)) {
            stringBuilder.append(cityName);
            stringBuilder.append(" ");
        }
        if (userInfo.height != 0) {
            stringBuilder.append(NumUtils.getScale2String(userInfo.height));
            stringBuilder.append("cm");
        }
        if (userInfo.weight != 0) {
            // The weight adds its own leading space so it stays separated from the height or place
            // text before it.
            stringBuilder.append(" ");
            stringBuilder.append(NumUtils.getScale2String(userInfo.weight));
            stringBuilder.append("kg");
        }
        tvInfo.setText(stringBuilder.toString());
    }

    private void initVipData() {
        // Guards calls made before any VIP record has arrived.
        if (mUserVipInfo == null) {
            return;
        }
        tvVipDate.setText(DateUtil.formatYMDH2YMD(mUserVipInfo.endTime) + "到期  ");
        // A new listener replaces the old one each time the VIP data is rendered.
        tvVipCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(VipInfoActivity.class);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK
        if (-1 == resultCode) {
            // 996 only repaints from the cache, while 992 and 993 both go to updateHead. Other
            // codes and non-OK results are ignored.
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
        // Only the first picked path is used; a null or empty list leaves the screen unchanged and
        // uploads nothing.
        List<String> list = data.getStringArrayListExtra("Data_selectImages");
        if (null != list && !list.isEmpty()) {
            final String srcUrl = list.get(0);
            // The local file is shown at once, before the upload starts or succeeds.
            if (requestCode == 992) {
                ImageLoader.getInstance().loadHead(activity, srcUrl, ivHead);
            } else if (requestCode == 993) {
                ImageLoader.getInstance().load(activity, srcUrl, ivCover);
            }
            List updates = new ArrayList<>();
            // The upload list holds at most one entry, and an empty path returns before any dialog
            // is shown.
            if (!isEmpty(srcUrl)) {
                updates.add(ParamsUtil.getInstance().create(OssClient.FileType.Image, srcUrl));
            }

            if (updates.size() <= 0) {
                return;
            }
            // The dialog is closed either in the failure branch below or by update once the
            // profile call finishes.
            showDialog();
            OssClient.getInstance().update(activity, updates, new OssClient.UpdatesListener() {
                @Override
                public void onFinish(final boolean isSuccess, final List<OssResult> results, List<String> strings) {
                    // The upload reports back through a listener, so the view, dialog and toast
                    // work is posted to handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, Object> map = new HashMap<>();
                            LogTool.e(results);
                            if (isSuccess) {
                                for (OssResult result : results) {
                                    // Only a successful result whose source path matches the
                                    // picked file contributes. The request code decides whether
                                    // its remote URL goes under headImage or backgroundImage; with
                                    // no match, update still runs with an empty map.
                                    if (result.isSuccess && isSame(srcUrl, result.srcUrl)) {
                                        if (requestCode == 992) {
                                            map.put("headImage", result.aliUrl);
                                        } else if (requestCode == 993) {
                                            map.put("backgroundImage", result.aliUrl);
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

    private void update(Map<String, Object> map) {
        // The base parameters from UserHttp.getMap are sent with the changed field merged over
        // them; a null map sends only the base set.
        Map<String, Object> param = UserHttp.getMap();
        if (map != null) {
            param.putAll(map);
        }
        UserHttp.updateUserInfo(param, new BaseEntityOb<UserInfo>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onDataDeal(boolean isSuccess, UserInfo uploadUserInfo, String msg) {
                // The server's message is shown whether or not the call succeeds.
                hideDialog();
                showToast(msg);
                if (isSuccess) {
                    // The cache takes the server's copy, but the screen is not repainted here
                    // because it already shows the local preview.
                    CurrentInfo.setDataInfoByLogIn(uploadUserInfo);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected boolean isFullStateBar() {
        // Hooks read by BaseFragment: this screen asks for a full status bar and no head bar.
        return true;
    }

    @Override
    protected boolean isShowHeadBar() {
        return false;
    }


}
