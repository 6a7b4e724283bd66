/*
 * A scrolling detail page for one service offering and the user who provides it. The constructor
 * inflates the layout and initView wires the widgets, then update fills them from a UserInfo and
 * one ItemFuWu in a single pass. That pass covers auth badges, photos, profile fields, circle
 * posts, comments, parsed skill options, price, rating and a horizontal row of all that user's
 * services. Two lists are kept as fields and refilled in place on each update, because the
 * adapters that show them are built only once. Clicks are passed to listener interfaces that the
 * host sets.
 */
package com.tech.connect.zhaofuwu;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ralviria.common.activity.CommonBaseActivity;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.LogTool;
import com.tech.connect.R;
import com.tech.connect.adapter.CommentAdapter;
import com.tech.connect.api.ImageApi;
import com.tech.connect.api.UserInfo;
import com.tech.connect.model.CallBack;
import com.tech.connect.model.CatOpt;
import com.tech.connect.model.ItemFuWu;
import com.tech.connect.model.ItemFuwuJineng;
import com.tech.connect.model.ItemQuznZi;
import com.tech.connect.view.IndexImageLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FuWuView extends NestedScrollView {

    /**
     * The Context given to the constructor; it feeds the layout managers and image loading, and
     * initAdapter2 casts it to CommonBaseActivity, so the view must be built with such an
     * activity.
     */
    public final Context context;
    public LinearLayout llFuwu;
    public LinearLayout llPraise;
    public LinearLayout llFavorite;
    public LinearLayout llComment;
    public LinearLayout llDynamic;

    public TextView tvPraise;
    public TextView tvFavorite;
    public TextView tvDynamic;
    public TextView tvName, tvAge, tvAddress, tvHeight, tvWeight, tvStudy, tvMarry;
    public TextView tvMoney, tvNote;
    public TextView tvView;
    public RatingBar ratingBar;

    public ImageView ivPraise, ivFavorite, ivSex, iv_shenfen, iv_card, iv_company, iv_skill;

    public IndexImageLayout viewPager;
    public Button btEnter;

    public RecyclerView recycler1, recycler2, recycler3, recyclerFuwu;
    public BaseAdapter<ItemQuznZi, BaseHolder> adapter1;
    public BaseAdapter<ItemFuwuJineng, BaseHolder> adapter3;

    /**
     * Backing list for adapter1, which holds this same list object, so it is cleared and refilled
     * rather than replaced.
     */
    public List<ItemQuznZi> dynamicImageList = new ArrayList<>();
    /**
     * Backing list for adapterFuwu, refilled in place for the same reason as dynamicImageList.
     */
    public List<ItemFuWu> mTempFuWuList = new ArrayList<>();
    private OnItemFuwuClickListener onItemFuwuClickListener;
    private OnItemFuwuYuedanClickListener onItemFuwuYuedanClickListener;
    public BaseAdapter<ItemFuWu, BaseHolder> adapterFuwu;
    private UserInfo mUserInfo;
    public CallBack callBack;
    /**
     * The item last passed to update; update checks it to skip a repeated call, and the praise and
     * enter buttons send it to their listener, so it is null until the first update.
     */
    public ItemFuWu item;
    public LinearLayout llRenzheng;
    public LinearLayout llRatingBar;

    public FuWuView(Context context) {
        this(context, null);
    }

    public FuWuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // With attachToRoot set to true, the inflated layout becomes this view's child, so
        // findViewById in initView can find its widgets.
        LayoutInflater.from(context).inflate(R.layout.layout_fuwu, this, true);
        initView();
    }

    private void initView() {
        llFuwu = (LinearLayout) findViewById(R.id.llFuwu);
        recyclerFuwu = (RecyclerView) findViewById(R.id.recyclerFuwu);
        recyclerFuwu.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        llRenzheng = (LinearLayout) findViewById(R.id.llRenzheng);
        iv_skill = (ImageView) findViewById(R.id.iv_skill);
        iv_shenfen = (ImageView) findViewById(R.id.iv_shenfen);
        iv_card = (ImageView) findViewById(R.id.iv_card);
        iv_company = (ImageView) findViewById(R.id.iv_company);

        viewPager = (IndexImageLayout) findViewById(R.id.viewPager);

        llPraise = (LinearLayout) findViewById(R.id.llPraise);
        llPraise.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                // The praise row only reports the current item through onItemFuwuZanClick; the
                // icon and count change only on the next update.
                if (onItemFuwuYuedanClickListener != null) {
                    onItemFuwuYuedanClickListener.onItemFuwuZanClick(item);
                }
            }
        });

        ivPraise = (ImageView) findViewById(R.id.ivPraise);
        tvPraise = (TextView) findViewById(R.id.tvPraise);

        llFavorite = (LinearLayout) findViewById(R.id.llFavorite);
        ivFavorite = (ImageView) findViewById(R.id.ivFavorite);
        tvFavorite = (TextView) findViewById(R.id.tvFavorite);

        tvName = (TextView) findViewById(R.id.tvName);
        ivSex = (ImageView) findViewById(R.id.ivSex);
        tvAge = (TextView) findViewById(R.id.tvAge);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvHeight = (TextView) findViewById(R.id.tvHeight);
        tvWeight = (TextView) findViewById(R.id.tvWeight);
        tvStudy = (TextView) findViewById(R.id.tvStudy);
        tvMarry = (TextView) findViewById(R.id.tvMarry);

        llComment = (LinearLayout) findViewById(R.id.llComment);

        llDynamic = (LinearLayout) findViewById(R.id.llDynamic);
        tvDynamic = (TextView) findViewById(R.id.tvDynamic);
        recycler1 = (RecyclerView) findViewById(R.id.recycler1);
        recycler1.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        tvMoney = (TextView) findViewById(R.id.tvMoney);
        tvNote = (TextView) findViewById(R.id.tvNote);

        btEnter = (Button) findViewById(R.id.btEnter);
        btEnter.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                if (onItemFuwuYuedanClickListener != null) {
                    onItemFuwuYuedanClickListener.onItemFuwuYuedanClick(item);
                }
            }
        });

        tvView = (TextView) findViewById(R.id.tvView);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        llRatingBar = (LinearLayout) findViewById(R.id.llRatingBar);

        recycler2 = (RecyclerView) findViewById(R.id.recycler2);
        recycler2.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        // Starts the image pager with a null list before any data arrives; update later passes the
        // real list.
        viewPager.updateImages(null, 0);

        recycler3 = (RecyclerView) findViewById(R.id.recycler3);
        recycler3.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * serviceIndex must be a valid index into userInfo.serviceList whenever that list is
     * non-empty, or get(serviceIndex) throws. callBack sees onStart before any widget changes and
     * onFinish at the end.
     */
    public void update(UserInfo userInfo, ItemFuWu item, int serviceIndex, CallBack callBack) {
        // The check is by reference, so passing the same ItemFuWu object again returns at once,
        // without calling the callback or re-reading userInfo, even if its fields have changed.
        if (this.item != null && this.item == item) {
            return;
        }
        this.mUserInfo = userInfo;
        if (callBack != null) {
            callBack.onStart();
        }
        this.callBack = callBack;
        this.item = item;

        // The row is hidden only when mobile, identity, skill and company auth are all not 1.
        if (userInfo.isMobileAuth != 1 && userInfo.isIdentityAuth != 1 && userInfo.isSkillAuth != 1
                && userInfo.isCompanyAuth != 1) {
            llRenzheng.setVisibility(GONE);
        } else {
            llRenzheng.setVisibility(VISIBLE);
            // Each badge follows its own flag: mobile auth shows iv_shenfen, identity shows
            // iv_card, skill shows iv_skill and company shows iv_company.
            if (userInfo.isMobileAuth == 1) {
                iv_shenfen.setVisibility(VISIBLE);
            } else {
                iv_shenfen.setVisibility(GONE);
            }
            if (userInfo.isIdentityAuth == 1) {
                iv_card.setVisibility(VISIBLE);
            } else {
                iv_card.setVisibility(GONE);
            }
            if (userInfo.isSkillAuth == 1) {
                iv_skill.setVisibility(VISIBLE);
            } else {
                iv_skill.setVisibility(GONE);
            }
            if (userInfo.isCompanyAuth == 1) {
                iv_company.setVisibility(VISIBLE);
            } else {
                iv_company.setVisibility(GONE);
            }
        }

        // A non-null like object counts as liked; isLike is written back onto the item so later
        // code can read it.
        if (this.item.like != null) {
            this.item.isLike = true;
            ivPraise.setImageResource(R.drawable.icon_praise_light);
        } else {
            this.item.isLike = false;
            ivPraise.setImageResource(R.drawable.icon_praise);
        }
        String images = this.item.images;
        List<ItemQuznZi> serviceCircleList = userInfo.serviceCircleList;
        List<String> mImages = new ArrayList<>();
        if (!TextUtils.isEmpty(images)) {
            // For example, "a.jpg;b.jpg" gives two images, while a string without a semicolon is
            // one image. String.split drops trailing empty pieces, so "a.jpg;" gives one.
            if (images.contains(";")) {
                mImages.addAll(Arrays.asList(images.split(";")));
            } else {
                mImages.add(images);
            }
        }

        if (mImages.isEmpty()) {
            // INVISIBLE rather than GONE, so the pager keeps its space in the layout even with no
            // photos.
            viewPager.setVisibility(INVISIBLE);
        } else {
            viewPager.setVisibility(VISIBLE);
        }
        viewPager.updateImages(mImages, 0);
        tvPraise.setText(String.valueOf(this.item.likeCount));

        if (userInfo != null) {
            tvName.setText(userInfo.getNickName());
            // Gender 0 shows the female icon and any other value shows the male icon.
            if (userInfo.gender == 0) {
                ivSex.setImageResource(R.drawable.icon_women);
            } else {
                ivSex.setImageResource(R.drawable.icon_man);
            }
            tvAge.setText(String.valueOf(userInfo.age));
            if (TextUtils.isEmpty(userInfo.cityName)) {
                // An empty city shows the fixed "未知" text instead of a blank.
                tvAddress.setText("未知");
            } else {
                tvAddress.setText(userInfo.cityName);
            }
            tvHeight.setText(userInfo.height + "cm");
            tvWeight.setText(userInfo.weight + "kg");
            tvStudy.setText(userInfo.educationName);
            tvMarry.setText(userInfo.marriageName + "");
        } else {
            tvName.setText("");
            tvAge.setText("");
            tvAddress.setText("");
            tvHeight.setText("");
            tvWeight.setText("");
            tvStudy.setText("");
            tvMarry.setText("");
        }

        dynamicImageList.clear();
        if (serviceCircleList != null) {
            dynamicImageList.addAll(serviceCircleList);
        }
        if (dynamicImageList.isEmpty()) {
            llDynamic.setVisibility(GONE);
        } else {
            llDynamic.setVisibility(VISIBLE);
            // The header shows the post count; for example, three circle posts give "动态（3）".
            tvDynamic.setText("动态（" + dynamicImageList.size() + "）");
        }
        // Both dynamic-list and comment adapters are refreshed on every update; the comment
        // adapter is rebuilt each time from item.commentList.
        initAdapter1();
        initAdapter2();

        ItemFuWu.CatServer serviceCategoryName = this.item.serviceCategoryName;
        String property = this.item.property;
        StringBuilder builder = new StringBuilder();
        List<CatOpt> list = null;
        ArrayList<ItemFuwuJineng> jinengs = new ArrayList<>();
        // property holds a JSON array of CatOpt, each with a name and optional childs. Every
        // top-level option becomes one ItemFuwuJineng row for recycler3.
        if (!TextUtils.isEmpty(property)) {
            Gson gson = new Gson();
            try {
                list = gson.fromJson(property, new TypeToken<List<CatOpt>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                // On malformed JSON the exception is only printed and list stays null. jinengs is
                // then empty, but recycler3 is still made visible with no rows.
                e.printStackTrace();
            }

            if (list != null && !list.isEmpty()) {
                int i = 0;
                for (CatOpt catOption : list) {
                    ItemFuwuJineng jineng = new ItemFuwuJineng();
                    // i only tracks whether this is the first option, so that newlines go between
                    // entries and not before the first one.
                    if (i != 0) {
                        builder.append("\n");
                    }
                    i++;
                    builder.append(catOption.name);

                    // For example, an option named "语言" with children "A" and "B" gives title
                    // "语言：" and property "A  B  ". An option without children leaves property
                    // unset.
                    jineng.title = catOption.name + "：";

                    List<CatOpt> childs = catOption.childs;
                    if (childs != null && !childs.isEmpty()) {
                        StringBuilder b = new StringBuilder();
                        builder.append(": ");
                        for (CatOpt child : childs) {
                            b.append(child.name);
                            b.append("  ");

                            builder.append(child.name);
                            builder.append(" ");
                        }
                        jineng.property = b.toString();
                    }
                    builder.append("　");
                    jinengs.add(jineng);
                }
            }

            // recycler3 is shown whenever property is non-empty, whether or not it parsed into any
            // rows.
            recycler3.setVisibility(VISIBLE);
            initAdapter3(jinengs);
        } else {
            recycler3.setVisibility(GONE);
        }

        // Builds the price and unit label as HTML so the two parts get their own colors: the price
        // in orange and the typeName in grey.
        Spanned spanned = Html.fromHtml("<" + "font color='#f49930'>" + this.item.price + "</font><font color='#666666'>" + this.item.typeName + "</font>");
        tvMoney.setText(spanned);

        tvNote.setText(this.item.content);

        tvView.setText("浏览" + String.valueOf(this.item.browseTimes) + "次");

        // Indicator mode makes the bar display-only. Max 5 with step 0.5 allows scores such as 3.5
        // to show as half stars.
        ratingBar.setIsIndicator(true);
        ratingBar.setMax(5);
        ratingBar.setStepSize(0.5f);
        ratingBar.setRating(this.item.score);

        mTempFuWuList.clear();
        if (userInfo.serviceList != null && !userInfo.serviceList.isEmpty()) {
            //设置未选中
            for (int i = 0; i < userInfo.serviceList.size(); i++) {
                // Clears the flag on the user's own ItemFuWu objects. mTempFuWuList holds these
                // same references, so the flag set on mTempFuWuList at serviceIndex also shows on
                // userInfo.serviceList.
                ItemFuWu fuWu = userInfo.serviceList.get(i);
                fuWu.isSelect = false;
            }
            mTempFuWuList.addAll(userInfo.serviceList);
            // Only the entry at serviceIndex is marked, so exactly one service chip shows its
            // selected marker.
            mTempFuWuList.get(serviceIndex).isSelect = true;
            llFuwu.setVisibility(VISIBLE);
            initFuwuAdapter();
        } else {
            llFuwu.setVisibility(GONE);
        }

        if (callBack != null) {
            callBack.onFinish();
        }

    }

    /**
     * Creates the adapter on first use only and binds it to mTempFuWuList. Later calls just notify
     * it, because update has already refilled that same list.
     */
    private void initFuwuAdapter() {
        if (adapterFuwu == null) {
            adapterFuwu = new BaseAdapter<ItemFuWu, BaseHolder>(com.tech.connect.R.layout.item_layout_jineng, mTempFuWuList) {
                @Override protected void convert(BaseHolder helper, int position) {
                    ItemFuWu item = mTempFuWuList.get(position);
                    TextView textView1 = (TextView) helper.getView(R.id.tv);
                    // Each chip shows the service's category name. This needs serviceCategoryName
                    // to be non-null on every entry in the list.
                    String text = item.serviceCategoryName.name;
                    textView1.setText(text);

                    TextView tvSelect = (TextView) helper.getView(R.id.tvSelect);
                    // tvSelect is the selected marker, shown only for the entry that update
                    // flagged with isSelect.
                    if (mTempFuWuList.get(position).isSelect) {
                        tvSelect.setVisibility(VISIBLE);
                    } else {
                        tvSelect.setVisibility(GONE);
                    }
                }
            };
            recyclerFuwu.setAdapter(adapterFuwu);
            adapterFuwu.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override public void onItemClick(View view, int position) {
                    // Only the tapped position is reported; the host decides what to load for that
                    // service.
                    if (onItemFuwuClickListener != null) {
                        onItemFuwuClickListener.onItemFuwuClick(position);
                    }
                }
            });
        }
        adapterFuwu.notifyDataSetChanged();
    }

    /**
     * Built once and tied to dynamicImageList, like initFuwuAdapter. Taps are passed as positions
     * to itemQuanziListener, which is read at tap time, so it can be set before or after the
     * adapter exists.
     */
    private void initAdapter1() {
        if (adapter1 == null) {
            adapter1 = new BaseAdapter<ItemQuznZi, BaseHolder>(com.tech.connect.R.layout.item_layout_image, dynamicImageList) {
                @Override
                protected void convert(BaseHolder helper, int position) {
                    ImageView imageView = (ImageView) helper.getView(R.id.iv);
                    // The thumbnail comes from ImageApi.getImage on the post's images. When that
                    // gives an empty string, the post's videoCover is used instead.
                    String image = ImageApi.getImage(dynamicImageList.get(position).images);
                    if (TextUtils.isEmpty(image)) {
                        image = dynamicImageList.get(position).videoCover;
                    }
                    LogTool.i(FuWuView.class, "image : " + image);
                    // Images are center-cropped to fill each thumbnail cell.
                    ImageLoader.getInstance().
                            load(context,
                                    image,
                                    imageView,
                                    new RequestOptions().
                                            centerCrop()
                            );
                }
            };
            recycler1.setAdapter(adapter1);
            adapter1.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override public void onItemClick(View view, int position) {
                    if (itemQuanziListener != null) {
                        itemQuanziListener.onItemClick(position);
                    }
                }
            });
        }
        adapter1.notifyDataSetChanged();
    }

    private void initAdapter2() {
        // A new CommentAdapter is made on each update for recycler2 and this item's comments. The
        // cast requires the view's context to be a CommonBaseActivity.
        CommentAdapter mCommentAdapter = new CommentAdapter((CommonBaseActivity) context, recycler2, item.commentList);
        mCommentAdapter.initCommentAdapter();
    }

    /**
     * Unlike the other two adapters, this one is rebuilt on each call, because update passes a
     * freshly built jinengs list every time.
     */
    private void initAdapter3(final ArrayList<ItemFuwuJineng> jinengs) {
        adapter3 = new BaseAdapter<ItemFuwuJineng, BaseHolder>(com.tech.connect.R.layout.item_layout_fuwu_jineng, jinengs) {
            @Override protected void convert(BaseHolder helper, int position) {
                ItemFuwuJineng item = jinengs.get(position);
                TextView helperView = (TextView) helper.getView(R.id.tvCatName);
                TextView helperView1 = (TextView) helper.getView(R.id.tvCatOpt);
                helperView.setText(item.title);
                helperView1.setText(item.property);
            }
        };
        recycler3.setAdapter(adapter3);
    }

    /**
     * Receives the position of a tapped circle-post thumbnail in recycler1; may stay null, in
     * which case taps do nothing.
     */
    public OnItemClickListener itemQuanziListener;

    public void setItemQuanziListener(OnItemClickListener itemQuanziListener) {
        this.itemQuanziListener = itemQuanziListener;
    }

    /**
     * Reports taps on the horizontal service list by position in userInfo.serviceList.
     */
    public interface OnItemFuwuClickListener {
        void onItemFuwuClick(int position);
    }

    public void setOnItemFuwuClickListener(OnItemFuwuClickListener onItemFuwuClickListener) {
        this.onItemFuwuClickListener = onItemFuwuClickListener;
    }

    /**
     * onItemFuwuYuedanClick fires from btEnter and onItemFuwuZanClick from the praise row. Both
     * pass the currently bound item, which is null before the first update.
     */
    public interface OnItemFuwuYuedanClickListener {
        void onItemFuwuYuedanClick(ItemFuWu item);

        void onItemFuwuZanClick(ItemFuWu item);
    }

    public void setOnItemFuwuYuedanClickListener(OnItemFuwuYuedanClickListener onItemFuwuYuedanClickListener) {
        this.onItemFuwuYuedanClickListener = onItemFuwuYuedanClickListener;
    }

    /**
     * Position callback used only for the circle-post thumbnails in recycler1.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
