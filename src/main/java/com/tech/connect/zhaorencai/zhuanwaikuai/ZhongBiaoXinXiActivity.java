/*
 * Shows the details of one winning bid and the tender item it belongs to, both taken from the
 * launching intent. onCreate inflates the layout and titles the head bar, initView looks up every
 * text view, and loadData then fills them, so the lookups have to come first. The extras are the
 * ones ZhongBiaoRenFragment puts: datas holds the bid and alldatas holds the item.
 */
package com.tech.connect.zhaorencai.zhuanwaikuai;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;
import com.tech.connect.model.ItemZWKiHome;

public class ZhongBiaoXinXiActivity extends BaseActivity {
    /**
     * Receive fields describe the bid's user, amount and score; publish fields describe the item's
     * contact and amount.
     */
    private TextView tvTitle, tvCompany, tvAddress, tvContent, tvMore, tvReceiveName, tvReceiveMoney, tvReceivePhone, tvReceiveScore, tvPublishScore, tvPublishName, tvPublishPhone, tvPublishMoney;
    private ItemZWKiHome.TenderRecordsBean mTenderRecordsBean;
    private ItemZWKiHome mItemZWKiHome;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhongbiaoxinxi);
        getHeadBar().setTitle("中标信息");

        initView();
        loadData();
    }

    private void initView() {
        tvTitle = findViewById(R.id.tvTitle);
        tvCompany = findViewById(R.id.tvCompany);
        tvAddress = findViewById(R.id.tvAddress);
        tvContent = findViewById(R.id.tvContent);
        tvMore = findViewById(R.id.tvMore);
        tvReceiveName = findViewById(R.id.tvReceiveName);
        tvReceiveMoney = findViewById(R.id.tvReceiveMoney);
        tvReceivePhone = findViewById(R.id.tvReceivePhone);
        tvReceiveScore = findViewById(R.id.tvReceiveScore);
        tvPublishScore = findViewById(R.id.tvPublishScore);
        tvPublishName = findViewById(R.id.tvPublishName);
        tvPublishPhone = findViewById(R.id.tvPublishPhone);
        tvPublishMoney = findViewById(R.id.tvPublishMoney);
    }

    private void loadData() {
        // Reads only the intent extras; nothing is fetched over the network despite the method
        // name.
        mTenderRecordsBean = (ItemZWKiHome.TenderRecordsBean) getIntent().getSerializableExtra("datas");
        mItemZWKiHome = (ItemZWKiHome) getIntent().getSerializableExtra("alldatas");
        tvTitle.setText(mItemZWKiHome.title);
        tvCompany.setText(mItemZWKiHome.company);
        tvAddress.setText(mItemZWKiHome.tenderAddress);
        tvContent.setText(mItemZWKiHome.content);

        tvReceiveName.setText(mTenderRecordsBean.user.getNickName());
        tvReceivePhone.setText(mTenderRecordsBean.user.mobile);
        // The bid's own amount is shown when isNotEmpty passes, otherwise the item's amount; an
        // empty bid amount on an item whose amount is 500 shows 500 followed by the unit.
        tvReceiveMoney.setText((isNotEmpty(mTenderRecordsBean.amount)?mTenderRecordsBean.amount:mItemZWKiHome.amount) + "元");
        // Concatenating onto a string makes the score text, so the CharSequence overload of
        // setText runs rather than setText(int), which TextView treats as a string resource id.
        tvReceiveScore.setText("" + mTenderRecordsBean.score);

        // The publish side shows the same bid score as the receive side.
        tvPublishScore.setText("" + mTenderRecordsBean.score);
        tvPublishName.setText(mItemZWKiHome.contactName);
        tvPublishPhone.setText(mItemZWKiHome.contactMobile);
        tvPublishMoney.setText(mItemZWKiHome.amount + "元");
    }
}
