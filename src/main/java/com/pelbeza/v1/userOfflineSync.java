/*
 * Sends the user key as a form POST to the server's sign-out path and passes the reply text, or a
 * localized error string, to a viewServerResponse callback. run() builds an OkHttp client with
 * 5-second connect, read and write timeouts and enqueues the request, so it returns before the
 * reply arrives. The callback runs on an OkHttp thread, which prepares a Looper, reports, and then
 * enters Looper.loop, which keeps that thread in its message loop until the Looper is quit.
 */
package com.pelbeza.v1;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Use run(), not POST() alone. The client is built only in configHttpClient, so calling POST first
 * throws NullPointerException.
 */
public class userOfflineSync implements Runnable{
    private OkHttpClient httpClient;
    private Activity userOfflineSyncActivity;
    private String Key; // user key

    private viewServerResponse viewServerRes;
    private Context context;

    private Call httpCall;
    private final static int TIMEOUT = 5; // seconds
    private static final String USER_ID = "USER_ID", OFF_LINK = "/sign/out";
    /**
     * Built when the object is created, from the address apiServer returns for "DEV-IP" followed
     * by "/sign/out".
     */
    private String USER_OFFLINK = new apiServer().API("DEV-IP")+OFF_LINK;
    private static final String TAG = "CHECK", pMODEL = "p_model";

    public userOfflineSync(){}
    /**
     * Only this constructor sets context, which the error replies need to look up their strings.
     */
    public userOfflineSync(Activity userOfflineSyncActivity, String Key){
        this.userOfflineSyncActivity = userOfflineSyncActivity;
        this.context = userOfflineSyncActivity;
        this.Key = Key;
    }
    public userOfflineSync(String Key){this.Key = Key;}
    public void setKey(String Key){this.Key = Key;}

    private void configHttpClient(){
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS).build();
    }
    private RequestBody body(){
        // String.valueOf turns a null Key into the text "null" rather than failing.
        return new FormBody.Builder().add(USER_ID, String.valueOf(Key)).build();
    }
    public void POST(){
        Request request = new Request.Builder().url(USER_OFFLINK).post(body()).build();
        httpCall = httpClient.newCall(request);
        httpCall.enqueue(RESPONSE());
    }
    /**
     * Every branch calls viewServerRes without a null check, so setViewServerRes must be called
     * before run.
     */
    private Callback RESPONSE(){
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Gives this OkHttp thread a Looper, so code in serverRes that needs one, such as
                // a Handler, can run here.
                Looper.prepare();
                viewServerRes.serverRes(context.getString(R.string.err_reqBody));
                Looper.loop();
            }
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    String myResponse;
                    try {
                        Looper.prepare();
                        // string() reads the whole body and closes it.
                        myResponse = response.body().string();
                        Log.d(TAG, myResponse + " GoodBye!");
                        viewServerRes.serverRes(myResponse);
                        Looper.loop();
                    } catch (IOException e) {
                        // The looper was prepared in the try above.
                        viewServerRes.serverRes(context.getString(R.string.err_noNetwork));
                        Looper.loop();
                    }
                }
                else{
                    // Closes the unread body of the failed response to release its connection.
                    response.close();
                    Looper.prepare();
                    viewServerRes.serverRes(context.getString(R.string.err_reqBody));
                    Looper.loop();
                }
            }
        };
    }
    public void setViewServerRes(viewServerResponse viewServerRes){this.viewServerRes = viewServerRes;}
    public interface viewServerResponse{
        void serverRes(String response);
    }
    @Override
    public void run(){
        configHttpClient();
        POST();
    }
}
