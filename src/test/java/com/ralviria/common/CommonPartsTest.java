/*
 * Checks shared building blocks under the app's test base: how server answers reach an observer's
 * callbacks, how a batch upload reports each file's outcome, how a list adapter counts placeholder
 * rows before data comes, and how contacts are ordered by pinyin. Each asynchronous check drives
 * the main looper through waitUntil until its callback has fired.
 */
package com.ralviria.common;

import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.ParamsUtil;
import com.ralviria.oss.OssClient;
import com.ralviria.oss.OssResult;
import com.tech.connect.AppTestCase;
import com.tech.connect.R;
import com.tech.connect.api.BaseEntity;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.UserInfo;
import com.tech.connect.im.utils.pinyin.PinyinComparator;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The shared parts every job rests on: answers reaching screens, uploads, lists, contact order. */
public class CommonPartsTest extends AppTestCase {

    @Test
    public void answersReachTheScreenAsSuccessOrFailure() {
        List<String> seen = new ArrayList<>();
        BaseEntity<String> ok = new BaseEntity<>();
        ok.code = "SUCCESS";
        ok.data = "x";
        BaseEntity<String> refused = new BaseEntity<>();
        refused.code = "FAIL";

        // Three answers are fed in turn: a SUCCESS body, a FAIL body and a stream error; the last
        // two must both come out as failures with null data.
        for (Observable<BaseEntity<String>> answer : Arrays.asList(Observable.just(ok),
                Observable.just(refused), Observable.<BaseEntity<String>>error(new IOException("offline")))) {
            // The count taken before each answer makes the wait require this answer's own two
            // entries, a start and a result, so one answer finishes before the next is bound.
            int before = seen.size();
            new BaseEntityOb<String>() {
                @Override
                public void onStart() {
                    seen.add("start");
                }

                @Override
                public void onDataDeal(boolean isSuccess, String data, String message) {
                    seen.add(isSuccess + " " + data + " " + message);
                }
            }.bindObed(answer);
            waitUntil("the answer", () -> seen.size() == before + 2);
        }
        // A FAIL code and an IOException yield the same line, so the callback cannot tell a
        // refusal from a lost connection.
        assertEquals(Arrays.asList("start", "true x 请求成功", "start", "false null 请求出现错误",
                "start", "false null 请求出现错误"), seen);
    }

    @Test
    public void uploadsReportEachFileInOrderWithTheFailedOne() throws Exception {
        File first = File.createTempFile("first", ".jpg");
        File second = File.createTempFile("second", ".jpg");
        Files.write(first.toPath(), new byte[]{1, 2, 3});
        Files.write(second.toPath(), new byte[]{4, 5});
        List<ParamsUtil.ParamsTwo<OssClient.FileType, String>> files = new ArrayList<>();
        // The middle path does not exist, so of three files exactly the second must fail while the
        // other two still upload.
        for (String path : new String[]{first.getPath(), "/no/such/file.jpg", second.getPath()}) {
            files.add(ParamsUtil.getInstance().create(OssClient.FileType.Image, path));
        }
        List<Object> outcome = new ArrayList<>();
        OssClient.getInstance().update(Robolectric.setupActivity(android.app.Activity.class), files,
                (isAllSuccess, results, urls) -> outcome.addAll(Arrays.asList(isAllSuccess, results, urls)));
        waitUntil("the uploads", () -> !outcome.isEmpty());

        // The callback's three arguments were stored in order: the all-success flag, the per-file
        // results, then the URLs.
        assertFalse((Boolean) outcome.get(0));
        @SuppressWarnings("unchecked") List<OssResult> results = (List<OssResult>) outcome.get(1);
        @SuppressWarnings("unchecked") List<String> urls = (List<String>) outcome.get(2);
        // Results keep the input order and the failed entry has no URL, while the URL list skips
        // it: two URLs for three files.
        assertEquals(first.getPath(), results.get(0).srcUrl);
        assertTrue(results.get(0).isSuccess);
        assertFalse(results.get(1).isSuccess);
        assertNull(results.get(1).aliUrl);
        assertEquals(Arrays.asList(results.get(0).aliUrl, results.get(2).aliUrl), urls);
        // Adding to the returned list must not throw, since the caller may keep and extend it.
        urls.add("kept by the caller");
        // Reading the third URL back shows the file's bytes were stored, not only its name.
        try (InputStream in = new URL(results.get(2).aliUrl).openStream()) {
            assertArrayEquals(new byte[]{4, 5}, in.readAllBytes());
        }
    }

    @Test
    public void emptyListShowsItsPlaceholderRowsUntilDataComes() {
        BaseAdapter<String, BaseHolder> adapter = new BaseAdapter<String, BaseHolder>(
                R.layout.item_layout_text, new ArrayList<>(), 3) {
            @Override
            protected void convert(BaseHolder holder, int position) {
            }
        };
        // With no data, the constructor's last argument, 3, sets the row count; once two items
        // arrive the count is two, not five.
        assertEquals(3, adapter.getItemCount());
        adapter.notifyDataListChanged(Arrays.asList("a", "b"));
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void contactsSortByPinyinWithOthersLast() {
        List<UserInfo> friends = new ArrayList<>();
        for (String pinyin : new String[]{"ZHANGSAN", "#1", "LISI", ""}) {
            UserInfo friend = new UserInfo();
            friend.pinyin = pinyin;
            friends.add(friend);
        }
        // Letters sort alphabetically ahead of the '#'-prefixed and empty entries; the test leaves
        // the order between those two open.
        Collections.sort(friends, PinyinComparator.getInstance());
        assertEquals("LISI", friends.get(0).pinyin);
        assertEquals("ZHANGSAN", friends.get(1).pinyin);
        assertTrue(friends.get(2).pinyin.isEmpty() || friends.get(2).pinyin.startsWith("#"));
    }
}
