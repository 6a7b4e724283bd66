/*
 * Hosts a home fragment and five tab fragments in one container, switching between them by showing
 * and hiding rather than replacing. currentIndex is the shared state: -1 stands for the home
 * fragment and 0 to 4 for the tabs. onClick, onBackPressed and showFragment all read or write it.
 * Each fragment is created and added on its first visit and kept afterwards; after recreation,
 * onCreate picks up the ones the fragment manager restored so they are not added twice. Back from
 * a tab returns home, and back from home leaves the activity.
 */
package com.tech.connect.zhaorencai.zhuanwaikuai;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gyf.barlibrary.ImmersionBar;
import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;
import com.tech.connect.view.MenuTabView;

import java.util.ArrayList;
import java.util.List;

public class ZhuanWaiKuaiMainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * -1 means the home fragment is showing and no tab is selected; 0 to 4 match the tab tags.
     */
    private int currentIndex = -1;
    /**
     * Tabs in tag order, so a tab's position in this list equals the Integer tag that onClick
     * reads.
     */
    private List<MenuTabView> tabViewList;
    private TouBiaoRenFragment touBiaoRenFragment;
    private ZhongBiaoRenFragment zhongBiaoRenFragment;
    private BaoZhengJinFragment baoZhengJinFragment;
    private ZhuanWaiKuaiMainFragment zhuanWaiKuaiMainFragment;
    private ZiJinTuoGuanFragment ziJinTuoGuanFragment;
    private ZuJiFragment zuJiFragment;

    /**
     * Turns off fitting to system windows and enables keyboard handling; init at the end of the
     * chain applies the settings.
     */
    protected void initImmersionBar(ImmersionBar immersionBar) {
        immersionBar.fitsSystemWindows(false).keyboardEnable(true).init();
    }

    @Override
    protected boolean isShowHeadBar() {
        // The head bar must be present because showFragment sets its title for every screen.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tab_main);
        // On recreation the fragment manager has already re-added the fragments, so the fields are
        // pointed at them here; otherwise showFragment would find nulls and add second copies to
        // the container.
        if (savedInstanceState != null) {
            for (Object f : getSupportFragmentManager().getFragments()) {
                if (f instanceof ZhuanWaiKuaiMainFragment) {
                    zhuanWaiKuaiMainFragment = (ZhuanWaiKuaiMainFragment) f;
                } else if (f instanceof TouBiaoRenFragment) {
                    touBiaoRenFragment = (TouBiaoRenFragment) f;
                } else if (f instanceof ZhongBiaoRenFragment) {
                    zhongBiaoRenFragment = (ZhongBiaoRenFragment) f;
                } else if (f instanceof BaoZhengJinFragment) {
                    baoZhengJinFragment = (BaoZhengJinFragment) f;
                } else if (f instanceof ZiJinTuoGuanFragment) {
                    ziJinTuoGuanFragment = (ZiJinTuoGuanFragment) f;
                } else if (f instanceof ZuJiFragment) {
                    zuJiFragment = (ZuJiFragment) f;
                }
            }
        }

        // Runs after the restore loop so the first showFragment sees the restored instances.
        initView();
    }

    private void initView() {
        MenuTabView tab0 = (MenuTabView) findViewById(R.id.tab0);
        MenuTabView tab1 = (MenuTabView) findViewById(R.id.tab1);
        MenuTabView tab2 = (MenuTabView) findViewById(R.id.tab2);
        MenuTabView tab3 = (MenuTabView) findViewById(R.id.tab3);
        MenuTabView tab4 = (MenuTabView) findViewById(R.id.tab4);

        // Each tab view gets its menu entry; the tag set below, not this entry, decides which
        // fragment opens.
        tab0.setTab(MenuTabView.TabMenu.ZhuanWaiKuai_TouBiaoRen);
        tab1.setTab(MenuTabView.TabMenu.ZhuanWaiKuai_ZhongBiaoRen);
        tab2.setTab(MenuTabView.TabMenu.ZhuanWaiKuai_BaoZhengJin);
        tab3.setTab(MenuTabView.TabMenu.ZhuanWaiKuai_ZiJinTuoGuan);
        tab4.setTab(MenuTabView.TabMenu.ZhuanWaiKuai_ZuJi);

        tabViewList = new ArrayList<>();
        tabViewList.add(tab0);
        tabViewList.add(tab1);
        tabViewList.add(tab2);
        tabViewList.add(tab3);
        tabViewList.add(tab4);

        for (int i = 0; i < tabViewList.size(); i++) {
            MenuTabView menuTabView = tabViewList.get(i);
            // The tag is the index that showFragment switches on, so tab0 opens index 0 and tab4
            // opens index 4.
            menuTabView.setTag(i);
            menuTabView.setOnClickListener(this);
        }
        // currentIndex is still -1 here, even after a restore, so the activity always opens on the
        // home fragment with no tab selected.
        showFragment(currentIndex);
    }

    public void onBackPressed() {
        // On the home screen back works as normal; on any tab it deselects every tab and returns
        // home instead of closing the activity.
        if (currentIndex == -1) {
            super.onBackPressed();
        } else {
            currentIndex = -1;
            for (int i = 0; i < tabViewList.size(); i++) {
                MenuTabView menuTabView = tabViewList.get(i);
                menuTabView.setSelected(false);
            }
            showFragment(currentIndex);
        }
    }

    @Override
    public void onClick(View v) {
        Object obj = v.getTag();
        // Views without an Integer tag are ignored.
        if (null == obj || !(obj instanceof Integer)) {
            return;
        }
        int index = (int) obj;
        // Re-tapping the current tab does nothing, so the fragment is not reshown and its title is
        // not reset.
        if (currentIndex == index) {
            return;
        }
        currentIndex = index;
        // Exactly one tab ends up selected: the tapped one.
        for (int i = 0; i < tabViewList.size(); i++) {
            MenuTabView menuTabView = tabViewList.get(i);
            if (currentIndex == i) {
                menuTabView.setSelected(true);
            } else {
                menuTabView.setSelected(false);
            }
        }
        showFragment(currentIndex);
    }

    /**
     * Chooses the screen by index. It sets the head bar title, creates and adds the target
     * fragment on first use, then shows it and hides the other five; an index outside -1 to 4
     * changes nothing.
     */
    private void showFragment(int index) {
        if (index == -1) {
            getHeadBar().setTitle("赚外快");
            // A fragment kept from a restore or an earlier visit is shown again with its state
            // intact instead of being recreated.
            if (zhuanWaiKuaiMainFragment == null) {
                zhuanWaiKuaiMainFragment = new ZhuanWaiKuaiMainFragment();
                addFragment(R.id.container, zhuanWaiKuaiMainFragment);
            }
            showFragment(zhuanWaiKuaiMainFragment);
            hideFragment(touBiaoRenFragment);
            hideFragment(zhongBiaoRenFragment);
            hideFragment(baoZhengJinFragment);
            hideFragment(ziJinTuoGuanFragment);
            hideFragment(zuJiFragment);
        }
        else if (index == 0) {
            // Each tab branch also calls clearRight on the head bar; the home branch does not.
            getHeadBar().setTitle("抢单人").clearRight();
            if (touBiaoRenFragment == null) {
                touBiaoRenFragment = new TouBiaoRenFragment();
                addFragment(R.id.container, touBiaoRenFragment);
            }
            hideFragment(zhuanWaiKuaiMainFragment);
            showFragment(touBiaoRenFragment);
            hideFragment(zhongBiaoRenFragment);
            hideFragment(baoZhengJinFragment);
            hideFragment(ziJinTuoGuanFragment);
            hideFragment(zuJiFragment);
        } else if (index == 1) {
            getHeadBar().setTitle("中单人").clearRight();
            if (zhongBiaoRenFragment == null) {
                zhongBiaoRenFragment = new ZhongBiaoRenFragment();
                addFragment(R.id.container, zhongBiaoRenFragment);
            }
            hideFragment(zhuanWaiKuaiMainFragment);
            hideFragment(touBiaoRenFragment);
            showFragment(zhongBiaoRenFragment);
            hideFragment(baoZhengJinFragment);
            hideFragment(ziJinTuoGuanFragment);
            hideFragment(zuJiFragment);
        } else if (index == 2) {
            getHeadBar().setTitle("保证金").clearRight();
            if (baoZhengJinFragment == null) {
                baoZhengJinFragment = new BaoZhengJinFragment();
                addFragment(R.id.container, baoZhengJinFragment);
            }
            hideFragment(zhuanWaiKuaiMainFragment);
            hideFragment(touBiaoRenFragment);
            hideFragment(zhongBiaoRenFragment);
            showFragment(baoZhengJinFragment);
            hideFragment(ziJinTuoGuanFragment);
            hideFragment(zuJiFragment);
        } else if (index == 3) {
            getHeadBar().setTitle("赏金托管").clearRight();
            if (ziJinTuoGuanFragment == null) {
                ziJinTuoGuanFragment = new ZiJinTuoGuanFragment();
                addFragment(R.id.container, ziJinTuoGuanFragment);
            }
            hideFragment(zhuanWaiKuaiMainFragment);
            hideFragment(touBiaoRenFragment);
            hideFragment(zhongBiaoRenFragment);
            hideFragment(baoZhengJinFragment);
            showFragment(ziJinTuoGuanFragment);
            hideFragment(zuJiFragment);
        } else if (index == 4) {
            getHeadBar().setTitle("足迹").clearRight();
            if (zuJiFragment == null) {
                zuJiFragment = new ZuJiFragment();
                addFragment(R.id.container, zuJiFragment);
            }
            hideFragment(zhuanWaiKuaiMainFragment);
            hideFragment(touBiaoRenFragment);
            hideFragment(baoZhengJinFragment);
            hideFragment(zhongBiaoRenFragment);
            hideFragment(ziJinTuoGuanFragment);
            showFragment(zuJiFragment);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 10005) {
            List<Integer> ids = (List) data.getSerializableExtra("data");

        }
    }
}
