/*
 * The screen books a service. It takes the service item and its provider's profile from the intent
 * extras "data" and "user", shows the provider and the service's category and price, and collects
 * quantity, time and address. Address and quantity are edited in separate activities, and their
 * values come back through onActivityResult under request codes 3 and 4; the time comes from a
 * date dialog. createOrder checks the three fields and posts them with the service id through
 * FuWuHttp. On success it sets RESULT_OK, opens MyFuWuActivity with type 1 and closes this screen.
 */
package com.tech.connect.zhaofuwu;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.DateChoose2Dialog;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.DateUtil;
import com.ralviria.common.utils.LogTool;
import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;
import com.tech.connect.activity.EditIntNumActivity;
import com.tech.connect.activity.EditTextActivity;
import com.tech.connect.activity.MyFuWuActivity;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.FuWuHttp;
import com.tech.connect.api.UserInfo;
import com.tech.connect.model.ItemFuWu;
import com.tech.connect.util.ChatUtil;

import java.io.Serializable;
import java.util.Map;

public class FuWuYueDanActivity extends BaseActivity {

	private ImageView ivHead;
	private TextView tvName;
	private ImageView ivSex;
	private TextView tvAge;
	private TextView tvHeight;
	private TextView tvWeight;
	private TextView tvStudy;
	private TextView tvMarry;
	private TextView tvCatName;
	private TextView tvMoney;
	private TextView tvNum;
	private TextView tvDate;
	private TextView tvAddress;
	private TextView tvTotalPrice;
	private View btEnter;

	/**
	 * The service being booked: its id goes into the order request and its price is multiplied by
	 * the quantity for the total.
	 */
	private ItemFuWu item;
	/**
	 * The provider shown at the top of the screen; tapping the head image opens a chat with this
	 * user through ChatUtil.
	 */
	private UserInfo mUserInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		getHeadBar().setTitle("服务约单");
        setContentView(R.layout.activity_fuwu_yuedan);

