/*
 * Decides whether a score meets the pass mark for a user level; syncCurrAvgWL and setUserLevel
 * must both be called before isLvPass.
 */
package com.pelbeza.v1;

import android.util.Log;

public class gameLevel {
    private final static String TAG = "CHECK";
    private double currAvgWL;
    private int userlv;

    // Minimum score required to pass each level
    private final static int avgLv1 = 5;
    private final static int avgLv2 = 8;
    private final static int avgLv3 = 12;
    private final static int avgLv4 = 15;
    private final static int avgLv5 = 20;

    public void syncCurrAvgWL(double avgWL_currScore) {
        this.currAvgWL = avgWL_currScore;
    }

    public void setUserLevel(int userlv) {
        this.userlv = userlv;
    }

    /**
     * Levels 1 to 5 use the marks 5, 8, 12, 15 and 20, inclusive: at level 3 a score of 12.0
     * passes and 11.9 fails. Any other level, including the unset 0, returns false without
     * logging.
     */
    public boolean isLvPass() {
        switch (userlv){
            case 1:
                Log.d(TAG, "現時分數: [" + currAvgWL + "]/[" + avgLv1 + "]");
                return (currAvgWL >= avgLv1);
            case 2:
                Log.d(TAG, "現時分數: [" + currAvgWL + "]/[" + avgLv2 + "]");
                return (currAvgWL >= avgLv2);
            case 3:
                Log.d(TAG, "現時分數: [" + currAvgWL + "]/[" + avgLv3 + "]");
                return (currAvgWL >= avgLv3);
            case 4:
                Log.d(TAG, "現時分數: [" + currAvgWL + "]/[" + avgLv4 + "]");
                return (currAvgWL >= avgLv4);
            case 5:
                Log.d(TAG, "現時分數: [" + currAvgWL + "]/[" + avgLv5 + "]");
                return (currAvgWL >= avgLv5);
            default:
                break;
        }
        return false;
    }
}
