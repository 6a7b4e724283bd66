/*
 * End-to-end tests drive the people, friends and chat screens through Robolectric against a
 * running server, each test signing up fresh users with register and signIn. The most recent
 * signIn sets CurrentInfo, so both userId and the api and call requests act as whoever signed in
 * last, and the order of sign-ins decides which user acts at each step. Asynchronous loading is
 * awaited with waitUntil rather than assumed. Helpers build on each other: befriend uses
 * sendFriendRequest, profile and openRequests; locate feeds a position fix into the home map's
 * location listeners; scan stands in for the camera by decoding a bitmap with zxing.
 */
package com.tech.connect.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerBase;
import com.amap.api.maps.AMap;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tech.connect.AppTestCase;
import com.tech.connect.R;
import com.tech.connect.activity.AddFriendActivity;
import com.tech.connect.activity.FriendApplyActivity;
import com.tech.connect.activity.MainActivity;
import com.tech.connect.activity.OtherInfoActivity;
import com.tech.connect.activity.QRActivity;
import com.tech.connect.activity.SystemMessageActivity;
import com.tech.connect.activity.YinSiLianXiRenActivity;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.UserInfo;
import com.tech.connect.fragment.MainTabContactFragment;
import com.tech.connect.fragment.MainTabHomeFragment;
import com.tech.connect.fragment.MainTabMessageFragment;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.rongcloud.contactcard.ContactCardExtensionModule;
import cn.rongcloud.contactcard.IContactCardClickListener;
import cn.rongcloud.contactcard.IContactCardInfoProvider;
import cn.rongcloud.contactcard.message.ContactMessage;
import io.rong.imkit.RongExtensionManager;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs C1–C17: people, friends and chat. */
public class PeopleJobsTest extends AppTestCase {

    @Test
    public void c1_findPeopleNearMeOnHomeMap() throws Exception {
        // Latitude 39.99 is about 0.09° north of the viewer, roughly 10 km, and 39.91 is 0.01°
        // north, roughly 1.1 km. The third user signs in last, so that user is the one looking at
        // the map.
        long far = userId(locate(signIn(register("secret1"), "secret1"), 39.99, 116.40));
        long near = userId(locate(signIn(register("secret1"), "secret1"), 39.91, 116.40));
        MainActivity main = locate(signIn(register("secret1"), "secret1"), 39.90, 116.40);

        settle(main, 39.90, 116.40);
        waitUntil("the people on the map", () -> marker(main, near) != null && marker(main, far) != null);
        // Tapping the near marker opens a profile pager ordered by distance: ivDelete moves on to
        // the far user, ivReturn steps back, and a second ivReturn at the first entry only shows
        // the no-previous toast.
        tap(main, near);
        OtherInfoActivity other = (OtherInfoActivity) follow(main);
        waitUntil("the nearest", () -> ("用户" + near).equals(text(other, R.id.tvName)));
        other.findViewById(R.id.ivDelete).performClick();
        waitUntil("the next one", () -> ("用户" + far).equals(text(other, R.id.tvName)));
        other.findViewById(R.id.ivReturn).performClick();
        waitUntil("back to the nearest", () -> ("用户" + near).equals(text(other, R.id.tvName)));
        other.findViewById(R.id.ivReturn).performClick();
        assertEquals("没有上一个了", toast());

        main.findViewById(R.id.ivFilter).performClick();
        Activity filter = follow(main);
        RecyclerView distances = filter.findViewById(R.id.recycler3);
        // Every row is checked by its label rather than by a fixed index, so the test does not
        // depend on the order of the distance options.
        for (int i = 0; i < count(distances); i++) {
            if ("3公里内".equals(text(row(distances, i), R.id.tv))) row(distances, i).performClick();
        }
        filter.findViewById(R.id.btEnter).performClick();
        // The filter screen's result is handed back to main, which reloads the markers with the 3
        // km limit; that keeps the near user (about 1.1 km) and drops the far one (about 10 km).
        returnResult(main, filter);
        waitUntil("the far one gone, 3 km at most", () -> marker(main, near) != null && marker(main, far) == null);
    }

