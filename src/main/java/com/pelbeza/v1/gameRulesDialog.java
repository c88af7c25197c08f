/*
 * Shows rule text supplied by the caller under a localized title, with one confirm button.
 * onCreate sizes the window, finds the views, localizes the title and wires the button;
 * setExplainContent and setGameRulesEvent supply the text and the listener. Confirming reports
 * true to the listener and dismisses.
 */
package com.pelbeza.v1;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.pelbeza.v1.Helper.LocaleHelper;

import io.paperdb.Paper;

public class gameRulesDialog extends Dialog implements View.OnClickListener {
    private Activity gameRulesActivity;
    private String language;
    private String content;
    private Button infoDialogBtn;
    private TextView infoExplainTitle;
    private TextView rulesExplain;
    private gameRulesEvent grEvent;

    public gameRulesDialog(Activity activity) {
        super(activity, R.style.ThemeOverlay_AppCompat_Dialog);
        this.gameRulesActivity = activity;
    }

    public interface gameRulesEvent {
        void gameRulesCheck(boolean isClick);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_explain);

        setDialogSize();
        ui_init();
        set_lang();
        onClickEvent();
    }

    private void setDialogSize() {
        DisplayMetrics main_screen = new DisplayMetrics();
        gameRulesActivity.getWindowManager().getDefaultDisplay().getMetrics(main_screen);
        int main_screen_width = main_screen.widthPixels;
        int main_screen_height = main_screen.heightPixels;

        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        p.copyFrom(getWindow().getAttributes());
        // Only the width changes, to 95% of the screen width; for example, a 1080-pixel-wide
        // screen gives 1026. The height stays as copied from the current attributes.
        p.width = (int) (main_screen_width * 0.95f); // Dialog Width

        getWindow().setAttributes(p);
    }

    private void set_lang() {
        Paper.init(gameRulesActivity);
        language = Paper.book().read("language");
        if (language == null) {
            Paper.book().write("language", "zh");
            language = "zh";
        }
        localize(language);
    }

    private void localize(String lang) {
        Context context = LocaleHelper.setLocale(gameRulesActivity, lang);
        Resources resources = context.getResources();

        // Only the title is localized; the rules text comes from setExplainContent.
        infoExplainTitle.setText(resources.getString(R.string.infoTitleStr));
    }

    private void ui_init() {
        infoExplainTitle = findViewById(R.id.infoExplainTitle);
        rulesExplain = findViewById(R.id.rulesExplain);
        infoDialogBtn = findViewById(R.id.infoDialogBtn);

        // Lets long rule text scroll inside the TextView.
        rulesExplain.setMovementMethod(new ScrollingMovementMethod());
    }

    /**
     * rulesExplain is found only in onCreate, so this must be called after the dialog is created,
     * for example after show(); an earlier call meets a null view.
     */
    public void setExplainContent(String content) {
        this.content = content;
        rulesExplain.setText(content);
    }

    private void onClickEvent() {
        infoDialogBtn.setOnClickListener(this);
    }

    public void setGameRulesEvent(gameRulesEvent grEvent) {
        this.grEvent = grEvent;
    }

    @Override
    public void onClick(View v) {
        // The listener set by setGameRulesEvent must be present before the button is tapped; it
        // always receives true.
        switch (v.getId()) {
            case R.id.infoDialogBtn:
                grEvent.gameRulesCheck(true);
                dismiss();
                break;
        }
    }
}
