/*
 * Sends one POST with an empty form body to the notification endpoint and passes the reply text,
 * or an error text, to a notifyMsg callback. run builds the OkHttp client and then calls POST,
 * which enqueues the call, so run returns before any reply arrives. The callback set through
 * setNotifyMsg runs on OkHttp's callback thread, inside a Looper prepared there, and must be set
 * before run. The context given to a constructor is passed to the callback and supplies the error
 * strings; the no-argument constructor sets none.
 */
package com.pelbeza.v1;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class notificationReceiver implements Runnable{

    private static final String TAG = "TAG";
    private static final String LOAD_NOTIFY_MSG = "/ask/notification/message";

    //OK-HTTP
    private static final int TIMEOUT = 5;
    private OkHttpClient httpClient;
    private Call httpCall;

    //UI
    private notifyMsg loadNotification;

    //Type variable
    private String GET_MSG_LINK = new apiServer().API("DEV-IP")+LOAD_NOTIFY_MSG;
    private Activity notifyActivity;

    private Context context;


    public notificationReceiver() {
    }

    public notificationReceiver(Activity activity){
        notifyActivity = activity;
        this.context = activity;
    }

    public notificationReceiver(Context context){
        this.context = context;
    }

    private void setOkHttpClient(){
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT,TimeUnit.SECONDS)
                .readTimeout(TIMEOUT,TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT,TimeUnit.SECONDS)
                .build();
    }

    /**
     * setOkHttpClient must run first (run() does this), because httpClient is only assigned
     * there.
     */
    public void POST(){

        Request request = new Request.Builder()
                .header("User-Agent", "Mozilla/5.0")
                .post(body())
                .url(GET_MSG_LINK)
                .build();


        httpCall = httpClient.newCall(request);
        // enqueue returns at once; the reply reaches the callback from RESPONSE on an OkHttp
        // thread.
        httpCall.enqueue(RESPONSE());
    }

    private RequestBody body(){

        // No fields are added, so the POST body is empty.
        return new FormBody.Builder()
                .build();
    }



    private Callback RESPONSE(){

        return new Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException{
                if (response.isSuccessful()){
                    try {
                        // prepare gives the worker thread a Looper for whatever pushMsg posts.
                        // quitSafely lets loop() run what is already due and then return, so the
                        // thread is freed.
                        Looper.prepare();
                        // Reads the whole body; an IOException here delivers err_noNetwork
                        // instead, on the looper prepared above.
                        String data = response.body().string();
                        loadNotification.pushMsg(data, context);
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    }catch (IOException e){
                        loadNotification.pushMsg(context.getString(R.string.err_noNetwork), context);
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    }
                }else {
                    // A non-success code closes the body unread and sends the err_reqBody text.
                    response.close();
                    Looper.prepare();
                    loadNotification.pushMsg(context.getString(R.string.err_reqBody), context);
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A failed or timed-out call gives the same err_reqBody text as a non-success
                // code, so the callback cannot tell the two apart.
                Looper.prepare();
                loadNotification.pushMsg(context.getString(R.string.err_reqBody), context);
                Looper.myLooper().quitSafely();
                Looper.loop();
            }

        };
    }


    public void setNotifyMsg(notifyMsg loadNotification) {
        this.loadNotification = loadNotification;
    }


    @Override
    public void run() {

        // A new client is built on every run, so each round starts with a fresh one.
        setOkHttpClient();
        POST();

    }


    public interface notifyMsg{
        void pushMsg(String msg, Context context);
    }

}
