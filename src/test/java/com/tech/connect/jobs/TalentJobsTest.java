package com.tech.connect.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.autonavi.amap.mapcore.interfaces.IMarker;
import com.ralviria.map.GDMapView;
import com.tech.connect.AppTestCase;
import com.tech.connect.R;
import com.tech.connect.activity.MainActivity;
import com.tech.connect.activity.MyFaBuJianLiActivity;
import com.tech.connect.api.ConnectApiManager;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.UserInfo;
import com.tech.connect.dialog.ShareDialog;

import io.rong.imkit.RongIM;
import okhttp3.OkHttpClient;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs I1–I10: talent, resumes, teams and connections. */
public class TalentJobsTest extends AppTestCase {

    private static final String PWD = "secret1";

    @Test
    public void i1_findCollaboratorsOnMap() throws Exception {
        long b = collaborator("擅长Go语言");
        MainActivity main = signIn(register(PWD), PWD);
        Activity talent = openTalent(main);
        RecyclerView hot = talent.findViewById(R.id.recycler);
        waitUntil("the hot keywords", () -> hot.getAdapter() != null && hot.getAdapter().getItemCount() == 3);

        settleMap(talent, 30.6, 104.0);
        waitUntil("the collaborator's marker", () -> marker(talent, b) != null);

        talent.findViewById(R.id.vCat).performClick();
        pickCategory(talent, 1, 0);
        assertEquals("教师", text(talent, R.id.tvCat));
        waitUntil("the marker gone", () -> marker(talent, b) == null);
        talent.findViewById(R.id.vCat).performClick();
        pickCategory(talent, 0, 0);
        waitUntil("the marker back", () -> marker(talent, b) != null);
    }

    @Test
    public void i2_searchCollaboratorsByKeyword() throws Exception {
        long b = collaborator("精通Rust嵌入式");
        long other = collaborator("行政文员");
        MainActivity main = signIn(register(PWD), PWD);
        Activity talent = openTalent(main);
        settleMap(talent, 39.9, 116.4);
        headIcon(talent.getWindow().getDecorView()).performClick();
        Activity search = follow(talent);
        waitUntil("the suggested keywords", () -> ((ViewGroup) search.findViewById(R.id.flowlayout)).getChildCount() == 3);

        type(search, R.id.et_input, "Rust嵌入式");
        search.findViewById(R.id.ivSearch).performClick();
        waitUntil("the results", search::isFinishing);
        back(talent, search);
        assertNotNull(marker(talent, b));
        assertNull(marker(talent, other));
    }

    @Test
    public void i3_viewResumeFollowShareChat() throws Exception {
        long b = collaborator("会计师事务所十年");
        MainActivity main = signIn(register(PWD), PWD);
        Activity talent = openTalent(main);
        settleMap(talent, 30.6, 104.0);
        waitUntil("the collaborator's marker", () -> marker(talent, b) != null);
        mapListener(talent, AMap.OnMarkerClickListener.class).onMarkerClick(marker(talent, b));
        Activity view = follow(talent);
        waitUntil("the resume", () -> "会计师事务所十年".equals(text(view, R.id.tvNote)));
        assertEquals("合作者" + b, text(view, R.id.tvName));

        view.findViewById(R.id.btFollow).performClick();
        waitUntil("the follow", () -> "关注成功".equals(toast()));
        JSONObject follow = api(CurrentInfo.getAppInfo().token, "v1/my/follow/page", "{}").getJSONArray("content").getJSONObject(0);
        assertEquals(50, follow.getIntValue("type"));
        assertEquals("会计师事务所十年", follow.getJSONObject("obj").getString("introduce"));

        headIcon(view.getWindow().getDecorView()).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
        view.findViewById(R.id.btChat).performClick();
        assertNotNull(conversation(Conversation.ConversationType.PRIVATE, String.valueOf(b)));
    }

