/*
 * Switches among three main fragments in the root layout, keeping one visible at a time. The
 * starting position comes from the "index" extra that jump sets. Each fragment is created and
 * added only the first time its position is shown; after that it is only shown or hidden. All
 * three share one TitleListener, which opens a two-item dialog, and the chosen item's position
 * goes back into showFragment(int).
 */
package com.tech.connect.activity;

import android.content.Intent;
import android.os.Bundle;

import com.gyf.barlibrary.ImmersionBar;
import com.ralviria.common.activity.CommonBaseActivity;
import com.ralviria.common.dialog.ItemsDialog;
import com.tech.connect.R;
import com.tech.connect.huanzhewan.HuanZheWanMainFragment;
import com.tech.connect.zhaofuwu.ZhaoFuWuMainFragment;
import com.tech.connect.zhaorencai.RenCaiMainFragment;

public class ModelMainActivity extends BaseActivity {

    /**
     * Starts at -1, which matches no position, so the first showFragment call from onCreate always
     * runs.
     */
    private int currentIndex = -1;
    private RenCaiMainFragment renCaiMainFragment;
    private ZhaoFuWuMainFragment zhaoFuWuMainFragment;
    private HuanZheWanMainFragment huanZheWanMainFragment;
    private TitleListener titleListener;
    private ItemsDialog itemsDialog;//选择类型弹框

    @Override
    protected void initImmersionBar(ImmersionBar immersionBar) {
        immersionBar.transparentStatusBar()
                .fitsSystemWindows(false)
                .keyboardEnable(true)
                .init();
    }

    /**
     * Uses the fixed request code 996, so the caller gets a result callback with that code when
     * this activity finishes.
     */
    public static void jump(CommonBaseActivity activity, int position) {
        Intent mIntent = new Intent(activity, ModelMainActivity.class);
        mIntent.putExtra("index", position);
        activity.startActivityForResult(mIntent, 996);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to 0 when the extra is absent, which shows RenCaiMainFragment.
        int index = getIntent().getIntExtra("index", 0);
        // Must be assigned before showFragment(index) below, because each fragment receives this
        // listener at the moment it is created.
        titleListener = new TitleListener() {
            @Override
            public void onChangeMain() {
                // The dialog is built on first use and reused after that. Its two items map to
                // positions 0 and 1, so position 2 is reached only through the starting index.
                if (null == itemsDialog) {
                    itemsDialog = new ItemsDialog(activity, new String[]{"连合作","约技能"}, new ItemsDialog.ItemChooseListener() {
                        @Override
                        public void choose(ItemsDialog dialog, int position) {
                            dialog.dismiss();
                            showFragment(position);
                        }
                    });
                }
                itemsDialog.show();
            }
        };

        showFragment(index);

    }

    @Override
    protected boolean isShowHeadBar() {
        return false;
    }

    private void showFragment(int position) {

        if (currentIndex == position) {
            return;
        } else {
            if (position == 0) {
                if (renCaiMainFragment == null) {
                    renCaiMainFragment = new RenCaiMainFragment();
                    renCaiMainFragment.setTiTleListener(titleListener);
                    addFragment(R.id.baseActivityRootLayout, renCaiMainFragment);
                }
                showFragment(renCaiMainFragment);
                hideFragment(zhaoFuWuMainFragment);
                hideFragment(huanZheWanMainFragment);
            } else if (position == 1) {
                if (zhaoFuWuMainFragment == null) {
                    zhaoFuWuMainFragment = new ZhaoFuWuMainFragment();
                    zhaoFuWuMainFragment.setTiTleListener(titleListener);
                    addFragment(R.id.baseActivityRootLayout, zhaoFuWuMainFragment);
                }

                showFragment(zhaoFuWuMainFragment);
                hideFragment(renCaiMainFragment);
                hideFragment(huanZheWanMainFragment);
            } else if (position == 2) {
                if (huanZheWanMainFragment == null) {
                    huanZheWanMainFragment = new HuanZheWanMainFragment();
                    huanZheWanMainFragment.setTiTleListener(titleListener);
                    addFragment(R.id.baseActivityRootLayout, huanZheWanMainFragment);
                }

                showFragment(huanZheWanMainFragment);
                hideFragment(zhaoFuWuMainFragment);
                hideFragment(renCaiMainFragment);
            }

            // Recorded even when no branch matched, so a position outside 0 to 2 shows nothing
            // new, and a repeat of it returns early.
            currentIndex = position;
        }
    }

    public interface TitleListener {
        void onChangeMain();
    }
}
