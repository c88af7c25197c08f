/*
 * Shows an elapsed-time clock as mm:ss in the host Activity's R.id.timer view. run() starts a
 * worker thread that sleeps one second, advances the counter under this object's lock, formats min
 * and sec into timer, and posts the text to the UI thread. The loop repeats while stopSignal is
 * true, and stopTimer(false) ends it after the current tick.
 */
package com.pelbeza.v1;

import android.app.Activity;
import android.widget.TextView;

public class timerRunnable implements Runnable{
    /**
     * volatile so that a change made by stopTimer on another thread is seen at the loop's next
     * check.
     */
    private volatile boolean stopSignal;
    private Activity hostActivity;
    private int counter, sec, min;
    private String timer;
    private TextView timerView;
    private static final String TAG = "TAG";
    /**
     * init writes to timerView directly, so construct this on the UI thread after the layout
     * holding R.id.timer has been set.
     */
    public timerRunnable(Activity hostActivity){
        stopSignal = true;
        this.hostActivity = hostActivity;
        init();
    }
    public timerRunnable(Activity hostActivity, boolean stopSignal){
        this.stopSignal = stopSignal;
        this.hostActivity = hostActivity;
        init();
    }
    private void init(){
        counter = 0;
        timer = "00:00";
        timerView = hostActivity.findViewById(R.id.timer);
        timerView.setText(timer);
    }
    public void stopTimer(boolean stopSignal){this.stopSignal = stopSignal;}
    public String notedTime(){return timer;}
    /**
     * Returns the seconds within the current minute, then increments the counter. It shares the
     * lock with the loop's tick, so the two never race past the minute wrap.
     */
    public synchronized int timeSec(){return counter++;}
    @Override
    public void run(){
        // run returns at once, and each call starts another thread that ticks the same counter.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while(stopSignal){
                    try{
                        Thread.sleep(1000);
                        synchronized (timerRunnable.this) {
                            counter++;

                            // The counter wraps each minute: 59 then 60 gives min+1 and sec 0, shown
                            // as "01:00", also when timeSec took it past 60. Minutes are not capped.
                            if(counter >= 60){
                                sec = 0;min++;
                                counter = 0;
                            }
                            else
                                sec = counter;
                        }
                        // Pads each part below 10 with a zero: min 3 and sec 7 give "03:07", while
                        // min 12 and sec 7 give "12:07".
                        if(sec <= 9 && min <= 9)
                            timer = "0"+min+":0"+sec;
                        else if(sec <=  9)
                            timer = min+":0"+sec;
                        else if(min <= 9)
                            timer = "0"+min+":"+sec;
                        else
                            timer = min+":"+sec;

                        hostActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                timerView.setText(timer);
                            }
                        });
                    }catch (InterruptedException e){
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
