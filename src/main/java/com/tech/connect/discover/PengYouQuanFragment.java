/*
 * Shows a paged feed of posts under a profile header, and lets the user like, comment on, share,
 * chat about and open each post. loadData fetches one page, and initAdapter appends it to allList,
 * the list the adapter was built on, then redraws. Pulling down resets page to 1 and pulling up
 * advances it. Adapter position 0 is the header, so a post at adapter position p is allList index
 * p - 1. Publishing, commenting and opening a detail screen use request codes 996, 995 and 997,
 * and onActivityResult either reloads from page 1 or posts the returned comment.
 */
package com.tech.connect.discover;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.image.ImageOptions;
import com.ralviria.common.image.ImageShowActivity;
import com.ralviria.common.image.transformations.RoundedCornersTransformation;
import com.ralviria.common.utils.AndroidUtil;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.DateUtil;
import com.ralviria.common.view.GridOffsetsItemDecoration;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.tech.connect.R;
import com.tech.connect.activity.EditTextActivity;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.HttpUtils;
import com.tech.connect.api.ImageApi;
import com.tech.connect.api.PengYouQuznHttp;
import com.tech.connect.api.QuznZiHttp;
import com.tech.connect.fragment.BaseFragment;
import com.tech.connect.model.ItemComment;
import com.tech.connect.model.ItemQuznZi;
import com.tech.connect.model.PagerModel;
import com.tech.connect.share.ShareUtil;
import com.tech.connect.util.ChatUtil;
import com.tech.connect.zhaofuwu.PublishQuanZiActivity;
import com.tech.connect.zhaofuwu.QuanZiDetailActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PengYouQuanFragment extends BaseFragment {

    private RecyclerView recycler;
    private BaseAdapter<ItemQuznZi, BaseHolder> mQuanZiAdapter;
    /**
     * Backing list handed to the adapter by reference: it is cleared when a page-1 response
     * arrives and appended to for later pages, so the adapter sees each change after a notify.
     */
    private List<ItemQuznZi> allList = new ArrayList<>();
    /**
     * One-based page number sent as pageNumber; it is set to 1 for any full reload.
     */
    private int page = 1;
    /**
     * Also the threshold for deciding whether another page may exist: a shorter response ends
     * load-more.
     */
    private int pageSize = 15;
    private ProxyLayout<RecyclerView> proxyLayout;
    /**
     * Pixel height of each thumbnail cell in a post's image grid, converted from 80dp before the
     * first load so that every bind sees it.
     */
    private int height;

    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.layout_recycler, null);
    }

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected boolean isFullStateBar() {
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The back icon delegates to the host activity, and the publish action opens the publish
        // screen whose OK result reloads the feed.
        getHeadBar().setLeftIcon(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != activity) {
                    activity.onBackPressed();
                }
            }
        }).setTitle("朋友圈").setRightText("发布", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, PublishQuanZiActivity.class);
                // The same in_type value 1 is also passed when opening the detail screen.
                intent.putExtra("in_type", 1);
                jump2Activity(intent, 996);
            }
        });
        height = AndroidUtil.dip2px(80);
        initView(view);
        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 996 (publish) reloads only on RESULT_OK; 995 (comment editor) posts the typed text; 997
        // (detail) reloads whatever the result code.
        if (requestCode == 996) {
            if (Activity.RESULT_OK == resultCode) {
                page = 1;
                loadData();
            }
        } else if (requestCode == 995) {
            if (Activity.RESULT_OK == resultCode) {
                // The editor's text, the allList index and the post arrive under the keys that the
                // comment click put in or that the editor returns.
                String comment = data.getStringExtra("data");
                int itemPosition = data.getIntExtra("position", -1);
                Serializable serializable = data.getSerializableExtra("extra");
                // Drops results whose index no longer fits allList, for example after a refresh
                // shrank the list while the editor was open.
                if (itemPosition < 0 || itemPosition >= allList.size()) {
                    return;
                }
                // Only an ItemQuznZi extra continues; the comment is posted for it, and the result
                // is written back at itemPosition.
                if (serializable instanceof ItemQuznZi) {
                    ItemQuznZi item = (ItemQuznZi) serializable;
                    comment(comment, item, itemPosition);
                }
            }
        } else if (requestCode == 997) {
            page = 1;
            loadData();
        }
    }

    /**
     * Inflated once and reused by onCreateViewHolder for the header type, so the list holds
     * exactly one header view.
     */
    private View header;

    private void initView(View view) {
        recycler = view.findViewById(R.id.recycler);
        // The header is inflated without a parent because the RecyclerView attaches it later as a
        // view holder.
        header = LayoutInflater.from(activity).inflate(R.layout.header_quanzi_image, null);
        ImageView ivCover = header.findViewById(R.id.ivCover);
        // Binding the header at position 0 later loads the user's background image into this same
        // cover view.
        ImageLoader.getInstance().loadHead(activity, CurrentInfo.getUserInfo().headImage, ivCover, new RequestOptions().centerCrop());
        recycler.setLayoutManager((new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        }));
        // Wraps the recycler to provide pull-to-refresh, load-more and empty/content switching;
        // load-more is enabled or disabled after each response in loadData.
        proxyLayout = new ProxyLayout<>(activity, recycler);
        proxyLayout.setCanRefresh(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout refreshLayout) {
                page++;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout refreshLayout) {
                // Pull-down restarts from page 1; allList is cleared only when the response
                // arrives, so old posts stay visible until then.
                page = 1;
                loadData();
            }
        });
    }

    /**
     * Appends a page (a null page adds nothing), builds the adapter and item-click handler on the
     * first call only, and then redraws on every call, including when the request failed.
     */
    private void initAdapter(List<ItemQuznZi> list) {
        if (null != list) {
            allList.addAll(list);
        }
        if (null == mQuanZiAdapter) {
            mQuanZiAdapter = new BaseAdapter<ItemQuznZi, BaseHolder>(R.layout.item_layout_pengyouquan, allList) {
                @Override
                public int getItemCount() {
                    // One extra slot for the header, so an empty feed still shows the header row.
                    return allList.size() + 1;
                }

                @Override
                public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    BaseHolder holder;
                    // Type 1 gets a fresh post row, and the header type (-1) always wraps the
                    // single shared header view.
                    if (1 == viewType) {
                        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
                        holder = new BaseHolder(view);
                    } else {
                        holder = new BaseHolder(header);
                    }
                    return holder;
                }

                @Override
                protected void convert(BaseHolder holder, int position) {
                    // Header binding: hides the mine view, falls back to "未知" when the nickname is
                    // empty, and loads the background into the cover and a 5dp-rounded head image.
                    if (0 == position) {
                        holder.getView(R.id.mine).setVisibility(View.GONE);
                        ImageView ivCover = holder.getView(R.id.ivCover);
                        TextView tvName = holder.getView(R.id.tvName);
                        ImageView ivHead = holder.getView(R.id.ivHead);

                        tvName.setText(TextUtils.isEmpty(CurrentInfo.getUserInfo().getNickName()) ? "未知" : CurrentInfo.getUserInfo().getNickName());
                        ImageLoader.getInstance().load(activity, CurrentInfo.getUserInfo().backgroundImage, ivCover, new RequestOptions().centerCrop());
                        ImageLoader.getInstance().load(activity, CurrentInfo.getUserInfo().headImage, ivHead, new RequestOptions().transform(new RoundedCornersTransformation(AndroidUtil.dip2px(5))));
                        return;
                    }
                    // Shifts past the header: adapter position 1 maps to allList index 0, and that
                    // index is what praise and the comment editor receive.
                    final int itemPosition = position - 1;
                    final ItemQuznZi item = allList.get(itemPosition);
                    ImageView ivHead = holder.getView(R.id.ivHead);
                    TextView tvName = holder.getView(R.id.tvName);
                    TextView tvCity = holder.getView(R.id.tvCity);
                    TextView tvContent = holder.getView(R.id.tvContent);
                    final RecyclerView recyclerImage = holder.getView(R.id.recyclerImage);
                    TextView tvDate = holder.getView(R.id.tvDate);
                    TextView tvPraise = holder.getView(R.id.tvPraise);
                    TextView tvComment = holder.getView(R.id.tvComment);
                    TextView tvShare = holder.getView(R.id.tvShare);
                    TextView tvChat = holder.getView(R.id.tvChat);
                    RecyclerView recyclerComment = holder.getView(R.id.recyclerComment);

                    String headImgUrl = "";
                    String nickName = "";
                    String cityName = "";

                    // A post missing obj or its user is drawn with an empty head URL, the "未知"
                    // name and an empty city.
                    if (null != item.obj && null != item.obj.user) {
                        headImgUrl = item.obj.user.headImage;
                        nickName = item.obj.user.getNickName();
                        cityName = item.obj.user.cityName;
                    }
                    ImageLoader.getInstance().loadHead(activity, headImgUrl, ivHead, new RequestOptions().transform(
                            new RoundedCornersTransformation(AndroidUtil.dip2px(5))));
                    tvName.setText(TextUtils.isEmpty(nickName) ? "未知" : nickName);
                    tvCity.setText(cityName);
                    if (isEmpty(item.content)) {
                        tvContent.setVisibility(View.GONE);
                    } else {
                        tvContent.setVisibility(View.VISIBLE);
                    }
                    tvContent.setText(item.content);
                    // Thumbnails fill the grid and bigImages feeds the viewer; a tap passes the
                    // grid index into bigImages, so the two lists are expected to line up item for
                    // item.
                    final ArrayList<String> images = ImageApi.getImages_200_200(item.images);
                    final ArrayList<String> bigImages = ImageApi.getImages(item.images);

                    if (images.isEmpty()) {
                        recyclerImage.setVisibility(View.GONE);
                    } else {
                        // A new inner adapter is set on every bind, because rows are recycled
                        // across different posts.
                        recyclerImage.setAdapter(new BaseAdapter<String, BaseHolder>(R.layout.item_rect_image, images) {
                            @Override
                            protected void convert(BaseHolder holder, int itemPosition) {
                                final int itemPos = itemPosition;
                                // Forces each cell to the full span width and the fixed height,
                                // and creates params when the cell has none yet.
                                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                                if (null == params) {
                                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                                }
                                params.height = height;
                                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                holder.itemView.setLayoutParams(params);
                                ImageView ivImage = holder.getView(R.id.image);
                                ivImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ImageShowActivity.showImages(activity, bigImages, itemPos);
                                    }
                                });
                                ImageLoader.getInstance().load(activity, images.get(itemPos), ivImage, new ImageOptions().centerCrop());
                            }
                        });
                        // The layout manager is kept across recycling; a new one is set only when
                        // the recycled view lacks one, giving a 3-column grid.
                        if (null == recyclerImage.getLayoutManager()) {
                            recyclerImage.setLayoutManager(new GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false));
                        }
                        GridOffsetsItemDecoration gridOffsetsItemDecoration = new GridOffsetsItemDecoration(1);
                        gridOffsetsItemDecoration.setVerticalItemOffsets(AndroidUtil.dip2px(5));
                        gridOffsetsItemDecoration.setHorizontalItemOffsets(AndroidUtil.dip2px(5));
                        // The decoration is added only once per recycled grid, because otherwise
                        // offsets would stack on every bind; when one already exists, the new
                        // object is dropped.
                        if (recyclerImage.getItemDecorationCount() <= 0) {
                            recyclerImage.addItemDecoration(gridOffsetsItemDecoration);
                        }
                        recyclerImage.setVisibility(View.VISIBLE);
                    }
                    // Like and comment labels show a count only when it is above zero: likeCount 3
                    // gives "点赞(3)", and 0 leaves "点赞".
                    tvDate.setText(DateUtil.getSmartDate(item.createTime));
                    String praise = "点赞";
                    String comment = "评论";
                    if (null != item.obj) {
                        if (item.obj.likeCount > 0) {
                            praise = String.format("点赞(%s)", item.obj.likeCount);
                        }
                        if (item.obj.commentCount > 0) {
                            comment = String.format("评论(%s)", item.obj.commentCount);
                        }
                    }
                    tvPraise.setText(praise);
                    tvComment.setText(comment);
                    tvPraise.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the allList index so praise can write the updated item back
                            // into the same slot.
                            praise(item, itemPosition);
                        }
                    });
                    tvComment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, EditTextActivity.class);
                            // The post and its allList index go to the editor, and
                            // onActivityResult reads back "data", "position" and "extra" under
                            // request code 995.
                            intent.putExtra("extra", item);
                            intent.putExtra("position", itemPosition);
                            jump2Activity(intent, 995);
                        }
                    });
                    tvShare.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShareUtil.showShare(activity);
                        }
                    });
                    tvChat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Chat starts only when the post has obj data to take the user from.
                            if (null != item.obj) {
                                ChatUtil.chat(activity, item.obj.user);
                            }
                        }
                    });
                    // Copies the comments into a list owned by this row's inner adapter; a post
                    // without obj or comments hides the comment list.
                    final List<ItemComment> comments = new ArrayList<>();
                    if (null != item.obj && null != item.obj.comments) {
                        comments.addAll(item.obj.comments);
                    }
                    if (comments.isEmpty()) {
                        recyclerComment.setVisibility(View.GONE);
                    } else {
                        recyclerComment.setAdapter(new BaseAdapter<ItemComment, BaseHolder>(R.layout.item_layout_quanzi_comment, comments) {
                            @Override
                            protected void convert(BaseHolder holder, int itemPosition) {
                                final ItemComment comment = comments.get(itemPosition);
                                TextView tvName = holder.getView(R.id.tvName);
                                TextView tvContent = holder.getView(R.id.tvContent);
                                // A comment without a user or nickname shows "未知" as its author.
                                if (null == comment.user || TextUtils.isEmpty(comment.user.getNickName())) {
                                    tvName.setText("未知");
                                } else {
                                    tvName.setText(comment.user.getNickName());
                                }
                                tvContent.setText(comment.content);
                            }
                        });
                        // As with the image grid, the vertical layout manager is set only when the
                        // recycled view has none.
                        if (null == recyclerComment.getLayoutManager()) {
                            recyclerComment.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                        }
                        recyclerComment.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public int getItemViewType(int position) {
                    // Position 0 is the header, everything else is a post item
                    if (0 == position) {
                        // The header type, which onCreateViewHolder turns into the shared header
                        // holder; every post row is type 1.
                        return -1;
                    }
                    return 1;
                }
            };
            mQuanZiAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Taps on the header are ignored; any other position opens the detail screen
                    // for allList index position - 1, and returning from it (997) reloads page 1.
                    if (0 == position) {
                        return;
                    }
                    Intent intent = new Intent(activity, QuanZiDetailActivity.class);
                    intent.putExtra("datas", (Serializable) allList.get(position - 1));
                    intent.putExtra("in_type", 1);
                    jump2Activity(intent, 997);
                }
            });
            recycler.setAdapter(mQuanZiAdapter);
        }
        // Redraws the whole list after every append or clear, because appends are not reported as
        // item ranges.
        mQuanZiAdapter.notifyDataSetChanged();
    }

    /**
     * Requests the current page; a failed call or empty data is handled like an empty page, so the
     * load-more state, the empty view and the drag indicator are all still updated.
     */
    private void loadData() {
        Map<String, Object> params = QuznZiHttp.getMap();
        params.put("pageNumber", page);
        params.put("pageSize", pageSize);
        PengYouQuznHttp.list(params, new BaseEntityOb<PagerModel<ItemQuznZi>>() {
            @Override
            public void onDataDeal(boolean success, PagerModel<ItemQuznZi> data, String message) {
                List<ItemQuznZi> list = null;
                if (success && null != data) {
                    list = data.content;
                }
                // Clearing happens in the callback so that a page-1 response replaces the list;
                // later pages are appended to what is already there.
                if (page == 1) {
                    allList.clear();
                }
                initAdapter(list);
                // With pageSize 15, a page of 9 ends load-more; a full page of 15 keeps it on,
                // even if that page was the last.
                if (null == list || list.size() < pageSize) {
                    proxyLayout.setCanLoadMore(false);
                } else {
                    proxyLayout.setCanLoadMore(true);
                }
                if (allList.isEmpty()) {
                    // The empty view appears only when allList holds no posts at all, not when a
                    // later page comes back empty.
                    proxyLayout.showEmptyView();
                } else {
                    proxyLayout.showContentView();
                }
                // Ends the refresh or load-more drag in every case, success or failure.
                proxyLayout.dragFinish();
            }
        });
    }

    /**
     * Sends a like for the post with type 60 and writes the returned count into the post's obj,
     * creating obj if it is missing, then redraws the list.
     */
    private void praise(final ItemQuznZi item, final int itemPosition) {
        Map<String, Object> params = HttpUtils.getMap();
        params.put("typeId", item.id);
        params.put("type", 60);
        HttpUtils.praise(params, new BaseEntityOb<Integer>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onDataDeal(boolean success, Integer likeCount, String message) {
                hideDialog();
                showToast(message);
                if (null == item.obj) {
                    item.obj = new ItemQuznZi.ObjBean();
                }
                item.obj.likeCount = likeCount;
                // item came from allList at this index, so the set keeps the slot pointing at the
                // updated post.
                allList.set(itemPosition, item);
                mQuanZiAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Posts a comment with type 60. On success, the count goes up by one and the comment is added
     * locally with the current user as author and the returned content, without reloading the
     * page.
     */
    private void comment(String comment, final ItemQuznZi item, final int itemPosition) {
        Map<String, Object> params = HttpUtils.getMap();
        params.put("content", comment);
        params.put("typeId", item.id);
        params.put("type", 60);
        HttpUtils.comment(params, new BaseEntityOb<ItemComment>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onDataDeal(boolean success, ItemComment data, String message) {
                hideDialog();
                showToast(message);
                // On failure or an empty response, only the dialog and the toast are handled, and
                // the post is left unchanged.
                if (!success || null == data) {
                    return;
                }
                if (null == item.obj) {
                    item.obj = new ItemQuznZi.ObjBean();
                }
                // The local count goes up by one, so the label updates without a reload; for
                // example "评论(2)" becomes "评论(3)".
                item.obj.commentCount = item.obj.commentCount + 1;
                ItemComment comment = new ItemComment();
                comment.content = data.content;
                comment.user = CurrentInfo.getUserInfo();
                // The new comment is added to the end of the post's comment list, so it shows last
                // in that row after the redraw.
                item.obj.comments.add(comment);
                allList.set(itemPosition, item);
                mQuanZiAdapter.notifyDataSetChanged();
            }
        });
    }
}
