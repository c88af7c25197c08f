/*
 * Runs the app's home screen. It asks for permissions, makes the app folders under external
 * storage and creates a per-install key file. It then applies the saved language to the menu
 * texts, plays a staggered blink over the menu buttons and routes taps to other screens. When a
 * network is active it starts a foreground service and loads a web ad page, then hands the stored
 * key to the page's script. If offline or after a load error it shows a bundled image instead. The
 * folder fields set by checkAppFolders must be in place before val_init and the ad code touch the
 * key file.
 */
package com.pelbeza.v1;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.pelbeza.v1.Helper.LocaleHelper;

import io.paperdb.Paper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Log tag shared by every Log.d call in this class.
     */
    private static final String TAG_FLAG = "CHECK";
    private static final String APP_KEY = "APP_KEY";

    private static final String GAME_MODE = "PLAY_MODE";

    private static final String FREE_MODE = "FREE_MODE";
    private static final String TRAINING_MODE = "TRAINING_MODE";

    private static final String APP_NAME = "OBC Training Emulator";

    /**
     * Root of external storage with a trailing separator; every app path here is built by
     * appending a relative folder to it.
     */
    private static final String LOCAL_PATH = Environment.getExternalStorageDirectory() + File.separator;
    /**
     * Relative folder paths under LOCAL_PATH, each ending in a separator; they stay null until
     * checkAppFolders assigns them.
     */
    private String REPORT_FOLDER, SYS_FOLDER, PROFILE_FOLDER;

    /**
     * Install key read from APP_KEY.obct, holding the last line read; it is passed to the ad page
     * script and to userOfflineSync.
     */
    private String finalKey;

    private Animation blinkAnimate;

    private WebView adsWebView;
    private ImageView logo, shareBtnIcon, setLanguage;

    private TextView joinMemberStr, trainingModeStr, viewResultStr, freeStyleModeStr, copyright, slogan;
    private LinearLayout joinMemberBtn, trainingModeBtn, viewResultBtn, freeStyleModeBtn;

    private Context context;
    private notificationReceiver notiReceiver;

    private NotificationManagerCompat notificationManager;

    private ExecutorService exeServices;
    private String language, fullPath;

    private static final int PERMIT_READ_REQ_CODE = 9002;
    private static final int PERMIT_WRITE_REQ_CODE = 9001;
    /**
     * Request code matched in onRequestPermissionsResult; results with any other code are ignored
     * there.
     */
    private static final int PERMIT_FLAG = 9999;
    /**
     * True only while multiPermission() runs inside permitManager, so a denial handled during that
     * call shows no quit dialog.
     */
    private boolean isAsking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // An uncaught exception on any thread without its own handler opens CrashActivity in a
        // fresh task, then the process ends with status 1.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            Log.d(TAG_FLAG, "Uncaught exception reason: " + e.getMessage());
            Intent intent = new Intent(this, CrashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

            finish();
            System.exit(1);
        });

        // Runs first so checkAppFolders has set the folder fields that val_init and the ad code
        // use to find APP_KEY.obct.
        permitManager();

        init();
        ui_init();
        // Must follow ui_init, since syncObjLocale writes to the TextViews that ui_init looks up.
        setLocale();
        val_init();
        setAnimation();
        onClickEvent();

        // Called on the main thread here, so the Runnable runs at once rather than being queued.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bitmap bit = BitmapFactory.decodeResource(getResources(), R.drawable.logo_smaller);
                logo.setImageBitmap(bit);
            }
        });

        if (isNetworkConnected()) {
            startNotify();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WebSettings adsSetting = adsWebView.getSettings();
                    // One-element array so the anonymous WebViewClient can change the flag:
                    // onReceivedError sets it and onPageFinished reads it.
                    final boolean[] pagesError = {false};

                    adsSetting.setJavaScriptEnabled(true);
                    adsSetting.setUseWideViewPort(false);
                    // setAppCacheEnabled and setCacheMode are each called twice here; the later
                    // call wins, leaving app cache on and the cache mode LOAD_DEFAULT.
                    adsSetting.setAppCacheEnabled(false);
                    adsSetting.setDomStorageEnabled(true);
                    adsSetting.setDatabaseEnabled(true);
                    adsSetting.setAppCacheEnabled(true);
                    adsWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    adsSetting.setCacheMode(adsSetting.LOAD_DEFAULT);

                    apiServer apiLink = new apiServer();
                    // The ad page address is the apiServer base for "DEV-IP" with "/load/ads"
                    // appended.
                    String adsUrl = apiLink.API("DEV-IP") + "/load/ads";

                    adsWebView.loadUrl(adsUrl);
                    // Exposes the inner adsWebView class to page script under the name AdsBox, so
                    // the page can call AdsBox.popAdsWindow(url).
                    adsWebView.addJavascriptInterface(new adsWebView(), "AdsBox");
                    try {
                        File profile_folder = new File(LOCAL_PATH + PROFILE_FOLDER);

                        // If the key file can't be opened, the IOException is caught below and no
                        // WebViewClient is set, so neither the cookie call nor the fallback image
                        // happens.
                        BufferedReader reader = new BufferedReader(new FileReader(
                                profile_folder + File.separator + "APP_KEY.obct"));

                        String line;
                        while((line = reader.readLine()) != null) {
                            // A new WebViewClient is installed for each line read; only the last
                            // one stays, and finalKey ends as the last line.
                            finalKey = line;

                            adsWebView.setWebViewClient(new WebViewClient() {
                                @Override
                                public void onPageFinished(WebView view, String url) {
                                    super.onPageFinished(view, url);

                                    Log.d(TAG_FLAG, "[Cookies]: " + finalKey);
                                    // On a clean load the key is passed to the page's
                                    // getClientCookies function, wrapped in single quotes inside a
                                    // javascript: URL.
                                    if (!pagesError[0]) {
                                        Log.d(TAG_FLAG, "[Cookies]: " + finalKey);
                                        adsWebView.loadUrl("javascript:getClientCookies('" + finalKey + "');");
                                    }
                                    else {
                                        // After a load error the web view is torn down and a
                                        // bundled image with 40 px margins on each side fills the
                                        // ad layout.
                                        adsWebView.stopLoading();
                                        adsWebView.destroy();
                                        adsWebView.setVisibility(View.GONE);

                                        LinearLayout layout = findViewById(R.id.webViewAdsLayout);
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.MATCH_PARENT);

                                        params.rightMargin = 40;
                                        params.leftMargin = 40;
                                        params.topMargin = 40;
                                        params.bottomMargin = 40;

                                        ImageView defaultAdsView = new ImageView(HomeActivity.this);
                                        defaultAdsView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                                                R.drawable.default_ads));

                                        defaultAdsView.setLayoutParams(params);

                                        layout.addView(defaultAdsView);
                                    }
                                }

                                @Override
                                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                                    super.onReceivedError(view, request, error);
                                    // Fires for resource errors during the load, before
                                    // onPageFinished checks the flag.
                                    pagesError[0] = true;
                                }
                            });
                        }
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    adsWebView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Returning true for ACTION_MOVE consumes drags so the ad page can't
                            // be scrolled, while other touch actions still reach the page.
                            return event.getAction() == MotionEvent.ACTION_MOVE;
                        }
                    });


                }
            });
        }
        else {
            // Offline path: the same fallback image as after a load error, with no service started
            // and no page loaded.
            adsWebView.setVisibility(View.GONE);

            LinearLayout layout = findViewById(R.id.webViewAdsLayout);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            params.rightMargin = 40;
            params.leftMargin = 40;
            params.topMargin = 40;
            params.bottomMargin = 40;

            ImageView view = new ImageView(HomeActivity.this);
            view.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.default_ads));

            view.setLayoutParams(params);

            layout.addView(view);

        }

    }

    private final class adsWebView {
        @JavascriptInterface
        public void popAdsWindow(String adsAction) {
            Log.d(TAG_FLAG, "Where my link [" + adsAction + "]");
            // Opens the URL string sent by the page with whatever app handles ACTION_VIEW for it.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(adsAction));
            startActivity(browserIntent);
        }
    }

    /**
     * Returns false when there is no active network: getActiveNetworkInfo then gives null, and the
     * NullPointerException is caught.
     */
    private boolean isNetworkConnected() {
        boolean isActive;
        ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = conn.getActiveNetworkInfo();
        try {
            Log.d(TAG_FLAG, "Active-network [" + ni.isConnected() + "]");
            isActive = ni.isConnected();
        }
        catch (NullPointerException e) {
            Log.d(TAG_FLAG, "Active-network [No network !]");
            isActive = false;
        }

        return isActive;
    }

    private void startNotify() {
        // Checks connectivity again before starting notificationIntentService as a foreground
        // service.
        if(isNetworkConnected()) {
            Intent notifyIntent = new Intent(this, notificationIntentService.class);
            ContextCompat.startForegroundService(this, notifyIntent);
        }
    }

    // Permit section
    private void permitManager() {
        androidPermitSet permitSet = new androidPermitSet(this);
        isAsking = true;
        // isAsking brackets this call only; it is false again before checkAppFolders runs.
        permitSet.multiPermission();
        isAsking = false;

        checkAppFolders();
    }

    /**
     * Assigns the three relative folder fields, then makes the app root, SYS, PROFILE and report
     * folders when each is not already a directory; a failed mkdirs is only logged.
     */
    private void checkAppFolders() {
        REPORT_FOLDER = APP_NAME + File.separator + "report" + File.separator;
        SYS_FOLDER = APP_NAME + File.separator + "SYS" + File.separator;
        // PROFILE sits inside SYS, giving "OBC Training Emulator/SYS/PROFILE/" under LOCAL_PATH.
        PROFILE_FOLDER = APP_NAME + File.separator + "SYS" + File.separator + "PROFILE" + File.separator;

        if (!new File(LOCAL_PATH + APP_NAME + File.separator).isDirectory()) {
            if (new File(LOCAL_PATH + APP_NAME + File.separator).mkdirs()) {
                Log.d(TAG_FLAG, "[MAIN status]: MAIN folder were created !");
            }
            else {
                Log.d(TAG_FLAG, "[MAIN status]: MAIN folder create: FAIL !");
            }
        }
        else {
            Log.d(TAG_FLAG, "[MAIN status]: MAIN folder were existed !");
        }

        if (!new File(LOCAL_PATH + SYS_FOLDER).isDirectory()) {
            if (new File(LOCAL_PATH + SYS_FOLDER).mkdirs()) {
                Log.d(TAG_FLAG, "[SYS status]: SYS folder were existed !");
            }
            else {
                Log.d(TAG_FLAG, "[SYS status]: SYS folder create: FAIL !");
            }
        }
        else {
            Log.d(TAG_FLAG, "[SYS status]: SYS folder were existed !");
        }

        if (!new File(LOCAL_PATH + PROFILE_FOLDER).isDirectory()) {
            if (new File(LOCAL_PATH + PROFILE_FOLDER).mkdirs()) {
                Log.d(TAG_FLAG, "[PROFILE status]: PROFILE folder were created !");
            }
            else {
                Log.d(TAG_FLAG, "[PROFILE status]: PROFILE folder create: FAIL !");
            }
        }
        else {
            Log.d(TAG_FLAG, "[PROFILE status]: PROFILE folder were existed !");
        }

        if (!new File(LOCAL_PATH + REPORT_FOLDER).isDirectory()) {
            if (new File(LOCAL_PATH + REPORT_FOLDER).mkdirs()) {
                Log.d(TAG_FLAG, "[REPORT status]: REPORT folder were created !");
            }
            else {
                Log.d(TAG_FLAG, "[REPORT status]: REPORT folder create: FAIL !");
            }
        }
        else {
            Log.d(TAG_FLAG, "[REPORT status]: REPORT folder were existed !");
        }
    }

    private void init() {
        this.context = this;
    }

    private void ui_init() {
        joinMemberBtn = findViewById(R.id.joinMemberBtn);
        trainingModeBtn = findViewById(R.id.trainingModeBtn);
        viewResultBtn = findViewById(R.id.viewResultBtn);
        freeStyleModeBtn = findViewById(R.id.freeStyleModeBtn);
        setLanguage = findViewById(R.id.setLanguageBtn);
        shareBtnIcon = findViewById(R.id.shareBtnIcon);

        joinMemberStr = findViewById(R.id.joinMemberStr);
        trainingModeStr = findViewById(R.id.trainingModeStr);
        viewResultStr = findViewById(R.id.viewResultStr);
        freeStyleModeStr = findViewById(R.id.freeStyleModeStr);
        copyright = findViewById(R.id.copyright);
        slogan = findViewById(R.id.slogan);

        logo = findViewById(R.id.logo);

        // Ads webView section
        adsWebView = findViewById(R.id.webViewAds);
    }

    /**
     * The saved language defaults to "zh" and is written back so later reads see it; the value is
     * then read again and applied to the texts.
     */
    private void setLocale() {
        Paper.init(HomeActivity.this);
        language = Paper.book().read("language");

        if (language == null) {
            Paper.book().write("language", "zh");
            language = "zh";
        }

        String m_locale = Paper.book().read("language");
        syncObjLocale(m_locale);
    }

    private void syncObjLocale(String locale) {
        // The texts come from the resources of the context LocaleHelper returns for this locale,
        // not from this activity's own resources.
        Resources resources = (LocaleHelper.setLocale(this, locale)).getResources();

        joinMemberStr.setText(resources.getString(R.string.joinMemberStr));
        trainingModeStr.setText(resources.getString(R.string.trainingModeStr));
        viewResultStr.setText(resources.getString(R.string.viewResultStr));
        freeStyleModeStr.setText(resources.getString(R.string.freeStyleModeStr));
        copyright.setText(resources.getString(R.string.copyrightStr));
        slogan.setText(resources.getString(R.string.slogan));
    }

    private void val_init() {
        // App root folder with a trailing separator, the same path that checkAppFolders creates.
        fullPath = LOCAL_PATH + APP_NAME + File.separator;
        exeServices = Executors.newFixedThreadPool(2);
        notiReceiver = new notificationReceiver(this);

        File profile_folder = new File(LOCAL_PATH + PROFILE_FOLDER);
        // The key file is written only when it doesn't already exist, so the install key stays the
        // same across launches.
        if (!new File(LOCAL_PATH + PROFILE_FOLDER + "APP_KEY.obct").isFile()) {
            try {
                // A random UUID with dashes swapped for underscores, e.g.
                // 123e4567-e89b-12d3-a456-426614174000 becomes
                // 123e4567_e89b_12d3_a456_426614174000, 36 characters in all.
                String app_key = UUID.randomUUID().toString().replace("-", "_");
                BufferedWriter writer = new BufferedWriter(new FileWriter(
                        profile_folder + File.separator + "APP_KEY.obct"
                ));

                writer.write(app_key);
                writer.close();
            }
            catch (IOException e) {
                // A write failure is only printed and leaves no key file behind.
                e.printStackTrace();
            }
        }
    }

    /**
     * Blinks the four menu buttons in turn with one shared Animation. They start at 200, 800, 1600
     * and 2200 ms, and each step also clears the previous button. The last button is cleared at
     * 2800 ms.
     */
    private void setAnimation() {
        blinkAnimate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        // Handler() binds to the calling thread's looper, the main one here, so the inner
        // runOnUiThread runs its Runnable at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        joinMemberBtn.startAnimation(blinkAnimate);
                    }
                });
            }
        }, 200);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        trainingModeBtn.startAnimation(blinkAnimate);
                        joinMemberBtn.clearAnimation();
                    }
                });
            }
        }, 800);


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        viewResultBtn.startAnimation(blinkAnimate);
                        trainingModeBtn.clearAnimation();
                    }
                });
            }
        }, 1600);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        freeStyleModeBtn.startAnimation(blinkAnimate);
                        viewResultBtn.clearAnimation();
                    }
                });
            }
        }, 2200);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        freeStyleModeBtn.clearAnimation();
                    }
                });
            }
        }, 2800);
    }

    private void onClickEvent() {
        setLanguage.setOnClickListener(this);
        joinMemberBtn.setOnClickListener(this);
        shareBtnIcon.setOnClickListener(this);
        freeStyleModeBtn.setOnClickListener(this);
        trainingModeBtn.setOnClickListener(this);
        viewResultBtn.setOnClickListener(this);
    }

    /**
     * Reads the last line of the key file into finalKey; if reading fails, finalKey keeps any
     * earlier value, which may be null.
     */
    private void quitApp() {
        try {
            File profile_folder = new File(LOCAL_PATH + PROFILE_FOLDER);
            BufferedReader reader = new BufferedReader(new FileReader(
                    profile_folder + File.separator + "APP_KEY.obct"));

            String line;
            while((line = reader.readLine()) != null) {
                finalKey = line;
            }
            reader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.d(TAG_FLAG, finalKey + " [User-offline]");
        userOfflineSync offlineSync = new userOfflineSync(this, finalKey);
        // The process exits with status 0 from this callback, whatever the response says; until
        // userOfflineSync delivers it the app stays open.
        offlineSync.setViewServerRes(new userOfflineSync.viewServerResponse() {
            @Override
            public void serverRes(String response) {
                finish();
                System.exit(0);
            }
        });
        offlineSync.run();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.freeStyleModeBtn:
                Intent playModeIntent = new Intent(this, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task rather
                // than stacking a new one.
                playModeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                playModeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Tags the launch with PLAY_MODE set to FREE_MODE.
                playModeIntent.putExtra(GAME_MODE, FREE_MODE);
                startActivity(playModeIntent);
                break;
            case R.id.joinMemberBtn:
                apiServer apiLink = new apiServer();
                // The join link is the apiServer value for "APK-DOMAIN", opened in an external
                // viewer.
                String joinUrl = apiLink.API("APK-DOMAIN");

                Intent call = new Intent(Intent.ACTION_VIEW);
                call.setData(Uri.parse(joinUrl));
                startActivity(call);
                break;

            case R.id.setLanguageBtn:
                languageDialog dialog = new languageDialog(this);
                dialog.show();
                // The listener is set after show(). Its callback stores the chosen language and
                // relabels the texts at once.
                dialog.setMyLocale(new languageDialog.mylocale() {
                    @Override
                    public void setlocale(String lang) {
                        language = lang;

                        Paper.book().write("language", lang);
                        syncObjLocale(Paper.book().read("language"));
                    }
                });
                break;

            case R.id.shareBtnIcon:
                // Share text is the string resource in the current language.
                String shareStrStatus = LocaleHelper.setLocale(this, language).getResources().getString(R.string.shareToStr);
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareStrStatus);
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, null));
                break;

            case R.id.trainingModeBtn:
                // Pauses the ad view and stops any loading before the training screen starts.
                adsWebView.onPause();
                adsWebView.stopLoading();

                Intent trainingModeIntent = new Intent(this, TrainingSettingsActivity.class);
                trainingModeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                trainingModeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(trainingModeIntent);
                break;

            case R.id.viewResultBtn:
                Intent viewReportIntent = new Intent(this, ViewResultActivity.class);
                viewReportIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                viewReportIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(viewReportIntent);
                break;

        }
    }

    /**
     * No super call, so Back never closes the screen directly. It shows a quit confirmation and
     * calls quitApp only on confirm.
     */
    @Override
    public void onBackPressed() {
        Resources resources = (LocaleHelper.setLocale(this, language)).getResources();
        ysNoDialog ysNoDlg = new ysNoDialog(this);
        ysNoDlg.setYsNoMessage(resources.getString(R.string.quitAskMsg));
        ysNoDlg.setPositiveBtnStr(resources.getString(R.string.quitBtnStr));
        ysNoDlg.setNegativeBtnStr(resources.getString(R.string.cancelBtnStr));
        ysNoDlg.setYsNoDialogTitle(resources.getString(R.string.quitAskMsg));

        ysNoDlg.show();
        ysNoDlg.setMsgPosition();
        ysNoDlg.setMsgSize(22f);
        ysNoDlg.userTakeAction(confirm -> {
            if (confirm) {
                quitApp();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Reloads the saved language, defaulting to "zh" as setLocale does, to pick the dialog
        // text.
        Paper.init(this);
        language = Paper.book().read("language");

        if (language == null) {
            Paper.book().write("language", "zh");
            language = "zh";
        }

        Resources resources = (LocaleHelper.setLocale(this, language)).getResources();

        switch(requestCode) {
            case PERMIT_FLAG:
                // Only grantResults[0] decides; an empty array counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG_FLAG, "[androidPermitSet]: 已獲取權限 [編號-" + PERMIT_FLAG + "]");
                    checkAppFolders();
                    val_init(); // the key could not be written before the grant
                }
                else {
                    // A denial outside multiPermission shows a notice whose Ok quits through
                    // quitApp.
                    if (!isAsking) {
                        Log.d(TAG_FLAG, "[androidPermitSet]: 未能獲取權限 [編號-" + PERMIT_FLAG + "]");
                        okDialog dialog = new okDialog(this);
                        dialog.setNoticeMsg(resources.getString(R.string.notEnoughPermit));
                        dialog.show();
                        dialog.afterOkClick(() -> quitApp());
                    }
                }
                break;
        }
    }

    /**
     * Returns false so a long press is not consumed.
     */
    @Override
    public boolean onLongClick(View view) {
        return false;
    }

}
