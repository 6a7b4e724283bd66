/*
 * Shows one travel-companion entry at a time from a list passed in the launching intent, fetching
 * each entry's detail from LvXinHttp before drawing it into a LvYouView. onCreate reads "dataList"
 * and "index", closes at once when the list is empty, then wires the head bar and buttons before
 * the first loadData. The previous and next buttons move currentItem and call loadData, whose
 * reply replaces mItemLvXin and triggers updateView. Like, follow, chat and the view's own
 * listeners all act on that shared mItemLvXin.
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
import com.tech.connect.api.FuWuHttp;
import com.tech.connect.api.HttpUtils;
import com.tech.connect.api.LvXinHttp;
import com.tech.connect.api.UserInfo;
import com.tech.connect.model.CallBack;
import com.tech.connect.model.ItemLvXin;
import com.tech.connect.share.ShareUtil;
import com.tech.connect.util.ChatUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZhaoFuWuLvYouViewActivity extends BaseActivity {

    /**
     * Position in allList of the entry on screen, kept within 0..totalCount-1 by onCreate and the
     * two navigation buttons.
     */
    private int currentItem = 0;
    private List<ItemLvXin> allList = new ArrayList();
    /**
     * List size captured once in onCreate; the next button stops at totalCount - 1.
     */
    private int totalCount;
    private LvYouView view;
    private ImageView ivReturn;
    private ImageView ivDelete;
    /**
     * Entry the buttons act on. loadData first sets it to the list copy, and a successful detail
     * reply for the same position replaces it with the server's object.
     */
    private ItemLvXin mItemLvXin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhaofuwu_lvyou_view);
        Intent intent = getIntent();
        Serializable dataList = intent.getSerializableExtra("dataList");
        // The instanceof check rejects extras of any other type, leaving allList empty so the
        // activity closes just below.
        if (dataList != null && dataList instanceof ArrayList) {
            allList.addAll((List<ItemLvXin>) dataList);
        }
        if (allList.isEmpty()) {
            showToast("暂无旅游数据");
            destroyActivity();
            return;
        }
        int index = intent.getIntExtra("index", 0);
        // Out-of-range indexes fall back to the first entry, e.g. index 5 with 3 entries shows
        // entry 0.
        if (index < 0 || index >= allList.size()) {
            index = 0;
        }
        currentItem = index;
        totalCount = allList.size();

        // The first title comes from the list entry's userVO; once a detail reply arrives,
        // updateView retitles the screen from the detail's user field instead.
        String nickName = getTitleString(allList.get(currentItem).userVO);
        getHeadBar().setTitle(nickName);

        getHeadBar().setRightIcon(R.drawable.icon_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.showShare(activity);
            }
        });

        initView();
        loadData();
    }

    private void loadData() {
        mItemLvXin = allList.get(currentItem);
        Map<String, Object> map = LvXinHttp.getMap();
        map.put("id", mItemLvXin.id);
        // Remembers which position this request is for. If the user taps next twice quickly from
        // item 2, the reply for item 3 arrives while currentItem is already 4 and is dropped by
        // the check below, so only the latest position is drawn.
        final int requestItem = currentItem;
        LvXinHttp.lvxingPeiDetail(map, new BaseEntityOb<ItemLvXin>() {
            @Override
            public void onDataDeal(boolean success, ItemLvXin xin, String message) {
                // On failure or a null body nothing is redrawn, so the view keeps the previous
                // entry's content while mItemLvXin already points at the new list entry.
                if (success && xin != null && requestItem == currentItem) {
                    mItemLvXin = xin;
                    updateView();
                }
            }
        });
    }

    private String getTitleString(UserInfo info) {
        if (info != null) {
            return info.getNickName();
        }
        return "";
    }

    private void initView() {
        view = (LvYouView) findViewById(R.id.lvYouView);
        ivReturn = (ImageView) findViewById(R.id.ivReturn);
        ivDelete = (ImageView) findViewById(R.id.ivDelete);
        Button btChat = (Button) findViewById(R.id.btChat);
        Button btFollow = (Button) findViewById(R.id.btFollow);
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentItem > 0) {
                    currentItem--;
                } else {
                    showToast("前面没有了");
                    return;
                }
                loadData();
                // Each move resets the scroll so the new entry starts at its top.
                view.scrollTo(0, 0);
            }
        });

        // ivDelete moves on to the next item
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the last entry instead of wrapping around to the first.
                if (currentItem < totalCount - 1) {
                    currentItem++;
                } else {
                    showToast("没有更多了");
                    return;
                }
                loadData();
                view.scrollTo(0, 0);

            }
        });
        btChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatUtil.chat(activity, mItemLvXin.user);
            }
        });
        btFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                follow(mItemLvXin);
            }
        });

    }

    private void updateView() {
        showLog(mItemLvXin);
        getHeadBar().setTitle(getTitleString(mItemLvXin.user));
        // The view reports the start and end of its own work through this callback; the loading
        // dialog covers that span, and only once it finishes is the entry's id sent to view().
        view.update(mItemLvXin, new CallBack() {
            @Override
            public void onStart() {
                showDialog();
            }

            @Override
            public void onFinish() {
                hideDialog();
                view(mItemLvXin.id);
            }
        });

        view.setYueDanClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PeiYouYueDanActivity.class);
                intent.putExtra("data", mItemLvXin);
                jump2Activity(intent, 996);
            }
        });

        view.setZanClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                praise(mItemLvXin);
            }
        });

        view.setItemQuanziListener(new LvYouView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(activity, QuanZiActivity.class);
                // The clicked position is not used; the circle page always opens for the entry's
                // poster.
                intent.putExtra("uid", "" + mItemLvXin.userId);
                jump2Activity(intent);
            }
        });
    }

    /**
     * The count shown comes from the reply. The liked icon is flipped locally on every successful reply
     * rather than read from the server.
     */
    private void praise(final ItemLvXin item) {
        Map<String, Object> map = HttpUtils.getMap();
        map.put("type", 20);
        map.put("typeId", item.id);

        HttpUtils.praise(map, new BaseEntityOb<Integer>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onDataDeal(boolean success, Integer integer, String message) {
                hideDialog();
                showToast(message);
                // A failed or empty reply leaves both the count and the icon as they were.
                if (!success || integer == null) {
                    return;
                }
                item.likeCount = integer;
                view.tvPraise.setText(String.valueOf(item.likeCount));
                if (view.isPraise) {
                    view.isPraise = false;
                    view.ivPraise.setImageResource(R.drawable.icon_praise);
                } else {
                    view.isPraise = true;
                    view.ivPraise.setImageResource(R.drawable.icon_praise_light);
                }
            }
        });

    }

    private void follow(final ItemLvXin xin) {
        Map<String, Object> map = HttpUtils.getMap();
        map.put("type", 40);
        map.put("typeId", xin.id);

        HttpUtils.follow(map, new BaseEntityOb<Object>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onDataDeal(boolean success, Object o, String message) {
                hideDialog();
                showToast(message);
            }
        });

    }

    /**
     * Reports the entry to FuWuHttp.viewTravel by id. It is called from updateView's onFinish, so
     * it runs once for each drawn detail, and its reply is not read.
     */
    private void view(long id) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        FuWuHttp.viewTravel(map, new BaseEntityOb<Map<String, String>>() {
            @Override
            public void onDataDeal(boolean success, Map<String, String> stringStringMap, String message) {

            }
        });
    }
}
