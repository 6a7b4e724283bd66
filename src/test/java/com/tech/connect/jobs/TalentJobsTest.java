/*
 * Drives the talent screens end to end under Robolectric against the test server. Each test
 * registers fresh accounts, seeds data through direct API calls, then taps views and polls the
 * app's asynchronous loads with waitUntil before asserting on view text, toasts and server state
 * read back through the API. A screen started by a click is picked up with follow, and its result
 * reaches the opener only through returnResult, so calls must match the order in which the app
 * starts and finishes activities. The helpers at the end seed resumes and other users, and quiet
 * waits for the app's own HTTP traffic to drain.
 */
package com.tech.connect.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tech.connect.AppTestCase;
import com.tech.connect.R;
import com.tech.connect.activity.MainActivity;
import com.tech.connect.activity.MyFaBuJianLiActivity;
import com.tech.connect.api.ConnectApiManager;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.UserInfo;
import com.tech.connect.dialog.ShareDialog;
import com.tech.connect.zhaorencai.RenCaiViewActivity;

import okhttp3.OkHttpClient;
import io.rong.imlib.model.Conversation;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs I1–I10: talent, resumes, teams and connections. */
public class TalentJobsTest extends AppTestCase {

    /**
     * One password serves every account the tests register, sign in or fetch a token for.
     */
    private static final String PWD = "secret1";

    @Test
    public void i1_findCollaboratorsOnMap() throws Exception {
        long b = collaborator("擅长Go语言");
        MainActivity main = signIn(register(PWD), PWD);
        Activity talent = openTalent(main);
        RecyclerView hot = talent.findViewById(R.id.recycler);
        // The hot keyword list must hold its three rows before indexes 2 and 0 are tapped further
        // down.
        waitUntil("the hot keywords", () -> hot.getAdapter() != null && hot.getAdapter().getItemCount() == 3);

        // Centres the map close to where collaborator places the resume, at 30.66 and 104.07, so
        // its marker can appear.
        settle(talent, 30.6, 104.0);
        waitUntil("the collaborator's marker", () -> marker(talent, b) != null);

        // Category path 1,0 (教师) hides the collaborator and 0,0 brings it back, so the
        // collaborator's trade sits under the first category.
        chooseCategory(talent, R.id.vCat, 1, 0);
        assertEquals("教师", text(talent, R.id.tvCat));
        waitUntil("the marker gone", () -> marker(talent, b) == null);
        chooseCategory(talent, R.id.vCat, 0, 0);
        waitUntil("the marker back", () -> marker(talent, b) != null);

        row(hot, 2).performClick(); // 会计
        waitUntil("the marker gone", () -> marker(talent, b) == null);
        row(hot, 0).performClick(); // 软件开发
        waitUntil("the marker back", () -> marker(talent, b) != null);
    }

    @Test
    public void i2_searchCollaboratorsByKeyword() throws Exception {
        long b = collaborator("精通Rust嵌入式");
        long other = collaborator("行政文员");
        MainActivity main = signIn(register(PWD), PWD);
        Activity talent = openTalent(main);
        settle(talent, 39.9, 116.4);
        headRight(talent).performClick();
        Activity search = follow(talent);
        // Typing only after the three suggested keywords load keeps that load from landing
        // mid-search.
        waitUntil("the suggested keywords", () -> ((ViewGroup) search.findViewById(R.id.flowlayout)).getChildCount() == 3);

        type(search, R.id.et_input, "Rust嵌入式");
        search.findViewById(R.id.ivSearch).performClick();
        // The search screen closes itself after a search; returnResult then hands the keyword back
        // to the map.
        waitUntil("the results", search::isFinishing);
        returnResult(talent, search);
        assertNotNull(marker(talent, b));
        // Only the matching resume is shown: the other collaborator's introduction lacks the
        // keyword.
        assertNull(marker(talent, other));
    }

