/*
 * Shows a yes/no dialog from the ys_no_dialog layout and reports which button was pressed. Callers
 * set the title, message and button texts before show(); onCreate writes them, then fills
 * localized defaults for the title and button texts still null, in the language stored with Paper.
 * Either button calls the setUserAction callback with true or false and dismisses the dialog.
 * Key-down and touch-down events are returned unhandled without reaching Dialog's own handlers.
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
import android.widget.Button;
import android.widget.TextView;

import com.pelbeza.v1.Helper.LocaleHelper;

import io.paperdb.Paper;

public class ysNoDialog extends Dialog implements View.OnClickListener{
    private Activity ysNoActivity;
    private TextView ysNoDialogTitle, ysNoDialogContent;
    private Button ysNoDialogPositiveBtn, ysNoDialogNegativeBtn;
    private setUserAction userAction;
    private static final String TAG_FLAG = "CHECK";

    private String positiveBtnStr, negativeBtnStr, ysNoDialogTitleStr, message, language;

    public ysNoDialog(Activity ysNoActivity){
        super(ysNoActivity,R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        this.ysNoActivity = ysNoActivity;
    }
    private void setLocale(){
        Paper.init(ysNoActivity);
        language = Paper.book().read("language");
        // The stored language defaults to "zh" and is written back, so later reads find it.
        if(language == null){
            Paper.book().write("language", "zh");
            language = "zh";
        }
        syncObjLocale(Paper.book().read("language"));
    }
    private void syncObjLocale(String lang){
        final Context context = LocaleHelper.setLocale(ysNoActivity, lang);
        Resources obj = context.getResources();
        try{
            // Fall back to localized defaults only where no custom text was set
            if(ysNoDialogTitleStr == null)
                ysNoDialogTitle.setText(obj.getString(R.string.infoTitleStr));
            if(positiveBtnStr == null)
                ysNoDialogPositiveBtn.setText(obj.getString(R.string.okBtnStr));
            if(negativeBtnStr == null)
                ysNoDialogNegativeBtn.setText(obj.getString(R.string.cancelBtnStr));
        }catch (NullPointerException e){
            ysNoDialogTitle.setText(obj.getString(R.string.infoTitleStr));
            ysNoDialogPositiveBtn.setText(obj.getString(R.string.okBtnStr));
            ysNoDialogNegativeBtn.setText(obj.getString(R.string.cancelBtnStr));
        }
    }
    /**
     * Can also be called after show to push texts changed through the setters onto the views.
     */
    public void syncButtonStr(){
        ysNoDialogPositiveBtn.setText(positiveBtnStr);
        ysNoDialogNegativeBtn.setText(negativeBtnStr);
        ysNoDialogTitle.setText(ysNoDialogTitleStr);
        ysNoDialogContent.setText(message);
    }
    private void ui_init(){
        ysNoDialogPositiveBtn = findViewById(R.id.ysNoDialogPositiveBtn);
        ysNoDialogNegativeBtn = findViewById(R.id.ysNoDialogNegativeBtn);
        ysNoDialogTitle = findViewById(R.id.ysNoDialogTitle);
        ysNoDialogContent = findViewById(R.id.ysNoDialogContent);
    }
    private void onClickEvent(){
        ysNoDialogPositiveBtn.setOnClickListener(this);
        ysNoDialogNegativeBtn.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ys_no_dialog);
        ui_init();
        // Order matters: views must be found before texts are set, and custom texts go first so
        // setLocale only fills the ones still null.
        syncButtonStr();
        setLocale();
        onClickEvent();
    }
    /**
     * These setters only store values; they take effect when onCreate runs or when syncButtonStr
     * is called afterwards.
     */
    public void setYsNoMessage(String message){this.message = message;}
    public void setYsNoDialogTitle(String ysNoDialogTitleStr){this.ysNoDialogTitleStr = ysNoDialogTitleStr;}
    public void setPositiveBtnStr(String positiveBtnStr){this.positiveBtnStr = positiveBtnStr;}
    public void setNegativeBtnStr(String negativeBtnStr){this.negativeBtnStr = negativeBtnStr;}
    /**
     * Uses ysNoDialogContent, which is found in onCreate, so call this and setMsgSize only after
     * show().
     */
    public void setMsgPosition(){ ysNoDialogContent.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);}
    public void setMsgSize(float size){ysNoDialogContent.setTextSize(size);}
    public interface setUserAction{
        void userOption(boolean answer);
    }
    public void userTakeAction(setUserAction userAction){this.userAction = userAction;}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for ACTION_DOWN skips Dialog.onTouchEvent for that event, while other
        // actions still go to it.
        if(event.getAction() == MotionEvent.ACTION_DOWN)
            return false;
        else
            return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onKeyDown only receives down events, so this returns false for every key press without
        // calling Dialog.onKeyDown.
        if(event.getAction() == KeyEvent.ACTION_DOWN)
            return false;
        else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // userTakeAction must have set userAction before either button is pressed, since it is
        // called without a null check.
        switch (v.getId()){
            case R.id.ysNoDialogPositiveBtn:
                userAction.userOption(true);
                dismiss();
                break;
            case R.id.ysNoDialogNegativeBtn:
                userAction.userOption(false);
                dismiss();
                break;
        }
    }
}
