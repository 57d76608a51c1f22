/*
 * Lets the user set a sleep delay of 15, 30, 45 or 60 minutes, or cancel it. The choice is a
 * one-shot AlarmManager alarm that broadcasts to AlarmReceiver. Scheduling and cancelling build
 * the same PendingIntent, with request code 0, the same receiver and no extras. Because of that, a
 * new choice replaces any pending alarm, and cancel finds it.
 */
package com.music.player.download.mp3.offline.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import butterknife.OnClick;

import com.music.player.download.mp3.offline.AlarmReceiver;
import com.music.player.download.mp3.offline.R;
import com.music.player.download.mp3.offline.base.BaseActivity;

public class SleepTimerActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, SleepTimerActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sleep_timer;
    }


    @Override
    protected void loadData() {
        super.loadData();
        showContent();
        setTitle("Sleeping Setting");
    }


    /**
     * Each button maps to a delay in minutes; turn off cancels the pending alarm.
     */
    @OnClick({R.id.sleep_timer_15_mins, R.id.sleep_timer_30_mins, R.id.sleep_timer_45_mins, R.id.sleep_timer_60_mins, R.id.sleep_timer_turn_off})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.sleep_timer_15_mins:
                scheduleAlarm(15);
                break;
            case R.id.sleep_timer_30_mins:
                scheduleAlarm(30);
                break;
            case R.id.sleep_timer_45_mins:
                scheduleAlarm(45);
                break;
            case R.id.sleep_timer_60_mins:
                scheduleAlarm(60);
                break;
            case R.id.sleep_timer_turn_off:
                cancelAlarm();
                break;
        }
    }

    private boolean timerActive = false;

    private void scheduleAlarm(int minutes) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        // ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes the device
        // when the alarm fires. For example, 15 minutes gives a trigger 900000 ms from now.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + minutes * 60 * 1000, pendingIntent);
    }

    private void cancelAlarm() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, AlarmReceiver.class);
        // Matches the PendingIntent built in scheduleAlarm, so any alarm set there is removed.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        alarmManager.cancel(pendingIntent);
    }

}
