/*
 * Dialog that lets the user pick one of five languages and passes the chosen code to a mylocale
 * callback. onCreate sets the layout, then ui_init finds the views, setLocale reads the stored
 * language through Paper and shows the title in it, and onClickEvent attaches this dialog to the
 * five rows. setMyLocale must be called before any row is tapped, since onClick calls the callback
 * without a check. onClick writes nothing to Paper; storing the choice is left to the callback.
 */
package com.pelbeza.v1;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbeza.v1.Helper.LocaleHelper;

import io.paperdb.Paper;

public class languageDialog extends Dialog implements View.OnClickListener {

    //UI Variable
    private Activity langDialogActivity;
    private LinearLayout langEn,langZh,langCn,langKr,langJp;
    private TextView selectLangTitle;

    //Type variables
    private mylocale chooseLang;
    private String language;


    public languageDialog(Activity langActivity){
        super(langActivity,R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        langDialogActivity = langActivity;
    }

    private void ui_init(){
        langEn = findViewById(R.id.locale_eng);
        langZh = findViewById(R.id.locale_zh);
        langCn = findViewById(R.id.locale_cn);
        langKr = findViewById(R.id.locale_kr);
        langJp = findViewById(R.id.locale_jp);
        selectLangTitle = findViewById(R.id.selectLangTitle);
    }

    private void onClickEvent(){
        langEn.setOnClickListener(this);
        langZh.setOnClickListener(this);
        langCn.setOnClickListener(this);
        langKr.setOnClickListener(this);
        langJp.setOnClickListener(this);
    }

    private void setLocale() {
        //lang
        Paper.init(langDialogActivity);
        language = Paper.book().read("language");
        // With no stored "language" key, as on first use, "zh" is written and used.
        if (language == null) {
            Paper.book().write("language", "zh");
            language = "zh"; //初始化語系設定
        }
        syncObjLocale(Paper.book().read("language"));
    }

    private void syncObjLocale(String lang) {
        // LocaleHelper gives a context in the chosen language; only the title text is taken from
        // its resources.
        Resources resources = LocaleHelper.setLocale(langDialogActivity, lang).getResources();
        selectLangTitle.setText(resources.getString(R.string.langDialogTitle));

    }

    public void setMyLocale(mylocale locale) {
        chooseLang = locale;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.language_dialog);

        ui_init();
        setLocale();
        onClickEvent();
    }

    @Override
    public void onClick(View v) {
        // Rows map to the codes en, zh, za, ja and ko, and the dialog closes after each click.
        switch (v.getId()){
            case R.id.locale_eng:
                chooseLang.setlocale("en");
                break;
            case R.id.locale_zh:
                chooseLang.setlocale("zh");
                break;
            case R.id.locale_cn:
                chooseLang.setlocale("za");
                break;
            case R.id.locale_jp:
                chooseLang.setlocale("ja");
                break;
            case R.id.locale_kr:
                chooseLang.setlocale("ko");
                break;
        }
        dismiss(); //選完語系即結束
    }

    public interface mylocale {
        void setlocale(String lang);
    }
}
