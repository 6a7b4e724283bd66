/*
 * Shows a browsing screen titled for swapping identities, with a share icon in the head bar and
 * two image buttons that step an index back and forward. The index is kept within 0 to totalCount
 * - 1, and a toast appears at either end instead of moving. The chat and change buttons get click
 * listeners during initView.
 */
package com.tech.connect.huanzhewan;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;
import com.tech.connect.share.ShareUtil;

public class HuanZheWanShenFenViewActivity extends BaseActivity {

    /**
     * Fixed upper bound for paging, so currentItem can go from 0 to 9.
     */
    private int totalCount = 10;
    private int currentItem = 0;
    private ImageView ivReturn;
    private ImageView ivDelete;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huanzhewan_shenfen_view);
        getIntent();

        getHeadBar().setTitle("互换身份");
        getHeadBar().setRightIcon(R.drawable.icon_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the activity reference inherited from BaseActivity as the context for the
                // share sheet.
                ShareUtil.showShare(activity);
            }
        });
        initView();
        loadData();
    }

    private void loadData() {
    }

    private void initView() {
        ShenFenView shenFenView = (ShenFenView) findViewById(R.id.shenFenView);
        ivReturn = (ImageView) findViewById(R.id.ivReturn);
        ivDelete = (ImageView) findViewById(R.id.ivDelete);
        Button btChat = (Button) findViewById(R.id.btChat);
        Button btChange = (Button) findViewById(R.id.btChange);

        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the first item a click only shows a toast, so currentItem never goes below 0.
                if (currentItem <= 0) {
                    showToast("前面没有了");
                    return;
                }

                currentItem--;
            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last valid index is totalCount - 1: with 10 items, a click at index 9 shows
                // a toast and leaves the index at 9.
                if (currentItem >= totalCount-1) {
                    showToast("没有更多了");
                    return;
                }

                currentItem++;
            }
        });

        btChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        btChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }


}
