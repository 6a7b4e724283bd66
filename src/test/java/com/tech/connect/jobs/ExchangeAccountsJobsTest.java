/*
 * Runs the app's treasure-exchange (换着玩) and intimate-account (亲密账户) screens end to end under
 * Robolectric. Each test registers fresh users, signs one in, taps through screens and checks view
 * text, list sizes and toasts. Exchange tests reach a tab page through play, which opens the
 * section host and clicks a tab of HuanZheWanMainFragment. Account tests build their state either
 * through the form (openerOf, createAccount) or straight on the server with call, then enter
 * through accounts, from which detail, edit and saveWith chain on. CurrentInfo holds whoever
 * signed in last, so the order of sign-ins decides whose id a test reads.
 */
package com.tech.connect.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralviria.common.pick.WheelView;
import com.tech.connect.AppTestCase;
import com.tech.connect.R;
import com.tech.connect.activity.ForgotPasswordAccountActivity;
import com.tech.connect.activity.MainActivity;
import com.tech.connect.activity.ResetPasswordAccountActivity;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.fragment.MineFragment;
import com.tech.connect.huanzhewan.HuanZheWanFaShaoYouFragment;
import com.tech.connect.huanzhewan.HuanZheWanHomeFragment;
import com.tech.connect.huanzhewan.HuanZheWanHuHuanShenFenFragment;
import com.tech.connect.huanzhewan.HuanZheWanMainFragment;
import com.tech.connect.huanzhewan.HuanZheWanWanPinGuiFragment;
import com.tech.connect.huanzhewan.PublishBaoWuActivity;
import com.tech.connect.qimiaccount.CreateAccountActivity;
import com.tech.connect.qimiaccount.DetailAccountActivity;
import com.tech.connect.qimiaccount.QinmiAccountActivity;
import com.tech.connect.qimiaccount.fragment.OpenFragment;
import com.tech.connect.qimiaccount.fragment.OpenedFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs K1–K4 (treasure exchange, 换着玩) and L1–L6 (intimate accounts, 亲密账户). */
public class ExchangeAccountsJobsTest extends AppTestCase {

    // ---- K: treasure exchange (换着玩); K1, K3 and K4 show the code's fixed sample lists ----

    @Test
    public void k1_browseExchangeableItems() throws Exception {
        // play returns the 首页 tab page of a freshly signed-in user, whose recycler is expected to
        // hold the six sample rows.
        View home = play(signIn(register("secret1"), "secret1"), 0);
        RecyclerView samples = home.findViewById(R.id.recycler);
        assertEquals(6, samples.getAdapter().getItemCount());
        home.findViewById(R.id.llHuanZheWan).performClick();
        // follow hands back the screen that the llHuanZheWan click opened from the section host,
        // which is read from the tab page's context.
        Activity items = follow((Activity) home.getContext());
        RecyclerView grid = items.findViewById(R.id.recycler);
        assertEquals(6, grid.getAdapter().getItemCount());

        items.findViewById(R.id.vCat).performClick();
        Activity categories = follow(items);
        // The category screen pairs a main list with a sub list: its first main row reads 箱包0 and
        // the sub list holds 20 rows.
        assertEquals("箱包0", text(row(categories.findViewById(R.id.mainRecycler), 0), R.id.tvItem));
        assertEquals(20, ((RecyclerView) categories.findViewById(R.id.subRecycler)).getAdapter().getItemCount());

        // Row index 2 is the third item in the grid; the item screen is expected to show its name,
        // 苹果6s.
        row(grid, 2).performClick();
        Activity item = follow(items);
        assertNotNull(byText(item, "苹果6s"));
        item.findViewById(R.id.ivReturn).performClick();
        // The toast is read right after the click, with no waiting, so ivReturn must answer at
        // once on the item screen.
        assertEquals("前面没有了", toast());
    }

