/*
 * Background service that polls a server for a message and shows it as a notification when its ID
 * differs from the one saved last. Each round, receiveMessage makes a notificationReceiver, gives
 * it a pushMsg callback and starts its request; the callback compares the incoming "ID;text" with
 * the ID in NotiRec.obct, rewrites that file for a new ID and fills msg, and receiveMessage then
 * builds the notification from msg. msg is shared by the callback thread and the service thread,
 * and onCreate seeds it with "-" before the first round. onHandleIntent repeats the round with a
 * 1.5 s pause.
 */
package com.pelbeza.v1;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.pelbeza.v1.Helper.LocaleHelper;

import io.paperdb.Paper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class notificationIntentService extends IntentService {

    private static final String TAG = "CHECK";
    private static final String APP_NAME = "OBC Training Emulator";
    private static final String UPDATED = "Updated";
    private static final String LOCAL_PATH = Environment.getExternalStorageDirectory() + File.separator; //獲取公共空間主目錄
    /**
     * Holds the ID of the last message taken as new.
     */
    private static final String NotiRec = "NotiRec.obct";

    //UI variables
    private NotificationManagerCompat notificationManager;
    private notificationReceiver notiReceiver;

    //type variables
    private String SYS_FOLDER = LOCAL_PATH + APP_NAME + File.separator + "SYS" + File.separator;
    /**
     * msg[0] is the text to show; msg[1] is UPDATED when that text is new and "-" otherwise.
     */
    private final String[] msg = new String[2];
    private String language;


    public notificationIntentService() {
        super(APP_NAME);
        // If the process dies while an intent is handled, the system restarts the service and
        // delivers that intent again.
        setIntentRedelivery(true);
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private void receiveMessage(){

        Log.d(TAG, "正在連接至 Server...");
        notiReceiver = new notificationReceiver(this);

        //lang
        Paper.init(this);
        // No default is written here, so a null is passed on to LocaleHelper when nothing is
        // stored.
        language = Paper.book().read("language"); //讀取語系設定
        LocaleHelper.setLocale(this,language).getResources();

        // The listener is set before run(), which only enqueues the request. pushMsg runs later on
        // the callback thread, so the msg values read below usually come from an earlier round.
        notiReceiver.setNotifyMsg(new notificationReceiver.notifyMsg() {

            @Override
            public void pushMsg(String incomingMsg, Context context) {
                // Only a reply holding both error texts resets msg to "-" in this branch.
                if (incomingMsg.contains("ERROR: Request encapsulation fail") && incomingMsg.contains("WARNING: Update fail due to network is missing")){
                    msg[0] = "-";
                    msg[1] = "-";
                }else {
                    try {
                        // The reply must be "ID;text": "57;New rules" gives ID "57" and text "New
                        // rules"; without a ";" the [1] below throws and the outer catch resets
                        // msg.
                        Log.d(TAG, "[Notification-ID]: " + incomingMsg.split(";")[0]);
                        Log.d(TAG, "[Notification-Message]: " + incomingMsg.split(";")[1]);

                        try{
                            BufferedReader reader = new BufferedReader(new FileReader(SYS_FOLDER+NotiRec));
                            String line;
                            // stop at the first stored line that does not match the incoming ID
                            while ((line=reader.readLine()) != null){
                                Log.d(TAG, "[file]: "+line);
                                Log.d(TAG, "[Incoming]: "+incomingMsg.split(";")[0]);
                                // The whole ID must match: a stored "142" is not "42".
                                if (line.equals(incomingMsg.split(";")[0])){
                                    msg[1] = "-";
                                    Log.d(TAG, "Old Message ! ["+msg[1]+"]");
                                }else {
                                    Log.d(TAG, "New Message ! ["+msg[1]+"]");
                                    msg[1] = UPDATED;
                                    break;
                                }
                            }
                            reader.close();

                            // With an empty file the loop never runs, so msg[1] keeps what the
                            // previous round left.
                            if (msg[1].contains(UPDATED)){
                                // FileWriter without append replaces the file, so it holds only
                                // the newest ID.
                                BufferedWriter writer = new BufferedWriter(new FileWriter(SYS_FOLDER+NotiRec));
                                writer.write(incomingMsg.split(";")[0]);
                                writer.close();
                                msg[0]=incomingMsg.split(";")[1];
                            }
                        }catch (IOException e){
                            try {
                                BufferedWriter writer = new BufferedWriter(new FileWriter(SYS_FOLDER+NotiRec));
                                writer.write(incomingMsg.split(";")[0]);
                                writer.close();
                                msg[1] = UPDATED;
                                msg[0]=incomingMsg.split(";")[1];
                            }catch (IOException ex){
                                ex.printStackTrace();
                                Log.d(TAG,"Error !");
                                // If the file cannot be written either, the text is kept but not
                                // marked new, so no notification is posted for it.
                                msg[1] = "-";
                                msg[0]=incomingMsg.split(";")[1];
                            }
                        }
                        Log.d(TAG, "訊息: " + msg[0]);
                    }catch (ArrayIndexOutOfBoundsException e){
                        e.printStackTrace();
                        msg[0] = "-";
                        msg[1] = "-";
                    }
                }
            }
        });
        notiReceiver.run();


        Log.d(TAG, "有沒有新訊息? : " + msg[1]);
        // The channel and notification are only built on Android 8.0 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){

            notificationManager = NotificationManagerCompat.from(this);

            final String channelID = "9001";
            NotificationChannel channel = new NotificationChannel(channelID, APP_NAME, NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(getColor(R.color.bankerColor));
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);

            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Creating a channel whose ID already exists adds no second channel, so repeating this
            // each round keeps one.
            manager.createNotificationChannel(channel);

            Intent intent = new Intent(this, HomeActivity.class);
            // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent across rounds; a
            // tap opens HomeActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(this,1,intent,PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification = new NotificationCompat.Builder(this, channelID)
                    .setSmallIcon(R.drawable.logo_min)
                    .setContentTitle("What's new!")
                    .setContentText(msg[0])
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(msg[0]))
                    .build();

            // Only a message marked new is posted with notify; startForeground below runs every
            // round with the same id 1.
            if (msg[1].contains(UPDATED)){
                notificationManager.notify(1, notification);
            }
            startForeground(1, notification);

        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Both entries must be non-null before receiveMessage calls contains on msg[1].
        msg[1]="-"; msg[0]="-";
        receiveMessage();
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The loop never exits. Every 1.5 s it creates a new notificationReceiver and HTTP call.
        // It runs on the service's own worker, so the service stays alive while it polls and a
        // second start waits behind this one instead of adding a loop.
        while (true){

            receiveMessage();
            SystemClock.sleep(1500);
        }
    }

}