    @Test
    public void i4_createOrEditMyResume() throws Exception {
        MainActivity main = signIn(register(PWD), PWD);
        Activity talent = openTalent(main);
        Activity editor = openResumeEditor(talent);

        clickText(editor, "完成");
        assertEquals("请阅读并同意发布规则", toast());
        ((CheckBox) editor.findViewById(R.id.checkbox)).setChecked(true);
        editor.findViewById(R.id.tvMoney).performClick();
        choose(3);
        editor.findViewById(R.id.tvDate).performClick();
        choose(2);
        editor.findViewById(R.id.tvStudy).performClick();
        choose(3);
        editText(editor, editor.findViewById(R.id.tvNote), "十年安卓开发经验");
        editor.findViewById(R.id.ivEdit).performClick();
        pickImages(editor);
        clickText(editor, "完成");
        waitUntil("the confirmation", () -> "创建完成，请继续完善信息".equals(toast()));

        Activity again = openResumeEditor(talent);
        waitUntil("my resume", () -> "十年安卓开发经验".equals(text(again, R.id.tvNote)));
        assertEquals("5000-10000元", text(again, R.id.tvMoney));
        assertEquals("1-3年", text(again, R.id.tvDate));
        assertEquals("本科", text(again, R.id.tvStudy));
        String photo = myResumeNow().getString("avatar");
        assertTrue(photo.startsWith(server.url() + "files/"));

        quiet();
        again.findViewById(R.id.tvMoney).performClick();
        choose(4);
        ((CheckBox) again.findViewById(R.id.checkbox)).setChecked(true);
        clickText(again, "完成");
        waitUntil("the change", again::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals("4", myResumeNow().getString("salaryId"));
        assertEquals(photo, myResumeNow().getString("avatar"));
    }

    @Test
    public void i5_addEditDeleteWorkExperience() throws Exception {
        MainActivity main = signIn(register(PWD), PWD);
        myResume();
        Activity editor = openResumeEditor(openTalent(main));
        editor.findViewById(R.id.tvAddJob).performClick();
        Activity job = follow(editor);
        job.findViewById(R.id.btSave).performClick();
        assertEquals("请填写公司名称", toast());
        editText(job, job.findViewById(R.id.tvCompany), "星河科技");
        job.findViewById(R.id.tvJob).performClick();
        pickCategory(job, 0, 0);
        job.findViewById(R.id.tvStartDate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter).performClick();
        job.findViewById(R.id.tvEndDate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter).performClick();
        type(job, R.id.etNote, "负责安卓客户端");
        save(editor, job, R.id.btSave, "保存成功");
        RecyclerView jobs = editor.findViewById(R.id.jobRecycler);
        waitUntil("the new entry", () -> jobs.getAdapter() != null && jobs.getAdapter().getItemCount() == 1
                && "星河科技".equals(((TextView) row(jobs, 0).findViewById(R.id.tvName)).getText().toString()));
        assertEquals("行业：软件开发", ((TextView) row(jobs, 0).findViewById(R.id.tvJob)).getText().toString());

        row(jobs, 0).findViewById(R.id.tvEdit).performClick();
        Activity edit = follow(editor);
        type(edit, R.id.etNote, "负责安卓与后端");
        save(editor, edit, R.id.btSave, "保存成功");
        waitUntil("the changed entry", () -> "描述：负责安卓与后端".equals(((TextView) row(jobs, 0).findViewById(R.id.tvExtra)).getText().toString()));

        row(jobs, 0).findViewById(R.id.tvEdit).performClick();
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
        row(schools.findViewById(R.id.recycler), 0).performClick();
        back(study, schools);
        String school = text(study, R.id.tvCompany);
        study.findViewById(R.id.btSave).performClick();
        assertEquals("请填写专业", toast());
        editText(study, study.findViewById(R.id.tvJob), "软件工程");
        study.findViewById(R.id.tvStudy).performClick();
        choose(3);
        study.findViewById(R.id.tvStartDate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter).performClick();
        study.findViewById(R.id.tvEndDate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter).performClick();
        save(editor, study, R.id.btSave, "保存成功");
        RecyclerView studies = editor.findViewById(R.id.studyRecycler);
        waitUntil("the new entry", () -> studies.getAdapter() != null && studies.getAdapter().getItemCount() == 1
                && school.equals(((TextView) row(studies, 0).findViewById(R.id.tvName)).getText().toString()));
        assertEquals("学历：本科", ((TextView) row(studies, 0).findViewById(R.id.tvJob)).getText().toString());

        row(studies, 0).findViewById(R.id.tvEdit).performClick();
        Activity edit = follow(editor);
        editText(edit, edit.findViewById(R.id.tvJob), "计算机科学");
        save(editor, edit, R.id.btSave, "保存成功");
        waitUntil("the changed entry", () -> "专业：计算机科学".equals(((TextView) row(studies, 0).findViewById(R.id.tvExtra)).getText().toString()));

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
        assertEquals("熟悉团队管理", ((TextView) row(list, 0).findViewById(R.id.tvDes)).getText().toString());

        row(list, 0).findViewById(R.id.tvDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter).performClick();
        waitUntil("the empty list", () -> list.getAdapter().getItemCount() == 0);
        assertTrue(api(CurrentInfo.getAppInfo().token, "v1/my/resume/page", "{}").getJSONArray("content").isEmpty());
    }

    @Test
    public void i8_browseTeamsAskToJoinOpenChat() throws Exception {
        String owner = login(register(PWD));
        String theirs = "星火团队" + System.nanoTime();
        api(owner, "/v1/talent/team/create", "{\"name\":\"" + theirs + "\",\"notice\":\"欢迎\",\"type\":\"11\",\"lat\":30.6,\"lng\":104.0}");
        MainActivity main = signIn(register(PWD), PWD);
        String mine = "我的团队" + System.nanoTime();
        api(CurrentInfo.getAppInfo().token, "/v1/talent/team/create", "{\"name\":\"" + mine + "\",\"notice\":\"公告\",\"type\":\"11\"}");
        Activity talent = openTalent(main);
        talent.findViewById(R.id.tab2).performClick();
        waitUntil("the teams screen", () -> talent.findViewById(R.id.nearRecycler) != null);
        RecyclerView near = talent.findViewById(R.id.nearRecycler);
        waitUntil("the nearby teams", () -> near.getAdapter() != null && named(near, theirs) != null);
        named(near, theirs).findViewById(R.id.tvJoin).performClick();
        waitUntil("the request", () -> "已发出申请".equals(toast()));
        JSONObject asked = api(owner, "/v1/application/page/all", "{}").getJSONObject("teamUserApplications").getJSONArray("content").getJSONObject(0);
        assertEquals(CurrentInfo.getUserInfo().id, asked.getLongValue("userId"));

        RecyclerView my = talent.findViewById(R.id.myRecycler);
        assertEquals("1", text(talent, R.id.tvMy));
        named(my, mine).performClick();
        long teamId = api(CurrentInfo.getAppInfo().token, "/v1/talent/team/relation-to-me/list", "{}").getJSONArray("my").getJSONObject(0).getLongValue("id");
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
        clickText(create, "完成");
        assertEquals("请输入团队名称", toast());
        editText(create, create.findViewById(R.id.tvName), "开源小组");
        create.findViewById(R.id.tvCat).performClick();
        pickCategory(create, 0, 0);
        assertEquals("生活服务/家政保洁", text(create, R.id.tvCat));
        editText(create, create.findViewById(R.id.tvNote), "每周六线上交流");
        clickText(create, "完成");
        waitUntil("the new team", create::isFinishing);
        assertEquals("创建成功", toast());
        back(talent, create);

        RecyclerView my = talent.findViewById(R.id.myRecycler);
        waitUntil("my teams", () -> my.getAdapter() != null && named(my, "开源小组") != null);
        assertEquals("1", text(talent, R.id.tvMy));
    }

    @Test
    public void i10_browseConnectionsAndAdd() throws Exception {
        String other = login(register(PWD));
        long b = api(other, "v1/private/user/update", "{\"cityCode\":\"440300\",\"lat\":22.55,\"lng\":114.06}").getLongValue("id");
        api(other, "v1/private/user/update", "{\"nickName\":\"同乡" + b + "\"}");
        MainActivity main = signIn(register(PWD), PWD);
        api(CurrentInfo.getAppInfo().token, "v1/private/user/update", "{\"cityCode\":\"440300\"}");
        Activity talent = openTalent(main);
        talent.findViewById(R.id.tab4).performClick();
        waitUntil("the connections screen", () -> shown(talent.getWindow().getDecorView(), R.id.tabLayout) != null);

        RecyclerView people = shown(talent.getWindow().getDecorView(), R.id.recycler);
        waitUntil("the people from my city", () -> people.getAdapter() != null && named(people, "同乡" + b) != null);
        TextView add = named(people, "同乡" + b).findViewById(R.id.tvFriend);
        assertEquals("+好友", add.getText().toString());
        add.performClick();
        waitUntil("the request", () -> "已发出申请".equals(toast()));
        JSONObject asked = api(other, "/v1/application/page/all", "{}").getJSONObject("userFriendApplications").getJSONArray("content").getJSONObject(0);
        assertEquals(CurrentInfo.getUserInfo().id, asked.getLongValue("userId"));

        shown(talent.getWindow().getDecorView(), R.id.llNear).performClick();
        waitUntil("the people near me", () -> named(people, "同乡" + b) != null);
    }

    // ---- helpers ----

    /** The row of a list whose tvName reads `name`, or null. */
    private static View named(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            TextView label = row.findViewById(R.id.tvName);
            if (label != null && name.equals(label.getText().toString())) return row;
        }
        return null;
    }

