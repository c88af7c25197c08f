/*
 * Shows a crash notice dialog and ends the process when the user taps Ok or presses back. On
 * create it sets up Paper storage and saves "zh" as the language if none is stored. The dialog
 * title and message come from this activity's resources. attachBaseContext wraps the base context
 * through LocaleHelper with "zh", so those resources are the Chinese ones.
 */
package com.pelbeza.v1;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.pelbeza.v1.Helper.LocaleHelper;

import io.paperdb.Paper;

public class CrashActivity extends AppCompatActivity {

    private String language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash);

        Paper.init(CrashActivity.this);
        this.language = Paper.book().read("language");

        Resources resources = getResources();

        if (language == null) {
            Paper.book().write("language", "zh");
            language = "ZH";
        }

        new AlertDialog.Builder(CrashActivity.this).setTitle(resources.getString(R.string.crashTitle))
                .setMessage(resources.getString(R.string.crashContent))
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
                System.exit(1);
                Intent restart = new Intent();
                restart.putExtra("CRASH", true);
            }
        }).show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every string lookup in this activity goes through this "zh" wrapped context, whatever
        // language Paper has stored.
        super.attachBaseContext(LocaleHelper.onAttach(newBase, "zh"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // System.exit(1) ends the whole process, not only this activity.
        System.exit(1);
    }
}
