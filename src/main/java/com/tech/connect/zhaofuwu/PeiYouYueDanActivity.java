/*
 * Shows a booking confirmation screen for the ItemLvXin listing passed as the "data" extra,
 * filling in the owner's profile and the listing price. It then collects a count, a start time and
 * an address before submitting an order. onCreate binds views and data only when that extra is an
 * ItemLvXin; otherwise it toasts and closes. Address and count are edited in other screens under
 * request codes 3 and 4, and onActivityResult writes them back into the TextViews. The date comes
 * from a picker dialog. createOrder reads all three values back from the TextViews, validates
 * them, posts through LvXinHttp and on success opens MyLvYouActivity with type 1.
 */
package com.tech.connect.zhaofuwu;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.DateChoose2Dialog;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.DateUtil;
import com.ralviria.common.utils.LogTool;
import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;
import com.tech.connect.activity.EditIntNumActivity;
import com.tech.connect.activity.EditTextActivity;
import com.tech.connect.activity.MyLvYouActivity;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.FuWuHttp;
import com.tech.connect.api.LvXinHttp;
import com.tech.connect.api.UserInfo;
import com.tech.connect.model.ItemLvXin;
import com.tech.connect.util.ChatUtil;

import java.io.Serializable;
import java.util.Map;

/**
 * 确认陪游约单
 */
