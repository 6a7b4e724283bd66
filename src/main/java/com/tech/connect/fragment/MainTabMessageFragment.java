/*
 * Shows the chat conversation list, built on ConversationListFragment, with two extra controls. A
 * back button appears only when the fragment's URI carries a custom_param query parameter. A
 * corner button opens a three-item menu that starts friend selection, group creation or friend
 * adding. isShowBackBtn is set in initFragment but read in initUI, so it only takes effect if
 * initFragment has run before the view is created.
 */
package com.tech.connect.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.ralviria.common.dialog.ItemsDialog;
import com.tech.connect.R;
import com.tech.connect.activity.AddFriendActivity;
import com.tech.connect.activity.BaseActivity;
import com.tech.connect.im.activity.SelectFriendsActivity;
import com.tech.connect.zhaorencai.CreateTeamActivity;

import io.rong.imkit.fragment.ConversationListFragment;

public class MainTabMessageFragment extends ConversationListFragment {
    
    View btnCommit;
    View btnBack;
    boolean isShowBackBtn;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
    }

    private void initUI(View view) {
        btnCommit = view.findViewById(R.id.iv_message_fragment_commit);
        btnBack = view.findViewById(R.id.ivBack);
        if (isShowBackBtn && btnBack != null){
            btnBack.setVisibility(View.VISIBLE);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }
        this.btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainTabMessageFragment.this.handleRightClick(v);
            }
        });
    }

    @Override
    protected void initFragment(Uri uri) {
        super.initFragment(uri);
        // Only presence counts: any value, even an empty one, turns the back button on.
        isShowBackBtn = uri.getQueryParameter("custom_param") != null;
    }

    /**
     * Index -1 means nothing was chosen; 0 starts SelectFriendsActivity with request code 100, 1
     * CreateTeamActivity with 997, 2 AddFriendActivity with 996, and each needs the host activity
     * to be a BaseActivity for the cast.
     */
    public void handleRightClick(View view) {
        new ItemsDialog<String>(getActivity(), new String[]{"发起聊天", "创建群组", "添加好友"}, new ItemsDialog.ItemChooseListener() {
            @Override
            public void choose(ItemsDialog dialog, int index) {
                dialog.dismiss();
                if (index != -1) {
                    if (index == 0){
                        Intent intent = new Intent(getContext(), SelectFriendsActivity.class);
                        ((BaseActivity)getActivity()).jump2Activity(intent , 100);
                    }
                    else if (index == 1){
                        ((BaseActivity)getActivity()).jump2Activity(CreateTeamActivity.class , 997);
                    }
                    else if (index == 2){
                        ((BaseActivity)getActivity()).jump2Activity(AddFriendActivity.class , 996);
                    }
                }
            }
        }).show();
    }
}