    @Test
    public void i3_viewResumeFollowShareChat() throws Exception {
        long b = collaborator("会计师事务所十年");
        MainActivity main = signIn(register(PWD), PWD);
        Activity talent = openTalent(main);
        settle(talent, 30.6, 104.0);
        tap(talent, b);
        Activity view = follow(talent);
        waitUntil("the resume", () -> "会计师事务所十年".equals(text(view, R.id.tvNote)));
        assertEquals("合作者" + b, text(view, R.id.tvName));

        view.findViewById(R.id.btFollow).performClick();
        // Following is asynchronous, so the toast is polled rather than read once.
        waitUntil("the follow", () -> "关注成功".equals(toast()));
        // The follow record's nested obj carries the resume introduction, which shows the follow
        // was made on this resume.
        JSONObject follow = api("v1/my/follow/page", "{}").getJSONArray("content").getJSONObject(0);
        assertEquals(50, follow.getIntValue("type"));
        assertEquals("会计师事务所十年", follow.getJSONObject("obj").getString("introduce"));

        headRight(view).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
        view.findViewById(R.id.btChat).performClick();
        // A private conversation keyed by the collaborator's user id as a string must exist after
        // tapping chat.
        assertNotNull(conversation(Conversation.ConversationType.PRIVATE, String.valueOf(b)));
    }

