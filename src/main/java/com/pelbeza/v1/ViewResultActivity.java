/*
 * Lists saved training reports from the external-storage folder "OBC Training Emulator/report/",
 * newest first, and opens the tapped one in saveGameActivity in read mode. onCreate runs the steps
 * in a fixed order: it builds the adapter, finds the views, applies the stored language to the
 * headings, scans the folder into rows and attaches the click listener. Each row holds a number
 * plus a date and time cut from the report's file name, and a click rebuilds that file name from
 * the row's text, so the two name formats must stay in step. A process-wide crash handler sends
 * any uncaught exception to CrashActivity.
 */
package com.pelbeza.v1;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelbeza.v1.Helper.LocaleHelper;

import io.paperdb.Paper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class ViewResultActivity extends AppCompatActivity {
    private final static String TAG = "CHECK";
    private static final String fileTag = "F_TAG";
    private static final String mainPath = Environment.getExternalStorageDirectory() + File.separator;
    private static final String mainFolder = "OBC Training Emulator" + File.separator;
    private static final String gameSaveFolder = "report" + File.separator;
    private String fullPath;
    private static final String reportModeTag = "RP_MODE";
    private reportListAdapter rpListAdapter;
    private ListView reportDTListView;
    private reportDate rpSlot;
    private ArrayList<reportDate> rpSlotAL;
    private TextView dateTitle;
    private TextView timeTitle;
    private TextView reportDialogTitle;
    private String language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_record);
        // Replaces the default handler for every thread of the process, not just this screen. It
        // logs, starts CrashActivity with the CLEAR_TOP and CLEAR_TASK flags, finishes this
        // activity and ends the process with status 1. startActivity is issued before System.exit
        // because no code runs after it.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                Log.d(TAG, "Uncaught exception reason: " + throwable.getMessage());
                startActivity(new Intent(ViewResultActivity.this, CrashActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));

                ViewResultActivity.this.finish();
                System.exit(1);
            }
        });

        fullPath = mainPath + mainFolder + gameSaveFolder;
        init();
        ui_init();
        // setLanguage fills the language field that loadListView reads, and it needs the title
        // views found by ui_init, so these calls cannot be reordered.
        setLanguage();
        loadListView();
        setOnItemClickEvent();
    }

    private void init() {
        rpSlotAL = new ArrayList<>();
        // The adapter is handed rpSlotAL, the same list the click handler later passes to a fresh
        // adapter to look up the tapped row.
        rpListAdapter = new reportListAdapter(this, R.layout.report_date_slot, rpSlotAL);
        // Scratch holder reused for every row; each row added to the adapter is a new reportDate
        // copied from it.
        rpSlot = new reportDate();
    }

    private void ui_init() {
        dateTitle = findViewById(R.id.reportDT);
        timeTitle = findViewById(R.id.reportTime);
        reportDialogTitle = findViewById(R.id.reportDialogTitle);
        reportDTListView = findViewById(R.id.saveGameList);
    }

    private void setLanguage() {
        Paper.init(this);
        // A missing stored language defaults to "zh" and is saved, so later screens read the same
        // value.
        language = Paper.book().read("language");
        if (language == null) {
            Paper.book().write("language", "zh");
            language = "zh";
        }
        String newLang = Paper.book().read("language");
        setViewLanguage(newLang);
    }

    private void setViewLanguage(String lang) {
        Context context = LocaleHelper.setLocale(this, lang);
        Resources resources = context.getResources();
        dateTitle.setText(resources.getString(R.string.gameDateTitle));
        timeTitle.setText(resources.getString(R.string.gameTimeTitle));
        reportDialogTitle.setText(resources.getString(R.string.record_title));
    }

    private void loadListView() {
        Context context = LocaleHelper.setLocale(this, language);
        Resources resources = context.getResources();

        File selectFile = new File(fullPath);
        // Only report names "OBCT_a_b_c_d_e_f.csv" are listed; any other file is passed over.
        File[] list = selectFile.listFiles((dir, name) -> name.matches("OBCT(_[^_]+){6}\\.csv"));
        String date_ID;
        String report_dt;
        String report_time;
        // Sort reports by modification time; a missing folder is handled below
        if (list != null) {
            // The order is ascending, so the loop below, which walks from the last index down,
            // shows the newest report first as row 1.
            Arrays.sort(list, Comparator.comparingLong(File::lastModified));
        }

        try {
            // If the folder is missing or unreadable, listFiles returned null and list.length
            // throws NullPointerException, which the catch below turns into the same placeholder
            // row as an empty folder.
            if ((list.length != 0) && (selectFile.isDirectory())) {
                int indexCount = list.length - 1;
                int count = 1;

                while (indexCount >= 0) {
                    // Every listed file is named like "OBCT_a_b_c_d_e_f.csv". That name gives the
                    // date "a/b/c" and the time "d:e:f".
                    report_dt = list[indexCount].getName().split("OBCT_")[1];
                    // count starts at 1 and rises as indexCount falls, so the newest report is
                    // numbered 1.
                    date_ID = String.valueOf(count);
                    report_dt = (report_dt.split("_"))[0] + "/" + (report_dt.split("_"))[1] + "/" + (report_dt.split("_"))[2];
                    // The last segment "f.csv" is split on the pattern ".csv" to drop the
                    // extension; for example "OBCT_1_2_3_4_5_6.csv" yields the time "4:5:6", and
                    // the line above gives it the date "1/2/3".
                    report_time = (list[indexCount].getName().split("OBCT_")[1].split("_"))[3] + ":" + (list[indexCount].getName().split("OBCT_")[1].split("_"))[4] + ":" + ((list[indexCount].getName().split("OBCT_")[1].split("_"))[5].split(".csv"))[0];

                    rpSlot.setReport_id(date_ID);
                    rpSlot.setReport_dt(report_dt);
                    rpSlot.setReport_time(report_time);
                    rpListAdapter.add(
                            new reportDate(
                                    rpSlot.getReport_id(),
                                    rpSlot.getReport_dt(),
                                    rpSlot.getReport_time())
                    );
                    rpListAdapter.notifyDataSetChanged();
                    reportDTListView.setAdapter(rpListAdapter);
                    reportDTListView.setSelection(0);
                    reportDTListView.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_RIGHT);
                    reportDTListView.setEnabled(true);

                    indexCount--;
                    count++;
                }
            } else {
                if (!selectFile.isDirectory()) {
                    // Creates the report folder along with any missing parents; its boolean result
                    // is ignored.
                    selectFile.mkdirs();
                }

                // The placeholder row shows "-" and the localized start-training prompt, and the
                // ListView is then disabled.
                rpSlot.setReport_id("-");
                rpSlot.setReport_dt(resources.getString(R.string.start_training));
                rpListAdapter.add(
                        new reportDate(
                                rpSlot.getReport_id(),
                                rpSlot.getReport_dt(),
                                rpSlot.getReport_time())
                );
                rpListAdapter.notifyDataSetChanged();
                reportDTListView.setAdapter(rpListAdapter);
                reportDTListView.setSelection(0);
                reportDTListView.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_RIGHT);
                reportDTListView.setEnabled(false);
            }
        } catch (NullPointerException nue) {
            if (!selectFile.isDirectory()) {
                selectFile.mkdirs();
            }
            rpSlot.setReport_id("-");
            rpSlot.setReport_dt(resources.getString(R.string.start_training));
            rpListAdapter.add(
                    new reportDate(
                            rpSlot.getReport_id(),
                            rpSlot.getReport_dt(),
                            rpSlot.getReport_time())
            );
            rpListAdapter.notifyDataSetChanged();
            reportDTListView.setAdapter(rpListAdapter);
            reportDTListView.setSelection(0);
            reportDTListView.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_RIGHT);
            reportDTListView.setEnabled(false);
        }
    }

    private void viewHistory(String getFileTag) {
        // Opens saveGameActivity with RP_MODE set to "READ" and the report file name under F_TAG;
        // CLEAR_TOP with SINGLE_TOP reuses an instance already in the task instead of stacking a
        // new one.
        Intent viewHistoryIntent = new Intent(this, saveGameActivity.class);
        viewHistoryIntent.putExtra(reportModeTag, "READ");
        viewHistoryIntent.putExtra(fileTag, getFileTag);
        viewHistoryIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(viewHistoryIntent);
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void setOnItemClickEvent() {
        reportDTListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // User clicked one slot of report date and time
                reportListAdapter getReportListAdapter = new reportListAdapter(ViewResultActivity.this, R.layout.report_date_slot, rpSlotAL);
                // The tapped row's time "d:e:f" and date "a/b/c" become "d_e_f" and "a_b_c", so a
                // row showing "1/2/3" and "4:5:6" gives "OBCT_1_2_3_4_5_6.csv", the name parsed in
                // loadListView. The row is looked up by the item id l cast to int, through a new
                // adapter over the same rpSlotAL.
                String getTime = ((getReportListAdapter.getItem((int) l)).getReport_time().split(":"))[0] + "_" + ((((getReportListAdapter.getItem((int) l)).getReport_time()).split(":"))[1]) + "_" + (((getReportListAdapter.getItem((int) l)).getReport_time()).split(":"))[2];
                String getDate = ((getReportListAdapter.getItem((int) l)).getReport_dt().split("/"))[0] + "_" + ((((getReportListAdapter.getItem((int) l)).getReport_dt()).split("/"))[1]) + "_" + (((getReportListAdapter.getItem((int) l)).getReport_dt()).split("/"))[2];
                String mixString = "OBCT" + "_" + getDate + "_" + getTime + ".csv";

                viewHistory(mixString);
            }
        });
    }
}
