/*
 * Shows one resume at a time from a list of users passed in the "dataList" extra, starting at the
 * clamped "index" extra. For the current entry it fetches resume details by resumeId, then renders
 * them in JianLiView with a loading dialog. The back and forward icons move currentItem within
 * 0..totalCount-1 and fetch again. Chat uses the current mUserInfo, and follow targets the first
 * resume of the current entry.
 */
package com.tech.connect.zhaorencai;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.HttpUtils;
import com.tech.connect.api.JianLiHttp;
import com.tech.connect.api.UserInfo;
import com.tech.connect.model.CallBack;
import com.tech.connect.model.ItemJianLi;
import com.tech.connect.share.ShareUtil;
import com.tech.connect.util.ChatUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * 招人才 -- 简历
 * */
public class RenCaiViewActivity extends BaseActivity {

    /**
     * The default of 10 is replaced by the list size in onCreate before any navigation can read
     * it.
     */
    private int totalCount = 10;

    private int currentItem = 0; //显示哪个

    private List<UserInfo> allList = new ArrayList<>();

    private ImageView ivReturn,ivDelete;
    private JianLiView mJianLiView;

    /**
     * Holds the most recently fetched resume, or the first resume taken by the follow button.
     */
    private ItemJianLi mItemJianLi;
    /**
     * Starts as the list entry, but updateView replaces it with the user attached to the fetched
     * resume.
     */
    private UserInfo mUserInfo;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jianli_view);
        Intent intent = getIntent();
        Serializable serializable = intent.getSerializableExtra("dataList");
        // Only an ArrayList is accepted, and its elements are cast to UserInfo without a check.
        if(serializable != null && serializable instanceof ArrayList){
            allList.addAll((List<UserInfo>) serializable);
        }

        // An empty list closes the screen and returns before any view is bound.
        if(allList.isEmpty()){
            showToast("暂无服务数据");
            destroyActivity();
            return;
        }

        int index = intent.getIntExtra("index",0);
        // An out-of-range index falls back to the first entry; for example, index 5 with 3 entries
        // shows entry 0.
        if(index < 0 || index >= allList.size()){
            index = 0;
        }
        this.currentItem = index;
        this.totalCount = allList.size();

        try {
            mUserInfo = allList.get(currentItem);
        }catch (Exception e){
            e.printStackTrace();
        }


        getHeadBar().setTitle("合作信息");
        getHeadBar().setRightIcon(R.drawable.icon_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.showShare(activity);
            }
        });

        initView();

        // loadData comes after initView because its callback renders into mJianLiView.
        loadData();
    }


    private void initView(){
        mJianLiView = (JianLiView) findViewById(R.id.jianLiView);

        ivReturn = (ImageView) findViewById(R.id.ivReturn);
        ivDelete = (ImageView) findViewById(R.id.ivDelete);


        Button btChat = (Button) findViewById(R.id.btChat);
        Button btFollow = (Button) findViewById(R.id.btFollow);

        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentItem <= 0){
                    showToast("前面没有了");
                    return;
                }
                --currentItem;
                mUserInfo = allList.get(currentItem);
                loadData();
            }
        });
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, with 3 entries, pressing forward at index 2 only shows the toast.
                if(currentItem >= (totalCount - 1)){
                    showToast("没有更多了");
                    return;
                }
                ++currentItem;
                mUserInfo = allList.get(currentItem);
                loadData();
            }
        });


        btChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatUtil.chat(activity,mUserInfo);
            }
        });

        btFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If the entry has no resume list or it is empty, the lookup throws and is
                    // caught, mItemJianLi keeps its previous value, and follow returns early only
                    // if that value is null.
                    mItemJianLi = allList.get(currentItem).resumeList.get(0);
                    mUserInfo = allList.get(currentItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                follow(mItemJianLi);
            }
        });

    }

    private void updateView(){
        try {
            mUserInfo = allList.get(currentItem);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Nothing is rendered until a resume fetch has succeeded.
        if(mItemJianLi == null){
            return;
        }

        // From here on, rendering and chat use the resume's own user rather than the list entry.
        mUserInfo = mItemJianLi.user;


        showLog(mItemJianLi);
        mJianLiView.update(mItemJianLi, mUserInfo, new CallBack() {
            @Override
            public void onStart() {
                showDialog();
            }

            @Override
            public void onFinish() {
                hideDialog();
            }
        });


    }


    //关注简历
    private void follow(ItemJianLi itemModel){
        if(itemModel == null){
            return;
        }

        Map<String,Object> params = HttpUtils.getMap();
        // The resume to follow is identified by typeId together with type code 50.
        params.put("type",50);
        params.put("typeId",itemModel.id); //id

        HttpUtils.follow(params, new BaseEntityOb<Object>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onDataDeal(boolean success, Object data, String msg) {
                // The dialog is hidden and the server message is toasted whatever the result.
                hideDialog();
                showToast(msg);
            }
        });
    }

    //前端显示
    private void loadData(){
        // No request is sent without a current user.
        if(mUserInfo == null){
            return;
        }
        Map<String,Object> params = JianLiHttp.getMap();
        params.put("id",mUserInfo.resumeId); //id

        JianLiHttp.info(params, new BaseEntityOb<ItemJianLi>() {
            @Override
            public void onDataDeal(boolean success, ItemJianLi data, String msg) {
                // A failure or null data leaves the previous resume on screen with no message.
                if(success){
                    if(data != null){
                        mItemJianLi = data;
                        updateView();
                    }
                }
            }
        });


    }

}
