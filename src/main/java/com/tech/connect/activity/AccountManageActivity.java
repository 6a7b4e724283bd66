/*
 * Shows the user's withdrawal accounts as a paged list loaded through WalletHttp.accountList.
 * Results build up in allList, which the adapter reads directly, so every change is made to that
 * one list followed by notifyDataSetChanged. Pulling down resets to page 1 and replaces the list.
 * Pulling up asks for the next page and appends it. The list loads in onCreate and again on every
 * onResume. When started with the "isSelectAccount" extra set to true, tapping an account returns
 * it as the "data" extra with RESULT_OK and closes the screen.
 */
package com.tech.connect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.HLineDivider;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.WalletHttp;
import com.tech.connect.model.ItemAccount;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccountManageActivity extends BaseActivity {

    private RecyclerView recycler;
    private ProxyLayout<RecyclerView> proxyLayout;
    private BaseAdapter<ItemAccount, BaseHolder> adapter;

    /**
     * Page size sent to the server, and also the test for whether more pages may exist: a full
     * page means load-more stays enabled.
     */
    private int pageSize = 15;
    /**
     * One-based page number; drag2Downer puts it back to 1 and drag2Upper raises it before each
     * load.
     */
    private int page = 1;
    /**
     * Shared with the adapter, which was built over this same instance, so it is cleared and
     * refilled in place and never reassigned.
     */
    private List<ItemAccount> allList = new ArrayList<>();
    private boolean isSelectAccount = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manage);
        getHeadBar().setTitle("提现管理");
        // Defaults to false when the extra is absent, which makes item taps do nothing.
        isSelectAccount = getIntent().getBooleanExtra("isSelectAccount", isSelectAccount);
        initView();
        loadData();
    }

    private void initView() {
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 996; the new account shows up because onResume reloads the list
                // when this screen returns to the front.
                jump2Activity(AddAccountActivity.class, 996);
            }
        });
        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.addItemDecoration(new HLineDivider());
        recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        proxyLayout = new ProxyLayout<>(activity, recycler);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout view) {
                // Pull-up loads the next page; because page is no longer 1, the callback appends
                // rather than clears.
                page++;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout view) {
                page = 1;
                loadData();
            }
        });
        proxyLayout.setCanRefresh(true);
    }

    /**
     * Sends the current page and pageSize, then in the callback merges the result into allList,
     * refreshes the adapter, toggles load-more, chooses the empty or content view and ends the
     * drag indicator.
     */
    private void loadData() {
        Map<String, Object> map = WalletHttp.getMap();
        map.put("pageNumber", page);
        map.put("pageSize", pageSize);
        WalletHttp.accountList(map, new BaseEntityOb<List<ItemAccount>>() {
            @Override
            public void onDataDeal(boolean isSuccess, List<ItemAccount> data, String msg) {
                // Only a first-page result replaces the list; later pages are added after what is
                // already shown.
                if (page == 1) {
                    allList.clear();
                }
                if (data != null) {
                    allList.addAll(data);
                }
                initAdapter();
                // With pageSize 15, a reply of 15 items keeps load-more on, while 7 items or a
                // null reply turn it off.
                if (data != null && data.size() >= pageSize) {
                    proxyLayout.setCanLoadMore(true);
                } else {
                    proxyLayout.setCanLoadMore(false);
                }
                if (allList.isEmpty()) {
                    proxyLayout.showEmptyView();
                } else {
                    proxyLayout.showContentView();
                }
                // Ends the refresh or load-more animation whichever drag started this request.
                proxyLayout.dragFinish();
            }
        });
    }

    /**
     * Creates the adapter and click listener only on the first call; later calls just notify it of
     * the changed allList.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new BaseAdapter<ItemAccount, BaseHolder>
                    (R.layout.item_layout_account, allList) {
                @Override
                protected void convert(BaseHolder holder, int position) {
                    ItemAccount item = allList.get(position);
                    ImageView iv = (ImageView) holder.getView(R.id.iv);
                    TextView tvName = (TextView) holder.getView(R.id.tvName);
                    TextView tvNum = (TextView) holder.getView(R.id.tvNum);
                    tvName.setText(item.accountTypeName);
                    tvNum.setText(item.accountNumber);
                    // Account types other than wechat and alipay, including unknown ones, show the
                    // bank icon.
                    if (isSame("wechat", item.accountType)) {
                        iv.setImageResource(R.drawable.icon_wechat);
                    } else if (isSame("alipay", item.accountType)) {
                        iv.setImageResource(R.drawable.icon_ali);
                    } else if (isSame("bank", item.accountType)) {
                        iv.setImageResource(R.drawable.icon_bank);
                    } else {
                        iv.setImageResource(R.drawable.icon_bank);
                    }
                }
            };
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // Outside select mode a tap has no effect.
                    if (isSelectAccount) {
                        ItemAccount item = allList.get(position);
                        Intent i = new Intent();
                        i.putExtra("data", item);
                        setResult(RESULT_OK, i);
                        destroyActivity();
                    }
                }
            });
            recycler.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

}
