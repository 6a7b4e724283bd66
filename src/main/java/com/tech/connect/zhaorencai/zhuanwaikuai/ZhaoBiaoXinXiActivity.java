/*
 * Shows one tender item passed in the Intent extra "alldatas" and offers chat, follow, taking the
 * order, and downloading the attached files. onCreate binds views and listeners in initView and
 * then fills the views in loadData. The listeners read mItemZWKiHome only when clicked, so they
 * rely on loadData having set it. Each action sends one request and toasts the server message,
 * while file downloads report back through mHandler.
 */
package com.tech.connect.zhaorencai.zhuanwaikuai;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.AndroidUtil;
import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.HttpUtils;
import com.tech.connect.api.ImageApi;
import com.tech.connect.api.ZhuanWaiKuaiHttp;
import com.tech.connect.model.ItemZWKiHome;
import com.tech.connect.util.ChatUtil;
import com.tech.connect.util.FileUtils;

import java.util.ArrayList;
import java.util.Map;

//外快招标信息
public class ZhaoBiaoXinXiActivity extends BaseActivity {
    private ImageView ivHead;
    private TextView tvName, tvJob;
    private LinearLayout llUser;
    private TextView tvPublishSatrtDate, tvPublishEndDate, tvTitle, tvCompany, tvAddress, tvContent, tvPublishName, tvPublishPhone, tvPublishMoney;
    private View rlFile, tvMore;
    /**
     * Set only from the intent in loadData, and read by every click handler at click time.
     */
    private ItemZWKiHome mItemZWKiHome;
    private Button btnQiangdan;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhaobiaoxinxi);
        getHeadBar().setTitle("任务信息");
        initView();
        loadData();
    }

    private void initView() {
        ivHead = (ImageView) findViewById(R.id.ivHead);
        tvName = (TextView) findViewById(R.id.tvName);
        tvJob = (TextView) findViewById(R.id.tvJob);
        llUser = (LinearLayout) findViewById(R.id.llUser);

        tvPublishSatrtDate = (TextView) findViewById(R.id.tvPublishSatrtDate);
        tvPublishEndDate = (TextView) findViewById(R.id.tvPublishEndDate);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvCompany = (TextView) findViewById(R.id.tvCompany);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvContent = (TextView) findViewById(R.id.tvContent);

        tvMore = findViewById(R.id.tvMore);
        rlFile = findViewById(R.id.rlFile);
        tvPublishName = (TextView) findViewById(R.id.tvPublishName);
        tvPublishPhone = (TextView) findViewById(R.id.tvPublishPhone);
        tvPublishMoney = (TextView) findViewById(R.id.tvPublishMoney);
        btnQiangdan = (Button) findViewById(R.id.btnQiangdan);
        findViewById(R.id.btChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a chat with the item's publisher.
                ChatUtil.chat(activity,mItemZWKiHome.user);
            }
        });
        findViewById(R.id.btFollow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                follow(mItemZWKiHome);
            }
        });
        btnQiangdan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qiangDan(mItemZWKiHome);
            }
        });
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expands the description that loadData collapsed to a single ellipsized line.
                tvContent.setSingleLine(false);
            }
        });
        llUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatUtil.toUsesrMessage(activity, mItemZWKiHome.user);

            }
        });
        rlFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ImageApi turns tenderImages into a URL list. Each URL is downloaded with its
                // index i, and every result arrives at mHandler.
                ArrayList<String> list = ImageApi.getImages(mItemZWKiHome.tenderImages);
                for (int i = 0; i < list.size(); i++) {
                    String url = list.get(i);
                    FileUtils.downLoaderFile(activity, mHandler, url, i);
                }
            }
        });
    }

    private void loadData() {
        mItemZWKiHome = (ItemZWKiHome) getIntent().getSerializableExtra("alldatas");
        // Without the extra the views keep their layout defaults.
        if (mItemZWKiHome == null) return;
        // Avatar, name and job are filled only when the item has a publisher user.
        if (mItemZWKiHome.user != null) {
            ImageLoader.getInstance().loadHead(activity, mItemZWKiHome.user.headImage, ivHead);
            ivHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatUtil.toUsesrMessage(activity, mItemZWKiHome.user);
                }
            });
            tvName.setText(mItemZWKiHome.user.getNickName());
            if (mItemZWKiHome.user.occupationCategoryName != null) {
                tvJob.setText(mItemZWKiHome.user.occupationCategoryName.name);
                tvJob.setVisibility(View.VISIBLE);
            } else {
                tvJob.setVisibility(View.GONE);
            }
        }
        tvTitle.setText(mItemZWKiHome.title);
        tvCompany.setText(mItemZWKiHome.company);
        tvAddress.setText(mItemZWKiHome.tenderAddress);
        tvContent.setText(mItemZWKiHome.content);
        // The description starts as one line ending in an ellipsis until tvMore is tapped.
        tvContent.setSingleLine();
        tvContent.setEllipsize(TextUtils.TruncateAt.END);
        // The amount is shown with a yuan suffix, so 500 displays as "500元".
        tvPublishMoney.setText(mItemZWKiHome.amount + "元");
        tvPublishName.setText(mItemZWKiHome.contactName);
        tvPublishPhone.setText(mItemZWKiHome.contactMobile);
        tvPublishSatrtDate.setText(mItemZWKiHome.tenderStartDate);
        tvPublishEndDate.setText(mItemZWKiHome.tenderEndDate);
    }

    private void qiangDan(ItemZWKiHome model) {
        Map<String, Object> map = ZhuanWaiKuaiHttp.getMap();
        // Sends the item id as tenderId. Success and failure both just toast the server message.
        map.put("tenderId", model.id);
        ZhuanWaiKuaiHttp.zwkRecordCreate(map, new BaseEntityOb<Object>() {
            @Override
            public void onDataDeal(boolean success, Object data, String msg) {
                showToast(msg);
            }
        });
    }

    private void follow(ItemZWKiHome model) {
        Map<String, Object> map = HttpUtils.getMap();
        map.put("type", 10);
        // typeId carries the item id; type selects what kind of target is being followed.
        map.put("typeId", model.id);
        HttpUtils.follow(map, new BaseEntityOb<Object>() {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog shown here is hidden in onDataDeal on any outcome.
                showDialog();
            }

            @Override
            public void onDataDeal(boolean success, Object data, String msg) {
                hideDialog();
                showToast(msg);
            }
        });

    }

    // Reports the result of a file download started from rlFile
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg2 of 200 counts as success, and the toast names the image directory from
            // AndroidUtil. Any exception while building that message is printed and the toast is
            // skipped.
            if (msg.arg2 == 200) {
                try {
                    showToast("下载成功，请去" + AndroidUtil.getImageFileDir(activity).getPath() + "查看");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                showToast("下载失败");
            }
            // The dialog is hidden after every download message, whether it succeeded or failed.
            hideDialog();
        }
    };
}
