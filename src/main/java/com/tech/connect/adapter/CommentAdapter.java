/*
 * Wraps a RecyclerView and a comment list supplied by the caller, and builds the list adapter
 * lazily. The first initCommentAdapter call creates the adapter over that same list and attaches
 * it to the RecyclerView. Every call, including the first, then calls notifyDataSetChanged, so
 * callers change the list they passed in and call initCommentAdapter again to refresh it.
 */
package com.tech.connect.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralviria.common.activity.CommonBaseActivity;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.DateUtil;
import com.ralviria.common.view.CircleImageView;
import com.tech.connect.R;
import com.tech.connect.model.ItemComment;
import com.tech.connect.util.ChatUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter {
    private CommonBaseActivity mActivity;
    private BaseAdapter<ItemComment, BaseHolder> mCommentAdapter;
    private RecyclerView mRecyclerView;
    private List<ItemComment> itemComments = new ArrayList<>();

    public CommentAdapter(CommonBaseActivity mActivity, RecyclerView mRecyclerView,
                          List<ItemComment> itemComments) {
        this.mActivity = mActivity;
        this.mRecyclerView = mRecyclerView;
        this.itemComments = itemComments;
    }

    public BaseAdapter<ItemComment, BaseHolder> initCommentAdapter() {
        if (mCommentAdapter == null) {
            // convert reads from itemComments, the same list handed to BaseAdapter, so row
            // positions and data stay in step.
            mCommentAdapter = new BaseAdapter<ItemComment, BaseHolder>(R.layout.item_layout_comment, itemComments) {
                @Override
                protected void convert(BaseHolder holder, int position) {
                    final ItemComment itemComment = itemComments.get(position);

                    final CircleImageView ivHead = (CircleImageView) holder.getView(R.id.ivHead);
                    final TextView tvName = (TextView) holder.getView(R.id.tvName);
                    final TextView tvContent = (TextView) holder.getView(R.id.tvContent);
                    final TextView tvReContent = (TextView) holder.getView(R.id.tvReContent);
                    final TextView tvCreateTime = (TextView) holder.getView(R.id.tvCreateTime);

                    // A comment without a user clears the avatar and name so a recycled row does
                    // not keep the previous user's.
                    if (itemComment.user != null) {
                        ImageLoader.getInstance().loadHead(mActivity, itemComment.user.headImage, ivHead);
                        tvName.setText(itemComment.user.getNickName());
                    } else {
                        ivHead.setImageDrawable(null);
                        tvName.setText("");
                    }

                    // Only the first reply is shown, after the reply label; with no replies the
                    // reply line is hidden.
                    if (itemComment.replyList != null && !itemComment.replyList.isEmpty()) {
                        tvReContent.setText("回复：" + itemComment.replyList.get(0).content);
                        tvReContent.setVisibility(View.VISIBLE);
                    } else {
                        tvReContent.setVisibility(View.GONE);
                    }

                    tvContent.setText(itemComment.content);
                    tvCreateTime.setText(DateUtil.formatYMDH2YMD(itemComment.createTime));

                    // Tapping the avatar opens a chat with the comment's user; nothing happens
                    // when user is null.
                    ivHead.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemComment.user != null) {
                                ChatUtil.toUsesrMessage(mActivity, itemComment.user);
                            }
                        }
                    });
                }
            };
            mRecyclerView.setAdapter(mCommentAdapter);
        }
        mCommentAdapter.notifyDataSetChanged();
        return mCommentAdapter;
    }
}