    @Test
    public void k2_publishATreasureForExchange() throws Exception {
        // tvPublish raises a chooser dialog; ShadowDialog.getLatestDialog reaches it so the
        // treasure entry can be tapped.
        MainActivity main = signIn(register("secret1"), "secret1");
        main.findViewById(R.id.tvPublish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.publishBaoWu).performClick();
        Activity publish = follow(main);
        assertTrue(publish instanceof PublishBaoWuActivity);
        View done = byText(publish, "完成");
        // With nothing filled in, the first refusal is the missing image, so the image is checked
        // before any other field.
        done.performClick();
        assertEquals("请添加图片", toast());

        pickImage(publish, R.id.imageAdder);
        editText(publish, R.id.tvOwnTitle, "徕卡M6相机");
        // The indexes (0, 1) pick the first group and its second entry; the assertion below shows
        // the result as 数码/相机.
        chooseCategory(publish, R.id.tvBaowuCategory, 0, 1);
        assertEquals("数码/相机", text(publish, R.id.tvBaowuCategory));
        editText(publish, R.id.tvDescription, "九成新，快门正常");
        publish.findViewById(R.id.tvForeverChange).performClick();
        // The wanted category is chosen on a second picker, tvCategory, with indexes (1, 0).
        chooseCategory(publish, R.id.tvCategory, 1, 0);
        editText(publish, R.id.tvTitle, "相机换邮票");
        editText(publish, R.id.tvRequest, "整版生肖邮票");
        publish.findViewById(R.id.checkbox).performClick();
        // The same 完成 view is tapped again once every field and the checkbox are set.
        done.performClick();
        // The publish goes through the server, so the test polls until the success toast is shown
        // and the screen has started to finish.
        waitUntil("the publish", () -> "发布成功".equals(toast()) && publish.isFinishing());
    }

    @Test
    public void k3_identitySwap() throws Exception {
        // Index 1 lands on the 互换身份 tab; its context is the section host that the list screen
        // opens from.
        View tab = play(signIn(register("secret1"), "secret1"), 1);
        Activity host = (Activity) tab.getContext();
        tab.findViewById(R.id.llShiShengBianShen).performClick();
        Activity identities = follow(host);
        RecyclerView list = identities.findViewById(R.id.recycler);
        // The identity list is expected to hold 16 rows, the first tagged 师生变身.
        assertEquals(16, list.getAdapter().getItemCount());
        assertEquals("师生变身", text(row(list, 0), R.id.tvTag));
        row(list, 0).performClick();
        Activity identity = follow(identities);
        assertNotNull(byText(identity, "互换身份"));

        // The publish entry sits on the identity list screen, not on the detail screen opened just
        // before.
        identities.findViewById(R.id.tvPublish).performClick();
        Activity publish = follow(identities);
        assertNotNull(byText(publish, "发布互换信息"));
    }

