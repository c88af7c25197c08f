/*
 * Shows the end-of-game report screen and keeps a small player profile file up to date. onCreate
 * looks up the views, localizes the titles using the language stored with Paper, and then branches
 * on the REPORT_MODE extra. In result mode the report values come from the intent; they are shown,
 * saved as a timestamped file in the report folder, and the profile's win streak is updated. In
 * read mode one saved report file is parsed back and shown. Afterwards updateLevel, updateROI and
 * updateExp each read the profile through loadUserProfile, rewrite the whole four-field profile
 * file in result mode, and draw one of three progress rings.
 */
package com.pelbeza.v1;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelbeza.v1.Helper.LocaleHelper;

import io.paperdb.Paper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Acts as the click listener for its return button. Its string fields carry the report values from
 * intent or file parsing to writeGameResult and saveFile.
 */
public class saveGameActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener {


    /**
     * A pattern with no fraction digits rounds to a whole number, using DecimalFormat's default
     * half-even rounding: 12.5 gives "12" and 13.5 gives "14". The result is parsed back with
     * Integer.parseInt to get ring progress.
     */
    private DecimalFormat roiFormat = new DecimalFormat("#");
    /**
     * Keeps at most two fraction digits and drops trailing zeros: 15.0 gives "15" and 3.456 gives
     * "3.46".
     */
    private DecimalFormat twoDecimalFormat = new DecimalFormat("#.##");
    private Button universalBtn;

    private ProgressBar levelLFCircle, roiCircle, expCircle;

    private static final String TAG = "CHECK";
    private String language;


    /**
     * These hold one report's values. They are filled by intentReceiver or loadGameRecord, shown
     * by writeGameResult and persisted by saveFile.
     */
    private String USER_LEVEL;
    private String CODE_TRACK;
    private String BET_SELECTED;
    private String BET_STYLE;
    private String TIME_GAME;
    private String WALLET;
    private String TOTAL_GAME;
    private String TOTAL_WIN;
    private String TOTAL_LOSS;
    private String TOTAL_RD_BYPASS;
    private String GL_RATIO_STR;
    private String WIN_HIGHEST;
    private String LOSS_HIGHEST;
    private String CONSECUTIVE_WIN;
    private String CONSECUTIVE_LOSS;
    private String AVG_BET;
    private String AVG_WL;
    private String USER_FIREWALL;
    private String USER_PROFIT;

    /**
     * These keys name both the intent extras and the "KEY:value" fields in the report and profile
     * files. Changing one changes the saved format, so files written earlier would no longer
     * match. CONSEC_WIN labels the streak field in both the report and the profile.
     */
    private static final String USR_LEVEL = "USER_LEVEL";
    private static final String CODE_TRACKING = "CODE_TRACK";
    private static final String BET_SELECTION = "BET_SELECTION";
    private static final String BET_SYSTEM = "BET_SYSTEM";
    private static final String TIMEOFGAME = "TIMEOFGAME";
    private static final String MY_WALLET = "MY_WALLET";
    private static final String TOTAL_RD = "TOTAL_RD";
    private static final String TOTAL_WIN_GAME = "TOTAL_WIN_GAME";
    private static final String TOTAL_LOSS_GAME = "TOTAL_LOSS_GAME";
    private static final String BY_PASS_TOTAL_RD = "BY_PASS_TOTAL_RD";
    private static final String GL_RATIO = "GL_RATIO";
    private static final String HIGHEST_WIN = "HIGHEST_WIN";
    private static final String HIGHEST_LOSS = "HIGHEST_LOSS";
    private static final String CONSEC_WIN = "CONSEC_WIN";
    private static final String CONSEC_LOSS = "CONSEC_LOSS";
    private static final String AVERAGE_BET = "AVERAGE_BET";
    private static final String AVERAGE_WL = "AVERAGE_WL";
    private static final String USR_FIREWALL = "FIREWALL";
    private static final String USR_PROFIT = "PROFIT";
    private static final String TRAINING_MODE = "TRAINING_MODE";
    private static final String FREE_MODE = "FREE_MODE";
    private static final String REPORT_MODE = "RP_MODE";
    private static final String READ_MOD = "READ";
    private static final String REP_MOD = "RESULT";
    private static final String FILE_TAG = "F_TAG";
    private static final String USER_EXP = "USER_EXP";
    private static final String EXP = "EXP";
    private static final String ROI = "ROI";
    private static final String USER_LV = "USER_LV";
    private static final String LT_CONSEC_WIN = "CONSEC_WIN";
    private static final String PLAY_MODE = "PLAY_MODE";
    private static final String USER_TOUCH_TGT = "TGT";

    private String userLevel, userExp, userROI, userConsecWin;

    private Intent gameIntent;
    private Context context;

    private TextView lifetROI, lifetExp;
    private TextView currLevel;