    @Test
    public void c2_readNoticeTicker() throws Exception {
        MainActivity main = signIn(register("secret1"), "secret1");

        // The ticker is read straight from tvTip once it shows the first notice, with no
        // interaction beforehand.
        TextView tip = main.findViewById(R.id.tvTip);
        waitUntil("the first notice", () -> "欢迎使用".equals(tip.getText().toString()));
    }

    @Test
    public void c3_readSystemMessages() throws Exception {
        String phoneA = register("secret1");
        long a = userId(signIn(phoneA, "secret1"));
        MainActivity mainB = signIn(register("secret1"), "secret1");
        long b = userId(mainB);
        // B signed in last, so the request goes from B to A.
        sendFriendRequest(mainB, a);

        // A has to sign in again because B's sign-in made B the current user.
        MainActivity main = signIn(phoneA, "secret1");
        main.findViewById(R.id.vMessage).performClick();
        Activity messages = follow(main);
        assertTrue(messages instanceof SystemMessageActivity);
        RecyclerView list = messages.findViewById(R.id.recycler);
        waitUntil("the message", () -> count(list) == 1);
        View row = row(list, 0);
        assertEquals("申请通知", text(row, R.id.tvName));
        row.findViewById(R.id.ivHead).performClick();
        // The head tap starts the sender's profile with the id passed as a long "uid" extra.
        assertEquals(b, shadowOf(messages).getNextStartedActivity().getLongExtra("uid", 0));
    }

    @Test
    public void c4_viewAnotherUsersProfile() throws Exception {
        long b = userId(signIn(register("secret1"), "secret1"));
        // These requests act as b, who signed in most recently; the post's image is a file served
        // by the test server.
        api("v1/service-circle/create", "{\"content\":\"今天开张\",\"images\":\"" + server.url() + "files/shop.jpg\",\"containsImage\":1}");
        api("v1/private/user/update", "{\"sign\":\"诚信经营\"}");
        String phoneA = register("secret1");
        MainActivity main = signIn(phoneA, "secret1");

        // A is not b's friend, so the add button shows while the phone row and chat settings stay
        // hidden. The address reads 未知 because b never sent a position.
        OtherInfoActivity other = profile(main, b);
        assertEquals("用户" + b, text(other, R.id.tvName));
        assertEquals("诚信经营", text(other, R.id.tvExtra));
        assertTrue(other.findViewById(R.id.tvExtra).isShown());
        assertEquals("未知", text(other, R.id.tvAddress));
        assertTrue(other.findViewById(R.id.btAdd).isShown());
        assertFalse(other.findViewById(R.id.llPhone).isShown());
        assertFalse(other.findViewById(R.id.ll_chat_setting).isShown());
        RecyclerView posts = other.findViewById(R.id.recyclerDynamic);
        assertEquals(1, count(posts));
        other.findViewById(R.id.llDynamic).performClick();
        // The posts screen receives the uid as a String extra, unlike the profile screens, which
        // take a long.
        assertEquals(String.valueOf(b), shadowOf(other).getNextStartedActivity().getStringExtra("uid"));

        // On the viewer's own profile the phone number appears and the add button is hidden.
        OtherInfoActivity mine = profile(main, userId(main));
        assertEquals(phoneA, text(mine, R.id.tvPhone));
        assertTrue(mine.findViewById(R.id.llPhone).isShown());
        assertFalse(mine.findViewById(R.id.btAdd).isShown());
    }

    @Test
    public void c5_findUserByAccountOrPhone() throws Exception {
        String phoneB = register("secret1");
        long b = userId(signIn(phoneB, "secret1"));
        MainActivity main = signIn(register("secret1"), "secret1");

        main.findViewById(R.id.tab2).performClick();
        Fragment contacts = fragment(main, MainTabContactFragment.class);
        // The header's right-hand button on the contacts tab opens the user search.
        headRight(contacts.getView()).performClick();
        Activity search = follow(main);
        assertTrue(search instanceof AddFriendActivity);
        RecyclerView users = search.findViewById(R.id.userRecycler);
        type(search, R.id.et, phoneB);
        waitUntil("the match by phone", () -> count(users) == 1);
        assertEquals("用户" + b, text(row(users, 0), R.id.tvName));
        // The account with a 9 appended belongs to no user, so the list empties; the next search
        // by the plain account shows that account numbers match as well as phones.
        type(search, R.id.et, String.valueOf(b) + "9");
        waitUntil("no match", () -> count(users) == 0);
        type(search, R.id.et, String.valueOf(b));
        waitUntil("the match by account", () -> count(users) == 1);
        row(users, 0).performClick();
        assertEquals(b, shadowOf(search).getNextStartedActivity().getLongExtra("uid", 0));
    }