    @Test
    public void k4_enthusiastGroupsAndCollectionCabinet() throws Exception {
        MainActivity main = signIn(register("secret1"), "secret1");
        // Index 2 is the 发烧友 tab, which holds two lists: my groups (6 rows) and the joined groups
        // (3 rows).
        View fans = play(main, 2);
        RecyclerView mine = fans.findViewById(R.id.myRecycler);
        assertEquals(6, mine.getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) fans.findViewById(R.id.joinRecycler)).getAdapter().getItemCount());
        fans.findViewById(R.id.llMy).performClick();
        // Tapping the llMy header folds my-groups away by setting that list to GONE.
        assertEquals(View.GONE, mine.getVisibility());

        Activity host = (Activity) fans.getContext();
        // tab switches pages inside the same host, so the cabinet is read without reopening the
        // section.
        tab(host, 3);
        View cabinet = fragmentView(host, HuanZheWanWanPinGuiFragment.class);
        assertEquals(4, ((RecyclerView) cabinet.findViewById(R.id.recycler)).getAdapter().getItemCount());
        byText(cabinet, "编辑").performClick();
        Activity edit = follow(host);
        // The edit screen splits the cabinet into 4 rows that are held and 2 that are not.
        assertEquals(4, ((RecyclerView) edit.findViewById(R.id.haveRecycler)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) edit.findViewById(R.id.noRecycler)).getAdapter().getItemCount());
    }

    // ---- L: intimate accounts ----

    @Test
    public void l1_seeMyIntimateAccounts() throws Exception {
        // openerOf signs the partner in to read their id, then signs in a new opener who creates
        // the account, so CurrentInfo now holds the opener.
        String partner = register("secret1");
        openerOf(partner);
        long openerId = CurrentInfo.getUserInfo().id;

        // The partner signs in again to see the account from the receiving side.
        Activity accounts = accounts(signIn(partner, "secret1"));
        waitUntil("the accounts", () -> accounts.findViewById(R.id.llHasQinmi).getVisibility() == View.VISIBLE);
        RecyclerView forMe = list(accounts, OpenFragment.class);
        // Two rows: a header counting the openers (1人为我开通亲密账户) and the single account row.
        assertEquals(2, forMe.getAdapter().getItemCount());
        assertEquals("1人为我开通亲密账户", text(row(forMe, 0), R.id.tvOpenNum));
        View account = row(forMe, 1);
        assertEquals("为我开通的亲密账户", text(account, R.id.tvOpenAccount));
        assertEquals("连程号：" + openerId, text(account, R.id.tvLianchengId));
        // The share typed as 20 in the form comes back formatted as 20.0%.
        assertEquals("共享比例：20.0%", text(account, R.id.tvRatio));

        accounts.findViewById(R.id.tvOpenThere).performClick();
        RecyclerView opened = list(accounts, OpenedFragment.class);
        // tvOpenThere switches to the accounts this user opened; the partner opened none, so only
        // the add footer row is listed.
        assertEquals(1, opened.getAdapter().getItemCount());
        assertEquals("+ 添加亲密账户", text(row(opened, 0), R.id.tvAddAQinmiAccount));
    }

    @Test
    public void l2_createAnIntimateAccount() throws Exception {
        // signInId leaves the first user signed in; the next signIn replaces them, so
        // CurrentInfo.getUserInfo() below is the second user.
        long partnerId = signInId(register("secret1"));
        Activity accounts = accounts(signIn(register("secret1"), "secret1"));
        waitUntil("the empty state", () -> accounts.findViewById(R.id.llNoQinmi).getVisibility() == View.VISIBLE);
        accounts.findViewById(R.id.tvAddAQinmiAccount).performClick();
        Activity create = follow(accounts);
        assertEquals(CurrentInfo.getUserInfo().id + "", text(create, R.id.tv_my_id));
        editText(create, R.id.ll_ta_id, CurrentInfo.getUserInfo().id + "");
        fillAccount(create, "123456", "25");
        create.findViewById(R.id.btEnter).performClick();
        // Entering one's own id is refused, and the toast is read straight after the click without
        // waiting.
        assertEquals("请不要把自己添加为亲密账户", toast());

        editText(create, R.id.ll_ta_id, partnerId + "");
        create.findViewById(R.id.btEnter).performClick();
        waitUntil("the account", () -> "创建成功".equals(toast()) && create.isFinishing());
        // returnResult hands the create screen's result back to the accounts screen, which must
        // then reload before the list check below.
        returnResult(accounts, create);
        waitUntil("the list", () -> accounts.findViewById(R.id.llHasQinmi).getVisibility() == View.VISIBLE);
        accounts.findViewById(R.id.tvOpenThere).performClick();
        RecyclerView opened = list(accounts, OpenedFragment.class);
        // Two rows: the new account, then the add footer.
        assertEquals(2, opened.getAdapter().getItemCount());
        assertEquals("连程号：" + partnerId, text(row(opened, 0), R.id.tvLianchengId));
        assertEquals("共享比例：25.0%", text(row(opened, 0), R.id.tvRatio));
    }

    @Test
    public void l2_editAnIntimateAccountWithItsLockPassword() throws Exception {
        long partnerId = signInId(register("secret1"));
        MainActivity main = signIn(register("secret1"), "secret1");
        // The account starts with lock password 123456 and a share of 20; the edit form shows the
        // share as 20.0.
        createAccount(accounts(main), partnerId, "123456", "20");
        Activity detail = detail(main);
        Activity edit = edit(detail);
        assertEquals(partnerId + "", text(edit, R.id.tv_ta_id));
        assertEquals("20.0", text(edit, R.id.tv_rate_tip));
        rate(edit, "30");
        edit.findViewById(R.id.btEnter).performClick();
        // Saving an edit without a lock password is refused before any request, so the toast is
        // asserted directly.
        assertEquals("请输入锁定密码", toast());
        editText(edit, R.id.ll_password, "654321");
        edit.findViewById(R.id.btEnter).performClick();
        // 654321 reaches the server and is rejected; the screen stays open so the right password
        // can be tried.
        waitUntil("the refusal", () -> "锁定密码错误".equals(toast()));
        assertFalse(edit.isFinishing());

        editText(edit, R.id.ll_password, "123456");
        edit.findViewById(R.id.btEnter).performClick();
        waitUntil("the change", () -> "修改成功".equals(toast()) && edit.isFinishing());
        returnResult(detail, edit);
        // After the result comes back the detail screen reloads and shows the new rate as 30.0%.
        waitUntil("the new rate", () -> "30.0%".equals(text(detail, R.id.tvRatio)));
    }

    @Test
    public void l3_seeAnAccountsBillsByDayMonthYear() throws Exception {
        String partner = register("secret1");
        openerOf(partner);
        // CurrentInfo now holds the opener signed in by openerOf, so openerId is the opener's id,
        // not the partner's.
        long openerId = CurrentInfo.getUserInfo().id;

        Activity accounts = accounts(signIn(partner, "secret1"));
        RecyclerView forMe = list(accounts, OpenFragment.class);
        // Row 1 is the account; row 0 is the header counting openers.
        row(forMe, 1).performClick();
        Activity detail = follow(accounts);
        assertTrue(detail instanceof DetailAccountActivity);
        assertEquals("TA为我开通的亲密账户", text(detail, R.id.tvOpen));
        // The receiving side sees the account without the edit entry.
        assertEquals(View.GONE, detail.findViewById(R.id.tvQinmiEdit).getVisibility());
        // The bill loads after the screen opens; the account id field filling with the opener's id
        // marks it as loaded.
        waitUntil("the day's bill", () -> (openerId + "").equals(text(detail, R.id.tvAccountId)));
        assertEquals("20.0%", text(detail, R.id.tvRatio));
        // A new account has no spending, so income and the running totals all read 0.0元.
        assertEquals("0.0元", text(detail, R.id.tvIncome));
        waitUntil("the totals", () -> "累计0.0元".equals(text(detail, R.id.tvDayMoney)));
        assertEquals("累计0.0元", text(detail, R.id.tvYearMoney));

        detail.findViewById(R.id.llMonth).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.v_month).getVisibility());
        String month = text(detail, R.id.tvSelectDate);
        // Month mode shows the selected date as yyyy-MM (for example 2024-05); year mode below
        // shows only yyyy.
        assertTrue(month, month.matches("\\d{4}-\\d{2}"));
        detail.findViewById(R.id.llYear).performClick();
        assertTrue(text(detail, R.id.tvSelectDate).matches("\\d{4}"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.v_year).getVisibility());
    }

    @Test
    public void l4_removeAnIntimateAccount() throws Exception {
        String partner = register("secret1");
        openerOf(partner);

        Activity accounts = accounts(signIn(partner, "secret1"));
        RecyclerView forMe = list(accounts, OpenFragment.class);
        // tvJiechu on the partner's account row raises a confirm dialog whose text is checked
        // through the dialog's decor view.
        row(forMe, 1).findViewById(R.id.tvJiechu).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(byText(notice.getWindow().getDecorView(), "确认解除亲密账户？") != null);
        notice.findViewById(R.id.dialog_enter).performClick();
        // Once removed, the list keeps only one row.
        waitUntil("the removal", () -> forMe.getAdapter().getItemCount() == 1);

        // Signing in again and reopening proves the removal reached the server: the partner now
        // sees the empty state.
        Activity again = accounts(signIn(partner, "secret1"));
        waitUntil("the empty state", () -> again.findViewById(R.id.llNoQinmi).getVisibility() == View.VISIBLE);
    }

    /** Ending one of the four accounts I opened brings back the footer that adds another. */
    @Test
    public void l4_removeOneOfFourAccountsIOpened() throws Exception {
        // The four accounts are made straight on the server with call, each for a newly registered
        // partner whose id comes from userId of their token.
        String phone = register("secret1");
        String token = token(phone, "secret1");
        for (int i = 0; i < 4; i++) {
            call(token, "/v1/user/close/account/create", "{\"closeUserId\":" + userId(token(register("secret1"), "secret1"))
                    + ",\"rate\":0.2,\"lockPassword\":\"123456\"}");
        }

        Activity accounts = accounts(signIn(phone, "secret1"));
        waitUntil("the accounts", () -> accounts.findViewById(R.id.llHasQinmi).getVisibility() == View.VISIBLE);
        accounts.findViewById(R.id.tvOpenThere).performClick();
        RecyclerView opened = list(accounts, OpenedFragment.class);
        row(opened, 0).findViewById(R.id.tvJiechu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter).performClick();
        // Four accounts fill the list without the footer; removing one brings it back, so the rows
        // become three accounts plus the footer.
        waitUntil("the footer", () -> rowWith(opened, "+ 添加亲密账户") != null);
        assertEquals(4, opened.getAdapter().getItemCount());
    }

    @Test
    public void l5_changeTheLockPassword() throws Exception {
        // openerOf leaves the opener signed in with lock password 123456 on one opened account.
        MainActivity main = openerOf(register("secret1"));
        Activity edit = edit(detail(main));
        edit.findViewById(R.id.tv_reset_password).performClick();
        Activity reset = follow(edit);
        assertTrue(reset instanceof ResetPasswordAccountActivity);
        type(reset, R.id.etOldPass, "111111");
        type(reset, R.id.etPassword, "888888");
        type(reset, R.id.etPasswordEnter, "888888");
        reset.findViewById(R.id.btEnter).performClick();
        // 111111 is not the current lock password, so the server refuses and the reset screen
        // stays open.
        waitUntil("the refusal", () -> "原密码错误".equals(toast()));
        assertFalse(reset.isFinishing());

        type(reset, R.id.etOldPass, "123456");
        reset.findViewById(R.id.btEnter).performClick();
        waitUntil("the change", () -> "修改成功".equals(toast()) && reset.isFinishing());
        returnResult(edit, reset);
        // Once the reset screen's result is handed back, the edit screen reports the change with
        // its own toast.
        assertEquals("修改锁定密码成功", toast());
        // saveWith succeeds only if the server now takes 888888 as the account's lock password.
        saveWith(edit, "888888");
    }

    @Test
    public void l6_recoverAForgottenLockPassword() throws Exception {
        MainActivity main = openerOf(register("secret1"));
        // The phone belongs to the opener, the user signed in last.
        String phone = CurrentInfo.getUserInfo().mobile;
        Activity edit = edit(detail(main));
        edit.findViewById(R.id.tv_forget_password).performClick();
        Activity forgot = follow(edit);
        assertTrue(forgot instanceof ForgotPasswordAccountActivity);
        assertEquals(phone, text(forgot, R.id.etPhone));
        // The recovery screen fills in the account owner's phone and locks the field.
        assertFalse(forgot.findViewById(R.id.etPhone).isEnabled());
        forgot.findViewById(R.id.tvCode).performClick();
        waitUntil("the code", () -> "验证码已发送".equals(toast()));
        // server.lastSmsCode reads the code the test server recorded for this phone, standing in
        // for the SMS the user would receive.
        type(forgot, R.id.etCode, server.lastSmsCode(phone));
        type(forgot, R.id.etPassword, "777777");
        type(forgot, R.id.etPasswordEnter, "777777");
        forgot.findViewById(R.id.btEnter).performClick();
        waitUntil("the new password", () -> "密码已重置".equals(toast()) && forgot.isFinishing());
        returnResult(edit, forgot);
        // As in l5, the edit screen posts its own toast once the recovery screen's result comes
        // back.
        assertEquals("密码修改成功", toast());
        // The recovered password 777777 must now be accepted on save.
        saveWith(edit, "777777");
    }

    // ---- helpers ----

    /** Home ▸ 换着玩 section ▸ its tab (0 首页, 1 互换身份, 2 发烧友, 3 玩品柜): the tab page's view. */
    private static View play(MainActivity main, int index) throws Exception {
        // tab0 is the home tab; tvLookFound on it opens the 换着玩 host.
        main.findViewById(R.id.tab0).performClick();
        main.findViewById(R.id.tvLookFound).performClick();
        Activity host = follow(main);
        tab(host, index);
        // Any index above 2 maps to the 玩品柜 page, matching the four tab ids in tab.
        Class<? extends Fragment> page = index == 0 ? HuanZheWanHomeFragment.class : index == 1 ? HuanZheWanHuHuanShenFenFragment.class
                : index == 2 ? HuanZheWanFaShaoYouFragment.class : HuanZheWanWanPinGuiFragment.class;
        return fragmentView(host, page);
    }

    private static void tab(Activity host, int index) {
        View tabs = fragmentView(host, HuanZheWanMainFragment.class);
        // index must be 0 to 3, or the array lookup throws ArrayIndexOutOfBoundsException.
        tabs.findViewById(new int[]{R.id.tab0, R.id.tab1, R.id.tab2, R.id.tab3}[index]).performClick();
    }

    /** Signs in once to learn the user's id (their 连程号), as they would read it on their own screen. */
    private static long signInId(String phone) throws Exception {
        // The user stays signed in afterwards, so a caller's next signIn decides who is current.
        signIn(phone, "secret1");
        return CurrentInfo.getUserInfo().id;
    }

    /** A new user, signed in, who has opened an account for the partner (lock password 123456, share 20%). */
    private static MainActivity openerOf(String partner) throws Exception {
        // The partner's id must be read before the opener signs in, because signInId goes through
        // CurrentInfo.
        long partnerId = signInId(partner);
        MainActivity opener = signIn(register("secret1"), "secret1");
        // The partner id, lock password 123456 and share 20 are fixed; later tests rely on all
        // three.
        createAccount(accounts(opener), partnerId, "123456", "20");
        return opener;
    }

    /** Home ▸ my avatar ▸ 亲密账号. */
    private static Activity accounts(MainActivity main) throws Exception {
        // MineFragment is the page on the screen meToo opens; its rlAccount row leads to the
        // accounts list.
        Activity me = meToo(main);
        View mine = fragmentView(me, MineFragment.class);
        mine.findViewById(R.id.rlAccount).performClick();
        Activity accounts = follow(me);
        assertTrue(accounts instanceof QinmiAccountActivity);
        return accounts;
    }

    /** From the accounts screen (empty state or the 我开通的 footer): the form filled in and sent. */
    private static void createAccount(Activity accounts, long partnerId, String password, String rate) throws Exception {
        // Either state may show, depending on whether this user already opened accounts;
        // tvAddAQinmiAccount is clicked from whichever is on screen.
        waitUntil("the accounts", () -> accounts.findViewById(R.id.llNoQinmi).getVisibility() == View.VISIBLE
                || accounts.findViewById(R.id.llHasQinmi).getVisibility() == View.VISIBLE);
        accounts.findViewById(R.id.tvAddAQinmiAccount).performClick();
        Activity create = follow(accounts);
        editText(create, R.id.ll_ta_id, partnerId + "");
        fillAccount(create, password, rate);
        create.findViewById(R.id.btEnter).performClick();
        // Only the screen finishing is awaited here, not the success toast, so a refusal that
        // leaves the form open makes this wait fail.
        waitUntil("the account", () -> create.isFinishing());
    }

    /** Lock password, share rate, Monday to Friday, 09:00~18:00. */
    private static void fillAccount(Activity create, String password, String rate) throws Exception {
        editText(create, R.id.ll_password, password);
        // The tip masks the password; for the six-digit passwords used in these tests it reads six
        // asterisks.
        assertEquals("******", text(create, R.id.tv_password_tip));
        rate(create, rate);
        create.findViewById(R.id.ll_work_week).performClick();
        Dialog week = ShadowDialog.getLatestDialog();
        // tv_1 to tv_5 tick Monday to Friday, listed afterwards as 周一 to 周五 joined by commas.
        for (int id : new int[]{R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5}) {
            week.findViewById(id).performClick();
        }
        week.findViewById(R.id.dialog_enter).performClick();
        assertEquals("周一,周二,周三,周四,周五", text(create, R.id.tv_week_period_tip));
        create.findViewById(R.id.ll_work_time).performClick();
        // With wheelFirst set to item 9 and wheelThird to item 18, the confirmed range reads
        // 09:00~18:00, so the item index equals the hour on both wheels.
        Dialog time = ShadowDialog.getLatestDialog();
        ((WheelView) time.findViewById(R.id.wheelFirst)).setCurrentItem(9);
        ((WheelView) time.findViewById(R.id.wheelThird)).setCurrentItem(18);
        time.findViewById(R.id.dialog_enter).performClick();
        assertEquals("09:00~18:00", text(create, R.id.tv_week_time_tip));
    }

    private static void rate(Activity create, String percent) {
        create.findViewById(R.id.ll_rate).performClick();
        // The share is typed into the dialog's et_value and confirmed with dialog_enter.
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.et_value)).setText(percent);
        input.findViewById(R.id.dialog_enter).performClick();
        // The tip echoes the text as typed, so 25 reads 25 here, while lists show it as 25.0%.
        assertEquals(percent, text(create, R.id.tv_rate_tip));
    }

    /** 亲密账号 ▸ 我开通的 ▸ the first account. */
    private static Activity detail(MainActivity main) throws Exception {
        Activity accounts = accounts(main);
        // The opened list is read only once the accounts screen shows its filled state.
        waitUntil("the accounts", () -> accounts.findViewById(R.id.llHasQinmi).getVisibility() == View.VISIBLE);
        accounts.findViewById(R.id.tvOpenThere).performClick();
        // Row 0 of the opened list is the first account only when at least one exists; with none
        // it is the add footer.
        row(list(accounts, OpenedFragment.class), 0).performClick();
        Activity detail = follow(accounts);
        // The header tells the opening side (我为TA开通) from the receiving side (TA为我开通) seen in l3.
        assertEquals("我为TA开通的亲密账户", text(detail, R.id.tvOpen));
        return detail;
    }

    /** The account's 编辑 screen. */
    private static Activity edit(Activity detail) throws Exception {
        detail.findViewById(R.id.tvQinmiEdit).performClick();
        Activity edit = follow(detail);
        // Editing reuses the create form; the visible reset-password row tells the edit mode
        // apart.
        assertTrue(edit instanceof CreateAccountActivity);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.rl_reset_pass).getVisibility());
        return edit;
    }

    /** Saves the edit screen with this lock password: the server takes only the account's current one. */
    private static void saveWith(Activity edit, String password) throws Exception {
        editText(edit, R.id.ll_password, password);
        edit.findViewById(R.id.btEnter).performClick();
        // The save awaits both the success toast and the screen finishing, so a wrong password
        // fails here by timing out.
        waitUntil("the save", () -> "修改成功".equals(toast()) && edit.isFinishing());
    }

    /** The list of a fragment the screen shows, once it is there. */
    private static RecyclerView list(Activity host, Class<? extends Fragment> type) {
        RecyclerView list = fragmentView(host, type).findViewById(R.id.rvOpen);
        // The fragment attaches its adapter only once its data arrives, so the list is returned
        // after that.
        waitUntil("the list", () -> list.getAdapter() != null);
        return list;
    }
}
