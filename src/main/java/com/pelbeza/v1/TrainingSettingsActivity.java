/*
 * Lets the user choose training settings and opens the training screen with them, after loading a
 * stored player level that fills a progress ring. On creation it resolves the saved language,
 * labels the views, resets every choice to the "-" sentinel and disables the start button. It then
 * requests permissions and reads a one-line profile record under external storage, creating the
 * folder or the record first if either is missing. Each tap handled in onClick changes one choice
 * and then asks fullReleaseBeginBtn to recheck them. Once profit, firewall, code track and bet
 * selection all hold real values, the start button packs them into an Intent for MainActivity.
 */
package com.pelbeza.v1;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelbeza.v1.Helper.LocaleHelper;

import io.paperdb.Paper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class TrainingSettingsActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener {

    // Debug
    private static final String TAG_FLAG = "CHECK"; // 測試用 Tag
    /**
     * onRequestPermissionsResult acts only on results that carry this request code and ignores all
     * others.
     */
    private static final int PERMIT_FLAG = 9999; // Android 許可權 2 | 讀取許可權編號

    // Local variable
    private Context context;
    /**
     * Bounds for the two percentage steppers in onClick. Values move in steps of 5, so the
     * settings a user can reach are 5, 10, 15 and so on up to 35.
     */
    private static final int MAX_PROFIT = 35;
    private static final int MAX_FIREWALL = 35;
    private static final int MIN_PROFIT = 5;
    private static final int MIN_FIREWALL = 5;
    private String language;
    private int userProfitPercentage;
    private int userFirewallPercentage;
    private boolean isCodeTrackClick;
    private boolean isBetSelectionClick;
    private Intent trainingSetIntent;
    /**
     * Chosen settings kept as text. Each holds "-" until the user picks a value, and
     * fullReleaseBeginBtn treats any "-" in them as not yet chosen.
     */
    private String CODE_TRACK;
    private String BET_SELECTION;
    private String USER_PROFIT_TARGET;
    private String USER_FIREWALL_TARGET;
    /**
     * Profile values kept as raw text. They start at level 1 and zeros in val_init, and
     * loadUserLevel replaces them with what the profile record holds.
     */
    private String userLevel;
    private String userExp;
    private String userROI;
    private String userConsecWin;
    /**
     * True only while permitSet.multiPermission() runs inside loadUserLevel.
     * onRequestPermissionsResult skips its denial notice while the flag is set.
     */
    private boolean isAsking;

    // Intent tags
    private static final String TRAINING_MODE = "TRAINING_MODE";
    /**
     * GAME_MODE is the extra key, and TRAINING_MODE is the value stored under it. The other keys
     * carry the user's choices in the Intent that intentSlingShot builds.
     */
    private static final String GAME_MODE = "PLAY_MODE";
    private static final String USR_PROFIT = "PROFIT";
    private static final String USR_FIREWALL = "FIREWALL";
    private static final String CODE_TRACKING = "CODE_TRACK";
    private static final String BET_SELECTED = "BET_SELECTION";
    /**
     * USER_LV, USER_EXP, ROI and LT_CONSEC_WIN are also the field names in the profile record,
     * each written as name, ':', value and ';'. LT_CONSEC_WIN is reused as an Intent key.
     */
    private static final String USER_LV = "USER_LV";
    private static final String USER_EXP = "USER_EXP";
    private static final String ROI = "ROI";
    private static final String LT_CONSEC_WIN = "CONSEC_WIN";

    // Global variable
    private static final String LOCAL_PATH = Environment.getExternalStorageDirectory()+ File.separator;
    private static final String APP_NAME = "OBC Training Emulator"; // 此 App 製作名字
    /**
     * Paths relative to LOCAL_PATH, filled in by val_init. PROFILE_FOLDER sits inside SYS_FOLDER,
     * and both sit inside the APP_NAME folder.
     */
    private String REPORT_FOLDER;
    private String SYS_FOLDER;
    private String PROFILE_FOLDER;
    private static final String FILENAME = "USR_PRO.obct"; // 紀錄使用者資訊檔案名稱
    private String fullPath; // Local Storage Path

    /* UI Layout -------------------- */
    // First Row UI
    private ProgressBar levelCircle;
    private TextView currentLevel;

    // 2nd Row UI
    private TextView profitTargetTitle;
    private TextView firewallTargetTitle;

    // 3rd Row UI
    private TextView userProfitTarget;
    private ImageButton lowerUsrTargetBtn;
    private ImageButton higherUsrTargetBtn;

    // 4th Row UI
    private TextView userFirewallTarget;
    private ImageButton lowerUsrFirewallBtn;
    private ImageButton higherUsrFirewallBtn;

    // 5th Row UI
    private TextView codeTrackTitle;
    private TextView betSelectionTitle;

    // 6th Row UI
    private Button obcF1Btn;
    private Button obcF2Btn;

    // 7th Row UI
    private Button dnaBtn;
    private Button crMapBtn;

    // 8th Row UI
    private Button beginTraining;
    private RelativeLayout levelRing;

    // ------------------------------
    private LinearLayout firewallLayout;
    private LinearLayout profitLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_settings);

        // Uncaught exception -> CrashActivity
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            Log.d(TAG_FLAG, "Uncaught exception reason: " + throwable.getMessage());
            Intent intent = new Intent(TrainingSettingsActivity.this, CrashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            System.exit(1);
        });

        // Order matters. ui_init must precede setLocale, which sets text on the views. setLocale
        // and val_init must precede eventHandler, which needs language and PROFILE_FOLDER. init
        // must precede fullLockBeginBtn, which uses context.
        init();
        ui_init();
        setLocale();
        val_init();
        fullLockBeginBtn();
        onClickEvent();
        eventHandler();
    }

    /*
     * @注意: Member methods  */

    // 所有類別全域變數初始化 init
    private void init() {
        // Kept so later methods, such as fullLockBeginBtn and fullReleaseBeginBtn, can read colors
        // through it.
        context = this;


    }

    private void ui_init() {
        // First Row UI
        levelCircle = findViewById(R.id.levelCircle);
        currentLevel = findViewById(R.id.currentLevel);

        // 2nd Row UI
        profitTargetTitle = findViewById(R.id.profitTargetTitle);
        firewallTargetTitle = findViewById(R.id.firewallTargetTitle);

        // 3rd Row UI
        userProfitTarget = findViewById(R.id.userProfitTarget);
        lowerUsrTargetBtn = findViewById(R.id.lowerUsrTargetBtn);
        higherUsrTargetBtn = findViewById(R.id.higherUsrTargetBtn);

        // 4th Row UI
        userFirewallTarget = findViewById(R.id.userFirewallTarget);
        lowerUsrFirewallBtn = findViewById(R.id.lowerUsrFirewallBtn);
        higherUsrFirewallBtn = findViewById(R.id.higherUsrFirewallBtn);

        // 5th Row UI
        codeTrackTitle = findViewById(R.id.codeTrackTitle);
        betSelectionTitle = findViewById(R.id.betSelectionTitle);

        // 6th Row UI
        obcF1Btn = findViewById(R.id.obcF1Btn);
        obcF2Btn = findViewById(R.id.obcF2Btn);

        // 7th Row UI
        dnaBtn = findViewById(R.id.dnaBtn);
        crMapBtn = findViewById(R.id.crMapBtn);

        // 8th Row UI
        beginTraining = findViewById(R.id.beginTraining);
        levelRing = findViewById(R.id.levelRing);

        // Extra UI
        firewallLayout = findViewById(R.id.firewallLayout);
        profitLayout = findViewById(R.id.profitLayout);
    }

    private void setLocale() {
        // 語系 Library | Paper
        Paper.init(this);

        // 取得使用者設定語系語码設定
        language = Paper.book().read("language");
        // First run: no language is saved yet, so "zh" is stored and used. Later runs reuse the
        // stored code.
        if (language == null) {
            Paper.book().write("language", "zh");
            language = "zh";
        }

        // Sync All Language UI Object
        String lang = Paper.book().read("language");
        syncObjLocale(lang);
    }

    private void syncObjLocale(String languageToLoad) {
        // The context returned by LocaleHelper.setLocale supplies the resources for every label
        // set below.
        Context context = LocaleHelper.setLocale(this, languageToLoad);
        Resources resources = context.getResources();

        // 1st Row Text
        String levelText = resources.getString(R.string.level) + "\n" + "-";
        currentLevel.setText(levelText);

        // 2nd Row Text
        profitTargetTitle.setText(resources.getString(R.string.profitTarget));
        firewallTargetTitle.setText(resources.getString(R.string.firewallTarget));

        // 5th Row Text
        codeTrackTitle.setText(resources.getString(R.string.codeTracking));
        betSelectionTitle.setText(resources.getString(R.string.betSelection));

        // 6th Row Text
        obcF1Btn.setText(resources.getString(R.string.obcF1));
        obcF2Btn.setText(resources.getString(R.string.obcF2));

        // 7th Row Text
        dnaBtn.setText(resources.getString(R.string.obcDNA));
        crMapBtn.setText(resources.getString(R.string.obcCRMAP));

        // 8th Row Text
        beginTraining.setText(resources.getString(R.string.startTraining));

    }

    private void val_init() {
        // Variable setting
        fullPath = LOCAL_PATH+APP_NAME+File.separator;
        // Percentages start at 0, which is below MIN. The first tap on a raise button therefore
        // gives 5, while the first tap on a lower button only shows the minimum toast.
        userProfitPercentage = 0;
        userFirewallPercentage = 0;
        isCodeTrackClick = false;
        isBetSelectionClick = false;
        CODE_TRACK = "-";
        BET_SELECTION = "-";
        USER_PROFIT_TARGET = "-";
        USER_FIREWALL_TARGET = "-";
        userExp = "0";
        userLevel = "1";
        userROI = "0";
        userConsecWin = "0";
        isAsking = false;

        // Folder Path
        REPORT_FOLDER = APP_NAME+File.separator+"report"+File.separator;
        SYS_FOLDER = APP_NAME+File.separator+"SYS"+File.separator;
        PROFILE_FOLDER = APP_NAME+File.separator+"SYS"+File.separator+"PROFILE"+File.separator;
    }

    // 主要事件處理 eventHandler
    private void eventHandler() {
        // Check Level data
        try {
            // IOExceptions from reading or writing the profile are only printed. They occur before
            // userCurrentGameStatus runs, so the level label keeps its "-" placeholder.
            loadUserLevel();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void userCurrentGameStatus(int level) {
        // 目前遊戲狀態紀錄
        Context context = LocaleHelper.setLocale(this, language);
        Resources resources = context.getResources();

        String levelStatus = resources.getString(R.string.level)+"\n";

        // 顯示 User 目前等級
        try {
            // userLevel goes through parseInt, so "03" shows as 3. Text that is not a plain
            // integer, such as " 3" or "", falls to the catch: the label shows 1 and the ring is
            // reset to 0.
            levelStatus += Integer.parseInt(userLevel);
            currentLevel.setText(levelStatus);
        } catch (NumberFormatException ex) {
            levelStatus += "1";
            levelCircle.setProgress(0);
            currentLevel.setText(levelStatus);
        }
    }

    private void loadUserLevel() throws IOException {
        // Resources for the stored language supply the notice shown when the profile folder cannot
        // be created.
        final Context context = LocaleHelper.setLocale(this, language);
        final Resources resources = context.getResources();

        // 動態許可權申請 |
        androidPermitSet permitSet = new androidPermitSet(this);
        // The flag is raised only for the duration of the permission request, so a denial reported
        // during it produces no notice from onRequestPermissionsResult.
        isAsking = true;
        permitSet.multiPermission();
        isAsking = false;
        // -------------------------------------------------------

        int currentLevel = 1;
        // Full path: the external storage root, then "OBC Training Emulator", "SYS" and "PROFILE",
        // each followed by a separator.
        File profile = new File(LOCAL_PATH+PROFILE_FOLDER);
        if (profile.isDirectory()) {
            File reportFile = new File(profile+File.separator+FILENAME);
            if (reportFile.isFile()) {
                // 場景 1 | 使用者 Profile 檔案已存在
                BufferedReader br = new BufferedReader(new FileReader(profile+File.separator+FILENAME));
                String reportLine;

                // Every line is parsed in full, so when there are several lines the last one sets
                // the fields. If a line lacks any of the four keys, the [1] index throws
                // ArrayIndexOutOfBoundsException. A non-numeric level or win count throws
                // NumberFormatException. The IOException catch in eventHandler handles neither of
                // these.
                while ((reportLine = br.readLine()) != null) {
                    // Example: the line "USER_LV:3;USER_EXP:120;ROI:5;CONSEC_WIN:2;" gives
                    // userLevel "3", userExp "120", userROI "5" and userConsecWin "2".
                    userLevel = reportLine.split(USER_LV+":")[1].split(";")[0];
                    userExp = reportLine.split(USER_EXP+":")[1].split(";")[0];
                    userROI = reportLine.split(ROI+":")[1].split(";")[0];
                    userConsecWin = reportLine.split(LT_CONSEC_WIN+":")[1].split(";")[0];
                    int consecWin = Integer.parseInt(userConsecWin);
                    currentLevel = Integer.parseInt(userLevel);

                    // Ring progress is the share of consecutive wins toward the level's goal.
                    // Levels 1 and 2 use about thirds, levels 3 and 4 use quarters, and level 5
                    // uses fifths. In the example above, level 3 with 2 wins gives 50. Levels
                    // outside 1 to 5, and a count of zero, leave the ring unchanged.
                    switch (currentLevel) {
                        case 1:
                        case 2:
                            // Levels 1 and 2 test the digits as text rather than the parsed
                            // number, and the first matching digit in the order 1, 2, 3 decides.
                            if (userConsecWin.contains("1"))
                                levelCircle.setProgress(35, true);
                            else if (userConsecWin.contains("2"))
                                levelCircle.setProgress(68, true);
                            else if (userConsecWin.contains("3"))
                                levelCircle.setProgress(100, true);
                            break;
                        case 3:
                        case 4:
                            if (consecWin == 1)
                                levelCircle.setProgress(25, true);
                            if (consecWin == 2)
                                levelCircle.setProgress(50, true);
                            if (consecWin == 3)
                                levelCircle.setProgress(75, true);
                            if (consecWin == 4)
                                levelCircle.setProgress(100, true);
                            break;
                        case 5:
                            if (consecWin == 1)
                                levelCircle.setProgress(20, true);
                            if (consecWin == 2)
                                levelCircle.setProgress(40, true);
                            if (consecWin == 3)
                                levelCircle.setProgress(60, true);
                            if (consecWin == 4)
                                levelCircle.setProgress(80, true);
                            if (consecWin == 5)
                                levelCircle.setProgress(100, true);
                            break;
                        default:
                            break;
                    }
                }
                br.close();
                Log.d(TAG_FLAG, "Level: "+userLevel+" | Exp: "+userExp+" | ROI: "+userROI+" | Consecutive Win: "+userConsecWin);
            } else {
                // 場景 2 | 使用者 Profile 檔案不存在
                // 注意 - 初次創立遊戲档
                BufferedWriter br = new BufferedWriter(new FileWriter(profile+File.separator+FILENAME));
                br.write(USER_LV+":1;");
                br.write(USER_EXP+":0;");
                br.write(ROI+":0;");
                br.write(LT_CONSEC_WIN+":0;");
                br.close();
                userLevel = "1";
                userExp = "0";
                userROI = "0";
                userConsecWin = "0";
            }
            // Runs both after reading an existing record and after writing a new one, so the level
            // label is filled whenever the profile folder exists.
            userCurrentGameStatus(currentLevel);
        } else {
            // 場景 3 | 使用者 Local 存取權限被阻止 或 Profile 資料夾不存在
            if (profile.mkdirs()) {
                loadUserLevel();
            } else {
                final okDialog dialog = new okDialog(TrainingSettingsActivity.this);
                dialog.setNoticeMsg(resources.getString(R.string.notEnoughPermit));
                dialog.show();
                dialog.afterOkClick(() -> quitApp());
            }
        }

    }

    private void fullLockBeginBtn() {
        // Start stays disabled, drawn in the accent color, until fullReleaseBeginBtn sees that all
        // four choices are set.
        beginTraining.setTextColor(context.getColor(R.color.colorAccent));
        beginTraining.setEnabled(false);
    }

    private void intentSlingShot() {
        // Rebuilt on every start press, so it always carries the current choices. With SINGLE_TOP
        // and CLEAR_TOP, a MainActivity already in the task has the activities above it closed and
        // receives this Intent, instead of a new instance being created.
        trainingSetIntent = new Intent(TrainingSettingsActivity.this, MainActivity.class);
        trainingSetIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        trainingSetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        trainingSetIntent.putExtra(GAME_MODE, TRAINING_MODE);
        // The targets are sent as plain numbers without the % sign, for example "15".
        trainingSetIntent.putExtra(USR_PROFIT, USER_PROFIT_TARGET);
        trainingSetIntent.putExtra(USR_FIREWALL, USER_FIREWALL_TARGET);
        trainingSetIntent.putExtra(CODE_TRACKING, CODE_TRACK);
        trainingSetIntent.putExtra(BET_SELECTED, BET_SELECTION);
        trainingSetIntent.putExtra(LT_CONSEC_WIN, userConsecWin);
    }

    /**
     * Enables start only when none of the four choices contains "-". Nothing in this screen
     * disables the button again, and no choice can return to "-", so once enabled it stays
     * enabled.
     */
    private void fullReleaseBeginBtn() {
        if (!USER_PROFIT_TARGET.contains("-")) {

            if (!USER_FIREWALL_TARGET.contains("-")) {

                if (!CODE_TRACK.contains("-")) {

                    if (!BET_SELECTION.contains("-")) {
                        beginTraining.setTextColor(context.getColor(R.color.fontWhColor));
                        beginTraining.setEnabled(true);
                    }

                }

            }

        }
    }

    /**
     * Makes sure the main, SYS, PROFILE and REPORT folders exist and logs the outcome for each. It
     * runs when onRequestPermissionsResult reports the storage permission as granted.
     */
    private void checkAppFolders() {
        File mainFolder = new File(LOCAL_PATH+APP_NAME+File.separator);
        File sysFolder = new File(LOCAL_PATH+SYS_FOLDER);
        File profileFolder = new File(LOCAL_PATH+PROFILE_FOLDER);
        File reportFolder = new File(LOCAL_PATH+REPORT_FOLDER);

        // MAIN 資料夾檢查
        if (!mainFolder.isDirectory()) {
            if (mainFolder.mkdirs()) {
                Log.d(TAG_FLAG,"[MAIN status]: MAIN folder were created !");
            } else
                Log.d(TAG_FLAG,"[MAIN status]: MAIN folder create: FAIL !");
        } else {
            Log.d(TAG_FLAG,"[MAIN status]: MAIN folder were existed !");
        }

        // SYS 資料夾檢查
        if (!sysFolder.isDirectory()) {
            if (new File(LOCAL_PATH+SYS_FOLDER).mkdirs()) {
                Log.d(TAG_FLAG,"[SYS status]: SYS folder were existed !");
            } else
                Log.d(TAG_FLAG,"[SYS status]: SYS folder create: FAIL !");
        } else {
            Log.d(TAG_FLAG,"[SYS status]: SYS folder were existed !");
        }

        // PROFILE 資料夾檢查
        if (!profileFolder.isDirectory()) {
            if (new File(LOCAL_PATH+PROFILE_FOLDER).mkdirs()) {
                Log.d(TAG_FLAG,"[PROFILE status]: PROFILE folder were created !");
            } else
                Log.d(TAG_FLAG,"[PROFILE status]: PROFILE folder create: FAIL !");
        } else {
            Log.d(TAG_FLAG,"[PROFILE status]: PROFILE folder were existed !");
        }

        // REPORT 資料夾檢查
        if (!reportFolder.isDirectory()) {
            if (new File(LOCAL_PATH+REPORT_FOLDER).mkdirs()) {
                Log.d(TAG_FLAG,"[REPORT status]: REPORT folder were created !");
            } else
                Log.d(TAG_FLAG,"[REPORT status]: REPORT folder create: FAIL !");
        } else {
            Log.d(TAG_FLAG,"[REPORT status]: REPORT folder were existed !");
        }
    }

    private void onClickEvent() {
        // Each view listed here routes to onClick, which tells them apart by id. A new clickable
        // view needs both a line here and a case there.
        higherUsrTargetBtn.setOnClickListener(this);
        lowerUsrTargetBtn.setOnClickListener(this);
        higherUsrFirewallBtn.setOnClickListener(this);
        lowerUsrFirewallBtn.setOnClickListener(this);
        beginTraining.setOnClickListener(this);
        dnaBtn.setOnClickListener(this);
        crMapBtn.setOnClickListener(this);
        userProfitTarget.setOnClickListener(this);
        userFirewallTarget.setOnClickListener(this);
        currentLevel.setOnClickListener(this);
        obcF1Btn.setOnClickListener(this);
        obcF2Btn.setOnClickListener(this);
        codeTrackTitle.setOnClickListener(this);
        betSelectionTitle.setOnClickListener(this);
        levelCircle.setOnClickListener(this);
        levelRing.setOnClickListener(this);
        // ---------------------------------
        profitLayout.setOnClickListener(this);
        firewallLayout.setOnClickListener(this);

    }

    /**
     * System.exit(0) after finish ends the whole process, not just this screen.
     */
    private void quitApp() {
        finish();
        System.exit(0);
    }


    // On Click event processing
    @Override
    public void onClick(View v) {
        // Resources for the stored language supply the text for the explanation dialogs.
        Context context = LocaleHelper.setLocale(this, language);
        Resources resources = context.getResources();

        okDialog dialog = new okDialog(TrainingSettingsActivity.this);

        switch (v.getId()) {
            default:
                break;

            // Start can only be clicked after fullReleaseBeginBtn has enabled it, so every value
            // placed in the Intent is a real choice.
            case R.id.beginTraining:
                intentSlingShot();
                startActivity(trainingSetIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;

            case R.id.firewallLayout: {
                gameRulesDialog gameRulesDialog = new gameRulesDialog(TrainingSettingsActivity.this);
                String firewallExplain = resources.getString(R.string.firewall_explain);
                gameRulesDialog.show();
                gameRulesDialog.setExplainContent(firewallExplain);
                // Each explanation dialog closes itself through its result callback.
                gameRulesDialog.setGameRulesEvent(result -> gameRulesDialog.dismiss());
                break;
            }

            case R.id.profitLayout: {
                gameRulesDialog gameRulesDialog = new gameRulesDialog(TrainingSettingsActivity.this);
                String profitExplain = resources.getString(R.string.profitTarget_explain);
                gameRulesDialog.show();
                gameRulesDialog.setExplainContent(profitExplain);
                gameRulesDialog.setGameRulesEvent(result -> gameRulesDialog.dismiss());
                break;
            }

            case R.id.higherUsrTargetBtn:
                // Raises the value by 5 while it is below 35: from 0 the steps are 5, 10 and so on
                // up to 35, after which the MAX toast appears. The shown text gets a % sign, while
                // USER_PROFIT_TARGET keeps just the number.
                if (userProfitPercentage < MAX_PROFIT) {
                    userProfitPercentage += 5;
                    String target = String.valueOf(userProfitPercentage)+"%";
                    userProfitTarget.setTextColor(context.getColor(R.color.tieColor));
                    userProfitTarget.setText(target);
                    USER_PROFIT_TARGET = String.valueOf(userProfitPercentage);
                } else {
                    Toast.makeText(context, context.getString(R.string.MAX_OUT), Toast.LENGTH_SHORT).show();
                }
                fullReleaseBeginBtn();
                break;

            case R.id.lowerUsrTargetBtn:
                // Lowers the value by 5 only while it is above 5, so the floor is 5. At 10 a tap
                // gives 5, and at 5 it shows the MIN toast. From the starting 0 nothing changes
                // and the choice stays "-".
                if (userProfitPercentage > MIN_PROFIT) {
                    userProfitPercentage -= 5;
                    String target = String.valueOf(userProfitPercentage)+"%";
                    userProfitTarget.setTextColor(context.getColor(R.color.bankerColor));
                    userProfitTarget.setText(target);
                    USER_PROFIT_TARGET = String.valueOf(userProfitPercentage);
                } else {
                    Toast.makeText(context, context.getString(R.string.MIN_OUT), Toast.LENGTH_SHORT).show();
                }
                fullReleaseBeginBtn();
                break;

            case R.id.higherUsrFirewallBtn:
                // The firewall stepper follows the same 5-to-35 rules as the profit stepper, with
                // the same tie and banker colors for raising and lowering.
                if (userFirewallPercentage < MAX_FIREWALL) {
                    userFirewallPercentage += 5;
                    String target = String.valueOf(userFirewallPercentage)+"%";
                    userFirewallTarget.setTextColor(context.getColor(R.color.tieColor));
                    userFirewallTarget.setText(target);
                    USER_FIREWALL_TARGET = String.valueOf(userFirewallPercentage);
                } else {
                    Toast.makeText(context, context.getString(R.string.MAX_OUT), Toast.LENGTH_SHORT).show();
                }
                fullReleaseBeginBtn();
                break;

            case R.id.lowerUsrFirewallBtn:
                if (userFirewallPercentage > MIN_FIREWALL) {
                    userFirewallPercentage -= 5;
                    String target = String.valueOf(userFirewallPercentage)+"%";
                    userFirewallTarget.setTextColor(context.getColor(R.color.bankerColor));
                    userFirewallTarget.setText(target);
                    USER_FIREWALL_TARGET = String.valueOf(userFirewallPercentage);
                } else {
                    Toast.makeText(context, context.getString(R.string.MIN_OUT), Toast.LENGTH_SHORT).show();
                }
                fullReleaseBeginBtn();
                break;

            case R.id.obcF1Btn:
                // F1 and F2 exclude each other: picking one resets the other's background.
                // CODE_TRACK stores the button's localized label, so its text depends on the
                // language in use.
                obcF2Btn.setBackground(context.getDrawable(R.drawable.generic_box_btn));
                obcF1Btn.setBackground(context.getDrawable(R.drawable.player_color_clicked_btn));
                CODE_TRACK = context.getString(R.string.obcF1);
                fullReleaseBeginBtn();
                break;

            case R.id.obcF2Btn:
                obcF1Btn.setBackground(context.getDrawable(R.drawable.generic_box_btn));
                obcF2Btn.setBackground(context.getDrawable(R.drawable.banker_color_clicked_btn));
                CODE_TRACK = context.getString(R.string.obcF2);
                fullReleaseBeginBtn();
                break;

            case R.id.crMapBtn:
                // Also rechecked before the dialog opens, in case every choice is already complete
                // from earlier picks.
                fullReleaseBeginBtn();
                crMapTypesDialog typesDialog;
                typesDialog = new crMapTypesDialog(TrainingSettingsActivity.this);
                typesDialog.show();
                // The list callback is the only place that sets the bet choice. For example, a
                // name X gives BET_SELECTION "CR Map_X" and the button text "CR Map" above "X". It
                // also resets the DNA button, because only one bet system is kept.
                typesDialog.crMapList(crMapName -> {
                    BET_SELECTION = "CR Map_"+crMapName;
                    String crMapBtnName = "CR Map"+"\n"+crMapName;
                    crMapBtn.setText(crMapBtnName);
                    crMapBtn.setBackground(context.getDrawable(R.drawable.banker_color_clicked_btn));

                    dnaBtn.setText(context.getString(R.string.obcDNA));
                    dnaBtn.setBackground(context.getDrawable(R.drawable.generic_box_btn));
                    fullReleaseBeginBtn();
                });

                // The selection only changes inside the callback above, which calls
                // fullReleaseBeginBtn again itself.
                fullReleaseBeginBtn();
                break;

            case R.id.dnaBtn:
                fullReleaseBeginBtn();
                dnaTypesDialog dnaDialog;
                dnaDialog = new dnaTypesDialog(TrainingSettingsActivity.this);
                dnaDialog.show();
                dnaDialog.setDNAList(dnaName -> {
                    // A DNA pick is stored as "DNA_" plus the name, and it clears any CR Map pick
                    // from the buttons.
                    BET_SELECTION = "DNA_"+dnaName;
                    String dnaSelectionBtnName = "DNA"+"\n"+dnaName;
                    dnaBtn.setText(dnaSelectionBtnName);
                    dnaBtn.setBackground(context.getDrawable(R.drawable.player_color_clicked_btn));

                    crMapBtn.setText(context.getString(R.string.obcCRMAP));
                    crMapBtn.setBackground(context.getDrawable(R.drawable.generic_box_btn));
                    fullReleaseBeginBtn();
                });

                fullReleaseBeginBtn();
                break;

            case R.id.codeTrackTitle: {
                gameRulesDialog gameRulesDialog = new gameRulesDialog(TrainingSettingsActivity.this);
                String explainContent = resources.getString(R.string.code_tracking_explain);
                gameRulesDialog.show();
                gameRulesDialog.setExplainContent(explainContent);
                gameRulesDialog.setGameRulesEvent(result -> {
                    gameRulesDialog.dismiss();
                });
                break;
            }

            case R.id.betSelectionTitle: {
                gameRulesDialog gameRulesDialog = new gameRulesDialog(TrainingSettingsActivity.this);
                String betExplain = resources.getString(R.string.bet_system_explain);
                gameRulesDialog.show();
                gameRulesDialog.setExplainContent(betExplain);
                gameRulesDialog.setGameRulesEvent(result -> {
                    gameRulesDialog.dismiss();
                });
                break;
            }

            case R.id.currentLevel:
            case R.id.levelCircle:
            case R.id.levelRing: {
                gameRulesDialog gameRulesDialog = new gameRulesDialog(TrainingSettingsActivity.this);
                // The level 5 text is the default. userLevel is matched by its digits as text, and
                // the test for 1 or 2 runs first, so a level such as "13" gets the levels 1 and 2
                // text.
                String levelExplain = resources.getString(R.string.level_five_explain);
                if (userLevel.contains("1") || userLevel.contains("2")) {
                    levelExplain = resources.getString(R.string.level_one_two_explain);
                } else if (userLevel.contains("3") || userLevel.contains("4")) {
                    levelExplain = resources.getString(R.string.level_three_four_explain);
                }
                gameRulesDialog.show();
                gameRulesDialog.setExplainContent(levelExplain);
                gameRulesDialog.setGameRulesEvent(result -> {
                    gameRulesDialog.dismiss();
                });
                break;
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {

        // Returning false leaves long presses unconsumed, so the default handling continues.
        return false;
    }

    // 回傳 Android EXT_SD_STOR 讀寫許可權
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Repeats the language setup from setLocale, including the "zh" default, so the denial
        // notice appears in the stored language.
        Paper.init(this);

        // 取得使用者設定語系語码設定
        language = Paper.book().read("language");
        if (language == null) {
            Paper.book().write("language", "zh");
            language = "zh";
        }

        Context context = LocaleHelper.setLocale(this, language);
        Resources resources = context.getResources();

        if (requestCode == PERMIT_FLAG) {
            // Only the first entry of grantResults is checked, and an empty array counts as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG_FLAG,"[androidPermitSet]: 已獲取權限 [編號-"+PERMIT_FLAG+"]");
                // A grant creates the whole folder tree up front.
                checkAppFolders();
            } else {
                // While isAsking is true, the denial notice is suppressed. Otherwise OK on the
                // notice quits the app.
                if (!isAsking) {
                    Log.d(TAG_FLAG,"[androidPermitSet]: 未能獲取權限 [編號-"+PERMIT_FLAG+"]");
                    okDialog dialog = new okDialog(TrainingSettingsActivity.this);
                    dialog.setNoticeMsg(resources.getString(R.string.notEnoughPermit));
                    dialog.show();
                    dialog.afterOkClick(() -> quitApp());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Calls finish explicitly after the default back handling, so this screen is closed.
        finish();
    }

}