public class PeiYouYueDanActivity extends BaseActivity {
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
     * Listing being booked, set once in onCreate; initData, createOrder and onActivityResult read
     * it without a null check, so they depend on onCreate having assigned it.
     */
    private ItemLvXin item;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("陪游约单");
        setContentView(R.layout.activity_fuwu_yuedan);
        Serializable serializable = getIntent().getSerializableExtra("data");
        // A missing extra or any object that is not an ItemLvXin falls to the else branch, so no
        // view is bound in that case.
        if (serializable != null && serializable instanceof ItemLvXin) {
            item = (ItemLvXin) serializable;
            initView();
            initData();
        } else {
            showToast("数据有误");
            // Closing here keeps initData and the click handlers from ever running with a null
            // item.
            destroyActivity();
        }
    }

    /**
     * When the listing has no user, the text fields are blanked, but ivHead and ivSex keep their
     * layout defaults and the head gets no click listener.
     */
    private void initData() {
        UserInfo user = item.user;
        if (user != null) {
            ImageLoader.getInstance().loadHead(activity, user.headImage, ivHead);
            ivHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the avatar opens a chat with the listing's owner through ChatUtil.
                    ChatUtil.toUsesrMessage(activity, item.user);
                }
            });
            tvName.setText(user.getNickName());
            // Only gender 0 shows the female icon; every other value, including unexpected codes,
            // shows the male icon.
            if (user.gender == 0) {
                ivSex.setImageResource(R.drawable.icon_women);
            } else {
                ivSex.setImageResource(R.drawable.icon_man);
            }
            tvAge.setText(String.valueOf(user.age));
            // Units are appended directly, so a height of 170 displays as "170cm".
            tvHeight.setText(user.height + "cm");
            tvWeight.setText(user.weight + "kg");
            tvStudy.setText(user.educationName);
            tvMarry.setText(""+user.marriageName);
        } else {
            tvName.setText("");
            tvAge.setText("");
            tvHeight.setText("");
            tvWeight.setText("");
            tvStudy.setText("");
            tvMarry.setText("");
        }
        String introduce = item.introduce;
        tvCatName.setText(introduce);
        // Builds two coloured spans, the price in orange followed by the unit in grey; for a price
        // of 200 the price part reads "200" and the unit text follows right after it with no
        // separator.
        Spanned charSequence = Html.fromHtml("<font color='#f49930'>" + item.price + "</font><font color='#666666'>" + item.priceUnit + "</font>");
        tvMoney.setText(charSequence);
    }

    /**
     * Each editable row either opens another screen whose result returns through onActivityResult,
     * or opens a dialog that writes the row directly.
     */
    private void initView() {
        ivHead = (ImageView) findViewById(R.id.ivHead);
        tvName = (TextView) findViewById(R.id.tvName);
        ivSex = (ImageView) findViewById(R.id.ivSex);
        tvAge = (TextView) findViewById(R.id.tvAge);
        tvHeight = (TextView) findViewById(R.id.tvHeight);
        tvWeight = (TextView) findViewById(R.id.tvWeight);
        tvStudy = (TextView) findViewById(R.id.tvStudy);
        tvMarry = (TextView) findViewById(R.id.tvMarry);
        tvCatName = (TextView) findViewById(R.id.tvCatName);
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        tvNum = (TextView) findViewById(R.id.tvNum);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
        btEnter = findViewById(R.id.btEnter);

        btEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createOrder();
            }
        });
        tvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, EditTextActivity.class);
                // The current text is passed so the editor opens prefilled; the new address comes
                // back under request code 3.
                intent.putExtra("data", tvAddress.getText().toString().trim());
                jump2Activity(intent, 3);
            }
        });
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at today's date.
                DateChoose2Dialog dateChoose2Dialog = new DateChoose2Dialog(activity, "", DateUtil.getCurrentDate());
                dateChoose2Dialog.setOnClickListener(new DateChoose2Dialog.ClickListener() {
                    @Override
                    public void enter(final BaseDialog dialog, DateChoose2Dialog.Year year, DateChoose2Dialog.Month month, DateChoose2Dialog.Day day, DateChoose2Dialog.Hour hour, DateChoose2Dialog.Minute minute) {
                        // Joins the picked parts into "year-month-day hour:minute" using each
                        // part's string form; this exact text later becomes startTime.
                        String time = year + "-" + month + "-" + day + " " + hour + ":" + minute;
                        LogTool.e("DateChoose2Dialog", time);
                        // Compares the picked time with the current time in yyyyMMddHHmm form;
                        // when the check fails the dialog stays open so another time can be
                        // picked.
                        boolean computingTime = DateUtil.isComputingTime2(time, DateUtil.getCurrentDate(DateUtil.Format_yyyyMMddHHmm));
                        if (!computingTime) {
                            showToast(getResources().getString(R.string.time_end_less_current));
                        } else {
                            dialog.dismiss();
                            tvDate.setText(time);
                        }
                    }
                });
                dateChoose2Dialog.show();
            }
        });
        tvNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, EditIntNumActivity.class);
                // The editor opens prefilled with the current count; the result comes back under
                // request code 4.
                intent.putExtra("data", tvNum.getText().toString().trim());
                jump2Activity(intent, 4);
            }
        });
    }

    /**
     * Validates in the order count, date, address; the first failing check shows its toast and
     * returns, so at most one message appears per tap.
     */
    private void createOrder() {
        String address = tvAddress.getText().toString().trim();
        String date = tvDate.getText().toString().trim();
        String num = tvNum.getText().toString().trim();
        if (isEmpty(num)) {
            showToast("请输入数量");
            return;
        }
        int number = Integer.parseInt(num);
        // A zero or negative count gets the same message as an empty one.
        if (number <= 0) {
            showToast("请输入数量");
            return;
        }
        if (isEmpty(date)) {
            showToast("请选择服务时间");
            return;
        }
        if (isEmpty(address)) {
            showToast("请输入服务地点");
            return;
        }
        Map<String, Object> map = FuWuHttp.getMap();
        map.put("address", address);
        map.put("number", number);
        // The order is tied to the listing through its id, and the count is sent as an int, not as
        // text.
        map.put("travelId", item.id);
        map.put("startTime", date);
        LvXinHttp.createOrder(map, new BaseEntityOb<Object>() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog opens before the request, and onDataDeal hides it on both
                // success and failure.
                showDialog();
            }

            @Override
            public void onDataDeal(boolean isSuccess, Object data, String msg) {
                hideDialog();
                // The server message is shown whether or not the request succeeded.
                showToast(msg);
                if (isSuccess) {
                    // The result is set before leaving, so the screen that opened this one
                    // receives RESULT_OK; the user then lands on MyLvYouActivity with type 1.
                    setResult(RESULT_OK);
                    Intent intent = new Intent(activity, MyLvYouActivity.class);
                    intent.putExtra("type", 1);
                    jump2Activity(intent);
                    destroyActivity();
                }
            }
        });
    }

    /**
     * Only RESULT_OK results are handled, and for them the returned Intent is read as non-null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 3) {
                String address = data.getStringExtra("data");
                tvAddress.setText(address);
            } else if (requestCode == 4) {
                String string = data.getStringExtra("data");
                int number = Integer.parseInt(string);
                // The total is the count times item.price, formatted by String.valueOf, so a count
                // of 3 at price 200 shows ￥ followed by the product; it is recomputed only here,
                // when the count changes.
                tvTotalPrice.setText("￥" + String.valueOf(number * item.price));
                tvNum.setText(string);
            }
        }
    }
}
