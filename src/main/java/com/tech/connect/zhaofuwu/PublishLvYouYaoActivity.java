/*
 * Collects the fields of a travel invitation and publishes it. The city comes from
 * CityChooseActivity under request code 10001, and the note comes from EditTextActivity under
 * request code 1. The invitee, departure time, duration, travel mode and fee each come from an
 * ItemsDialog over a CatUtils category list. Each choice shows its description in a TextView and
 * keeps its code value in a String field, and the fields are what gets sent. The head bar's 发布
 * action requires every field except the note before update posts them through
 * LvXinHttp.createYao.
 */
package com.tech.connect.zhaofuwu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralviria.common.dialog.ItemsDialog;
import com.ralviria.common.model.City;
import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;
import com.tech.connect.activity.CityChooseActivity;
import com.tech.connect.activity.EditTextActivity;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.LvXinHttp;
import com.tech.connect.model.ItemCatSub;
import com.tech.connect.util.CatUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 发布陪游邀约
 */
public class PublishLvYouYaoActivity extends BaseActivity {
    private TextView tvCity;
    private TextView tvWho;
    private TextView tvStartDate;
    private TextView tvBetweenDate;
    private TextView tvHow;
    private TextView tvMoney;
    private TextView tvNote;
    /**
     * These hold the codes sent to the server, apart from the text shown; each stays null until
     * its picker or editor returns, which is what the isEmpty checks catch.
     */
    private String cityCode;
    private String who;
    private String start;
    private String between;
    private String how;
    private String money;
    private String note;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("旅行邀约").setRightText("发布", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in on-screen order, city through fee, and stop at the first missing
                // value with its own toast; the note is never checked, so it is optional.
                if (isEmpty(cityCode)) {
                    showToast("请选择城市");return;
                }

                if (isEmpty(who)) {
                    showToast("请选择邀约对象");return;
                }

                if (isEmpty(start)) {
                    showToast("请选择出发时间");return;
                }

                if (isEmpty(between)) {
                    showToast("请选择旅行时长");return;
                }

                if (isEmpty(how)) {
                    showToast("请选择旅行方式");return;
                }

                if (isEmpty(money)) {
                    showToast("请选择旅行花费");return;
                }

                update();
            }
        });
        setContentView(R.layout.activity_publish_yaoyue);
        initView();
    }

    /**
     * Maps each stored code to its request key; note goes out as "description" and is still null
     * if the note editor never returned a result.
     */
    private void update() {
        Map<String, Object> map = LvXinHttp.getMap();
        map.put("cityCode", cityCode);
        map.put("description", note);
        map.put("inviteObject", who);
        map.put("longTime", between);
        map.put("departTime", start);
        map.put("travelFee", money);
        map.put("travelMode", how);

        LvXinHttp.createYao(map, new BaseEntityOb<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog opens before the request, and onDataDeal hides it on either
                // outcome.
                showDialog();
            }

            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {
                hideDialog();
                // The server message is shown on both outcomes; only success sets RESULT_OK and
                // closes, so a failed publish leaves the form filled in.
                showToast(msg);
                if (isSuccess) {
                    setResult(RESULT_OK);
                    destroyActivity();
                }
            }
        });
    }

    private void initView() {
        tvCity = (TextView) findViewById(R.id.tvCity);
        tvWho = (TextView) findViewById(R.id.tvWho);
        tvStartDate = (TextView) findViewById(R.id.tvStartDate);
        tvBetweenDate = (TextView) findViewById(R.id.tvBetweenDate);
        tvHow = (TextView) findViewById(R.id.tvHow);
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        tvNote = (TextView) findViewById(R.id.tvNote);

        tvCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 10001 is matched in onActivityResult, which reads a City back from
                // the result.
                jump2Activity(CityChooseActivity.class, 10001);
            }
        });
        tvWho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is captured as final so the choose callback can index the same list the
                // dialog displayed.
                final List<ItemCatSub> cats = CatUtils.getInstance().getCatListByCode("travel-invite-object");
                ItemsDialog<ItemCatSub> dialog = new ItemsDialog<>(activity, cats, new ItemsDialog.ItemChooseListener() {
                    @Override
                    public void choose(ItemsDialog dialog, int position) {
                        // position indexes the list passed to the dialog, so the chosen row and
                        // the stored value stay in step.
                        ItemCatSub cat = cats.get(position);
                        dialog.dismiss();
                        tvWho.setText(cat.description);
                        // The description is shown and the value is sent; for example, picking a
                        // row updates tvWho's text and sets who to that row's value.
                        who = cat.value;
                    }
                });
                dialog.show();
            }
        });
        tvStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as the invitee picker, over the departure time category; the value
                // goes into start.
                final List<ItemCatSub> cats = CatUtils.getInstance().getCatListByCode("travel-depart-time");
                ItemsDialog<ItemCatSub> dialog = new ItemsDialog<>(activity, cats, new ItemsDialog.ItemChooseListener() {
                    @Override
                    public void choose(ItemsDialog dialog, int position) {
                        ItemCatSub cat = cats.get(position);
                        dialog.dismiss();
                        tvStartDate.setText(cat.description);
                        start = cat.value;
                    }
                });
                dialog.show();
            }
        });
        tvBetweenDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Duration choices come from the "travel-hour" category, and the value goes into
                // between.
                final List<ItemCatSub> cats = CatUtils.getInstance().getCatListByCode("travel-hour");
                ItemsDialog<ItemCatSub> dialog = new ItemsDialog<>(activity, cats, new ItemsDialog.ItemChooseListener() {
                    @Override
                    public void choose(ItemsDialog dialog, int position) {
                        ItemCatSub cat = cats.get(position);
                        dialog.dismiss();
                        tvBetweenDate.setText(cat.description);
                        between = cat.value;
                    }
                });
                dialog.show();
            }
        });
        tvHow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Travel mode choices come from the "travel-trip-mode" category, and the value
                // goes into how.
                final List<ItemCatSub> cats = CatUtils.getInstance().getCatListByCode("travel-trip-mode");
                ItemsDialog<ItemCatSub> dialog = new ItemsDialog<>(activity, cats, new ItemsDialog.ItemChooseListener() {
                    @Override
                    public void choose(ItemsDialog dialog, int position) {
                        ItemCatSub cat = cats.get(position);
                        dialog.dismiss();
                        tvHow.setText(cat.description);
                        how = cat.value;
                    }
                });
                dialog.show();
            }
        });
        tvMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fee choices come from this category, and the value goes into money, which is
                // sent as travelFee.
                final List<ItemCatSub> cats = CatUtils.getInstance().getCatListByCode("travel-telephone-fare");
                ItemsDialog<ItemCatSub> dialog = new ItemsDialog<>(activity, cats, new ItemsDialog.ItemChooseListener() {
                    @Override
                    public void choose(ItemsDialog dialog, int position) {
                        ItemCatSub cat = cats.get(position);
                        dialog.dismiss();
                        tvMoney.setText(cat.description);
                        money = cat.value;
                    }
                });
                dialog.show();
            }
        });
        tvNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, EditTextActivity.class);
                // The editor opens prefilled with the current note, and its result returns under
                // request code 1.
                intent.putExtra("data", tvNote.getText().toString().trim());
                jump2Activity(intent, 1);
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
            if (requestCode == 1) {
                String note = data.getStringExtra("data");
                tvNote.setText(note);
                // The note is kept in the field as well as shown, because update reads the field,
                // not the TextView.
                this.note = note;
            } else if (requestCode == 10001) {
                Serializable serializable = data.getSerializableExtra("data");
                // A result that is not a City is ignored, which leaves any earlier city in place.
                if (serializable != null && serializable instanceof City) {
                    City city = (City) serializable;
                    // The numeric city id is sent as text, so an id of 110 is stored as "110".
                    cityCode = String.valueOf(city.id);
                    tvCity.setText(city.name);
                }
            }
        }
    }
}