    /** The shown view with an id (fragments hidden behind others hold views with the same ids). */
    @SuppressWarnings("unchecked")
    private static <T extends View> T shown(View root, int id) {
        if (root.getId() == id && root.isShown()) return (T) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View hit = shown(((ViewGroup) root).getChildAt(i), id);
                if (hit != null) return (T) hit;
            }
        }
        return null;
    }

    /** The conversation the IM holds, or null when none was opened. */
    private static Conversation conversation(Conversation.ConversationType type, String targetId) {
        Conversation[] found = new Conversation[1];
        RongIM.getInstance().getConversation(type, targetId, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                found[0] = conversation;
            }

            @Override
            public void onError(RongIMClient.ErrorCode code) {
                throw new AssertionError(code);
            }
        });
        return found[0];
    }

    /** The signed-in user's resume, made as the resume editor makes it. */
    private static void myResume() throws Exception {
        api(CurrentInfo.getAppInfo().token, "v1/talent/resume/create",
                "{\"salaryId\":\"2\",\"workingId\":\"3\",\"educationId\":\"2\",\"introduce\":\"熟悉团队管理\",\"lat\":30.6,\"lng\":104.0}");
    }

    private static JSONObject myResumeNow() throws Exception {
        return api(CurrentInfo.getAppInfo().token, "v1/my/resume/page", "{}").getJSONArray("content").getJSONObject(0);
    }

    /** 发布 on the talent home: opens the resume editor once my resume is looked up. */
    private static Activity openResumeEditor(Activity talent) throws Exception {
        talent.findViewById(R.id.tvPublish).performClick();
        waitUntil("the resume editor", () -> shadowOf(talent).peekNextStartedActivity() != null);
        return follow(talent);
    }

    /** Waits until the app has no request in flight and its answers are handled (the editor reloads itself on open). */
    private static void quiet() throws Exception {
        Object api = field(null, ConnectApiManager.class.getDeclaredField("INSTANCE"));
        OkHttpClient client = (OkHttpClient) field(api, ConnectApiManager.class.getDeclaredField("okHttpClient"));
        for (int i = 0; i < 2; i++) {
            Thread.sleep(50);
            waitUntil("the app's requests", () -> client.dispatcher().runningCallsCount() == 0);
        }
    }

    /** Presses a button of an entry editor, waits for it to close with the toast, and hands its result back. */
    private static void save(Activity host, Activity entry, int button, String message) {
        entry.findViewById(button).performClick();
        waitUntil(message, entry::isFinishing);
        assertEquals(message, toast());
        back(host, entry);
    }

    /** Another user with a nickname, a trade (软件开发) and a resume near Chengdu; returns the user's id. */
    private static long collaborator(String introduce) throws Exception {
        String token = login(register(PWD));
        long id = api(token, "v1/private/user/update", "{}").getLongValue("id");
        api(token, "v1/private/user/update", "{\"nickName\":\"合作者" + id + "\",\"occupationCategoryId\":\"101\"}");
        api(token, "v1/talent/resume/create", "{\"salaryId\":\"3\",\"workingId\":\"2\",\"educationId\":\"3\",\"introduce\":\""
                + introduce + "\",\"lat\":30.66,\"lng\":104.07}");
        return id;
    }

    private static String login(String phone) throws Exception {
        return api(null, "login", "{\"loginName\":\"" + phone + "\",\"password\":\"" + PWD + "\"}").getString("token");
    }

    // The map engine (native GL) cannot run on a JVM: settleMap and a marker listener's call stand for its reports.

    private static void settleMap(Activity talent, double lat, double lng) throws Exception {
        mapListener(talent, AMap.OnCameraChangeListener.class).onCameraChangeFinish(new CameraPosition(new LatLng(lat, lng), 11, 0, 0));
    }

    /** The listener of a kind the app has set on the map. */
    private static <T> T mapListener(Activity talent, Class<T> type) throws Exception {
        Object engine = field(((GDMapView) talent.findViewById(R.id.mapView)).getMap(), AMap.class.getDeclaredField("a"));
        for (Field f : engine.getClass().getDeclaredFields()) {
            if (f.getType() == type) return type.cast(field(engine, f));
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The marker the map shows for a user, or null. */
    private static Marker marker(Activity talent, long userId) {
        try {
            Object engine = field(((GDMapView) talent.findViewById(R.id.mapView)).getMap(), AMap.class.getDeclaredField("a"));
            for (Field f : engine.getClass().getDeclaredFields()) {
                Object part = f.getType().isPrimitive() ? null : field(engine, f);
                if (part == null || !part.getClass().getName().startsWith("com.amap")) continue;
                for (Field g : part.getClass().getDeclaredFields()) {
                    if (g.getType() != List.class) continue;
                    for (Object m : new ArrayList<>((List<?>) field(part, g))) {
                        Object tag = m instanceof IMarker ? ((IMarker) m).getObject() : null;
                        if (tag instanceof UserInfo && ((UserInfo) tag).id == userId) return new Marker((IMarker) m);
                    }
                }
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static Object field(Object owner, Field f) throws IllegalAccessException {
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Opens the category screen the host started, picks the index-th sub-category of a main one, and hands it back. */
    private static void pickCategory(Activity host, int section, int index) throws Exception {
        Activity picker = follow(host);
        ListView list = picker.findViewById(R.id.pinnedListView);
        waitUntil("the categories", () -> list.getAdapter() != null);
        GridView grid = list.getAdapter().getView(2 * section + 1, null, list).findViewById(R.id.mGridView);
        grid.performItemClick(grid, index, index);
        back(host, picker);
    }

    private static Activity openTalent(MainActivity main) throws Exception {
        main.findViewById(R.id.tvLookUser).performClick();
        return follow(main);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Clicks the first shown text view reading exactly `label` (head-bar buttons have no id). */
    private static void clickText(Activity screen, String label) {
        View v = find(screen.getWindow().getDecorView(), label);
        assertNotNull("no view reads " + label, v);
        v.performClick();
    }

    /** The icon on the right of the head bar that is shown (it has no id). */
    private static View headIcon(View root) {
        if (root.getId() == R.id.ll_rightContainer && root.isShown() && ((ViewGroup) root).getChildCount() > 0) {
            return ((ViewGroup) root).getChildAt(0);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View hit = headIcon(((ViewGroup) root).getChildAt(i));
                if (hit != null) return hit;
            }
        }
        return null;
    }

    private static View find(View root, String label) {
        if (root instanceof TextView && root.isShown() && label.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View hit = find(((ViewGroup) root).getChildAt(i), label);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** Hands a finished screen's result back to the screen that started it, as the system does. */
    private static void back(Activity parent, Activity child) {
        assertTrue(child.getClass().getSimpleName() + " did not finish", child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Fills a field through the text editor it opens. */
    private static void editText(Activity host, View field, String text) throws Exception {
        field.performClick();
        Activity editor = follow(host);
        type(editor, R.id.etContent, text);
        clickText(editor, "完成");
        back(host, editor);
    }

    /** Picks a row of the bottom list dialog shown last. */
    private static void choose(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        row(dialog.findViewById(R.id.recycler), position).performClick();
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The gallery has no pictures on this machine: answers the picker the host opened with one image file. */
    private static void pickImages(Activity host) throws Exception {
        Intent picker = shadowOf(host).getNextStartedActivity();
        java.io.File file = new java.io.File(host.getCacheDir(), "photo" + System.nanoTime() + ".jpg");
        java.nio.file.Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getPath());
        shadowOf(host).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("Data_selectImages", paths));
    }

    /** Calls the server as the app does, with a user's token; returns the answer's data. */
    private static JSONObject api(String token, String path, String json) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + path.replaceFirst("^/", "")).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        if (token != null) http.setRequestProperty("X-ACCESS-TOKEN", token);
        try (OutputStream out = http.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream()) {
            JSONObject answer = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertEquals(answer.getString("message"), "SUCCESS", answer.getString("code"));
            Object data = answer.get("data");
            return data instanceof JSONObject ? (JSONObject) data : new JSONObject();
        }
    }
}