    @Test
    public void c6_sendFriendRequest() throws Exception {
        long b = userId(signIn(register("secret1"), "secret1"));
        String phone = register("secret1");
        MainActivity main = signIn(phone, "secret1");

        OtherInfoActivity other = profile(main, b);
        other.findViewById(R.id.btAdd).performClick();
        // The first tap sends the request; the second tap, made while that request is still
        // pending, brings the wait-for-approval toast instead.
        waitUntil("the request sent", () -> "已发出申请".equals(toast()));
        other.findViewById(R.id.btAdd).performClick();
        waitUntil("the repeat refused", () -> "已发出申请，请等待对方同意".equals(toast()));

        String phoneC = register("secret1");
        long c = userId(signIn(phoneC, "secret1"));
        // C signed in last, so the privacy screen edits C's settings; sw_1 starts checked, meaning
        // requests to C need approval.
        Activity privacy = open(YinSiLianXiRenActivity.class);
        CompoundButton verify = privacy.findViewById(R.id.sw_1);
        waitUntil("the privacy settings", verify::isChecked);
        verify.setChecked(false);
        // The reopened screen is awaited through sw_3 being on, because sw_1's expected value of
        // false could also be its state before the settings load.
        Activity reopened = open(YinSiLianXiRenActivity.class);
        waitUntil("the settings loaded", () -> reopened.<CompoundButton>findViewById(R.id.sw_3).isChecked());
        assertFalse(reopened.<CompoundButton>findViewById(R.id.sw_1).isChecked());
        // A signs in again because C is now the current user. With C's approval switch off, adding
        // C makes them friends at once, and chat settings then appear on C's profile.
        MainActivity again = signIn(phone, "secret1");
        profile(again, c).findViewById(R.id.btAdd).performClick();
        waitUntil("a friend at once", () -> "已添加好友".equals(toast()));
        assertTrue(profile(again, c).findViewById(R.id.ll_chat_setting).isShown());
    }

    @Test
    public void c7_addFriendByScanningQrCode() throws Exception {
        String phoneB = register("secret1");
        MainActivity mainB = signIn(phoneB, "secret1");
        // B's own QR code screen is opened from tab4, and the bitmap it renders is later used as
        // the picture the scanner sees.
        Activity myCode = openFromTab(mainB, R.id.tab4, R.id.ivCode);
        ImageView code = myCode.findViewById(R.id.iv_my_qr);
        waitUntil("the QR code", () -> code.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) code.getDrawable()).getBitmap();

        MainActivity main = signIn(register("secret1"), "secret1");
        QRActivity scanner = (QRActivity) openFromTab(main, R.id.tab3, R.id.rlScan);
        // A null picture makes the scanner report a failed decode, which yields the parse-failure
        // toast once main gets the result.
        scan(scanner, null);
        returnResult(main, scanner);
        assertEquals("解析二维码失败", toast());

        // The first scanner finished when its result went back, so a new one is opened for the
        // real scan.
        main.findViewById(R.id.rlScan).performClick();
        scanner = (QRActivity) follow(main);
        scan(scanner, shown);
        returnResult(main, scanner);
        waitUntil("the request sent", () -> "已发出申请".equals(toast()));
        long a = userId(main);

