/*
 * Builds, once per process, the Retrofit and OkHttp stack every API wrapper uses. getApiServer
 * lazily creates the singleton, which lazily builds the Retrofit instance, which in turn builds
 * the OkHttp client; each call then returns a new proxy for the requested interface from that
 * shared Retrofit. Every request passes first through a step that attaches the current access
 * token as a header, then through a body-level logger, with 25-second connect, write and read
 * timeouts.
 */
package com.tech.connect.api;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ralviria.common.utils.ApiServer;
import com.ralviria.common.utils.LogTool;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.fastjson.FastJsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 描述:    Retrofit 配置类
 */

public class ConnectApiManager {

    private static final int DEFAULT_TIMEOUT = 25;

    private static ConnectApiManager INSTANCE;

    public final String TAG = "ConnectApiManager";
    /**
     * Longest log text emitted in one piece; longer messages are split into chunks of this size.
     */
    private final int MAX_LENGTH = 2500;

    private OkHttpClient okHttpClient;
    private Retrofit retrofit;


    public ConnectApiManager() {
    }

    private static ConnectApiManager getInstance() {
        if (INSTANCE == null){
            synchronized (ConnectApiManager.class){
                if (INSTANCE == null){
                    INSTANCE = new ConnectApiManager();
                }
            }
        }
        return INSTANCE;
    }

    public static <T> T getApiServer(Class<T> clsApi){
        return getInstance().retrofitBuild().create(clsApi);
    }

    public static ApiServer getApiServer(){
        return getApiServer(ApiServer.class);
    }

    private OkHttpClient httpClientBuild() {
        if (okHttpClient == null){
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(@NonNull String message) {
                    if(message.length() > MAX_LENGTH) {
                        // A 6000-character message logs characters 0 to 2500 and 2500 to 5000
                        // under the ->next tag, then the last 1000 under ->end; messages of up to
                        // 2500 characters go out whole at error level.
                        for (int i = 0; i < message.length(); i += MAX_LENGTH) {
                            //当前待输出数据大于最大长度才需要分段输出
                            if (i + MAX_LENGTH < message.length()) {
                                LogTool.w(TAG+"->next",message.substring(i, i + MAX_LENGTH));
                            } else {
                                LogTool.w(TAG+ "->end",message.substring(i, message.length()));
                            }
                        }
                    }else{
                        LogTool.e(TAG,message);
                    }
                }
            });
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            // The token step is added before the logger, so the logged request already carries the
            // header.
            okHttpClient = builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(@NonNull Chain chain) throws IOException {
                    return initParams(chain);
                }
            }).addInterceptor(loggingInterceptor)
                    // 设置超时
                    .connectTimeout(DEFAULT_TIMEOUT,TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_TIMEOUT,TimeUnit.SECONDS)
                    .readTimeout(DEFAULT_TIMEOUT,TimeUnit.SECONDS)
                    .build();
        }
        return okHttpClient;
    }

    private Response initParams(@NonNull Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        //添加header字段
        CurrentInfo info = CurrentInfo.getAppInfo();
        // The header is added only when CurrentInfo returns an object with a non-empty token;
        // otherwise the request goes out without it.
        if (info != null && !TextUtils.isEmpty(info.token)){
            builder.addHeader("X-ACCESS-TOKEN", info.token);
        }
        // Logs the headers of the request as it arrived, before the token is added.
        LogTool.e(request.headers().toString());
        return chain.proceed(builder.build());
    }

    private Retrofit retrofitBuild() {
        if (retrofit == null){
            // Built once, so the base URL is read only when the first proxy is requested; changing
            // the system property later has no effect.
            retrofit = new Retrofit.Builder()
                    .client(httpClientBuild())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(FastJsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(getBaseUrl())
                    .build();
        }
        return retrofit;
    }

    private String getBaseUrl() {
        // The connect.api.url system property overrides the built-in address; Retrofit rejects a
        // base URL that does not end in a slash.
        return System.getProperty("connect.api.url", "https://api.lian-cheng.com/");
    }
}
