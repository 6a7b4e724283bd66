package com.tech.connect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.autonavi.amap.mapcore.interfaces.IAMap;
import com.autonavi.amap.mapcore.interfaces.IMarker;
import com.ralviria.common.dialog.ItemsDialog;
import com.ralviria.common.image.ImagePickActivity;
import com.ralviria.common.pick.WheelView;
import com.ralviria.map.GDMapView;
import com.tech.connect.activity.EditTextActivity;
import com.tech.connect.activity.LoginActivity;
import com.tech.connect.activity.MainActivity;
import com.tech.connect.activity.SettingActivity;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.UserInfo;
import com.tech.connect.fragment.MainTabMineFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.ConnectServer;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the app runs under Robolectric with its real ConnectApp, against the
 * server replacement started once in this JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static ConnectServer server;
    private static final AtomicInteger phones = new AtomicInteger();
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startServer() throws IOException {
        if (server == null) {
            server = ConnectServer.start();
            System.setProperty("connect.api.url", server.url());
        }
    }

    /** Closes this test's screens, so no window of theirs is laid out in the next test. */
    @After
    public void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished by the app itself, or its onDestroy needs what the test did not start
            }
        }
        opened.clear();
    }

    /** Runs the main looper until the condition holds: the server's answers come on other threads. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        opened.add(controller);
        return controller.setup().get();
    }

    /** The screen an activity has started, opened as the system would; fails when it started none. */
    protected static Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            fail(from.getClass().getSimpleName() + " started no screen");
        }
        return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /** Hands the result a finished screen set back to the screen that started it, as the system does. */
    protected static void returnResult(Activity caller, Activity finished) {
        assertTrue(finished.getClass().getSimpleName() + " did not finish", finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        waitUntil("the result", () -> true);
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    // ---- signing up and in ----

    /** A phone number no other test uses. */
    protected static String newPhone() {
        return String.format("1380000%04d", phones.incrementAndGet());
    }

    /** Registers a user through the server's public endpoints, as RegisterActivity does. */
    protected static String register(String password) {
        String phone = newPhone();
        post("sms/verification-code", "{\"mobile\":\"" + phone + "\"}", null);
        post("register", "{\"mobile\":\"" + phone + "\",\"password\":\"" + password
                + "\",\"verificationCode\":\"" + server.lastSmsCode(phone) + "\"}", null);
        return phone;
    }

    /** Logs in through LoginActivity, as a person does, and opens the main screen it goes to. */
    protected static MainActivity signIn(String phone, String password) throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.etPhone, phone);
        type(login, R.id.etPassword, password);
        login.findViewById(R.id.loginPhone).performClick();
        waitUntil("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        return (MainActivity) follow(login);
    }

    /** Signs a user in (password secret1) after dropping the screens the last one left started. */
    protected static MainActivity signInAgain(String phone) throws Exception {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
        return signIn(phone, "secret1");
    }

    /** A session of a user as the app's sign-in gets it: {userId, token}. */
    protected static JSONObject session(String phone, String password) {
        return api(null, "login", "{\"loginName\":\"" + phone + "\",\"password\":\"" + password + "\"}");
    }

    protected static String token(String phone, String password) {
        return session(phone, password).getString("token");
    }

    protected static String userId(String token) {
        return api(token, "v1/private/user/info", "{}").getString("id");
    }

    // ---- the server's API, called as the app calls it ----

    /** The server's answer to a request with a user's token (null: none), as text. */
    protected static String post(String path, String json, String token) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(server.url() + path.replaceFirst("^/", "")).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json");
            if (token != null) {
                http.setRequestProperty("X-ACCESS-TOKEN", token);
            }
            try (OutputStream out = http.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = http.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The data of the server's answer to a user (token null: nobody signed in); fails unless it says SUCCESS. */
    protected static Object call(String token, String path, String json) {
        JSONObject answer = JSON.parseObject(post(path, json, token));
        assertEquals(answer.getString("message"), "SUCCESS", answer.getString("code"));
        return answer.get("data");
    }

    /** call(...) as the signed-in user. */
    protected static Object call(String path, String json) {
        return call(CurrentInfo.getAppInfo().token, path, json);
    }

    /** call(...) for an answer whose data is an object (empty when it is not). */
    protected static JSONObject api(String token, String path, String json) {
        Object data = call(token, path, json);
        return data instanceof JSONObject ? (JSONObject) data : new JSONObject();
    }

    /** api(...) as the signed-in user. */
    protected static JSONObject api(String path, String json) {
        return api(CurrentInfo.getAppInfo().token, path, json);
    }

    /** api(...) as another user (password secret1), in a session of their own. */
    protected static JSONObject apiAs(String phone, String path, String json) {
        return api(token(phone, "secret1"), path, json);
    }

    // ---- finding and using views ----

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The shown view under root whose text is exactly `text`, or null. */
    protected static View byText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View hit = byText(((ViewGroup) root).getChildAt(i), text);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    protected static View byText(Activity screen, String text) {
        return byText(screen.getWindow().getDecorView(), text);
    }

    /** Clicks the shown view whose text is exactly `text` (head-bar buttons have no id). */
    protected static void clickText(View root, String text) {
        View v = byText(root, text);
        assertNotNull("no view reads " + text, v);
        v.performClick();
    }

    protected static void clickText(Activity screen, String text) {
        clickText(screen.getWindow().getDecorView(), text);
    }

    /** The shown button at the right of a head bar (an icon or a text; it has no id), or null. */
    protected static View headRight(View root) {
        if (root.getId() == R.id.ll_rightContainer && root.isShown() && ((ViewGroup) root).getChildCount() > 0) {
            return ((ViewGroup) root).getChildAt(0);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View hit = headRight(((ViewGroup) root).getChildAt(i));
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    protected static View headRight(Activity screen) {
        return headRight(screen.getWindow().getDecorView());
    }

    /** The shown view with an id (fragments hidden behind others hold views with the same ids), or null. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T shown(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return (T) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View hit = shown(((ViewGroup) root).getChildAt(i), id);
            if (hit != null) {
                return (T) hit;
            }
        }
        return null;
    }

    protected static <T extends View> T shown(Activity screen, int id) {
        return shown(screen.getWindow().getDecorView(), id);
    }

    /** A list row's view, after laying the list out tall enough to hold it. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** The row of a list that shows `text` somewhere, or null. */
    protected static View rowWith(RecyclerView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (byText(row, text) != null) {
                return row;
            }
        }
        return null;
    }

    /** The row of a list whose text view `id` shows `text`, or null. */
    protected static View rowWith(RecyclerView list, int id, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            TextView view = row.findViewById(id);
            if (view != null && text.equals(view.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /** Taps an entry of the ItemsDialog on screen. */
    protected static void choose(int position) {
        row(items(), position).performClick();
        waitUntil("the choice", () -> true);
    }

    /** Taps the entry with this label in the ItemsDialog on screen. */
    protected static void choose(String label) {
        RecyclerView items = items();
        for (int i = 0; i < items.getAdapter().getItemCount(); i++) {
            View row = row(items, i);
            if (label.equals(text(row, R.id.tv))) {
                row.performClick();
                waitUntil("the choice", () -> true);
                return;
            }
        }
        throw new AssertionError("no " + label + " in the dialog");
    }

    private static RecyclerView items() {
        waitUntil("the choices", () -> ShadowDialog.getLatestDialog() instanceof ItemsDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().findViewById(R.id.recycler);
    }

    /** Fills in the text or number editor a screen has started, taps 完成 and hands the text back; the editor. */
    protected static Activity answerEditor(Activity caller, String text) throws Exception {
        Activity editor = follow(caller);
        type(editor, R.id.etContent, text);
        clickText(editor, "完成");
        returnResult(caller, editor);
        return editor;
    }

    /** Taps a row that opens an editor and answers it; the editor. */
    protected static Activity editRow(Activity screen, int id, String text) throws Exception {
        screen.findViewById(id).performClick();
        return answerEditor(screen, text);
    }

    /** editRow(...) on the app's text editor. */
    protected static void editText(Activity screen, int id, String text) throws Exception {
        assertTrue(editRow(screen, id, text) instanceof EditTextActivity);
    }

    /** Taps the view that opens the album picker and answers it with one picture. */
    protected static void pickImage(Activity screen, View trigger) throws IOException {
        trigger.performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ImagePickActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(pick.getComponent(), shadowOf(screen).getNextStartedActivity().getComponent()); // as follow(...) sees it
        File picture = File.createTempFile("photo", ".jpg");
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getPath());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(ImagePickActivity.Data_selectImages, paths));
    }

    /** pickImage(...) through the add tile (the last child) of an ImageAdder. */
    protected static void pickImage(Activity screen, int adderId) throws IOException {
        ViewGroup adder = screen.findViewById(adderId);
        pickImage(screen, adder.getChildAt(adder.getChildCount() - 1));
    }

    /** In the two-pane category picker the host has started, picks a section's child and hands it back. */
    protected static void pickCategory(Activity host, int section, int child) throws Exception {
        Activity picker = follow(host);
        ListView sections = picker.findViewById(R.id.pinnedListView);
        waitUntil("the categories", () -> sections.getAdapter() != null);
        // each section is a header row and one row with its grid
        GridView grid = sections.getAdapter().getView(2 * section + 1, null, sections).findViewById(R.id.mGridView);
        grid.performItemClick(grid.getAdapter().getView(child, null, grid), child, child);
        returnResult(host, picker);
    }

    /** Taps the category row `entry`, then pickCategory(...). */
    protected static void chooseCategory(Activity screen, int entry, int section, int child) throws Exception {
        screen.findViewById(entry).performClick();
        pickCategory(screen, section, child);
    }

    /** The shown fragment of a type in the screen's fragment tree, or null. */
    protected static <T extends Fragment> T fragment(Activity host, Class<T> type) {
        return find(((FragmentActivity) host).getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
            T child = f.isAdded() ? find(f.getChildFragmentManager().getFragments(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The view of a fragment the screen shows (also nested), once it is there. */
    protected static View fragmentView(Activity host, Class<? extends Fragment> type) {
        waitUntil(type.getSimpleName(), () -> fragment(host, type) != null);
        return fragment(host, type).getView();
    }

    /** The IM conversation the app opened (the IM stand-in keeps them; it draws no chat screen), or null. */
    protected static Conversation conversation(Conversation.ConversationType type, String targetId) {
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

    // ---- the app's ways in ----

    /** Taps a tab of the main screen, then a row of it once shown: the screen the row opens. */
    protected static Activity openFromTab(MainActivity main, int tab, int row) throws Exception {
        main.findViewById(tab).performClick();
        waitUntil("the row", () -> main.findViewById(row) != null);
        main.findViewById(row).performClick();
        return follow(main);
    }

    /** [Mine] ▸ 设置. */
    protected static Activity settings(MainActivity main) throws Exception {
        Activity settings = openFromTab(main, R.id.tab4, R.id.rlShezhi);
        assertTrue(settings instanceof SettingActivity);
        return settings;
    }

    /** Opens the 我的 tab and returns its view. */
    protected static View mine(MainActivity main) {
        main.findViewById(R.id.tab4).performClick();
        return fragmentView(main, MainTabMineFragment.class);
    }

    /** Home ▸ my avatar: the second "mine" page. */
    protected static Activity meToo(MainActivity main) throws Exception {
        main.findViewById(R.id.tab0).performClick();
        main.findViewById(R.id.vUser).performClick();
        return follow(main);
    }

    /** [Home] ▸ a section button (连合作 tvLookUser, 约技能 tvLookServer) ▸ one of the section's tabs. */
    protected static Activity openSection(MainActivity main, int button, int tabId) throws Exception {
        main.findViewById(R.id.tab0).performClick();
        main.findViewById(button).performClick();
        Activity section = follow(main);
        View[] tab = new View[1];
        waitUntil("the section's tabs", () -> (tab[0] = section.findViewById(tabId)) != null);
        tab[0].performClick();
        return section;
    }

    // ---- bookings and their order lists (services and travel) ----

    /** 约单: fills the booking form (a time one year ahead) and sends it. */
    protected static Activity book(Activity view, String number, String address) throws Exception {
        view.findViewById(R.id.btEnter).performClick();
        Activity booking = follow(view);
        editRow(booking, R.id.tvNum, number);
        booking.findViewById(R.id.tvDate).performClick();
        Dialog dates = ShadowDialog.getLatestDialog();
        WheelView years = dates.findViewById(R.id.wheelFirst);
        years.setCurrentItem(years.getCurrentItem() + 1);
        dates.findViewById(R.id.dialog_enter).performClick();
        editRow(booking, R.id.tvAddress, address);
        booking.findViewById(R.id.btEnter).performClick();
        return booking;
    }

    /** 缴费 on the first order, then a pay type from the dialog (0 余额, 1 微信, 2 支付宝). */
    protected static void payWith(RecyclerView orders, int type) {
        clickButton(orders, 0, "缴费");
        choose(type);
    }

    protected static void clickButton(RecyclerView orders, int position, String label) {
        TextView button = row(orders, position).findViewById(R.id.tv_fuwu_button);
        assertEquals(label, button.getText().toString());
        button.performClick();
    }

    /** Waits until the order list shows `count` rows, bound for the tab whose button is `label`. */
    protected static void waitRows(RecyclerView orders, int count, String label) {
        waitUntil(count + " orders to " + label, () -> orders.getAdapter() != null && orders.getAdapter().getItemCount() == count
                && label.equals(text(row(orders, 0), R.id.tv_fuwu_button)));
    }

    /** Waits until the order list shows exactly these orders, bound for the tab whose button is `label`. */
    protected static void waitOrders(RecyclerView orders, String label, String... orderNos) {
        waitUntil(String.join(",", orderNos) + " to " + label, () -> {
            if (orders.getAdapter() == null || orders.getAdapter().getItemCount() != orderNos.length) {
                return false;
            }
            // an emptied list has no row to show the tab by
            for (int i = 0; i < orderNos.length; i++) {
                View row = row(orders, i);
                if (!("服务编码:" + orderNos[i]).equals(text(row, R.id.tv_fuwu_no)) || !label.equals(text(row, R.id.tv_fuwu_button))) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Types into the open comment dialog, gives stars where it shows them, and submits. */
    protected static void submitComment(String text, float stars) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etSubmit)).setText(text);
        if (stars > 0) {
            ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(stars);
        }
        dialog.findViewById(R.id.btSubmit).performClick();
    }

    // ---- the map (R.id.mapView) ----
    // AMap draws nothing here (no GL engine) and gets no position fix: the settled camera and a tap
    // are handed to the listeners the app gave AMap, as AMap calls them. AMap 6.5.0's fields are
    // obfuscated: each is found by its type.

    /** The camera comes to rest over a point after a pan. */
    protected static void settle(Activity screen, double lat, double lng) throws IllegalAccessException {
        AMap.OnCameraChangeListener listener = field(engine(screen), AMap.OnCameraChangeListener.class);
        listener.onCameraChangeFinish(new CameraPosition(new LatLng(lat, lng), 11, 0, 0));
    }

    /** The map's markers that stand for a user: AMap keeps them in its overlay view (util.z, list "f"). */
    protected static List<Marker> markers(Activity screen) {
        try {
            Object overlays = field(engine(screen), Class.forName("com.amap.api.mapcore.util.z"));
            Field items = overlays.getClass().getDeclaredField("f");
            items.setAccessible(true);
            List<Marker> markers = new ArrayList<>();
            for (Object item : new ArrayList<>((List<?>) items.get(overlays))) {
                if (item instanceof IMarker && ((IMarker) item).getObject() instanceof UserInfo) {
                    markers.add(new Marker((IMarker) item));
                }
            }
            return markers;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The marker the map shows for a user, or null. */
    protected static Marker marker(Activity screen, long userId) {
        return markers(screen).stream().filter(m -> ((UserInfo) m.getObject()).id == userId).findFirst().orElse(null);
    }

    /** Taps the marker of a user, once the map shows it. */
    protected static void tap(Activity screen, long userId) throws IllegalAccessException {
        waitUntil("the user's marker", () -> marker(screen, userId) != null);
        AMap.OnMarkerClickListener listener = field(engine(screen), AMap.OnMarkerClickListener.class);
        listener.onMarkerClick(marker(screen, userId));
    }

    private static Object engine(Activity screen) throws IllegalAccessException {
        return field(((GDMapView) screen.findViewById(R.id.mapView)).getMap(), IAMap.class);
    }

    /** The first field of a type in an object (or its superclasses). */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, Class<?> type) throws IllegalAccessException {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == type) {
                    f.setAccessible(true);
                    return (T) f.get(owner);
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + owner.getClass());
    }
}
