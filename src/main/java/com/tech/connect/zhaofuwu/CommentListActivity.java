/*
 * Shows a list of comments handed in through the intent, and lets the author of a comment that has
 * no reply yet add one. onCreate pulls the list from the "datas" extra, then builds the
 * RecyclerView and its adapter around that same list object. Each row shows the commenter's
 * avatar, name, text, date and first reply. Tapping an eligible row opens a one-item menu and then
 * a comment dialog. A successful reply request appends the returned reply to that comment and
 * refreshes the rows in place.
 */
package com.tech.connect.zhaofuwu;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.ralviria.common.dialog.ItemsDialog;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.AndroidUtil;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.DateUtil;
import com.ralviria.common.view.HLineDivider;
import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.HttpUtils;
import com.tech.connect.dialog.CommentDialog;
import com.tech.connect.model.ItemComment;
import com.tech.connect.util.ChatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommentListActivity extends BaseActivity {

    /**
     * loadData replaces this list with the one from the intent. The adapter and reComment work on
     * whichever list object is passed to them, so this field must hold the final list before
     * initView runs.
     */
    private List<ItemComment> allList = new ArrayList<ItemComment>();
    private RecyclerView recycler;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getHeadBar().setTitle("评论");

        setContentView(R.layout.activity_comment_list);

        // Must come before initView, because initAdapter hands the current allList reference to
        // the adapter. Loading afterwards would leave the adapter bound to the empty initial list.
        loadData();

        initView();
    }

    /**
     * Created once by initAdapter; later calls reuse it and only notify it of changes.
     */
    private BaseAdapter<ItemComment, BaseHolder> adapter;

    private void initView() {
        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recycler.addItemDecoration(new HLineDivider());

        initAdapter(allList);
    }

    private void initAdapter(final List<ItemComment> allList) {
        // This guard lets initAdapter double as a refresh. The first call creates the adapter,
        // attaches it to the recycler and adds the item click listener. Later calls, such as the
        // one from reComment, only reach notifyDataSetChanged.
        if (adapter == null) {
            adapter = new BaseAdapter<ItemComment, BaseHolder>(R.layout.item_layout_message, allList) {

                @Override
                protected void convert(BaseHolder holder, int position) {
                    final ItemComment item = allList.get(position);
                    ImageView ivAvatar = (ImageView) holder.getView(R.id.ivMessageAvatar);
                    TextView tvUser = (TextView) holder.getView(R.id.tvUser);
                    TextView tvMessage = (TextView) holder.getView(R.id.tvMessage);
                    TextView tvReMessage = (TextView) holder.getView(R.id.tvReMessage);
                    TextView tvTime = (TextView) holder.getView(R.id.tvTime);

                    ImageLoader.getInstance().loadHead(activity, item.user.headImage, ivAvatar, new RequestOptions().centerCrop());
                    tvUser.setText(item.user.getNickName());
                    tvMessage.setText(item.content);
                    tvTime.setText(DateUtil.formatYMDH2YMD(item.createTime));

                    // Only the first reply is shown, with the reply prefix. Rows without replies
                    // hide the view, so a recycled holder does not keep an earlier row's reply.
                    if (item.replyList != null && !item.replyList.isEmpty()) {
                        tvReMessage.setText("回复：" + item.replyList.get(0).content);
                        tvReMessage.setVisibility(View.VISIBLE);
                    } else {
                        tvReMessage.setVisibility(View.GONE);
                    }

                    ivAvatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ChatUtil.toUsesrMessage(activity, item.user);
                        }
                    });
                }
            };

            recycler.setAdapter(adapter);

            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, final int position) {
                    ItemComment comment = allList.get(position);
                    // The reply menu is offered only when the comment's user id matches the
                    // logged-in user and the comment has no reply yet. Once reComment adds a reply
                    // this check fails, so each comment gets at most one reply from this screen.
                    if (comment.user.id == CurrentInfo.getUserInfo().id
                            && (comment.replyList == null || comment.replyList.isEmpty())) {
                        new ItemsDialog<>(activity, new String[]{"回复评论"}, new ItemsDialog.ItemChooseListener() {
                            @Override
                            public void choose(ItemsDialog dialog, int index) {
                                dialog.dismiss();

                                new CommentDialog(activity, new CommentDialog.SubmitListener() {

                                    @Override
                                    public void close(CommentDialog dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void submit(CommentDialog dialog, String comment, float score) {
                                        // Empty input keeps the dialog open and shows a toast. The
                                        // score argument is not used here.
                                        if (isEmpty(comment)) {
                                            showToast("请输入内容");
                                            return;
                                        }
                                        dialog.dismiss();
                                        reComment(position, allList, comment);
                                        AndroidUtil.hideInputMethod(activity);
                                    }
                                }, false).show();
                            }
                        }).show();
                    }
                }
            });
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends the reply for the comment at position, keyed by that comment's id. On success the
     * returned ItemComment is stored as a reply of that comment, and its replyList is created
     * first if it was null. For example, a comment whose replyList was null gets a one-element
     * list, so convert shows that reply and the item click no longer offers a reply. On failure
     * nothing changes and no message is shown.
     */
    private void reComment(final int position, final List<ItemComment> allList, String comment) {
        Map<String, Object> map = HttpUtils.getMap();
        map.put("commentId", allList.get(position).id);
        map.put("content", comment);

        HttpUtils.replayComment(map, new BaseEntityOb<ItemComment>() {

            @Override
            public void onDataDeal(boolean success, ItemComment item, String msg) {
                if (!success) {
                    return;
                }
                if (allList.get(position).replyList == null) {
                    allList.get(position).replyList = new ArrayList<>();
                }
                allList.get(position).replyList.add(item);
                initAdapter(allList);
            }
        });
    }

    private void loadData() {
        // Unchecked cast of the serializable "datas" extra, so the caller must put a List of
        // ItemComment there.
        allList = (List<ItemComment>) getIntent().getSerializableExtra("datas");
    }
}
