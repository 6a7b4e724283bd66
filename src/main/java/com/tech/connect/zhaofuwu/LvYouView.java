/*
 * Scrolling detail view for an ItemLvXin. The constructor inflates layout_lvyou into the view
 * itself and caches its children. update() then fills them from one item: auth badges, like state,
 * image pager, owner profile, circle posts, comments, price, introduction, view count and rating.
 * Taps on the order button, the like row and circle items are passed to listeners that the host
 * sets through the setters; this view does not perform those actions. update wraps its work in
 * callBack.onStart and onFinish. The host context must be a CommonBaseActivity, because
 * initAdapter2 casts it.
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
import com.tech.connect.model.ItemLvXin;
import com.tech.connect.model.ItemQuznZi;
import com.tech.connect.view.IndexImageLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LvYouView extends NestedScrollView {

	public LinearLayout llRenzheng;
	public ImageView iv_skill;
	public ImageView iv_shenfen;
	public ImageView iv_card;
	public ImageView iv_company;

	public IndexImageLayout viewPager;

	public LinearLayout llPraise;
	public ImageView ivPraise;
	public TextView tvPraise;

	public LinearLayout llFavorite;
	public ImageView ivFavorite;
	public TextView tvFavorite;

	public TextView tvName;
	public ImageView ivSex;
	public TextView tvAge;
	public TextView tvAddress;
	public TextView tvHeight;
	public TextView tvWeight;
	public TextView tvStudy;
	public TextView tvMarry;

	public LinearLayout llComment;
	public LinearLayout llDynamic;
	public TextView tvDynamic;
	public RecyclerView recycler1;

	public TextView tvMoney;
	public TextView tvNote;
	public Button btEnter;
	public TextView tvView;
	public RatingBar ratingBar;
	public LinearLayout llRatingBar;
	public RecyclerView recycler2;

	public BaseAdapter<ItemQuznZi, BaseHolder> adapter1;

	/**
	 * Set by update from item.like; the like row's click handler does not change it.
	 */
	public boolean isPraise;
	public View.OnClickListener clickYueDanListener;
	public View.OnClickListener clickZanListener;
	private OnItemClickListener itemQuanziListener;
	public ItemLvXin item;
	/**
	 * Backing list for adapter1. update clears and refills this same list instance, so the
	 * adapter, created once, always reads current data.
	 */
	public List<ItemQuznZi> dynamicImageList = new ArrayList<>();
	public CallBack callBack;
	public Context context;

	public LvYouView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Attaching to this view makes the inflated children its own, so the findViewById calls in
		// initView resolve.
		LayoutInflater.from(context).inflate(R.layout.layout_lvyou, this, true);
		initView();
	}

	public LvYouView(Context context) {
		// Delegates with null attributes; the context assignment that follows repeats the one in
		// the two-argument constructor.
		this(context, null);
		this.context = context;
	}

	private void initView() {
		llRenzheng = findViewById(R.id.llRenzheng);
		iv_skill = findViewById(R.id.iv_skill);
		iv_shenfen = findViewById(R.id.iv_shenfen);
		iv_card = findViewById(R.id.iv_card);
		iv_company = findViewById(R.id.iv_company);

		viewPager = findViewById(R.id.viewPager);
		llPraise = findViewById(R.id.llPraise);
		llPraise.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickZanListener != null) {
					clickZanListener.onClick(v);
				}
				// Runs after the host listener, using item.like as it stands at that moment. If
				// the listener leaves item.like unchanged, the icon becomes the opposite of what
				// update set: liked shows the plain icon and not-liked shows the highlighted one.
				// This handler reads item, so update must have run before the row is tapped.
				if (item.like != null) {
					//取消点赞
					ivPraise.setImageResource(R.drawable.icon_praise);
				} else {
					//点赞
					ivPraise.setImageResource(R.drawable.icon_praise_light);
				}
			}
		});
		ivPraise = findViewById(R.id.ivPraise);
		tvPraise = findViewById(R.id.tvPraise);
		llFavorite = findViewById(R.id.llFavorite);
		ivFavorite = findViewById(R.id.ivFavorite);
		tvFavorite = findViewById(R.id.tvFavorite);
		tvName = findViewById(R.id.tvName);
		ivSex = findViewById(R.id.ivSex);
		tvAge = findViewById(R.id.tvAge);
		tvAddress = findViewById(R.id.tvAddress);
		tvHeight = findViewById(R.id.tvHeight);
		tvWeight = findViewById(R.id.tvWeight);
		tvStudy = findViewById(R.id.tvStudy);
		tvMarry = findViewById(R.id.tvMarry);
		llComment = findViewById(R.id.llComment);
		llDynamic = findViewById(R.id.llDynamic);
		tvDynamic = findViewById(R.id.tvDynamic);
		recycler1 = findViewById(R.id.recycler1);
		// Circle posts scroll horizontally in recycler1.
		recycler1.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
		tvMoney = findViewById(R.id.tvMoney);
		tvNote = findViewById(R.id.tvNote);
		btEnter = findViewById(R.id.btEnter);
		btEnter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickYueDanListener != null) {
					clickYueDanListener.onClick(v);
				}
			}
		});
		tvView = findViewById(R.id.tvView);
		ratingBar = findViewById(R.id.ratingBar);
		llRatingBar = findViewById(R.id.llRatingBar);
		recycler2 = findViewById(R.id.recycler2);
		recycler2.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

		// Starts the pager with no images until update supplies some.
		viewPager.updateImages(null, 0);
	}

	/**
	 * callBack may be null. When it is given, it is told when binding starts and finishes, and it
	 * is kept in the field.
	 */
	public void update(ItemLvXin item, CallBack callBack) {
		if (callBack != null) {
			callBack.onStart();
		}
		this.callBack = callBack;
		this.item = item;

		// The badge row shows only if mobile, identity, skill or company auth is 1. iv_shenfen
		// follows isMobileAuth and iv_card follows isIdentityAuth.
		if (item.user.isMobileAuth == 1 || item.user.isIdentityAuth == 1 || item.user.isSkillAuth == 1
				|| item.user.isCompanyAuth == 1) {
			llRenzheng.setVisibility(View.VISIBLE);
			if (item.user.isMobileAuth == 1) {
				iv_shenfen.setVisibility(View.VISIBLE);
			} else {
				iv_shenfen.setVisibility(View.GONE);
			}
			if (item.user.isIdentityAuth == 1) {
				iv_card.setVisibility(View.VISIBLE);
			} else {
				iv_card.setVisibility(View.GONE);
			}
			if (item.user.isSkillAuth == 1) {
				iv_skill.setVisibility(View.VISIBLE);
			} else {
				iv_skill.setVisibility(View.GONE);
			}
			if (item.user.isCompanyAuth == 1) {
				iv_company.setVisibility(View.VISIBLE);
			} else {
				iv_company.setVisibility(View.GONE);
			}
		} else {
			llRenzheng.setVisibility(View.GONE);
		}

		if (item.like != null) {
			isPraise = true;
			ivPraise.setImageResource(R.drawable.icon_praise_light);
		} else {
			isPraise = false;
			ivPraise.setImageResource(R.drawable.icon_praise);
		}

		String images = this.item.images;
		final List<ItemQuznZi> serviceCircleList = this.item.serviceCircleList;
		List<String> imageList = new ArrayList<>();
		// images is a ';'-separated string: "a.jpg;b.jpg" gives two entries, "a.jpg" gives one,
		// and null or empty gives none. split also drops trailing empty pieces, so "a.jpg;" gives
		// one entry.
		if (!TextUtils.isEmpty(images)) {
			if (images.contains(";")) {
				imageList.addAll(Arrays.asList(images.split(";")));
			} else {
				imageList.add(images);
			}
		}
		if (imageList.isEmpty()) {
			// INVISIBLE keeps the pager's space in the layout; the pager still receives the empty
			// list below.
			viewPager.setVisibility(View.INVISIBLE);
		} else {
			viewPager.setVisibility(View.VISIBLE);
		}
		viewPager.updateImages(imageList, 0);

		tvPraise.setText(String.valueOf(this.item.likeCount));

		UserInfo user = this.item.user;
		// Without a user, every profile field is cleared so no values remain from a previous item.
		if (user != null) {
			tvName.setText(user.getNickName());
			if (user.gender == 0) {
				ivSex.setImageResource(R.drawable.icon_women);
			} else {
				ivSex.setImageResource(R.drawable.icon_man);
			}
			tvAge.setText(String.valueOf(user.age));
			tvAddress.setText(user.cityName);
			tvHeight.setText(user.height + "cm");
			tvWeight.setText(user.weight + "kg");
			tvStudy.setText(user.educationName);
			tvMarry.setText(user.marriageName);
		} else {
			tvName.setText("");
			tvAge.setText("");
			tvAddress.setText("");
			tvHeight.setText("");
			tvWeight.setText("");
			tvStudy.setText("");
			tvMarry.setText("");
		}

		// Refills in place instead of replacing the list, because adapter1 holds this reference.
		dynamicImageList.clear();
		if (serviceCircleList != null) {
			dynamicImageList.addAll(serviceCircleList);
		}
		// The circle section is hidden when there are no posts.
		if (dynamicImageList.isEmpty()) {
			llDynamic.setVisibility(View.GONE);
		} else {
			llDynamic.setVisibility(View.VISIBLE);
		}

		// The adapters are built only after dynamicImageList is filled, so adapter1 renders the
		// new posts.
		initAdapter1();
		initAdapter2();

		Spanned spanned = Html.fromHtml("<font color='#f49930'>" + this.item.price + "</font>" +
				"<font color='#666666'>" + this.item.priceUnit + "</font>");
		tvMoney.setText(spanned);

		tvNote.setText(this.item.introduce);

		// For example, browseTimes 12 displays as "浏览12次".
		tvView.setText("浏览" + String.valueOf(item.browseTimes) + "次");
		// Display-only rating out of 5 in half steps, so a score of 3.5 shows three and a half
		// stars.
		ratingBar.setIsIndicator(true);
		ratingBar.setMax(5);
		ratingBar.setStepSize(0.5f);
		ratingBar.setRating(this.item.score);

		if (callBack != null) {
			callBack.onFinish();
		}
	}

	/**
	 * The adapter and its click listener are created on the first update only; later calls just
	 * notify it of the refilled list.
	 */
	private void initAdapter1() {
		if (adapter1 == null) {
			adapter1 = new BaseAdapter<ItemQuznZi, BaseHolder>(R.layout.item_layout_image, dynamicImageList) {
				@Override
				protected void convert(BaseHolder baseHolder, int position) {
					ImageView view = (ImageView) baseHolder.getView(R.id.iv);
					// Uses the image that ImageApi derives from the post's images, and falls back
					// to the post's videoCover when that is empty.
					String str = ImageApi.getImage(dynamicImageList.get(position).images);
					if (TextUtils.isEmpty(str)){
						str = dynamicImageList.get(position).videoCover;
					}
					LogTool.i(LvYouView.class, "image : " + str);
					ImageLoader.getInstance().load(context, str, view, new RequestOptions().centerCrop());
				}
			};
			recycler1.setAdapter(adapter1);
			adapter1.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View v, int position) {
					if (itemQuanziListener != null) {
						// Forwards only the position, so the host must map it to its own copy of
						// the posts.
						itemQuanziListener.onItemClick(position);
					}
				}
			});
		}
		adapter1.notifyDataSetChanged();
	}

	private void initAdapter2() {
		// Builds a fresh CommentAdapter on recycler2 for the current item's comments on every
		// update.
		new CommentAdapter((CommonBaseActivity) context, recycler2, item.comments).initCommentAdapter();
	}

	public void setYueDanClickListener(View.OnClickListener l) {
		this.clickYueDanListener = l;
	}

	public void setZanClickListener(View.OnClickListener l) {
		this.clickZanListener = l;
	}

	public void setItemQuanziListener(OnItemClickListener l) {
		this.itemQuanziListener = l;
	}

	/**
	 * Host callback for taps on circle post thumbnails, receiving the tapped position in
	 * dynamicImageList.
	 */
	public interface OnItemClickListener {
		void onItemClick(int position);
	}
}
