/*
 * Modal picker for one of three map types. onCreate inflates the layout, loads the saved language,
 * shows localized labels and wires the three rows; a tap passes the chosen type to the listener
 * set through crMapList, then dismisses. The value handed over is the localized label text, not an
 * id, so receivers get a string in the current language. Touch-down and key-down events are
 * stopped before Dialog's default handling.
 */
package com.pelbeza.v1;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbeza.v1.Helper.LocaleHelper;

import io.paperdb.Paper;

public class crMapTypesDialog extends Dialog implements View.OnClickListener {
    private Activity crMapActivity;
    private LinearLayout crMapBasic;
    private LinearLayout crMapSafe;
    private LinearLayout crMapExt;
    private setCrMapTypes crMapTypes;
    private TextView selectCrMapTitle;
    private TextView crMapBasicStr;
    private TextView crMapSafeStr;
    private TextView crMapExtremeStr;
    private String language;

    public crMapTypesDialog(Activity activity) {
        super(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        this.crMapActivity = activity;
    }

    private void onClickEvent() {
        crMapBasic.setOnClickListener(this);
        crMapSafe.setOnClickListener(this);
        crMapExt.setOnClickListener(this);
    }

    /**
     * Besides finding views, it sets language, which onClick reads again, so it must run before
     * any tap; a missing stored language is saved as "zh".
     */
    private void ui_init() {
        Paper.init(crMapActivity);
        language = Paper.book().read("language");
        if(language == null) {
            Paper.book().write("language", "zh");
            language = "zh";
        }
        Context context = LocaleHelper.setLocale(crMapActivity, language);
        Resources resources = context.getResources();

        selectCrMapTitle = findViewById(R.id.selectCrMapTitle);
        crMapBasic = findViewById(R.id.crMapBasic);
        crMapSafe = findViewById(R.id.crMapSafe);
        crMapExt = findViewById(R.id.crMapExt);

        crMapBasicStr = findViewById(R.id.crMapBasicStr);
        crMapSafeStr = findViewById(R.id.crMapSafeStr);
        crMapExtremeStr = findViewById(R.id.crMapExtremeStr);

        crMapBasicStr.setText(resources.getString(R.string.crMapBasic));
        crMapSafeStr.setText(resources.getString(R.string.crMapSafe));
        crMapExtremeStr.setText(resources.getString(R.string.crMapExtreme));

        selectCrMapTitle.setText(resources.getString(R.string.crMapDialogTitle));
    }

    public interface setCrMapTypes {
        void selectCrMap(String crMapType);
    }

    /**
     * Must be called before the user taps a row, because onClick calls the listener without a null
     * check.
     */
    public void crMapList(setCrMapTypes crMapTypes) {
        this.crMapTypes = crMapTypes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crmap_list_dialog);

        ui_init();
        onClickEvent();
    }

    @Override
    public void onClick(View v) {
        Context context = LocaleHelper.setLocale(crMapActivity, language);
        Resources resources = context.getResources();

        // Each row maps to its own label string; a view with any other id does nothing and leaves
        // the dialog open.
        switch (v.getId()) {
            case R.id.crMapBasic:
                crMapTypes.selectCrMap(resources.getString(R.string.crMapBasic));
                dismiss();
                break;

            case R.id.crMapExt:
                crMapTypes.selectCrMap(resources.getString(R.string.crMapExtreme));
                dismiss();
                break;

            case R.id.crMapSafe:
                crMapTypes.selectCrMap(resources.getString(R.string.crMapSafe));
                dismiss();
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // ACTION_DOWN returns false before Dialog's own touch handling runs; other actions go to
        // super.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            return false;
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onKeyDown receives only ACTION_DOWN events, so each one returns false and Dialog's
        // default key handling, including its back-key tracking, never starts.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
