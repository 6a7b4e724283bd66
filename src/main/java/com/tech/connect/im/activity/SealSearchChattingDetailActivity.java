package com.tech.connect.im.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.common.image.ImageLoader;
import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;
import com.tech.connect.im.utils.SealSearchConversationResult;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

/**
 * The chat-history results for one conversation ("searchConversationResult"): its portrait and
 * title, and how many of the messages passed in "filterMessages" match "filterString". Tapping the
 * conversation opens the chat.
 */
public class SealSearchChattingDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("聊天记录");
        setContentView(R.layout.activity_search_chatting_detail);
        final SealSearchConversationResult result = getIntent().getParcelableExtra("searchConversationResult");
        ArrayList<Parcelable> messages = getIntent().getParcelableArrayListExtra("filterMessages");

        ImageLoader.getInstance().loadHead(activity, result.getPortraitUri(), (ImageView) findViewById(R.id.ivPortrait));
        ((TextView) findViewById(R.id.tvTitle)).setText(result.getTitle());
        ((TextView) findViewById(R.id.tvResult)).setText(messages == null || messages.isEmpty()
                ? "没有搜索到相关的聊天记录"
                : messages.size() + "条与\"" + getIntent().getStringExtra("filterString") + "\"相关的聊天记录");
        findViewById(R.id.llConversation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Conversation conversation = result.getConversation();
                // GroupDetailActivity may pass no type (it reads one only when the IM kit starts it).
                if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
                    RongIM.getInstance().startPrivateChat(activity, conversation.getTargetId(), result.getTitle());
                } else {
                    RongIM.getInstance().startGroupChat(activity, conversation.getTargetId(), result.getTitle());
                }
            }
        });
    }
}
