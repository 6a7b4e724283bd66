/*
 * Runs the moments (朋友圈) and group-chat screens end to end under Robolectric. Most tests first
 * build server state through api and call with tokens of freshly registered users (posts,
 * nicknames, friendships, groups, teams, stations), then sign one user in and drive the screens.
 * befriend and joinGroup each send a request and its approval from the other side. Results are
 * checked in three places: view text, server data read back through api, and the IM conversation
 * that conversation returns for a type and id. Group details are opened straight with an Intent in
 * openGroupDetail, carrying the extras that screen reads.
 */
package com.tech.connect.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tech.connect.AppTestCase;
import com.tech.connect.R;
import com.tech.connect.activity.MainActivity;
import com.tech.connect.discover.PengYouQuanActivity;
import com.tech.connect.im.activity.GroupDetailActivity;
import com.tech.connect.qunliao.QunLiaoActivity;
import com.tech.connect.qunliao.QunliaoFragment;
import com.tech.connect.zhaofuwu.PublishQuanZiActivity;
import com.tech.connect.zhaofuwu.QuanZiDetailActivity;
import com.tech.connect.zhaofuwu.QuanZiMineFragment;
import com.tech.connect.zhaofuwu.ZhaoFuWuFuWuZhanFragment;
import com.tech.connect.zhaorencai.RenCaiTeamFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs D1–D4 (moments) and E1–E4 (groups). */
public class MomentsGroupsJobsTest extends AppTestCase {

    @Test
    public void d1_browseFriendsMoments() throws Exception {
        // The friend sets a nickname and posts before the friendship exists; the feed still shows
        // the post once they are friends.
        String friend = register("secret1");
        String friendToken = token(friend, "secret1");
        api(friendToken, "v1/private/user/update", "{\"nickName\":\"老王\"}");
        api(friendToken, "v1/friend-circle/create", "{\"content\":\"今天去爬山\"}");
        String phone = register("secret1");
        befriend(token(phone, "secret1"), friendToken);

        Activity feed = openMoments(signIn(phone, "secret1"));
        RecyclerView list = feed.findViewById(R.id.recycler);
        // Row 0 of the feed is not a post, as an empty feed counts one row; two rows mean exactly
        // the friend's post.
        waitUntil("the friend's moment", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        View post = row(list, 1);
        assertEquals("老王", text(post, R.id.tvName));
        assertEquals("今天去爬山", text(post, R.id.tvContent));

        post.findViewById(R.id.tvPraise).performClick();
        // The like count is read from a fresh row each poll, since the adapter may rebuild the row
        // after the server answers.
        waitUntil("the like", () -> "点赞(1)".equals(text(row(list, 1), R.id.tvPraise)));
        assertEquals("点赞成功", toast());

        row(list, 1).findViewById(R.id.tvComment).performClick();
        // answerEditor types the comment into the input that tvComment brings up and confirms it.
        answerEditor(feed, "注意安全");
        waitUntil("the comment", () -> "评论(1)".equals(text(row(list, 1), R.id.tvComment)));
        // The saved comment is read back from the server: the first entry of the feed page, then
        // its obj.comments list.
        JSONObject kept = api("/v1/friend-circle/page", "{}").getJSONArray("content").getJSONObject(0);
        assertEquals("注意安全", kept.getJSONObject("obj").getJSONArray("comments").getJSONObject(0).getString("content"));

        row(list, 1).findViewById(R.id.tvShare).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.tvShareqq).performClick();
        // The Robolectric environment has no QQ installed, so sharing to QQ ends in this toast.
        assertEquals("本机未安装QQ，请安装QQ后分享", toast());

        row(list, 1).findViewById(R.id.tvChat).performClick();
        // Chat from a post opens a private conversation titled with the author's nickname.
        assertEquals("老王", conversation(Conversation.ConversationType.PRIVATE, userId(friendToken)).getConversationTitle());
    }