		Intent intent = getIntent();
		Serializable data = intent.getSerializableExtra("data");
		Serializable user = intent.getSerializableExtra("user");
		// Both extras must be present with the expected types, or the screen toasts and closes
		// without binding views, leaving item and mUserInfo unset.
		if (data != null && data instanceof ItemFuWu) {
			if (user != null && user instanceof UserInfo) {

				this.item = (ItemFuWu) data;
				this.mUserInfo = (UserInfo) user;

				// initView must come first, because initData writes into the views that initView
				// looks up.
				initView();
				initData();
			} else {
				showToast("数据有误");
				destroyActivity();
			}
		} else {
			showToast("数据有误");
			destroyActivity();
		}
    }

	private void initData() {
		if (mUserInfo != null) {
			ImageLoader.getInstance().loadHead(activity, mUserInfo.headImage, ivHead);
			ivHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ChatUtil.toUsesrMessage(activity, mUserInfo);
				}
			});
			tvName.setText(mUserInfo.getNickName());
			// Gender 0 selects the women icon; any other value, including unexpected ones, selects
			// the man icon.
			if (mUserInfo.gender == 0) {
				ivSex.setImageResource(R.drawable.icon_women);
			} else {
				ivSex.setImageResource(R.drawable.icon_man);
			}
			tvAge.setText(String.valueOf(mUserInfo.age));
			tvHeight.setText(mUserInfo.height + "cm");
			tvWeight.setText(mUserInfo.weight + "kg");
			tvStudy.setText(mUserInfo.educationName);
			tvMarry.setText(mUserInfo.marriageName + "");
		} else {
			tvName.setText("");
			tvAge.setText("");
			tvHeight.setText("");
			tvWeight.setText("");
			tvStudy.setText("");
			tvMarry.setText("");
		}

		ItemFuWu.CatServer serviceCategoryName = item.serviceCategoryName;
		if (serviceCategoryName != null) {
			tvCatName.setText(serviceCategoryName.name);
		} else {
			tvCatName.setText("");
		}

		// Shows the price in orange followed by typeName in grey as HTML-styled spans, so price 50
		// displays as "50" immediately followed by the typeName text.
		Spanned spanned = Html.fromHtml("<font color='#f49930'>" + item.price + "</font>" +
				"<font color='#666666'>" + item.typeName + "</font>");
		tvMoney.setText(spanned);
	}

	private void initView() {
		ivHead = findViewById(R.id.ivHead);
		tvName = findViewById(R.id.tvName);
		ivSex = findViewById(R.id.ivSex);
		tvAge = findViewById(R.id.tvAge);
		tvHeight = findViewById(R.id.tvHeight);
		tvWeight = findViewById(R.id.tvWeight);
		tvStudy = findViewById(R.id.tvStudy);
		tvMarry = findViewById(R.id.tvMarry);
		tvCatName = findViewById(R.id.tvCatName);
		tvMoney = findViewById(R.id.tvMoney);
		tvNum = findViewById(R.id.tvNum);
		tvDate = findViewById(R.id.tvDate);
		tvAddress = findViewById(R.id.tvAddress);

		tvTotalPrice = findViewById(R.id.tvTotalPrice);

		btEnter = findViewById(R.id.btEnter);
		btEnter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createOrder();
			}
		});
		// Opens EditTextActivity with the current address pre-filled; the edited text returns
		// under request code 3.
		tvAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, EditTextActivity.class);
				intent.putExtra("data", tvAddress.getText().toString().trim());
				jump2Activity(intent, 3);
			}
		});
		tvDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the picker on the current date and time.
				DateChoose2Dialog dialog = new DateChoose2Dialog(activity,"", DateUtil.getCurrentDate());
				dialog.setOnClickListener(new DateChoose2Dialog.ClickListener() {
					@Override
					public void enter(BaseDialog dialog, DateChoose2Dialog.Year year, DateChoose2Dialog.Month month, DateChoose2Dialog.Day day, DateChoose2Dialog.Hour hour, DateChoose2Dialog.Minute minute) {
						// Joins the picker's values as "year-month-day hour:minute" using each
						// value's string form.
						String time = year + "-" + month + "-" + day + " " + hour + ":" + minute;
						LogTool.e("DateChoose2Dialog", time);
						// DateUtil.isComputingTime2 compares the chosen time with the current time
						// formatted as Format_yyyyMMddHHmm. When the check fails, a toast shows
						// and the dialog stays open, so tvDate only ever receives an accepted
						// time.
						boolean b = DateUtil.isComputingTime2(time, DateUtil.getCurrentDate(DateUtil.Format_yyyyMMddHHmm));
						if (!b) {
							showToast( getResources().getString(R.string.time_end_less_current));
						} else {
							dialog.dismiss();
							tvDate.setText(time);
						}
					}
				});
				dialog.show();
			}
		});

		// Opens EditIntNumActivity with the current quantity; the result returns under request
		// code 4, which also refreshes the total.
		tvNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, EditIntNumActivity.class);
				intent.putExtra("data", tvNum.getText().toString().trim());
				jump2Activity(intent, 4);
			}
		});
	}

	/**
	 * Checks quantity, then time, then address; the first failure toasts and returns before any
	 * request is sent.
	 */
	private void createOrder() {
		String str2 = tvAddress.getText().toString().trim();
		String str3 = tvDate.getText().toString().trim();
		String str1 = tvNum.getText().toString().trim();
		if (isEmpty(str1)) {
			showToast("请输入数量");
			return;
		}
		int count = Integer.parseInt(str1);
		// A quantity of zero or less gets the same prompt as an empty one.
		if (count <= 0) {
			showToast("请输入数量");
			return;
		}
		if (isEmpty(str3)) {
			showToast("请选择服务时间");
			return;
		}
		if (isEmpty(str2)) {
			showToast("请输入服务地点");
			return;
		}

		// The request carries four keys: address, number, serviceId and serviceTime, with
		// serviceTime in the picker's text form.
		Map<String, Object> map = FuWuHttp.getMap();
		map.put("address", str2);
		map.put("number", count);
		map.put("serviceId", item.id);
		map.put("serviceTime", str3);
		FuWuHttp.createOrder(map, new BaseEntityOb<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showDialog();
			}

			@Override
			public void onDataDeal(boolean success, String s, String msg) {
				hideDialog();

				// The server message is shown whether or not the order succeeded.
				showToast(msg);
				if (success) {
					// Reports RESULT_OK to the caller before moving to the user's service list
					// with type 1 and closing this screen.
					setResult(RESULT_OK);
					Intent intent = new Intent(activity, MyFuWuActivity.class);
					intent.putExtra("type", 1);
					jump2Activity(intent);
					destroyActivity();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only confirmed edits are applied; a cancelled editor leaves the fields as they were.
		if (resultCode == RESULT_OK) {
			if (requestCode == 3) {
				String str = data.getStringExtra("data");
				tvAddress.setText(str);
			} else if (requestCode == 4) {
				String str2 = data.getStringExtra("data");
				int num = Integer.parseInt(str2);
				// The total is only computed here, from price times quantity: price 30 and
				// quantity 3 put String.valueOf(30*3) after the ￥ sign.
				tvTotalPrice.setText("￥" + String.valueOf(item.price*num));
				tvNum.setText(str2);
			}
		}
	}
}
