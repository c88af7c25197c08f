/*
 * Dialog with a title, a message and one OK button that runs a setOkEvent callback and then
 * closes. setNoticeMsg and setNoticeTitle must be called before the dialog is created, since
 * onCreate reads the message and title once through setLocale and later changes are not shown.
 * Text is loaded in the language stored through Paper, with "zh" written when none is stored.
 * Presses and key-downs skip Dialog's own handling.
 */
package com.pelbeza.v1;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelbeza.v1.Helper.LocaleHelper;

import io.paperdb.Paper;

public class okDialog extends Dialog implements View.OnClickListener {

    private static final String TAG_FLAG = "CHECK";

    //UI variable
    private Button okDialogBtn;
    private TextView okDialogContent,okDialogTitle;

    //Type variable
    private Activity okDialogActivity;
    private String Msg,okDialogTitleStr;
    private setOkEvent okEvent;
    private String language;


    public okDialog(Activity ok){
        super(ok,R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        okDialogActivity = ok;
    }

    private void setLocale(){
        //lang
        Paper.init(okDialogActivity);
        language = Paper.book().read("language"); //讀取語系設定
        if (language == null) {
            Paper.book().write("language", "zh"); //初始化語系設定
            language = "zh";
        }
        syncObjLocale(Paper.book().read("language"));
    }

    private void syncObjLocale(String language){
        Resources resources = LocaleHelper.setLocale(okDialogActivity,language).getResources();

        // The button text and the default title come from the stored language's resources; the
        // message and a custom title are shown as given.
        okDialogBtn.setText(resources.getString(R.string.okBtnStr));
        okDialogContent.setText(Msg);

        try {
            // A null title falls back to infoTitleStr.
            if (okDialogTitleStr == null){
                okDialogTitle.setText(resources.getString(R.string.infoTitleStr));
            }else {
                okDialogTitle.setText(okDialogTitleStr);
            }
        }catch (NullPointerException ex){
            okDialogTitle.setText(resources.getString(R.string.infoTitleStr));
        }
    }


    private void ui_init(){
        okDialogBtn = findViewById(R.id.okDialogBtn);
        okDialogContent = findViewById(R.id.okDialogContent);
        okDialogTitle = findViewById(R.id.okDialogTitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ok_dialog);

        ui_init();
        // setLocale writes into the views, so ui_init must run before it.
        setLocale();
        onClickEvent();
    }

    private void onClickEvent(){
        okDialogBtn.setOnClickListener(this);
    }

    public void afterOkClick(setOkEvent okEvent){
        this.okEvent = okEvent;
    }

    public void setNoticeMsg(String msg){
        Msg = msg;
    }

    public void setNoticeTitle(String title){
        okDialogTitleStr = title;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press returns false without reaching Dialog.onTouchEvent; other actions go on to it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key-down events return false here, so Dialog's own handling of them, such as for back,
        // is skipped.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.okDialogBtn){
            // okEvent is called without a check, so afterOkClick must have set it before the
            // button is tapped; the callback runs before dismiss.
            okEvent.btnClicked();
            dismiss();
        }
    }


    public interface setOkEvent{
        void btnClicked();
    }
}