    private TextView sectionGeneralTitle, sectionGRTitle;
    private TextView codeTrackTitle, codeTrackType;
    private TextView betSelection, betSelectionTitle;
    private TextView totalTimeGame;
    private TextView betSystem, betSystemTitle;
    private TextView remainCapital, remainCapitalTitle;
    private TextView totalROG, capGLPercentageTitle;
    private TextView gainLossRatio;
    private TextView totalWinGame, totalWinGameTitle;
    private TextView totalLossGameTitle, totalLossGame;
    private TextView totalNoBetTitle, totalNoBet;
    private TextView highestWinVal, highestWinTitle;
    private TextView highestLossVal, highestLossTitle;
    private TextView consecWinVal, consecutiveWinTitle;
    private TextView consecLossVal, consecutiveLossTitle;
    private TextView averageBetVal, avgBetTitle;
    private TextView averageWLVal, avgWLTitle;
    private TextView totalRdGameTitle, totalGameTimeTitle;

    private LinearLayout lvlLayout, roiLayout, expLayout;

    /**
     * Root folder on external storage. Reports go in its report subfolder and the profile in
     * SYS/PROFILE.
     */
    private String mainPath;
    /**
     * Profile file, rewritten in full by each update method as
     * "USER_LV:..;USER_EXP:..;ROI:..;CONSEC_WIN:..;".
     */
    private static final String profilename = "USR_PRO.obct";
    private static final String reportFolder = "report" + File.separator;
    private static final String sysFolder = "SYS" + File.separator;
    private static final String profileFolder = "PROFILE" + File.separator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report);

        // The default handler is process-wide and applies to every thread, not just this activity.
        // Each onCreate replaces it with one that holds a reference to this instance.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                // Handle the exception by navigating to the CrashActivity
                Log.d(TAG, "Uncaught exception reason: " + e.getMessage());
                // startActivity is called on this activity even if the exception came from another
                // thread. The process is then ended so the crash screen is what remains.
                Intent intent = new Intent(saveGameActivity.this, CrashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                System.exit(1); // Kill the app
            }
        });

        // ui_init must come before setLanguage, blinkRingTitles and every later step, since they
        // all use the views it looks up. val_init sets the "-" placeholders that remain on screen
        // when a report field is not loaded.
        init();
        ui_init();
        val_init();
        setLanguage();
        onClickEvent();
        blinkRingTitles();

        // The REPORT_MODE extra must be present, because contains is called on it directly. A
        // value matching neither mode leaves the report views untouched, but the three rings are
        // still drawn.
        if(gameIntent.getStringExtra(REPORT_MODE).contains(REP_MOD)){
            // intentReceiver must fill the fields before they are shown and saved.
            // updateConsecutiveWin must write the new streak before updateLevel reads it to decide
            // a promotion.
            intentReceiver();
            writeGameResult();
            saveFile();
            updateConsecutiveWin();
        }else if(gameIntent.getStringExtra(REPORT_MODE).contains(READ_MOD)){
            // Read mode does not touch the profile. The three update calls below only draw from
            // it.
            loadGameRecord(gameIntent.getStringExtra(FILE_TAG));
        }

        // Each of these three calls reads the profile and, outside read mode, overwrites all four
        // fields. A field a call does not change is copied from what it just read, so each call
        // needs the previous call's write to be visible.
        updateLevel();
        updateROI();
        updateExp();
    }

    /**
     * Must run first: gameIntent and context are used by every later step, and mainPath is used by
     * all file access.
     */
    private void init(){
        context = saveGameActivity.this;
        gameIntent = getIntent();
        mainPath = Environment.getExternalStorageDirectory() +
                File.separator + "OBC Training Emulator" + File.separator;
    }

    /**
     * Only the displayed report fields get the "-" placeholder. WALLET is not set here, so it
     * stays null until intentReceiver or loadGameRecord sets it.
     */
    private void val_init(){
        CODE_TRACK = "-";
        BET_STYLE = "-";
        BET_SELECTED = "-";
        TIME_GAME = "-";
        TOTAL_GAME = "-";
        TOTAL_WIN = "-";
        TOTAL_LOSS = "-";
        TOTAL_RD_BYPASS = "-";
        GL_RATIO_STR = "-";
        WIN_HIGHEST = "-";
        LOSS_HIGHEST = "-";
        CONSECUTIVE_WIN = "-";
        CONSECUTIVE_LOSS = "-";
        AVG_BET = "-";
        AVG_WL = "-";

        TIME_GAME = "-";

        userLevel = "0";
        userExp = "0";
        userROI = "0";
        userConsecWin = "0";  }

    /**
     * Makes the level, ROI and experience labels pulse forever. Each 2.5 s cycle uses the three
     * colors as evenly spaced keyframes: it fades from fontWhColor to colorPrimaryDark over the
     * first 1.25 s and holds the dark color for the second half.
     */
    private void blinkRingTitles(){
        ObjectAnimator anim1 = ObjectAnimator.ofInt(
                currLevel,"textColor",
                context.getColor(R.color.fontWhColor),
                context.getColor(R.color.colorPrimaryDark),
                context.getColor(R.color.colorPrimaryDark));
        anim1.setDuration(2500);
        // Without ArgbEvaluator, ofInt would interpolate the packed color integer as a plain
        // number and pass through unrelated colors.
        anim1.setEvaluator(new ArgbEvaluator());
        anim1.setRepeatMode(0);
        anim1.setRepeatCount(ValueAnimator.INFINITE);
        anim1.start();

        ObjectAnimator anim2 = ObjectAnimator.ofInt(
                lifetROI,"textColor",
                context.getColor(R.color.fontWhColor),
                context.getColor(R.color.colorPrimaryDark),
                context.getColor(R.color.colorPrimaryDark));
        anim2.setDuration(2500);
        anim2.setEvaluator(new ArgbEvaluator());
        anim2.setRepeatMode(0);
        anim2.setRepeatCount(ValueAnimator.INFINITE);
        anim2.start();

        ObjectAnimator anim3 = ObjectAnimator.ofInt(
                lifetExp,"textColor",
                context.getColor(R.color.fontWhColor),
                context.getColor(R.color.colorPrimaryDark),
                context.getColor(R.color.colorPrimaryDark));
        anim3.setDuration(2500);
        anim3.setEvaluator(new ArgbEvaluator());
        anim3.setRepeatMode(0);
        anim3.setRepeatCount(ValueAnimator.INFINITE);
        anim3.start();
    }

    /**
     * Every view used anywhere in the class is looked up here. Calling any other setup or update
     * method first would find null views.
     */
    private void ui_init(){
        currLevel = findViewById(R.id.currLevel);
        codeTrackType = findViewById(R.id.codeTrackType);
        betSelection = findViewById(R.id.betSelection);
        betSystem = findViewById(R.id.betSystem);
        totalTimeGame = findViewById(R.id.totalTimeGame);
        remainCapital = findViewById(R.id.remainCapital);
        totalROG = findViewById(R.id.totalROG);
        gainLossRatio = findViewById(R.id.gainLossRatio);
        totalWinGame = findViewById(R.id.totalWinGame);
        totalLossGame = findViewById(R.id.totalLossGame);
        totalNoBet = findViewById(R.id.totalNoBet);
        highestWinVal = findViewById(R.id.highestWinBet);
        highestLossVal = findViewById(R.id.highestLossBet);
        consecWinVal = findViewById(R.id.consecWinVal);
        consecLossVal = findViewById(R.id.consecLossVal);
        averageBetVal = findViewById(R.id.averageBet);
        averageWLVal = findViewById(R.id.averageWL);

        sectionGeneralTitle = findViewById(R.id.sectionGeneralTitle);
        sectionGRTitle = findViewById(R.id.sectionGRTitle);
        codeTrackTitle = findViewById(R.id.codeTrackTitle);
        betSystemTitle = findViewById(R.id.betSystemTitle);
        betSelectionTitle = findViewById(R.id.betSelectionTitle);
        remainCapitalTitle = findViewById(R.id.remainCapitalTitle);
        capGLPercentageTitle = findViewById(R.id.capGLPercentageTitle);
        totalWinGameTitle = findViewById(R.id.totalWinGameTitle);
        totalNoBetTitle = findViewById(R.id.totalNoBetTitle);
        totalLossGameTitle = findViewById(R.id.totalLossGameTitle);
        totalRdGameTitle = findViewById(R.id.totalRdGameTitle);
        totalGameTimeTitle = findViewById(R.id.totalGameTimeTitle);

        highestWinTitle = findViewById(R.id.highest_win_title);
        highestLossTitle = findViewById(R.id.highest_loss_title);
        consecutiveWinTitle = findViewById(R.id.consecWinTitle);
        consecutiveLossTitle = findViewById(R.id.consecLossTitle);
        avgBetTitle = findViewById(R.id.avgBetTitle);
        avgWLTitle = findViewById(R.id.avgWLTitle);

        universalBtn = findViewById(R.id.universalBtn);

        levelLFCircle = findViewById(R.id.levelLFCircle);
        roiCircle = findViewById(R.id.roiCircle);
        expCircle = findViewById(R.id.expCircle);
        lifetROI = findViewById(R.id.roiProgress);
        lifetExp = findViewById(R.id.expProgress);

        lvlLayout = findViewById(R.id.lvlLayout);
        roiLayout = findViewById(R.id.roiLayout);
        expLayout = findViewById(R.id.expLayout);

    }

    /**
     * Paper.init must come before any book access. On first launch "zh" is stored, so later reads
     * get a value.
     */
    private void setLanguage(){
        Paper.init(this);
        language = Paper.book().read("language");
        if(language == null){
            Paper.book().write("language","zh");
            language = "zh";
        }
        // The language field set here is also what drawLevelCircle, updateLevel, updateROI and
        // updateExp pass to LocaleHelper, so this must run before them.
        setViewLanguage(Paper.book().read("language"));
    }

    /**
     * Gets localized text from the Resources of the context LocaleHelper returns, not from this
     * activity's own resources. Only title labels and the button are set here; value fields come
     * from writeGameResult.
     */
    private void setViewLanguage(String lang){
        Context myContext = LocaleHelper.setLocale(this,lang);
        Resources res = myContext.getResources();
        sectionGeneralTitle.setText(res.getString(R.string.section_general));
        sectionGRTitle.setText(res.getString(R.string.section_game));
        codeTrackTitle.setText(res.getString(R.string.codeTracking));
        betSystemTitle.setText(res.getString(R.string.bet_system_str));
        betSelectionTitle.setText(res.getString(R.string.betSelection));
        remainCapitalTitle.setText(res.getString(R.string.capital_remain));
        capGLPercentageTitle.setText(res.getString(R.string.gain_loss_percentage));
        totalWinGameTitle.setText(res.getString(R.string.totalWinGameStr));
        totalLossGameTitle.setText(res.getString(R.string.totalLossGameStr));
        totalNoBetTitle.setText(res.getString(R.string.totalNoBetGameStr));
        totalRdGameTitle.setText(res.getString(R.string.totalRdGame_str));
        totalGameTimeTitle.setText(res.getString(R.string.timeOfGame));

        highestWinTitle.setText(res.getString(R.string.highest_win_title));
        highestLossTitle.setText(res.getString(R.string.highest_loss_title));
        consecutiveWinTitle.setText(res.getString(R.string.consec_win));
        consecutiveLossTitle.setText(res.getString(R.string.consec_loss));
        avgBetTitle.setText(res.getString(R.string.averageBetTitle));
        avgWLTitle.setText(res.getString(R.string.averageWLTitle));

        universalBtn.setText(res.getString(R.string.returnHomeStr));
    }

    /**
     * A missing extra makes its field null. The "-" checks in writeGameResult then call startsWith
     * on null for AVG_BET, AVG_WL and GL_RATIO_STR.
     */
    private void intentReceiver(){
        USER_LEVEL = gameIntent.getStringExtra(USR_LEVEL);
        CODE_TRACK = gameIntent.getStringExtra(CODE_TRACKING);
        BET_SELECTED = gameIntent.getStringExtra(BET_SELECTION);
        BET_STYLE = gameIntent.getStringExtra(BET_SYSTEM);
        TIME_GAME = gameIntent.getStringExtra(TIMEOFGAME);
        WALLET = gameIntent.getStringExtra(MY_WALLET);
        TOTAL_GAME = gameIntent.getStringExtra(TOTAL_RD);
        TOTAL_WIN = gameIntent.getStringExtra(TOTAL_WIN_GAME);
        TOTAL_LOSS = gameIntent.getStringExtra(TOTAL_LOSS_GAME);
        TOTAL_RD_BYPASS = gameIntent.getStringExtra(BY_PASS_TOTAL_RD);
        GL_RATIO_STR = gameIntent.getStringExtra(GL_RATIO);
        WIN_HIGHEST = gameIntent.getStringExtra(HIGHEST_WIN);
        LOSS_HIGHEST = gameIntent.getStringExtra(HIGHEST_LOSS);
        CONSECUTIVE_WIN = gameIntent.getStringExtra(CONSEC_WIN);
        CONSECUTIVE_LOSS = gameIntent.getStringExtra(CONSEC_LOSS);
        AVG_BET = gameIntent.getStringExtra(AVERAGE_BET);
        AVG_WL = gameIntent.getStringExtra(AVERAGE_WL);
    }

    /**
     * Reads the report named by fileTag from the report folder. If the folder is missing or the
     * file cannot be opened, nothing is shown and the views keep their layout text.
     */
    private void loadGameRecord(String fileTag){
        String root = mainPath + reportFolder;
        File file = new File(root);
        BufferedReader reader;

        if(file.isDirectory()){
            try{
                reader = new BufferedReader(
                        new FileReader(file + File.separator + fileTag));

                String line;

                // saveFile writes no line break, so a saved report is one line. If a file has
                // several lines, each one refills the fields and redraws, and the last line's
                // values remain.
                while((line = reader.readLine()) != null){
                    // Index i must match the order saveFile writes. Each value is taken as the
                    // text between the first and second ':'. A value must be non-empty: for
                    // "KEY:", split drops the trailing empty string and index 1 does not exist.
                    CODE_TRACK = line.split(";")[0].split(":")[1];
                    BET_SELECTED = line.split(";")[1].split(":")[1];
                    BET_STYLE = line.split(";")[2].split(":")[1];
                    // Split on the whole key rather than on ':' so that a time value containing
                    // ':' is kept whole; the other fields would be cut at their first colon inside
                    // the value.
                    TIME_GAME = line.split(";")[3].split("TIMEOFGAME:")[1];
                    WALLET = line.split(";")[4].split(":")[1];
                    TOTAL_GAME = line.split(";")[5].split(":")[1];
                    TOTAL_WIN = line.split(";")[6].split(":")[1];
                    TOTAL_LOSS = line.split(";")[7].split(":")[1];
                    TOTAL_RD_BYPASS = line.split(";")[8].split(":")[1];
                    GL_RATIO_STR = line.split(";")[9].split(":")[1];
                    WIN_HIGHEST = line.split(";")[10].split(":")[1];
                    LOSS_HIGHEST = line.split(";")[11].split(":")[1];
                    CONSECUTIVE_WIN = line.split(";")[12].split(":")[1];
                    CONSECUTIVE_LOSS = line.split(";")[13].split(":")[1];
                    AVG_BET = line.split(";")[14].split(":")[1];
                    AVG_WL = line.split(";")[15].split(":")[1];

                    // Redraws the views with the values just parsed.
                    writeGameResult();

                }
                reader.close();

            }catch (FileNotFoundException e){
            }catch (IOException e){e.printStackTrace();
            }
        }
    }

    /**
     * Maps a level and its current streak to a percentage on the level ring. Levels 1 and 2 fill
     * in three steps, levels 3 and 4 in four, and level 5 in five. A streak of 0, a streak past a
     * table's end (except at level 5) or a level outside 1 to 5 gives 0. For example, level 3 with
     * streak 2 gives 50, and level 6 shows "6" with an empty ring.
     */
    private void drawLevelCircle(int level, int conWin){
        int setProgress = 0;
        boolean animationEnable = true;
        String currLevelHeader = LocaleHelper.setLocale(
                saveGameActivity.this,language).getResources().getString(R.string.level);

        String levelText = currLevelHeader + "\n" + level;

        switch (level){
            case 1:
            case 2:

                // 35 and 68 put the first two of three steps near thirds, and the third win fills
                // the ring.
                if(conWin == 1){
                    setProgress = 35;
                }else if(conWin == 2){
                    setProgress = 68;
                }else if(conWin == 3){
                    setProgress = 100;
                }

                break;

            case 3:
            case 4:

                if(conWin == 1){
                    setProgress = 25;
                }
                if(conWin == 2){
                    setProgress = 50;
                }
                if(conWin == 3){
                    setProgress = 75;
                }
                if(conWin == 4){
                    setProgress = 100;
                }

                break;

            case 5:

                if(conWin == 1){
                    setProgress = 20;
                }else if(conWin == 2){
                    setProgress = 40;
                }else if(conWin == 3){
                    setProgress = 60;
                }else if(conWin == 4){
                    setProgress = 80;
                }else if(conWin >= 5){
                    setProgress = 100;
                }


                break;
        }

        // The two-argument setProgress animates the change.
        levelLFCircle.setProgress(setProgress,animationEnable);
        currLevel.setText(levelText);

    }

    /**
     * Increments the stored streak when the TGT extra contains "true" and otherwise resets it to
     * 0. It then rewrites the profile, copying level, experience and ROI unchanged. A missing TGT
     * extra makes contains throw before anything is written.
     */
    private void updateConsecutiveWin(){
        loadUserProfile userProfile = new loadUserProfile();

        String userTGT = gameIntent.getStringExtra(USER_TOUCH_TGT);
        int userWin;

        try {
            if (userTGT.contains("true")) {
                // Example: a stored streak of "2" and a TGT of "true" store 3. The stored streak
                // must parse as an int.
                userWin = Integer.parseInt(userProfile.user_conwin()) + 1;
            }else{
                userWin = 0;
            }

            Log.d(TAG, "今局連贏嗎? [" + userWin + "]");

            String myLevel = userProfile.user_lv();
            String myExp = userProfile.user_exp();
            String myROI = userProfile.user_roi();

            // FileWriter truncates the profile before writing, so all four fields are always
            // written again.
            File file = new File(mainPath + sysFolder + profileFolder + profilename);
            FileWriter writer = new FileWriter(file);
            BufferedWriter bufferedWriter = new BufferedWriter(writer);

            bufferedWriter.write(USER_LV + ":" + myLevel + ";");
            bufferedWriter.write(USER_EXP + ":" + myExp + ";");
            bufferedWriter.write(ROI + ":" + myROI + ";");
            bufferedWriter.write(CONSEC_WIN + ":" + userWin + ";");

            bufferedWriter.close();

            Log.d(TAG, "真係 Save 咗 ? > " + userProfile.user_conwin());

        }catch (IOException e){e.printStackTrace();
            Toast.makeText(saveGameActivity.this, "User CON-WIN/401 (IO Error)", Toast.LENGTH_LONG).show();}
    }

    /**
     * Outside read mode, this promotes the player when the stored streak reaches the threshold for
     * the current level. It shows a congratulation dialog, stores level + 1 with a streak of 0,
     * and draws the ring. In read mode it only draws.
     */
    private void updateLevel(){
        loadUserProfile userProfile = new loadUserProfile();
        Context myContext = LocaleHelper.setLocale(saveGameActivity.this,language);
        Resources res = myContext.getResources();
        okDialog myNotification = new okDialog(saveGameActivity.this);

        String congra_title = res.getString(R.string.congra_title);
        String congra_lv_up_content = res.getString(R.string.congra_lv_up_content);


        // Only read mode skips the update. Any other REPORT_MODE value, including one matching
        // neither branch in onCreate, writes the profile.
        if(!gameIntent.getStringExtra(REPORT_MODE).contains(READ_MOD)){

            try{

                String myLevel = userProfile.user_lv();
                int myConWin = Integer.parseInt(userProfile.user_conwin());
                int newLevel = Integer.parseInt(myLevel);

                // Only levels up to 5 are written back. Above 5 the profile is left as it is and
                // only the drawing values may change.
                if(newLevel <= 5){
                    String myExp = userProfile.user_exp();
                    String myROI = userProfile.user_roi();
                    String myConsecutiveWin = userProfile.user_conwin();

                    // Thresholds are an exact match: streak 3 for levels 1 and 2, 4 for levels 3
                    // and 4, and 5 for level 5. Example: level 2 with streak 3 stores level 3 and
                    // streak "0", then draws level 3 with an empty ring.
                    switch (newLevel){

                        case 1:
                        case 2:

                            if(myConWin == 3){
                                myNotification.setNoticeTitle(congra_title);
                                myNotification.setNoticeMsg(congra_lv_up_content);
                                myNotification.show();
                                myNotification.afterOkClick(() -> {
                                    myNotification.dismiss();
                                });

                                newLevel++;
                                myConsecutiveWin = "0";
                                // Writes "0" as the streak, so the promotion is not repeated on
                                // the next report.
                                myConWin = 0; // the ring shows the new level's empty streak
                            }else{
                                newLevel = Integer.parseInt(userProfile.user_lv());
                            }

                            break;

                        case 3:
                        case 4:

                            if(myConWin == 4){
                                myNotification.setNoticeTitle(congra_title);
                                myNotification.setNoticeMsg(congra_lv_up_content);
                                myNotification.show();
                                myNotification.afterOkClick(() -> {
                                    myNotification.dismiss();
                                });

                                newLevel++;
                                myConsecutiveWin = "0";
                                myConWin = 0; // the ring shows the new level's empty streak
                            }else{
                                newLevel = Integer.parseInt(userProfile.user_lv());
                            }

                            break;

                        case 5:

                            // Level 5 uses its own closing message and still advances to 6, which
                            // the ring draws with no progress.
                            if(myConWin == 5){
                                String final_lv = res.getString(R.string.congra_final_content);
                                myNotification.setNoticeTitle(congra_title);
                                myNotification.setNoticeMsg(final_lv);
                                myNotification.show();
                                myNotification.afterOkClick(() -> {
                                    myNotification.dismiss();
                                });

                                newLevel++;
                                myConsecutiveWin = "0";
                                myConWin = 0; // the ring shows the new level's empty streak
                            }else{
                                newLevel = Integer.parseInt(userProfile.user_lv());
                            }

                            break;

                        // Levels 0 and below fall here and are written back unchanged.
                        default:
                            newLevel = Integer.parseInt(userProfile.user_lv());

                    }

                    File file = new File(mainPath + sysFolder + profileFolder +  profilename);
                    FileWriter writer = new FileWriter(file);
                    BufferedWriter bufferedWriter = new BufferedWriter(writer);

                    bufferedWriter.write(USER_LV + ":" + newLevel + ";");
                    bufferedWriter.write(USER_EXP + ":" + myExp + ";");
                    bufferedWriter.write(ROI + ":" + myROI + ";");
                    bufferedWriter.write(CONSEC_WIN + ":" + myConsecutiveWin + ";");
                    bufferedWriter.close();

                }else if(myConWin >= 5){
                    myConWin = 0;
                    newLevel = 5;
                }

                // The ring shows the level and streak after any promotion, so it agrees with what
                // was just written.
                drawLevelCircle(newLevel,myConWin);
            }catch (IOException e){e.printStackTrace();
                Toast.makeText(saveGameActivity.this, "User Level/401 (IO Error)", Toast.LENGTH_LONG).show();}

        } else {

            // Read mode draws the stored values without writing.
            try{
                String myLevel = userProfile.user_lv();
                int myConWin = Integer.parseInt(userProfile.user_conwin());

                drawLevelCircle(Integer.parseInt(myLevel),myConWin);
            }catch (IOException e){e.printStackTrace();
                Toast.makeText(saveGameActivity.this, "User Level/401 (IO Error)", Toast.LENGTH_LONG).show();}

        }

    }

    /**
     * Outside read mode, this adds the ROI extra to the stored ROI and divides by the value
     * user_roi_number returns. It stores the result and shows it as a percentage with a ring. In
     * read mode it shows the stored ROI.
     */
    private void updateROI(){
        loadUserProfile userProfile = new loadUserProfile();
        Context myContext = LocaleHelper.setLocale(saveGameActivity.this,language);
        Resources res = myContext.getResources();
        String lifeTimeROIHeader = res.getString(R.string.roi);

        if(!gameIntent.getStringExtra(REPORT_MODE).contains(READ_MOD)){
            try{
                // Obtained before the profile is rewritten below, so the divisor comes from the
                // profile as it was before this write.
                int totalRD = userProfile.user_roi_number();

                // Example: ROI extra "10", stored ROI "20" and a count of 2 give 15.0. A missing
                // ROI extra makes parseDouble(null) throw NullPointerException, which the catch
                // below handles like an IO error.
                double improvedROI = (Double.parseDouble(gameIntent.getStringExtra(ROI))
                        + Double.parseDouble(userProfile.user_roi())) / totalRD;

                String myLevel = userProfile.user_lv();
                String myConWin = userProfile.user_conwin();
                String myExp = userProfile.user_exp();

                // Rewrites the profile with the new ROI and copies level, experience and streak as
                // read above.
                File file = new File(mainPath + sysFolder + profileFolder +  profilename);
                FileWriter writer = new FileWriter(file);
                BufferedWriter bufferedWriter = new BufferedWriter(writer);

                bufferedWriter.write(USER_LV + ":" + myLevel + ";");
                bufferedWriter.write(USER_EXP + ":" + myExp + ";");
                bufferedWriter.write(ROI + ":" + improvedROI + ";");
                bufferedWriter.write(CONSEC_WIN + ":" + myConWin + ";");
                bufferedWriter.close();

                String LTROI = lifeTimeROIHeader + "\n" + twoDecimalFormat.format(improvedROI) + "%";
                int passOnVal = 100;
                // Rounds to a whole percentage for the ring, and the text keeps two decimals.
                // Example: 15.0 shows "15%" with progress 15.
                int myROI = Integer.parseInt(roiFormat.format(improvedROI));

                // A negative ROI switches the ring to the negative drawable and fills it by the
                // magnitude: -30 gives progress 30. Positive values of 100 or more fill the ring.
                if(myROI < 0){
                    passOnVal = myROI;
                    roiCircle.setProgressDrawable(context.getDrawable(R.drawable.negative_semi_circle));
                }else{
                    if(myROI < 100){
                        passOnVal = myROI;
                    }
                }

                roiCircle.setProgress(Math.abs(passOnVal));
                lifetROI.setText(LTROI);

            }catch (IOException | NullPointerException e){
                e.printStackTrace();
                Toast.makeText(saveGameActivity.this, "User ROI/401 (IO Error)", Toast.LENGTH_LONG).show();
            }
        }else{

            try{

                String myRoi = userProfile.user_roi();
                // Stored ROI text must parse as a double. Rounding and ring rules match the branch
                // above.
                int myRoiInt = Integer.parseInt(roiFormat.format(Double.parseDouble(myRoi)));
                String LTROI = lifeTimeROIHeader + "\n" + twoDecimalFormat.format(Double.parseDouble(userProfile.user_roi())) + "%";
                int passOnVal = 100;

                if(myRoiInt < 0){
                    passOnVal = myRoiInt;
                    roiCircle.setProgressDrawable(context.getDrawable(R.drawable.negative_semi_circle));
                }else{
                    if(myRoiInt < 100){
                        passOnVal = myRoiInt;
                    }
                }

                roiCircle.setProgress(Math.abs(passOnVal));
                lifetROI.setText(LTROI);

            }catch (IOException e){e.printStackTrace();
                Toast.makeText(saveGameActivity.this, "User Level/401 (IO Error)", Toast.LENGTH_LONG).show();}

        }

    }

    /**
     * Outside read mode, this adds the EXP extra to the stored experience and writes it back. In
     * both modes it shows the experience read from the profile, with the ring capped at 100.
     */
    private void updateExp(){

        Context myContext = LocaleHelper.setLocale(saveGameActivity.this,language);
        Resources res = myContext.getResources();
        String expHeader = res.getString(R.string.exp);

        loadUserProfile userProfile = new loadUserProfile();

        String userExp = gameIntent.getStringExtra(EXP);

        if(!gameIntent.getStringExtra(REPORT_MODE).contains(READ_MOD)){

            try{

                // A missing or non-numeric EXP extra throws here, before anything is written, and
                // it is not an IOException.
                double gainedExp = Double.parseDouble(userExp);

                String myLevel = userProfile.user_lv();
                String myROI = userProfile.user_roi();
                String myConWin = userProfile.user_conwin();
                double currExp = Double.parseDouble(userProfile.user_exp());

                // Example: a stored experience of 40.5 plus a gained 12 stores 52.5.
                gainedExp += currExp;

                File file = new File(mainPath + sysFolder + profileFolder + profilename);
                FileWriter writer = new FileWriter(file);
                BufferedWriter bufferedWriter = new BufferedWriter(writer);

                bufferedWriter.write(USER_LV + ":" + myLevel + ";");
                bufferedWriter.write(USER_EXP + ":" + gainedExp + ";");
                bufferedWriter.write(ROI + ":" + myROI + ";");
                bufferedWriter.write(CONSEC_WIN + ":" + myConWin + ";");
                bufferedWriter.close();

                // The shown value is read from the profile after the write, not taken from
                // gainedExp.
                String rawUserExp = userProfile.user_exp();
                int parsedExp = Integer.parseInt(roiFormat.format(Double.parseDouble(rawUserExp)));
                int progressPass = 100;
                String expString = expHeader + "\n" + twoDecimalFormat.format(Double.parseDouble(rawUserExp));

                // Experience is shown as a whole-number ring value: 52.5 rounds half-even to 52,
                // and 100 or more fills the ring.
                if(parsedExp < 100) {
                    progressPass = parsedExp;
                }
                    expCircle.setProgress(progressPass, true);
                    lifetExp.setText(expString);

            }catch (IOException e){
                e.printStackTrace();
                Toast.makeText(saveGameActivity.this, "User ROI/401 (IO Error)", Toast.LENGTH_LONG).show();
            }
        }else{

            try{

                String rawUserExp = userProfile.user_exp();
                int parsedExp = Integer.parseInt(roiFormat.format(Double.parseDouble(rawUserExp)));
                int progressPass = 100;
                String expString = expHeader + "\n" + twoDecimalFormat.format(Double.parseDouble(rawUserExp));

                if(parsedExp < 100){
                    progressPass = parsedExp;
                }
                expCircle.setProgress(progressPass,true);
                lifetExp.setText(expString);

            }catch (IOException e){
                e.printStackTrace();
                Toast.makeText(saveGameActivity.this, "User ROI/401 (IO Error)", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Copies the report fields into the views and colors the three signed values. A value starting
     * with "-" gets bankerColor and any other value gets tieColor. The "-" placeholder from
     * val_init therefore shows in bankerColor too.
     */
    private void writeGameResult(){
        // Placeholder only: the updateLevel call that always follows in onCreate replaces this
        // with the localized level text.
        currLevel.setText("Level\n" + "-");
            codeTrackType.setText(CODE_TRACK);
            betSystem.setText(BET_STYLE);
            betSelection.setText(BET_SELECTED);
        totalTimeGame.setText(TIME_GAME);
        remainCapital.setText(WALLET);
        totalROG.setText(TOTAL_GAME);
        totalWinGame.setText(TOTAL_WIN);
        totalLossGame.setText(TOTAL_LOSS);
        totalNoBet.setText(TOTAL_RD_BYPASS);
        highestWinVal.setText(WIN_HIGHEST);
        highestLossVal.setText(LOSS_HIGHEST);
        consecWinVal.setText(CONSECUTIVE_WIN);
        consecLossVal.setText(CONSECUTIVE_LOSS);

        // AVG_BET, AVG_WL and GL_RATIO_STR must not be null here, because startsWith is called on
        // them.
        if (AVG_BET.startsWith("-")) {
            averageBetVal.setTextColor(context.getColor(R.color.bankerColor));
        }else{
            averageBetVal.setTextColor(context.getColor(R.color.tieColor));
        }

        if (AVG_WL.startsWith("-")) {
            averageWLVal.setTextColor(context.getColor(R.color.bankerColor));
        }else{
            averageWLVal.setTextColor(context.getColor(R.color.tieColor));
        }

        averageBetVal.setText(AVG_BET);
        averageWLVal.setText(AVG_WL);

        if(GL_RATIO_STR.startsWith("-")){
            gainLossRatio.setTextColor(context.getColor(R.color.bankerColor));
        }else{
            gainLossRatio.setTextColor(context.getColor(R.color.tieColor));
        }
        gainLossRatio.setText(GL_RATIO_STR);

    }

    /**
     * Writes the current report fields to a new file named by the local time to the second. Two
     * saves within the same second target the same name, and FileWriter overwrites the earlier
     * file.
     */
    private void saveFile(){
        String saveReportName = "OBCT_" + new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date()) + ".csv";
        String root = mainPath + reportFolder;
        File file = new File(root);

        Log.d(TAG, root);

        // Creates the report folder and any missing parents on first save.
        if(!file.isDirectory()){
            file.mkdirs();
        }

        try{

            BufferedWriter bufferedWriter = new BufferedWriter(
                    new FileWriter(file + File.separator + saveReportName));

            // The order of these writes is the index order loadGameRecord reads back, so a field
            // added or moved here must be matched there.
            bufferedWriter.write(CODE_TRACKING + ":" + CODE_TRACK + ";");
            bufferedWriter.write(BET_SELECTION + ":" + BET_SELECTED + ";");
            bufferedWriter.write(BET_SYSTEM + ":" + BET_STYLE + ";");
            bufferedWriter.write(TIMEOFGAME + ":" + TIME_GAME + ";");
            bufferedWriter.write(MY_WALLET + ":" + WALLET + ";");
            bufferedWriter.write(TOTAL_RD + ":" + TOTAL_GAME + ";");
            bufferedWriter.write(TOTAL_WIN_GAME + ":" + TOTAL_WIN + ";");
            bufferedWriter.write(TOTAL_LOSS_GAME + ":" + TOTAL_LOSS + ";");
            bufferedWriter.write(BY_PASS_TOTAL_RD + ":" + TOTAL_RD_BYPASS + ";");
            bufferedWriter.write(GL_RATIO + ":" + GL_RATIO_STR + ";");
            bufferedWriter.write(HIGHEST_WIN + ":" + WIN_HIGHEST + ";");
            bufferedWriter.write(HIGHEST_LOSS + ":" + LOSS_HIGHEST + ";");
            bufferedWriter.write(CONSEC_WIN + ":" + CONSECUTIVE_WIN + ";");
            bufferedWriter.write(CONSEC_LOSS + ":" + CONSECUTIVE_LOSS + ";");
            bufferedWriter.write(AVERAGE_BET + ":" + AVG_BET + ";");
            // The last field has no trailing ';', so splitting the line on ';' yields exactly 16
            // parts.
            bufferedWriter.write(AVERAGE_WL + ":" + AVG_WL);

            bufferedWriter.close();

        }catch (IOException e){
            Log.d(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Only the return button gets a listener. The long-click handler is not attached to any view
     * here.
     */
    private void onClickEvent(){
        universalBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
            // Returns to the home screen with a fade. CLEAR_TOP with SINGLE_TOP reuses an existing
            // home activity and closes the activities above it, including this one.
            if (v.getId() == R.id.universalBtn) {
                Intent intent = new Intent(this, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
            }
        }

    /**
     * Returning false leaves a long press unconsumed.
     */
    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    public void onBackPressed() {
        // The default back behavior is not run. This activity is closed only by CLEAR_TOP when the
        // home activity is already in the task below it.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
