/*
 * Uploads one image file to the server as a multipart form on a new background thread and reports
 * the result through an Android Handler. The thread builds its own OkHttp client, adds the cached
 * token and the same fixed headers HttpConnectionService sends, and posts the file. It then
 * inflates a gzip reply and parses the JSON into UploadResultResponse. On code "0" the handler
 * gets message what 1 with the file's HTTP path; on any other code, or a reply that does not
 * parse, it gets what 2 with the server message or null. uploadPicture returns at once, before any
 * of this runs.
 */
package com.quavania.app.android.osp.net;

import android.app.Activity;
import android.os.Handler;

import com.quavania.app.android.osp.common.JSonUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.share.StoreUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadFileAction {

    public static void uploadPicture(Activity activity, String filepath, String url, Handler handler) {

        // The blocking execute below runs off the caller's thread, since Android rejects network
        // calls on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // A new client is built per upload. Its timeouts are given in milliseconds.
                    OkHttpClient httpClient = new OkHttpClient.Builder()
                            .retryOnConnectionFailure(true) //失败重发，默认true
                            .readTimeout(120000L, TimeUnit.MILLISECONDS) //读取超时
                            .writeTimeout(120000L, TimeUnit.MILLISECONDS)//写入超时
                            .connectTimeout(1200000L, TimeUnit.MILLISECONDS) //连接超时
                            .build();

                    // The activity is used only as the context for reading the cached token.
                    String token = StoreUtils.getTokenFromCache(activity);
                    // With no cached token, the Authorization header is still sent, with an empty
                    // value.
                    String tokenArgus = "";
                    if (StringUtils.isNotNullAndEmpty(token)) {
                        tokenArgus = "Bearer " + token;
                    }
                    File file = new File(filepath);
                    //构建一个request请求体
                    RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);

                    //最后生成一个键值对的MultipartBody请求体：
                    MultipartBody multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("file", filepath, requestBody)
                            .build();

                    // url is used as given (only osp.server may replace its host), with no host
                    // prefix, unlike HttpConnectionService.
                    Request request = new Request.Builder()
                            .url(HttpConnectionService.serverAddress(url))
                            .header("EVersion", "v1")
                            .header("Accept", "application/json; charset=utf-8")
                            .header("channel", "OSP_APP_ANDROID")
                            .header("Accept-Encoding", "gzip")
                            .header("Authorization", tokenArgus)
                            .post(multipartBody)  //表示要执行post动作
                            .build();
                    try (Response response = httpClient.newCall(request).execute()) {

                        String responseBody = "";

                        // Same gzip handling as HttpConnectionService, needed because
                        // Accept-Encoding is set by hand.
                        if (StringUtils.equalStringNoCareUpperAndLower(response.header("Content-Encoding"), "gzip")) {
                            responseBody = HttpUtils.uncompressToString(response.body().byteStream(), "UTF-8");
                        } else {
                            responseBody = response.body().string();
                        }
                        System.out.println(responseBody);

                        // The HTTP status is not checked; only the code inside the parsed reply
                        // decides success.
                        UploadResultResponse resultResponse = JSonUtils.jsonToObject(responseBody, UploadResultResponse.class);
                        if (handler != null) {


                            if (resultResponse != null && StringUtils.equalString(resultResponse.getCode(), "0")) {
                                String path = "";
                                if (resultResponse != null && resultResponse.getData() != null) {
                                    path = resultResponse.getData().getHttpPath();
                                }
                                // path stays "" when the reply has code 0 but no data.
                                handler.sendMessage(handler.obtainMessage(1, path));
                            } else {
                                handler.sendMessage(handler.obtainMessage(2, resultResponse != null ? resultResponse.getMsg() : null));
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }).

                start();
    }

}
