/*
 * Checks and requests the two external-storage permissions for an activity passed to the
 * constructor, which serves both as the context for checks and as the target of the requests. Each
 * kind of request carries its own request code, so the activity's permission-result callback can
 * tell a combined request (9999) from a read-only (9002) or write-only (9001) one.
 */
package com.pelbeza.v1;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class androidPermitSet extends AppCompatActivity {
    // Store for [ACTIVITY]
    private Activity androidPermitActivity;
    // Store for [CONTEXT]
    private Context context;
    // Tag
    private static final String TAG_FLAG = "CHECK";
    private static final int PERMIT_READ_REQ_CODE = 9002;
    private static final int PERMIT_WRITE_REQ_CODE = 9001;
    private static final int PERMIT_FLAG = 9999;

    public androidPermitSet (Activity activity) {
        androidPermitActivity = activity;
        context = activity;
    }

    /**
     * multiAccess is only null-checked. The two storage permissions are always the ones requested.
     * The full pair is requested once, when either permission is still missing.
     */
    public void multiPermission(String... multiAccess) {
        String[] permitAccess = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // When no activity or no argument array is given, the method only logs and returns,
        // without checking anything.
        if ((androidPermitActivity == null) || (multiAccess == null)) {
            Log.d(TAG_FLAG, "[androidPermitSet]: 已獲取權限 [編號-" + PERMIT_FLAG + "]");
            return;
        } else {
            // Stops at the first missing permission and requests both together, so at most one
            // request is raised per call.
            for (int i = 0; i < permitAccess.length; i++) {
                String access = permitAccess[i];
                int permissionCheck = ActivityCompat.checkSelfPermission(androidPermitActivity, access);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(androidPermitActivity, permitAccess, PERMIT_FLAG);
                    break;
                }
            }
        }
    }

    public void READ_REQUEST() {
        // Asks only when READ_EXTERNAL_STORAGE is not yet granted; otherwise it just logs under
        // code 9002.
        if (ContextCompat.checkSelfPermission(this.context, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG_FLAG, "[androidPermitSet]: 正在請求權限 [編號-" + PERMIT_READ_REQ_CODE + "]");
            ActivityCompat.requestPermissions(androidPermitActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMIT_READ_REQ_CODE);
        } else {
            Log.d(TAG_FLAG, "[androidPermitSet]: 已獲取權限 [編號-" + PERMIT_READ_REQ_CODE + "]");
        }
    }

    public void WRITE_REQUEST() {
        // Same pattern as READ_REQUEST, for WRITE_EXTERNAL_STORAGE under code 9001.
        if (ContextCompat.checkSelfPermission(this.context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG_FLAG, "[androidPermitSet]: 正在請求權限 [編號-" + PERMIT_WRITE_REQ_CODE + "]");
            ActivityCompat.requestPermissions(androidPermitActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMIT_WRITE_REQ_CODE);
        } else {
            Log.d(TAG_FLAG, "[androidPermitSet]: 已獲取權限 [編號-" + PERMIT_WRITE_REQ_CODE + "]");
        }
    }
}
