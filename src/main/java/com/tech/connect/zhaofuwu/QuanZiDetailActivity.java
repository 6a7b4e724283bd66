/*
 * Shows the detail page of one circle post and lets the viewer comment on it, delete it, uncollect
 * it or open its poster's order list. The post and the `inType` mode come from intent extras in
 * `loadData`. `initView` draws the page from `mItemQuznZi`. `loadNetData` then fetches a server
 * copy and redraws. After a comment succeeds, the post is updated locally and redrawn. After a
 * reply succeeds, the whole post is reloaded. `inType` picks the HTTP helper for info and delete,
 * and the numeric type codes for uncollect and comment.
 */
package com.tech.connect.zhaofuwu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.ItemsDialog;
import com.ralviria.common.dialog.NoticeDialog;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.image.ImageOptions;
import com.ralviria.common.image.ImageShowActivity;
import com.ralviria.common.image.transformations.RoundedCornersTransformation;
import com.ralviria.common.utils.AndroidUtil;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.DateUtil;
import com.ralviria.common.view.GridOffsetsItemDecoration;
import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;
import com.tech.connect.activity.EditTextActivity;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.HttpUtils;
import com.tech.connect.api.ImageApi;
import com.tech.connect.api.PengYouQuznHttp;
import com.tech.connect.api.QuznZiHttp;
import com.tech.connect.api.UserInfo;
import com.tech.connect.dialog.CommentDialog;
import com.tech.connect.model.ItemComment;
import com.tech.connect.model.ItemQuznZi;
import com.tech.connect.util.ChatUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The fields below are shared by every click and network callback, so each redraw and each request
 * reads whatever post was stored last.
 */