    @Test
    public void d2_publishMoment() throws Exception {
        Activity feed = openMoments(signIn(register("secret1"), "secret1"));
        RecyclerView list = feed.findViewById(R.id.recycler);
        // An empty feed is recognised by the adapter being set at all, not by a row count.
        waitUntil("the empty feed", () -> list.getAdapter() != null);

        headRight(feed).performClick();
        Activity publish = follow(feed);
        assertTrue(publish instanceof PublishQuanZiActivity);
        type(publish, R.id.et, "第一条朋友圈");
        pickImage(publish, R.id.imageAdder);
        // headRight is the screen's header button that sends the post; the screen finishing marks
        // the send as done.
        headRight(publish).performClick();
        waitUntil("the post sent", publish::isFinishing);
        returnResult(feed, publish);

        // The returned result makes the feed reload; one post plus the leading row gives two.
        waitUntil("the new moment", () -> list.getAdapter().getItemCount() == 2);
        View post = row(list, 1);
        assertEquals("第一条朋友圈", text(post, R.id.tvContent));
        RecyclerView images = post.findViewById(R.id.recyclerImage);
        assertEquals(1, images.getAdapter().getItemCount());
    }

    @Test
    public void d3_openMomentCommentReplyCollectDelete() throws Exception {
        String author = register("secret1");
        String authorToken = token(author, "secret1");
        // The author offers a service before posting, so the author's services screen later has
        // exactly one entry.
        api(authorToken, "v1/service/create", "{\"serviceCategoryId\":11,\"price\":50}");
        api(authorToken, "v1/friend-circle/create", "{\"content\":\"周末去哪玩\"}");
        String phone = register("secret1");
        befriend(token(phone, "secret1"), authorToken);

        // The friend opens the post, comments on it and collects it.
        Activity feed = openMoments(signIn(phone, "secret1"));
        Activity detail = openFirstPost(feed);
        // The services entry is hidden while a friend views the post; the author's view below taps
        // it.
        assertEquals(View.GONE, detail.findViewById(R.id.tvYuedan).getVisibility());
        detail.findViewById(R.id.llDetail).performClick();
        // choose(0) takes the first option of the menu that llDetail raises, which leads to the
        // comment editor.
        choose(0);
        answerEditor(detail, "去海边");
        waitUntil("the comment", () -> "评论成功".equals(toast()));
        RecyclerView comments = detail.findViewById(R.id.recyclerComment);
        assertEquals("去海边", text(row(comments, 0), R.id.tvContent));
        detail.findViewById(R.id.tvCollect).performClick();
        waitUntil("the collection", () -> "收藏成功".equals(toast()));

        // The author replies, sees the services offered and deletes the post.
        feed = openMoments(signIn(author, "secret1"));
        detail = openFirstPost(feed);
        RecyclerView ownComments = detail.findViewById(R.id.recyclerComment);
        waitUntil("the friend's comment", () -> ownComments.getAdapter() != null && ownComments.getAdapter().getItemCount() == 1);
        // Tapping a comment opens a reply dialog; its etSubmit field is filled directly before
        // btSubmit.
        row(ownComments, 0).performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        ((TextView) reply.findViewById(R.id.etSubmit)).setText("好主意");
        reply.findViewById(R.id.btSubmit).performClick();
        waitUntil("the reply", () -> {
            // Replies sit in a list nested inside the comment row, so the row is looked up again
            // on each poll.
            RecyclerView replies = row(ownComments, 0).findViewById(R.id.recyclerReComment);
            return replies.getAdapter() != null && "好主意".equals(text(row(replies, 0), R.id.tvReContent));
        });

        detail.findViewById(R.id.tvYuedan).performClick();
        Activity services = follow(detail);
        RecyclerView serviceList = services.findViewById(R.id.recycler);
        waitUntil("the author's services", () -> serviceList.getAdapter() != null && serviceList.getAdapter().getItemCount() == 1);
        assertEquals("家政保洁", text(row(serviceList, 0), R.id.tvName));

        detail.findViewById(R.id.tvDelete).performClick();
        // Deleting asks for confirmation; dialog_enter confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter).performClick();
        Activity deleted = detail;
        waitUntil("the deletion", deleted::isFinishing);
        assertEquals("删除成功", toast());
        returnResult(feed, detail);
        RecyclerView list = feed.findViewById(R.id.recycler);
        // Without the post the feed falls back to its single leading row.
        waitUntil("the feed without the post", () -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void d4_manageMyMoments() throws Exception {
        String friend = register("secret1");
        String friendToken = token(friend, "secret1");
        api(friendToken, "v1/friend-circle/create", "{\"content\":\"朋友的朋友圈\"}");
        String phone = register("secret1");
        String myToken = token(phone, "secret1");
        befriend(myToken, friendToken);
        api(myToken, "v1/friend-circle/create", "{\"content\":\"旧内容\"}");
        api(myToken, "v1/friend-circle/create", "{\"content\":\"要删掉的\"}");

        Activity moments = openMoments(signIn(phone, "secret1"));
        // rbMine switches to the page of my own posts, which leaves the friend's post out.
        moments.findViewById(R.id.rbMine).performClick();
        RecyclerView mine = fragmentView(moments, QuanZiMineFragment.class).findViewById(R.id.recycler);
        // Three rows: the leading row and my two posts, newest first, so row 1 is the later 要删掉的.
        waitUntil("my moments only", () -> mine.getAdapter() != null && mine.getAdapter().getItemCount() == 3);
        assertEquals("要删掉的", text(row(mine, 1), R.id.tvContent));

        row(mine, 1).performLongClick();
        // The long-press menu offers edit at index 0 and delete at index 1.
        choose(1);
        waitUntil("the deletion", () -> mine.getAdapter().getItemCount() == 2);

        row(mine, 1).performLongClick();
        // After the deletion row 1 is 旧内容, which the edit screen opens with.
        choose(0);
        Activity edit = follow(moments);
        assertEquals("旧内容", text(edit, R.id.et));
        type(edit, R.id.et, "新内容");
        headRight(edit).performClick();
        waitUntil("the update", edit::isFinishing);
        returnResult(moments, edit);
        assertEquals("新内容", text(row(mine, 1), R.id.tvContent));

        // A freshly opened feed lists both my edited post and, below it, the friend's earlier one.
        RecyclerView feed = open(PengYouQuanActivity.class).findViewById(R.id.recycler);
        waitUntil("the feed", () -> feed.getAdapter() != null && feed.getAdapter().getItemCount() == 3);
        assertEquals("新内容", text(row(feed, 1), R.id.tvContent));
        assertEquals("朋友的朋友圈", text(row(feed, 2), R.id.tvContent));
    }

    @Test
    public void e1_findGroupAndAskToJoin() throws Exception {
        String owner = register("secret1");
        api(token(owner, "secret1"), "/v1/user/group/create", "{\"name\":\"读书会e1\",\"notice\":\"每月一本\"}");

        View groups = openGroups(signIn(register("secret1"), "secret1"));
        RecyclerView nearby = groups.findViewById(R.id.nearRecycler);
        // Groups of other users appear in the nearby list; the test waits until at least one has
        // loaded.
        waitUntil("the nearby groups", () -> nearby.getAdapter() != null && nearby.getAdapter().getItemCount() > 0);
        View join = rowWith(nearby, R.id.tvName, "读书会e1").findViewById(R.id.tvJoin);
        join.performClick();
        waitUntil("the request", () -> "已发出申请".equals(toast()));
        join.performClick();
        // A second tap on the same group does not send again: it answers with the
        // waiting-for-approval toast.
        waitUntil("the request kept", () -> "已发出申请，请等待对方同意".equals(toast()));
    }

    @Test
    public void e2_createGroupChat() throws Exception {
        String phone = register("secret1");
        View groups = openGroups(signIn(phone, "secret1"));
        Activity host = (Activity) groups.getContext();
        RecyclerView my = groups.findViewById(R.id.myRecycler);
        // The adapter being set marks both lists as loaded, though my list is still empty.
        waitUntil("the lists", () -> my.getAdapter() != null);

        groups.findViewById(R.id.llAdd).performClick();
        Activity create = follow(host);
        create.findViewById(R.id.tvName).performClick();
        answerEditor(create, "周末羽毛球");
        create.findViewById(R.id.tvNote).performClick();
        answerEditor(create, "每周六下午");
        // Here pickImage is given the tapped view itself rather than an id.
        pickImage(create, create.findViewById(R.id.iv));
        headRight(create).performClick();
        waitUntil("the group created", create::isFinishing);
        assertEquals("创建成功", toast());
        returnResult(host, create);

        waitUntil("my new group", () -> my.getAdapter().getItemCount() == 1);
        assertEquals("周末羽毛球", text(row(my, 0), R.id.tvName));
        // tvMy shows the count of my groups, 1 after creating the first.
        assertEquals("1", text(groups, R.id.tvMy));
        JSONObject group = api(token(phone, "secret1"), "/v1/user/group/relation-to-me/list", "{}").getJSONArray("my").getJSONObject(0);
        assertEquals("每周六下午", group.getString("notice"));
        // The logo is uploaded to the test server and stored as a URL under its files/ path.
        assertTrue(group.getString("logo").startsWith(server.url() + "files/"));
    }

    @Test
    public void e3_openGroupTeamAndStationChats() throws Exception {
        String ownerToken = token(register("secret1"), "secret1");
        // call returns the new group's id; toString turns it into the IM target id.
        String groupId = call(ownerToken, "/v1/user/group/create", "{\"name\":\"爬山群\"}").toString();
        String phone = register("secret1");
        String myToken = token(phone, "secret1");
        // joinGroup sends the request and the owner's approval, so the group appears among my
        // joined groups.
        joinGroup(myToken, ownerToken, groupId);
        String teamId = call(myToken, "v1/talent/team/create", "{\"name\":\"设计团队\"}").toString();
        String stationId = call(myToken, "v1/service/station/create", "{\"name\":\"家政服务站\"}").toString();
        MainActivity main = signIn(phone, "secret1");

        RecyclerView joined = openGroups(main).findViewById(R.id.joinRecycler);
        waitUntil("the joined group", () -> joined.getAdapter() != null && joined.getAdapter().getItemCount() == 1);
        row(joined, 0).performClick();
        assertEquals("爬山群", conversation(Conversation.ConversationType.GROUP, groupId).getConversationTitle());

        Activity talent = openSection(main, R.id.tvLookUser, R.id.tab2);
        RecyclerView teams = fragmentView(talent, RenCaiTeamFragment.class).findViewById(R.id.myRecycler);
        waitUntil("my team", () -> teams.getAdapter() != null && teams.getAdapter().getItemCount() == 1);
        row(teams, 0).performClick();
        // Team chats use the IM group type with the target id team_ plus the team's id, keeping
        // them apart from plain group ids.
        assertEquals("设计团队", conversation(Conversation.ConversationType.GROUP, "team_" + teamId).getConversationTitle());

        Activity skills = openSection(main, R.id.tvLookServer, R.id.tab2);
        RecyclerView stations = fragmentView(skills, ZhaoFuWuFuWuZhanFragment.class).findViewById(R.id.myRecycler);
        waitUntil("my station", () -> stations.getAdapter() != null && stations.getAdapter().getItemCount() == 1);
        row(stations, 0).performClick();
        // Service stations follow the same scheme with the station_ prefix.
        assertEquals("家政服务站", conversation(Conversation.ConversationType.GROUP, "station_" + stationId).getConversationTitle());
    }

    /** A team chat's details pin the team's own conversation, and show it pinned when opened again. */
    @Test
    public void e3_pinATeamChat() throws Exception {
        String phone = register("secret1");
        String teamId = call(token(phone, "secret1"), "v1/talent/team/create", "{\"name\":\"设计团队\"}").toString();
        signIn(phone, "secret1");

        // Pinning goes through the team's prefixed target id, the same one the IM conversation is
        // stored under.
        openGroupDetail("team_" + teamId).findViewById(R.id.sw_group_top).performClick();
        assertTrue(conversation(Conversation.ConversationType.GROUP, "team_" + teamId).isTop());
        // A second, fresh detail screen reads the pinned state back into the switch.
        assertTrue(((CompoundButton) openGroupDetail("team_" + teamId).findViewById(R.id.sw_group_top)).isChecked());
    }

    @Test
    public void e4_manageGroupAsOwner() throws Exception {
        String friendToken = token(register("secret1"), "secret1");
        api(friendToken, "v1/private/user/update", "{\"nickName\":\"小李\"}");
        String phone = register("secret1");
        String myToken = token(phone, "secret1");
        befriend(myToken, friendToken);
        String groupId = call(myToken, "/v1/user/group/create", "{\"name\":\"旧群名\"}").toString();
        signIn(phone, "secret1");

        Activity detail = openGroupDetail(groupId);
        detail.findViewById(R.id.ll_group_name).performClick();
        answerEditor(detail, "新群名");
        // Cell 1 is the add cell because only my avatar precedes it; picking 小李 then adds them.
        gridCell(detail, 1).performClick(); // the add cell, after my own avatar
        pickMember(detail, "小李");
        waitUntil("the member added", () -> "添加成功".equals(toast()));

        // The detail screen is opened afresh so the name and grid reflect what the server saved.
        detail = openGroupDetail(groupId);
        assertEquals("新群名", text(detail, R.id.group_name));
        GridView grid = detail.findViewById(R.id.gridview);
        assertEquals(4, grid.getAdapter().getCount()); // two members, add, remove
        // With two members the cells run member, member, add, remove, so index 3 is the remove
        // cell.
        gridCell(detail, 3).performClick();
        pickMember(detail, "小李");
        waitUntil("the member removed", () -> "移除成功".equals(toast()));

        detail.findViewById(R.id.group_dismiss).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter).performClick();
        Activity dismissed = detail;
        waitUntil("the group dismissed", dismissed::isFinishing);
        assertEquals("群已解散", toast());
        TextView myCount = fragmentView(open(QunLiaoActivity.class), QunliaoFragment.class).findViewById(R.id.tvMy);
        // The group list screen is reopened and polled until my group count reads 0.
        waitUntil("no group left", () -> "0".equals(myCount.getText().toString()));
    }

    /** A plain group's 退出 takes a member out; the group stays with its owner. */
    @Test
    public void e4_memberQuitsGroup() throws Exception {
        String ownerToken = token(register("secret1"), "secret1");
        String groupId = call(ownerToken, "/v1/user/group/create", "{\"name\":\"跑步群\"}").toString();
        String phone = register("secret1");
        String myToken = token(phone, "secret1");
        joinGroup(myToken, ownerToken, groupId);
        signIn(phone, "secret1");

        Activity detail = openGroupDetail(groupId);
        // For a member who is not the owner, the dismiss button is hidden and only quit is
        // offered.
        assertEquals(View.GONE, detail.findViewById(R.id.group_dismiss).getVisibility());
        detail.findViewById(R.id.group_quit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter).performClick();
        waitUntil("the member gone", detail::isFinishing);
        assertEquals("退出群聊", toast());
        JSONObject info = api(ownerToken, "/v1/user/group/info", "{\"id\":" + groupId + "}");
        // After the quit only the owner remains, so the count the owner reads is 1.
        assertEquals(1, info.getIntValue("groupUserCount"));
    }

    // ---- helpers of this class ----

    /** [Find] ▸ 朋友圈. */
    private static Activity openMoments(MainActivity main) throws Exception {
        // tab3 is the find tab; rlCircle on it opens the moments feed.
        Activity feed = openFromTab(main, R.id.tab3, R.id.rlCircle);
        assertTrue(feed instanceof PengYouQuanActivity);
        return feed;
    }

    /** Taps the newest post of the moments feed and opens its detail screen. */
    private static Activity openFirstPost(Activity feed) throws Exception {
        RecyclerView list = feed.findViewById(R.id.recycler);
        // More than one row means at least one post is listed after the leading row.
        waitUntil("the feed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        // Row 1 is the newest post, since row 0 is not a post.
        row(list, 1).performClick();
        Activity detail = follow(feed);
        assertTrue(detail instanceof QuanZiDetailActivity);
        return detail;
    }

    /** [Contacts] ▸ 群聊: the group lists (QunliaoFragment's view). */
    private static View openGroups(MainActivity main) throws Exception {
        // tab2 is the contacts tab; re_chatroom on it opens the group lists.
        Activity groups = openFromTab(main, R.id.tab2, R.id.re_chatroom);
        assertTrue(groups instanceof QunLiaoActivity);
        return fragmentView(groups, QunliaoFragment.class);
    }

    /** The group's details, as the chat screen of the IM kit opens them (no in-app starter). */
    private static Activity openGroupDetail(String targetId) {
        // The screen reads the target id under the extra TargetId and the conversation type under
        // conversationType.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class)
                .putExtra("TargetId", targetId).putExtra("conversationType", Conversation.ConversationType.GROUP);
        Activity detail = open(GroupDetailActivity.class, intent);
        GridView grid = detail.findViewById(R.id.gridview);
        // The members grid gets its adapter once the group's data has loaded.
        waitUntil("the group", () -> grid.getAdapter() != null);
        return detail;
    }

    /** The avatar of a cell of the members grid. */
    private static View gridCell(Activity detail, int position) {
        GridView grid = detail.findViewById(R.id.gridview);
        // getView builds a new cell from the adapter instead of finding one on screen, so the
        // click goes through whatever listener the adapter sets on iv_avatar.
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.iv_avatar);
    }

    /** In the SelectFriendsActivity the screen opened, ticks one person, confirms and hands the choice back. */
    private static void pickMember(Activity caller, String name) throws Exception {
        Activity select = follow(caller);
        RecyclerView people = select.findViewById(R.id.recycler);
        // Waits for the people list to fill before looking the person up by name.
        waitUntil("the people", () -> people.getAdapter().getItemCount() > 0);
        rowWith(people, R.id.tvName, name).performClick();
        headRight(select).performClick();
        // The choice goes back through returnResult, and the caller acts on it, as with the add
        // and remove cells.
        returnResult(caller, select);
    }

    /** Two users become friends: a request and its approval, as FriendApplyActivity sends it. */
    private static void befriend(String token, String friendToken) {
        api(token, "/v1/application/add", "{\"friendId\":" + userId(friendToken) + "}");
        // The approval names the requester by their user id in the id field.
        api(friendToken, "/v1/application/agree", "{\"id\":" + userId(token) + "}");
    }

    /** A request to join a group and the owner's approval, as QunliaoFragment and FriendApplyActivity send them. */
    private static void joinGroup(String token, String ownerToken, String groupId) {
        api(token, "/v1/group/application/add", "{\"groupId\":" + groupId + "}");
        // The owner approves with both the group id and the requester's user id.
        api(ownerToken, "/v1/group/application/agree", "{\"groupId\":" + groupId + ",\"memberUserId\":" + userId(token) + "}");
    }
}
