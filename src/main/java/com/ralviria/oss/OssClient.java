package com.ralviria.oss;

import android.app.Activity;

import com.ralviria.common.utils.ParamsUtil;
import com.tech.connect.api.ConnectApiManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads local files to the app's server (POST of the file's bytes to <base URL>upload/<file
 * name>, through the app's Retrofit, so the base URL is the one ConnectApiManager uses). The server
 * answers {code: "SUCCESS", data: the file's URL}. Uploads run off the main thread; listeners are
 * called on the main thread.
 */
public class OssClient {

    private static OssClient instance;

    private OssClient() {
    }

    public static OssClient getInstance() {
        if (instance == null) {
            synchronized (OssClient.class) {
                if (instance == null) {
                    instance = new OssClient();
                }
            }
        }
        return instance;
    }

    /**
     * Uploads one file: first is its FileType, second its local path.
     */
    public void update(Activity activity, ParamsUtil.ParamsTwo<FileType, String> file, final UpdateListener listener) {
        upload(file.second).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OssResult>() {
                    @Override
                    public void accept(OssResult result) throws Exception {
                        listener.onFinish(result.isSuccess, result.aliUrl);
                    }
                });
    }

    /**
     * Uploads the files (FileType and local path each) one after another. results follow the input
     * order; urls (a list the listener may change) hold the URLs of the files that went up, in the
     * same order.
     */
    public void update(Activity activity, List<ParamsUtil.ParamsTwo<FileType, String>> files, final UpdatesListener listener) {
        Observable.fromIterable(files)
                .concatMap(new Function<ParamsUtil.ParamsTwo<FileType, String>, ObservableSource<OssResult>>() {
                    @Override
                    public ObservableSource<OssResult> apply(ParamsUtil.ParamsTwo<FileType, String> file) throws Exception {
                        return upload(file.second);
                    }
                })
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<OssResult>>() {
                    @Override
                    public void accept(List<OssResult> results) throws Exception {
                        boolean isAllSuccess = true;
                        List<String> urls = new ArrayList<>();
                        for (OssResult result : results) {
                            if (result.isSuccess) {
                                urls.add(result.aliUrl);
                            } else {
                                isAllSuccess = false;
                            }
                        }
                        listener.onFinish(isAllSuccess, results, urls);
                    }
                });
    }

    /**
     * Never fails: a request or server error gives a result with isSuccess false. A path that is
     * already a URL (an image uploaded before, shown again by an editor) comes back as it is.
     */
    private Observable<OssResult> upload(final String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            OssResult result = new OssResult();
            result.srcUrl = path;
            result.isSuccess = true;
            result.aliUrl = path;
            return Observable.just(result);
        }
        File file = new File(path);
        return ConnectApiManager.getApiServer()
                .upload(file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .map(new Function<String, OssResult>() {
                    @Override
                    public OssResult apply(String body) throws Exception {
                        JSONObject json = new JSONObject(body);
                        OssResult result = new OssResult();
                        result.srcUrl = path;
                        result.isSuccess = "SUCCESS".equals(json.optString("code"));
                        result.aliUrl = result.isSuccess ? json.optString("data") : null;
                        return result;
                    }
                })
                .onErrorReturn(new Function<Throwable, OssResult>() {
                    @Override
                    public OssResult apply(Throwable throwable) throws Exception {
                        OssResult result = new OssResult();
                        result.srcUrl = path;
                        return result;
                    }
                });
    }

    public enum FileType {
        Image, Video
    }

    public interface UpdateListener {
        void onFinish(boolean isSuccess, String ossUrl);
    }

    public interface UpdatesListener {
        void onFinish(boolean isAllSuccess, List<OssResult> results, List<String> urls);
    }
}
