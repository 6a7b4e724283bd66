/*
 * Shows platform messages in a vertical list with dividers. onCreate wires the RecyclerView, then
 * builds the adapter over allList, then requests one page of 15. The callback replaces allList's
 * contents and notifies the adapter. Because the adapter must already exist when the response
 * arrives, initAdapter has to run before loadData.
 */
package com.tech.connect.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.HLineDivider;
import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.HttpUtils;
import com.tech.connect.model.PagerModel;
import com.tech.connect.model.SystemMessageModel;
import com.tech.connect.util.ChatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 平台消息
 */
public class SystemMessageActivity extends BaseActivity {

    private RecyclerView recycler;
    private BaseAdapter<SystemMessageModel, BaseHolder> adapter;
    /**
     * Backing list shared by reference with the adapter; each response clears and refills it in
     * place.
     */
    private List<SystemMessageModel> allList = new ArrayList<>();
    /**
     * Page number sent as pageNumber; it is advanced after every response, whether or not it
     * succeeded.
     */
    private int mPage = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);

        initUI();
        // Must precede loadData, since the response callback calls notifyDataSetChanged on the
        // adapter.
        initAdapter();
        loadData();
    }

    private void initUI() {
        getHeadBar().setTitle("平台消息");
        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recycler.addItemDecoration(new HLineDivider());
    }

    private void initAdapter() {
        // Created once; repeated calls only refresh the existing adapter.
        if (adapter == null) {
            adapter = new BaseAdapter<SystemMessageModel, BaseHolder>(R.layout.item_layout_system_message, allList) {
                @Override
                protected void convert(BaseHolder holder, int position) {
                    final SystemMessageModel item = allList.get(position);
                    ImageView ivHead = holder.getView(R.id.ivHead);
                    TextView tvName = holder.getView(R.id.tvName);
                    TextView tvFriend = holder.getView(R.id.tvFriend);
                    TextView tvJob = holder.getView(R.id.tvJob);
                    TextView tvCount = holder.getView(R.id.tvCount);

                    // The avatar is cleared when there is no user or no head image, so a recycled
                    // row never keeps an older picture.
                    if (item.user!=null && isNotEmpty(item.user.headImage)) {
                        ImageLoader.getInstance().loadHead(activity, item.user.headImage, ivHead);
                    } else {
                        ivHead.setImageDrawable(null);
                    }
                    // The click listener is removed when there is no user, so a reused row cannot
                    // open the previous row's chat.
                    if (item.user!=null) {
                        ivHead.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ChatUtil.toUsesrMessage(activity, item.user);
                            }
                        });
                    } else {
                        ivHead.setOnClickListener(null);
                    }

                    // The message type name serves as the title, and the message text goes into
                    // tvJob.
                    tvName.setText(item.typeName);
                    tvJob.setText(item.content);
                }
            };
            recycler.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    private void loadData() {
        Map<String, Object> map = HttpUtils.getMap();
        map.put("pageNumber", mPage);
        map.put("pageSize", 15);
        HttpUtils.getMessage(map, new BaseEntityOb<PagerModel<SystemMessageModel>>() {
            @Override
            public void onDataDeal(boolean success, PagerModel<SystemMessageModel> model, String msg) {
                // The list is cleared before the result is checked, so a failed request empties
                // the screen and shows msg as a toast.
                allList.clear();
                if (success) {
                    allList.addAll(model.content);
                } else {
                    showToast(msg);
                }
                adapter.notifyDataSetChanged();
                // The counter moves forward after each load, so the next loadData call would ask
                // for page 2.
                mPage += 1;
            }
        });
    }
}
