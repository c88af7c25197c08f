/*
 * Runs a baccarat table on one screen. A chip size is chosen, chips are placed on Player, Banker,
 * Tie or the two pair bets, Bet can confirm them, and Deal plays a hand from an in-memory shoe of
 * eight 52-card decks. A Deal press flips four cards through a Timer and calls thirdCardRules
 * about 2 s later, which schedules settlement about 1 s after that; settlement pays confirmed
 * stakes through calRdBetChip and updates the tallies, game log and bead plate, and a 3.5 s task
 * then drops the dealt cards from the shoe. The shoe list, bet-side list, wallet and round flags
 * are fields shared by the click handlers and these Timer tasks, and every Timer task posts its
 * work to the UI thread. The PLAY_MODE extra picks training mode or free mode: training has a
 * per-level stake cap read from a profile file, a session timer and profit and loss targets that
 * lead to saveGameRecord's report to saveGameActivity, while in free mode End resets the session.
 */
package com.pelbeza.v1;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own click and long-click listener. onClick switches on the tapped view's id
 * for every button, and onLongClick on the five chip counters takes a stake back off the table.
 * Game state is read and written on the UI thread; Timer tasks only post Runnables to it.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Wallet and report amounts use grouping commas, at most one decimal and half-even rounding,
     * so 10000 shows as "10,000" and 1234.56 as "1,234.6".
     */
    private NumberFormat formatter = new DecimalFormat("#,###.#");
    /**
     * Percentages and averages use at most two decimals and no grouping, e.g. -3.333 gives "-3.33"
     * and 8.5 gives "8.5".
     */
    private DecimalFormat gainLossFormat = new DecimalFormat("#.##");

    /**
     * No decimals, rounded half-even, so half of a 5-entry streak list (2.5) gives "2" and half of
     * 7 entries (3.5) gives "4".
     */
    private DecimalFormat consecutiveFormat = new DecimalFormat("#");

    /**
     * The launching intent, read for the play mode, the training settings and the CONSEC_WIN
     * extra.
     */
    private Intent mainIntent;

    /**
     * Set to this activity in init; used for colours, drawables and the not_available text that
     * marks an empty counter.
     */
    private Context context;

    //User Level
    private final static String USR_LEVEL = "USER_LV";
    /**
     * Extra keys for the profit target and loss limit percentages that the caller passes in
     * training mode; their values become "N%" labels that are read back on each Next press.
     */
    private final static String USR_PROFIT = "PROFIT";
    private final static String USR_FIREWALL = "FIREWALL";

    /**
     * Extra key for the report mode; saveGameRecord always sends "RESULT" under it.
     */
    private static final String REPORT_MODE = "RP_MODE";

    // Betting side
    private static final String PLAYER = "Player";
    /**
     * Together with PLAYER above, these are the outcome and side tags. Every comparison uses
     * String.contains, so no tag may contain another; the mixed-case "PPair" and "BPair" are not
     * found inside the upper-case "ALLPAIR" or "NOPAIR".
     */
    private static final String BANKER = "Banker";
    private static final String TIE = "Tie";
    private static final String PPAIR = "PPair";
    private static final String BPAIR = "BPair";
    private static final String ALLPAIR = "ALLPAIR";
    private static final String NOPAIR = "NOPAIR";

    /**
     * Level numbers 1 to 5, parsed from USER_LEVEL. They pick the starting wallet, the visible
     * chips and the stake cap for each round.
     */
    private static final int LV_ONE = 1;
    private static final int LV_TWO = 2;
    private static final int LV_THREE = 3;
    private static final int LV_FOUR = 4;
    private static final int LV_FIVE = 5;

    // Card system
    private static final int deck = 8;
    /**
     * With deck = 8 the shoe holds 8 × 4 suits × 13 ranks = 416 cards, and flipLimit is derived
     * from the same product.
     */
    private static final int fullDeck = 52;

    /**
     * Sides holding chips this round, with at most one entry per side. queueBetSide adds,
     * deQueueBetSide removes and calRdBetChip walks it at settlement; it is cleared before the
     * next round.
     */
    private ArrayList<String> betSideAL;
    /**
     * The shoe, held as strings made of a suit letter and a rank, e.g. "H10" or "SQ". Indices 0 to
     * 3 are the hand being dealt (player, banker, player, banker) and 4 and 5 are the possible
     * third cards. Dealt cards are removed, so the next hand again starts at index 0.
     */
    private ArrayList<String> pokerSet;

    /**
     * One Timer thread runs every delayed flip and settlement task in order of due time. It is
     * created once in val_init and cancelled in onDestroy.
     */
    private Timer flip_timer;

    /**
     * Log tag shared by most debug lines.
     */
    private static final String TAG = "CHECK";

    /**
     * The payout multipliers include the stake, which was already taken from the wallet when the
     * chip was placed. 100 on Player returns 200, on Banker 195 and on Tie 900, and 100 on a pair
     * bet returns 1200.
     */
    private static final double playerRatio = 2;
    private static final double bankerRatio = 1.95;
    private static final double tieRatio = 9;
    private static final double pairRatio = 12;

    /**
     * The side tapped last; updateBettingTable uses it to pick which counter gets the current
     * chip.
     */
    private String roundBetSide;
    /**
     * Root of external storage with a trailing separator; the profile path is built on it.
     */
    private static final String mainPath = Environment.getExternalStorageDirectory()+File.separator;
    /**
     * Profile subfolder, joined after mainFolder in init.
     */
    private static final String userProFolder = "SYS/PROFILE" + File.separator;
    /**
     * Top folder under external storage, set in init.
     */
    private String mainFolder;

    /**
     * Supplies the card face drawables used by flip.
     */
    private pokerCards pokers;

    /**
     * Training extras read by receiver and passed unchanged into the report intent.
     */
    private String CODE_TRACK;
    private String BET_STYLE;
    private String BET_SELECTED;

    /**
     * Extra key for the mode. Its value is matched with contains(TRAINING_MODE), so any other
     * value runs free mode.
     */
    private static final String PLAY_MODE = "PLAY_MODE";
    /**
     * The mode string. init calls contains on it, so the extra must be present.
     */
    private String MODE;
    /**
     * Profile directory. loadUserLevel creates it when missing and reads or writes the profile
     * file inside it.
     */
    private File usrFile;

    /**
     * Percent numbers as received, shown with a "%" suffix by setViewLanguage.
     */
    private String USER_PROFIT;
    private String USER_FIREWALL;

    /**
     * Mode values matched against MODE with contains.
     */
    private static final String TRAINING_MODE = "TRAINING_MODE";
    private static final String FREE_MODE = "FREE_MODE";

    /**
     * Extra keys under which saveGameRecord hands the session results to saveGameActivity.
     */
    private static final String MY_WALLET = "MY_WALLET";
    private static final String TOTAL_RD = "TOTAL_RD";
    private static final String TOTAL_WIN_GAME = "TOTAL_WIN_GAME";
    private static final String TOTAL_LOSS_GAME = "TOTAL_LOSS_GAME";
    private static final String BY_PASS_TOTAL_RD = "BY_PASS_TOTAL_RD";
    private static final String GL_RATIO = "GL_RATIO";
    private static final String USER_LV = "USER_LV";
    private static final String CONSEC_WIN = "CONSEC_WIN";
    private static final String CONSEC_LOSS = "CONSEC_LOSS";
    /**
     * Same text as CONSEC_WIN; used as the field name written into a new profile file.
     */
    private static final String LT_CONSEC_WIN = "CONSEC_WIN";
    private static final String HIGHEST_WIN = "HIGHEST_WIN";
    private static final String HIGHEST_LOSS = "HIGHEST_LOSS";
    private static final String TIMEOFGAME = "TIMEOFGAME";
    private static final String USER_TOUCH_TGT = "TGT";
    private static final String ROI = "ROI";

    /**
     * Key for the EXP value computed in saveGameRecord.
     */
    private static final String USR_EXP = "EXP";

    /**
     * Keys for the average stake per bet round and the average gain per round; both are "-" when
     * no round was bet.
     */
    private static final String AVERAGE_BET = "AVERAGE_BET";
    private static final String AVERAGE_WL = "AVERAGE_WL";

    /**
     * Operation names for updateWallet: BET subtracts from the wallet and TAKE adds to it.
     */
    private static final String TAKE = "TAKE";
    private static final String BET = "BET";

    /**
     * Set when the player chooses to continue after passing the level, so the pass dialog is not
     * shown again this session.
     */
    private boolean usrKeepPlay;
    /**
     * Set by updateTotalRoundBet when a chip would push this round's stake over the level cap; the
     * side handlers then refuse the chip. It is cleared on Cancel, on a long press, for the next
     * round, and at the start of every training updateTotalRoundBet call.
     */
    private boolean limitLevelBet;

    /**
     * Keys for the two halves of the bet-selection extra.
     */
    private static final String BET_SELECTION = "BET_SELECTION";
    private static final String BET_SYSTEM = "BET_SYSTEM";


    /**
     * Level as text, "1" to "5", set by loadUserLevel; initialWallet and updateTotalRoundBet parse
     * it.
     */
    private String USER_LEVEL;

    private static final String avgLv1 = "5%";
    private static final String avgLv2 = "8%";
    private static final String avgLv3 = "12%";
    private static final String avgLv4 = "15%";
    private static final String avgLv5 = "20%";

    /**
     * Sum of the stakes over rounds dealt with a confirmed bet. It is divided by betRound_id, the
     * count of such rounds, to give the average stake.
     */
    private int gameTotalBetChip;
    private int betRound_id;

    /**
     * Balance view. initialWallet and syncWallet always write it as a rounded, grouped number.
     */
    private TextView userWallet;

    // Record total bet chip on this view.
    private TextView chipOnPP;
    /**
     * Chip counters, chipOnPP above included. The text is either a number or the not_available
     * text, and every reader checks for that text before parsing.
     */
    private TextView chipOnBP;
    private TextView chipOnP;
    private TextView chipOnB;
    private TextView chipOnT;

    /**
     * Result labels above each hand. The winning side is highlighted, and clearOutTable resets
     * them.
     */
    private TextView playerCardStatus;
    private TextView bankerCardStatus;

    /**
     * Player card slots. They show blank frames until flip sets a face as the background.
     */
    private ImageView playerCardPos1;
    private ImageView playerCardPos2;
    private ImageView playerCardPos3;

    /**
     * Banker card slots, handled the same way.
     */
    private ImageView bankerCardPos1;
    private ImageView bankerCardPos2;
    private ImageView bankerCardPos3;


    /**
     * Session tallies per outcome. They show the not_available text until the first hit.
     */
    private TextView sumRdPlayer;
    private TextView sumRdBanker;
    private TextView sumRdTie;
    private TextView sumRdBP;
    private TextView sumRdPP;

    /**
     * Titles next to the tallies, coloured when that outcome comes up this round.
     */
    private TextView playerRd_count_title;
    private TextView bankerRd_count_title;
    private TextView tieRd_count_title;
    private TextView ppRd_count_title;
    private TextView bpRd_count_title;

    /**
     * Counts of winning and losing Player and Banker bets; their difference gives the net wins
     * used for EXP.
     */
    private TextView winSum;
    private TextView lossSum;

    /**
     * Game log list; gamelog sets a new adapter on it every round.
     */
    private ListView lv_gamelog;
    /**
     * Bead plate; road_sheet appends one image per dealt round.
     */
    private GridLayout gridLayout;

    private TextView timer;

    /**
     * Training views. ui_init looks them up only in training mode, so they stay null in free mode.
     */
    private TextView usrProfit;
    private TextView usrFirewall;
    private TextView usrlv;
    private TextView tgt;
    private TextView mb;
    private TextView gr;

    /**
     * Training target and cap labels, filled by initialWallet.
     */
    private TextView tgtVal;
    private TextView mb_val;

    /**
     * Streak counts, computed in saveGameRecord from the streak lists.
     */
    private int consecutiveWin;
    private int consecutiveLoss;

    /**
     * Highest and lowest wallet after any settlement, both seeded with the starting wallet.
     */
    private double highestWinning;
    private double highestLossing;

    /**
     * Holds the CONSEC_WIN extra at start; saveGameRecord overwrites it with "1" or "0" from the
     * level pass state.
     */
    private String userConsecWin;

    private static final String USER_EXP = "USER_EXP";

    /**
     * Training banner; startTimer hides it in free mode.
     */
    private LinearLayout topBannerLayout;

    private Button btnBet; // confirmBet button
    private Button btnCancel; // cancel button

    private Button btnBetP;
    private Button btnBetB;
    private Button btnBetT;
    private Button btnBetPP;
    private Button btnBetBP;
    private Button btnChip50;
    private Button btnChip100;
    private Button btnChip500;
    private Button btnChip1000;
    private Button btnChip5000;
    private Button btnDeal;

    /**
     * Acts as End in training and as Reset in free mode; setViewLanguage sets the matching label.
     */
    private Button btnEnd;
    private TextView capitalTitle;
    private TextView winTitle;
    private TextView lossTitle;

    private TextView userLevel;

    // Text-color blinking of the chip and side buttons
    private ObjectAnimator blinkBtnBs50;
    /**
     * blinkBsBtn restarts the chip animators and blinkSpecialBtn the side ones.
     */
    private ObjectAnimator blinkBtnBs100;
    private ObjectAnimator blinkBtnBs500;
    private ObjectAnimator blinkBtnBs1000;
    private ObjectAnimator blinkBtnBs5000;
    private ObjectAnimator blinkBtnPlayer;
    private ObjectAnimator blinkBtnBanker;
    private ObjectAnimator blinkBtnTie;
    private ObjectAnimator blinkBtnPP;
    private ObjectAnimator blinkBtnBP;

    /**
     * Number of dealt rounds. It is incremented on each deal and numbers that round's log row and
     * bead.
     */
    private int round_id;

    private gameHistory gh;
    /**
     * Adapter over gamelogAL; gamelog replaces it every round.
     */
    private gamelogAdapter glogAdapter;
    /**
     * Log rows, oldest first; only clearWholeGame empties the list.
     */
    private ArrayList<gameHistory> gamelogAL;

    /**
     * isReset is cleared by chip and Deal taps and set by resetGameData. isNewGame means the shoe
     * is built on the next deal. isbet means the round's stakes were confirmed with Bet;
     * settlement pays out only when it is set.
     */
    private boolean isReset;
    private boolean isNewGame;
    private boolean isbet;

    /**
     * True from a training deal until its dealt cards are removed. saveGameRecord does not refund
     * stakes while it is set.
     */
    private boolean isFlipping;

    /**
     * Session timer, created only in training mode; saveGameRecord reads the time played from it.
     */
    private timerRunnable runnableTimer;

    // Flip card limitation.
    private static final double flipLimit = Math.round(fullDeck * deck * 0.2); //83.2

    /**
     * EXP earned per second of session time.
     */
    private static final double TIME_WEIGHT = 0.1;

    /**
     * One entry per winning or losing Player or Banker bet in confirmed rounds. saveGameRecord
     * halves their sizes to get the streak counts.
     */
    private ArrayList<String> consecutiveWinAL;
    private ArrayList<String> consecutiveLossAL;

    private static final String EXP = "EXP";
    /**
     * Reused for every reset and end confirmation; each use replaces the previous instance.
     */
    private ysNoDialog ysNoDialog;

    private static final String CODE_TRACKING = "CODE_TRACK";

    /**
     * Level pass tracker. loadUserLevel gives it the level, each Next press gives it the gain
     * percentage, and isLvPass is asked for the pass dialog and the report.
     */
    private gameLevel gmlv;

    // Roundbet = in the beginning size = 0

    private int roundBet;
    /**
     * Balance after stakes are taken at placement. Payouts and refunds add back to it, and
     * highestWinning and highestLossing follow it.
     */
    private double myWallet;

    /**
     * Rounds dealt without a confirmed bet; counted only in training.
     */
    private int skip_rdCount;

    // Target EXP reward
    private static final double RD_PLAYED = 0.3; //round played 1 rd +0.3 EXP
    private static final double NET_WIN = 0.2; // net-win 1 time +0.2 EXP
    private static final double NET_PROFIT = 0.4; // net-profit 1$ +0.4 EXP
    /**
     * Net result of the current round: for each winning bet, winnings minus stake are added, and
     * for each losing bet the stake is subtracted. For example, 100 on a winning Banker gives +95.
     * It fills the bet column of the log.
     */
    private double chipReturn;

    /**
     * Chips staked this round. It rises with each accepted chip, falls on a long press, and is
     * refunded in full on Cancel, on an unconfirmed deal, or when a session ends before dealing.
     */
    private int totalRdBet;
    /**
     * Running stake total of winning minus losing Player and Banker bets; only logged.
     */
    private int winlossTotal;

    /**
     * Language code stored through Paper, used to pick localized resources.
     */
    private String language;

    private okDialog notice;

    /**
     * Starting wallet, the base of every gain or loss percentage.
     */
    private double capital;

    /**
     * Builds the screen in a fixed order. The crash handler is installed first. init reads the
     * mode and training extras that ui_init and setLanguage need, ui_init finds the views that
     * val_init fills, and startTimer uses the timer object created in init.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Process-wide handler: any uncaught exception on any thread is logged, CrashActivity
        // starts in a fresh task, this activity finishes and the process exits with status 1.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                Log.d(TAG,"Uncaught exception reason: "+e.getMessage());

                Intent intent = new Intent(MainActivity.this, CrashActivity.class);

                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                startActivity(intent);
                finish();

                System.exit(1);
            }
        });

        // init must come before ui_init, because ui_init branches on MODE.
        init(); // initial mainIntet
        ui_init();

        // Needs USER_PROFIT and USER_FIREWALL from receiver and the training views from ui_init.
        setLanguage();
        // val_init sets the starting wallet, which needs the training labels found by ui_init and
        // gmlv from init.
        val_init(); // initial ArrayList ...etc
        onClickEvent(); // initial options buttons
        onLongClickEvent();
        // In training this runs the session timer; in free mode it hides the banner.
        startTimer();
        blinkBsBtn();
    }

    /**
     * Reads the mode and, in training, the settings extras. It also fixes the profile folder path
     * and creates gmlv, which loadUserLevel uses later.
     */
    private void init() {
        context = this;
        mainIntent = getIntent();
        
        // Get the activity strings
        MODE = mainIntent.getStringExtra(PLAY_MODE);

        // Folder under external storage that holds the profile subfolder.
        mainFolder = "OBC Training Emulator"+File.separator;

        usrFile = new File(mainPath+mainFolder+userProFolder);

        // Free mode skips receiver and leaves runnableTimer null; only training paths use them.
        if(MODE.contains(TRAINING_MODE)) {        // Receive data from the training system.
            receiver();         // receiver-data & initial data for this activity
            runnableTimer = new timerRunnable(this);
        }
        // Created before val_init, because loadUserLevel passes the level to it.
        gmlv = new gameLevel(); // Initial game-level system
    }

    /**
     * Resets every round and session counter and flag and makes fresh lists, a card source and the
     * Timer. It then loads the level and sets the wallet from it.
     */
    private void val_init(){
        isNewGame = true;
        isReset = true;
        isbet = false;
        limitLevelBet = false;
        isFlipping = false;

        totalRdBet = 0;
        chipReturn = 0;

        round_id = 0;
        betRound_id = 0;
        skip_rdCount = 0;

        consecutiveWin = 0;
        consecutiveLoss = 0;

        highestWinning = 0;
        highestLossing = 0;

        gameTotalBetChip = 0;
        winlossTotal = 0;
        usrKeepPlay = false;

        betSideAL = new ArrayList<>();
        pokerSet = new ArrayList<>();

        gamelogAL = new ArrayList<>();
        consecutiveWinAL = new ArrayList<>();
        consecutiveLossAL = new ArrayList<>();

        pokers = new pokerCards(context);
        gh = new gameHistory();
        // The activity's only Timer; val_init runs once, from onCreate.
        flip_timer = new Timer();



        // Must run before initialWallet, which parses USER_LEVEL.
        loadUserLevel();
        initialWallet();
        // Bet and Cancel start greyed out while all five counters show the not_available text.
        betCancelBtnMonitor();
        getConsecutiveWin(); // for obtaining value of consecutive no. winning
    }

    private void getConsecutiveWin() {
        // Null when the caller sent no CONSEC_WIN extra.
        userConsecWin = mainIntent.getStringExtra(CONSEC_WIN);
    }

    private void receiver(){
        // Training settings from the caller, all as strings.
        USER_PROFIT = mainIntent.getStringExtra(USR_PROFIT);
        USER_FIREWALL = mainIntent.getStringExtra(USR_FIREWALL);
        CODE_TRACK = mainIntent.getStringExtra(CODE_TRACKING); // CODE TRACKING system
        // BET_SELECTION is split on "_": "X_Y" gives BET_SELECTED "X" and BET_STYLE "Y". A missing
        // extra, or one without "_", throws here.
        BET_SELECTED = mainIntent.getStringExtra(BET_SELECTION).split("_")[0];
        BET_STYLE = mainIntent.getStringExtra(BET_SELECTION).split("_")[1]; // CODE TRACKING system
    }

    /**
     * Finds every view and leaves the table in its opening state: side buttons off, chip buttons
     * on, Cancel off. A chip must therefore be chosen before any side can take a bet.
     */
    private void ui_init(){
        btnBetPP = findViewById(R.id.btnBetPP);
        btnBetP = findViewById(R.id.btnBetP);
        btnBetT = findViewById(R.id.btnBetT);
        btnBetB = findViewById(R.id.btnBetB);
        btnBetBP = findViewById(R.id.btnBetBP);
        btnChip50 = findViewById(R.id.btnChip50);
        btnChip100 = findViewById(R.id.btnChip100);
        btnChip500 = findViewById(R.id.btnChip500);
        btnChip1000 = findViewById(R.id.btnChip1000);
        btnChip5000 = findViewById(R.id.btnChip5000);
        btnDeal = findViewById(R.id.btnDeal);
        btnBet = findViewById(R.id.btnBet); // OptionButtons
        btnCancel = findViewById(R.id.btnCancel);
        btnEnd = findViewById(R.id.btnEnd);

        capitalTitle = findViewById(R.id.capital_title);
        winTitle = findViewById(R.id.win_title);
        lossTitle = findViewById(R.id.loss_title);

        playerCardStatus = findViewById(R.id.playerCardStatus);
        bankerCardStatus = findViewById(R.id.bankerCardStatus);

        topBannerLayout = findViewById(R.id.trainingBanner);

        chipOnPP = findViewById(R.id.chipOnPP);
        chipOnBP= findViewById(R.id.chipOnBP);
        chipOnP = findViewById(R.id.chipOnP);
        chipOnB = findViewById(R.id.chipOnB);
        chipOnT = findViewById(R.id.chipOnT);

        userWallet = findViewById(R.id.userWallet);

        // Shown on cardID
        playerCardPos1 = findViewById(R.id.playerCardPos1);
        playerCardPos2 = findViewById(R.id.playerCardPos2);
        playerCardPos3 = findViewById(R.id.playerCardPos3);

        bankerCardPos1 = findViewById(R.id.bankerCardPos1);
        bankerCardPos2 = findViewById(R.id.bankerCardPos2);
        bankerCardPos3 = findViewById(R.id.bankerCardPos3);

        sumRdPlayer = findViewById(R.id.sumRdPlayer);
        sumRdBanker = findViewById(R.id.sumRdBanker);
        sumRdTie = findViewById(R.id.sumRdTie);
        sumRdBP = findViewById(R.id.sumRdBP);
        sumRdPP = findViewById(R.id.sumRdPP);

        playerRd_count_title = findViewById(R.id.playerRd_count_title);
        bankerRd_count_title = findViewById(R.id.bankerRd_count_title);
        tieRd_count_title = findViewById(R.id.tieRd_count_title);
        ppRd_count_title = findViewById(R.id.ppRd_count_title);
        bpRd_count_title = findViewById(R.id.bpRd_count_title);

        winSum = findViewById(R.id.winSum);
        lossSum = findViewById(R.id.lossSum);

        lv_gamelog = findViewById(R.id.roundList); // Round list board
        gridLayout = findViewById(R.id.gridLayout); // Round bead plate

        userLevel = findViewById(R.id.userLevel);

        // Training views are fetched only here, and the code that touches them is guarded by the
        // same mode check.
        if(MODE.contains(TRAINING_MODE)) { // Set Training Target
            usrlv = findViewById(R.id.levelTitle);
            tgt = findViewById(R.id.tgt_title);
            mb = findViewById(R.id.max_bet_title);
            gr = findViewById(R.id.gR_Title);

            tgtVal = findViewById(R.id.lvTarget);
            mb_val = findViewById(R.id.maxBet);

            timer = findViewById(R.id.timer);

            usrProfit = findViewById(R.id.usrProfit);
            usrFirewall = findViewById(R.id.usrFirewall);


        }

        // The disable/enable helpers change whether a button responds, while lock/unlock only
        // change its colours, so they are called in pairs.
        disableSideBtn();
        lockSideBtn();

        enableChipBtn();
        unlockChipBtn();

        disableOptionBtn();
        lockOptionBtn();

    }

    private void setLanguage() {
        // Paper must be initialised before the book is read. The stored language is then reused
        // for every later LocaleHelper call.
        Paper.init(this);

        // Null when no language has been stored yet.
        language = Paper.book().read("language");

        if(language == null) {
            Paper.book().write("language","zh"); // Default: Chinese interface
            language = "zh";
        }

        // Reads the value back from the book, which holds a non-null code by now.
        setViewLanguage(Paper.book().read("language"));
    }

    private void setViewLanguage(String lang) {
        // LocaleHelper.setLocale returns a context whose resources resolve strings in lang. Every
        // label is set from those resources, so the screen matches the stored language.
        Context ctx = LocaleHelper.setLocale(this, lang);
        Resources resources = ctx.getResources();

        btnDeal.setText(resources.getString(R.string.btn_DealStr));
        btnCancel.setText(resources.getString(R.string.btn_CancelStr));
        btnBet.setText(resources.getString(R.string.btn_BetStr));

        if(MODE.contains(TRAINING_MODE)) {// Set Training Target
            // USER_PROFIT "10" shows as "10%"; the Next handler splits on "%" to read 10 back.
            String usrPro = USER_PROFIT + "%";
            String usrFire = USER_FIREWALL + "%";

            // In training this button ends the session; in free mode the same button resets.
            btnEnd.setText(resources.getString(R.string.btn_EndStr));

            usrProfit.setText(usrPro);
            usrFirewall.setText(usrFire);

            usrlv.setText(resources.getString(R.string.usr_lv_str));
            tgt.setText(resources.getString(R.string.tgt_str));
            mb.setText(resources.getString(R.string.MB_str));
            gr.setText(resources.getString(R.string.gr_str));



        } else {
            btnEnd.setText(resources.getString(R.string.btn_ResetStr));

        }

        // Labels shared by both modes.
        btnBetPP.setText(resources.getString(R.string.pp_sf));
        btnBetP.setText(resources.getString(R.string.p_sf));
        btnBetT.setText(resources.getString(R.string.t_sf));
        btnBetB.setText(resources.getString(R.string.b_sf));
        btnBetBP.setText(resources.getString(R.string.bp_sf));
        capitalTitle.setText(resources.getString(R.string.capital_str));
        winTitle.setText(resources.getString(R.string.win_total_str));
        lossTitle.setText(resources.getString(R.string.loss_total_str));
        playerCardStatus.setText(resources.getString(R.string.p_ff));
        bankerCardStatus.setText(resources.getString(R.string.b_ff));
    }

    /**
     * Starts an endless 1.2-second text-colour animation toward white on each chip button. It is
     * called at start, after Cancel, after each round and before a free reset, and each call
     * creates new animators.
     */
    private void blinkBsBtn() {
        blinkBtnBs50 = ObjectAnimator.ofInt(btnChip50, "textColor", context.getColor(R.color.fontWhColor));
        blinkBtnBs50.setDuration(1200);
        blinkBtnBs50.setEvaluator(new ArgbEvaluator());
        blinkBtnBs50.setRepeatMode(0);
        blinkBtnBs50.setRepeatCount(ValueAnimator.INFINITE);
        blinkBtnBs50.start();

        blinkBtnBs100 = ObjectAnimator.ofInt(btnChip100, "textColor", context.getColor(R.color.fontWhColor));
        blinkBtnBs100.setDuration(1200);
        blinkBtnBs100.setEvaluator(new ArgbEvaluator());
        blinkBtnBs100.setRepeatMode(0);
        blinkBtnBs100.setRepeatCount(ValueAnimator.INFINITE);
        blinkBtnBs100.start();

        blinkBtnBs500 = ObjectAnimator.ofInt(btnChip500, "textColor", context.getColor(R.color.fontWhColor));
        blinkBtnBs500.setDuration(1200);
        blinkBtnBs500.setEvaluator(new ArgbEvaluator());
        blinkBtnBs500.setRepeatMode(0);
        blinkBtnBs500.setRepeatCount(ValueAnimator.INFINITE);
        blinkBtnBs500.start();

        blinkBtnBs1000 = ObjectAnimator.ofInt(btnChip1000, "textColor", context.getColor(R.color.fontWhColor));
        blinkBtnBs1000.setDuration(1200);
        blinkBtnBs1000.setEvaluator(new ArgbEvaluator());
        blinkBtnBs1000.setRepeatMode(0);
        blinkBtnBs1000.setRepeatCount(ValueAnimator.INFINITE);
        blinkBtnBs1000.start();

        blinkBtnBs5000 = ObjectAnimator.ofInt(btnChip5000, "textColor", context.getColor(R.color.fontWhColor));
        blinkBtnBs5000.setDuration(1200);
        blinkBtnBs5000.setEvaluator(new ArgbEvaluator());
        blinkBtnBs5000.setRepeatMode(0);
        blinkBtnBs5000.setRepeatCount(ValueAnimator.INFINITE);
        blinkBtnBs5000.start();

    }

    /**
     * Runs on every chip tap. Player, Banker and Tie cycle from white to their side colour, and
     * the two pair buttons from white to colorPrimaryDark, each over 1.2 seconds and repeating.
     */
    private void blinkSpecialBtn() {
        blinkBtnPlayer = ObjectAnimator.ofInt(btnBetP, "textColor", context.getColor(R.color.fontWhColor), context.getColor(R.color.playerColor), context.getColor(R.color.playerColor));
        blinkBtnPlayer.setDuration(1200);
        blinkBtnPlayer.setEvaluator(new ArgbEvaluator());
        blinkBtnPlayer.setRepeatMode(0);
        blinkBtnPlayer.setRepeatCount(ValueAnimator.INFINITE);
        blinkBtnPlayer.start();

        blinkBtnBanker = ObjectAnimator.ofInt(btnBetB, "textColor", context.getColor(R.color.fontWhColor), context.getColor(R.color.bankerColor), context.getColor(R.color.bankerColor));
        blinkBtnBanker.setDuration(1200);
        blinkBtnBanker.setEvaluator(new ArgbEvaluator());
        blinkBtnBanker.setRepeatMode(0);
        blinkBtnBanker.setRepeatCount(ValueAnimator.INFINITE);
        blinkBtnBanker.start();

        blinkBtnTie = ObjectAnimator.ofInt(btnBetT, "textColor", context.getColor(R.color.fontWhColor), context.getColor(R.color.tieColor), context.getColor(R.color.tieColor));
        blinkBtnTie.setDuration(1200);
        blinkBtnTie.setEvaluator(new ArgbEvaluator());
        blinkBtnTie.setRepeatMode(0);
        blinkBtnTie.setRepeatCount(ValueAnimator.INFINITE);
        blinkBtnTie.start();

        blinkBtnPP = ObjectAnimator.ofInt(btnBetPP, "textColor", context.getColor(R.color.fontWhColor), context.getColor(R.color.fontWhColor), context.getColor(R.color.colorPrimaryDark));
        blinkBtnPP.setDuration(1200);
        blinkBtnPP.setEvaluator(new ArgbEvaluator());
        blinkBtnPP.setRepeatMode(0);
        blinkBtnPP.setRepeatCount(ValueAnimator.INFINITE);
        blinkBtnPP.start();

        blinkBtnBP = ObjectAnimator.ofInt(btnBetBP, "textColor", context.getColor(R.color.fontWhColor), context.getColor(R.color.fontWhColor), context.getColor(R.color.colorPrimaryDark));
        blinkBtnBP.setDuration(1200);
        blinkBtnBP.setEvaluator(new ArgbEvaluator());
        blinkBtnBP.setRepeatMode(0);
        blinkBtnBP.setRepeatCount(ValueAnimator.INFINITE);
        blinkBtnBP.start();
    }

    /**
     * Training calls run() on the session timer directly on the UI thread; free mode has no timer
     * and hides the banner instead.
     */
    private void startTimer() {

        if(MODE.contains(TRAINING_MODE)) {
            runnableTimer.run();
        }else{
            topBannerLayout.setVisibility(View.GONE);
        }


    }

    /**
     * Every click button shares onClick, which switches on the view id.
     */
    private void onClickEvent(){
        btnBetPP.setOnClickListener(this);
        btnBetP.setOnClickListener(this);
        btnBetT.setOnClickListener(this);
        btnBetB.setOnClickListener(this);
        btnBetBP.setOnClickListener(this);

        btnChip50.setOnClickListener(this);
        btnChip100.setOnClickListener(this);
        btnChip500.setOnClickListener(this);
        btnChip1000.setOnClickListener(this);
        btnChip5000.setOnClickListener(this);
        btnDeal.setOnClickListener(this);
        btnBet.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnEnd.setOnClickListener(this);

    }

    /**
     * A long press on a counter takes that stake back; see onLongClick.
     */
    private void onLongClickEvent(){
        chipOnP.setOnLongClickListener(this);
        chipOnB.setOnLongClickListener(this);
        chipOnT.setOnLongClickListener(this);
        chipOnPP.setOnLongClickListener(this);
        chipOnBP.setOnLongClickListener(this);
    }

    /**
     * Sets the starting wallet by level and, in training, the cap label, the target label and
     * which chips are visible. Level 1 starts at 10000 with a 200 cap, up to level 5 at 100000
     * with a 6000 cap. A level outside 1 to 5 leaves myWallet as it was.
     */
    private void initialWallet() {
        switch (Integer.parseInt(USER_LEVEL)) {
            case LV_FIVE:
                if(MODE.contains(TRAINING_MODE)) {
                    // Level 5 keeps all five chips visible.
                    mb_val.setText(String.valueOf(6000));
                    tgtVal.setText("20%");
                }

                myWallet = 100000;
                highestWinning = myWallet;
                highestLossing = myWallet;
                break;
            case LV_FOUR:
                myWallet = 80000;
                highestWinning = myWallet;
                highestLossing = myWallet;
                if(MODE.contains(TRAINING_MODE)) {
                    btnChip5000.setVisibility(View.INVISIBLE);
                    mb_val.setText(String.valueOf(4000));
                    tgtVal.setText("15%");
                }
                break;

            case LV_THREE:
                myWallet = 40000;
                highestWinning = myWallet;
                highestLossing = myWallet;
                if(MODE.contains(TRAINING_MODE)) {
                    btnChip5000.setVisibility(View.INVISIBLE);
                    mb_val.setText(String.valueOf(1600));
                    tgtVal.setText("12%");
                }
                break;
            case LV_TWO:
                myWallet = 20000;
                highestWinning = myWallet;
                highestLossing = myWallet;

                if(MODE.contains(TRAINING_MODE)) {
                    btnChip1000.setVisibility(View.INVISIBLE);
                    btnChip5000.setVisibility(View.INVISIBLE);
                    mb_val.setText(String.valueOf(600));
                    tgtVal.setText("8%");
                }

                break;
            case LV_ONE:
                myWallet = 10000;
                highestWinning = myWallet;
                highestLossing = myWallet;

                if(MODE.contains(TRAINING_MODE)) {
                    // Level 1 keeps only the 50 and 100 chips.
                    btnChip500.setVisibility(View.INVISIBLE);
                    btnChip1000.setVisibility(View.INVISIBLE);
                    btnChip5000.setVisibility(View.INVISIBLE);
                    mb_val.setText(String.valueOf(200));
                    tgtVal.setText("5%");
                }

                break;
        }

        // capital sets the base for every gain or loss figure. resetGameData calls this method
        // again, so a reset restarts from the level's wallet.
        capital = myWallet;
        // Math.round, then grouping: 10000.0 shows as "10,000".
        userWallet.setText(formatter.format(Math.round(capital)));

        userLevel = findViewById(R.id.userLevel);
    }

    // Set the bet-size for the current round.
    private void setRoundBetSize(int betSize) {
        // Each side tap stakes this amount once.
        roundBet = betSize;
    }

    /**
     * Enabled-state helpers; the lock/unlock helpers further down handle the look.
     */
    private void disableSideBtn(){
        btnBetP.setEnabled(false);
        btnBetB.setEnabled(false);
        btnBetT.setEnabled(false);
        btnBetPP.setEnabled(false);
        btnBetBP.setEnabled(false);
    }

    private void disableChipBtn(){
        btnChip50.setEnabled(false);
        btnChip100.setEnabled(false);
        btnChip500.setEnabled(false);
        btnChip1000.setEnabled(false);
        btnChip5000.setEnabled(false);
    }

    /**
     * Only Cancel; betCancelBtnMonitor decides whether Bet is enabled.
     */
    private void disableOptionBtn(){
        btnCancel.setEnabled(false);
    }


    private void enableChipBtn(){
        btnChip50.setEnabled(true);
        btnChip100.setEnabled(true);
        btnChip500.setEnabled(true);
        btnChip1000.setEnabled(true);
        btnChip5000.setEnabled(true);
    }

    private void enableSideBtn(){
        btnBetP.setEnabled(true);
        btnBetB.setEnabled(true);
        btnBetT.setEnabled(true);
        btnBetPP.setEnabled(true);
        btnBetBP.setEnabled(true);
    }

    private void enableOptionBtn(){
        btnCancel.setEnabled(true);
    }



    // Add
    private void queueBetSide(String side){

        // This chooses which counter is updated next, even when the side is already queued.
        roundBetSide = side;

        boolean have = false;

        // Duplicates are skipped, so the list keeps at most one entry per side however many chips
        // land on it.
        for(int i = 0; i < betSideAL.size(); i++){
            if(betSideAL.get(i).contains(side)){
                have = true;
                break;
            }
        }

        if(!have) {
            betSideAL.add(side);
        }

    }

    // Delete
    private void deQueueBetSide(String side){

        // Returns silently when the side is not queued.
        boolean needDelMark = true; // determine the member value that needs to be deleted.

        for(int i = 0; i < betSideAL.size(); i++){

            // The first matching entry is marked "-", then every entry containing "-" is removed.
            // No side tag contains "-", so only that entry goes.
            if(betSideAL.get(i).contains(side)){
                betSideAL.set(i, "-");
                needDelMark = true;
                break;
            }else{
                needDelMark = false;
            }
        }

        // When no entry matched, the last loop pass leaves this false. On an empty list it stays
        // true, and removeIf has nothing to remove.
        if(needDelMark) {
            betSideAL.removeIf(e -> e.contains("-"));
        }

    }

    /**
     * Collects the round's net result; settlement adds wins as positive values and losses as
     * negative ones.
     */
    private void updateAfterBet(double afterBet) {
        chipReturn += afterBet;
    }


    /**
     * Adds size (negative on a long press) to this round's stake. In training the new total is
     * checked against the level cap: at level 1 with 150 staked, a 100 chip gives 250 > 200, so
     * the total goes back to 150 and limitLevelBet is set. The caller then neither queues nor
     * charges that chip.
     */
    private void updateTotalRoundBet(int size) {

        if(MODE.contains(TRAINING_MODE)) {
            int intLevel = Integer.parseInt(USER_LEVEL);

            totalRdBet += size;
            // Cleared on every call, so one refused chip does not block later, smaller ones.
            limitLevelBet = false;
            Log.d(TAG,totalRdBet+" ??");

            Log.d(TAG,"[Limitation Alert] User-level: "+intLevel);

            // Caps are 200, 600, 1600, 4000 and 6000 for levels 1 to 5, the same numbers
            // initialWallet shows.
            switch (intLevel) {
                case LV_FIVE:
                    Log.d(TAG,"Limit-Alert MB[6000]"+" | ["+totalRdBet+"]");
                    // max-bet-size
                    if (totalRdBet > 6000) {
                        totalRdBet = totalRdBet - size;
                        limitLevelBet = true;
                    }
                    break;
                case LV_FOUR:
                    Log.d(TAG,"Limit-Alert MB[400]"+" | ["+totalRdBet+"]");

                    if (totalRdBet > 4000) {
                        totalRdBet = totalRdBet - size;
                        limitLevelBet = true;
                    }
                    break;
                case LV_THREE:
                    Log.d(TAG,"Limit-Alert MB[1600]"+" | ["+totalRdBet+"]");

                    if (totalRdBet > 1600) {
                        totalRdBet = totalRdBet - size;
                        limitLevelBet = true;
                    }
                    break;
                case LV_TWO:
                    Log.d(TAG,"Limit-Alert MB[600]"+" | ["+totalRdBet+"]");

                    if (totalRdBet > 600) {
                        totalRdBet = totalRdBet - size;
                        limitLevelBet = true;
                    }
                    break;
                case LV_ONE:
                    Log.d(TAG,"Limit-Alert MB[200]"+" | ["+totalRdBet+"]");
                    if (totalRdBet > 200) {
                        totalRdBet = totalRdBet - size;
                        limitLevelBet = true;
                    }
                    break;
            }

        } else { // Free-Mode
            // Free mode has no cap; the total only tracks what to refund.
            totalRdBet = totalRdBet + size;

        }

    }


    /* Record take and bet price at the same place. */
    private void updateWallet(String type, double amount) {

        // "BET" and "TAKE" do not contain each other, so the checks cannot overlap; any other type
        // empties the wallet.
        if(type.contains(BET)) { // Bet -> name:"BET"
            myWallet -= amount;
        }else if(type.contains(TAKE)) { // Take -> name:"TAKE"
            myWallet += amount;
        }else{
            myWallet = 0;
        }

    }
    
    /**
     * Starts a fresh session at the level's wallet. It clears round state, the shoe and the bet
     * list, restores the wallet through initialWallet, and wipes the table, tallies, log and bead
     * plate.
     */
    private void resetGameData() {
        
        // Zeroed before initialWallet, so a level outside 1 to 5 would leave 0 rather than the old
        // balance.
        myWallet = 0;
        totalRdBet = 0;
        roundBet = 0;
        round_id = 0;
        roundBetSide = "-";

        isNewGame = true;
        isReset = true;
        isbet = false;

        betSideAL.clear();
        // An empty shoe with isNewGame set makes the next deal build and shuffle a new one.
        pokerSet.clear();
        
        // update and re-set everything for a new game     
        initialWallet();
        syncWallet();
        lockSideBtn();
        disableSideBtn();
        enableChipBtn();
        unlockChipBtn();
        betCancelBtnMonitor();

        clearWholeGame();
        restoreBtnFace();
    }

    // 主要是生成正確的撲克牌邏輯。
    private synchronized void newCardSet(){
        // Appends 416 card strings to pokerSet, one per deck, suit and rank, without clearing it
        // first. Callers only run it when isNewGame is set and the shoe is empty.
        String suit;
        String card;

        // Outer loop repeats the full 52-card set deck times.
        for ( int howManyDecks = 0; howManyDecks < deck; howManyDecks++ ) {

            // 0:H, 1:D, 2:C: 3:S
            for ( int kind = 0; kind < 4; kind++ ) {

                // Judge the card-type.
                // - Red: Hearts, Diamonds
                // - Black: Clubs, Spade

                if ( kind == 0 ) {
                    suit = "H";
                } else if ( kind == 1 ) {
                    suit = "D";
                } else if ( kind == 2 ) {
                    suit = "C";
                } else {
                    suit = "S";
                }
                // Ranks 1 to 13 become "A", "2" to "10", "J", "Q" and "K", so an ace is written
                // "SA", never "S1".
                for (int number = 1; number < 14; number++) {

                    if( number == 1 ) {
                        card = suit+"A";
                    }else if ( number == 11 ) {
                        card = suit+"J";
                    }else if ( number == 12 ) {
                        card = suit+"Q";
                    }else if ( number == 13 ) {
                        card = suit+"K";
                    }else {
                        card = suit+number;
                    }
                    // Add into collection of the game.
                    pokerSet.add( card );
                }
            }

        }


    }

    private synchronized void shuffle(){
        // Swaps each position i with a random position j anywhere in the list; synchronized on the
        // activity, like newCardSet.
        Random random = new Random();
        for (int i = 0; i < pokerSet.size(); i++ ) {

            int j = random.nextInt(pokerSet.size()); // Random select

            String picked = pokerSet.get(j);
            String current = pokerSet.get(i);
            pokerSet.set(i, picked); // replace
            pokerSet.set(j, current); // back to original position(the card)

        }
    }

    /**
     * Draws the face for cardID as the slot's background. The face is set in the catch, which is
     * reached when the slot's getDrawable() returns null; when it returns a drawable, only the log
     * line runs.
     */
    private synchronized void flip(ImageView imageView, String cardID){
        Drawable playerCardForm = context.getDrawable(R.drawable.player_border_ui);
        Drawable bankerCardForm = context.getDrawable(R.drawable.banker_border_ui);


        // Only shown on array with value.
        try{
            if(!(imageView.getDrawable()).equals(playerCardForm) || !(imageView.getDrawable()).equals(bankerCardForm)){
                Log.d(TAG, "ImageView already used !");
            }

        }catch(NullPointerException e){

            // Heart
            if(cardID.contains("HA")){
                // Hearts, then Spades, Diamonds and Clubs. Every test includes the suit letter,
                // and "H10" contains none of "H2" to "H9", so each card string reaches exactly one
                // branch. An id matching none leaves the background unchanged.
                imageView.setBackground(pokers.hA());

            } else if(cardID.contains("H2")){
                imageView.setBackground(pokers.h2());

            } else if(cardID.contains("H3")){
                imageView.setBackground(pokers.h3());

            } else if(cardID.contains("H4")){
                imageView.setBackground(pokers.h4());

            } else if(cardID.contains("H5")){
                imageView.setBackground(pokers.h5());

            } else if(cardID.contains("H6")){
                imageView.setBackground(pokers.h6());

            } else if(cardID.contains("H7")){
                imageView.setBackground(pokers.h7());

            } else if(cardID.contains("H8")){
                imageView.setBackground(pokers.h8());

            } else if(cardID.contains("H9")){
                imageView.setBackground(pokers.h9());

            } else if(cardID.contains("H10")){
                imageView.setBackground(pokers.h10());

            } else if(cardID.contains("HJ")){
                imageView.setBackground(pokers.hJ());

            } else if(cardID.contains("HQ")){
                imageView.setBackground(pokers.hQ());

            } else if(cardID.contains("HK")){
                imageView.setBackground(pokers.hK());

            }

            // Spade
            else if(cardID.contains("SA")){
                imageView.setBackground(pokers.sA());

            } else if(cardID.contains("S2")){
                imageView.setBackground(pokers.s2());

            } else if(cardID.contains("S3")){
                imageView.setBackground(pokers.s3());

            } else if(cardID.contains("S4")){
                imageView.setBackground(pokers.s4());

            } else if(cardID.contains("S5")){
                imageView.setBackground(pokers.s5());

            } else if(cardID.contains("S6")){
                imageView.setBackground(pokers.s6());

            } else if(cardID.contains("S7")){
                imageView.setBackground(pokers.s7());

            } else if (cardID.contains("S8")) {
                imageView.setBackground(pokers.s8());

            } else if(cardID.contains("S9")){
                imageView.setBackground(pokers.s9());

            } else if(cardID.contains("S10")){
                imageView.setBackground(pokers.s10());

            } else if(cardID.contains("SJ")){
                imageView.setBackground(pokers.sJ());

            } else if(cardID.contains("SQ")){
                imageView.setBackground(pokers.sQ());

            } else if(cardID.contains("SK")){
                imageView.setBackground(pokers.sK());

            }

            // Diamond
            else if(cardID.contains("DA")){
                imageView.setBackground(pokers.dA());

            } else if(cardID.contains("D2")){
                imageView.setBackground(pokers.d2());

            } else if(cardID.contains("D3")){
                imageView.setBackground(pokers.d3());

            } else if(cardID.contains("D4")){
                imageView.setBackground(pokers.d4());

            } else if(cardID.contains("D5")){
                imageView.setBackground(pokers.d5());

            } else if(cardID.contains("D6")){
                imageView.setBackground(pokers.d6());

            } else if(cardID.contains("D7")){
                imageView.setBackground(pokers.d7());

            } else if(cardID.contains("D8")){
                imageView.setBackground(pokers.d8());

            } else if(cardID.contains("D9")){
                imageView.setBackground(pokers.d9());

            } else if(cardID.contains("D10")){
                imageView.setBackground(pokers.d10());

            } else if(cardID.contains("DJ")){
                imageView.setBackground(pokers.dJ());

            } else if(cardID.contains("DQ")){
                imageView.setBackground(pokers.dQ());

            } else if(cardID.contains("DK")){
                imageView.setBackground(pokers.dK());

            }

            // Club
            else if(cardID.contains("CA")){
                imageView.setBackground(pokers.cA());

            } else if(cardID.contains("C2")){
                imageView.setBackground(pokers.c2());

            } else if(cardID.contains("C3")){
                imageView.setBackground(pokers.c3());

            } else if(cardID.contains("C4")){
                imageView.setBackground(pokers.c4());

            } else if(cardID.contains("C5")){
                imageView.setBackground(pokers.c5());

            } else if ( cardID.contains("C6")) {
                imageView.setBackground(pokers.c6());

            } else if(cardID.contains("C7")){
                imageView.setBackground(pokers.c7());

            } else if(cardID.contains("C8")){
                imageView.setBackground(pokers.c8());

            } else if(cardID.contains("C9")){
                imageView.setBackground(pokers.c9());

            } else if(cardID.contains("C10")){
                imageView.setBackground(pokers.c10());

            } else if(cardID.contains("CJ")){
                imageView.setBackground(pokers.cJ());

            } else if(cardID.contains("CQ")){
                imageView.setBackground(pokers.cQ());

            } else if(cardID.contains("CK")){
                imageView.setBackground(pokers.cK());

            }
        }
    }



    private void removeCard(int cardPos) {
        // Marks the card, then removes every "-" entry. Card strings never contain "-", so only
        // this one goes and later cards shift down by one. Callers remove the highest index first,
        // e.g. 3, 2, 1, 0, so each index still names a dealt card.
        pokerSet.set(cardPos,"-");
        pokerSet.removeIf(e -> e.contains("-"));
    }



    /**
     * Gives the value of a ten, face or ace as text: "A" gives "1" and anything else "0". Callers
     * only pass "10", "J", "Q", "K" or "A", so "K" scores 0 and "A" scores 1.
     */
    private String cardTranslate(String deduction) {

        String value;

        if(deduction.contains("A")) {
            value = "1";
        }else{
            value = "0";
        }

        return value;
    }

    /**
     * Adds win to the number already shown. If the text is not a number, the count starts from
     * win, so "-" plus 1 shows "1".
     */
    private void win_slot_sync(int win) {
        try {
            win+=Integer.parseInt(String.valueOf(winSum.getText()));

        } catch (NumberFormatException e) {
        }

        winSum.setText(String.valueOf(win));
    }

    /**
     * Same as win_slot_sync, for the loss counter.
     */
    private void loss_slot_sync(int loss) {
        try {
            loss += Integer.parseInt(String.valueOf(lossSum.getText()));
        } catch (NumberFormatException e) {
        }

        lossSum.setText(String.valueOf(loss));
    }

    /**
     * Raises the session tallies for this round's winner and pair and highlights their titles and
     * the winning side's status label; a tie colours both labels.
     */
    private void updateRdWin_UI(String winner, String pair) {

        Context ctx = LocaleHelper.setLocale(this,language);
        Resources resources = ctx.getResources();

        int playerRdCount;
        int bankerRdCount;
        int tieRdCount;
        int ppairRdCount;
        int bpairRdCount;

        // 格式化為整數型態
        String playerCount = String.valueOf(sumRdPlayer.getText());
        String bankerCount = String.valueOf(sumRdBanker.getText());
        String tieCount = String.valueOf(sumRdTie.getText());
        String ppairCount = String.valueOf(sumRdPP.getText());
        String bpairCount = String.valueOf(sumRdBP.getText());

        // A counter showing the not_available text counts as 0.
        if(!playerCount.contains(context.getString(R.string.not_available))){
            playerRdCount = Integer.parseInt(playerCount);
        }else{
            playerRdCount = 0;
        }

        if(!bankerCount.contains(context.getString(R.string.not_available))){
            bankerRdCount = Integer.parseInt(bankerCount);
        }else{
            bankerRdCount = 0;
        }

        if(!tieCount.contains(context.getString(R.string.not_available))){
            tieRdCount = Integer.parseInt(tieCount);
        }else{
            tieRdCount = 0;
        }

        if(!ppairCount.contains(context.getString(R.string.not_available))){
            ppairRdCount = Integer.parseInt(ppairCount);
        }else{
            ppairRdCount = 0;
        }

        if(!bpairCount.contains(context.getString(R.string.not_available))){
            bpairRdCount = Integer.parseInt(bpairCount);
        }else{
            bpairRdCount = 0;
        }

        // Game is over, set terminal condition with default value.
        playerCardStatus.setText(resources.getString(R.string.p_ff));
        // Both labels go back to their default text before the winner is coloured.
        bankerCardStatus.setText(resources.getString(R.string.b_ff));

        // Player Win
        if(winner.contains(PLAYER)) {
            // On a Player win, the status label and tally title get white text on the player
            // colour.
            playerCardStatus.setTextColor(context.getColor(R.color.fontWhColor));
            playerCardStatus.setBackgroundColor(context.getColor(R.color.playerColor));

            playerRdCount = playerRdCount+1;
            sumRdPlayer.setText(String.valueOf(playerRdCount));

            playerRd_count_title.setTextColor(context.getColor(R.color.fontWhColor));
            playerRd_count_title.setBackgroundColor(context.getColor(R.color.playerColor));


            // Banker Win
        }else if (winner.contains(BANKER)) {
            bankerCardStatus.setTextColor(context.getColor(R.color.fontWhColor));
            bankerCardStatus.setBackgroundColor(context.getColor(R.color.bankerColor));

            bankerRdCount = bankerRdCount+1;
            sumRdBanker.setText(String.valueOf(bankerRdCount));

            bankerRd_count_title.setTextColor(context.getColor(R.color.fontWhColor));
            bankerRd_count_title.setBackgroundColor(context.getColor(R.color.bankerColor));

            // Tie condition.
        }else if (winner.contains(TIE)) {
            // Both appear as the same color
            playerCardStatus.setTextColor(context.getColor(R.color.fontWhColor));
            playerCardStatus.setBackgroundColor(context.getColor(R.color.tieColor));

            bankerCardStatus.setTextColor(context.getColor(R.color.fontWhColor));
            bankerCardStatus.setBackgroundColor(context.getColor(R.color.tieColor));

            tieRdCount = tieRdCount+1;
            sumRdTie.setText(String.valueOf(tieRdCount));

            tieRd_count_title.setTextColor(context.getColor(R.color.fontWhColor));
            tieRd_count_title.setBackgroundColor(context.getColor(R.color.tieColor));

        }

        // PPAIR and BPAIR are tested before ALLPAIR. Matching is case-sensitive, so "ALLPAIR"
        // contains neither "PPair" nor "BPair" and reaches its own branch.
        if(pair.contains(PPAIR)){
            // ppair wins
            ppairRdCount = ppairRdCount+1;
            sumRdPP.setText(String.valueOf(ppairRdCount));

            ppRd_count_title.setBackgroundColor(context.getColor(R.color.playerColor));

        }else if(pair.contains(BPAIR)){
            // bpair wins
            bpairRdCount = bpairRdCount+1;
            sumRdBP.setText(String.valueOf(bpairRdCount));

            bpRd_count_title.setBackgroundColor(context.getColor(R.color.bankerColor));

        }else if (pair.contains(ALLPAIR)) {
            // Both flags are won at the same time.
            ppairRdCount = ppairRdCount+1;
            // ALLPAIR raises both pair tallies.
            sumRdPP.setText(String.valueOf(ppairRdCount));

            ppRd_count_title.setBackgroundColor(context.getColor(R.color.playerColor));

            bpairRdCount = bpairRdCount+1;
            sumRdBP.setText(String.valueOf(bpairRdCount));

            bpRd_count_title.setBackgroundColor(context.getColor(R.color.bankerColor));

        }

    }

    // summation
    private void calRdBetChip(String side, String pair) {

        // Settles the stakes against the winning side and the pair tag, reading each stake from
        // its counter. Stakes were taken from the wallet when placed, so a winning bet adds stake
        // × ratio to the wallet and stake × (ratio − 1) to chipReturn, while a losing bet only
        // subtracts its stake from chipReturn.
        String playerChip = String.valueOf(chipOnP.getText());
        String bankerChip = String.valueOf(chipOnB.getText());
        String tieChip = String.valueOf(chipOnT.getText());
        String ppairChip = String.valueOf(chipOnPP.getText());
        String bpairChip = String.valueOf(chipOnBP.getText());

        int playerChipInt;
        int bankerChipInt;
        int tieChipInt;
        int ppairBetInt;
        int bpairBetInt;

        // A counter showing the not_available text counts as 0.
        if(!playerChip.contains(context.getString(R.string.not_available))){
            playerChipInt = Integer.parseInt(playerChip);
        }else{
            playerChipInt = 0;
        }

        if(!bankerChip.contains(context.getString(R.string.not_available))){
            bankerChipInt = Integer.parseInt(bankerChip);
        }else{
            bankerChipInt = 0;
        }

        if(!tieChip.contains(context.getString(R.string.not_available))){
            tieChipInt = Integer.parseInt(tieChip);
        }else{
            tieChipInt = 0;
        }

        if(!ppairChip.contains(context.getString(R.string.not_available))){
            ppairBetInt = Integer.parseInt(ppairChip);
        }else{
            ppairBetInt = 0;
        }

        if(!bpairChip.contains(context.getString(R.string.not_available))){
            bpairBetInt = Integer.parseInt(bpairChip);
        }else{
            bpairBetInt = 0;
        }

        Log.d("CAL_RD","ppairBetInt: ["+ppairBetInt+"] bpairBetInt: ["+bpairBetInt+"]");


        // One pass per queued side, so each stake is settled once. Pair bets are handled by the
        // pair block at the end of each pass.
        for(int i = 0; i < betSideAL.size(); i++) {
            // Win someone
            if(side.contains(betSideAL.get(i))) {
                // Only the winning side's own entry gets here; pair entries never match "Player",
                // "Banker" or "Tie".
                if(side.contains(PLAYER)) {
                    // Streak entries are kept only for confirmed rounds.
                    if(isbet){
                        consecutiveWinAL.add(PLAYER);
                        Log.d(TAG, "CON-WIN/["+consecutiveWinAL.size()+"]: "+PLAYER);

                    }


                    // Put in money/chips

                    double playerWin = (playerChipInt * playerRatio) ;
                    // Adds the stake, not the profit, to winlossTotal.
                    winlossTotal += playerChipInt;

                    // 100 on Player adds 200 to the wallet and 100 to chipReturn.
                    myWallet += playerWin;
                    updateAfterBet(playerWin-playerChipInt);
                    // One win is counted per winning Player or Banker bet.
                    win_slot_sync(1);



                    // banker wins when the card shows banker.
                } else if(side.contains(BANKER)) {
                    if(isbet){
                        consecutiveWinAL.add(BANKER);
                        Log.d(TAG, "CON-WIN/["+consecutiveWinAL.size()+"]: "+BANKER);


                    }

                    // Actual won earnings . . . .
                    double bankerWin = (bankerChipInt * bankerRatio);
                    // 100 on Banker adds 195 to the wallet and records 95.
                    winlossTotal += bankerChipInt;


                    myWallet += bankerWin;
                    updateAfterBet(bankerWin-bankerChipInt);
                    win_slot_sync(1);


                    // If the game is tied.
                } else if(side.contains(TIE)) {

                    // 100 on Tie adds 900 and records 800. A Tie win does not touch the win
                    // counter.
                    double tieWin = (tieChipInt * tieRatio);    //結果贏錢
                    myWallet += tieWin;
                    updateAfterBet(tieWin-tieChipInt); // 更新本佣與佣金
                    // Player and Banker stakes on a tie come back in their own (losing-side) pass.

                }

                // 輸家指派
            }else{ // Lose someone
                // 玩家輸
                if(betSideAL.get(i).contains(PLAYER) && !side.contains(PLAYER)) {


                    // 玩家輸錢，有下注「玩家」並且結果是「莊家」
                    if(playerChipInt != 0 && !side.contains(TIE)) {
                        // A Player bet on a Banker result: the stake is already out of the wallet,
                        // so only chipReturn, winlossTotal and the loss counter change.
                        if(isbet){
                            consecutiveLossAL.add(PLAYER);

                            Log.d(TAG, "CON-LOSS/["+consecutiveLossAL.size()+"]: "+PLAYER);

                        }

                        // Player's amount has been debited.
                        updateAfterBet(-playerChipInt);
                        winlossTotal -= playerChipInt;
                        loss_slot_sync(1);

                        // 玩家平手
                    }else if (playerChipInt != 0 && side.contains(TIE)) {
                        // A tie returns Player and Banker stakes to the wallet in full, with no
                        // change to chipReturn or the counters.
                        myWallet += playerChipInt;
                    }



                    // Banker bet lost
                }else if(betSideAL.get(i).contains(BANKER) && !side.contains(BANKER)) {

                    // Mirrors the Player case: a Banker bet loses only when Player wins and is
                    // returned on a tie.
                    if (bankerChipInt != 0 && !side.contains(TIE)) {
                        if(isbet){
                            consecutiveLossAL.add(BANKER);

                            Log.d(TAG, "CON-LOSS/["+consecutiveLossAL.size()+"]: "+BANKER);

                        }

                        updateAfterBet(-bankerChipInt);
                        winlossTotal -= bankerChipInt;
                        loss_slot_sync(1);

                    }else if (bankerChipInt != 0 && side.contains(TIE)) {
                        // Returns the Banker stake on a tie.
                        myWallet += bankerChipInt;

                    }

                    // Tie bet lost
                }else if(betSideAL.get(i).contains(TIE) && !side.contains(TIE)) {
                    // A losing Tie bet only lowers chipReturn; no loss is counted.
                    if (tieChipInt != 0) {
                        // 本佣沒了
                        updateAfterBet(-tieChipInt);
                    }

                }

            }

            // A pair entry wins when the round's pair tag contains it or both pairs came up.
            // Player, Banker and Tie entries never match a pair tag, so they fall into the else
            // branch and match none of its tests.
            if(pair.contains(betSideAL.get(i)) || pair.contains(ALLPAIR)) {
                // Determine the pair winning on pp flag.

                if(betSideAL.get(i).contains(PPAIR)) {
                    // 50 on Player Pair adds 600 to the wallet and 550 to chipReturn.
                    double ppairWin = ppairBetInt * pairRatio;
                    myWallet += ppairWin;
                    updateAfterBet(ppairWin-ppairBetInt);

                }else if (betSideAL.get(i).contains(BPAIR)) {
                    double bpairWin = bpairBetInt * pairRatio;
                    myWallet += bpairWin;


                    updateAfterBet(bpairWin-bpairBetInt);

                }

            }else{
                // Pair bets lost
                if (betSideAL.get(i).contains(PPAIR) && pair.contains(NOPAIR)) {
                    // No pair this round, so the pair stake is lost.
                    updateAfterBet(-ppairBetInt);
                    
                } else if (betSideAL.get(i).contains(BPAIR) && pair.contains(NOPAIR)) {
                    updateAfterBet(-bpairBetInt);

                } else {
                    // The other pair came up but not this one, so the stake is still lost.
                    if(!pair.contains(betSideAL.get(i))) {
                        if(betSideAL.get(i).contains(PPAIR)) {
                            updateAfterBet(-ppairBetInt);
                        } else if (betSideAL.get(i).contains(BPAIR)) {
                            updateAfterBet(-bpairBetInt);
                        }

                    }

                }

            }

        }
        Log.d("CAL_RD", "winlossTotal ["+winlossTotal+"]");

        // 屬於浮動化最高點紀錄 -> 不能使用穩定數值
        if(myWallet > highestWinning) {
            // Peak and trough are checked after every settled round, so they track the wallet as
            // it moved.
            highestWinning = myWallet;
        }

        if(myWallet < highestLossing) {
            highestLossing = myWallet;
        }

    }


    /**
     * Runs about 2 s after a deal. It values the first four shoe cards, decides which hands take a
     * third card, schedules the third-card flips, and 1 s later schedules settlement on the UI
     * thread with the final values. Cards 0 and 2 are Player's and 1 and 3 are Banker's, matching
     * the flip order of the deal.
     */
    private synchronized void thirdCardRules() {

        Context ctx = LocaleHelper.setLocale(this, language);
        Resources resources = ctx.getResources();

        String rawFinalPlayer1;
        String rawFinalPlayer2;
        String rawFinalBanker1;
        String rawFinalBanker2;
        String rawFinalPlayer3;
        String rawFinalBanker3;

        int finalPLAYEROneInt;
        int finalPLAYERTwoInt;
        int finalBANKEROneInt;
        int finalBANKERTwoInt;
        // Third-card values stay 0 when that hand does not draw.
        int finalPLAYERThreeInt = 0;
        int finalBANKERThreeInt = 0;

        // First two cards of each hand.
        rawFinalPlayer1 = pokerSet.get(0).split("[SHDC]")[1];
        // Splitting on the suit letter leaves the rank: "D7" gives ["", "7"], so index 1 is "7".
        rawFinalPlayer2 = pokerSet.get(2).split("[SHDC]")[1];
        rawFinalBanker1 = pokerSet.get(1).split("[SHDC]")[1];
        rawFinalBanker2 = pokerSet.get(3).split("[SHDC]")[1];
        // Stays "0", valued 0, unless a branch below assigns a drawn card.
        rawFinalBanker3 = "0";


        // Tens and faces go through cardTranslate to 0 and aces to 1; ranks 2 to 9 parse directly.
        // So "Q" gives 0 and "7" gives 7.
        if(rawFinalPlayer1.contains("10") || rawFinalPlayer1.contains("J") || rawFinalPlayer1.contains("Q") || rawFinalPlayer1.contains("K") || rawFinalPlayer1.contains("A")) {
            finalPLAYEROneInt = Integer.parseInt(cardTranslate(rawFinalPlayer1));
        } else {
            finalPLAYEROneInt = Integer.parseInt(rawFinalPlayer1);

        }

        if(rawFinalPlayer2.contains("10") || rawFinalPlayer2.contains("J") || rawFinalPlayer2.contains("Q") || rawFinalPlayer2.contains("K") || rawFinalPlayer2.contains("A")) {
            finalPLAYERTwoInt = Integer.parseInt(cardTranslate(rawFinalPlayer2));
        }else{
            finalPLAYERTwoInt = Integer.parseInt(rawFinalPlayer2);

        }
        if(rawFinalBanker1.contains("10") || rawFinalBanker1.contains("J") || rawFinalBanker1.contains("Q") || rawFinalBanker1.contains("K") || rawFinalBanker1.contains("A")) {
            finalBANKEROneInt = Integer.parseInt(cardTranslate(rawFinalBanker1));
        }else{
            finalBANKEROneInt = Integer.parseInt(rawFinalBanker1);

        }
        if(rawFinalBanker2.contains("10") || rawFinalBanker2.contains("J") || rawFinalBanker2.contains("Q") || rawFinalBanker2.contains("K") || rawFinalBanker2.contains("A")) {
            finalBANKERTwoInt = Integer.parseInt(cardTranslate(rawFinalBanker2));

        } else {
            finalBANKERTwoInt = Integer.parseInt(rawFinalBanker2);

        }

        // Two-card sums run from 0 to 18.
        int playerInitCondition = finalPLAYEROneInt + finalPLAYERTwoInt; // 玩家先計算
        int bankerInitCondition = finalBANKEROneInt + finalBANKERTwoInt;

        int player;
        int banker;


        boolean isPLAYERDraw;
        boolean isBANKERDraw;


        // mod would also map 10 to 0; 13 gives 3 and 18 gives 8.
        if(playerInitCondition == 10) {
            player = 0;
        }else{
            player = mod(playerInitCondition);
        }

        if(bankerInitCondition == 10) {
            banker = 0;
        }else{
            banker = mod(bankerInitCondition);
        }

        // 贏錢直接爽 -> 沒有補牌
        if(instantWin(player, banker) || naturalWin(finalPLAYEROneInt, finalPLAYERTwoInt, finalBANKEROneInt, finalBANKERTwoInt)) {
            // No draws when instantWin or naturalWin holds, e.g. Player 7 against Banker 7, or a
            // two-card 8 or 9 on either side.
            isPLAYERDraw = false;
            isBANKERDraw = false;
        } else {
            // initial condition

            if(player <= 5) {

                // A Player total of 0 to 5 draws the shoe card at index 4, shown 100 ms later.
                isPLAYERDraw = true;

                // Player's third card
                rawFinalPlayer3 = pokerSet.get(4).split("[SHDC]")[1];
                playerCardStatus.setText(resources.getString(R.string.thirdCardHints));

                if (rawFinalPlayer3.contains("10") || rawFinalPlayer3.contains("J") || rawFinalPlayer3.contains("Q") || rawFinalPlayer3.contains("K") || rawFinalPlayer3.contains("A")) {
                    finalPLAYERThreeInt = Integer.parseInt(cardTranslate(rawFinalPlayer3));
                } else {
                    finalPLAYERThreeInt = Integer.parseInt(rawFinalPlayer3);
                }

                // Flip playerCard3
                flip_timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                flip(playerCardPos3, pokerSet.get(4));

                            }
                        });
                    }
                }, 100);
            } else {
                // Player stands on 6 or more.
                isPLAYERDraw = false;
                finalPLAYERThreeInt = 0;
            }

            // Basic judgment of the banker's card type.
            // When the player stood, the banker draws card 4 and the player flag is set
            // so that card 4 is removed after settlement.
            switch (banker) {
                // Banker 6 draws only when Player's third card is worth 6 or 7; Banker's third
                // card is then index 5.
                case 6:
                    if (isPLAYERDraw) {
                        if ((finalPLAYERThreeInt == 7 || finalPLAYERThreeInt == 6)) {

                            rawFinalBanker3 = pokerSet.get(5).split("[SHDC]")[1];
                            isBANKERDraw = true;
                            bankerCardStatus.setText(resources.getString(R.string.thirdCardHints));

                            // flip bankerCard3 on image view.
                            flip_timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            flip(bankerCardPos3, pokerSet.get(5));
                                        }
                                    });
                                }
                            }, 300);
                        } else {
                            isBANKERDraw = false;
                        }
                    }else{
                        isBANKERDraw = false;
                    }

                    break;

                // Banker 5 draws when Player's third card is worth 4 to 7. When Player stood on 6
                // or 7, Banker draws card 4 instead.
                case 5:
                    if(isPLAYERDraw) {
                        if (finalPLAYERThreeInt <= 7 && finalPLAYERThreeInt >= 4) {

                            rawFinalBanker3 = pokerSet.get(5).split("[SHDC]")[1];
                            isBANKERDraw = true;
                            bankerCardStatus.setText(resources.getString(R.string.thirdCardHints));

                            // flip bankerCard3 on imageView
                            flip_timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            flip(bankerCardPos3, pokerSet.get(5));
                                        }
                                    });
                                }
                            }, 300);
                        } else {
                            isBANKERDraw = false;
                        }
                    }else{
                        // Player stood on 6 or 7
                        if (player == 6 || player == 7) {

                            rawFinalBanker3 = pokerSet.get(4).split("[SHDC]")[1];
                            // finalPLAYERThreeInt stays 0 here, so Player's total is unchanged.
                            isPLAYERDraw = true;
                            isBANKERDraw = false;
                            bankerCardStatus.setText(resources.getString(R.string.thirdCardHints));

                            // flip bankerCard3 on imageView
                            flip_timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            flip(bankerCardPos3, pokerSet.get(4));
                                        }
                                    });
                                }
                            }, 300);
                        } else {
                            isBANKERDraw = false;
                        }
                    }

                    break;
                // Banker 4 draws when Player's third card is worth 2 to 7, or takes card 4 when
                // Player stood on 6 or 7.
                case 4:
                    if(isPLAYERDraw) {
                        if (finalPLAYERThreeInt <= 7 && finalPLAYERThreeInt >= 2) {

                            rawFinalBanker3 = pokerSet.get(5).split("[SHDC]")[1];
                            isBANKERDraw = true;
                            bankerCardStatus.setText(resources.getString(R.string.thirdCardHints));

                            // flip bankerCard3 on imageView
                            flip_timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            flip(bankerCardPos3, pokerSet.get(5));
                                        }
                                    });
                                }
                            }, 300);
                        } else {
                            isBANKERDraw = false;
                        }
                    }else{
                        // Player stood on 6 or 7
                        if (player == 6 || player == 7) {

                            rawFinalBanker3 = pokerSet.get(4).split("[SHDC]")[1];
                            isPLAYERDraw = true;
                            isBANKERDraw = false;
                            bankerCardStatus.setText(resources.getString(R.string.thirdCardHints));

                            // flip bankerCard3 on imageview
                            flip_timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            flip(bankerCardPos3, pokerSet.get(4));

                                        }
                                    });
                                }
                            }, 300);
                        } else {
                            isBANKERDraw = false;
                        }
                    }

                    break;
                // Banker 3 draws unless Player's third card is worth 8, or takes card 4 when
                // Player stood on 6 or 7.
                case 3:

                    if(isPLAYERDraw) {
                        if (finalPLAYERThreeInt != 8) {

                            rawFinalBanker3 = pokerSet.get(5).split("[SHDC]")[1];
                            isBANKERDraw = true;
                            bankerCardStatus.setText(resources.getString(R.string.thirdCardHints));

                            // flip bankerCard3 on imageview
                            flip_timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            flip(bankerCardPos3, pokerSet.get(5));

                                        }
                                    });
                                }
                            }, 300);
                        } else {
                            isBANKERDraw = false;
                        }
                    }else{
                        // Player stood on 6 or 7
                        if (player == 6 || player == 7) {

                            rawFinalBanker3 = pokerSet.get(4).split("[SHDC]")[1];
                            isPLAYERDraw = true;
                            isBANKERDraw = false;
                            bankerCardStatus.setText(resources.getString(R.string.thirdCardHints));

                            // flip bankerCard3 on imageview
                            flip_timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            flip(bankerCardPos3, pokerSet.get(4));

                                        }
                                    });
                                }
                            }, 300);
                        } else {
                            isBANKERDraw = false;
                        }
                    }

                    break;
                // Banker 0 to 2 always draws: card 5 after a Player draw, card 4 otherwise.
                case 0:
                case 1:
                case 2:

                    if(isPLAYERDraw){
                        rawFinalBanker3 = pokerSet.get(5).split("[SHDC]")[1];
                        isBANKERDraw = true;
                        bankerCardStatus.setText(resources.getString(R.string.thirdCardHints));

                        // flip bankerCard3 on imageview
                        flip_timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        flip(bankerCardPos3, pokerSet.get(5));
                                    }
                                });
                            }
                        }, 300);
                    }else{
                        rawFinalBanker3 = pokerSet.get(4).split("[SHDC]")[1];
                        // Player stood here, so card 4 goes to Banker.
                        isPLAYERDraw = true;
                        isBANKERDraw = false;
                        bankerCardStatus.setText(resources.getString(R.string.thirdCardHints));

                        // flip bankerCard3 at imageview
                        flip_timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        flip(bankerCardPos3, pokerSet.get(4));

                                    }
                                });
                            }
                        }, 300);
                    }

                    break;

                // Banker 7 or more stands.
                default:
                    isBANKERDraw = false;

                    break;

            }


            // Value of the banker's third card ("0" when none is drawn).
            if (rawFinalBanker3.contains("10") || rawFinalBanker3.contains("J") || rawFinalBanker3.contains("Q") || rawFinalBanker3.contains("K") || rawFinalBanker3.contains("A")) {
                // Values Banker's third card the same way, e.g. "J" gives 0.
                finalBANKERThreeInt = Integer.parseInt(cardTranslate(rawFinalBanker3));
            } else {
                finalBANKERThreeInt = Integer.parseInt(rawFinalBanker3);
            }
        }

        // callback result
        int finalPLAYERThreeInt1 = finalPLAYERThreeInt;
        // Effectively final copies for the settlement task.
        int finalBANKERThreeInt1 = finalBANKERThreeInt;
        boolean finalIsPLAYERDraw = isPLAYERDraw;
        boolean finalIsBANKERDraw = isBANKERDraw;

        // Settled the condition.
        flip_timer.schedule(new TimerTask() {
            // Runs about 3 s after the Deal press, before the 3.5 s task removes cards 0 to 3, so
            // the pokerSet.get calls here still read this hand.
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The raw rank strings of the first two cards of each hand go along for
                        // the pair test.
                        settlement(finalPLAYEROneInt, finalPLAYERTwoInt, finalPLAYERThreeInt1,  // finalPLAYERTotal
                                finalBANKEROneInt, finalBANKERTwoInt, finalBANKERThreeInt1, // finalBANKERTotal
                                pokerSet.get(0).split("[SHDC]")[1], pokerSet.get(2).split("[SHDC]")[1], // final player card.
                                pokerSet.get(1).split("[SHDC]")[1], pokerSet.get(3).split("[SHDC]")[1], // final banker card.
                                finalIsPLAYERDraw, finalIsBANKERDraw);
                    }
                });
            }
        }, 1000);

    }

    // [Initiate the game log]
    private void gamelog(int idx, String winner, String pair, String pairStr) {

        // Appends one log row for this round and scrolls to it. Each call makes a new adapter over
        // the same list and sets it on the ListView.
        glogAdapter = new gamelogAdapter(this, R.layout.game_log, gamelogAL);

        gh.setGameRoundID(idx);

        // One-letter result: P, B or T.
        if(winner.contains(PLAYER)) {
            gh.setMainGameResult("P");
        }else if (winner.contains(BANKER)) {
            gh.setMainGameResult("B");
        }else if (winner.contains(TIE)) {
            gh.setMainGameResult("T");
        }

        // Pair column: "-" for no pair, "ALLPAIR" when the tag contains the localized label,
        // otherwise the localized label.
        if(pair.contains(NOPAIR)) {
            gh.setMainGamePairResult("-");
        }else if (pair.contains(pairStr)) {
            gh.setMainGamePairResult("ALLPAIR");
        }else {
            gh.setMainGamePairResult(pairStr);

        }

        // The bet column shows the round's net result only for confirmed rounds, e.g. 95 after a
        // winning 100 on Banker.
        if(isbet){
            gh.setBetSize(formatter.format(chipReturn));
        }else{
            gh.setBetSize("-");
        }


        // Add Current Capital
        gh.setCurrCapital(formatter.format(Math.round(myWallet)));

        // Each row is a new gameHistory built from the values just set, so earlier rows keep their
        // own values.
        gamelogAL.add(new gameHistory(gh.gID(), gh.gameResult(), gh.gamePairResult(), gh.gameBetSize(), gh.currCap()));

        glogAdapter.notifyDataSetChanged();

        lv_gamelog.setAdapter(glogAdapter);
        // Scrolls to the newest row.
        lv_gamelog.setSelection(lv_gamelog.getAdapter().getCount() - 1);
        lv_gamelog.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_RIGHT);
    }

    /**
     * Runs on the UI thread after thirdCardRules. It totals each hand mod 10, picks the winner and
     * pair tag, pays confirmed bets, updates the tallies, log and bead plate, switches Deal to
     * Next, and removes any third cards from the shoe.
     */
    private void settlement(int pFixedCard1, int pFixedCard2, int pFinalCard3, int bFixedCard1, int bFixedCard2, int bFinalCard3, String player1, String player2, String banker1, String banker2, boolean playerPull, boolean bankerPull) {

        // Up to three card values of 0 to 9 each, so 0 to 27 before mod; e.g. 7 + 8 + 4 = 19 gives
        // 9.
        int player = pFixedCard1 + pFixedCard2 + pFinalCard3;
        int banker = bFixedCard1 + bFixedCard2 + bFinalCard3;

        String winner;
        String pair;

        String pairStr;

        Context ctx = LocaleHelper.setLocale(this, language);
        Resources resources = ctx.getResources();

        if(player == 10) {
            player = 0;

        } else {
            player = mod(player);
        }
        if(banker == 10) {
            banker = 0;
        } else {
            banker = mod(banker);
        }

        // Win
        if (player > banker) {
            // The higher point total wins; equal totals tie.
            winner = PLAYER;
        } else if (banker > player) {
            winner = BANKER;
        } else {
            winner = TIE;
        }

        // Look up pair numbers across the game data.
        if(banker1.contains(banker2) && player1.contains(player2)) {
            // Pairs compare rank strings only and ignore suits, so "K" and "K" form a pair. The
            // ranks are "A", "2" to "10", "J", "Q" and "K", so contains here matches only equal
            // ranks.
            pair = ALLPAIR;
            pairStr = resources.getString(R.string.both_pair);

        } else if (player1.contains(player2)) {
            pair = PPAIR;
            pairStr = resources.getString(R.string.pp_sf);

        } else if(banker1.contains(banker2)) {
            pair = BPAIR;
            pairStr = resources.getString(R.string.bp_sf);

        } else {
            pair = NOPAIR;
            pairStr = resources.getString(R.string.no_pair);

        }


        // Unconfirmed rounds are shown and logged but move no money.
        if(isbet){
            calRdBetChip(winner, pair);
            syncWallet();
        }


        // Tallies first, then the Deal label, then the log row and bead for the same round number.
        updateRdWin_UI(winner, pair);
        updateBtnDeal();
        gamelog(round_id, winner, pair, pairStr);
        road_sheet(round_id, winner, pair);

        // Deal is released only now; it was disabled when the hand was dealt.
        btnDeal.setEnabled(true);
        btnDeal.setTextColor(context.getColor(R.color.fontWhColor));
        btnDeal.setBackground(context.getDrawable(R.drawable.generic_box_btn));
        
        // Card-Move method
        // [Handle] Third-card situation

        if(bankerPull) {
            // Index 5 goes first, so index 4 still names the earlier third card. The four
            // first-dealt cards stay in place until the 3.5 s task removes them.
            removeCard(5);
        }

        if(playerPull) {
            removeCard(4);
        }
    }

    /**
     * Highlights the chosen chip.
     */
    private void selectBtn(Button btn) {
        btn.setTextColor(context.getColor(R.color.fontWhColor));
        btn.setBackground(context.getDrawable(R.drawable.clicked_btn));
    }

    private void unSelectBtn(Button btn) {
        btn.setTextColor(context.getColor(R.color.fontWhColor));
        btn.setBackground(context.getDrawable(R.drawable.generic_box_btn));
    }

    // chipOn? flag state flipping --> reflect on the option-buttons
    private void betCancelBtnMonitor() {
        // Bet and Cancel are enabled exactly when at least one of the five counters holds a
        // number.
        String ppairChip = String.valueOf(chipOnPP.getText());
        String bpairChip = String.valueOf(chipOnBP.getText());
        String playerChip = String.valueOf(chipOnP.getText());
        String bankerChip = String.valueOf(chipOnB.getText());
        String tieChip = String.valueOf(chipOnT.getText());
        String notAvailable = context.getString(R.string.not_available);

        if(ppairChip.contains(notAvailable) && bpairChip.contains(notAvailable) && playerChip.contains(notAvailable) && bankerChip.contains(notAvailable) && tieChip.contains(notAvailable)) {
            btnBet.setEnabled(false);
            btnBet.setTextColor(context.getColor(R.color.colorAccent));

            btnCancel.setEnabled(false);
            btnCancel.setTextColor(context.getColor(R.color.colorAccent));

        }else{
            btnBet.setEnabled(true);
            btnBet.setTextColor(context.getColor(R.color.fontWhColor));

            btnCancel.setEnabled(true);
            btnCancel.setTextColor(context.getColor(R.color.fontWhColor));

        }
    }

    private void updateChipBtn(Button chipBtn) {
        // Highlights the tapped chip and clears the other four; any other button changes nothing.
        if(chipBtn.equals(btnChip50)) {
            selectBtn(btnChip50);

            unSelectBtn(btnChip100);
            unSelectBtn(btnChip500);
            unSelectBtn(btnChip1000);
            unSelectBtn(btnChip5000);

        }else if(chipBtn.equals(btnChip100)) {
            selectBtn(btnChip100);

            unSelectBtn(btnChip50);
            unSelectBtn(btnChip500);
            unSelectBtn(btnChip1000);
            unSelectBtn(btnChip5000);

        }else if(chipBtn.equals(btnChip500)) {
            selectBtn(btnChip500);

            unSelectBtn(btnChip50);
            unSelectBtn(btnChip100);
            unSelectBtn(btnChip1000);
            unSelectBtn(btnChip5000);

        }else if (chipBtn.equals(btnChip1000)) {
            selectBtn(btnChip1000);

            unSelectBtn(btnChip50);
            unSelectBtn(btnChip100);
            unSelectBtn(btnChip500);
            unSelectBtn(btnChip5000);


        }else if (chipBtn.equals(btnChip5000)) {
            selectBtn(btnChip5000);

            unSelectBtn(btnChip50);
            unSelectBtn(btnChip100);
            unSelectBtn(btnChip500);
            unSelectBtn(btnChip1000);

        }
    }

    /**
     * Colours only; pair it with disableSideBtn to also block taps.
     */
    private void lockSideBtn() {

        btnBetP.setTextColor(context.getColor(R.color.colorAccent));
        btnBetB.setTextColor(context.getColor(R.color.colorAccent));
        btnBetT.setTextColor(context.getColor(R.color.colorAccent));
        btnBetPP.setTextColor(context.getColor(R.color.colorAccent));
        btnBetBP.setTextColor(context.getColor(R.color.colorAccent));

        btnBetP.setBackground(context.getDrawable(R.drawable.generic_box_btn));
        btnBetB.setBackground(context.getDrawable(R.drawable.generic_box_btn));
        btnBetT.setBackground(context.getDrawable(R.drawable.generic_box_btn));
        btnBetPP.setBackground(context.getDrawable(R.drawable.generic_box_btn));
        btnBetBP.setBackground(context.getDrawable(R.drawable.generic_box_btn));

    }

    private void lockChipBtn() {

        btnChip50.setTextColor(context.getColor(R.color.colorAccent));
        btnChip100.setTextColor(context.getColor(R.color.colorAccent));
        btnChip500.setTextColor(context.getColor(R.color.colorAccent));
        btnChip1000.setTextColor(context.getColor(R.color.colorAccent));
        btnChip5000.setTextColor(context.getColor(R.color.colorAccent));

        btnChip50.setBackground(context.getDrawable(R.drawable.generic_box_btn));
        btnChip100.setBackground(context.getDrawable(R.drawable.generic_box_btn));
        btnChip500.setBackground(context.getDrawable(R.drawable.generic_box_btn));
        btnChip1000.setBackground(context.getDrawable(R.drawable.generic_box_btn));
        btnChip5000.setBackground(context.getDrawable(R.drawable.generic_box_btn));


    }

    /**
     * Text colour only; the backgrounds keep whatever updateChipBtn or lockChipBtn set.
     */
    private void unlockChipBtn() {
        btnChip50.setTextColor(context.getColor(R.color.fontWhColor));
        btnChip100.setTextColor(context.getColor(R.color.fontWhColor));
        btnChip500.setTextColor(context.getColor(R.color.fontWhColor));
        btnChip1000.setTextColor(context.getColor(R.color.fontWhColor));
        btnChip5000.setTextColor(context.getColor(R.color.fontWhColor));

    }

    /**
     * Colours only; called together with enableSideBtn once a chip is chosen.
     */
    private void unlockSideBtn() {

        btnBetP.setTextColor(context.getColor(R.color.playerColor));
        btnBetB.setTextColor(context.getColor(R.color.bankerColor));
        btnBetT.setTextColor(context.getColor(R.color.tieColor));
        btnBetPP.setTextColor(context.getColor(R.color.fontWhColor));
        btnBetBP.setTextColor(context.getColor(R.color.fontWhColor));
    }

    private void lockOptionBtn() {

        btnCancel.setTextColor(context.getColor(R.color.colorAccent));
        btnCancel.setBackground(context.getDrawable(R.drawable.generic_box_btn));

        btnBet.setTextColor(context.getColor(R.color.colorAccent));
        btnBet.setBackground(context.getDrawable(R.drawable.generic_box_btn));
    }

    /**
     * Only Cancel's text; betCancelBtnMonitor sets how Bet looks.
     */
    private void unlockOptionBtn() {
        btnCancel.setTextColor(context.getColor(R.color.fontWhColor));
    }

    /**
     * Clears one round off the table: counters to the not_available text, blank card frames,
     * default status labels and uncoloured tally titles. Session tallies, log and bead plate stay.
     */
    private void clearOutTable() {

        Context ctx = LocaleHelper.setLocale(this, language);
        Resources resources = ctx.getResources();

        // Counters are cleared only on screen here; the callers reset totalRdBet and betSideAL.
        chipOnP.setText(context.getString(R.string.not_available));
        chipOnB.setText(context.getString(R.string.not_available));
        chipOnT.setText(context.getString(R.string.not_available));
        chipOnPP.setText(context.getString(R.string.not_available));
        chipOnBP.setText(context.getString(R.string.not_available));

        playerCardPos1.setBackground(context.getDrawable(R.drawable.player_border_ui));
        playerCardPos2.setBackground(context.getDrawable(R.drawable.player_border_ui));
        playerCardPos3.setBackground(context.getDrawable(R.drawable.player_border_ui));

        bankerCardPos1.setBackground(context.getDrawable(R.drawable.banker_border_ui));
        bankerCardPos2.setBackground(context.getDrawable(R.drawable.banker_border_ui));
        bankerCardPos3.setBackground(context.getDrawable(R.drawable.banker_border_ui));



        playerCardStatus.setTextColor(context.getColor(R.color.playerColor));
        bankerCardStatus.setTextColor(context.getColor(R.color.bankerColor));

        playerCardStatus.setText(resources.getString(R.string.p_ff));
        bankerCardStatus.setText(resources.getString(R.string.b_ff));

        playerCardStatus.setBackgroundColor(context.getColor(R.color.blackColor));
        bankerCardStatus.setBackgroundColor(context.getColor(R.color.blackColor));

        playerRd_count_title.setBackgroundColor(context.getColor(R.color.blackColor));
        bankerRd_count_title.setBackgroundColor(context.getColor(R.color.blackColor));
        tieRd_count_title.setBackgroundColor(context.getColor(R.color.blackColor));
        ppRd_count_title.setBackgroundColor(context.getColor(R.color.blackColor));
        bpRd_count_title.setBackgroundColor(context.getColor(R.color.blackColor));

        playerRd_count_title.setTextColor(context.getColor(R.color.playerColor));
        bankerRd_count_title.setTextColor(context.getColor(R.color.bankerColor));
        tieRd_count_title.setTextColor(context.getColor(R.color.tieColor));
        ppRd_count_title.setTextColor(context.getColor(R.color.fontWhColor));
        bpRd_count_title.setTextColor(context.getColor(R.color.fontWhColor));

    }

    /**
     * Full wipe for a new session: table, tallies, log and bead plate, with Deal back to its first
     * label.
     */
    private void clearWholeGame() {

        Context ctx = LocaleHelper.setLocale(this, language);
        Resources resources = ctx.getResources();

        clearOutTable();

        sumRdPP.setText(context.getString(R.string.not_available));
        sumRdBP.setText(context.getString(R.string.not_available));

        sumRdPlayer.setText(context.getString(R.string.not_available));
        sumRdBanker.setText(context.getString(R.string.not_available));
        sumRdTie.setText(context.getString(R.string.not_available));

        gamelogAL.clear(); // Clear arrayList
        // A null adapter empties the list view; gamelog sets a new one on the next round.
        lv_gamelog.setAdapter(null);

        gridLayout.removeAllViews(); // Clear the beads-plates

        // Restore "BuyCard"
        btnDeal.setText(resources.getString(R.string.btn_DealStr));
        btnDeal.setEnabled(true);
        btnDeal.setTextColor(context.getColor(R.color.fontWhColor));
        btnDeal.setBackground(context.getDrawable(R.drawable.generic_box_btn));

    }


    /**
     * Puts every chip and side button back to its normal colours and background.
     */
    private void restoreBtnFace() {

        btnBetPP.setTextColor(context.getColor(R.color.fontWhColor));
        btnBetP.setTextColor(context.getColor(R.color.playerColor));
        btnBetB.setTextColor(context.getColor(R.color.bankerColor));
        btnBetT.setTextColor(context.getColor(R.color.tieColor));
        btnBetBP.setTextColor(context.getColor(R.color.fontWhColor));

        btnChip50.setTextColor(context.getColor(R.color.fontWhColor));
        btnChip100.setTextColor(context.getColor(R.color.fontWhColor));
        btnChip500.setTextColor(context.getColor(R.color.fontWhColor));
        btnChip1000.setTextColor(context.getColor(R.color.fontWhColor));
        btnChip5000.setTextColor(context.getColor(R.color.fontWhColor));

        btnBetPP.setBackground(context.getDrawable(R.drawable.generic_box_btn));
        btnBetP.setBackground(context.getDrawable(R.drawable.generic_box_btn));
        btnBetB.setBackground(context.getDrawable(R.drawable.generic_box_btn));
        btnBetT.setBackground(context.getDrawable(R.drawable.generic_box_btn));
        btnBetBP.setBackground(context.getDrawable(R.drawable.generic_box_btn));

        btnChip50.setBackground(context.getDrawable(R.drawable.generic_box_btn));
        btnChip100.setBackground(context.getDrawable(R.drawable.generic_box_btn));
        btnChip500.setBackground(context.getDrawable(R.drawable.generic_box_btn));
        btnChip1000.setBackground(context.getDrawable(R.drawable.generic_box_btn));
        btnChip5000.setBackground(context.getDrawable(R.drawable.generic_box_btn));

    }

    /**
     * Rounds to a whole number before formatting, e.g. 10234.5 shows as "10,235".
     */
    private void syncWallet() {
        // 帳戶錢錢
        userWallet.setText(formatter.format(Math.round(myWallet)));
    }

    /**
     * Adds roundBet to the counter of the side tapped last. "100" plus a 500 chip becomes "600",
     * and an empty counter plus 500 becomes "500".
     */
    private void updateBettingTable() {

        if(roundBetSide.contains(PLAYER)) {
            String chipStr = String.valueOf(chipOnP.getText());

            int chipInt;

            if(!chipStr.contains(context.getString(R.string.not_available))) {
                chipInt = Integer.parseInt(chipStr);
                chipInt = chipInt+roundBet;
            }else{
                chipInt = roundBet;
            }

            chipOnP.setText(String.valueOf(chipInt));

        }else if (roundBetSide.contains(BANKER)) {

            String chipStr = String.valueOf(chipOnB.getText());

            int chipInt;

            if(!chipStr.contains(context.getString(R.string.not_available))) {
                chipInt = Integer.parseInt(chipStr);
                chipInt = chipInt+roundBet;
            }else{
                chipInt = roundBet;
            }

            chipOnB.setText(String.valueOf(chipInt));

        }else if(roundBetSide.contains(TIE)) {

            String chipStr = String.valueOf(chipOnT.getText());

            int chipInt;

            if(!chipStr.contains(context.getString(R.string.not_available))) {
                chipInt = Integer.parseInt(chipStr);
                chipInt = chipInt+roundBet;
            }else{
                chipInt = roundBet;
            }

            chipOnT.setText(String.valueOf(chipInt));

        }else if(roundBetSide.contains(BPAIR)) {

            String chipStr = String.valueOf(chipOnBP.getText());

            int chipInt;

            if(!chipStr.contains(context.getString(R.string.not_available))) {
                chipInt = Integer.parseInt(chipStr);
                chipInt = chipInt+roundBet;
            }else{
                chipInt = roundBet;
            }

            chipOnBP.setText(String.valueOf(chipInt));

        }else if (roundBetSide.contains(PPAIR)) {

            String chipStr = String.valueOf(chipOnPP.getText());

            int chipInt;

            if(!chipStr.contains(context.getString(R.string.not_available))) {
                chipInt = Integer.parseInt(chipStr);
                chipInt = chipInt+roundBet;
            }else{
                chipInt = roundBet;
            }

            chipOnPP.setText(String.valueOf(chipInt));

        }
    }

    private void updateBtnDeal() {

        Context ctx = LocaleHelper.setLocale(this,language);
        Resources resources = ctx.getResources();

        btnDeal.setText(resources.getString(R.string.btn_NextStr));
    }

    /**
     * Adds one bead for the round to the grid, with the image picked by winner and pair tag, at 70
     * × 70 px with 10 px left and top margins. Beads are appended in round order, and the grid's
     * own layout decides rows and columns.
     */
    private void road_sheet(int rds, String winner, String pair) {
        LinearLayout headColumn;
        Context drawingCtx;
        ImageView categoryImg;
        DisplayMetrics screenMetrics;
        LinearLayout.LayoutParams headParm_layout;

        headColumn = new LinearLayout(this);

        // Application context for the bead image.
        drawingCtx = getApplicationContext();

        categoryImg = new ImageView(drawingCtx);

        // ALLPAIR is tested last; its upper-case text contains neither "PPair" nor "BPair", so the
        // first two branches do not catch it.
        if(pair.contains(PPAIR)) {
            if(winner.contains(PLAYER)) {
                categoryImg.setImageResource(R.drawable.p_ppair);

            } else if(winner.contains(BANKER)) {
                categoryImg.setImageResource(R.drawable.b_ppair);

            } else if(winner.contains(TIE)) {
                categoryImg.setImageResource(R.drawable.t_ppair);

            }

        } else if(pair.contains(BPAIR)) {
            if(winner.contains(PLAYER)) {
                categoryImg.setImageResource(R.drawable.p_bpair);

            } else if(winner.contains(BANKER)) {
                categoryImg.setImageResource(R.drawable.b_bpair);

            } else if(winner.contains(TIE)) {
                categoryImg.setImageResource(R.drawable.t_bpair);

            }

        } else if(pair.contains(ALLPAIR)) {
            if(winner.contains(PLAYER)) {
                categoryImg.setImageResource(R.drawable.p_two_pair);

            } else if(winner.contains(BANKER)) {
                categoryImg.setImageResource(R.drawable.b_two_pair);

            } else if(winner.contains(TIE)) {
                categoryImg.setImageResource(R.drawable.t_two_pair);

            }
        } else {

            if(winner.contains(PLAYER)){
                categoryImg.setImageResource(R.drawable.p);
            } else if(winner.contains(BANKER)){
                categoryImg.setImageResource(R.drawable.b);
            } else if(winner.contains(TIE)){
                categoryImg.setImageResource(R.drawable.t);
            }
        }


        // Set the resolution of corresponding mobile devices.
        screenMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);
        // Fixed 70 px square, the same on every screen density.
        headParm_layout =
          new LinearLayout.LayoutParams(70, 70);

        // Set-up the gaps between roads.
        headParm_layout.leftMargin = 10;
        headParm_layout.topMargin = 10;
        headColumn.addView(categoryImg);

        // Check the amount of rounds.
        if((rds - 1) % 6 == 0) {
            // Rounds 1, 7, 13 and so on get a horizontal column and the rest a vertical one; each
            // column holds one image.
            headColumn.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            headColumn.setOrientation(LinearLayout.VERTICAL);
        }

        gridLayout.addView(headColumn, headParm_layout);

    }


    /**
     * Ends a training session. It returns unplayed stakes; computes gain or loss, streaks,
     * averages and EXP; stops the session timer; and opens saveGameActivity with the results as
     * string extras. Every caller runs it only in training mode, where runnableTimer exists.
     */
    private void saveGameRecord() {


        Context ctx = LocaleHelper.setLocale(this,language);
        Resources resources = ctx.getResources();

        Intent reportIntent = new Intent(this, saveGameActivity.class);

        // While Deal shows this label, the counters still show stakes that settlement has already
        // paid, so those are not refunded.
        String currUiLabel = resources.getString(R.string.btn_NextStr);

        String ppairChip = String.valueOf(chipOnPP.getText());
        String bpairChip = String.valueOf(chipOnBP.getText());
        String playerChip = String.valueOf(chipOnP.getText());
        String bankerChip = String.valueOf(chipOnB.getText());
        String tieChip = String.valueOf(chipOnT.getText());
        String notAvailable = context.getString(R.string.not_available);


        // Action deemed before saving the record. Chips still on the table, confirmed or not, were
        // taken from the wallet when placed and go back to it.
        if (!btnDeal.getText().equals(currUiLabel) && !isFlipping &&!(ppairChip.contains(notAvailable) && bpairChip.contains(notAvailable) && playerChip.contains(notAvailable) && bankerChip.contains(notAvailable) && tieChip.contains(notAvailable))) {
            // Stakes placed for a round not yet dealt go back to the wallet: 300 on the table
            // before Deal raises the wallet by 300.
            Log.d(TAG, "拎返晒啲籌碼先: [" + totalRdBet + "]");

            updateWallet(TAKE, totalRdBet);
            syncWallet();

            Log.d(TAG, "籌碼臨完場有: [" + myWallet + "]");
        }


        String totalWin = String.valueOf(winSum.getText());
        String totalLoss = String.valueOf(lossSum.getText());

        // Percent change from the start: capital 10000 and wallet 10850 give 8.5, reported as
        // "8.5%".
        double gainLoss = ((myWallet - capital)/capital) * 100;
        String formatGainLoss = gainLossFormat.format(gainLoss);

        // ROI
        String roi;

        // The same number unformatted, or "0" when the wallet equals the start.
        if(myWallet != capital) {
            double getUsrROI = ((myWallet - capital)/capital) * 100;
            roi = String.valueOf(getUsrROI);

        }else{
            roi = "0";

        }


        try {
            // Each streak entry is one winning bet; the size is halved and rounded half-even, so 7
            // entries give 4.
            double cWinValue = (double) consecutiveWinAL.size()/2;
            consecutiveWin = Integer.parseInt(consecutiveFormat.format(cWinValue));

            Log.d(TAG, "ConWinValue -> "+consecutiveWin+"/("+consecutiveWinAL.size()+")");

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }


        try {
            double cLossValue = (double) consecutiveLossAL.size()/2;
            consecutiveLoss = Integer.parseInt(consecutiveFormat.format(cLossValue));

            Log.d(TAG, "ConLossValue -> "+consecutiveLoss+"/("+consecutiveLossAL.size()+")");



        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Stops the session timer before its time is read for the report and EXP.
        runnableTimer.stopTimer(false);

        // Bet-Chip / Round (integer division: no bet round throws ArithmeticException)

        // Win-Loss / Round

        try {
            // Integer division: 1500 staked over 4 bet rounds gives 375. With no bet round this
            // divides by zero, and both averages become "-".
            String avgBet = gainLossFormat.format(gameTotalBetChip / betRound_id);
            // Gain percentage times 100, divided by rounds dealt; 8.5 over 10 rounds gives 85.
            String avgWL = gainLossFormat.format(gainLoss * 100 / round_id);

            reportIntent.putExtra(AVERAGE_BET, avgBet);
            reportIntent.putExtra(AVERAGE_WL, avgWL);

        } catch (ArithmeticException e) {
            reportIntent.putExtra(AVERAGE_BET, "-");
            reportIntent.putExtra(AVERAGE_WL, "-");
            e.printStackTrace();

        }

        // The two are equal only when the wallet never moved, since both start at the opening
        // balance; the report then shows 0 for both.
        if(highestWinning == highestLossing) {
            highestWinning = 0;
            highestLossing = 0;
        }

        if(gmlv.isLvPass()) {
            userConsecWin = "1";
        } else {
            userConsecWin = "0";
        }

        // Training
        double usrROI = myWallet - capital;

        // Counters showing "-" become "0", so the subtraction below can parse them.
        if(lossSum.getText().equals("-")){
            lossSum.setText("0");
        }

        if(winSum.getText().equals("-")){
            winSum.setText("0");
        }

        // Net wins: 12 wins and 9 losses give 3.
        int netWinLoss = Integer.parseInt(String.valueOf(winSum.getText()))-Integer.parseInt(String.valueOf(lossSum.getText()));


        // EXP from time played, rounds played, net wins and net profit.
        double currRdExp;

        // EXP is time × 0.1 plus rounds × 0.3, plus net wins × 0.2 when positive, plus profit ×
        // 0.4 when positive. 600 s, 20 rounds, 3 net wins and 500 profit give 60 + 6 + 0.6 + 200 =
        // 266.6.
        if(usrROI > 0 && netWinLoss > 0) {
            currRdExp = (runnableTimer.timeSec()*TIME_WEIGHT) + (round_id * RD_PLAYED) + (netWinLoss * NET_WIN) + (usrROI * NET_PROFIT);

        } else if (netWinLoss > 0 || !(usrROI > 0)) {
            // Net wins but no profit, so the profit term is dropped.
            if (netWinLoss > 0 && usrROI <= 0) {
                currRdExp = (runnableTimer.timeSec()*TIME_WEIGHT) + (round_id * RD_PLAYED) + (netWinLoss * NET_WIN);
            } else {
                // Neither is positive, so only time and rounds count.
                currRdExp = (runnableTimer.timeSec()*TIME_WEIGHT) + (round_id * RD_PLAYED);
            }

        } else {
            // Profit without net wins.
            currRdExp = (runnableTimer.timeSec()*TIME_WEIGHT) + (round_id * RD_PLAYED) + (usrROI * NET_PROFIT);

        }


        Log.d(TAG,"This round Exp ["+currRdExp+"]");


        reportIntent.putExtra(TIMEOFGAME,String.valueOf(runnableTimer.notedTime()));
        reportIntent.putExtra(CODE_TRACKING,CODE_TRACK); // CODE-TRACK
        reportIntent.putExtra(BET_SELECTION, BET_SELECTED);
        reportIntent.putExtra(BET_SYSTEM, BET_STYLE); // CODE-TRACK

        // Formatted at full precision with one decimal, unlike the rounded wallet view.
        reportIntent.putExtra(MY_WALLET, formatter.format(myWallet));
        reportIntent.putExtra(TOTAL_RD, String.valueOf(round_id));

        reportIntent.putExtra(TOTAL_WIN_GAME, totalWin);
        reportIntent.putExtra(TOTAL_LOSS_GAME, totalLoss);
        reportIntent.putExtra(BY_PASS_TOTAL_RD, String.valueOf(skip_rdCount));

        reportIntent.putExtra(GL_RATIO,formatGainLoss+"%");

        reportIntent.putExtra(USER_LV, USER_LEVEL);

        reportIntent.putExtra(CONSEC_WIN, String.valueOf(consecutiveWin));
        reportIntent.putExtra(CONSEC_LOSS, String.valueOf(consecutiveLoss));

        reportIntent.putExtra(HIGHEST_WIN, formatter.format(highestWinning));
        reportIntent.putExtra(HIGHEST_LOSS, formatter.format(highestLossing));

        reportIntent.putExtra(REPORT_MODE,"RESULT");
        // Sent as the text "true" or "false".
        reportIntent.putExtra(USER_TOUCH_TGT,String.valueOf(gmlv.isLvPass())); //did user touched target?

        reportIntent.putExtra(ROI, roi);
        reportIntent.putExtra(USR_EXP, String.valueOf(currRdExp));

        startActivity(reportIntent); // record: saveGameActivity

        // handle activity transaction
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);


    }


    /**
     * Reads the user level from USR_PRO.obct in the profile folder. Every line is read and the
     * last one wins. Each line must contain "USER_LV:", and the level is the text up to the next
     * ";", so "USER_LV:3;USER_EXP:0;ROI:0;CONSEC_WIN:0;" gives "3". The file must hold at least one line, or
     * USER_LEVEL reaches the parseInt below as null.
     */
    private void loadUserLevel() {
        // File name inside the profile directory.
        String usrFileName = "USR_PRO"+".obct";

        // When the directory is missing, the level is 1 and the folders are made; the profile file
        // itself is written on a later run, through the FileNotFoundException path.
        if(usrFile.isDirectory()) {
            // Directory exist.
            try {
                BufferedReader br = new BufferedReader(new FileReader(usrFile+ File.separator+usrFileName));
                String line;

                try {
                    // Each line overwrites USER_LEVEL, so the last line decides.
                    while((line = br.readLine()) != null) {
                        Log.d(TAG, line);
                        USER_LEVEL = line.split("USER_LV:")[1].split(";")[0];
                        Log.d(TAG, "User-level: "+USER_LEVEL);
                    }
                    br.close();

                } catch (IOException e) {
                    // A read error after the file opened falls back to level 1.
                    USER_LEVEL = "1";

                    e.printStackTrace();
                }

            } catch (FileNotFoundException e) {

                // New user-file
                try {
                    // First run with the folder present: the file is written at level 1 in the
                    // same one-line format as TrainingSettingsActivity, with no trailing newline.
                    USER_LEVEL = "1";
                    BufferedWriter bw = new BufferedWriter(new FileWriter(usrFile+ File.separator+usrFileName));

                    // Writes "USER_LV:1;USER_EXP:0;ROI:0;CONSEC_WIN:0;", which the read loop above
                    // parses as level "1".
                    bw.write((USER_LV+":"+ USER_LEVEL+";"));
                    bw.write(USER_EXP+":0;");
                    bw.write(ROI+":0;");
                    bw.write(LT_CONSEC_WIN+":0;");

                    bw.close();

                } catch (IOException e1) {
                    USER_LEVEL = "1";

                    e1.printStackTrace();

                }
            }

        } else {
            USER_LEVEL = "1";

            // Make directories
            usrFile.mkdirs();

        }



        // Shown and passed to gmlv on every path; parseInt expects a number string here.
        userLevel.setText(USER_LEVEL);
        gmlv.setUserLevel(Integer.parseInt(USER_LEVEL));
    }

    /**
     * Central click handler. Side buttons place one chip of roundBet, chip buttons pick roundBet,
     * Deal deals or moves to the next round, Bet confirms, Cancel takes stakes back, and End ends
     * or resets. A wallet below 50, the smallest chip, turns any side or chip tap into a reset
     * prompt.
     */
    @Override
    public void onClick(View v) {

        Context ctx = LocaleHelper.setLocale(this,language);
        Resources resources = ctx.getResources();

        // Message for a chip refused by the level cap.
        String maxBetChip = resources.getString(R.string.overBetChip);

        switch (v.getId()) {

            // Player bet. In training the cap check in updateTotalRoundBet comes first and decides
            // whether the chip is queued, charged and shown.
            case R.id.btnBetP: // bet "Player"

                // When user attempted to bet the main stake, ps:wallet may equals to zero of size.

                if (myWallet >= 50) { // start from the smallest bet-chip in the beginning.

                    // A wallet of 70 with a 100 chip is refused with the not-enough-capital
                    // notice, and nothing is charged.
                    if(myWallet >= roundBet) {

                        if(MODE.contains(TRAINING_MODE)) {

                            // Adds to totalRdBet first; a refused chip is rolled back inside and
                            // flagged.
                            updateTotalRoundBet(roundBet);

                            if(!limitLevelBet) {
                                queueBetSide(PLAYER);
                                // The stake leaves the wallet now; settlement only adds back
                                // winnings and returned stakes.
                                updateWallet(BET, roundBet);
                                syncWallet();
                                updateBettingTable();

                            } else {
                                // Nice-dialogs
                                notice = new okDialog(this);
                                notice.setNoticeMsg(maxBetChip);
                                notice.setNoticeTitle(resources.getString(R.string.infoTitleStr));
                                notice.show();
                                notice.afterOkClick(new okDialog.setOkEvent() {
                                    @Override
                                    public void btnClicked() {
                                        notice.dismiss();
                                    }
                                });
                            }
                        } else {

                            // Free mode has no cap, so the chip is always taken once the wallet
                            // covers it.
                            queueBetSide(PLAYER);
                            updateTotalRoundBet(roundBet);
                            updateWallet(BET, roundBet);
                            syncWallet();
                            updateBettingTable();

                        }

                    }else{

                        notice = new okDialog(this);
                        notice.setNoticeMsg(resources.getString(R.string.not_enough_capital));
                        notice.show();
                        notice.afterOkClick(new okDialog.setOkEvent() {
                            @Override
                            public void btnClicked() {
                                notice.dismiss();
                            }
                        });
                    }

                } else {

                    // reset
                    disableSideBtn();
                    // With a wallet below 50, sides and chips are locked until the player answers.
                    lockSideBtn();

                    disableChipBtn();
                    lockChipBtn();

                    ysNoDialog = new ysNoDialog(this);
                    ysNoDialog.setYsNoMessage(resources.getString(R.string.reset_msg));
                    ysNoDialog.show();

                    ysNoDialog.userTakeAction(new ysNoDialog.setUserAction() {
                        @Override
                        public void userOption(boolean answer) {
                            if(answer) {
                                // Yes restarts the session at the level's wallet; No closes the
                                // dialog, and the side and chip buttons stay as locked above.
                                resetGameData();
                            }else{
                                ysNoDialog.dismiss();
                            }
                        }
                    });
                }

                // Refreshes Bet and Cancel from the counters after any change.
                betCancelBtnMonitor();

                break;

            // Banker bet: same flow as Player, with the Banker tag.
            case R.id.btnBetB: // bet "Banker"

                if (myWallet >= 50) {
                    if(myWallet >= roundBet) {
                        if(MODE.contains(TRAINING_MODE)) {

                            updateTotalRoundBet(roundBet);

                            if(!limitLevelBet) {
                                queueBetSide(BANKER);
                                updateWallet(BET, roundBet);
                                syncWallet();
                                updateBettingTable();

                            } else {
                                // nice-dialog
                                notice = new okDialog(this);
                                notice.setNoticeMsg(maxBetChip);
                                notice.setNoticeTitle(resources.getString(R.string.infoTitleStr));
                                notice.show();
                                notice.afterOkClick(new okDialog.setOkEvent() {
                                    @Override
                                    public void btnClicked() {
                                        notice.dismiss();
                                    }
                                });


                            }

                        } else {
                            queueBetSide(BANKER);

                            updateTotalRoundBet(roundBet);
                            
                            updateWallet(BET, roundBet);
                            syncWallet();
                            updateBettingTable();

                        }


                    } else {

                        notice = new okDialog(this);
                        notice.setNoticeTitle(resources.getString(R.string.infoTitleStr));
                        notice.setNoticeMsg(resources.getString(R.string.not_enough_capital));
                        notice.show();
                        notice.afterOkClick(new okDialog.setOkEvent() {
                            @Override
                            public void btnClicked() {

                                // The balance view is refreshed when the notice is closed.
                                syncWallet();
                                notice.dismiss();
                            }
                        });
                    }


                } else {

                    // Reset-Condition
                    disableSideBtn();
                    lockSideBtn();

                    disableChipBtn();
                    lockChipBtn();

                    ysNoDialog = new ysNoDialog(this);
                    ysNoDialog.setYsNoMessage(resources.getString(R.string.reset_msg));
                    ysNoDialog.show();

                    ysNoDialog.userTakeAction(new ysNoDialog.setUserAction() {
                        @Override
                        public void userOption(boolean answer) {
                            if(answer) {
                                resetGameData();
                            }else{
                                ysNoDialog.dismiss();
                            }
                        }
                    });

                }

                betCancelBtnMonitor();

                break;

            // Tie bet: same flow as Player; here a short wallet also locks the side buttons.
            case R.id.btnBetT: // bet "Tie"

                if (myWallet >= 50) {
                    if(myWallet >= roundBet) {
                        if(MODE.contains(TRAINING_MODE)) {
                            updateTotalRoundBet(roundBet);

                            if(!limitLevelBet) {
                                queueBetSide(TIE);
                                updateWallet(BET, roundBet);
                                syncWallet();
                                updateBettingTable();

                            } else {
                                // nice-dialog
                                notice = new okDialog(this);
                                notice.setNoticeMsg(maxBetChip);
                                notice.setNoticeTitle(resources.getString(R.string.infoTitleStr));
                                notice.show();
                                notice.afterOkClick(new okDialog.setOkEvent() {
                                    @Override
                                    public void btnClicked() {
                                        notice.dismiss();
                                    }
                                });
                            }


                        } else {

                            queueBetSide(TIE);
                            updateTotalRoundBet(roundBet);
                            updateWallet(BET, roundBet);
                            syncWallet();
                            updateBettingTable();

                        }

                    } else {

                        disableSideBtn();
                        lockSideBtn();

                        notice = new okDialog(this);
                        notice.setNoticeMsg(resources.getString(R.string.not_enough_capital));
                        notice.show();
                        notice.afterOkClick(new okDialog.setOkEvent() {
                            @Override
                            public void btnClicked() {
                                notice.dismiss();
                            }
                        });
                    }


                } else {
                    // activity recall
                    disableSideBtn();
                    lockSideBtn();

                    disableChipBtn();
                    lockChipBtn();

                    ysNoDialog = new ysNoDialog(this);
                    ysNoDialog.setYsNoMessage(resources.getString(R.string.reset_msg));
                    ysNoDialog.show();

                    ysNoDialog.userTakeAction(new ysNoDialog.setUserAction() {
                        @Override
                        public void userOption(boolean answer) {
                            if(answer) {
                                resetGameData();
                            }else{
                                ysNoDialog.dismiss();
                            }
                        }
                    });
                }

                betCancelBtnMonitor();

                break;

            // Player Pair bet: same flow as Player, with the PPair tag.
            case R.id.btnBetPP:

                if (myWallet >= 50) {

                    if(myWallet >= roundBet) {
                        if(MODE.contains(TRAINING_MODE)) {
                            updateTotalRoundBet(roundBet);

                            if(!limitLevelBet) {
                                queueBetSide(PPAIR);
                                updateWallet(BET, roundBet);
                                syncWallet();
                                updateBettingTable();

                            } else {
                                //diaglog
                                notice = new okDialog(this);
                                notice.setNoticeMsg(maxBetChip);
                                notice.setNoticeTitle(resources.getString(R.string.infoTitleStr));
                                notice.show();
                                notice.afterOkClick(new okDialog.setOkEvent() {
                                    @Override
                                    public void btnClicked() {
                                        notice.dismiss();
                                    }
                                });

                            }
                        } else {
                            queueBetSide(PPAIR);
                            updateTotalRoundBet(roundBet);
                            updateWallet(BET, roundBet);
                            syncWallet();
                            updateBettingTable();

                        }

                    } else {

                        notice = new okDialog(this);
                        notice.setNoticeMsg(resources.getString(R.string.not_enough_capital));
                        notice.show();
                        notice.afterOkClick(new okDialog.setOkEvent() {
                            @Override
                            public void btnClicked() {
                                notice.dismiss();
                            }
                        });

                    }

                } else{
                    // Activity resetting

                    disableSideBtn();
                    lockSideBtn();

                    disableChipBtn();
                    lockChipBtn();

                    ysNoDialog = new ysNoDialog(this);
                    ysNoDialog.setYsNoMessage(resources.getString(R.string.reset_msg));
                    ysNoDialog.show();

                    ysNoDialog.userTakeAction(new ysNoDialog.setUserAction() {
                        @Override
                        public void userOption(boolean answer) {
                            if(answer) {
                                resetGameData();
                            }else{
                                ysNoDialog.dismiss();
                            }
                        }
                    });
                }

                betCancelBtnMonitor();

                break;

            // Banker Pair bet: same flow as Player, with the BPair tag.
            case R.id.btnBetBP:

                if (myWallet >= 50) {
                    if(myWallet >= roundBet) {
                        if(MODE.contains(TRAINING_MODE)) {
                            updateTotalRoundBet(roundBet);

                            if(!limitLevelBet) {
                                queueBetSide(BPAIR);
                                updateWallet(BET, roundBet);
                                syncWallet();
                                updateBettingTable();

                            } else {
                                // nice-dialog
                                notice = new okDialog(this);
                                notice.setNoticeMsg(maxBetChip);
                                notice.setNoticeTitle(resources.getString(R.string.infoTitleStr));
                                notice.show();
                                notice.afterOkClick(new okDialog.setOkEvent() {
                                    @Override
                                    public void btnClicked() {
                                        notice.dismiss();
                                    }
                                });

                            }
                        } else {
                            queueBetSide(BPAIR);
                            updateTotalRoundBet(roundBet);
                            updateWallet(BET, roundBet);
                            syncWallet();
                            updateBettingTable();

                        }

                    } else {
                        notice = new okDialog(this);
                        notice.setNoticeMsg(resources.getString(R.string.not_enough_capital));
                        notice.show();
                        notice.afterOkClick(new okDialog.setOkEvent() {
                            @Override
                            public void btnClicked() {
                                notice.dismiss();
                            }
                        });

                    }

                } else {
                    // Activity-reset
                    disableSideBtn();
                    lockSideBtn();

                    disableChipBtn();
                    lockChipBtn();

                    ysNoDialog = new ysNoDialog(this);
                    ysNoDialog.setYsNoMessage(resources.getString(R.string.reset_msg));
                    ysNoDialog.show();

                    ysNoDialog.userTakeAction(new ysNoDialog.setUserAction() {
                        @Override
                        public void userOption(boolean answer) {
                            if(answer) {
                                resetGameData();
                            }else{
                                ysNoDialog.dismiss();
                            }
                        }
                    });

                }

                betCancelBtnMonitor();

                break;

            case R.id.btnChip50:

                // Any chip tap clears the reset flag.
                if(isReset){
                    isReset = false;

                }

                // A chip tap sets roundBet, starts the side-button animation, enables the sides
                // and Cancel, and highlights this chip.
                if(myWallet >= 50) {
                    blinkSpecialBtn();
                    setRoundBetSize(50);
                    enableSideBtn();
                    updateChipBtn(btnChip50);
                    unlockSideBtn();

                    enableOptionBtn(); // enable cancel & confirm buttons
                    unlockOptionBtn();

                } else {
                    // PAGE RESET
                    disableSideBtn();
                    lockSideBtn();

                    disableChipBtn();
                    lockChipBtn();

                    ysNoDialog = new ysNoDialog(this);
                    ysNoDialog.setYsNoMessage(resources.getString(R.string.reset_msg));
                    ysNoDialog.show();

                    ysNoDialog.userTakeAction(new ysNoDialog.setUserAction() {
                        @Override
                        public void userOption(boolean answer) {
                            if(answer) {
                                resetGameData();
                            }else{
                                ysNoDialog.dismiss();
                            }
                        }
                    });


                }

                betCancelBtnMonitor();

                break;

            case R.id.btnChip100:

                if (isReset) {
                    isReset = false;
                }

                // Any wallet of 50 or more passes, so the 100 chip can be picked with 70 left; the
                // side handler then refuses it because the wallet is below roundBet.
                if (myWallet >= 100 || myWallet >= 50) {
                    // Update roundBet-Chip-Size at this time.
                    blinkSpecialBtn();
                    setRoundBetSize(100);
                    enableSideBtn();
                    updateChipBtn(btnChip100);
                    unlockSideBtn();

                    enableOptionBtn(); // Activate cancel/confirm buttons
                    unlockOptionBtn();

                } else {
                    // Activity reset
                    disableSideBtn();
                    lockSideBtn();

                    disableChipBtn();
                    lockChipBtn();

                    ysNoDialog = new ysNoDialog(this);
                    ysNoDialog.setYsNoMessage(resources.getString(R.string.reset_msg));
                    ysNoDialog.show();

                    ysNoDialog.userTakeAction(new ysNoDialog.setUserAction() {
                        @Override
                        public void userOption(boolean answer) {
                            if(answer) {
                                resetGameData();
                            }else{
                                ysNoDialog.dismiss();
                            }
                        }
                    });
                }


                betCancelBtnMonitor();

                break;


            case R.id.btnChip500:
                if(isReset){
                    isReset = false;

                }

                // Same test: a wallet of at least 50 lets the 500 chip be chosen, and the side
                // handler checks the full amount.
                if(myWallet >= 500 || myWallet >= 50) {
                    blinkSpecialBtn();
                    setRoundBetSize(500);
                    enableSideBtn();
                    updateChipBtn(btnChip500);

                    unlockSideBtn();
                    enableOptionBtn();
                    unlockOptionBtn();

                } else {
                    // Activity-reset
                    disableSideBtn();
                    lockSideBtn();

                    disableChipBtn();
                    lockChipBtn();


                    ysNoDialog = new ysNoDialog(this);
                    ysNoDialog.setYsNoMessage(resources.getString(R.string.reset_msg));
                    ysNoDialog.show();

                    ysNoDialog.userTakeAction(new ysNoDialog.setUserAction() {
                        @Override
                        public void userOption(boolean answer) {
                            if(answer) {
                                resetGameData();
                            }else{
                                ysNoDialog.dismiss();
                            }
                        }
                    });
                }

                betCancelBtnMonitor();

                break;

            case R.id.btnChip1000:
                if(isReset){
                    isReset = false;

                }

                // Same test for the 1000 chip.
                if(myWallet >= 1000 || myWallet >= 50) {
                    blinkSpecialBtn();
                    setRoundBetSize(1000);
                    enableSideBtn();
                    updateChipBtn(btnChip1000);
                    unlockSideBtn();
                    enableOptionBtn();
                    unlockOptionBtn();

                } else {
                    // Activity reset
                    disableSideBtn();
                    lockSideBtn();

                    disableChipBtn();
                    lockChipBtn();

                    ysNoDialog = new ysNoDialog(this);
                    ysNoDialog.setYsNoMessage(resources.getString(R.string.reset_msg));
                    ysNoDialog.show();

                    ysNoDialog.userTakeAction(new ysNoDialog.setUserAction() {
                        @Override
                        public void userOption(boolean answer) {
                            if(answer) {
                                resetGameData();
                            }else{
                                ysNoDialog.dismiss();
                            }
                        }
                    });
                }

                betCancelBtnMonitor();

                break;

            case R.id.btnChip5000:
                if(isReset){
                    isReset = false;

                }

                // Same test for the 5000 chip.
                if(myWallet >= 5000 || myWallet >= 50) {
                    blinkSpecialBtn();
                    setRoundBetSize(5000);
                    enableSideBtn();
                    updateChipBtn(btnChip5000);
                    unlockSideBtn();
                    enableOptionBtn();
                    unlockOptionBtn();

                } else {
                    // reset
                    disableSideBtn();
                    lockSideBtn();

                    disableChipBtn();
                    lockChipBtn();

                    ysNoDialog = new ysNoDialog(this);
                    ysNoDialog.setYsNoMessage(resources.getString(R.string.reset_msg));
                    ysNoDialog.show();

                    ysNoDialog.userTakeAction(new ysNoDialog.setUserAction() {
                        @Override
                        public void userOption(boolean answer) {

                            if(answer) {
                                resetGameData();

                            }else{
                                ysNoDialog.dismiss();
                            }

                        }
                    });

                }

                betCancelBtnMonitor();

                break;

            // Deal has two roles, chosen by its label. After settlement it reads Next and clears
            // the table for a new round; otherwise it deals a hand from the shoe.
            case R.id.btnDeal:
                // No bet-actions is allowed while card is being flipped.
                // zero-risk zone(avoid) -> double betting(overlay chips)

                if (MODE.contains(TRAINING_MODE)) { // No bet is allowed while it is being cards-flipped
                    // Blocks saveGameRecord's refund while the cards are being dealt.
                    isFlipping = true;
                }

                synchronized ( MainActivity.class ) {

                    // Reset-operation
                    if ( isReset ) {
                        isReset = false;
                    }

                    // new-game-condition
                    if ( isNewGame ) {
                        // The first deal, and the first after a reset, builds and shuffles 416
                        // cards.
                        newCardSet(); // Only be executed in the beginning
                        shuffle(); // Shuffle the pairs with random
                        isNewGame = false;
                    }


                }


                synchronized ( MainActivity.class ) {
                    String forNextRound = resources.getString(R.string.btn_NextStr); // determines element condition

                    // No bet method is allowed yet.

                    btnDeal.setEnabled( false );
                    btnDeal.setTextColor( context.getColor( R.color.colorPrimary ) );
                    btnDeal.setBackground( context.getDrawable( R.drawable.generic_box_btn ) );

                    // Cancel is off while a hand plays and until the next round is ready.
                    btnCancel.setEnabled( false );
                    btnCancel.setTextColor( context.getColor( R.color.colorAccent ) );
                    btnCancel.setBackground( context.getDrawable( R.drawable.generic_box_btn ) );

                    // End is blocked while cards are dealt and until the hand's cards leave the
                    // shoe or the next round begins.
                    btnEnd.setEnabled(false);


                    // Next: the hand is settled, and this press starts a new round.
                    if ( String.valueOf( btnDeal.getText()).contains(forNextRound)){

                        if (MODE.contains(TRAINING_MODE)) {
                            ysNoDialog dialog = new ysNoDialog( this );
                            dialog.setYsNoDialogTitle(resources.getString(R.string.congra_title));
                            dialog.setYsNoMessage(resources.getString(R.string.congra_content));
                            dialog.setPositiveBtnStr(resources.getString(R.string.congraSaveAndLeave));
                            dialog.setNegativeBtnStr(resources.getString(R.string.congraContinue));


                            // For example, capital 10000 and wallet 11050 give 10.5.
                            double gainLoss = ((myWallet - capital)/capital) * 100;
                            // Turns "10%" back into "10".
                            String profit = String.valueOf(usrProfit.getText()).split("%")[0];
                            String firewall = String.valueOf(usrFirewall.getText()).split("%")[0];

                            // Sync applied

                            gmlv.syncCurrAvgWL(gainLoss);

                            // Totally end the game[for training]. --> Without any winning/make-money activity.

                            if( gmlv.isLvPass() && !usrKeepPlay ) {
                                // Once the level is passed, the save-or-continue choice appears on
                                // every Next press until the player chooses to continue.
                                dialog.show();
                                dialog.userTakeAction(new ysNoDialog.setUserAction() {
                                    @Override
                                    public void userOption(boolean answer) {

                                        if(answer){
                                            saveGameRecord();

                                        }else{
                                            usrKeepPlay = true;
                                        }

                                    }
                                });


                            } else if( Math.round( gainLoss ) >= Integer.parseInt( profit ) ) {


                                // Math.round(10.5) is 11, which meets a 10 target; saving is then
                                // allowed only if gmlv also reports the level as passed.
                                okDialog noticeDialog = new okDialog(this);
                                noticeDialog.setNoticeTitle(resources.getString(R.string.congra_title));
                                noticeDialog.setNoticeMsg(resources.getString(R.string.congra_passSelfContent));
                                noticeDialog.show();
                                noticeDialog.afterOkClick(new okDialog.setOkEvent() {
                                    @Override
                                    public void btnClicked() {

                                        if(gmlv.isLvPass()){
                                            saveGameRecord();
                                        }else{

                                            okDialog okNiceDialog = new okDialog( MainActivity.this );
                                            okNiceDialog.setNoticeTitle( resources.getString(R.string.ysNoDialogTitle) );



                                            okNiceDialog.setNoticeMsg(resources.getString(R.string.trainingTargetNotReachYet));
                                            okNiceDialog.show();
                                            okNiceDialog.afterOkClick(new okDialog.setOkEvent() {
                                                @Override
                                                public void btnClicked() {
                                                    okNiceDialog.dismiss();
                                                }
                                            });

                                        }
                                    }
                                });


                            } else if( -Math.round( gainLoss ) >= Integer.parseInt( firewall ) ){

                                // Firewall limit: a loss of at least that percentage
                                okDialog noticeDialog = new okDialog(this);
                                // A wallet of 9400 from 10000 gives -6, and -Math.round(-6) = 6
                                // meets a 5 limit; the session is saved after OK.
                                noticeDialog.setNoticeTitle(resources.getString(R.string.congra_title));
                                noticeDialog.setNoticeMsg(resources.getString(R.string.congra_cutLossContent));
                                noticeDialog.show();
                                noticeDialog.afterOkClick(new okDialog.setOkEvent() {
                                    @Override
                                    public void btnClicked() {
                                        saveGameRecord();
                                    }
                                });

                            }
                        }

                        // The table is cleared for the next round whether or not a dialog is
                        // showing.
                        clearOutTable(); // clear out everything from the gaming-table.

                        restoreBtnFace();

                        // flip-state
                        // game-pending(1 round stagnant)/Next_Round

                        isbet = false;
                        // Resets round state, so the next round starts with no stakes, no cap flag
                        // and an empty side list.
                        isFlipping = false;
                        limitLevelBet = false;

                        totalRdBet = 0;
                        chipReturn = 0;
                        roundBet = 0;

                        betSideAL.clear(); // CLEAR-OUT-ALL

                        btnDeal.setText(resources.getString(R.string.btn_DealStr));

                        // Status indicator: re-set

                        btnDeal.setEnabled(true);
                        btnDeal.setTextColor(context.getColor(R.color.fontWhColor));
                        btnDeal.setBackground(context.getDrawable(R.drawable.generic_box_btn));

                        btnEnd.setEnabled(true);


                        // An empty wallet after at least one round ends play: every control locks,
                        // and OK saves in training or re-enables End in free mode.
                        if ( myWallet <= 0 &&  !(round_id == 0)) {

                            disableSideBtn();
                            lockSideBtn();

                            disableChipBtn();
                            lockChipBtn();

                            disableOptionBtn();
                            lockOptionBtn();

                            notice = new okDialog(this);
                            notice.setNoticeMsg(resources.getString(R.string.reset_msg));
                            notice.show();
                            notice.afterOkClick(new okDialog.setOkEvent() {
                                @Override
                                public void btnClicked() {

                                    if(MODE.contains(TRAINING_MODE)) {
                                        saveGameRecord();
                                    }else{

                                        btnEnd.setEnabled(true);
                                        btnEnd.setTextColor(context.getColor(R.color.fontWhColor));
                                        btnEnd.setBackground(context.getDrawable(R.drawable.generic_box_btn));

                                    }

                                    notice.dismiss();
                                }
                            });

                        } else {

                            // Keep playing on.
                            enableChipBtn();

                            // Cancel is enabled here and switched off again below, after the sides
                            // are locked.
                            enableOptionBtn();
                            unlockOptionBtn();

                            unlockChipBtn();

                            // 主要體現在「1」圈手準備開始「無下注」的情況（沒有償試）-> 確保避免無效紀錄。

                            lockSideBtn();
                            // The sides wait for a chip again, so a round cannot begin with a side
                            // chosen but no chip size.
                            disableSideBtn();
                            blinkBsBtn();

                            // Cancel stays off until a chip lands.
                            btnCancel.setEnabled( false );
                            btnCancel.setTextColor( context.getColor( R.color.colorAccent ) );
                            btnCancel.setBackground( context.getDrawable( R.drawable.generic_box_btn ) );

                        }

                    } else {
                        // Cards-avaliablility remaining-check

                        if( pokerSet.size() > flipLimit ) {
                            // Deals only while more than flipLimit cards remain. Math.round(416 ×
                            // 0.2) is 83, so a hand needs at least 84 cards in the shoe.
                            round_id = round_id + 1; // next round

                            // Unconfirmed round: any chips on the table are returned, and the hand
                            // is dealt for watching only.
                            if(!isbet) {
                                if (MODE.contains( TRAINING_MODE )) {
                                    // Counted only in training.
                                    skip_rdCount += 1; // skip-round
                                }


                                // For example, 300 placed but never confirmed goes back to the
                                // wallet.
                                updateWallet(TAKE, totalRdBet);
                                syncWallet();

                                // Only flip the card.

                                clearOutTable();
                                restoreBtnFace();
                                lockSideBtn();
                                lockChipBtn();
                                lockOptionBtn();

                                disableSideBtn();
                                disableChipBtn();
                                disableOptionBtn();

                            } else {
                                // Confirmed round, counted for the average stake.
                                betRound_id += 1;
                                gameTotalBetChip += totalRdBet;
                            }



                            // FLIP 4 CARDS
                            flip_timer.schedule(new TimerTask() {
                                // Cards 0 to 3 appear at 100, 300, 500 and 700 ms, alternating
                                // Player and Banker.
                                @Override
                                public void run() {

                                    runOnUiThread( () -> {
                                            flip( playerCardPos1, pokerSet.get( 0 ) );
                                    } );
                                }
                            }, 100);

                            flip_timer.schedule(new TimerTask() {
                                @Override
                                public void run() {

                                    runOnUiThread( () -> {
                                            flip( bankerCardPos1, pokerSet.get( 1 ) );
                                    } );

                                }
                            }, 300);

                            flip_timer.schedule(new TimerTask() {
                                @Override
                                public void run() {

                                    runOnUiThread( () -> {
                                            flip( playerCardPos2, pokerSet.get( 2 ) );
                                    } );

                                }
                            }, 500);

                            flip_timer.schedule(new TimerTask() {
                                @Override
                                public void run() {

                                    runOnUiThread( () -> {
                                            flip( bankerCardPos2, pokerSet.get( 3 ) );
                                    } );

                                }
                            }, 700);

                            // Callback to check 3rd condition.
                            flip_timer.schedule(new TimerTask() {
                                // At 2 s, once all four faces are up, the drawing rules run and
                                // schedule settlement about 1 s later.
                                @Override
                                public void run() {

                                    runOnUiThread( () -> thirdCardRules());

                                }
                            }, 2_000);

                            // remove from card-deck
                            // Avoid multiple application(duo-flipping).
                            // 當快照扶上去，就代表該張撲克牌已經見光了，所以必須拿走，不然會產生重複事件的機率。

                            flip_timer.schedule(new TimerTask() {
                                // At 3.5 s, after settlement has used and removed any third cards,
                                // the four first cards leave the shoe, so the next hand starts at
                                // index 0.
                                @Override
                                public void run() {

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // On the UI thread, where the shoe is read. Highest
                                            // position first, so each index still names a dealt card.
                                            removeCard( 3 );
                                            removeCard( 2 );
                                            removeCard( 1 );
                                            removeCard( 0 );
                                            // Ends the training deal lock and makes End usable
                                            // again.
                                            isFlipping = false;
                                            btnEnd.setEnabled(true);

                                        }
                                    });

                                }
                            }, 3_500);
                        } else {

                            // The shoe is too short for another hand, so round state is cleared
                            // without dealing.
                            isReset = false;

                            isbet = false;
                            limitLevelBet = false;
                            totalRdBet = 0;
                            chipReturn = 0;
                            roundBet = 0;

                            betSideAL.clear(); // CLEAR-ALL

                            notice = new okDialog(this);
                            notice.setNoticeMsg(resources.getString(R.string.reset_msg));
                            notice.show();
                            notice.afterOkClick(new okDialog.setOkEvent() {
                                @Override
                                public void btnClicked() {

                                    // Training saves the session; free mode disables and greys out
                                    // the table controls.
                                    if(MODE.contains(TRAINING_MODE)) {
                                        saveGameRecord();
                                    }else{
                                        btnEnd.setEnabled(false);
                                        btnEnd.setTextColor(context.getColor(R.color.fontWhColor));
                                        btnEnd.setBackground(context.getDrawable(R.drawable.generic_box_btn));

                                        lockSideBtn();
                                        lockOptionBtn();
                                        lockChipBtn();

                                        disableSideBtn();
                                        disableOptionBtn();
                                        disableChipBtn();

                                    }

                                    notice.dismiss();
                                }
                            });

                        }
                    }
                }

                break;

            // Bet confirms the round. Chips and sides are locked so no more chips can land, Cancel
            // stays live to take everything back, and isbet makes settlement pay out.
            case R.id.btnBet: // Confirm the bet-size

                disableChipBtn();
                disableSideBtn();

                // shut down the bet-button, execute and random dealing the cards after that.
                // must pressed one of the button

                lockChipBtn();
                lockSideBtn();

                // The bet-button ought to be enabled preliminarily, while logic need it first.

                btnCancel.setEnabled( true );
                btnCancel.setTextColor( context.getColor( R.color.fontWhColor ) );
                btnCancel.setBackground(context.getDrawable(R.drawable.generic_box_btn));

                btnBet.setTextColor(context.getColor(R.color.colorAccent));
                btnBet.setBackground(context.getDrawable(R.drawable.generic_box_btn));

                // prevent participants from click the button if they want.
                // Since the bet amount could not be modifiable.

                btnBet.setEnabled(false);

                // End is blocked once a bet is confirmed, until Cancel or the end of the next
                // deal.
                btnEnd.setEnabled(false);

                isbet = true; // CONFIRM BET

                break;

            // Cancel returns every stake on the table: the counters are cleared, totalRdBet is
            // added back to the wallet and zeroed, and chips and sides become usable again.
            case R.id.btnCancel:

                betCancelBtnMonitor();

                clearOutTable();
                restoreBtnFace();

                unlockChipBtn();
                unlockSideBtn();

                enableChipBtn();
                enableSideBtn();
                blinkBsBtn();

                // The whole round stake is refunded in one step; 150 across two sides adds 150.
                updateWallet(TAKE, totalRdBet);
                syncWallet();

                // In case of participants aim to change the way of their bet-positions.

                totalRdBet = 0;
                isbet = false;

                if(MODE.contains(TRAINING_MODE)) {
                    limitLevelBet = false;
                }

                betCancelBtnMonitor();

                // btnEnd never muted/dysfunction
                btnEnd.setEnabled(true);

                break;

            // In training, End asks and then saves; in free mode it asks and then resets.
            case R.id.btnEnd:

                if (MODE.contains(TRAINING_MODE)) {
                    ysNoDialog = new ysNoDialog(this);
                    ysNoDialog.setYsNoMessage(resources.getString(R.string.endTrainingMsg));
                    ysNoDialog.show();

                    ysNoDialog.userTakeAction(new ysNoDialog.setUserAction() {
                        @Override
                        public void userOption(boolean answer) {
                            if(answer){
                                saveGameRecord();
                            }

                        }
                    });
                } else {
                    // btnEnd -> all (CancelButton)>(DealButton)>(ChipButton)>(BetButton)

                    blinkBsBtn();

                    ysNoDialog = new ysNoDialog(this);
                    ysNoDialog.setYsNoMessage(resources.getString(R.string.sureResetMsg));
                    ysNoDialog.show();


                    ysNoDialog.userTakeAction(new ysNoDialog.setUserAction() {
                        @Override
                        public void userOption(boolean reset) {

                            if(reset) {
                                resetGameData();
                            }

                            ysNoDialog.dismiss();
                        }
                    });
                }

                break;

        }

    }


    /**
     * Takes back the stake on the pressed counter. The amount leaves totalRdBet and returns to the
     * wallet, its side leaves the bet list, and chips and sides become usable again. Returns
     * false, so the long press is reported as not consumed.
     */
    @Override
    public boolean onLongClick(View v) {

        // A refund can only lower the round stake, so the cap flag is cleared up front.
        if(MODE.contains(TRAINING_MODE)) {
            limitLevelBet = false;
        }

        switch (v.getId()) {
            case R.id.chipOnPP:
                String ppairChip = String.valueOf(chipOnPP.getText());
                // For an empty counter, only the not_available text is set again.
                if(!ppairChip.contains(context.getString(R.string.not_available))){
                    betCancelBtnMonitor();

                    int ppairBet = Integer.parseInt(ppairChip);

                    // A negative size lowers the round total; 600 staked with 200 on this counter
                    // leaves 400.
                    updateTotalRoundBet(-ppairBet);
                    updateWallet(TAKE, ppairBet);
                    syncWallet();
                    deQueueBetSide(PPAIR);

                    enableSideBtn();
                    unlockSideBtn();
                    enableChipBtn();
                    unlockChipBtn();

                }

                // Written on both paths, so the counter always ends empty.
                chipOnPP.setText(context.getString(R.string.not_available));
                betCancelBtnMonitor();

                break;

            // Banker Pair counter, same steps as Player Pair.
            case R.id.chipOnBP:
                String bpairChip = String.valueOf(chipOnBP.getText());
                if(!bpairChip.contains(context.getString(R.string.not_available))){
                    betCancelBtnMonitor();

                    int bpairBet = Integer.parseInt(bpairChip);

                    updateTotalRoundBet(-bpairBet);
                    updateWallet(TAKE, bpairBet);
                    syncWallet();
                    deQueueBetSide(BPAIR);

                    enableSideBtn();
                    unlockSideBtn();
                    enableChipBtn();
                    unlockChipBtn();


                }

                chipOnBP.setText(context.getString(R.string.not_available));
                betCancelBtnMonitor();

                break;

            // Player counter, same steps.
            case R.id.chipOnP:
                String playerChip = String.valueOf(chipOnP.getText());
                if(!playerChip.contains(context.getString(R.string.not_available))){
                    betCancelBtnMonitor();

                    int playerBet = Integer.parseInt(playerChip);

                    updateTotalRoundBet(-playerBet);
                    updateWallet(TAKE, playerBet); // Takes the bet-fee to the wallet
                    syncWallet();
                    deQueueBetSide(PLAYER);

                    enableSideBtn();
                    unlockSideBtn();
                    enableChipBtn();
                    unlockChipBtn();

                }

                chipOnP.setText(context.getString(R.string.not_available));
                betCancelBtnMonitor();

                break;

            // Banker counter, same steps.
            case R.id.chipOnB:
                String bankerChip = String.valueOf(chipOnB.getText());
                if(!bankerChip.contains(context.getString(R.string.not_available))){
                    betCancelBtnMonitor();

                    int bankerBet = Integer.parseInt(bankerChip);

                    updateTotalRoundBet(-bankerBet);
                    updateWallet(TAKE, bankerBet);
                    syncWallet();
                    deQueueBetSide(BANKER);

                    enableSideBtn();
                    unlockSideBtn();
                    enableChipBtn();
                    unlockChipBtn();

                }

                chipOnB.setText(context.getString(R.string.not_available));
                betCancelBtnMonitor();

                break;

            // Tie counter, same steps.
            case R.id.chipOnT:
                String tieChip = String.valueOf(chipOnT.getText());
                if(!tieChip.contains(context.getString(R.string.not_available))){
                    betCancelBtnMonitor();

                    int tieBet = Integer.parseInt(tieChip);

                    updateTotalRoundBet(-tieBet);
                    updateWallet(TAKE, tieBet);
                    syncWallet();
                    deQueueBetSide(TIE);

                    enableSideBtn();
                    unlockSideBtn();
                    enableChipBtn();
                    unlockChipBtn();

                }

                chipOnT.setText(context.getString(R.string.not_available));
                betCancelBtnMonitor();

                break;

        }

        return false;
    }

    /**
     * Back does nothing in training, where a session ends through End or a target dialog; other
     * keys, and every key in free mode, fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG,"使用者按了 ["+keyCode+"]");


        if (keyCode == KeyEvent.KEYCODE_BACK && MODE.contains(TRAINING_MODE)) {
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * In training, returning to this activity after it was stopped ends the session at once: the
     * record is saved and a toast explains why.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        Context ctx = LocaleHelper.setLocale(this,language);
        Resources resources = ctx.getResources();

        if (MODE.contains(TRAINING_MODE)) {
            saveGameRecord();
            Toast.makeText(context,resources.getString(R.string.forceQuitExplain),Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Pending deal tasks are dropped along with the Timer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        flip_timer.cancel(); // ends the card timer's thread with the screen
    }

    /**
     * True when both two-card totals are equal and between 6 and 9, or one is 6 and the other 7;
     * thirdCardRules then deals no third card. So 8 vs 8 gives true, 5 vs 5 false and 6 vs 7 true.
     */
    private boolean instantWin(int playerTotalNum, int bankerTotalNum) {

        if(playerTotalNum == bankerTotalNum){

            if(playerTotalNum == 6) { // Tie
                return true;
            } else if (playerTotalNum == 7) {
                return true;
            } else if (playerTotalNum == 8) {
                return true;
            } else { //  playerTotalNum == 9
                // The only equal total left that qualifies is 9.
                return playerTotalNum == 9;
            }

        } else {
            // Unequal totals qualify only as 6 against 7.
            return ((playerTotalNum == 6 && bankerTotalNum == 7)) || ((playerTotalNum == 7 && bankerTotalNum == 6));
        }

    }

    /**
     * Keeps the last digit of a non-negative total by repeatedly subtracting 10: 17 gives 7, 27
     * gives 7, 10 gives 0 and 4 stays 4.
     */
    private int mod(int condition) {

        if(condition == 10) {
            condition = 0;
        } else {
            while (condition >= 10) {
                condition = condition - 10;
            }
        }

        return condition;
    }

    /**
     * True when either hand's two card values (each 0 to 9) sum to 8, 9 or 18, i.e. a two-card
     * point of 8 or 9; every such pair is listed, e.g. (4,4), (0,9) and (9,9). thirdCardRules then
     * skips all draws.
     */
    private boolean naturalWin(int player1, int player2, int banker1, int banker2) {

        // A natural 8 or 9 on either side's first two cards
        return (player1 == 1 && player2 == 8) || (player1 == 8 && player2 == 1) ||
               (player1 == 2 && player2 == 7) || (player1 == 7 && player2 == 2) ||
               (player1 == 3 && player2 == 6) || (player1 == 6 && player2 == 3) ||
               (player1 == 4 && player2 == 5) || (player1 == 5 && player2 == 4) ||
               (player1 == 8 && player2 == 0) || (player1 == 0 && player2 == 8) ||
               (player1 == 9 && player2 == 0) || (player1 == 0 && player2 == 9) ||
               (player1 == 1 && player2 == 7) || (player1 == 7 && player2 == 1) ||
               (player1 == 2 && player2 == 6) || (player1 == 6 && player2 == 2) ||
               (player1 == 3 && player2 == 5) || (player1 == 5 && player2 == 3) ||
               (player1 == 4 && player2 == 4) || (banker1 == 1 && banker2 == 8) ||
               (banker1 == 8 && banker2 == 1) || (banker1 == 2 && banker2 == 7) ||
               (banker1 == 7 && banker2 == 2) || (banker1 == 3 && banker2 == 6) ||
               (banker1 == 6 && banker2 == 3) || (banker1 == 4 && banker2 == 5) ||
               (banker1 == 5 && banker2 == 4) || (banker1 == 8 && banker2 == 0) ||
               (banker1 == 0 && banker2 == 8) || (banker1 == 9 && banker2 == 0) ||
               (banker1 == 0 && banker2 == 9) || (banker1 == 1 && banker2 == 7) ||
               (banker1 == 7 && banker2 == 1) || (banker1 == 2 && banker2 == 6) ||
               (banker1 == 6 && banker2 == 2) || (banker1 == 3 && banker2 == 5) ||
               (banker1 == 5 && banker2 == 3) || (banker1 == 4 && banker2 == 4) ||
               (player1 == 9 && player2 == 9) || (banker1 == 9 && banker2 == 9);



    }
}
