/*
 * Shows one service provider at a time from a user list passed in the intent, and lets the viewer
 * page through the list, chat, follow, like and book services. onCreate checks the list, clamps
 * the start index and calls initView, which wires the buttons and calls loadData. loadData fetches
 * the selected user's details, and if the reply still matches the current position, updateView
 * redraws FuWuView and rewires its listeners. The handlers share currentItem, mUserInfo and
 * mItemFuWu, so each action works on whichever user and service was shown last.
 */
package com.tech.connect.zhaofuwu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.FuWuHttp;
import com.tech.connect.api.HttpUtils;
import com.tech.connect.api.UserInfo;
import com.tech.connect.model.CallBack;
import com.tech.connect.model.FollowModel;
import com.tech.connect.model.ItemFuWu;
import com.tech.connect.share.ShareUtil;
import com.tech.connect.util.ChatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZhaoFuWuFuWuViewActivity extends BaseActivity {

	private Button btFollow;
	private ImageView ivReturn;
	private ImageView ivDelete;
	private FuWuView mFuWuView;

	/**
	 * Position in mUserList. It stays within 0..totalCount-1 because the paging handlers check the
	 * bounds before they move it.
	 */
	private int currentItem = 0;
	private int totalCount;
	private List<UserInfo> mUserList = new ArrayList<>();
	/**
	 * Service the follow, like and booking actions work on. It is null until the first successful
	 * load, and the follow button ignores taps until then.
	 */
	private ItemFuWu mItemFuWu;
	private UserInfo mUserInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhaofuwu_fuwu_view);

		Intent data = getIntent();
		ArrayList<UserInfo> dataList = (ArrayList<UserInfo>) data.getSerializableExtra("userList");
		mUserList.addAll(dataList);
		// An empty list closes the screen at once, so currentItem never indexes an empty list.
		if (mUserList.isEmpty()) {
			showToast("暂无服务数据");
			destroyActivity();
			return;
		}
		int index = data.getIntExtra("index", 0);

		// An out-of-range index falls back to the first user, e.g. index 5 with 3 users gives 0.
		currentItem = (index < 0 || index >= mUserList.size()) ? 0 : index;
		totalCount = mUserList.size();

		// mUserInfo is still null here, so the default title is shown. updateView later replaces
		// it with the loaded nickname.
		String title = getTitleString(mUserInfo);
		if (isEmpty(title)) {
			getHeadBar().setTitle("服务约单");
		} else {
			getHeadBar().setTitle(title);
		}
		getHeadBar().setRightIcon(R.drawable.icon_share, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareUtil.showShare(activity);
			}
		});

		initView();
	}

	private String getTitleString(UserInfo user) {
		if (user != null) {
			return user.getNickName();
		}

		return "";
	}

	private void loadData() {
		// Sets mUserInfo from the list entry before the request, so chat uses the new position
		// even if the fetch fails.
		mUserInfo = mUserList.get(currentItem);
		Map<String, Object> params = FuWuHttp.getMap();
		params.put("id", mUserInfo.id);
		// Remembers which position this request was for, so a slower reply can be matched against
		// later paging.
		final int requestItem = currentItem;
		FuWuHttp.serviceList(params, new BaseEntityOb<UserInfo>() {
			@Override
			public void onDataDeal(boolean isSuc, UserInfo data, String msg) {
				// Drops replies for a position the user has already left. For example, if they
				// page 1→2→3 and the reply for 2 arrives last, it is ignored.
				if (isSuc && data != null && requestItem == currentItem) {
					mUserInfo = data;
					updateView();
				}
			}
		});
	}

	private void initView() {
		mFuWuView = (FuWuView) findViewById(R.id.fuWuView);
		ivReturn = (ImageView) findViewById(R.id.ivReturn);
		ivDelete = (ImageView) findViewById(R.id.ivDelete);

		Button btChat = (Button) findViewById(R.id.btChat);
		btFollow = (Button) findViewById(R.id.btFollow);

		ivReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentItem <= 0) {
					showToast("前面没有了");
					return;
				}
				currentItem--;
				loadData();
			}
		});

		ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentItem >= totalCount - 1) {
					showToast("没有更多了");
					return;
				}
				currentItem++;
				loadData();
			}
		});

		btChat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChatUtil.chat(activity, mUserInfo);
			}
		});

		btFollow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemFuWu == null) {
					return;
				}
				// The current user counts as already following only when the stored follow record
				// carries their own id. In that case follow is called to unfollow.
				if (mItemFuWu.follow != null && mItemFuWu.follow.userId == CurrentInfo.getUserInfo().id) {
					follow(mItemFuWu, true);
				} else {
					follow(mItemFuWu, false);
				}
			}
		});

		loadData();
	}

	private void updateView() {
		mItemFuWu = mUserInfo.getFristFuwu();
		// isLike is derived only from whether the server sent a like record.
		if (mItemFuWu.like != null) {
			mItemFuWu.isLike = true;
		} else {
			mItemFuWu.isLike = false;
		}

		showLog(mItemFuWu);

		getHeadBar().setTitle(getTitleString(mUserInfo));

		// Draws the first service at position 0. After FuWuView reports it has finished, the
		// service is registered as viewed.
		mFuWuView.update(mUserInfo, mItemFuWu, 0, new CallBack() {
			@Override
			public void onStart() {
				showDialog();
			}
			@Override
			public void onFinish() {
				hideDialog();

				view(mItemFuWu.id);
			}
		});

		mFuWuView.setOnItemFuwuYuedanClickListener(new FuWuView.OnItemFuwuYuedanClickListener() {
			@Override
			public void onItemFuwuYuedanClick(ItemFuWu itemFuWu) {
				mItemFuWu = itemFuWu;
				// Booking your own service is blocked by comparing the shown user's id with the
				// logged-in user's id.
				if (mUserInfo != null && mUserInfo.id == CurrentInfo.getUserInfo().id) {
					showToast("不能下单自己的服务");
					return;
				}
				Intent intent = new Intent(activity, FuWuYueDanActivity.class);
				intent.putExtra("data", mItemFuWu);
				intent.putExtra("user", mUserInfo);
				jump2Activity(intent, 996);
			}

			@Override
			public void onItemFuwuZanClick(ItemFuWu itemFuWu) {
				mItemFuWu = itemFuWu;
				praise(mItemFuWu);
			}
		});

		mFuWuView.setItemQuanziListener(new FuWuView.OnItemClickListener() {
			@Override
			public void onItemClick(int pos) {
				Intent intent = new Intent(activity, QuanZiActivity.class);
				intent.putExtra("uid", "" + mUserInfo.id);
				jump2Activity(intent);
			}
		});

		mFuWuView.setOnItemFuwuClickListener(new FuWuView.OnItemFuwuClickListener() {
			@Override
			public void onItemFuwuClick(final int position) {
				// Redraws the tapped service from serviceList and then records a view of that same
				// service.
				mFuWuView.update(mUserInfo, mUserInfo.serviceList.get(position), position, new CallBack() {
					@Override
					public void onStart() {
						showDialog();
					}
					@Override
					public void onFinish() {
						hideDialog();

						view(mUserInfo.serviceList.get(position).id);
					}
				});
			}
		});
	}

	private void praise(final ItemFuWu item) {
		Map<String, Object> params = HttpUtils.getMap();
		params.put("type", 40);
		params.put("typeId", item.id);
		HttpUtils.praise(params, new BaseEntityOb<Integer>() {
			@Override
			public void onStart() {
				super.onStart();
				showDialog();
			}
			@Override
			public void onDataDeal(boolean isSuc, Integer data, String msg) {
				if (isSuc) {
					// Displays the count the server returns rather than adjusting it locally. Only
					// after that does it flip the like icon and flag. praise is only called after
					// mItemFuWu is set to item, so both refer to the same service.
					mItemFuWu.likeCount = data;
					mFuWuView.tvPraise.setText(String.valueOf(mItemFuWu.likeCount));

					if (item.isLike) {
						item.isLike = false;
						mFuWuView.ivPraise.setImageResource(R.drawable.icon_praise);
					} else {
						item.isLike = true;
						mFuWuView.ivPraise.setImageResource(R.drawable.icon_praise_light);
					}
				}
				hideDialog();
				showToast(msg);
			}
		});
	}

	private void follow(ItemFuWu item, final boolean hasFollow) {
		Map<String, Object> params = HttpUtils.getMap();
		params.put("type", 20);
		params.put("typeId", item.id);
		HttpUtils.follow(params, new BaseEntityOb<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				showDialog();
			}
			@Override
			public void onDataDeal(boolean isSuc, Object data, String msg) {

				hideDialog();
				if (!isSuc) {
					showToast(msg);
					return;
				}
				// On success, hasFollow decides the new state. Unfollowing clears the record, and
				// following stores a local record with the current user's id so the next tap sees
				// it as followed.
				if (hasFollow) {
					showToast("取消关注");
					mItemFuWu.follow = null;
					btFollow.setText("关注");
				} else {
					FollowModel followModel = new FollowModel();
					// Narrows the user id to int to fit FollowModel.userId.
					followModel.userId = (int) CurrentInfo.getUserInfo().id;
					mItemFuWu.follow = followModel;
					btFollow.setText("取消关注");
				}
			}
		});
	}

	private void view(long dataId) {
		Map<String, Object> params = new HashMap<>();
		params.put("id", dataId);
		// The response is ignored. The call only reports that the service was viewed.
		FuWuHttp.view(params, new BaseEntityOb<Map<String, String>>() {
			@Override
			public void onDataDeal(boolean isSuc, Map<String, String> data, String msg) {
			}
		});
	}

}