        // B signs in again to see A's request; tapping its head starts A's profile with A's id as
        // the long "uid" extra.
        RecyclerView requests = openRequests(signIn(phoneB, "secret1")).findViewById(R.id.recycler);
        waitUntil("the request", () -> count(requests) == 1);
        row(requests, 0).findViewById(R.id.ivHead).performClick();
        assertEquals(a, shadowOf((Activity) requests.getContext()).getNextStartedActivity().getLongExtra("uid", 0));
    }

    @Test
    public void c8_approveFriendRequest() throws Exception {
        String phoneA = register("secret1");
        long a = userId(signIn(phoneA, "secret1"));
        MainActivity mainB = signIn(register("secret1"), "secret1");
        long b = userId(mainB);
        sendFriendRequest(mainB, a);

        MainActivity main = signIn(phoneA, "secret1");
        FriendApplyActivity requests = openRequests(main);
        RecyclerView list = requests.findViewById(R.id.recycler);
        waitUntil("the request", () -> count(list) == 1);
        View row = row(list, 0);
        // A friend request is labelled 申请加好友 and its action button reads 同意 until it is approved,
        // then 已同意.
        assertEquals("申请加好友", text(row, R.id.tvJob));
        assertEquals("同意", text(row, R.id.tvFriend));
        row.findViewById(R.id.tvFriend).performClick();
        waitUntil("the approval", () -> "已同意".equals(toast()));
        assertEquals("已同意", text(row(list, 0), R.id.tvFriend));

        ListView friends = fragment(main, MainTabContactFragment.class).getView().findViewById(R.id.listview);
        // The contacts list holds one more item than there are friends, with the single friend at
        // position 1, so one friend gives a count of 2.
        waitUntil("the new friend in contacts", () -> friends.getAdapter().getCount() == 2
                && ((UserInfo) friends.getAdapter().getItem(1)).id == b);
        assertTrue(profile(main, b).findViewById(R.id.ll_chat_setting).isShown());
    }

    @Test
    public void c8_approveGroupTeamAndStationRequests() throws Exception {
        String phoneA = register("secret1");
        signIn(phoneA, "secret1");
        // Each create call returns the new id, and its toString is placed directly into the
        // application JSON as a number.
        String group = call("/v1/user/group/create", "{\"name\":\"书友群\"}").toString();
        String team = call("/v1/talent/team/create", "{\"name\":\"开发团队\"}").toString();
        String station = call("/v1/service/station/create", "{\"name\":\"社区服务站\"}").toString();
        // The second user signs in last, so the three applications come from that user.
        signIn(register("secret1"), "secret1");
        api("/v1/group/application/add", "{\"groupId\":" + group + "}");
        api("/v1/team/application/add", "{\"teamId\":" + team + "}");
        api("/v1/station/application/add", "{\"stationId\":" + station + "}");

        MainActivity main = signIn(phoneA, "secret1");
        RecyclerView list = openRequests(main).findViewById(R.id.recycler);
        waitUntil("the requests", () -> count(list) == 3);
        // Rows are matched by their label because the order of the three requests is not fixed;
        // the toast is reset after each approval so the next wait cannot pass on the previous 已同意.
        for (String kind : new String[]{"申请加入群", "申请加入团队", "申请加入服务站"}) {
            for (int i = 0; i < 3; i++) {
                if (kind.equals(text(row(list, i), R.id.tvJob))) row(list, i).findViewById(R.id.tvFriend).performClick();
            }
            waitUntil(kind + " approved", () -> "已同意".equals(toast()));
            ShadowToast.reset();
        }
        // A fresh request screen shows that all three approvals were saved on the server and are
        // not only shown in the first screen's rows.
        RecyclerView again = openRequests(main).findViewById(R.id.recycler);
        waitUntil("the requests again", () -> count(again) == 3);
        for (int i = 0; i < 3; i++) {
            assertEquals("已同意", text(row(again, i), R.id.tvFriend));
        }
    }

    @Test
    public void c9_browseContactsAndOpenFriend() throws Exception {
        String phoneA = register("secret1");
        // befriend returns {a, b} and leaves A signed in last; A signs in once more here to get a
        // main screen.
        long[] ids = befriend(phoneA, register("secret1"));
        MainActivity main = signIn(phoneA, "secret1");

        main.findViewById(R.id.tab2).performClick();
        Fragment contacts = fragment(main, MainTabContactFragment.class);
        ListView friends = contacts.getView().findViewById(R.id.listview);
        waitUntil("the friend list", () -> friends.getAdapter().getCount() == 2
                && ((UserInfo) friends.getAdapter().getItem(1)).id == ids[1]);
        // b's id with a 0 appended matches no friend, giving count 1; the plain id matches b,
        // giving count 2.
        search(main, friends, ids[1] + "0", 0);
        search(main, friends, String.valueOf(ids[1]), 1);
        // Clicking position 1 opens the chat with b, which the IM then holds as a private
        // conversation titled with b's name.
        friends.performItemClick(null, 1, 0);
        assertEquals("用户" + ids[1], conversation(ids[1]).getConversationTitle());
    }

    @Test
    public void c10_chatOneToOne() throws Exception {
        String phoneA = register("secret1");
        long b = befriend(phoneA, register("secret1"))[1];
        MainActivity main = signIn(phoneA, "secret1");

        OtherInfoActivity friend = profile(main, b);
        // The send-message button is shown only because the two users are friends.
        assertTrue(friend.findViewById(R.id.btSendMessage).isShown());
        friend.findViewById(R.id.btSendMessage).performClick();
        assertEquals("用户" + b, conversation(b).getConversationTitle());
    }

    @Test
    public void c11_messagesTabStartsChatWithNoUnreadBadge() throws Exception {
        String phoneA = register("secret1");
        long b = befriend(phoneA, register("secret1"))[1];
        MainActivity main = signIn(phoneA, "secret1");

        main.findViewById(R.id.tab1).performClick();
        waitUntil("the messages tab", () -> main.findViewById(R.id.iv_message_fragment_commit) != null);
        // seal_num is the unread badge; it stays hidden both before and after a chat starts, since
        // no message was exchanged.
        assertFalse(main.findViewById(R.id.seal_num).isShown());
        main.findViewById(R.id.iv_message_fragment_commit).performClick();
        choose("发起聊天");
        Activity pick = follow(main);
        RecyclerView friends = pick.findViewById(R.id.recycler);
        waitUntil("the friends", () -> count(friends) == 1);
        assertEquals("用户" + b, text(row(friends, 0), R.id.tvName));
        row(friends, 0).performClick();
        // Choosing a friend finishes the picker right away and starts the private conversation.
        assertTrue(pick.isFinishing());
        assertEquals("用户" + b, conversation(b).getConversationTitle());
        assertFalse(main.findViewById(R.id.seal_num).isShown());
        assertFalse(fragmentView(main, MainTabMessageFragment.class).findViewById(R.id.ivBack).isShown());

        // The talent section's messages tab has a back button, to leave the section.
        Activity talent = openSection(main, R.id.tvLookUser, R.id.tab1);
        // openSection enters the talent section through tvLookUser and switches it to its own
        // messages tab.
        View back = fragmentView(talent, MainTabMessageFragment.class).findViewById(R.id.ivBack);
        assertTrue(back.isShown());
        back.performClick();
        assertTrue(talent.isFinishing());
    }

    @Test
    public void c12_sendContactCardInChat() throws Exception {
        String phoneA = register("secret1");
        long b = befriend(phoneA, register("secret1"))[1];
        MainActivity main = signIn(phoneA, "secret1");

        ContactCardExtensionModule cards = null;
        // The extension modules are reached through the manager's List field; the contact-card
        // module is found by its type, and the last match is the one kept.
        for (Object module : (List<?>) field(RongExtensionManager.getInstance(), List.class)) {
            if (module instanceof ContactCardExtensionModule) cards = (ContactCardExtensionModule) module;
        }
        // The card module's info provider and click listener are both pulled from its fields by
        // type rather than by name.
        IContactCardInfoProvider contacts = field(cards, IContactCardInfoProvider.class);
        IContactCardClickListener tapped = field(cards, IContactCardClickListener.class);
        // Tapping a card carrying b's id starts b's profile with a long "uid" extra.
        tapped.onContactCardClick(main.findViewById(R.id.container), new ContactMessage(String.valueOf(b)));
        assertEquals(b, shadowOf(main).getNextStartedActivity().getLongExtra("uid", 0));
        List<io.rong.imlib.model.UserInfo> offered = new ArrayList<>();
        // The provider hands its friend list to the callback asynchronously, so the collected list
        // is awaited; A has exactly one friend, b.
        contacts.getContactAllInfoProvider(offered::addAll);
        waitUntil("the contacts offered", () -> offered.size() == 1);
        assertEquals("用户" + b, offered.get(0).getName());

        List<io.rong.imlib.model.UserInfo> card = new ArrayList<>();
        // Asking for b's id alone returns a single user, the card that a chat would send.
        contacts.getContactAppointedInfoProvider(String.valueOf(b), null, null, card::addAll);
        waitUntil("the card", () -> card.size() == 1);
        tapped.onContactCardClick(main.findViewById(R.id.container), new ContactMessage(String.valueOf(b)));
        assertEquals(b, shadowOf(main).getNextStartedActivity().getLongExtra("uid", 0));
    }

    @Test
    public void c13_giveFriendRemark() throws Exception {
        String phoneA = register("secret1");
        long b = befriend(phoneA, register("secret1"))[1];
        MainActivity main = signIn(phoneA, "secret1");

        OtherInfoActivity friend = profile(main, b);
        friend.findViewById(R.id.tvNote).performClick();
        Activity editor = follow(friend);
        // The remark editor opens with the name currently shown for b.
        assertEquals("用户" + b, text(editor, R.id.etContent));
        // A single space is rejected with 请输入内容, so blank input counts as empty.
        type(editor, R.id.etContent, " ");
        headRight(editor).performClick();
        assertEquals("请输入内容", toast());
        type(editor, R.id.etContent, "老同学");
        headRight(editor).performClick();
        // The editor's result is delivered to the profile, which shows the remark at once; the
        // save toast comes after the server answers.
        returnResult(friend, editor);
        assertEquals("老同学", text(friend, R.id.tvNote));
        waitUntil("the remark kept", () -> "备注已修改".equals(toast()));

        // A freshly loaded profile shows the remark in place of b's user name.
        assertEquals("老同学", text(profile(main, b), R.id.tvName));
    }

    @Test
    public void c14_blockUser() throws Exception {
        String phoneA = register("secret1");
        long b = befriend(phoneA, register("secret1"))[1];
        MainActivity main = signIn(phoneA, "secret1");

        OtherInfoActivity friend = profile(main, b);
        friend.findViewById(R.id.ivMore).performClick();
        choose("加入黑名单");
        // Blocking from the more menu closes the profile. The server's blacklist, read as A, who
        // signed in last, then has b as its first entry.
        waitUntil("the block", () -> "已添加到黑名单".equals(toast()));
        assertTrue(friend.isFinishing());
        assertEquals(b, api("v1/my/black/page", "{\"pageNumber\":1,\"pageSize\":15}")
                .getJSONArray("content").getJSONObject(0).getLongValue("blackUserId"));
    }

    @Test
    public void c15_viewBlacklist() throws Exception {
        long b = userId(signIn(register("secret1"), "secret1"));
        MainActivity main = signIn(register("secret1"), "secret1");
        // The blacklist entry is created through the api as the second user, who is the current
        // user.
        api("v1/my/black/create", "{\"blackUserId\":" + b + "}");

        Activity settings = settings(main);
        // Settings ▸ v5 leads to privacy, and privacy ▸ v2 leads to the blacklist.
        settings.findViewById(R.id.v5).performClick();
        Activity privacy = follow(settings);
        privacy.findViewById(R.id.v2).performClick();
        Activity blacklist = follow(privacy);
        RecyclerView list = blacklist.findViewById(R.id.recycler);
        waitUntil("the blacklist", () -> count(list) == 1);
        assertEquals("用户" + b, text(row(list, 0), R.id.tvUser));
    }

    @Test
    public void c16_chatSettingsPinMuteClearSearch() throws Exception {
        String phoneA = register("secret1");
        long b = befriend(phoneA, register("secret1"))[1];
        MainActivity main = signIn(phoneA, "secret1");

        OtherInfoActivity friend = profile(main, b);
        ((CompoundButton) friend.findViewById(R.id.sw_freind_top)).setChecked(true);
        ((CompoundButton) friend.findViewById(R.id.sw_friend_notfaction)).setChecked(true);
        // A second profile screen reads the pin and mute switches back from stored state, which
        // shows that setting them was saved.
        OtherInfoActivity again = profile(main, b);
        assertTrue(((CompoundButton) again.findViewById(R.id.sw_freind_top)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.sw_friend_notfaction)).isChecked());

        again.findViewById(R.id.clean_friend).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The dialog's OK button id is resolved by name at run time instead of through R.
        prompt.findViewById(again.getResources().getIdentifier("popup_dialog_button_ok", "id", again.getPackageName())).performClick();
        assertEquals(again.getString(R.string.clear_success), toast());

        again.findViewById(R.id.ac_ll_search_messages).performClick();
        Activity search = follow(again);
        assertEquals("用户" + b, text(search, R.id.tvTitle));
        // The history was just cleared, so the search screen titled with b's name reports that
        // nothing was found.
        assertEquals("没有搜索到相关的聊天记录", text(search, R.id.tvResult));
    }

    @Test
    public void c17_browsePeopleNearbyAsGrid() throws Exception {
        // The layout matches the home-map test: far is 0.09° north of the viewer and near is 0.01°
        // north.
        long far = userId(locate(signIn(register("secret1"), "secret1"), 31.29, 121.40));
        long near = userId(locate(signIn(register("secret1"), "secret1"), 31.21, 121.40));
        MainActivity main = locate(signIn(register("secret1"), "secret1"), 31.20, 121.40);

        Activity nearby = openFromTab(main, R.id.tab3, R.id.rlNear);
        RecyclerView grid = nearby.findViewById(R.id.recycler);
        waitUntil("the grid", () -> count(grid) >= 2);
        assertEquals("用户" + near, text(row(grid, 0), R.id.tvTitle));
        // 0.01° of latitude at about 111.2 km per degree gives the 1112 m shown for the nearest
        // user; the grid lists the nearest first.
        assertEquals("1112米", text(row(grid, 0), R.id.tvDistance));
        assertEquals("用户" + far, text(row(grid, 1), R.id.tvTitle));

        headRight(nearby).performClick();
        choose("只看男生");
        // Neither user set a gender, so the men-only filter either empties the grid or no longer
        // puts the near user first.
        waitUntil("only men, and neither said he is one", () -> count(grid) == 0
                || !("用户" + near).equals(text(row(grid, 0), R.id.tvTitle)));
        headRight(nearby).performClick();
        choose("查看全部");
        // 查看全部 brings both users back, with the near one first again.
        waitUntil("everybody again", () -> count(grid) >= 2 && ("用户" + near).equals(text(row(grid, 0), R.id.tvTitle)));
        row(grid, 0).performClick();
        assertEquals(near, shadowOf(nearby).getNextStartedActivity().getLongExtra("uid", 0));
    }

    // ---- helpers ----

    /** The id of the user signed in on that screen. */
    private static long userId(Activity signedIn) {
        // The argument is never read; the id comes from CurrentInfo, so it is that of the most
        // recent sign-in, and callers ask for it right after signIn.
        return CurrentInfo.getUserInfo().id;
    }

    /** Opens a user's profile as ChatUtil.toUsesrMessage does for one user. */
    private static OtherInfoActivity profile(Activity from, long uid) {
        // The profile screen reads the user through a long "uid" extra.
        Intent intent = new Intent(from, OtherInfoActivity.class);
        intent.putExtra("uid", uid);
        OtherInfoActivity screen = open(OtherInfoActivity.class, intent);
        // tvAccount shows the uid only after the profile has loaded, so that text marks the screen
        // as ready.
        waitUntil("the profile", () -> String.valueOf(uid).equals(text(screen, R.id.tvAccount)));
        return screen;
    }

    /** The signed-in user asks `to` to be friends from the profile's 加好友 button. */
    private static void sendFriendRequest(Activity from, long to) {
        // The request comes from whoever signed in last, not from the owner of `from`.
        OtherInfoActivity other = profile(from, to);
        other.findViewById(R.id.btAdd).performClick();
        waitUntil("the request sent", () -> "已发出申请".equals(toast()));
    }

    /**
     * Types into the contacts' search box until the list shows that many friends: the list has two
     * loaders (the saved copy and the server), and one answering late shows the whole list again,
     * so the filter is typed again as a person would.
     */
    private static void search(MainActivity main, ListView friends, String text, int matches) {
        waitUntil(matches + " friends matching " + text, () -> {
            // Retyping happens only while the count is wrong; for matches = 1 the check waits for
            // 2 items, the extra one plus the single match.
            if (friends.getAdapter().getCount() != matches + 1) type(main, R.id.et_find_friend, text);
            return friends.getAdapter().getCount() == matches + 1;
        });
    }

    /** Two signed-up users become friends (B asks from A's profile, A approves); returns their ids. */
    private static long[] befriend(String phoneA, String phoneB) throws Exception {
        // A signs in first only to learn A's id; B then signs in and sends the request, and A
        // signs in again to approve it, so A is the current user when this returns.
        long a = userId(signIn(phoneA, "secret1"));
        MainActivity mainB = signIn(phoneB, "secret1");
        long b = userId(mainB);
        sendFriendRequest(mainB, a);
        FriendApplyActivity requests = openRequests(signIn(phoneA, "secret1"));
        RecyclerView list = requests.findViewById(R.id.recycler);
        waitUntil("the request", () -> count(list) == 1);
        // A fresh pair has just one request, so the row at position 0 is B's.
        row(list, 0).findViewById(R.id.tvFriend).performClick();
        waitUntil("the approval", () -> "已同意".equals(toast()));
        return new long[]{a, b};
    }

    /** [Contacts] ▸ 新朋友. */
    private static FriendApplyActivity openRequests(MainActivity main) throws Exception {
        // The 新朋友 row, re_newfriends, is on the contacts tab, tab2.
        return (FriendApplyActivity) openFromTab(main, R.id.tab2, R.id.re_newfriends);
    }

    /**
     * A position fix reaches the home tab's location listener, as AMap hands it on (it gets no fix here
     * and registers the listener on its own thread).
     */
    private static MainActivity locate(MainActivity main, double lat, double lng) throws Exception {
        // The chain reaches the home fragment's AMapLocationClient, then its LocationManagerBase,
        // then that manager's ArrayList of listeners.
        Object manager = field(field(fragment(main, MainTabHomeFragment.class), AMapLocationClient.class), LocationManagerBase.class);
        List<?> listeners = field(manager, ArrayList.class);
        // Listeners are registered on another thread, so the list is polled until it has one.
        waitUntil("the location listener", () -> !listeners.isEmpty());
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // The loop runs over a copy so that a listener that changes the list during its callback
        // does not break the iteration.
        for (Object listener : new ArrayList<>(listeners)) {
            ((AMapLocationListener) listener).onLocationChanged(fix);
        }
        // The app-wide position is set during the callback itself, hence the exact compare; the
        // user's position updates only after the server keeps it, so that one is awaited.
        assertEquals(lat, CurrentInfo.getAppInfo().lat, 0);
        waitUntil("the position kept on the server", () -> CurrentInfo.getUserInfo().lat == lat);
        return main;
    }

    /** The camera of the scanner sees a picture (null: nothing readable); the scanner decodes it as lib_zxing does. */
    private static void scan(QRActivity scanner, Bitmap picture) throws Exception {
        // The capture fragment is the one placed in fl_my_container, and its analyze callback is
        // taken from it by type.
        CaptureFragment camera = (CaptureFragment) scanner.getSupportFragmentManager().findFragmentById(R.id.fl_my_container);
        CodeUtils.AnalyzeCallback callback = field(camera, CodeUtils.AnalyzeCallback.class);
        if (picture == null) {
            callback.onAnalyzeFailed();
            return;
        }
        int w = picture.getWidth(), h = picture.getHeight();
        int[] pixels = new int[w * h];
        // The bitmap is copied row by row with a stride of w into ARGB pixels, which
        // RGBLuminanceSource turns into the binary image zxing decodes.
        picture.getPixels(pixels, 0, w, 0, 0, w, h);
        Map<DecodeHintType, Object> hints = new HashMap<>();
        // The UTF-8 hint is set so that non-ASCII text in the code decodes correctly.
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints).getText();
        // The decoded text is passed to the same success callback that a live camera decode would
        // reach.
        callback.onAnalyzeSuccess(picture, text);
    }

    /** The private conversation the IM keeps with a user, or null. */
    private static Conversation conversation(long userId) {
        // User ids serve as IM target ids in string form.
        return conversation(Conversation.ConversationType.PRIVATE, String.valueOf(userId));
    }

    private static int count(RecyclerView list) {
        // An adapter that is not yet attached counts as zero rows, so waits can poll a list before
        // it has loaded.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
