/*
 * Modal picker for one of three DNA styles, built the same way as the map-type dialog: onCreate
 * inflates the layout, applies the saved language to the title and labels, and wires the three
 * rows. A tap sends the chosen row's localized label to the listener set through setDNAList and
 * dismisses the dialog. Touch-down and key-down events are logged and returned as unhandled before
 * Dialog's default handling.
 */
package com.pelbeza.v1;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbeza.v1.Helper.LocaleHelper;

import io.paperdb.Paper;

public class dnaTypesDialog extends Dialog implements View.OnClickListener {
    private static final String TAG_FLAG = "CHECK";
    private Activity dnaTypesActivity;
    private LinearLayout DNA_MGT;
    private LinearLayout DNA_DFN;
    private LinearLayout DNA_OFN;
    private selectDNAType selectDNA;
    private TextView dnaMGTStr;
    private TextView dnaDFNStr;
    private TextView dnaOFNStr;
    private TextView dnaTitle;
    private String language;

    public dnaTypesDialog(Activity activity) {
        super(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        this.dnaTypesActivity = activity;
    }

    /**
     * Stores language for onClick to reuse, and saves "zh" as the fallback when nothing is stored;
     * it must run after setContentView so the lookups find views.
     */
    private void ui_init() {
        Paper.init(this.dnaTypesActivity);
        language = Paper.book().read("language");
        if (language == null) {
            Paper.book().write("language", "zh");
            language = "zh";
        }
        Context context = LocaleHelper.setLocale(this.dnaTypesActivity, language);
        Resources resources = context.getResources();

        dnaTitle = findViewById(R.id.selectDNATitle);
        DNA_MGT = findViewById(R.id.DNA_MGT);
        DNA_DFN = findViewById(R.id.DNA_DFN);
        DNA_OFN = findViewById(R.id.DNA_OFN);
        
        dnaMGTStr = findViewById(R.id.dnaMGTStr);
        dnaDFNStr = findViewById(R.id.dnaDFNStr);
        dnaOFNStr = findViewById(R.id.dnaOFNStr);

        dnaTitle.setText(resources.getString(R.string.dnaDialogTitle));
        dnaMGTStr.setText(resources.getString(R.string.dnaMTG));
        dnaDFNStr.setText(resources.getString(R.string.dnaDFN));
        dnaOFNStr.setText(resources.getString(R.string.dnaOFN));
    }

    private void onClickEvent() {
        DNA_MGT.setOnClickListener(this);
        DNA_DFN.setOnClickListener(this);
        DNA_OFN.setOnClickListener(this);
    }

    public interface selectDNAType {
        void setDNAStyle(String type);
    }

    /**
     * The listener must be set before a row is tapped, since onClick calls it without a null
     * check.
     */
    public void setDNAList(selectDNAType dna) {
        this.selectDNA = dna;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dna_list_dialog);

        ui_init();
        onClickEvent();
    }

    @Override
    public void onClick(View v) {
        Context context = LocaleHelper.setLocale(this.dnaTypesActivity, language);
        Resources resources = context.getResources();

        // The strings sent here are the same resources shown in the rows, so the receiver gets the
        // text the user saw; for example, tapping DNA_DFN sends R.string.dnaDFN in the saved
        // language.
        switch (v.getId()) {
            case R.id.DNA_MGT:
                selectDNA.setDNAStyle(resources.getString(R.string.dnaMTG));
                dismiss();
                break;
            case R.id.DNA_DFN:
                selectDNA.setDNAStyle(resources.getString(R.string.dnaDFN));
                dismiss();
                break;
            case R.id.DNA_OFN:
                selectDNA.setDNAStyle(resources.getString(R.string.dnaOFN));
                dismiss();
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        Log.d(TAG_FLAG, "User touch action [" + motionEvent.getAction() + "] !!!!");
        // Every touch is logged first; ACTION_DOWN then returns false without reaching Dialog's
        // handling, and other actions fall through to super.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            return false;
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG_FLAG, "User Key Down [" + event.getAction() + "] !!!!");
        // onKeyDown receives only ACTION_DOWN events, so after logging, every key returns false
        // and Dialog's default key handling, such as back-key tracking, is skipped.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
