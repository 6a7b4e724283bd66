/*
 * Bottom sheet listing items as text rows, one per item, each showing the item's toString. Items
 * are copied into allItems at construction. Tapping a row reports its position, not the item, to
 * the ItemChooseListener; the dialog itself closes only through the cancel button.
 */
package com.ralviria.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralviria.common.R;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.HLineDivider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ItemsDialog<T> extends BottomDialog {

    private RecyclerView recycler;

    /**
     * Holds the dialog's own list of the item references, so adding to or removing from the
     * caller's list afterwards does not change the rows.
     */
    private List<T> allItems = new ArrayList<>();
    private ItemChooseListener chooseListener;

    public ItemsDialog(@NonNull Context context) {
        super(context);
    }

    public ItemsDialog(@NonNull Context context, List<T> items, ItemChooseListener chooseListener) {
        super(context);
        this.chooseListener = chooseListener;
        if (items != null) {
            allItems.addAll(items);
        }
    }

    public ItemsDialog(@NonNull Context context, T[] items, ItemChooseListener chooseListener) {
        super(context);
        this.chooseListener = chooseListener;
        // A null list or array leaves allItems empty, so the dialog shows no rows.
        List<T> result = items != null ? Arrays.asList(items) : null;
        if (result != null) {
            allItems.addAll(result);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout_dialog_items);
        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recycler.addItemDecoration(new HLineDivider());
        initAdapter();
    }

    private void initAdapter() {
        // Each row's text comes from toString of the item at the same position in allItems.
        BaseAdapter<T, BaseHolder> adapter = new BaseAdapter<T, BaseHolder>(R.layout.common_item_text, allItems) {
            @Override
            protected void convert(BaseHolder holder, int position) {
                ((TextView) holder.getView(R.id.tv)).setText(allItems.get(position).toString());
            }
        };
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (chooseListener != null) {
                    chooseListener.choose(ItemsDialog.this, position);
                }
            }
        });
        recycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    public interface ItemChooseListener {
        /**
         * which is the tapped row's index into allItems, in the same order as the list or array
         * given to the constructor.
         */
        void choose(ItemsDialog dialog, int which);
    }
}
