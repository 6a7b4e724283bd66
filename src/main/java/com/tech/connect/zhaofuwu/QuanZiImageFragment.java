/*
 * Shows a paged, pull-to-refresh feed of service-circle posts that contain images. It shows
 * everyone's posts when the uid argument is empty, or one user's posts when a uid is given.
 * loadData requests the page held in the page field, and setListAdapterData clears allList on page
 * 1 before initAdapter appends the results. The adapter is built once and is only notified after
 * that. Adapter position 0 is a header with a cover and an avatar, and every later position p
 * shows allList item p - 1. Like and comment calls patch the matching post in allList in place. A
 * long press on the cover picks an image, uploads it through OssClient and saves it as the user's
 * backgroundImage, and onActivityResult dispatches on request code, mostly reloading from page 1.
 */
package com.tech.connect.zhaofuwu;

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
import com.ralviria.common.image.ImagePickActivity;
import com.ralviria.common.image.ImageShowActivity;
import com.ralviria.common.image.transformations.RoundedCornersTransformation;
import com.ralviria.common.utils.AndroidUtil;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.DateUtil;
import com.ralviria.common.utils.LogTool;
import com.ralviria.common.utils.ParamsUtil;
import com.ralviria.common.view.GridOffsetsItemDecoration;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.ralviria.oss.OssClient;
import com.ralviria.oss.OssResult;
import com.tech.connect.R;
import com.tech.connect.activity.EditTextActivity;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.HttpUtils;
import com.tech.connect.api.ImageApi;
import com.tech.connect.api.QuznZiHttp;
import com.tech.connect.api.UserHttp;
import com.tech.connect.api.UserInfo;
import com.tech.connect.fragment.BaseFragment;
import com.tech.connect.model.ItemComment;
import com.tech.connect.model.ItemQuznZi;
import com.tech.connect.model.PagerModel;
import com.tech.connect.share.ShareUtil;
import com.tech.connect.util.ChatUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务圈只带图片列表 包含自己的 和 全部
 */

public class QuanZiImageFragment extends BaseFragment {