    @Test
    public void i3_viewNextResumeWithoutWork() throws Exception {
        // The nanoTime suffix makes the introduction unique, so the keyword search further down
        // returns this collaborator's resume first.
        String introduce = "应届毕业" + System.nanoTime();
        collaborator(introduce);
        signIn(register(PWD), PWD);
        myResume();
        int resume = myResumeNow().getIntValue("id");
        // Two work entries go on my own resume; the collaborator's resume gets none.
        api("v1/talent/resume/work/create", "{\"resumeId\":" + resume + ",\"companyName\":\"星河科技\"}");
        api("v1/talent/resume/work/create", "{\"resumeId\":" + resume + ",\"companyName\":\"银河软件\"}");
        // Each UserInfo carries only a resumeId; the view screen loads each resume from it, mine
        // first.
        UserInfo mine = new UserInfo();
        mine.resumeId = resume;
        UserInfo next = new UserInfo();
        next.resumeId = ((JSONArray) call("v1/talent/resume/list", "{\"keyword\":\"" + introduce + "\"}")).getJSONObject(0).getIntValue("resumeId");
        Activity view = open(RenCaiViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), RenCaiViewActivity.class)
                .putExtra("dataList", new ArrayList<>(Arrays.asList(mine, next))));
        RecyclerView jobs = view.findViewById(R.id.jobRecycler);
        // The work list starts collapsed to one entry, and tapping llJob expands it to both.
        waitUntil("my resume", () -> jobs.getAdapter() != null && jobs.getAdapter().getItemCount() == 1);
        view.findViewById(R.id.llJob).performClick();
        assertEquals(2, jobs.getAdapter().getItemCount());

        // ivDelete moves on to the next entry of dataList, the collaborator's resume.
        view.findViewById(R.id.ivDelete).performClick();
        waitUntil("the next resume", () -> introduce.equals(text(view, R.id.tvNote)));
        view.findViewById(R.id.llJob).performClick();
        // The collaborator has no work entries, so the expanded list is empty.
        assertEquals(0, jobs.getAdapter().getItemCount());
    }

    @Test
    public void i4_createOrEditMyResume() throws Exception {
        MainActivity main = signIn(register(PWD), PWD);
        Activity talent = openTalent(main);
        Activity editor = openResumeEditor(talent);

        // Submitting before ticking the rules box is refused with a toast and sends nothing.
        clickText(editor, "完成");
        assertEquals("请阅读并同意发布规则", toast());
        ((CheckBox) editor.findViewById(R.id.checkbox)).setChecked(true);
        editor.findViewById(R.id.tvMoney).performClick();
        choose(3);
        editor.findViewById(R.id.tvDate).performClick();
        choose(2);
        editor.findViewById(R.id.tvStudy).performClick();
        choose(3);
        editRow(editor, R.id.tvNote, "十年安卓开发经验");
        pickImage(editor, editor.findViewById(R.id.ivEdit));
        clickText(editor, "完成");
        waitUntil("the confirmation", () -> "创建完成，请继续完善信息".equals(toast()));

        Activity again = openResumeEditor(talent);
        waitUntil("my resume", () -> "十年安卓开发经验".equals(text(again, R.id.tvNote)));
        assertEquals("5000-10000元", text(again, R.id.tvMoney));
        assertEquals("1-3年", text(again, R.id.tvDate));
        assertEquals("本科", text(again, R.id.tvStudy));
        String photo = myResumeNow().getString("avatar");
        // The picked image is uploaded first, and the resume stores its server URL under files/.
        assertTrue(photo.startsWith(server.url() + "files/"));

        // The reopened editor reloads the resume on its own; a reply arriving after the new salary
        // pick could overwrite it, so the test waits first.
        quiet();
        again.findViewById(R.id.tvMoney).performClick();
        choose(4);
        ((CheckBox) again.findViewById(R.id.checkbox)).setChecked(true);
        clickText(again, "完成");
        waitUntil("the change", again::isFinishing);
        assertEquals("修改成功", toast());
        // The fourth salary choice is stored as salaryId 4.
        assertEquals("4", myResumeNow().getString("salaryId"));
        // No new image was picked, so the edit must keep the avatar from the first save.
        assertEquals(photo, myResumeNow().getString("avatar"));
    }

    @Test
    public void i5_addEditDeleteWorkExperience() throws Exception {
        MainActivity main = signIn(register(PWD), PWD);
        // Work entries are attached to a resume, so one is created before the editor opens.
        myResume();
        Activity editor = openResumeEditor(openTalent(main));
        editor.findViewById(R.id.tvAddJob).performClick();
        Activity job = follow(editor);
        // Saving an empty entry is refused with a toast asking for the company name.
        job.findViewById(R.id.btSave).performClick();
        assertEquals("请填写公司名称", toast());
        editRow(job, R.id.tvCompany, "星河科技");
        chooseCategory(job, R.id.tvJob, 0, 0);
        job.findViewById(R.id.tvStartDate).performClick();
        // Confirming the date dialogs accepts their default dates for both start and end.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter).performClick();
        job.findViewById(R.id.tvEndDate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter).performClick();
        type(job, R.id.etNote, "负责安卓客户端");
        save(editor, job, R.id.btSave, "保存成功");
        RecyclerView jobs = editor.findViewById(R.id.jobRecycler);
        // The name check waits for the reloaded list, not merely for a row to exist.
        waitUntil("the new entry", () -> jobs.getAdapter() != null && jobs.getAdapter().getItemCount() == 1
                && "星河科技".equals(text(row(jobs, 0), R.id.tvName)));
        assertEquals("行业：软件开发", text(row(jobs, 0), R.id.tvJob));

        row(jobs, 0).findViewById(R.id.tvEdit).performClick();
        Activity edit = follow(editor);
        type(edit, R.id.etNote, "负责安卓与后端");
        save(editor, edit, R.id.btSave, "保存成功");
        waitUntil("the changed entry", () -> "描述：负责安卓与后端".equals(text(row(jobs, 0), R.id.tvExtra)));

        row(jobs, 0).findViewById(R.id.tvEdit).performClick();
        // Deleting is done from the entry's edit screen, and the server's work list must end up
        // empty.
        save(editor, follow(editor), R.id.btDelete, "删除成功");
        assertTrue(myResumeNow().getJSONArray("workExperienceList").isEmpty());
    }

    @Test
    public void i6_addEditDeleteEducation() throws Exception {
        MainActivity main = signIn(register(PWD), PWD);
        myResume();
        Activity editor = openResumeEditor(openTalent(main));
        editor.findViewById(R.id.tvAddStudy).performClick();
        Activity study = follow(editor);
        study.findViewById(R.id.tvCompany).performClick();
        Activity schools = follow(study);
        // The first school is chosen and its name read back, so the test does not depend on the
        // school list's content.
        row(schools.findViewById(R.id.recycler), 0).performClick();
        returnResult(study, schools);
        String school = text(study, R.id.tvCompany);
        study.findViewById(R.id.btSave).performClick();
        // A school alone is not enough; the major is the next required field.
        assertEquals("请填写专业", toast());
        editRow(study, R.id.tvJob, "软件工程");
        study.findViewById(R.id.tvStudy).performClick();
        choose(3);
        study.findViewById(R.id.tvStartDate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter).performClick();
        study.findViewById(R.id.tvEndDate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter).performClick();
        save(editor, study, R.id.btSave, "保存成功");
        RecyclerView studies = editor.findViewById(R.id.studyRecycler);
        waitUntil("the new entry", () -> studies.getAdapter() != null && studies.getAdapter().getItemCount() == 1
                && school.equals(text(row(studies, 0), R.id.tvName)));
        assertEquals("学历：本科", text(row(studies, 0), R.id.tvJob));

        row(studies, 0).findViewById(R.id.tvEdit).performClick();
        Activity edit = follow(editor);
        editRow(edit, R.id.tvJob, "计算机科学");
        save(editor, edit, R.id.btSave, "保存成功");
        waitUntil("the changed entry", () -> "专业：计算机科学".equals(text(row(studies, 0), R.id.tvExtra)));

        row(studies, 0).findViewById(R.id.tvEdit).performClick();
        save(editor, follow(editor), R.id.btDelete, "删除成功");
        assertTrue(myResumeNow().getJSONArray("educationExperienceList").isEmpty());
    }

    @Test
    public void i7_listAndDeleteMyResumes() throws Exception {
        signIn(register(PWD), PWD);
        myResume();
        Activity mine = open(MyFaBuJianLiActivity.class);
        RecyclerView list = mine.findViewById(R.id.recycler);
        waitUntil("my resume", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // The description comes from the introduction that myResume sends.
        assertEquals("熟悉团队管理", text(row(list, 0), R.id.tvDes));

        row(list, 0).findViewById(R.id.tvDelete).performClick();
        // Deleting asks for confirmation first; the server's resume page must end up empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter).performClick();
        waitUntil("the empty list", () -> list.getAdapter().getItemCount() == 0);
        assertTrue(api("v1/my/resume/page", "{}").getJSONArray("content").isEmpty());
    }

    @Test
    public void i8_browseTeamsAskToJoinOpenChat() throws Exception {
        // The owner only gets a token and never signs in to the app, which stays signed in as the
        // user registered next.
        String owner = token(register(PWD), PWD);
        String theirs = "星火团队" + System.nanoTime();
        // Their team is placed at coordinates so that it turns up in the nearby list; my own team
        // is created without any.
        api(owner, "/v1/talent/team/create", "{\"name\":\"" + theirs + "\",\"notice\":\"欢迎\",\"type\":\"11\",\"lat\":30.6,\"lng\":104.0}");
        MainActivity main = signIn(register(PWD), PWD);
        String mine = "我的团队" + System.nanoTime();
        api("/v1/talent/team/create", "{\"name\":\"" + mine + "\",\"notice\":\"公告\",\"type\":\"11\"}");
        Activity talent = openTalent(main);
        talent.findViewById(R.id.tab2).performClick();
        waitUntil("the teams screen", () -> talent.findViewById(R.id.nearRecycler) != null);
        RecyclerView near = talent.findViewById(R.id.nearRecycler);
        waitUntil("the nearby teams", () -> near.getAdapter() != null && rowWith(near, R.id.tvName, theirs) != null);
        rowWith(near, R.id.tvName, theirs).findViewById(R.id.tvJoin).performClick();
        waitUntil("the request", () -> "已发出申请".equals(toast()));
        // The join request must reach the owner's application list carrying the signed-in user's
        // id.
        JSONObject asked = api(owner, "/v1/application/page/all", "{}").getJSONObject("teamUserApplications").getJSONArray("content").getJSONObject(0);
        assertEquals(CurrentInfo.getUserInfo().id, asked.getLongValue("userId"));

        RecyclerView my = talent.findViewById(R.id.myRecycler);
        // tvMy counts my teams; only the one created above exists.
        assertEquals("1", text(talent, R.id.tvMy));
        rowWith(my, R.id.tvName, mine).performClick();
        // Tapping my team opens a group conversation whose id is the team id with a team_ prefix.
        long teamId = api("/v1/talent/team/relation-to-me/list", "{}").getJSONArray("my").getJSONObject(0).getLongValue("id");
        assertNotNull(conversation(Conversation.ConversationType.GROUP, "team_" + teamId));
    }

    @Test
    public void i9_createTeam() throws Exception {
        MainActivity main = signIn(register(PWD), PWD);
        Activity talent = openTalent(main);
        talent.findViewById(R.id.tab2).performClick();
        waitUntil("the teams screen", () -> talent.findViewById(R.id.llAdd) != null);
        talent.findViewById(R.id.llAdd).performClick();
        Activity create = follow(talent);
        // Submitting with no name is refused before anything is sent.
        clickText(create, "完成");
        assertEquals("请输入团队名称", toast());
        editRow(create, R.id.tvName, "开源小组");
        chooseCategory(create, R.id.tvCat, 0, 0);
        assertEquals("生活服务/家政保洁", text(create, R.id.tvCat));
        editRow(create, R.id.tvNote, "每周六线上交流");
        clickText(create, "完成");
        waitUntil("the new team", create::isFinishing);
        assertEquals("创建成功", toast());
        // The result is handed back so the teams screen reloads my list with the new team.
        returnResult(talent, create);

        RecyclerView my = talent.findViewById(R.id.myRecycler);
        waitUntil("my teams", () -> my.getAdapter() != null && rowWith(my, R.id.tvName, "开源小组") != null);
        assertEquals("1", text(talent, R.id.tvMy));
    }

    @Test
    public void i10_browseConnectionsAndAdd() throws Exception {
        String other = token(register(PWD), PWD);
        // An empty update returns the user record, giving the id used to make the nickname unique.
        long b = api(other, "v1/private/user/update", "{\"cityCode\":\"440300\",\"lat\":22.55,\"lng\":114.06}").getLongValue("id");
        api(other, "v1/private/user/update", "{\"nickName\":\"同乡" + b + "\"}");
        MainActivity main = signIn(register(PWD), PWD);
        // Giving the signed-in user the same city code puts the other user in the city list.
        api("v1/private/user/update", "{\"cityCode\":\"440300\"}");
        Activity talent = openTalent(main);
        talent.findViewById(R.id.tab4).performClick();
        waitUntil("the connections screen", () -> shown(talent, R.id.tabLayout) != null);

        RecyclerView people = shown(talent, R.id.recycler);
        waitUntil("the people from my city", () -> people.getAdapter() != null && rowWith(people, R.id.tvName, "同乡" + b) != null);
        TextView add = rowWith(people, R.id.tvName, "同乡" + b).findViewById(R.id.tvFriend);
        assertEquals("+好友", add.getText().toString());
        add.performClick();
        waitUntil("the request", () -> "已发出申请".equals(toast()));
        JSONObject asked = api(other, "/v1/application/page/all", "{}").getJSONObject("userFriendApplications").getJSONArray("content").getJSONObject(0);
        assertEquals(CurrentInfo.getUserInfo().id, asked.getLongValue("userId"));

        // Switching to nearby people reuses the same list view, so the row check still uses the
        // people reference.
        shown(talent, R.id.llNear).performClick();
        waitUntil("the people near me", () -> rowWith(people, R.id.tvName, "同乡" + b) != null);
    }

    // ---- helpers ----

    /** The signed-in user's resume, made as the resume editor makes it. */
    private static void myResume() throws Exception {
        // Uses the same fields as collaborator, but with its own introduction and a position at
        // the map centre the tests settle on.
        api("v1/talent/resume/create",
                "{\"salaryId\":\"2\",\"workingId\":\"3\",\"educationId\":\"2\",\"introduce\":\"熟悉团队管理\",\"lat\":30.6,\"lng\":104.0}");
    }

    /**
     * Reads the first entry of my resume page; every caller here has created at most one resume.
     */
    private static JSONObject myResumeNow() throws Exception {
        return api("v1/my/resume/page", "{}").getJSONArray("content").getJSONObject(0);
    }

    /** 发布 on the talent home: opens the resume editor once my resume is looked up. */
    private static Activity openResumeEditor(Activity talent) throws Exception {
        talent.findViewById(R.id.tvPublish).performClick();
        // Tapping 发布 first looks up my resume over the network, so follow waits until an activity
        // has actually been started.
        waitUntil("the resume editor", () -> shadowOf(talent).peekNextStartedActivity() != null);
        return follow(talent);
    }

    /** Waits until the app has no request in flight and its answers are handled (the editor reloads itself on open). */
    private static void quiet() throws Exception {
        // The static field is read with a null owner; the client is a private field of that
        // singleton.
        Object api = field(null, ConnectApiManager.class.getDeclaredField("INSTANCE"));
        OkHttpClient client = (OkHttpClient) field(api, ConnectApiManager.class.getDeclaredField("okHttpClient"));
        // A second pass after a short sleep catches a request started by the handling of one that
        // just finished.
        for (int i = 0; i < 2; i++) {
            Thread.sleep(50);
            waitUntil("the app's requests", () -> client.dispatcher().runningCallsCount() == 0);
        }
    }

    /** Presses a button of an entry editor, waits for it to close with the toast, and hands its result back. */
    private static void save(Activity host, Activity entry, int button, String message) {
        entry.findViewById(button).performClick();
        // The entry screen finishes only after the server answers, so the toast is checked after
        // that.
        waitUntil(message, entry::isFinishing);
        assertEquals(message, toast());
        // Without returnResult the host's onActivityResult never runs and its lists would not
        // refresh.
        returnResult(host, entry);
    }

    /** Another user with a nickname, a trade (软件开发) and a resume near Chengdu; returns the user's id. */
    private static long collaborator(String introduce) throws Exception {
        String token = token(register(PWD), PWD);
        // An empty update returns the user's id, which is then put into the unique nickname 合作者
        // plus id that i3 checks.
        long id = api(token, "v1/private/user/update", "{}").getLongValue("id");
        api(token, "v1/private/user/update", "{\"nickName\":\"合作者" + id + "\",\"occupationCategoryId\":\"101\"}");
        api(token, "v1/talent/resume/create", "{\"salaryId\":\"3\",\"workingId\":\"2\",\"educationId\":\"3\",\"introduce\":\""
                + introduce + "\",\"lat\":30.66,\"lng\":104.07}");
        return id;
    }

    private static Object field(Object owner, Field f) throws IllegalAccessException {
        // setAccessible is needed because the fields read here are private.
        f.setAccessible(true);
        return f.get(owner);
    }

    private static Activity openTalent(MainActivity main) throws Exception {
        // tvLookUser on the main screen starts the talent home, which follow picks up.
        main.findViewById(R.id.tvLookUser).performClick();
        return follow(main);
    }
}
