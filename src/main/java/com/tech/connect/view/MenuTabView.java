/*
 * Renders one bottom-menu tab: a custom RelativeLayout inflates an icon, a label and a dot view,
 * then fills them from a TabMenu constant passed to setTab. The constant supplies the label text,
 * an icon drawable, a text color resource and a dot count. Selection state is pushed down to the
 * icon and label so their state-based resources can show the selected look. The layout must be
 * inflated before setTab or setSelected can change anything, which is why the constructor inflates
 * first.
 */
package com.tech.connect.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tech.connect.R;

public class MenuTabView extends RelativeLayout {
    /**
     * Each constant fixes a tab's label, icon, text color and dot count, and the constants are
     * grouped by menu set. Every constant here has a dot count of 0, so setTab hides the dot for
     * any of them.
     */
    public enum TabMenu {
        Home("首页", R.drawable.select_icon_menu_tab_home, R.color.common_select_orange_with_dark, 0),
        Message("消息", R.drawable.select_icon_menu_tab_home_message, R.color.common_select_orange_with_dark, 0),
        Contact("通讯录", R.drawable.select_icon_menu_tab_home_contact, R.color.common_select_orange_with_dark, 0),
        Lighter("发现", R.drawable.select_icon_menu_tab_home_find, R.color.common_select_orange_with_dark, 0),
        User("我的", R.drawable.select_icon_menu_tab_home_user, R.color.common_select_orange_with_dark, 0),

        RenCai_Home("首页", R.drawable.select_icon_menu_tab_rencai_home, R.color.common_select_orange_with_dark, 0),
        RenCai_Message("消息", R.drawable.select_icon_menu_tab_rencai_message, R.color.common_select_orange_with_dark, 0),
        RenCai_Team("建团队", R.drawable.select_icon_menu_tab_rencai_team, R.color.common_select_orange_with_dark, 0),
        RenCai_ZhuanWaiKuai("赚外快", R.drawable.select_icon_menu_tab_rencai_zhuanwaikuai, R.color.common_select_orange_with_dark, 0),
        RenCai_RenMai("人脉", R.drawable.select_icon_menu_tab_rencai_renmai, R.color.common_select_orange_with_dark, 0),

        ZhuanWaiKuai_TouBiaoRen("抢单人", R.drawable.select_icon_menu_tab_zhuanwaikuai_toubiaoren, R.color.common_select_orange_with_dark, 0),
        ZhuanWaiKuai_ZhongBiaoRen("中单人", R.drawable.select_icon_menu_tab_zhuanwaikuai_zhongbiaoren, R.color.common_select_orange_with_dark, 0),
        ZhuanWaiKuai_BaoZhengJin("保证金", R.drawable.select_icon_menu_tab_zhuanwaikuai_baozhengjin, R.color.common_select_orange_with_dark, 0),
        ZhuanWaiKuai_ZiJinTuoGuan("赏金托管", R.drawable.select_icon_menu_tab_zhuanwaikuai_zijintuoguan, R.color.common_select_orange_with_dark, 0),
        ZhuanWaiKuai_ZuJi("足迹", R.drawable.select_icon_menu_tab_zhuanwaikuai_zuji, R.color.common_select_orange_with_dark, 0),

        ZhaoFuWu_Home("首页", R.drawable.select_icon_menu_tab_zhaofuwu_home, R.color.common_select_orange_with_dark, 0),
        ZhaoFuWu_LvYou("旅行", R.drawable.select_icon_menu_tab_zhaofuwu_lvyou, R.color.common_select_orange_with_dark, 0),
        ZhaoFuWu_FuWuZhan("服务站", R.drawable.select_icon_menu_tab_zhaofuwu_fuwuzhan, R.color.common_select_orange_with_dark, 0),
        ZhaoFuWu_QuanZi("圈子", R.drawable.select_icon_menu_tab_zhaofuwu_quanzi, R.color.common_select_orange_with_dark, 0),
        ZhaoFuWu_WoDe("我的圈子", R.drawable.select_icon_menu_tab_zhaofuwu_wode, R.color.common_select_orange_with_dark, 0),

        HuanZheWan_Home("首页", R.drawable.select_icon_menu_tab_huanzhewan_home, R.color.common_select_orange_with_dark, 0),
        HuanZheWan_HuHuanShenFen("互换身份", R.drawable.select_icon_menu_tab_huanzhewan_huhuanshenfen, R.color.common_select_orange_with_dark, 0),
        HuanZheWan_FaShaoYou("发烧友", R.drawable.select_icon_menu_tab_huanzhewan_fashaoyou, R.color.common_select_orange_with_dark, 0),
        HuanZheWan_WanPinGui("玩品柜", R.drawable.select_icon_menu_tab_huanzhewan_wanpingui, R.color.common_select_orange_with_dark, 0),


        ;
        public int ivResId;
        public String text;
        public int dotNum;
        public int tvColorResId;

        /**
         * The parameters come in the order text, icon, color, dot count, which differs from the
         * order of the fields above.
         */
        TabMenu(String text, int ivResId, int tvColorResId, int dotNum) {
            this.tvColorResId = tvColorResId;
            this.ivResId = ivResId;
            this.text = text;
            this.dotNum = dotNum;
        }
    }


    private ImageView tab_iv_message;
    private TextView tab_tv_message;
    private View tab_messageDot;
    /**
     * Holds the last tab given to setTab and the last selection flag. The constructor replays both
     * after inflation, when they are still null and false.
     */
    private TabMenu tabMenu;
    private boolean isSelected;

    public MenuTabView(Context context) {
        this(context, null);
    }

    public MenuTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Inflating with attachToRoot set to true adds the layout's views as children of this
        // view, so the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_menu_tab, this, true);
        tab_iv_message = (ImageView) findViewById(R.id.tab_iv_message);
        tab_tv_message = (TextView) findViewById(R.id.tab_tv_message);
        tab_messageDot = findViewById(R.id.tab_messageDot);

        // tabMenu is still null here, so setTab returns at once and the tab stays empty until a
        // caller sets one. setSelected(false) clears selection on the children.
        setTab(tabMenu);
        setSelected(isSelected);

    }

    /**
     * Records the flag and copies it onto the icon and label, whose drawable and color resources
     * then switch. The null checks skip children that are not inflated yet.
     */
    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
        if (tab_iv_message != null) tab_iv_message.setSelected(selected);
        if (tab_tv_message != null) tab_tv_message.setSelected(selected);
    }

    public void setTab(MenuTabView.TabMenu tabMenu) {
        // A null tab is ignored and leaves the previous content shown.
        if (tabMenu == null) return;
        this.tabMenu = tabMenu;
        if (tab_iv_message != null) tab_iv_message.setImageResource(tabMenu.ivResId);
        if (tab_tv_message != null) {
            // The color is loaded as a ColorStateList so the label color can follow the selected
            // state that setSelected sets.
            tab_tv_message.setTextColor(getResources().getColorStateList(tabMenu.tvColorResId));
            tab_tv_message.setText(tabMenu.text);
        }
        // Only whether the count is positive matters: 0 gives GONE and 3 gives VISIBLE. This code
        // does not display the number itself.
        if (tab_messageDot != null) tab_messageDot.setVisibility(tabMenu.dotNum > 0 ? VISIBLE : GONE);
    }


}