    /**
     * Stores the uid in the arguments under "uid", which onViewCreated reads back, so the key must
     * match there. A null or empty uid selects the all-posts feed.
     */
    public static QuanZiImageFragment getInstance(String uid) {
        QuanZiImageFragment fragment = new QuanZiImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);// 传用户id进来表示看某人的, 为空表示看全部的
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Set once in onViewCreated. It picks QuznZiHttp.list over otherList in loadData and the
     * current user's header in convert.
     */
    private boolean isAllQuanzi;
    /**
     * Compared as a string with the current user's numeric id, so a user id of 42 matches only the
     * uid "42".
     */
    private String mUserId;

    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_quanzi_image, null);
    }

    @Override
    public void onViewCreated(View contentView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        // The back icon delegates to the host activity. The null check covers a click that arrives
        // while the fragment has no activity.
        this.getHeadBar().setLeftIcon(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        }).setTitle("服务圈");

        mUserId = getArguments().getString("uid");
        // The publish button appears on the all feed and on the current user's own feed, but not
        // on someone else's. Both buttons use request code 996, so a successful publish reloads
        // the list from page 1.
        if (isEmpty(mUserId)) {
            isAllQuanzi = true;
            getHeadBar().setRightText("发布", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jump2Activity(PublishQuanZiActivity.class, 996);
                }
            });
        } else {
            isAllQuanzi = false;
            if (mUserId.equals("" + CurrentInfo.getUserInfo().id)) {
                getHeadBar().setRightText("发布", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jump2Activity(PublishQuanZiActivity.class, 996);
                    }
                });
            }
        }

        // Pixel height of each thumbnail cell, converted from 80dp. It is set before initView and
        // loadData because the grid cells read it when they bind.
        height = AndroidUtil.dip2px(80);

        // initView must run first, because loadData's callbacks use proxyLayout and the adapter is
        // attached to recycler.
        initView(contentView);
        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 996 is the publish screen, and only a successful return reloads.
        if (requestCode == 996) { // 发布界面返回
            if (resultCode == Activity.RESULT_OK) {
                page = 1;
                loadData();
            }
        } else if (requestCode == 995) { // 评论返回
            // The editor returns the text under "data" and echoes back the post under "extra" and
            // its allList index under "position". The index is bounds-checked because the list may
            // have been refreshed since the editor opened.
            if (resultCode == Activity.RESULT_OK) {// 成功返回才提交评论
                int index = data.getIntExtra("position", -1);
                Serializable item = data.getSerializableExtra("extra");
                if (index >= 0 && index < allList.size() && item instanceof ItemQuznZi) {
                    comment(data.getStringExtra("data"), (ItemQuznZi) item, index);
                }
            }
        } else if (requestCode == 997) {
            // 997 is the detail screen, and it reloads from page 1 whatever the result code is.
            page = 1;
            loadData();
        } else if (requestCode == 1006) {
            // Also reloads from page 1 without checking the result code.
            page = 1;
            loadData();
        } else if (requestCode == 993) {
            // 993 is the cover image pick started from the header. This branch does not test
            // resultCode, so it checks data for null instead.
            if (data != null) {
                updateHead(data);
            }
        }
    }


    /**
     * Only the first path in "Data_selectImages" is used. It is wrapped as an image upload for
     * OssClient, and the dialog is shown only when there is something to upload.
     */
    private void updateHead(Intent data) {
        final ArrayList<String> datas = data.getStringArrayListExtra("Data_selectImages");
        if (datas == null || datas.isEmpty()) {
            return;
        }
        final String url = datas.get(0);
        final List files = new ArrayList<>();
        if (!isEmpty(url)) {
            files.add(ParamsUtil.getInstance().create(OssClient.FileType.Image, url));
        }
        if (files.size() > 0) {
            showDialog();
            OssClient.getInstance().update(activity, files, new OssClient.UpdatesListener() {
                @Override
                public void onFinish(final boolean isSuccess, final List<OssResult> results, final List<String> failedPaths) {
                    // The upload result is reposted through handler, so the dialog, toast and
                    // profile request run on the handler's thread rather than on the callback's
                    // thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, Object> map = new HashMap<>();
                            LogTool.e(results);
                            if (isSuccess) {
                                // Matches each successful upload back to the picked path with
                                // isSame on srcUrl, and stores its remote aliUrl as the
                                // "backgroundImage" field for the profile update.
                                for (OssResult item : results) {
                                    if (item.isSuccess && isSame(url, item.srcUrl)) {
                                        map.put("backgroundImage", item.aliUrl);
                                    }
                                }
                                update(map);
                            } else {
                                hideDialog();
                                showToast("图片上传失败");
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Merges the extra fields into UserHttp's base parameter map and posts a profile update. On
     * success the returned UserInfo replaces the cached current user, and the adapter is redrawn
     * so the header picks up the new cover.
     */
    private void update(Map<String, Object> map) {
        Map<String, Object> params = UserHttp.getMap();
        if (map != null) {
            params.putAll(map);
        }
        UserHttp.updateUserInfo(params, new BaseEntityOb<UserInfo>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onDataDeal(boolean isSuccess, UserInfo data, String message) {
                hideDialog();
                showToast(message);
                if (isSuccess) {
                    // Refreshes CurrentInfo before notifying, because the header binding reads the
                    // cover, avatar and name from CurrentInfo.getUserInfo().
                    CurrentInfo.setDataInfoByLogIn(data);
                    mQuanZiAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected boolean isFullStateBar() {
        return true;
    }

    // #################################### 初始化 View #################################### 
    private RecyclerView recycler;
    private ProxyLayout<RecyclerView> proxyLayout;
    private View header;

    private void initView(View contentView) {
        recycler = (RecyclerView) contentView.findViewById(R.id.recycler);
        // The header is inflated once here and handed to the adapter as the view of its single
        // header holder.
        header = LayoutInflater.from(activity).inflate(R.layout.header_quanzi_image, null);
        // Uses a vertical linear list whose canScrollVertically is forced to true.
        recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });

        // ProxyLayout wraps recycler to provide pull to refresh, load more and the empty and
        // content views.
        proxyLayout = new ProxyLayout<>(activity, recycler);
        proxyLayout.setCanRefresh(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout view) {
                // Load more advances page before the request. loadData steps page back if the
                // request fails, so a retry asks for the same page.
                page++;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout view) {
                // Pull down resets to page 1, and setListAdapterData then replaces allList instead
                // of appending to it.
                page = 1;
                loadData();
            }
        });
    }

    // #################################### 初始化 RecyclerView width height #################################### 
    private int height;

    // #################################### 初始化 RecyclerView rectAdapter #################################### 
    private List<ItemQuznZi> allList = new ArrayList<>();

    /**
     * Appends a page to allList, creates the adapter and attaches it to recycler on the first
     * call, and always notifies a full data change. A null or empty list appends nothing but still
     * refreshes, so the header is still drawn.
     */
    private void initAdapter(List<ItemQuznZi> list) {
        if (list != null && !list.isEmpty()) {
            allList.addAll(list);
        }
        if (mQuanZiAdapter == null) {
            mQuanZiAdapter = new BaseAdapter<ItemQuznZi, BaseHolder>(R.layout.item_layout_quanzi_image, allList) {
                @Override
                public int getItemViewType(int position) {
                    // The header uses view type -1 and posts use 1. onCreateViewHolder inflates
                    // the post layout only for type 1.
                    if (position == 0) {
                        return -1; // 头部
                    }
                    return 1;
                }

                @Override
                public int getItemCount() {
                    // One more than the post count, for the header, so an empty feed still shows
                    // one row.
                    return allList.size() + 1;
                }

                @Override
                public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    BaseHolder holder;
                    if (viewType == 1) {
                        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
                        holder = new BaseHolder(view);
                    } else {
                        holder = new BaseHolder(header);
                    }
                    return holder;
                }

                @Override
                protected void convert(final BaseHolder holder, int pos) {
                    // Binds the header. The "mine" view is always hidden. On the all feed and on
                    // the own feed, it shows the current user's name, cover and avatar, and a long
                    // press on the cover opens the image picker with code 993. The picker result
                    // then goes to updateHead.
                    if (pos == 0) {
                        holder.getView(R.id.mine).setVisibility(View.GONE);
                        ImageView ivCover = (ImageView) holder.getView(R.id.ivCover); // 封面底部图片
                        TextView mTvName = (TextView) holder.getView(R.id.tvName); // 名字
                        ImageView mIvHead = (ImageView) holder.getView(R.id.ivHead); // 头像

                        if (isAllQuanzi) {
                            mTvName.setText(TextUtils.isEmpty(CurrentInfo.getUserInfo().getNickName()) ? "未知" : CurrentInfo.getUserInfo().getNickName());
                            ImageLoader.getInstance().load(activity, CurrentInfo.getUserInfo().backgroundImage, ivCover, new RequestOptions().centerCrop());
                            ImageLoader.getInstance().load(activity, CurrentInfo.getUserInfo().headImage, mIvHead, new RequestOptions().transform(new RoundedCornersTransformation(AndroidUtil.dip2px(5))));
                            // Only on the all feed does the avatar open QuanZiActivity with the
                            // current user's id, which shows that user's own posts.
                            mIvHead.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(activity, QuanZiActivity.class);
                                    intent.putExtra("uid", CurrentInfo.getUserInfo().id + "");
                                    jump2Activity(intent);
                                }
                            });
                            ivCover.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    ImagePickActivity.comeIn(activity, false, true, 993);
                                    return true;
                                }
                            });
                            ivCover.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Tapping the cover opens the viewer only when a
                                    // backgroundImage URL exists.
                                    if (isNotEmpty(CurrentInfo.getUserInfo().backgroundImage)) {
                                        ArrayList<String> images = new ArrayList<>();
                                        images.add(CurrentInfo.getUserInfo().backgroundImage);
                                        ImageShowActivity.showImages(activity, images, 0);
                                    }
                                }
                            });
                        } else {
                            if (mUserId.equals("" + CurrentInfo.getUserInfo().id)) {
                                mTvName.setText(TextUtils.isEmpty(CurrentInfo.getUserInfo().getNickName()) ? "未知" : CurrentInfo.getUserInfo().getNickName());
                                ImageLoader.getInstance().load(activity, CurrentInfo.getUserInfo().backgroundImage, ivCover, new RequestOptions().centerCrop());
                                ImageLoader.getInstance().load(activity, CurrentInfo.getUserInfo().headImage, mIvHead, new RequestOptions().transform(new RoundedCornersTransformation(AndroidUtil.dip2px(5))));

                                ivCover.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        ImagePickActivity.comeIn(activity, false, true, 993);
                                        return true;
                                    }
                                });
                                ivCover.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (isNotEmpty(CurrentInfo.getUserInfo().backgroundImage)) {
                                            ArrayList<String> images = new ArrayList<>();
                                            images.add(CurrentInfo.getUserInfo().backgroundImage);
                                            ImageShowActivity.showImages(activity, images, 0);
                                        }
                                    }
                                });
                            } else {
                                // The other user's profile is not fetched separately. The header
                                // takes it from the user of the first loaded post, so with no
                                // posts the method returns and the header is left unbound. No long
                                // press is set here, so a visitor cannot change the cover.
                                UserInfo item = null;
                                if (!allList.isEmpty() && allList.get(0).obj != null && allList.get(0).obj.user != null) {
                                    item = allList.get(0).obj.user;
                                }
                                if (item == null) {
                                    return;
                                }
                                mTvName.setText(TextUtils.isEmpty(item.getNickName()) ? "未知" : item.getNickName());
                                ImageLoader.getInstance().load(activity, item.backgroundImage, ivCover, new RequestOptions().centerCrop());
                                ImageLoader.getInstance().load(activity, item.headImage, mIvHead, new RequestOptions().transform(new RoundedCornersTransformation(AndroidUtil.dip2px(5))));

                                final UserInfo finalItem = item;
                                ivCover.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (isNotEmpty(finalItem.backgroundImage)) {
                                            ArrayList<String> images = new ArrayList<>();
                                            images.add(finalItem.backgroundImage);
                                            ImageShowActivity.showImages(activity, images, 0);
                                        }
                                    }
                                });
                            }
                        }
                        return;
                    }


                    // Converts the adapter position to a list index, so adapter position 3 shows
                    // allList index 2. The final index is captured by the like and comment
                    // listeners.
                    final int position = pos - 1;
                    final ItemQuznZi item = allList.get(position);
                    ImageView mIvHead = (ImageView) holder.getView(R.id.ivHead);
                    TextView mTvName = (TextView) holder.getView(R.id.tvName);
                    TextView mTvCity = (TextView) holder.getView(R.id.tvCity);
                    TextView mTvContent = (TextView) holder.getView(R.id.tvContent);
                    RecyclerView mRecyclerImage = (RecyclerView) holder.getView(R.id.recyclerImage);
                    TextView mTvDate = (TextView) holder.getView(R.id.tvDate);
                    TextView mTvPraise = (TextView) holder.getView(R.id.tvPraise);
                    TextView mTvComment = (TextView) holder.getView(R.id.tvComment);
                    TextView mTvShare = (TextView) holder.getView(R.id.tvShare);
                    TextView mTvChat = (TextView) holder.getView(R.id.tvChat);
                    RecyclerView mRecyclerComment = (RecyclerView) holder.getView(R.id.recyclerComment);
                    View mVSpace = holder.getView(R.id.vSpace);


                    // Falls back to empty strings when the post has no obj or user. The head click
                    // listener is cleared in that case, so a recycled holder does not keep the
                    // previous post's listener.
                    String headUrl = "", name = "", city = "";
                    if (item.obj != null && item.obj.user != null) {
                        headUrl = item.obj.user.headImage;
                        name = item.obj.user.getNickName();
                        city = item.obj.user.cityName;
                        mIvHead.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ChatUtil.toUsesrMessage(activity, item.obj.user);
                            }
                        });
                    } else {
                        mIvHead.setOnClickListener(null);
                    }
                    ImageLoader.getInstance().loadHead(activity, headUrl, mIvHead, new RequestOptions().transform(new RoundedCornersTransformation(AndroidUtil.dip2px(5))));
                    mTvName.setText(TextUtils.isEmpty(name) ? "未知" : name);
                    // The city text and its spacer are shown or hidden together, so no gap is left
                    // when the city is empty.
                    if (isEmpty(city)) {
                        mTvCity.setVisibility(View.GONE);
                        mVSpace.setVisibility(View.GONE);
                    } else {
                        mTvCity.setVisibility(View.VISIBLE);
                        mVSpace.setVisibility(View.VISIBLE);
                    }
                    mTvCity.setText(city);

                    if (isEmpty(item.content)) {
                        mTvContent.setVisibility(View.GONE);
                    } else {
                        mTvContent.setVisibility(View.VISIBLE);
                    }
                    mTvContent.setText(item.content);
                    // Both lists are built from the same images field, with 200x200 versions for
                    // the grid and full versions for the viewer. Each thumbnail passes its own
                    // index into bigImages.
                    final ArrayList<String> images = ImageApi.getImages_200_200(item.images);
                    final ArrayList<String> bigImages = ImageApi.getImages(item.images);
                    if (images.isEmpty()) {
                        mRecyclerImage.setVisibility(View.GONE);
                    } else {
                        // A new inner adapter is set on every bind, because the outer holder may
                        // be recycled from another post.
                        mRecyclerImage.setAdapter(new BaseAdapter<String, BaseHolder>(R.layout.item_rect_image, images) {
                            @Override
                            protected void convert(BaseHolder holder, final int position) {
                                // Forces every grid cell to the row's full width and to the fixed
                                // height, creating layout params if the cell has none yet.
                                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                                if (layoutParams == null) {
                                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height);
                                }
                                layoutParams.height = height;
                                layoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;

                                holder.itemView.setLayoutParams(layoutParams);

                                ImageView mIvImage = (ImageView) holder.getView(R.id.image);
                                mIvImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ImageShowActivity.showImages(activity, bigImages, position);
                                    }
                                });
                                ImageLoader.getInstance().load(activity, images.get(position), mIvImage, new ImageOptions().centerCrop());
                            }
                        });

                        // The layout manager and the 5dp decoration are added only once per inner
                        // RecyclerView. Without the count check, each rebind of a recycled holder
                        // would stack another offset.
                        if (mRecyclerImage.getLayoutManager() == null) {
                            mRecyclerImage.setLayoutManager(new GridLayoutManager(activity, 3, LinearLayoutManager.VERTICAL, false));
                        }
                        GridOffsetsItemDecoration verticalDecoration = new GridOffsetsItemDecoration(LinearLayoutManager.VERTICAL);

                        verticalDecoration.setVerticalItemOffsets(AndroidUtil.dip2px(5));
                        verticalDecoration.setHorizontalItemOffsets(AndroidUtil.dip2px(5));
                        if (mRecyclerImage.getItemDecorationCount() <= 0) {
                            mRecyclerImage.addItemDecoration(verticalDecoration);
                        }
                        mRecyclerImage.setVisibility(View.VISIBLE);
                    }
                    mTvDate.setText(DateUtil.getSmartDate(item.createTime));
                    // A count is appended only when it is positive. A likeCount of 3 gives
                    // "点赞(3)", while 0 leaves the plain label.
                    String praiseCount = "点赞", commentCount = "评论";
                    if (item.obj != null) {
                        if (item.obj.likeCount > 0) {
                            praiseCount += ("(" + item.obj.likeCount + ")");
                        }
                        if (item.obj.commentCount > 0) {
                            commentCount += ("(" + item.obj.commentCount + ")");
                        }
                    }
                    mTvPraise.setText(praiseCount);
                    mTvComment.setText(commentCount);

                    mTvPraise.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            praise(item, position);
                        }
                    });
                    mTvComment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends the post and its index to the editor under request code 995.
                            // onActivityResult reads them back and calls comment.
                            Intent intent = new Intent(activity, EditTextActivity.class);
                            intent.putExtra("extra", item);
                            intent.putExtra("position", position);
                            jump2Activity(intent, 995);
                        }
                    });

                    mTvShare.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShareUtil.showShare(activity);
                        }
                    });
                    mTvChat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Chat opens only when the post carries a user.
                            if (item.obj != null && item.obj.user != null) {
                                ChatUtil.chat(activity, item.obj.user);
                            }
                        }
                    });

                    // Copies the post's current comments into a new list for the inner adapter. A
                    // post without obj or comments hides the comment list.
                    final List<ItemComment> comments = new ArrayList<>();
                    if (item.obj != null && item.obj.currentComments != null) {
                        comments.addAll(item.obj.currentComments);
                    }
                    if (comments.isEmpty()) {
                        mRecyclerComment.setVisibility(View.GONE);
                    } else {
                        mRecyclerComment.setAdapter(new BaseAdapter<ItemComment, BaseHolder>(R.layout.item_layout_quanzi_comment, comments) {
                            @Override
                            protected void convert(BaseHolder holder, int position) {
                                ItemComment item = comments.get(position);
                                TextView mTvName = (TextView) holder.getView(R.id.tvName);
                                TextView mTvContent = (TextView) holder.getView(R.id.tvContent);
                                if (item.user != null && !TextUtils.isEmpty(item.user.getNickName())) {
                                    mTvName.setText(item.user.getNickName());
                                } else {
                                    mTvName.setText("未知");
                                }
                                mTvContent.setText(item.content);
                            }
                        });

                        if (mRecyclerComment.getLayoutManager() == null) {
                            mRecyclerComment.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                        }

                        mRecyclerComment.setVisibility(View.VISIBLE);
                    }
                }
            };
            mQuanZiAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Taps on the header are ignored. A post tap opens the detail screen with
                    // allList item position - 1, and its return (code 997) reloads the feed.
                    if (position == 0) {
                        return;
                    }
                    Intent intent = new Intent(activity, QuanZiDetailActivity.class);
                    intent.putExtra("datas", (Serializable) allList.get(position - 1));
                    jump2Activity(intent, 997);
                }
            });
            recycler.setAdapter(mQuanZiAdapter);
        }
        LogTool.e("", "mQuanZiAdapter.notifyDataSetChanged更新adapter");
        mQuanZiAdapter.notifyDataSetChanged();
    }


    private BaseAdapter<ItemQuznZi, BaseHolder> mQuanZiAdapter;

    /**
     * page is 1-based. A page returning fewer than pageSize items turns load more off.
     */
    private int page = 1, pageSize = 15;

    /**
     * Requests only image posts (containsImage 1, containsVideo 0) for the current page. The all
     * feed uses list, and a user feed uses otherList with userId. On failure it shows the message,
     * undoes a load-more page step without going below 1, and ends the drag animation.
     */
    private void loadData() {
        Map<String, Object> map = QuznZiHttp.getMap();
        map.put("containsImage", 1);
        map.put("containsVideo", 0);
        map.put("pageNumber", page);
        map.put("pageSize", pageSize);
        if (isAllQuanzi) {
            QuznZiHttp.list(map, new BaseEntityOb<PagerModel<ItemQuznZi>>() {
                @Override
                public void onDataDeal(boolean isSuccess, PagerModel<ItemQuznZi> data, String errorMsg) {
                    if (isSuccess) {
                        setListAdapterData(isSuccess, data);
                    } else {
                        showToast(errorMsg);
                        if (page > 1) {
                            page--;
                        }
                        proxyLayout.dragFinish();
                    }
                }
            });
        } else {
            map.put("userId", mUserId);
            QuznZiHttp.otherList(map, new BaseEntityOb<PagerModel<ItemQuznZi>>() {
                @Override
                public void onDataDeal(boolean isSuccess, PagerModel<ItemQuznZi> data, String errorMsg) {
                    if (isSuccess) {
                        setListAdapterData(isSuccess, data);
                    } else {
                        showToast(errorMsg);
                        if (page > 1) {
                            page--;
                        }
                        proxyLayout.dragFinish();
                    }
                }
            });
        }
    }

    /**
     * Page 1 clears allList first, so a refresh replaces the list instead of appending. A full
     * page of 15 keeps load more on, while 9 items turn it off. The empty view is chosen from
     * allList after the merge, not from this page alone.
     */
    private void setListAdapterData(boolean isSuccess, PagerModel<ItemQuznZi> data) {
        final List<ItemQuznZi> list;
        if (isSuccess && data != null) {
            list = data.content;
        } else {
            list = null;
        }
        if (page == 1) {
            allList.clear();
        }
        initAdapter(list);
        if (list != null && list.size() >= pageSize) {
            proxyLayout.setCanLoadMore(true);
        } else {
            proxyLayout.setCanLoadMore(false);
        }
        if (allList.isEmpty()) {
            proxyLayout.showEmptyView();
        } else {
            proxyLayout.showContentView();
        }
        proxyLayout.dragFinish();
    }


    /**
     * Sends a like for the post's id, with type 50. The server's Integer reply is written into
     * likeCount, and obj is created if missing. The message is toasted whatever the outcome, and a
     * null reply leaves the post unchanged. index is the allList index, not the adapter position.
     */
    private void praise(final ItemQuznZi item, final int index) {
        Map<String, Object> map = HttpUtils.getMap();
        map.put("typeId", item.id);
        map.put("type", 50);
        HttpUtils.praise(map, new BaseEntityOb<Integer>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onDataDeal(boolean isSuccess, Integer data, String errorMsg) {
                hideDialog();
                showToast(errorMsg);
                if (data == null) {
                    return;
                }
                if (item.obj == null) {
                    item.obj = new ItemQuznZi.ObjBean();
                }
                item.obj.likeCount = data;
                allList.set(index, item);
                mQuanZiAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Posts the comment text for the post's id with type 50. When a comment comes back,
     * commentCount goes up by one and a local ItemComment is added to currentComments. It holds
     * the returned content and the current user, so it shows without a reload. The item is then
     * stored at index in allList, replacing the entry there.
     */
    private void comment(String content, final ItemQuznZi item, final int index) {
        Map<String, Object> map = HttpUtils.getMap();
        map.put("content", content);
        map.put("typeId", item.id);
        map.put("type", 50);
        HttpUtils.comment(map, new BaseEntityOb<ItemComment>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onDataDeal(boolean isSuccess, ItemComment data, String errorMsg) {
                hideDialog();
                showToast(errorMsg);
                if (data == null) {
                    return;
                }

                if (item.obj == null) {
                    item.obj = new ItemQuznZi.ObjBean();
                }
                item.obj.commentCount += 1;
                ItemComment comment = new ItemComment();
                comment.content = data.content;
                comment.user = CurrentInfo.getUserInfo();
                item.obj.currentComments.add(comment);
                allList.set(index, item);

                mQuanZiAdapter.notifyDataSetChanged();
            }
        });
    }

}