public class QuanZiDetailActivity extends BaseActivity
{
    /**
     * Pixel height of each thumbnail cell (80dp converted in `initView`). Every image row is
     * forced to this height.
     */
    private int height;
    /**
     * The post being shown. It is replaced by each successful `info` response and after a local
     * comment, and `initView` rebuilds the page from it.
     */
    private ItemQuznZi mItemQuznZi;
    /**
     * A value of 1 selects `PengYouQuznHttp` and type codes 40/60. Any other value, including the
     * default 0 when the extra is absent, selects `QuznZiHttp` and codes 20/50.
     */
    private int inType;
    /**
     * Recomputed on every `initView` pass. It controls both the delete button's visibility and
     * whether comment rows accept taps for replying.
     */
    private boolean isSelf;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("详情");
        setContentView(R.layout.activity_quanzi_detail);
        // `loadData` must run first, because `initView` and `loadNetData` both dereference
        // `mItemQuznZi` and read `inType`.
        loadData();
        initView();
        // The intent copy is drawn immediately. If the fetch succeeds, the page is drawn a second
        // time with server data.
        loadNetData();
    }

    /**
     * Rebuilds every binding from `mItemQuznZi` and runs again after each refresh. Listeners are
     * therefore replaced rather than stacked, and layout managers and decorations are added only
     * when missing.
     */
    private void initView()
    {
        height = AndroidUtil.dip2px(80);
        ImageView ivHead = findViewById(R.id.ivHead);
        TextView tvName = findViewById(R.id.tvName);
        TextView tvCity = findViewById(R.id.tvCity);
        TextView tvContent = findViewById(R.id.tvContent);
        RecyclerView recyclerImage = findViewById(R.id.recyclerImage);
        TextView tvDate = findViewById(R.id.tvDate);
        final TextView tvDelete = findViewById(R.id.tvDelete);
        final TextView tvCollect = findViewById(R.id.tvCollect);
        TextView tvYuedan = findViewById(R.id.tvYuedan);
        LinearLayout llDetail = findViewById(R.id.llDetail);
        // The button is hidden only when the poster's `isFriend` equals 1. A missing `obj` or
        // `user` leaves it visible.
        if (mItemQuznZi != null && mItemQuznZi.obj != null && mItemQuznZi.obj.user != null &&
                mItemQuznZi.obj.user.isFriend == 1)
        {
            tvYuedan.setVisibility(View.GONE);
        }
        else
        {
            tvYuedan.setVisibility(View.VISIBLE);
        }

        // Compares the poster id with the logged-in user's id. For example, `userId` 7 with
        // current id 7 shows delete and sets `isSelf`.
        if (mItemQuznZi.userId == CurrentInfo.getUserInfo().id)
        {
            tvDelete.setVisibility(View.VISIBLE);
            isSelf = true;
        }
        else
        {
            tvDelete.setVisibility(View.GONE);
            isSelf = false;
        }

        llDetail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog has a single entry, so position 0 is the only choice that opens the
                // editor.
                new ItemsDialog<String>(activity, new String[]{"评论"}, new ItemsDialog.ItemChooseListener()
                {
                    @Override
                    public void choose(ItemsDialog dlg, int position)
                    {
                        dlg.dismiss();
                        if (position == 0)
                        {
                            Intent intent = new Intent(activity, EditTextActivity.class);
                            // The post travels as "extra" so it comes back in the result. Request
                            // code 995 is the one `onActivityResult` checks.
                            intent.putExtra("extra", mItemQuznZi);
                            jump2Activity(intent, 995);
                        }
                    }
                }).show();
            }
        });


        tvDelete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NoticeDialog dialog = new NoticeDialog(activity);
                dialog.setMsg("确认删除？");
                dialog.setOnClickListener(new NoticeDialog.ClickListener()
                {
                    @Override
                    public void enter(BaseDialog dlg)
                    {
                        dlg.dismiss();
                        // Only the post id is sent. The endpoint depends on `inType`.
                        Map<String, Object> map = PengYouQuznHttp.getMap();
                        map.put("id", mItemQuznZi.id);
                        if (inType == 1)
                        {
                            PengYouQuznHttp.delete(map, new BaseEntityOb<Object>()
                            {
                                @Override
                                public void onDataDeal(boolean isSuccess, Object o, String msg)
                                {
                                    if (isSuccess)
                                    {
                                        // `RESULT_OK` tells the caller the post is gone before
                                        // this screen closes. The server message is shown as a
                                        // toast whether the call succeeds or fails.
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                    showToast(msg);
                                }
                            });
                        }
                        else
                        {
                            QuznZiHttp.delete(map, new BaseEntityOb<Object>()
                            {
                                @Override
                                public void onDataDeal(boolean isSuccess, Object o, String msg)
                                {
                                    if (isSuccess)
                                    {
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                    showToast(msg);
                                }
                            });
                        }
                    }
                });
                dialog.show();
            }
        });

        tvCollect.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The tap sends an uncollect request keyed by the post id. Only a toast follows,
                // and `tvCollect` itself is not changed.
                Map<String, Object> map = HttpUtils.getMap();
                map.put("typeId", mItemQuznZi.id);
                if (inType == 1)
                {
                    // `inType` 1 sends type 40; every other mode sends 20.
                    map.put("type", 40);
                }
                else
                {
                    map.put("type", 20);
                }
                HttpUtils.uncollect(map, new BaseEntityOb<Object>()
                {
                    @Override
                    public void onDataDeal(boolean isSuccess, Object o, String msg)
                    {
                        showToast(msg);
                    }
                });
            }
        });

        tvYuedan.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Without poster data there is no user to pass, so the tap does nothing.
                if (mItemQuznZi.obj == null || mItemQuznZi.obj.user == null)
                {
                    return;
                }
                Intent intent = new Intent(activity, QuanZiYueDanListActivity.class);
                intent.putExtra("user", mItemQuznZi.obj.user);
                jump2Activity(intent);
            }
        });


        RecyclerView recyclerComment = findViewById(R.id.recyclerComment);


        // Empty defaults let a post without user data still render: the name falls back to "未知",
        // and the avatar and city load from empty values. The avatar tap is attached only when a
        // user exists.
        String headImage = "";
        String nickName = "";
        String city = "";
        if (mItemQuznZi.obj != null && mItemQuznZi.obj.user != null)
        {
            headImage = mItemQuznZi.obj.user.headImage;
            nickName = mItemQuznZi.obj.user.getNickName();
            city = mItemQuznZi.obj.user.cityName;

            ivHead.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ChatUtil.toUsesrMessage(activity, mItemQuznZi.obj.user);
                }
            });
        }
        ImageLoader.getInstance().loadHead(activity, headImage, ivHead,
                new RequestOptions().transform(new RoundedCornersTransformation(AndroidUtil.dip2px(5))));
        tvName.setText(TextUtils.isEmpty(nickName) ? "未知" : nickName);
        tvCity.setText(city);

        if (isEmpty(mItemQuznZi.content))
        {
            tvContent.setVisibility(View.GONE);
        }
        else
        {
            tvContent.setVisibility(View.VISIBLE);
        }
        tvContent.setText(mItemQuznZi.content);

        // Both lists come from the same `images` field, so a thumbnail's position also indexes its
        // full-size URL in `bigImages` for the viewer.
        final ArrayList<String> images = ImageApi.getImages_200_200(mItemQuznZi.images);
        final ArrayList<String> bigImages = ImageApi.getImages(mItemQuznZi.images);
        if (images.isEmpty())
        {
            recyclerImage.setVisibility(View.GONE);
        }
        else
        {
            recyclerImage.setAdapter(new BaseAdapter<String, BaseHolder>(R.layout.item_rect_image, images)
            {
                @Override
                protected void convert(BaseHolder holder, final int position)
                {
                    // Each cell is forced to full column width and the fixed `height`, creating
                    // layout params when the item view has none yet.
                    ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                    if (layoutParams == null)
                    {
                        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    }
                    layoutParams.height = height;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    holder.itemView.setLayoutParams(layoutParams);
                    ImageView ivImage = holder.getView(R.id.image);
                    ivImage.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            ImageShowActivity.showImages(activity, bigImages, position);
                        }
                    });
                    ImageLoader.getInstance().load(activity, images.get(position), ivImage, new ImageOptions().centerCrop());
                }
            });
            // The guard matters because `initView` re-runs. Without it, each refresh would install
            // a new grid manager.
            if (recyclerImage.getLayoutManager() == null)
            {
                recyclerImage.setLayoutManager(new GridLayoutManager(activity, 3, RecyclerView.VERTICAL, false));
            }
            GridOffsetsItemDecoration decoration = new GridOffsetsItemDecoration(1);
            decoration.setVerticalItemOffsets(AndroidUtil.dip2px(5));
            decoration.setHorizontalItemOffsets(AndroidUtil.dip2px(5));
            // The decoration is added only when none exists. Otherwise every redraw would add
            // another 5dp offset around each cell.
            if (recyclerImage.getItemDecorationCount() <= 0)
            {
                recyclerImage.addItemDecoration(decoration);
            }
            recyclerImage.setVisibility(View.VISIBLE);
        }

        // `createTime` goes through `DateUtil.getSmartDate`.
        tvDate.setText(DateUtil.getSmartDate(mItemQuznZi.createTime));

        // The comments are copied into a fresh list each pass. The adapter and the owner's
        // item-click listener both index this same list.
        final List<ItemComment> comments = new ArrayList<>();
        if (mItemQuznZi.obj != null && mItemQuznZi.obj.comments != null)
        {
            comments.addAll(mItemQuznZi.obj.comments);
        }


        if (comments.isEmpty())
        {
            recyclerComment.setVisibility(View.GONE);
        }
        else
        {
            BaseAdapter<ItemComment, BaseHolder> adapter = new BaseAdapter<ItemComment, BaseHolder>(R.layout.item_layout_quanzi_detail_comment, comments)
            {
                @Override
                protected void convert(BaseHolder holder, int position)
                {
                    final ItemComment item = comments.get(position);
                    TextView tvName = holder.getView(R.id.tvName);
                    TextView tvContent = holder.getView(R.id.tvContent);
                    TextView tvCreateTime = holder.getView(R.id.tvCreateTime);
                    ImageView ivHead = holder.getView(R.id.ivHead);
                    RecyclerView recyclerReComment = holder.getView(R.id.recyclerReComment);

                    // When a comment has no user, the name, avatar and click listener are cleared.
                    // Rows are recycled, so values left from an earlier row would otherwise show.
                    final UserInfo user = item.user;
                    if (user != null)
                    {
                        tvName.setText(user.getNickName());
                        ImageLoader.getInstance().loadHead(activity, user.headImage, ivHead, new ImageOptions().centerCrop());
                        ivHead.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                ChatUtil.toUsesrMessage(activity, user);
                            }
                        });
                    }
                    else
                    {
                        tvName.setText("");
                        ImageLoader.getInstance().loadHead(activity, "", ivHead, new ImageOptions().centerCrop());
                        ivHead.setOnClickListener(null);
                    }

                    tvCreateTime.setText(item.createTime);
                    tvContent.setText(item.content);

                    // Replies render in a nested list only when `replyList` is non-empty.
                    // Otherwise the nested view is hidden for this row.
                    if (item.replyList != null && !item.replyList.isEmpty())
                    {
                        recyclerReComment.setVisibility(View.VISIBLE);
                        recyclerReComment.setAdapter(new BaseAdapter<ItemComment, BaseHolder>(R.layout.item_layout_quanzi_detail_recomment, item.replyList)
                        {
                            @Override
                            protected void convert(BaseHolder holder, int position)
                            {
                                ItemComment comment = item.replyList.get(position);
                                ImageView ivReHead = holder.getView(R.id.ivReHead);
                                TextView tvReName = holder.getView(R.id.tvReName);
                                TextView tvReCreateTime = holder.getView(R.id.tvReCreateTime);
                                TextView tvReContent = holder.getView(R.id.tvReContent);

                                // replies are written by the post owner
                                final UserInfo user = mItemQuznZi.obj.user;
                                if (user != null)
                                {
                                    tvReName.setText(user.getNickName());
                                    ImageLoader.getInstance().loadHead(activity, user.headImage, ivReHead, new ImageOptions().centerCrop());
                                    ivReHead.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            ChatUtil.toUsesrMessage(activity, user);
                                        }
                                    });
                                }

                                tvReCreateTime.setText(comment.createTime);
                                tvReContent.setText(comment.content);
                            }
                        });
                        // The nested manager is set once per recycled row view, matching the guard
                        // used for the outer lists.
                        if (recyclerReComment.getLayoutManager() == null)
                        {
                            recyclerReComment.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
                        }
                    }
                    else
                    {
                        recyclerReComment.setVisibility(View.GONE);
                    }
                }
            };
            recyclerComment.setAdapter(adapter);
            if (recyclerComment.getLayoutManager() == null)
            {
                recyclerComment.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
            }

            recyclerComment.setVisibility(View.VISIBLE);

            // Only the poster can tap a comment. The tapped position picks the comment to reply
            // to.
            if (isSelf)
            {
                adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(View view, int position)
                    {
                        final ItemComment itemComment = comments.get(position);
                        reCommentOrder(itemComment);
                    }
                });
            }
        }
    }

    /**
     * Reads "in_type" (default 0) and the serialized post under "datas". No null check is applied
     * to the cast result here.
     */
    private void loadData()
    {
        Intent intent = getIntent();
        inType = intent.getIntExtra("in_type", 0);
        mItemQuznZi = (ItemQuznZi) intent.getSerializableExtra("datas");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 995 are handled. The returned intent carries the typed
        // text as "data" and the post echoed back as "extra".
        if (resultCode == RESULT_OK && requestCode == 995)
        {
            String comment = data.getStringExtra("data");
            Serializable serializableExtra = data.getSerializableExtra("extra");
            // The `instanceof` test also filters out a null extra, so no comment is sent without a
            // post.
            if (serializableExtra instanceof ItemQuznZi)
            {
                comment(comment, (ItemQuznZi) serializableExtra);
            }
        }
    }

    /**
     * Posts the comment. On success it bumps `commentCount` (for example 3 to 4), appends a local
     * comment row and redraws from the updated post without refetching.
     */
    private void comment(String content, final ItemQuznZi item)
    {
        Map<String, Object> map = HttpUtils.getMap();
        map.put("content", content);
        map.put("typeId", item.id);
        if (inType == 1)
        {
            // `inType` 1 sends type 60; any other mode sends 50.
            map.put("type", 60);
        }
        else
        {
            map.put("type", 50);
        }
        HttpUtils.comment(map, new BaseEntityOb<ItemComment>()
        {
            @Override
            public void onStart()
            {
                super.onStart();
                // A progress dialog opens when the request starts. `onDataDeal` hides it before
                // anything else, so it closes on failure too.
                showDialog();
            }

            @Override
            public void onDataDeal(boolean isSuccess, ItemComment item2, String msg)
            {
                hideDialog();
                showToast(msg);
                // The toast has already shown. A failure or an empty body stops here and leaves
                // the page unchanged.
                if (!isSuccess || item2 == null)
                {
                    return;
                }
                if (item.obj == null)
                {
                    // Creates `obj` when the post has none so the counter can be incremented.
                    item.obj = new ItemQuznZi.ObjBean();
                }
                item.obj.commentCount++;

                // The local row copies only content and id from the response and takes the current
                // user as author. `createTime` stays unset.
                ItemComment comment = new ItemComment();
                comment.content = item2.content;
                comment.user = CurrentInfo.getUserInfo();
                comment.id = item2.id;

                item.obj.comments.add(comment);

                // Storing the updated post before `initView` makes the new comment appear in the
                // list built from `mItemQuznZi`.
                mItemQuznZi = item;
                initView();
            }
        });
    }

    /**
     * Opens the reply dialog. The `rate` value from submit is not used, and `false` is passed to
     * the dialog unchanged.
     */
    private void reCommentOrder(final ItemComment itemComment)
    {
        new CommentDialog(activity, new CommentDialog.SubmitListener()
        {
            @Override
            public void close(CommentDialog dlg)
            {
                dlg.dismiss();
            }

            @Override
            public void submit(CommentDialog dlg, String content, float rate)
            {
                // The request is sent before the dialog is dismissed. The reply result arrives
                // later in `reComment`.
                reComment(content, itemComment);
                dlg.dismiss();
            }
        }, false).show();
    }

    /**
     * Posts the reply keyed by the parent comment id. On success the whole post is reloaded so the
     * nested reply list reflects the server. The keyboard is hidden either way, and no toast is
     * shown.
     */
    private void reComment(String content, final ItemComment itemComment)
    {
        Map<String, Object> map = HttpUtils.getMap();
        map.put("content", content);
        map.put("commentId", itemComment.id);
        HttpUtils.replayComment(map, new BaseEntityOb<ItemComment>()
        {
            @Override
            public void onDataDeal(boolean isSuccess, ItemComment item2, String msg)
            {
                if (isSuccess)
                {
                    loadNetData();
                }
                AndroidUtil.hideInputMethod(activity);
            }
        });
    }

    /**
     * Fetches the post by id from the endpoint `inType` selects. A successful non-null result
     * replaces `mItemQuznZi` and redraws; a failure leaves the current page untouched.
     */
    private void loadNetData()
    {
        // The map comes from `QuznZiHttp.getMap` in both branches, including when the request goes
        // to `PengYouQuznHttp`.
        Map<String, Object> map = QuznZiHttp.getMap();
        map.put("id", mItemQuznZi.id);
        if (inType == 1)
        {
            PengYouQuznHttp.info(map, new BaseEntityOb<ItemQuznZi>()
            {
                @Override
                public void onDataDeal(boolean isSuccess, ItemQuznZi item, String msg)
                {
                    if (isSuccess && item != null)
                    {
                        mItemQuznZi = item;
                        initView();
                    }
                }
            });
        }
        else
        {
            QuznZiHttp.info(map, new BaseEntityOb<ItemQuznZi>()
            {
                @Override
                public void onDataDeal(boolean isSuccess, ItemQuznZi item, String msg)
                {
                    if (isSuccess && item != null)
                    {
                        mItemQuznZi = item;
                        initView();
                    }
                }
            });
        }
    }
}
