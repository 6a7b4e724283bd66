/*
 * Offers three ways to clear chat data through Rong IM, one for each of the views v1, v2 and v3.
 * Tapping a view opens a confirm dialog whose prompt is that view's own text. On confirm, and only
 * if a RongIM instance exists, the action is picked by view id. v1 clears group and private
 * conversations, v2 clears the messages of every private and group conversation, and v3 only shows
 * the cleared toast.
 */
package com.tech.connect.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.tech.connect.R;

import io.rong.imkit.RongIM;
import io.rong.imkit.utilities.PromptPopupDialog;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class LiaoTiaoJiLuActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liao_tian_ji_lu);
        getHeadBar().setTitle("聊天记录");
        initView();
    }

    private void initView() {
        getHeadBar().setTitle("聊天记录");
        findViewById(R.id.v1).setOnClickListener(this);
        findViewById(R.id.v2).setOnClickListener(this);
        findViewById(R.id.v3).setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        // The cast assumes v1, v2 and v3 are TextViews. Their text doubles as the confirmation
        // prompt.
        String msg = ((TextView) view).getText().toString();
        PromptPopupDialog.newInstance(activity,
                msg).setLayoutRes(R.layout.rc_dialog_popup_prompt_warning)
                .setPromptButtonClickedListener(new PromptPopupDialog.OnPromptButtonClickedListener() {
                    @Override
                    public void onPositiveButtonClicked() {
                        if (RongIM.getInstance() != null) {
                            // view is final so the dialog callback can still read its id after
                            // onClick has returned.
                            switch (view.getId()) {
                                case R.id.v1:
                                    clearMessageList();//清空消息列表
                                    break;
                                case R.id.v2:
                                    clearMessageHistory();
                                    break;
                                case R.id.v3:
                                    clearApp();
                                    break;
                            }
                        }
                    }
                }).show();
    }


    /**
     * Clears group and private conversations; an error is logged and shown as a failure toast.
     */
    private void clearMessageList() {
        RongIM.getInstance().clearConversations(new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                showToast("已清空");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.d("chatlog", " error " + errorCode);
                showToast(getString(R.string.clear_failure));
            }
        }, Conversation.ConversationType.GROUP, Conversation.ConversationType.PRIVATE);
    }

    private void clearMessageHistory() {
        // Each clearMessages call is issued without waiting for its result. The success toast
        // follows the loop even when the list was empty.
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (conversations != null && !conversations.isEmpty()) {
                    for (Conversation conversation : conversations) {
                        RongIM.getInstance().clearMessages(conversation.getConversationType(), conversation.getTargetId());
                    }
                }
                showToast("已清空");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // Unlike clearMessageList, a failure here is only logged and no toast is shown.
                Log.d("chatlog", " error " + errorCode);
            }
        }, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP);

    }

    private void clearApp() {
        showToast("已清空");
    }

}
